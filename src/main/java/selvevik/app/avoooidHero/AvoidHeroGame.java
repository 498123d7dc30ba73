/*
 * Runs an arcade game on top of BaseGame: a hero stands on a rope that scrolls left and is
 * generated piece by piece, while rocks enter from the screen edges, bounce off the rope and must
 * be dodged. loadSounds and init fill tables and register shop products, reset prepares a run,
 * update advances everything, and draw renders from the same state, while the touch callbacks
 * forward to RockGameHost and leave small flags that update reads. All game objects live in fixed
 * arrays of float rows (rocks, rope segments, debris, popups, the rideable object) that update and
 * draw share by slot and column number. RockGameHost.stage selects the row of patternTable and is
 * itself switched by the zone cycle in update, and inDemo per stage keeps a short demo loop
 * running until a press starts play.
 */
package selvevik.app.avoooidHero;

import game.core.RockGameHost;
import jp.selvevik_globalClass.BaseGame;
import jp.selvevik_globalClass.GameView;
import jp.selvevik_globalClass.Screen;
import jp.selvevik_globalClass.Texture;

import play_billing.purchase.Purchase;

public class AvoidHeroGame extends BaseGame {

    /**
     * Source rectangles {x, y, width, height} per texture and frame, served by spriteRect and read
     * directly by draw, whose own quads use half of width and height; texture 1 frame 0 (91 x 90)
     * thus gives the 45 x 45 hero size that reset computes.
     */
    static final int[][][] spriteRects;
    /**
     * Title rectangles in the same {x, y, width, height} form, one set per title variant; draw
     * uses set 0 and reads only one width from the set picked by RockGameHost.titleVariant.
     */
    static final int[][][] titleRects;

    /**
     * Music state: 0 first track, 1 fading it out, 2 fading the second track in, 3 done; a level 2
     * zone announced while it is 0 moves it to 1, and reset sets 0 only for stage 0.
     */
    int bgmState;
    /**
     * Updates until spawnRocks runs again; refilled from patternTable column 4 and clamped for
     * stages 1 and 2 in update.
     */
    int rockSpawnTimer;
    int bgmFadeDelay;
    /**
     * Occupied rock slots as counted by spawnRocks and by rocks leaving the screen; spawnRocks
     * stops at rockSlots, and at 25 in stage 2.
     */
    int rockCount;
    /**
     * Updates since the last bonus popup; addBonusScore zeroes it and drawNearMissRing reads it
     * modulo 30.
     */
    int ringTimer;
    /**
     * Slot of the ropeSegments ring that scrollRope fills next; after slot 19 it wraps to 0, so
     * the oldest slot is overwritten.
     */
    int ropeHead;
    /**
     * Horizontal scroll per update of the rope and the rideable object; update moves it toward
     * ropeStyles[ropeStyle][0] by 0.01 per update, so a change from 3 to 7 takes 400 updates.
     */
    float currentSpeed;
    /**
     * Set by bounceRock; update clears it before each rock and segment pair, so reflectRock's two
     * end point tests and update's fallback line test run only while that pair has not bounced
     * yet.
     */
    boolean collidedFlag;
    /**
     * Jump-off gesture while riding: update sets 1 on a press, onTouchUp turns 1 into 2, and 2
     * starts a jump; it returns to 0 whenever the hero is not riding.
     */
    int jumpOffTap;
    /**
     * x where the next rope segment will start; it falls with the scroll and scrollRope appends
     * segments until it is back at 600 or more.
     */
    float ropeScrollDistance;
    /**
     * 0 outside zones, otherwise the level (1 or 2) of the zone being announced or played; it is
     * copied to RockGameHost.stage when the announcement countdown ends.
     */
    int zoneLevel;
    /**
     * Zone clock: counts up from -120 during the announcement, then counts down from the zone
     * length while the zone runs, and is 0 otherwise.
     */
    int zoneTimer;
    /**
     * Zones reached this run; the first two are level 1 and later ones level 2, and it also picks
     * the zone length, the announced text and the score multiplier.
     */
    int zoneIndex;
    /**
     * Step by which update fills or drains RockGameHost.bonusGauge, set to zoneLevel * 15 when a
     * zone is announced and kept after it ends.
     */
    int gaugeStep;
    /**
     * Score that must be passed, in stage 0 with no zone or fade running, to announce the next
     * zone.
     */
    int nextZoneScore;
    /**
     * Fade after a zone: 255 when the zone ends, minus 4 per update; while non-zero, rocks draw
     * with this alpha, spawnRocks adds none and rocks cannot hit the hero, and when it drops below
     * 0 every rock slot is cleared.
     */
    int fadeAlpha;
    /**
     * Length in updates of one loop of the pre-play demo: 132, 120 or 300 for stages 0, 1 and 2.
     */
    int demoCycle;
    /**
     * Row of patternTable[stage] used for new rocks; each rock keeps its own copy in column 10.
     */
    int patternIndex;
    /**
     * Updates until patternIndex is drawn again; 450 to 899 normally, 4 in stage 2.
     */
    int patternTimer;
    RockGameHost gameHost;
    /**
     * Lowered by one for each credit rock the hero touches while not riding.
     */
    int creditCount;
    /**
     * Hero top-left x; the hit point and the rope samples are offsets from it.
     */
    float playerX;
    /**
     * Row of ropeStyles shaping new rope segments, the scroll speed and the score rate; redrawn
     * when ropeStyleTimer reaches 0.
     */
    int ropeStyle;
    float playerY;
    /**
     * Updates until ropeStyle is redrawn, 450 to 899, counting only while not riding.
     */
    int ropeStyleTimer;
    /**
     * Rotation of the hero sprite during the opening fall, passed to RockGameHost.rotate, which
     * elsewhere gets degrees times pi/180; it changes by -0.9 per update.
     */
    float fallAngle;
    /**
     * Horizontal drag of this update, clamped to -30..30 px, used to walk and to decide a jump
     * off.
     */
    float playerOffsetX;
    /**
     * Next slot of particles to overwrite; bounceRock writes there and wraps at 40.
     */
    int particleHead;
    /**
     * Vertical step of the opening fall; starts at -8 and grows by 1 per update.
     */
    float fallSpeed;
    /**
     * Hero size in px, half of texture 1 frame 0: 45 x 45.
     */
    int playerWidth;
    int playerHeight;
    /**
     * Flips whenever draw sees animFrame reach 11; only while riding does it mirror the hero
     * sprite.
     */
    boolean toggleFlag;
    /**
     * Index into the current row of animFrameArrays; draw advances it by one per draw up to 11 and
     * wraps it per row.
     */
    int animFrame;
    /**
     * Vertical world shift of this update, added to rope, rocks, debris and the hero so the hero
     * drifts toward a fixed screen height; 0 while falling or riding.
     */
    float scrollDelta;
    /**
     * True from reset until the hero's centre first drops below the rope line.
     */
    boolean isFalling;
    /**
     * Lets scrollRope accept its first segment without the angle test, since the previous slot
     * then holds only reset values.
     */
    boolean firstSegment;
    /**
     * touchCount seen in the previous update, used to tell whether a drag counts.
     */
    int lastTouchState;
    /**
     * Hits left; reset sets it to initialLives.
     */
    int lifeCounter;
    /**
     * Touch x of the previous update; the drag is measured from it and the jump-off direction
     * compares it with playerX.
     */
    int lastTouchX;
    /**
     * Alpha 0..255 of the additive overlay, drawn at a tenth of it; rises by 8 per update in stage
     * 2 and falls by 8 elsewhere.
     */
    int fadeValue;
    /**
     * Position, wobble phase and alpha of the sparkle drawn above the hero while riding.
     */
    float sparkleX;
    float sparkleY;
    float sparklePhase;
    /**
     * Updates of grace after a non-final hit or a restored state; no hit counts and the hero
     * sprite draws only on even values, so it blinks.
     */
    int respawnDelay;
    float sparkleAlpha;
    /**
     * Extra px around the hit circle that still counts as a near miss: 15 in stage 1, 18 in stage
     * 2; reset leaves it unchanged in stage 0.
     */
    int nearMissRadius;
    int sparkleTimer;
    /**
     * Next bonusPopups slot to fill; wraps at 4 and returns to 0 once all popups have expired.
     */
    int popupHead;
    /**
     * Palette row of the current sparkle; each new sparkle draws one different from
     * lastColorIndex.
     */
    int colorIndex;
    /**
     * Set to 30 by each near miss and counted down; at 0 bonusCombo resets, so near misses less
     * than about 30 updates apart keep the chain.
     */
    int comboTimer;
    int lastColorIndex;
    /**
     * Near misses in the current chain; it raises the bonus by 10 per step and picks the bonus
     * sound.
     */
    int bonusCombo;
    /**
     * Cycles through sound ids 50 to 54 for bonuses after the second in a chain.
     */
    int bonusSoundCounter;
    /**
     * Rideable objects spawned this run; while it is 1 in stage 0, draw shows a hint icon above
     * the object.
     */
    int liftCount;
    /**
     * Read by draw to choose an animation row and added to playerX; update sets it to 0 each
     * update.
     */
    float windSpeed;
    /**
     * Rock slots in use, set to 30 by reset to match the rows of rockBodies.
     */
    int rockSlots;
    /**
     * Music volume 0..100 sent to sound.setVolume and faded by bgmState.
     */
    int bgmVolume;

    /**
     * While true, update skips the game step and only handles music.
     */
    boolean paused = false;
    /**
     * Hits allowed per run; at 1 the first hit ends it.
     */
    int initialLives = 1;
    /**
     * Hit point offset from the hero's top-left: (30, 15) px, with playerRadius 3 as the hit
     * circle radius.
     */
    int hitOffsetX = 30;
    int hitOffsetY = 15;
    int playerRadius = 3;
    /**
     * Four score popups, each {frames left, points, x, y}; 0 frames marks a free slot.
     */
    int[][] bonusPopups = new int[4][4];
    /**
     * 30 rock slots, columns: 0 alpha (0 free, 255 solid, 1..254 vanishing), 1 x, 2 y, 3 speed
     * subtracted from x, 4 vertical speed, 5 size, 6 bounce strength, 7 gravity, 8 slope effect, 9
     * angle in degrees, 10 pattern, 11 near miss armed, 12 previous vertical speed, 13 nearness to
     * the hit point, 14 nearness to the touch point.
     */
    float[][] rockBodies = new float[30][15];
    /**
     * Live rocks per pattern row, compared with patternTable column 5 when spawning.
     */
    int[] rockCountPerPattern = new int[5];
    int ropeSegmentCount = 20;
    /**
     * Ring of rope segments {active, start x, start y, end x, end y}; each new segment starts
     * where the one before it ends.
     */
    float[][] ropeSegments = new float[20][5];
    /**
     * Rideable object: 0 countdown to its appearance (negative while on screen), 1 x, 2 left y, 3
     * width, 4 right y, 5 ride state (0 none, 1 riding, 2 riding until the next move), 6 jump
     * steps left, positive rightward and negative leftward.
     */
    float[] playerState = new float[7];
    /**
     * Lift in px above the rope for each jump step, indexed by 5 minus the steps left; its length
     * 5 is also the jump length.
     */
    int[] jumpFrames = {5, 17, 18, 14, 10};
    /**
     * Per stage, true while that stage still shows its demo; loadSounds sets all three and the
     * first press in a demo clears that stage's flag.
     */
    boolean[] inDemo = new boolean[3];
    /**
     * Hero centre x in the stage 0 demo, moved 8 px per update toward its target.
     */
    int demoX = 120;
    /**
     * Per stage and pattern: 0 size, 1 minimum speed, 2 speed spread top and also the per-update
     * fade of vanishing rocks, 3 bounce strength, 4 spawn interval, 5 cap on live rocks, 6
     * gravity, 7 slope effect.
     */
    float[][][] patternTable = {{{40.0F, 1.0F, 4.0F, 8.0F, 30.0F, 12.0F, 0.17F, 5.0F},
            {90.0F, 1.0F, 3.0F, 4.4F, 45.0F, 8.0F, 0.05F, 3.0F},
            {25.0F, 2.0F, 4.0F, 6.0F, 22.0F, 20.0F, 0.08F, 3.7F},
            {150.0F, 1.0F, 3.5F, 3.5F, 60.0F, 5.0F, 0.04F, 2.8F}},
            {{40.0F, 1.0F, 5.0F, 8.0F, 15.0F, 15.0F, 0.17F, 5.0F},
            {100.0F, 1.0F, 3.0F, 3.8F, 30.0F, 12.0F, 0.05F, 3.0F},
            {20.0F, 2.0F, 5.0F, 7.0F, 10.0F, 30.0F, 0.15F, 3.7F},
            {240.0F, 1.0F, 3.0F, 4.0F, 45.0F, 5.0F, 0.04F, 2.8F}},
            {{40.0F, 1.0F, 5.0F, 8.0F, 7.0F, 15.0F, 0.17F, 5.0F},
            {100.0F, 1.0F, 3.0F, 3.8F, 12.0F, 4.0F, 0.05F, 3.0F},
            {20.0F, 2.0F, 5.0F, 7.0F, 5.0F, 25.0F, 0.15F, 3.7F},
            {200.0F, 1.0F, 3.0F, 4.0F, 12.0F, 2.0F, 0.04F, 2.8F}}};
    /**
     * Credit rocks, columns: 0 active, 1 x, 2 y, 3 speed, 4 vertical speed, 5 width, 6 height, 7
     * bounce strength, 9 slope effect; update bounces them on the rope and frees them when the
     * hero touches them.
     */
    float[][] creditRocks = new float[5][10];
    /**
     * Rope styles: 0 scroll speed, 1 and 2 segment width range, 3 and 4 height step range, 5
     * percent chance of a step, 6 score per update.
     */
    int[][] ropeStyles = {{3, 50, 60, 20, 55, 85, 3, 20}, {5, 75, 90, 10, 35, 90, 3, 60},
            {7, 80, 140, 10, 60, 60, 3, 120}, {2, 50, 70, 10, 60, 100, 3, 20}};
    /**
     * Bounce debris, 40 slots: 0 alpha (0 free), 1 x, 2 y, 3 angle in degrees, 4 x speed, 5 y
     * speed, 7 which of two sprites.
     */
    float[][] particles = new float[40][8];
    /**
     * Sprite frames of texture 1 per step: row 0 riding, row 1 standing, row 2 for positive
     * windSpeed, row 3 for negative.
     */
    int[][] animFrameArrays = {{5, 5, 6, 6, 7, 7, 8, 8, 7, 7, 6, 6}, {0, 0, 2, 2, 3, 3, 4, 4}, {0, 0, 2, 2, 3, 3},
            {0, 0, 1, 1, 2, 2, 3, 3, 4, 4}};
    /**
     * Per rock size band (under 50, under 150, larger): updates since its bounce sound last
     * played, and which of its five variants plays next.
     */
    int[] boundSoundTimers = new int[3];
    int[] soundIndices = new int[3];
    /**
     * Variants per bounce band; bounce sound ids run 1 to soundCount * 3.
     */
    int soundCount = 5;
    /**
     * Sparkle tints, picked at random for the second sparkle layer.
     */
    int[][] colorPalette = {{255, 96, 96}, {255, 255, 96}, {255, 96, 255}, {96, 255, 255}, {96, 255, 96}, {128, 96, 128}};
    /**
     * Bob of the hint icon, 0 to 14 px.
     */
    int flashFrame = 0;
    /**
     * Shifts the rope's y limits 180 and 310 up to 130 and 260 and the flat start height 280 to
     * 230; it also raises spawn heights.
     */
    float topMargin = 50.0F;

    static {
        spriteRects = new int[][][]{{{1,1,510,510}},
                {{1,1,91,90},{93,1,91,90},{185,1,91,90},{277,1,91,90},{369,1,91,90},{1,92,77,81},
                {79,92,77,81},{157,92,77,81},{235,92,77,81},{313,92,86,71},{461,1,42,22},
                {461,24,22,12},{484,24,16,12},{400,92,97,49},{2,175,478,297}},
                {{1,1,92,77},{94,1,198,177},{94,179,198,177},{293,1,130,20},{293,22,130,20},
                {293,43,130,20},{293,64,130,20},{293,85,210,210}}};
        titleRects = new int[][][]{{{1,1,972,313},{1,535,663,488},{665,823,156,200},{822,867,121,156},{1,318,230,63}},
                {{1,1,985,316},{1,535,663,488},{665,823,156,200},{822,867,121,156},{1,318,230,63}}};
    }

    // Spawns at most one rock into the first free slot.
    void spawnRocks() {
        // The loop finds the first slot with column 0 not above 0; the second test returns without
        // spawning when the pool is full, a post-zone fade runs, or stage 2 already holds 25
        // rocks.
        int i=0;
        while(true){
            if(i>=rockSlots)return;
            if(rockCount==rockSlots||fadeAlpha!=0||RockGameHost.stage==2&&rockCount>=25)return;
            if(!(rockBodies[i][0]>0))break;
            i++;
        }

        // Written before the cap test, so a capped call still overwrites column 10 of the free
        // slot.
        rockBodies[i][10] = patternIndex;
        // Spawns only while this pattern's live count is under column 5. A zone can lower the
        // cap below the live count; when capped, the slot stays free.
        if(rockCountPerPattern[(int)rockBodies[i][10]]<patternTable[RockGameHost.stage][(int)rockBodies[i][10]][5]){

            rockBodies[i][0]=255;

            // In stage 2 every third slot (0, 3, 6, ...) starts at 254, which update fades as a
            // vanishing rock.
            if(RockGameHost.stage==2&&i%3==0){
                rockBodies[i][0]=254;
            }

            rockBodies[i][5]=patternTable[RockGameHost.stage][patternIndex][0];

            // Starts just beyond the right edge; update moves it left by column 3 each update.
            rockBodies[i][1]=Screen.width+Screen.marginX;

            // Top edge, e.g. size 40: 140 - 20 - 50 = 70, minus randomInt(110), so larger rocks
            // start higher.
            rockBodies[i][2]=140-util.randomInt(110)-rockBodies[i][5]/2.0F-topMargin;

            // Speed is column 1 plus util.random of (spread + 1) * 100, divided by 100; for stage
            // 0 pattern 0 that is 1 plus util.random(400) / 100.
            value = util.random((patternTable[RockGameHost.stage][patternIndex][2]-patternTable[RockGameHost.stage][patternIndex][1]+1.0F)*100.0F);
            rockBodies[i][3]=patternTable[RockGameHost.stage][patternIndex][1]+value/100.0F;

            // Bounce strength is column 3 plus a fifth of util.random(column 3); with 8 that is 8
            // plus util.random(8) / 5.
            rockBodies[i][6]=patternTable[RockGameHost.stage][patternIndex][3]+util.random(patternTable[RockGameHost.stage][patternIndex][3])/5;

            // Initial vertical speed is the bounce strength minus util.random(2 * strength + 1),
            // so with strength 8 it is 8 minus util.random(17), up or down.
            rockBodies[i][4]=rockBodies[i][6]-util.random(rockBodies[i][6]*2.0F+1.0F);

            rockBodies[i][7]=patternTable[RockGameHost.stage][patternIndex][6];
            rockBodies[i][8]=patternTable[RockGameHost.stage][patternIndex][7];
            // Arms the near miss test and seeds column 12 so update can detect the top of the
            // first arc.
            rockBodies[i][11]=1;
            rockBodies[i][12]=rockBodies[i][4];

            // These cases enter from the left instead: x is set just beyond the left edge and the
            // speed becomes negative, so subtracting it moves the rock right.
            if(RockGameHost.stage==0&&gameHost.score>3500&&i%10==0||RockGameHost.stage==1&&i%7==0||RockGameHost.stage==2&&util.randomInt(12)==0) {
                rockBodies[i][1]=-Screen.marginX-rockBodies[i][5];
                // For speed 3 and randomInt(20) of 10 the speed becomes -1.5.
                rockBodies[i][3]*=(util.randomInt(20)+40)*-1.0F/100.0F;
            }

            // Both counts are taken back in update when the rock leaves the screen.
            rockCount++;
            rockCountPerPattern[(int)rockBodies[i][10]]++;
        }
    }

    /**
     * Extends the rope to the right until ropeScrollDistance reaches 600, writing one segment per
     * pass into the ropeSegments ring, each starting at the height where the previous one ends. A
     * segment is retried up to 51 times until its slope is close enough to the previous one; after
     * the last try it is kept as is.
     */
    void scrollRope() {
        while (ropeScrollDistance < 600) {

            ropeSegments[ropeHead][0] = 1;
            ropeSegments[ropeHead][1] = ropeScrollDistance;

            // Previous slot in the ring; for slot 0 it is slot 19.
            temp = ropeHead-1;
            if(temp==-1)temp=ropeSegmentCount-1;
            ropeSegments[ropeHead][2] = ropeSegments[temp][4];

            o=0;
            do{
                // End x is the start plus a width in [column 1, column 2], e.g. 50 + randomInt(11)
                // for style 0.
                ropeSegments[ropeHead][3]=ropeSegments[ropeHead][1]+(ropeStyles[ropeStyle][1]+util.randomInt(ropeStyles[ropeStyle][2]-ropeStyles[ropeStyle][1]+1));

                // With a chance of column 5 percent the end height steps by [column 3, column 4]
                // px; otherwise the segment is flat.
                if(ropeStyles[ropeStyle][5]>util.randomInt(100)){
                    // At the upper limit 130 the step must go down (larger y), at the lower limit
                    // 260 it must go up; between them the sign is random.
                    if(ropeSegments[temp][4]==180-topMargin) k=1;
                    else if(ropeSegments[temp][4]==310-topMargin) k=-1;
                    else {
                        k=util.randomInt(2);
                        if(k==0) k=-1;
                    }

                    ropeSegments[ropeHead][4]=ropeSegments[ropeHead][2]+(ropeStyles[ropeStyle][3]+util.randomInt(ropeStyles[ropeStyle][4]-ropeStyles[ropeStyle][3]+1))*k;
                    // Clamped, so a step of +35 from 230 ends at 260.
                    if(ropeSegments[ropeHead][4]>310-topMargin)ropeSegments[ropeHead][4]=310-topMargin;
                    if(ropeSegments[ropeHead][4]<180-topMargin)ropeSegments[ropeHead][4]=180-topMargin;
                }
                else ropeSegments[ropeHead][4]=ropeSegments[ropeHead][2];

                q=ropeSegments[temp][1];
                r=ropeSegments[temp][2];
                s=ropeSegments[temp][3];
                endY=ropeSegments[temp][4];
                // Angles of the previous and the new segment from BaseGame.angle; the try is kept
                // when their difference lies between -1.4 and 0.9, which rejects sharp bends.
                u=BaseGame.angle(q-s,r-endY);

                q=ropeSegments[ropeHead][1];
                r=ropeSegments[ropeHead][2];
                s=ropeSegments[ropeHead][3];
                endY=ropeSegments[ropeHead][4];
                v=BaseGame.angle(q-s,r-endY);

                if(u-v<0.9F&&u-v>-1.4F||firstSegment){
                    firstSegment=false;
                    break;
                }
                o++;
            }while(o<=50);

            // Advance by the new segment's width.
            ropeScrollDistance += ropeSegments[ropeHead][3] - ropeSegments[ropeHead][1];

            ropeHead++;
            if (ropeHead == ropeSegmentCount) {
                ropeHead = 0;
            }
        }
    }

    /**
     * A ring around the hit point that pulses every 30 updates. At ringTimer % 30 = 15 its alpha
     * is 127.5 and it is 2.5 px wider than (playerRadius + nearMissRadius) * 2, which is 36 in
     * stage 1.
     */
    void drawNearMissRing() {
        // Drawn only while the run has not ended.
        if(RockGameHost.endState==0){
            renderer.setBlend(1);
            // Alpha falls from 255 at ringTimer % 30 = 0 to 8.5 at 29.
            value=(30-ringTimer%30)/30.0F;
            renderer.setColor(255,255,255,value*255.0F);
            // Size offset grows from -5 to 9.5 px; subtracting half of it from the corner keeps
            // the ring centred on the hit point.
            value=ringTimer%30/30.0F*15.0F-5.0F;
            gameHost.drawIconScaled(2,7,
                    playerX+hitOffsetX-playerRadius-nearMissRadius-value/2.0F,
                    playerY+hitOffsetY-playerRadius-nearMissRadius-value/2.0F,
                    (playerRadius+nearMissRadius)*2+value,
                    (playerRadius+nearMissRadius)*2+value);
            renderer.setColor(255,255,255,255);
            renderer.setBlend(0);
        }
    }

    /**
     * Touches go to gameHost except while overlayActive is set.
     */
    @Override
    public void onTouchDown(int id,int x,int y) {
        if(overlayActive)return;
        gameHost.touchDown(x, y);
    }

    @Override
    public void onActivated(int id, boolean activated) {
    }

    @Override
    public void onStart() {
        if(gameHost!=null)gameHost.start();
    }

    /**
     * Lookups into the static rectangle tables, by texture, frame and field.
     */
    @Override
    public int spriteRect(int i, int j, int k) {
        return spriteRects[i][j][k];
    }

    @Override
    public int titleRect(int i, int j, int k) {
        return titleRects[i][j][k];
    }

    @Override
    public void onStop() {
        if(gameHost!=null)gameHost.release();
    }

    @Override
    public void onBack() {
        gameHost.back();
    }

    @Override
    public void onResume() {
        if(gameHost!=null)gameHost.resume();
    }

    /**
     * A drag goes to gameHost, or to BaseGame while an overlay is active, and turns ride state 2
     * into 1, after which a drag can jump off.
     */
    @Override
    public void onTouchMove(int id,int x,int y) {
        if (overlayActive) {
            super.onTouchMove(id, x, y);
            return;
        }
        gameHost.dragTo(x, y);
        if(playerState[5]==2)playerState[5]=1;
    }

    @Override
    public void onFrame(float deltaMs) {
        if(gameHost!=null)gameHost.update(deltaMs);
    }

    /**
     * A release turns jumpOffTap 1 into 2, completing the jump-off gesture that update started
     * with a press.
     */
    @Override
    public void onTouchUp(int id,int x,int y){
        if(overlayActive)return;
        gameHost.releaseAt(x,y);
        if(jumpOffTap==1)jumpOffTap=2;
    }

    @Override
    public void onIdle() {
    }

    @Override
    public boolean checkPurchase(String purchaseKey, int type) {
        return gameHost.checkPurchase(purchaseKey, type);
    }

    @Override
    public boolean checkFlag(int key, boolean defaultValue) {
        return gameHost.checkFlag(key, defaultValue);
    }

    @Override
    public void setFlag(String key, int value) {
        if (gameHost != null) {
            gameHost.setFlag(key, value);
        }
    }

    /**
     * Registers shop data with gameHost: layout tables, 16 products and one purchase description
     * per product, then sizes the purchase counts and texture arrays and asks gameHost to load
     * products.
     */
    @Override
    public void init(){
        super.init();
        AppSetup.apply(activity);
        gameHost.iconLayout = new int[][]{{0,0,1,-86,-54},{0,5,6,-107,-54},{0,2,3,-84,-54},{0,4,4,-84,-54}};
        // Each row starts with the count of entries after it, and the entries are product indices
        // 0 to 3; row 8, {4, 0, 1, 2, 3}, is the bundle whose descriptions list the first four
        // products, and rows 3 to 7 each hold product 3 alone.
        gameHost.productItems = new int[][]{{1,0},{1,1},{1,2},{1,3},{1,3},{1,3},{1,3},{1,3},{4,0,1,2,3}
                ,{4,1,2,3,3},{4,0,2,3,3},{4,0,1,3,3},{4,0,3,3,3}
                ,{4,1,3,3,3},{4,2,3,3,3},{4,3,3,3,3}};

        // Products in the same order as productItems and infoStrings; index i of all three
        // describes one product.
        gameHost.products = new RockGameHost.ProductInfo[]{
                new RockGameHost.ProductInfo("ID01",897363,100),
                new RockGameHost.ProductInfo("ID02",54252,100),
                new RockGameHost.ProductInfo("ID03",22344,100),
                new RockGameHost.ProductInfo("ID04",327,100),
                new RockGameHost.ProductInfo("ID05",948582,100),
                new RockGameHost.ProductInfo("ID06",727,100),
                new RockGameHost.ProductInfo("ID07",333278,100),
                new RockGameHost.ProductInfo("ID08",998431,100),
                new RockGameHost.ProductInfo("ID09",9103,200),
                new RockGameHost.ProductInfo("ID10",445612,200),
                new RockGameHost.ProductInfo("ID11",338441,200),
                new RockGameHost.ProductInfo("ID12",37146,200),
                new RockGameHost.ProductInfo("ID13",3764,200),
                new RockGameHost.ProductInfo("ID14",33117,200),
                new RockGameHost.ProductInfo("ID15",31441,200),
                new RockGameHost.ProductInfo("ID16",83791,200)};

        // One row per product: an id, then 12 display strings passed in order to
        // Purchase._PurchaseData.
        String[][] infoStrings = {{"id01", "\u300aHELL MODE\u300b", "Sudden climax!!",
                "Barely avoid a rock, you can get a bonus score!", "Very cool Mode!",
                "\u300a\u30b8\u30b4\u30af!!\u30e2\u30fc\u30c9\u300b",
                "\u3044\u304d\u306a\u308a\u30af\u30e9\u30a4\u30de\u30c3\u30af\u30b9\uff01(;`((\u5de5)\u00b4)\uff89",
                "\u5ca9\u3092<\u30ae\u30ea\u30ae\u30ea>\u3067\u907f\u3051\u308b\u3068\u30dc\u30fc\u30ca\u30b9\u30b2\u30c3\u30c8\uff01",
                "\u8ffd\u52a0\u30eb\u30fc\u30eb\u304c\u6fc0\u3042\u3064\u30b2\u30fc\u30e0\u30e2\u30fc\u30c9",
                "\u300aHELL MODE\u300b", "\ub290\ub2f7\uc5c6\uc774 \ucd5c\uc808\uc815! (;`((\u5de5)\u00b4)\uff89",
                "\ubc14\uc704\ub97c \uac00\uae4c\uc2a4\ub85c \ud53c\ud558\uba74 \ubcf4\ub108\uc2a4 \ud68d\ub4dd!",
                "\ucd94\uac00\ub41c \ub8f0\uc774 \ub300\ubc15\uc778 \uac8c\uc784 \ubaa8\ub4dc"},
                {"id02", "\u300aS.HELL MODE\u300b", "NOOOooooOOOOoOOoo!!", "Added to Vanishing Rocks!",
                "Extremely hard game !!", "\u300aS.\u30b8\u30b4\u30af!!\u30e2\u30fc\u30c9\u300b",
                "\u30a4\u30e3\u3041\u3042\u3041\u3042\u3042\u3042\u3042\u3042\u3041\u3042\u3042\u3042\u3042\u3041\u3042\u3042",
                "\u6d88\u3048\u308b\u5ca9\u307e\u3067\u8ffd\u52a0\u3055\u308c\u305f\u8d85\u2606\u96e3\u6613\u5ea6\uff01",
                "\uff11\u5206\u751f\u304d\u6b8b\u308c\u3070\u795e\uff01\uff1f\u30fd(`(\u0414))\u00b4;)\uff89\u30e0\u30ea\u30b2\u30fc\uff01",
                "\u300aS.HELL MODE\u300b",
                "\uc73c\uc544\uc544\uc544\uc544\uc544\uc544\uc544\uc544\uc544\uc544\uc544\uc544\uc544\uc544\uc544",
                "\uc0ac\ub77c\uc9c0\ub294 \ubc14\uc704\uae4c\uc9c0 \ucd94\uac00\ub41c \ucd08\u2606\uace0\ub09c\uc704\ub3c4!",
                "1\ubd84 \uc0b4\uc544\ub0a8\uc73c\uba74 \ub2f9\uc2e0\uc740 \uc2e0?!\u30fd(`(\u0414))\u00b4;)\uff89\uc774\uac74 \ubb34\ub9ac\uac8c\u2014\uc784!!"},
                {"id03", "\u300aADs REMOVE\u300b", "Won't show ads.", "It clears screen.", "",
                "\u300a\u5e83\u544a\u304b\u3044\u3058\u3087\uff01\u300b", "\u753b\u9762\u3059\u3063\u304d\u308a\uff01",
                "\u30b2\u30fc\u30e0\u4e2d\u306e\u30d0\u30ca\u30fc\u5e83\u544a\u306a\u3069\u304c",
                "\u8868\u793a\u3055\u308c\u306a\u304f\u306a\u308b\u3088\uff01",
                "\u300a\uad11\uace0 \ud574\uc81c!\u300b", "\ud654\uba74\uc774 \uae54\ub054!",
                "\uad11\uace0\uac00 \ud45c\uc2dc\ub418\uc9c0 \uc54a\uc544\uc694!", ""},
                {"id04", "\u300aCONTINUE HEART\u300b", "You can continue ", "one more time.", "",
                "\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b",
                "\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u3067\u304d\u308b\u4e0a\u9650\u56de\u6570\u304c",
                "1\u56de\u5897\u3048\u308b\u3088\uff01",
                "\u4f7f\u3063\u3066\u3082\u306a\u304f\u306a\u3089\u306a\u3044\u3088!",
                "\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b",
                "\uc774\uc5b4\ud558\uae30\uac00 \uac00\ub2a5\ud55c \uc0c1\ud55c \ud69f\uc218\uac00 ",
                "\ud55c\ubc88 \ub298\uc5b4\uc694!", ""},
                {"id05", "\u300aCONTINUE HEART\u300b", "You can continue ", "one more time.", "",
                "\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b",
                "\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u3067\u304d\u308b\u4e0a\u9650\u56de\u6570\u304c",
                "1\u56de\u5897\u3048\u308b\u3088\uff01",
                "\u4f7f\u3063\u3066\u3082\u306a\u304f\u306a\u3089\u306a\u3044\u3088!",
                "\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b",
                "\uc774\uc5b4\ud558\uae30\uac00 \uac00\ub2a5\ud55c \uc0c1\ud55c \ud69f\uc218\uac00 ",
                "\ud55c\ubc88 \ub298\uc5b4\uc694!", ""},
                {"id06", "\u300aCONTINUE HEART\u300b", "You can continue ", "one more time.", "",
                "\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b",
                "\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u3067\u304d\u308b\u4e0a\u9650\u56de\u6570\u304c",
                "1\u56de\u5897\u3048\u308b\u3088\uff01",
                "\u4f7f\u3063\u3066\u3082\u306a\u304f\u306a\u3089\u306a\u3044\u3088!",
                "\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b",
                "\uc774\uc5b4\ud558\uae30\uac00 \uac00\ub2a5\ud55c \uc0c1\ud55c \ud69f\uc218\uac00 ",
                "\ud55c\ubc88 \ub298\uc5b4\uc694!", ""},
                {"id07", "\u300aCONTINUE HEART\u300b", "You can continue ", "one more time.", "",
                "\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b",
                "\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u3067\u304d\u308b\u4e0a\u9650\u56de\u6570\u304c",
                "1\u56de\u5897\u3048\u308b\u3088\uff01",
                "\u4f7f\u3063\u3066\u3082\u306a\u304f\u306a\u3089\u306a\u3044\u3088!",
                "\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b",
                "\uc774\uc5b4\ud558\uae30\uac00 \uac00\ub2a5\ud55c \uc0c1\ud55c \ud69f\uc218\uac00 ",
                "\ud55c\ubc88 \ub298\uc5b4\uc694!", ""},
                {"id08", "\u300aCONTINUE HEART\u300b", "You can continue ", "one more time.", "",
                "\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b",
                "\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u3067\u304d\u308b\u4e0a\u9650\u56de\u6570\u304c",
                "1\u56de\u5897\u3048\u308b\u3088\uff01",
                "\u4f7f\u3063\u3066\u3082\u306a\u304f\u306a\u3089\u306a\u3044\u3088!",
                "\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b",
                "\uc774\uc5b4\ud558\uae30\uac00 \uac00\ub2a5\ud55c \uc0c1\ud55c \ud69f\uc218\uac00 ",
                "\ud55c\ubc88 \ub298\uc5b4\uc694!", ""},
                {"id09", "\u300aPREMIUM PACKAGE\u300b", "\u300aHELL MODE\u300b\u300aS.HELL MODE\u300b",
                "\u300aADs REMOVE\u300b\u300aCONTINUE HEART\u300b", "All included !!",
                "\u300a\u9650\u5b9a\uff01\u30d7\u30ec\u30df\u30a2\u30e0\u30d1\u30c3\u30af\u300b",
                "\u300a\u30b8\u30b4\u30af!!\u30e2\u30fc\u30c9\u300b\u300aS.\u30b8\u30b4\u30af!!\u30e2\u30fc\u30c9\u300b",
                "\u300a\u5e83\u544a\u304b\u3044\u3058\u3087\uff01\u300b\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b",
                "\u305c\u3093\u3076\u307e\u3068\u3081\u305f\u304a\u5f97\u30d1\u30c3\u30af\uff01",
                "\u300a\ud55c\uc815! \ud504\ub9ac\ubbf8\uc5c4 \ud328\ud0a4\uc9c0\u300b",
                "\u300aHELL MODE\u300b\u300aS.HELL MODE\u300b",
                "\u300a\uad11\uace0 \ud574\uc81c!\u300b\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b",
                "\uc804\ubd80 \ud569\uccd0 \uc800\ub834\ud55c \ud328\ud0a4\uc9c0!"},
                {"id10", "\u300aPREMIUM PACKAGE\u300b", "\u300aS.HELL MODE\u300b\u300aADs REMOVE\u300b",
                "\u300aCONTINUE HEART\u300b\u300aCONTINUE HEART\u300b", "All included !!",
                "\u300a\u9650\u5b9a\uff01\u30d7\u30ec\u30df\u30a2\u30e0\u30d1\u30c3\u30af\u300b",
                "\u300aS.\u30b8\u30b4\u30af!!\u30e2\u30fc\u30c9\u300b\u300a\u5e83\u544a\u304b\u3044\u3058\u3087\uff01\u300b",
                "\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b",
                "\u305c\u3093\u3076\u307e\u3068\u3081\u305f\u304a\u5f97\u30d1\u30c3\u30af\uff01",
                "\u300a\ud55c\uc815! \ud504\ub9ac\ubbf8\uc5c4 \ud328\ud0a4\uc9c0\u300b",
                "\u300aS.HELL MODE\u300b\u300a\uad11\uace0 \ud574\uc81c!\u300b",
                "\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b",
                "\uc804\ubd80 \ud569\uccd0 \uc800\ub834\ud55c \ud328\ud0a4\uc9c0!"},
                {"id11", "\u300aPREMIUM PACKAGE\u300b", "\u300aHELL MODE\u300b\u300aADs REMOVE\u300b",
                "\u300aCONTINUE HEART\u300b\u300aCONTINUE HEART\u300b", "All included !!",
                "\u300a\u9650\u5b9a\uff01\u30d7\u30ec\u30df\u30a2\u30e0\u30d1\u30c3\u30af\u300b",
                "\u300a\u30b8\u30b4\u30af!!\u30e2\u30fc\u30c9\u300b\u300a\u5e83\u544a\u304b\u3044\u3058\u3087\uff01\u300b",
                "\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b",
                "\u305c\u3093\u3076\u307e\u3068\u3081\u305f\u304a\u5f97\u30d1\u30c3\u30af\uff01",
                "\u300a\ud55c\uc815! \ud504\ub9ac\ubbf8\uc5c4 \ud328\ud0a4\uc9c0\u300b",
                "\u300aHELL MODE\u300b\u300a\uad11\uace0 \ud574\uc81c!\u300b",
                "\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b",
                "\uc804\ubd80 \ud569\uccd0 \uc800\ub834\ud55c \ud328\ud0a4\uc9c0!"},
                {"id12", "\u300aPREMIUM PACKAGE\u300b", "\u300aHELL MODE\u300b\u300aS.HELL MODE\u300b",
                "\u300aCONTINUE HEART\u300b\u300aCONTINUE HEART\u300b", "All included !!",
                "\u300a\u9650\u5b9a\uff01\u30d7\u30ec\u30df\u30a2\u30e0\u30d1\u30c3\u30af\u300b",
                "\u300a\u30b8\u30b4\u30af!!\u30e2\u30fc\u30c9\u300b\u300aS.\u30b8\u30b4\u30af!!\u30e2\u30fc\u30c9\u300b",
                "\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b",
                "\u305c\u3093\u3076\u307e\u3068\u3081\u305f\u304a\u5f97\u30d1\u30c3\u30af\uff01",
                "\u300a\ud55c\uc815! \ud504\ub9ac\ubbf8\uc5c4 \ud328\ud0a4\uc9c0\u300b",
                "\u300aHELL MODE\u300b\u300aS.HELL MODE\u300b",
                "\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b",
                "\uc804\ubd80 \ud569\uccd0 \uc800\ub834\ud55c \ud328\ud0a4\uc9c0!"},
                {"id13", "\u300aPREMIUM PACKAGE\u300b", "\u300aHELL MODE\u300b\u300aCONTINUE HEART\u300b",
                "\u300aCONTINUE HEART\u300b\u300aCONTINUE HEART\u300b", "All included !!",
                "\u300a\u9650\u5b9a\uff01\u30d7\u30ec\u30df\u30a2\u30e0\u30d1\u30c3\u30af\u300b",
                "\u300a\u30b8\u30b4\u30af!!\u30e2\u30fc\u30c9\u300b\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b",
                "\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b",
                "\u305c\u3093\u3076\u307e\u3068\u3081\u305f\u304a\u5f97\u30d1\u30c3\u30af\uff01",
                "\u300a\ud55c\uc815! \ud504\ub9ac\ubbf8\uc5c4 \ud328\ud0a4\uc9c0\u300b",
                "\u300aHELL MODE\u300b\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b",
                "\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b",
                "\uc804\ubd80 \ud569\uccd0 \uc800\ub834\ud55c \ud328\ud0a4\uc9c0!"},
                {"id14", "\u300aPREMIUM PACKAGE\u300b", "\u300aS.HELL MODE\u300b\u300aCONTINUE HEART\u300b",
                "\u300aCONTINUE HEART\u300b\u300aCONTINUE HEART\u300b", "All included !!",
                "\u300a\u9650\u5b9a\uff01\u30d7\u30ec\u30df\u30a2\u30e0\u30d1\u30c3\u30af\u300b",
                "\u300aS.\u30b8\u30b4\u30af!!\u30e2\u30fc\u30c9\u300b\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b",
                "\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b",
                "\u305c\u3093\u3076\u307e\u3068\u3081\u305f\u304a\u5f97\u30d1\u30c3\u30af\uff01",
                "\u300a\ud55c\uc815! \ud504\ub9ac\ubbf8\uc5c4 \ud328\ud0a4\uc9c0\u300b",
                "\u300aS.HELL MODE\u300b\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b",
                "\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b",
                "\uc804\ubd80 \ud569\uccd0 \uc800\ub834\ud55c \ud328\ud0a4\uc9c0!"},
                {"id15", "\u300aPREMIUM PACKAGE\u300b", "\u300aADs REMOVE\u300b\u300aCONTINUE HEART\u300b",
                "\u300aCONTINUE HEART\u300b\u300aCONTINUE HEART\u300b", "All included !!",
                "\u300a\u9650\u5b9a\uff01\u30d7\u30ec\u30df\u30a2\u30e0\u30d1\u30c3\u30af\u300b",
                "\u300a\u5e83\u544a\u304b\u3044\u3058\u3087\uff01\u300b\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b",
                "\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b",
                "\u305c\u3093\u3076\u307e\u3068\u3081\u305f\u304a\u5f97\u30d1\u30c3\u30af\uff01",
                "\u300a\ud55c\uc815! \ud504\ub9ac\ubbf8\uc5c4 \ud328\ud0a4\uc9c0\u300b",
                "\u300a\uad11\uace0 \ud574\uc81c!\u300b\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b",
                "\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b",
                "\uc804\ubd80 \ud569\uccd0 \uc800\ub834\ud55c \ud328\ud0a4\uc9c0!"},
                {"id16", "\u300aPREMIUM PACKAGE\u300b", "\u300aCONTINUE HEART\u300b\u300aCONTINUE HEART\u300b",
                "\u300aCONTINUE HEART\u300b\u300aCONTINUE HEART\u300b", "All included !!",
                "\u300a\u9650\u5b9a\uff01\u30d7\u30ec\u30df\u30a2\u30e0\u30d1\u30c3\u30af\u300b",
                "\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b",
                "\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b",
                "\u305c\u3093\u3076\u307e\u3068\u3081\u305f\u304a\u5f97\u30d1\u30c3\u30af\uff01",
                "\u300a\ud55c\uc815! \ud504\ub9ac\ubbf8\uc5c4 \ud328\ud0a4\uc9c0\u300b",
                "\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b",
                "\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b",
                "\uc804\ubd80 \ud569\uccd0 \uc800\ub834\ud55c \ud328\ud0a4\uc9c0!"}};

        // Row i of infoStrings is paired with products[i], so productStore.count must not exceed
        // the 16 rows.
        for (int i = 0; i < gameHost.productStore.count; i++) {
            Purchase._PurchaseData purchaseData = new Purchase._PurchaseData(
                    infoStrings[i][0], gameHost.products[i].code,
                    infoStrings[i][1], infoStrings[i][2], infoStrings[i][3],
                    infoStrings[i][4], infoStrings[i][5], infoStrings[i][6],
                    infoStrings[i][7], infoStrings[i][8], infoStrings[i][9],
                    infoStrings[i][10], infoStrings[i][11], infoStrings[i][12]);
            gameHost.productStore.purchases.put(gameHost.products[i].productKey, purchaseData);
        }
        // One counter per registered product.
        gameHost.purchaseCounts=new int[gameHost.productStore.count];
        textures = new Texture[3];
        titleTextures = new Texture[1];

        gameHost.loadProducts();
    }

    /**
     * Adds a near miss bonus (not during a demo), queues a popup, restarts the ring pulse and
     * plays a sound that depends on bonusCombo.
     */
    void addBonusScore(int scoreAdd) {
        if(!inDemo[RockGameHost.stage])gameHost.score+=scoreAdd;
        // A popup lives 30 updates and starts at the right edge; update slides it left to fit its
        // digits.
        bonusPopups[popupHead][0]=30;
        bonusPopups[popupHead][1]=scoreAdd;
        bonusPopups[popupHead][2]=(int)(Screen.width+Screen.marginX);
        // Each slot gets its own row: slot n sits at (n + 1) times (half the sprite height + 2).
        bonusPopups[popupHead][3]=RockGameHost.rectTable[6][0][3]/2+2+(RockGameHost.rectTable[6][0][3]/2+2)*popupHead;

        popupHead++;
        if(popupHead==BaseGame.length(bonusPopups))popupHead=0;
        // Restarts the ring pulse of drawNearMissRing.
        ringTimer=0;

        // The first bonus of a chain plays 48, the second 49, and later ones cycle 50 to 54.
        if(bonusCombo==1){
            sound.play(48);
        }else if(bonusCombo==2){
            sound.play(49);
        }else{
            bonusSoundCounter++;
            // From 0 the counter jumps to 50; after 54 the next value 55 becomes 50 again.
            if(bonusSoundCounter<50||bonusSoundCounter==55)bonusSoundCounter=50;
            sound.play(bonusSoundCounter);
        }
    }

    /**
     * Pushes a rock out of one rope segment: first against the segment's line, then, if that did
     * not bounce it, against each end point, calling bounceRock on contact. Inputs are the rock
     * centre, its radius and the segment's end points; the rock's stored corner is rewritten.
     */
    void reflectRock(int index,int ropeNum,float rockX,float rockY,float rockRadius,float ropeX,float ropeY,float ropeEndX,float ropeEndY) {

        float dx=ropeEndX-ropeX;
        float dy=ropeEndY-ropeY;

        // Inverse length; a zero-length segment leaves it 0, so the normal becomes zero.
        float invLength=BaseGame.sqrt(dx*dx+dy*dy);
        if(invLength>0) invLength=1/invLength;
        float normalY=dx*invLength;
        // (normalX, normalY) together form the unit normal of the rope, (-dy, dx) divided by the
        // length; for a segment running left to right its y part is positive.
        float normalX=-(dy*invLength);

        // Step from the centre toward the line, one radius long against the normal.
        float stepX=-normalX*rockRadius;
        float stepY=-normalY*rockRadius;
        // parameter of the closest approach between the rock's centre and the rope line
        float hit=-(normalX*rockX+normalY*rockY-(ropeX*normalX+ropeY*normalY))/(normalX*stepX+normalY*stepY);

        // Since the normal is a unit vector, the divisor is -rockRadius and hit is the signed
        // distance from the line to the centre over the radius: a centre 10 px from the line with
        // radius 20 gives 0.5, so only overlapping rocks pass.
        if(hit>-1&&hit<=1) {
            // Foot of the perpendicular from the centre on the line.
            float hitX=rockX+stepX*hit;
            float hitY=rockY+hit*stepY;

            // A dot product of at most 0 means the foot lies between the two end points.
            if((hitX-ropeX)*(hitX-ropeEndX)+(hitY-ropeY)*(hitY-ropeEndY)<=0) {

                // Centre moved to one radius from the foot on the side opposite the normal, above
                // a left-to-right segment; the stored corner is the centre minus half the size.
                rockBodies[index][1] =hitX-normalX*rockRadius-rockBodies[index][5]/2;
                rockBodies[index][2] =hitY-normalY*rockRadius-rockBodies[index][5]/2;

                bounceRock(index,ropeNum);
            }
        }

        // End point test for the start of the segment when the line test did not bounce the rock.
        if(!collidedFlag) {

            float offX=rockX-ropeX;
            float offY=rockY-ropeY;

            float distSq=offX*offX+offY*offY;
            if(distSq<rockRadius*rockRadius) {

                float inv=BaseGame.sqrt(distSq);
                // A centre exactly on the end point leaves the direction 0, so the centre is set
                // onto the point.
                if(inv>0) inv=1/inv;
                float dirX=offX*inv;
                float dirY=offY*inv;

                rockBodies[index][1] =ropeX+dirX*rockRadius-rockBodies[index][5]/2;
                rockBodies[index][2] =ropeY+dirY*rockRadius-rockBodies[index][5]/2;

                bounceRock(index,ropeNum);
            }
        }

        // Same test for the segment's end point.
        if(!collidedFlag) {

            float offX=rockX-ropeEndX;
            float offY=rockY-ropeEndY;

            float distSq=offX*offX+offY*offY;

            if(distSq<rockRadius*rockRadius) {

                float inv=BaseGame.sqrt(distSq);
                if(inv>0) inv=1/inv;
                float dirX=offX*inv;
                float dirY=offY*inv;

                rockBodies[index][1] =ropeEndX+dirX*rockRadius-rockBodies[index][5]/2;
                rockBodies[index][2] =ropeEndY+dirY*rockRadius-rockBodies[index][5]/2;

                bounceRock(index,ropeNum);
            }
        }
    }

    /**
     * Applies a rope bounce to a rock: the slope changes its horizontal speed, it gets an upward
     * speed, vanishing rocks fade back in, the near miss test is re-armed, debris is spawned and a
     * bounce sound may play.
     */
    void bounceRock(int index, int ropeNum) {
        collidedFlag =true;

        // Slope dy/dx of the segment. Active segments are at least ropeStyles[][1] wide, 50 px or
        // more, so the division does not meet zero.
        value= (ropeSegments[ropeNum][4]-ropeSegments[ropeNum][2])/(ropeSegments[ropeNum][3]-ropeSegments[ropeNum][1]);
        // With column 8 = 5 and slope 0.5 (right end lower) the speed falls by 2.5, so a rock
        // moving left slows on such a slope.
        rockBodies[index][3] -=rockBodies[index][8] * value;

        if(value<0)value *=-1;

        // Upward speed is 4/5 of the bounce strength plus 1/5 of it times the absolute slope:
        // strength 8 and slope 0.5 give -7.2.
        rockBodies[index][4] =-(rockBodies[index][6]*4.0F/5.0F+rockBodies[index][6]*1.0F/5.0F*value);

        // A vanishing rock is set back to 254 on each bounce; solid rocks keep 255.
        if(rockBodies[index][0]<255) rockBodies[index][0]=254;

        rockBodies[index][11]=1;

        // One to three debris pieces from the bottom centre of the rock, each with random spin,
        // drift and sprite.
        temp =util.randomInt(3);
        for (int j=0;j<temp+1;j++){

            particles[particleHead][0]=255;
            particles[particleHead][1]=rockBodies[index][1]+rockBodies[index][5]/2;
            particles[particleHead][2]=rockBodies[index][2]+rockBodies[index][5];
            particles[particleHead][3]=util.randomInt(360);
            particles[particleHead][4]=util.randomInt(10)-3;
            particles[particleHead][5]=-(util.randomInt(6) + 1);
            particles[particleHead][6]=util.randomInt(31)-15;
            particles[particleHead][7]=util.randomInt(2);
            particleHead++;
            if(particleHead==BaseGame.length(particles))particleHead=0;
        }

        // Sound only while the rock is not far beyond the right edge and no post-zone fade runs.
        if(rockBodies[index][1]-rockBodies[index][5]/2<Screen.width+Screen.marginX&&fadeAlpha==0){
            if(rockBodies[index][5]<50) {
                // boundSoundTimers counts updates since this size band last sounded, so each band
                // plays at most once every two updates.
                if(boundSoundTimers[0]>1) {
                    // Band 0 plays ids 1, 4, 7, 10, 13 in turn; bands 1 and 2 use the ids one and
                    // two higher.
                    sound.play(soundIndices[0]*3+1);
                    soundIndices[0]++;
                    if(soundIndices[0]>soundCount-1)soundIndices[0]=0;
                    boundSoundTimers[0]=0;
                }
            }
            else if(rockBodies[index][5]<150) {
                if(boundSoundTimers[1]>1) {
                    sound.play(soundIndices[1]*3+2);
                    soundIndices[1]++;
                    if(soundIndices[1]>soundCount-1)soundIndices[1]=0;
                    boundSoundTimers[1]=0;
                }
            }
            else {
                if(boundSoundTimers[2]>1) {
                    sound.play(soundIndices[2]*3+3);
                    soundIndices[2]++;
                    if(soundIndices[2]>soundCount-1)soundIndices[2]=0;
                    boundSoundTimers[2]=0;
                }
            }
        }
    }

    /**
     * Sets the shared score thresholds, loads every sound id that update, addBonusScore and
     * bounceRock play, and puts every stage into demo mode.
     */
    @Override
    public void loadSounds() {

        // Writes RockGameHost.scoreTable in place: five ascending values per stage.
        int[][] difficultyTable = RockGameHost.scoreTable;

        difficultyTable[0][0] =1000;
        difficultyTable[0][1] =3000;
        difficultyTable[0][2] =5000;
        difficultyTable[0][3] =20000;
        difficultyTable[0][4] =50000;

        difficultyTable[1][0] =1000;
        difficultyTable[1][1] =2000;
        difficultyTable[1][2] =3000;
        difficultyTable[1][3] =10000;
        difficultyTable[1][4] =30000;

        difficultyTable[2][0] =1000;
        difficultyTable[2][1] =2000;
        difficultyTable[2][2] =3000;
        difficultyTable[2][3] =5000;
        difficultyTable[2][4] =20000;

        RockGameHost.difficultyLevel=2;

        // Ids 1..15, where id % 3 picks the file; these match the ids bounceRock plays.
        for(int i=1;i<soundCount*3+1;i++) {
            int mod = i % 3;
            if(mod==1) sound.load("rock_bound1",i);
            if(mod==2) sound.load("rock_bound2",i);
            if(mod==0) sound.load("rock_bound3",i);
        }
        sound.load("warning",20);
        sound.load("zone_start",21);
        sound.load("zone_finish",22);
        sound.load("hero_voice002",31);

        // Ids 48 and 49 serve the first two bonuses of a chain; ids 50 to 54 share one file for
        // the rest.
        sound.load("bonus2_1",48);
        sound.load("bonus2_2",49);
        for(int i2=50;i2<55;i2++) {
            sound.load("bonus2_3",i2);
        }

        // Each stage shows its demo first; update clears the flag on the first press.
        for(int i=0;i<BaseGame.length(inDemo);i++)inDemo[i]=true;

        if(gameHost.unlockFlagA==100)gameHost.unlockFlagA=101;
        if(gameHost.unlockFlagB==100)gameHost.unlockFlagB=101;
    }

    /**
     * Prepares a run. Unless RockGameHost.restoreState is set, it clears rocks, debris, popups and
     * credit rocks, lays a flat rope, draws a new pattern and rope style, places the hero for the
     * opening fall and starts the music; a restored state only gets 60 updates of grace. Demo
     * positions are applied last in either case.
     */
    @Override
    public void reset() {

        activity.gameView.active=true;

        // Half the sprite size, matching how draw scales sprites: 45 x 45.
        playerWidth=spriteRects[1][0][2]/2;
        playerHeight=spriteRects[1][0][3]/2;

        lifeCounter=initialLives;
        rockSlots=30;

        firstSegment =true;

        if(RockGameHost.stage==1) {
            nearMissRadius=15;
        }
        if(RockGameHost.stage==2) {
            nearMissRadius=18;
        }

        fadeValue=255;

        if(!RockGameHost.restoreState){
            // patternTable[0] has 4 rows, so any of patterns 0 to 3.
            patternIndex=util.randomInt(BaseGame.length(patternTable[0]));
            patternTimer=util.randomInt(450) +450;

            if(RockGameHost.stage==2){
                patternTimer=4;
            }

            rockCount=0;
            for(int i=0;i<BaseGame.length(patternTable[0]);i++) {
                rockCountPerPattern[i]=0;
            }
            rockSpawnTimer=10;

            ropeStyle=util.randomInt(BaseGame.length(ropeStyles));
            ropeStyleTimer=util.randomInt(450) +450;

            ropeHead=0;

            currentSpeed=ropeStyles[ropeStyle][0];

            // The hero starts at the left edge 60 px down on the fall arc; fallSpeed -8 makes it
            // rise first.
            playerX=-Screen.marginX;
            playerY=60.0F;

            fallAngle=0;
            fallSpeed=-8;
            isFalling=true;
            windSpeed=0;
            scrollDelta=0;
            ropeScrollDistance=-Screen.marginX;
            // Countdown to the first rideable object, 450 to 899 updates; the object itself is
            // parked off screen until then.
            playerState[0]=util.randomInt(450) +450;

            // Halved to a whole number, so that the countdown reaches exactly 0.
            if(RockGameHost.stage==2)playerState[0]=(int)(playerState[0]*0.5F);

            playerState[1]=-10;
            playerState[3]=-10;
            playerState[2]=Screen.width+Screen.marginX;
            playerState[4]=Screen.width+Screen.marginX;
            playerState[5]=0;
            playerState[6]=0;
            liftCount=0;

            zoneTimer=0;
            zoneLevel=0;
            zoneIndex=0;
            fadeAlpha=0;

            // First zone after 3500 to 5999 points, or exactly 5000 when gameHost.playCount is 0.
            nextZoneScore=util.randomInt(2500) +3500;
            if(gameHost.playCount==0){
                nextZoneScore=5000;
            }

            // Frees all rock slots; rockCount and the per-pattern counts were zeroed above to
            // match.
            for(int i=0;i<rockSlots;i++){
                rockBodies[i][0]=0;
                rockBodies[i][1]=Screen.width+Screen.marginX;
                rockBodies[i][3]=0;
            }
            for(int i1=0;i1<BaseGame.length(particles);i1++) {
                particles[i1][0]=0;
            }
            // All segments inactive and flat at y 230, so the first generated segment starts at
            // that height from the left edge.
            for(int i1=0;i1<ropeSegmentCount;i1++){
                ropeSegments[i1][0]=0;
                ropeSegments[i1][1]=-Screen.marginX;
                ropeSegments[i1][2]=0;
                ropeSegments[i1][3]=-Screen.marginX;
                ropeSegments[i1][4]=280 - topMargin;
            }

            for(int i1=0;i1<BaseGame.length(bonusPopups);i1++) {
                bonusPopups[i1][0]=0;
            }

            for(int i1=0;i1<BaseGame.length(creditRocks);i1++) {
                creditRocks[i1][0]=0;
            }

            // Stage 0 starts with the first track and resets bgmState; other stages load the
            // second track.
            bgmVolume=100;
            if(RockGameHost.stage==0){
                sound.loadMusic("bgm_005",1000);
                bgmState=0;
            } else {
                sound.loadMusic("bgm_023",1000);
            }
            sound.setVolume(bgmVolume,1000);
            sound.play(1000);

        }else {
            respawnDelay=60;
        }

        // Demo hero x: centred at 120, 240 or 85 for stages 0, 1 and 2; with width 45, stage 0
        // gives 120 - 22 = 98.
        if(inDemo[RockGameHost.stage]){

            if(RockGameHost.stage==0){
                demoCycle=132;
                playerX=120-playerWidth/2;
            }
            if(RockGameHost.stage==1){
                demoCycle=120;
                playerX=240-playerWidth/2;
            }
            if(RockGameHost.stage==2){
                demoCycle=300;
                playerX=85-playerWidth/2;
            }
        }
    }

    /**
     * Renders one frame from the shared state: background, title, rope, rideable object, hero,
     * rocks, debris, overlays, zone texts, score and popups, or the demo screen. Apart from
     * renderer settings and scratch values it changes only animFrame, toggleFlag and flashFrame.
     */
    @Override
    public void draw() {

        // In stages 1 and 2, once gameHost.introTimer is 0, one background image is drawn in each
        // screen quarter with a different flip each time, at half alpha and tinted (128, 0, 255)
        // in stage 1.
        if(RockGameHost.stage>=1&& gameHost.introTimer ==0){
            k=1;
            frame=15;

            renderer.setBlend(0);
            if(RockGameHost.stage==1)renderer.setColor(128,0,255,127.5f);
            else renderer.setColor(255,255,255,127.5f);

            gameHost.drawAt(0,k,frame,Screen.left,Screen.top, Screen.viewWidth /2.0F, Screen.viewHeight /2.0F);

            renderer.setFlip(1);
            gameHost.drawAt(0,k,frame,Screen.left,Screen.height/2.0F, Screen.viewWidth /2.0F, Screen.viewHeight /2.0F);
            renderer.setFlip(5);
            gameHost.drawAt(0,k,frame,Screen.width/2.0F,Screen.height/2.0F, Screen.viewWidth /2.0F, Screen.viewHeight /2.0F);
            renderer.setFlip(2);
            gameHost.drawAt(0,k,frame,Screen.width/2.0F,Screen.top, Screen.viewWidth /2.0F, Screen.viewHeight /2.0F);
            renderer.setFlip(0);
            renderer.setBlend(0);
            renderer.setColor(255,255,255,255);
        }

        // Title layers in screenMode 0 unless hideTitle is set.
        if(RockGameHost.screenMode == 0&&!hideTitle) {

            renderer.setColor(255,255,255,255);

            drawImage(titleTextures[0],titleRects[0][1],Screen.left,0);

            drawImage(titleTextures[0],titleRects[0][2],Screen.left+Screen.viewWidth -titleRects[RockGameHost.titleVariant][2][2]/2,28);
            drawImage(titleTextures[0],titleRects[0][0],Screen.left,0);
            drawImage(titleTextures[0],titleRects[0][3],216,138);
            drawImage(titleTextures[0],titleRects[0][4],Screen.left,0);
        }

        // The game view appears in every screenMode but 0, except during a demo outside a zone.
        if(RockGameHost.screenMode != 0&&(!inDemo[RockGameHost.stage]||zoneLevel !=0)) {

            k=1;
            frame=14;
            for(int o=0;o<ropeSegmentCount;o++) {
                if(ropeSegments[o][0]==0) continue;

                renderer.setColor(255,255,255,255);
                // Each active segment is a textured quad from its start to its end, with the
                // source width set to twice the segment width less 1 to match the half scale.
                renderer.drawQuad(textures[k],
                        new float[] {ropeSegments[o][1],
                                ropeSegments[o][2],
                                ropeSegments[o][1],
                                ropeSegments[o][2]+spriteRects[k][frame][3]/2,
                                ropeSegments[o][3],
                                ropeSegments[o][4]+spriteRects[k][frame][3]/2,
                                ropeSegments[o][3],
                                ropeSegments[o][4]},
                        spriteRects[k][frame][0],spriteRects[k][frame][1],
                        (int)((ropeSegments[o][3]-ropeSegments[o][1])*2-1),
                        spriteRects[k][frame][3]-1);

                renderer.setColor(0,0,0,255);
                temp =50;
                // Black fill from about 50 px under the rope down a full screen height, hiding
                // everything below the rope.
                renderer.fillPolygon(new float[] {ropeSegments[o][1],
                        ropeSegments[o][2]+2+temp,
                        ropeSegments[o][1],
                        ropeSegments[o][2]+Screen.height,
                        ropeSegments[o][3],
                        ropeSegments[o][4]+Screen.height,
                        ropeSegments[o][3],
                        ropeSegments[o][4]+5+temp},
                        4);
            }
            renderer.setColor(255,255,255,255);
            k=2;
            frame=0;

            // Half the height difference of the object's ends; adding it on the left and
            // subtracting it on the right puts both lower corners at the average end height plus
            // the same offset, so ends at 200 and 220 both reach 210 plus half the sprite height,
            // 20 and 5.
            temp =(int)( (playerState[4]-playerState[2])/2);
            renderer.drawQuad(textures[k],
                    new float[] {playerState[1],
                            playerState[2]-2,
                            playerState[1],
                            playerState[2]+spriteRects[k][frame][3]/2+20.0F+temp+BaseGame.abs(temp/2),
                            playerState[1]+playerState[3],
                            playerState[4]+spriteRects[k][frame][3]/2+20.0F-temp+BaseGame.abs(temp/2),
                            playerState[1]+playerState[3],
                            playerState[4]-2},
                    spriteRects[k][frame][0],spriteRects[k][frame][1],spriteRects[k][frame][2],spriteRects[k][frame][3]);

            // In stage 0, while liftCount is 1 and screenMode is not 3, a blue hint icon is drawn
            // above the object, bobbing by up to 14 px.
            if(RockGameHost.stage==0&&liftCount==1&& RockGameHost.screenMode != 3) {
                renderer.setColor(0,128,255,255);
                gameHost.drawIcon(1,13,playerState[1]+playerState[3]/2-spriteRects[1][13][2]/2/2,playerState[2]+temp-spriteRects[1][13][3]/2-24+flashFrame % 15);
                flashFrame++;
                if(flashFrame==15)flashFrame=0;
            }
            renderer.setColor(255,255,255,255);

            if(RockGameHost.hudVisible){

                // The near miss ring shows in stages 1 and 2 only while the hero stands on the
                // rope outside a zone.
                if(RockGameHost.stage>=1&&playerState[5]==0&&!isFalling&& zoneLevel ==0) drawNearMissRing();

                // animFrame advances once per draw up to 11, only while the run lasts and outside
                // the demo.
                if(RockGameHost.endState ==0&&(!inDemo[RockGameHost.stage]|| zoneLevel !=0)&&animFrame<BaseGame.length(animFrameArrays[0])-1) {
                    animFrame++;
                }

                if(animFrame>9999) animFrame =9999;

                // Opening fall: texture 1 frame 9 rotated by fallAngle about the hero's centre.
                if(isFalling&&!inDemo[RockGameHost.stage]) {

                    float[] quad = {
                            playerX-7,
                            playerY+1,
                            playerX-7,
                            playerY+1+spriteRects[1][9][3]/2,
                            playerX-7+spriteRects[1][9][2]/2,
                            playerY+1+spriteRects[1][9][3]/2,
                            playerX-7+spriteRects[1][9][2]/2,
                            playerY+1};
                    RockGameHost.rotate(quad,playerX+spriteRects[1][9][2]/2/2,playerY+spriteRects[1][9][3]/2/2,fallAngle);
                    renderer.drawQuad(textures[1],quad,
                            spriteRects[1][9][0],spriteRects[1][9][1],spriteRects[1][9][2],spriteRects[1][9][3]);

                } else if(RockGameHost.bonusEnabled&&respawnDelay %2==0) {
                    // Standing, jumping or riding; respawnDelay blinks the hero by skipping odd
                    // values.
                    k=1;
                    m=0;
                    value=0;

                    // Riding takes row 0 and is drawn 4 px right, a jump shows frame 1, otherwise
                    // the row follows the sign of windSpeed; each row wraps animFrame at its own
                    // length.
                    if(playerState[5]>0) {
                        frame=animFrameArrays[0][animFrame];
                        m=4;
                    } else if(playerState[6]!=0) {
                        frame=1;
                    } else  {
                        if(windSpeed==0) {
                            if(animFrame>7)animFrame=0;
                            frame=animFrameArrays[1][animFrame];
                        }
                        if(windSpeed>0) {
                            if(animFrame>5)animFrame=0;
                            frame=animFrameArrays[2][animFrame];
                        }
                        if(windSpeed<0) {
                            if(animFrame>9)animFrame=0;
                            frame=animFrameArrays[3][animFrame];
                        }
                    }

                    if(playerState[5]>0&&toggleFlag) {
                        renderer.setFlip(2);
                    }else{
                        renderer.setFlip(0);
                    }

                    // After the run ends the hero is drawn black.
                    if(RockGameHost.endState ==1)renderer.setColor(0,0,0,255);
                    gameHost.drawIcon(k,frame,playerX+m,playerY+1);
                    renderer.setFlip(0);
                    renderer.setColor(255,255,255,255);

                    // Wrapping at 11 happens on row 0 or during a jump, since the other rows wrap
                    // earlier; each wrap flips toggleFlag.
                    if(animFrame>=11) {
                        animFrame=0;
                        if(toggleFlag) toggleFlag =false;
                        else toggleFlag =true;
                    }

                    // Texture 1 frame 10 under the hero, only while standing, not jumping, alive,
                    // and on the animation steps this test selects.
                    if(playerState[5]==0&&playerState[6]==0&& RockGameHost.endState ==0
                            &&(windSpeed==0&&animFrameArrays[1][animFrame]==4
                            ||windSpeed>0&&animFrameArrays[1][animFrame]==3
                            ||windSpeed<0&&animFrameArrays[1][animFrame]==4)) {
                        k=1;
                        frame=10;
                        gameHost.drawIcon(k, frame,playerX-spriteRects[k][frame][2]/2,playerY+30);
                    }
                }

                k=0;
                frame=0;

                // Solid rocks (column 0 of 255) first, then vanishing rocks; free slots have 0 and
                // are skipped by both passes.
                for(int o=0;o<rockSlots;o++) {

                    if(!(rockBodies[o][0]<255)) {

                        temp =255;

                        // Stage 2 draws rocks white at no more than 200 alpha, other stages black;
                        // a running fadeAlpha overrides the alpha.
                        if(RockGameHost.stage==2&& temp >200) temp =200;

                        if(fadeAlpha >0) temp = fadeAlpha;

                        if(RockGameHost.stage==2) renderer.setColor(255,255,255,temp );
                        else renderer.setColor(0,0,0,temp );

                        float[] quad = {
                                rockBodies[o][1],
                                rockBodies[o][2],
                                rockBodies[o][1],
                                rockBodies[o][2]+rockBodies[o][5],
                                rockBodies[o][1]+rockBodies[o][5],
                                rockBodies[o][2]+rockBodies[o][5],
                                rockBodies[o][1]+rockBodies[o][5],
                                rockBodies[o][2]};
                        RockGameHost.rotate(quad,rockBodies[o][1]+rockBodies[o][5]/2,rockBodies[o][2]+rockBodies[o][5]/2,rockBodies[o][9]*3.1415927f/180.0f);
                        renderer.drawQuad(textures[k],quad,
                                spriteRects[k][frame][0],spriteRects[k][frame][1],spriteRects[k][frame][2],spriteRects[k][frame][3]);
                    }
                }

                for(int o=0;o<rockSlots;o++) {

                    if(rockBodies[o][0]==0) continue;

                    if(rockBodies[o][0]==255) continue;

                    // A vanishing rock shows its own fade plus the larger of its nearness to the
                    // hit point and to the touch point, e.g. 1 + 60 = 61, capped at 255.
                    if(rockBodies[o][13]>rockBodies[o][14]) {
                        temp =(int)rockBodies[o][13];
                    }
                    else temp =(int)rockBodies[o][14];

                    temp =(int)(rockBodies[o][0]+temp );

                    if(temp >255) temp =255;

                    if(RockGameHost.stage==2&& temp >200) temp =200;

                    if(fadeAlpha >0)temp =fadeAlpha;

                    if(RockGameHost.stage==2) renderer.setColor(255,255,255,temp );
                    else renderer.setColor(0,0,0,temp );
                    float[] quad = {
                            rockBodies[o][1],
                            rockBodies[o][2],
                            rockBodies[o][1],
                            rockBodies[o][2]+rockBodies[o][5],
                            rockBodies[o][1]+rockBodies[o][5],
                            rockBodies[o][2]+rockBodies[o][5],
                            rockBodies[o][1]+rockBodies[o][5],
                            rockBodies[o][2]};
                    RockGameHost.rotate(quad,rockBodies[o][1]+rockBodies[o][5]/2,rockBodies[o][2]+rockBodies[o][5]/2,rockBodies[o][9]*3.1415927f/180.0f);
                    renderer.drawQuad(textures[k],quad,
                            spriteRects[k][frame][0],spriteRects[k][frame][1],spriteRects[k][frame][2],spriteRects[k][frame][3]);
                }

                renderer.setColor(255,255,255,255);
                // Debris is drawn at a quarter of its sprite size, rotated about its centre.
                for(int o=0;o<BaseGame.length(particles);o++) {

                    if(particles[o][0]==0) continue;

                    renderer.setColor(255,255,255,(int)particles[o][0]);

                    k=1;
                    frame=(int)(particles[o][7]+11);
                    float[] quad = {
                            particles[o][1],
                            particles[o][2],
                            particles[o][1],
                            particles[o][2]+spriteRects[k][frame][3]/2/2,
                            particles[o][1]+spriteRects[k][frame][2]/2/2,
                            particles[o][2]+spriteRects[k][frame][3]/2/2,
                            particles[o][1]+spriteRects[k][frame][2]/2/2,
                            particles[o][2]};
                    RockGameHost.rotate(quad,particles[o][1]+spriteRects[k][frame][2]/2/2/2,particles[o][2]+spriteRects[k][frame][3]/2/2/2,particles[o][3]*3.1415927f/180.0f);
                    renderer.drawQuad(textures[k],quad,
                            spriteRects[k][frame][0],spriteRects[k][frame][1],spriteRects[k][frame][2],spriteRects[k][frame][3]);
                }

                // Additive overlay across the lower half of the view, 50 px wider on each side, at
                // a tenth of fadeValue, so never above 25.5 alpha.
                renderer.setColor(255,255,255,(int)(fadeValue *0.1f));
                renderer.setBlend(1);
                k=1;
                frame=16;
                renderer.drawImage(gameHost.sprites[k],
                        Screen.left-50.0F,
                        Screen.height / 2.0F,
                        Screen.viewWidth +100.0F,
                        Screen.height / 2.0F,
                        RockGameHost.rectTable[k][frame][0],
                        RockGameHost.rectTable[k][frame][1],
                        RockGameHost.rectTable[k][frame][2],
                        RockGameHost.rectTable[k][frame][3]);

                renderer.setBlend(0);

                renderer.setColor(255,255,255,255);

                // Sparkle while riding: an additive white layer, then a tinted one, both at
                // sparkleAlpha.
                if(playerState[5]>0) {

                    for(int i=0;i<2;i++) {
                        k=6;
                        frame=50-i;

                        if(i==0) {
                            renderer.setColor(255,255,255,sparkleAlpha);
                            renderer.setBlend(1);
                        }
                        if(i==1) {
                            renderer.setColor(colorPalette[colorIndex][0],colorPalette[colorIndex][1],colorPalette[colorIndex][2],sparkleAlpha);
                            renderer.setBlend(0);
                        }
                        gameHost.drawSpriteAt(0,k,frame,sparkleX,sparkleY);
                    }
                }

                renderer.setColor(255,255,0,255);
                // Zone announcement: a heading, a line with the score multiplier, and a blinking
                // level icon; the values stored in temp and frame are half text widths used to
                // centre the lines.
                if(zoneTimer<0) {
                    String string=null;
                    String string2;
                    if(zoneIndex <=2) {
                        renderer.fontSize = 16;
                        // Japanese and Korean half widths come from the font size, e.g. 16 * 9 / 2
                        // = 72, while English ones are fixed pixel values.
                        if(Screen.japanese) {
                            temp =renderer.fontSize*9/2;
                            string2="\u30b8\u30b4\u30af\u30be\u30fc\u30f3\u63a5\u8fd1\u4e2d";
                        }else if(Screen.korean) {
                            temp =renderer.fontSize*8/2+3;
                            string2="HELL ZONE \uc811\uadfc\uc911";
                        }else{
                            temp =99;
                            string2="HELL ZONE is approaching.";
                        }

                        renderer.fontSize = 12;

                        if(Screen.japanese) {
                            if(zoneIndex==1) string="\u3053\u3053\u3060\u3051\u30b9\u30b3\u30a22\u500d!!";
                            if(zoneIndex==2) string="\u3053\u3053\u3060\u3051\u30b9\u30b3\u30a23\u500d!!";
                            frame=renderer.fontSize*9/2;
                        }else if(Screen.korean) {
                            if(zoneIndex==1) string="\uc5ec\uae30\uc11c\ub9cc \uc2a4\ucf54\uc5b4 2\ubc30!!";
                            if(zoneIndex==2) string="\uc5ec\uae30\uc11c\ub9cc \uc2a4\ucf54\uc5b4 3\ubc30!!";
                            frame=renderer.fontSize*8/2+2;
                        }else{
                            if(zoneIndex==1) string="score increases twice!!";
                            if(zoneIndex==2) string="score increases 3 times!!";
                            frame=60;
                        }
                    }else {
                        renderer.fontSize = 16;
                        if(Screen.japanese) {
                            temp =renderer.fontSize*10/2;
                            string2="S.\u30b8\u30b4\u30af\u30be\u30fc\u30f3\u63a5\u8fd1\u4e2d";
                        }else if(Screen.korean) {
                            temp =renderer.fontSize*9/2+3;
                            string2="S.HELL ZONE \uc811\uadfc\uc911";
                        }else{
                            temp =106;
                            string2="S.HELL ZONE is approaching.";
                        }

                        renderer.fontSize = 12;
                        if(Screen.japanese) {
                            if(zoneIndex==3) string="\u3053\u3053\u3060\u3051\u30b9\u30b3\u30a24\u500d!!";
                            else string="\u3053\u3053\u3060\u3051\u30b9\u30b3\u30a25\u500d!!";
                            frame=renderer.fontSize*9/2;
                        }else if(Screen.korean) {
                            if(zoneIndex==3) string="\uc5ec\uae30\uc11c\ub9cc \uc2a4\ucf54\uc5b4 4\ubc30!!";
                            else string="\uc5ec\uae30\uc11c\ub9cc \uc2a4\ucf54\uc5b4 5\ubc30!!";
                            frame=renderer.fontSize*8/2+2;
                        }else{
                            if(zoneIndex==3) string="score increases 4 times!!";
                            else string="score increases 5 times!!";
                            frame=60;
                        }
                    }

                    renderer.setColor(255,255,255,216.75F);
                    renderer.fontSize = 16;
                    gameHost.drawText(string2, Screen.width/2.0F-temp,spriteRects[2][1][3]/2+13,"0",0,0,0,255,255,255,1);
                    renderer.fontSize = 12;
                    gameHost.drawText(string, Screen.width /2.0F-frame,spriteRects[2][1][3]/2+33,"0",0,0,0,255,255,255,1);
                    renderer.setColor(255,255,255,255);

                    // Icon of the zone level, shown on 6 of every 8 ticks.
                    if(RockGameHost.tickCounter %8<=5) {
                        renderer.setColor(255,255,255,204.0F);
                        gameHost.drawIcon(2,zoneLevel,Screen.width/2.0F-spriteRects[2][1][2]/2/2,10.0F);
                    }
                }

                renderer.fontSize = 16;
                // Zone heading at the top while the zone runs.
                if (zoneTimer>0){
                    String string=null;
                    if(zoneLevel ==1) {
                        if(Screen.japanese) {
                            temp =renderer.fontSize*8/2;
                            string="\u300a\u30b8\u30b4\u30af\u30be\u30fc\u30f3\u300b";
                        }else{
                            temp =60;
                            string="\u300aHELL ZONE\u300b";
                        }
                    }
                    if(zoneLevel ==2) {
                        if(Screen.japanese) {
                            temp =renderer.fontSize*9/2;
                            string="\u300aS.\u30b8\u30b4\u30af\u30be\u30fc\u30f3\u300b";
                        }else{
                            temp =67;
                            string="\u300aS.HELL ZONE\u300b";
                        }
                    }
                    gameHost.drawText(string,Screen.width/2.0F-temp,1.0F,"0",255,255,0,0,0,0,1);
                }
                renderer.setColor(255,255,255,255);
            }

            if(RockGameHost.screenMode != 0&&RockGameHost.screenMode != 3) {
                // Score right-aligned at the right edge, hidden in screenMode 0 and 3.
                gameHost.drawNumber(gameHost.score,Screen.width+Screen.marginX-1.0F,1.0F,0,0,0,255,"1");

                renderer.setColor(255,255,0,255);
                for(int o=0;o<BaseGame.length(bonusPopups);o++){
                    // A popup is solid for its first 7 frames (30 down to 24) and then blinks,
                    // hidden when its frames left % 3 is 2.
                    if(bonusPopups[o][0]!=0&&(bonusPopups[o][0]>=24||bonusPopups[o][0]%3<2)){
                        gameHost.drawSpriteAt(0,6,22,bonusPopups[o][2],bonusPopups[o][3]);
                        gameHost.drawTextAt(0,6,12,bonusPopups[o][1],RockGameHost.rectTable[6][22][2]/2+bonusPopups[o][2]
                                ,bonusPopups[o][3],"0");
                    }
                }

                renderer.setColor(255,255,0,255);
                // Multiplier icon frame zoneIndex + 2, capped at 6, shown on 5 of every 8 ticks;
                // both it and the score multiplier stop growing from zoneIndex 4.
                if(zoneTimer>0&&RockGameHost.tickCounter %8<5){
                    k=2;
                    frame=zoneIndex+2;
                    if(frame>6)frame=6;
                    gameHost.drawIcon(k,frame,Screen.right-spriteRects[k][frame][2]/2-2.0F,22.0F);
                }
                renderer.setColor(255,255,255,255);
            }
        }
        // Demo screen for a stage still in demo, outside zones: hero, demo rocks in slots 0 and 1,
        // popups, a blinking sprite and a hint text per stage.
        if(RockGameHost.screenMode == 1&&inDemo[RockGameHost.stage]&& zoneLevel == 0) {
            if(RockGameHost.stage==0) gameHost.drawSpriteAt(0,6,45,demoX-RockGameHost.rectTable[6][45][2]/2/2,185.0F);

            if(RockGameHost.stage==2) {
                renderer.setColor(0,0,0,255);
                renderer.drawLine(-Screen.marginX,200.0F,Screen.width+Screen.marginX,200.0F);
                renderer.setColor(255,255,255,255);
            }
            if(RockGameHost.stage==1) drawNearMissRing();

            k=1;
            // tickCounter % 7 walks indices 0 to 6 of row 1.
            frame=animFrameArrays[1][RockGameHost.tickCounter %7];
            gameHost.drawIcon(k,frame,playerX,playerY);

            k=0;
            frame=0;

            for(int o=0;o<2;o++) {

                // Demo rocks add only their nearness to the hit point.
                temp =(int)(rockBodies[o][0]+rockBodies[o][13]);

                if(temp >255) temp =255;

                if(RockGameHost.stage==2&& temp >200) temp =200;

                if(RockGameHost.stage==2) renderer.setColor(255,255,255,temp );
                else renderer.setColor(0,0,0,temp );

                float[] quad = {
                        rockBodies[o][1],
                        rockBodies[o][2],
                        rockBodies[o][1],
                        rockBodies[o][2]+rockBodies[o][5],
                        rockBodies[o][1]+rockBodies[o][5],
                        rockBodies[o][2]+rockBodies[o][5],
                        rockBodies[o][1]+rockBodies[o][5],
                        rockBodies[o][2]};
                RockGameHost.rotate(quad,rockBodies[o][1]+rockBodies[o][5]/2,rockBodies[o][2]+rockBodies[o][5]/2,rockBodies[o][9]*3.1415927f/180.0f);
                renderer.drawQuad(textures[k],quad,
                        spriteRects[k][frame][0],spriteRects[k][frame][1],spriteRects[k][frame][2],spriteRects[k][frame][3]);
            }
            renderer.setColor(255,255,0,255);
            for(int o=0;o<BaseGame.length(bonusPopups);o++){
                if(bonusPopups[o][0]!=0&&(bonusPopups[o][0]>=24||bonusPopups[o][0]%3<2)){
                    gameHost.drawSpriteAt(0,6,22,bonusPopups[o][2],bonusPopups[o][3]);
                    gameHost.drawTextAt(0, 6, 12, bonusPopups[o][1], RockGameHost.rectTable[6][22][2] / 2 + bonusPopups[o][2]
                            , bonusPopups[o][3], "0");
                }
            }
            renderer.setColor(255,255,255,255);
            // The sprite at the top left shows on 6 of every 8 ticks.
            if(RockGameHost.tickCounter %8<=5) gameHost.drawSpriteAt(0,6,47,1.0F-Screen.marginX,1.0F);

            renderer.fontSize= 16;
            String string=null;
            String string2=null;
            if(RockGameHost.stage==0) {
                if(Screen.japanese) {
                    k=renderer.fontSize*6/2;
                    frame=0;
                    string="\u301c \u5ca9\u3092\u3088\u3051\u3066\u306d \u301c";
                }else if(Screen.korean) {
                    k=renderer.fontSize*7/2+2;
                    frame=0;
                    string="\u2014 \ubc14\uc704\ub97c \ud53c\ud574\uc8fc\uc138\uc694 \u2014";
                }else{
                    k=49;
                    frame=0;
                    string="\u2014 Avoid Rocks. \u2014";
                }
            }
            if(RockGameHost.stage==1) {
                if(Screen.japanese) {
                    k=renderer.fontSize*25/2;
                    frame=0;
                    string="\u301c \u30b8\u30b4\u30af\u3067\u306f\u30ae\u30ea\u30ae\u30ea\u3067\u5ca9\u3092\u3088\u3051\u308b\u3068\u30dc\u30fc\u30ca\u30b9\u304c\u5165\u308a\u307e\u3059 \u301c";
                }else if(Screen.korean) {
                    k=renderer.fontSize*26/2;
                    frame=0;
                    string="\u2014 [HELL MODE]\uc5d0\uc11c \uac00\uae4c\uc2a4\ub85c \ubc14\uc704\ub97c \ud53c\ud558\uba74 \ubcf4\ub108\uc2a4\uac00 \ub4e4\uc5b4\uc635\ub2c8\ub2e4 \u2014";
                }else{
                    k=180;
                    frame=-15;
                    string="\u2014 In [HELL MODE] if you barely avoid,";
                    string2="you can get a bonus score. \u2014";
                }
            }
            if(RockGameHost.stage==2) {
                if(Screen.japanese) {
                    k=renderer.fontSize*23/2;
                    frame=0;
                    string="\u301c \u6d88\u3048\u308b\u5ca9\u306f\u30ad\u30e3\u30e9\u306b\u8fd1\u3065\u304f\u3068\u898b\u3048\u308b\u3088\u3046\u306b\u306a\u308a\u307e\u3059 \u301c";
                }else if(Screen.korean) {
                    k=renderer.fontSize*19/2;
                    frame=0;
                    string="\u2014 \uc0ac\ub77c\uc9c0\ub294 \ubc14\uc704\ub294 \uc8fc\uc778\uacf5\uc5d0 \uadfc\uc811\ud558\uba74 \ub098\ud0c0\ub0a9\ub2c8\ub2e4 \u2014";
                }else{
                    k=202;
                    frame=0;
                    string="\u2014 If you get closer to Vanishing Rocks, become visible. \u2014";
                }
            }
            gameHost.drawText(string,
                    Screen.width/2.0F-k-renderer.fontSize*2/2-renderer.fontSize/4,frame+240,"0",255,255,255,0,0,0,1);
            if(RockGameHost.stage==1&&!Screen.japanese) gameHost.drawText(string2,Screen.width/2.0F-14.0F,frame+260,"0",255,255,255,0,0,0,1);

            renderer.setColor(255,255,255,255);
        }
        renderer.setColor(255,255,0,255);
    }

    /**
     * Advances one step. In play (screenMode 1, run not ended) it moves debris and rocks, scrolls
     * and extends the rope, resolves rock bounces, moves the rideable object and the hero, tests
     * hits and near misses, adds score and runs the zone cycle; riding sparkles, popups, fades,
     * the demo loop and music follow. Rocks and rope move before collisions, the hero's position
     * is final before the hit test, and scrollDelta computed at the end is applied to the world in
     * the next step.
     */
    @Override
    public void update() {
        if(!paused) {
            ringTimer++;

            // In a demo only the start check runs in this branch; the demo motion itself comes
            // further below.
            if(RockGameHost.screenMode == 1&&inDemo[RockGameHost.stage]&& zoneLevel == 0) {

                // A press more than 15 ticks into the demo, once gameHost.ready, starts play: the
                // hero goes back to the start and the demo's rocks and popups are cleared.
                if(gameHost.ready&& RockGameHost.inputPressed && RockGameHost.tickCounter >15) {

                    // Clears only this stage's demo flag; other stages keep theirs.
                    inDemo[RockGameHost.stage]=false;

                    playerX=-Screen.marginX;
                    playerY=60.0F;

                    for(int i=0;i<2;i++){
                        rockBodies[i][0]=0;
                    }
                    for(int i=0;i<BaseGame.length(bonusPopups);i++){
                        bonusPopups[i][0]=0;
                    }
                    // Restarts tickCounter, which the demo, blink and refresh timings read.
                    RockGameHost.tickCounter =0;
                    sound.play(1105);
                }
            } else if(RockGameHost.screenMode == 1&& RockGameHost.endState ==0) {

                // gameHost.refreshHud runs every 150 ticks.
                if(RockGameHost.tickCounter %150==0) gameHost.refreshHud();

                for(int o=0;o<BaseGame.length(particles);o++) {

                    if(particles[o][0]==0)continue;

                    // Debris moves with its speed and the world shift, spins 30 degrees and fades
                    // 10 per update, so it lasts 26 updates, while 0.4 per update of gravity pulls
                    // it down.
                    particles[o][1]+=particles[o][4];
                    particles[o][2]+=particles[o][5]+scrollDelta;
                    particles[o][3]+=30;

                    particles[o][0]-=10;
                    if(particles[o][0]<0)particles[o][0]=0;

                    particles[o][5]+=0.4F;
                }
                // On reaching 0 a new pattern is drawn; in stage 2 the timer is 4, so the pattern
                // changes every 4 updates.
                patternTimer--;
                if(patternTimer==0) {
                    patternIndex=util.randomInt(BaseGame.length(patternTable[0]));
                    patternTimer=util.randomInt(450) +450;
                    if(RockGameHost.stage==2) {
                        patternTimer=4;
                    }
                }

                // A zone can start while a long stage 0 timer runs; the clamp makes stages 1 and 2
                // spawn within 45 and 12 updates.
                if(RockGameHost.stage ==1&&rockSpawnTimer>45)rockSpawnTimer=45;
                if(RockGameHost.stage ==2&&rockSpawnTimer>12)rockSpawnTimer=12;

                rockSpawnTimer--;
                if(rockSpawnTimer<=0) {

                    spawnRocks();

                    // e.g. stage 0 pattern 1 gives 45, which becomes 33 from 5000 points and 22
                    // from 10000; pattern 2 never goes below 10.
                    rockSpawnTimer=(int)patternTable[RockGameHost.stage][patternIndex][4];

                    if(RockGameHost.stage==0){

                        if(gameHost.score>=10000) {
                            rockSpawnTimer=(int)(rockSpawnTimer*0.5F);
                        }
                        else if(gameHost.score>=5000) {
                            rockSpawnTimer=(int)(rockSpawnTimer*0.75F);
                        }

                        if(patternIndex==2&&rockSpawnTimer<10)rockSpawnTimer=10;
                    }
                }

                for(int i=0;i<rockSlots;i++) {

                    if(rockBodies[i][0]==0)continue;

                    // Rock step: x minus its speed, y plus its vertical speed and the world shift,
                    // then gravity.
                    rockBodies[i][1]-=rockBodies[i][3];
                    rockBodies[i][2]+=rockBodies[i][4]+scrollDelta;
                    rockBodies[i][4]+=rockBodies[i][7];

                    // Spin follows speed at 3 degrees per unit each update, wrapped into 0..360.
                    rockBodies[i][9]+=rockBodies[i][3]*3;
                    if(rockBodies[i][9]>360)rockBodies[i][9]-=360;
                    if(rockBodies[i][9]<0)rockBodies[i][9]+=360;

                    // Touch nearness is cleared each update and refilled only when the
                    // standing-hero branch below runs.
                    rockBodies[i][14]=0;
                    // A vanishing rock left of the right limit and below the top edge loses
                    // patternTable column 2 of alpha per update, down to 1; riding sets every
                    // vanishing rock to 255, after which it is solid.
                    if(rockBodies[i][0]<255) {
                        if(rockBodies[i][0]>1&&rockBodies[i][1]<Screen.width+Screen.marginX&&rockBodies[i][2]+rockBodies[i][5]>0) rockBodies[i][0]-=patternTable[RockGameHost.stage][(int)rockBodies[i][10]][2];

                        if(rockBodies[i][0]<1) rockBodies[i][0]=1;

                        if(playerState[5]>0) rockBodies[i][0]=255;
                    }

                    // A rock fully past the left limit or past the right limit frees its slot and
                    // gives back both counts; rocks spawn exactly at these limits, so they are not
                    // freed on the update they appear.
                    if(rockBodies[i][1]+rockBodies[i][5]< -Screen.marginX) {
                        rockBodies[i][0]=0;
                        if(RockGameHost.stage!=2||i!=rockSlots-1){
                            rockCount--;
                            rockCountPerPattern[(int)rockBodies[i][10]]--;
                        }
                    } else if(rockBodies[i][1]>Screen.width+Screen.marginX) {
                        rockBodies[i][0]=0;
                        if(RockGameHost.stage!=2||i!=rockSlots-1){
                            rockCount--;
                            rockCountPerPattern[(int)rockBodies[i][10]]--;
                        }
                    }

                    // Vertical speed turning from upward to not upward marks the top of an arc and
                    // re-arms the near miss test.
                    if(rockBodies[i][12]<0&& rockBodies[i][4]>=0)rockBodies[i][11]=1;
                    rockBodies[i][12]= rockBodies[i][4];
                }

                // While riding, the rope, the style timer and the scroll all stop.
                if(playerState[5]==0) {

                    if(currentSpeed<ropeStyles[ropeStyle][0]) currentSpeed+=0.01f;
                    if(currentSpeed>ropeStyles[ropeStyle][0]) currentSpeed-=0.01f;

                    ropeStyleTimer--;
                    if(ropeStyleTimer==0) {
                        ropeStyle=util.randomInt(BaseGame.length(ropeStyles));
                        ropeStyleTimer=util.randomInt(450) +450;
                    }

                    for(int i=0;i<ropeSegmentCount;i++) {

                        if(ropeSegments[i][0]==0)continue;

                        ropeSegments[i][1]-=currentSpeed;
                        ropeSegments[i][3]-=currentSpeed;

                        // A segment more than 120 px past the left limit becomes inactive; its
                        // slot is reused when ropeHead comes round.
                        if(ropeSegments[i][3]< -Screen.marginX-120.0F)ropeSegments[i][0]=0;

                        ropeSegments[i][2]+=scrollDelta;
                        ropeSegments[i][4]+=scrollDelta;
                    }

                    ropeScrollDistance -= currentSpeed;
                }

                if(ropeScrollDistance<600)scrollRope();

                for(int i=0;i<rockSlots;i++) {

                    if(rockBodies[i][0]==0) continue;

                    for(int j=0;j<ropeSegmentCount;j++) {

                        if(ropeSegments[j][0]==0) continue;

                        collidedFlag =false;

                        // Only segments whose x range the rock's box overlaps go to reflectRock.
                        if(rockBodies[i][1]<=ropeSegments[j][3]&&rockBodies[i][1]+rockBodies[i][5]>ropeSegments[j][1]) {
                            reflectRock(i,j,
                                    rockBodies[i][1]+rockBodies[i][5]/2,
                                    rockBodies[i][2]+rockBodies[i][5]/2,
                                    rockBodies[i][5]/2,
                                    ropeSegments[j][1],
                                    ropeSegments[j][2],
                                    ropeSegments[j][3],
                                    ropeSegments[j][4]);
                        }

                        // Fallback when reflectRock found nothing: if the rock's centre x is over
                        // the segment and its bottom is below the rope line there, it is set on
                        // the line and bounced. The line height at x is end y + (start y - end y)
                        // * (end x - x) / (end x - start x).
                        if(!collidedFlag&&
                                rockBodies[i][1]+rockBodies[i][5]/2<=ropeSegments[j][3]
                                &&rockBodies[i][1]+rockBodies[i][5]/2>ropeSegments[j][1]
                                &&rockBodies[i][2]> -rockBodies[i][5] +ropeSegments[j][4]+(ropeSegments[j][2]-ropeSegments[j][4])
                                *((ropeSegments[j][3]-rockBodies[i][1]-rockBodies[i][5]/2)
                                /(ropeSegments[j][3]-ropeSegments[j][1]))) {

                            rockBodies[i][2]= -rockBodies[i][5]+ropeSegments[j][4]+(ropeSegments[j][2]-ropeSegments[j][4])*((ropeSegments[j][3]-rockBodies[i][1]-rockBodies[i][5]/2)/(ropeSegments[j][3]-ropeSegments[j][1]));
                            bounceRock(i,j);
                        }
                    }
                }

                // Bounce sound timers advance once per update, after all bounces.
                for(int o=0;o<BaseGame.length(boundSoundTimers);o++)boundSoundTimers[o]++;

                for(int i=0;i<BaseGame.length(creditRocks);i++) {

                    if(creditRocks[i][0]==0) continue;

                    for(int j=0;j<ropeSegmentCount;j++) {

                        if(ropeSegments[j][0]==0) continue;

                        // Credit rocks get only the line test, using columns 5 and 6 as their
                        // size.
                        if(creditRocks[i][1]+creditRocks[i][5]/2<=ropeSegments[j][3]
                                &&creditRocks[i][1]+creditRocks[i][5]/2>ropeSegments[j][1]
                                &&creditRocks[i][2]> -creditRocks[i][6] +ropeSegments[j][4]+(ropeSegments[j][2]-ropeSegments[j][4])*((ropeSegments[j][3]-creditRocks[i][1]-creditRocks[i][6]/2)/(ropeSegments[j][3]-ropeSegments[j][1]))) {

                            creditRocks[i][2]= -creditRocks[i][6]+ropeSegments[j][4]+(ropeSegments[j][2]-ropeSegments[j][4])*((ropeSegments[j][3]-creditRocks[i][1]-creditRocks[i][6]/2)/(ropeSegments[j][3]-ropeSegments[j][1]));
                            value=(ropeSegments[j][4]-ropeSegments[j][2])/(ropeSegments[j][3]-ropeSegments[j][1]);
                            creditRocks[i][3]-=creditRocks[i][9]*value;

                            if(value<0)value*=-1;
                            creditRocks[i][4]=-(creditRocks[i][7]*4.0F/5.0F+creditRocks[i][7]*1.0F/5.0F*value);
                        }
                    }
                }

                // Rideable object: counts down while not riding; at 0 it appears 50 px wide with
                // its left edge 50 px beyond the right limit, and while negative it scrolls with
                // the rope.
                if(playerState[5]==0){
                    playerState[0]-=1;
                    if(playerState[0]==0){
                        playerState[3]=50;
                        playerState[1]=Screen.width+Screen.marginX+playerState[3];
                        playerState[2]+=scrollDelta;
                        playerState[4]+=scrollDelta;
                        liftCount++;
                    }
                    if(playerState[0]<0){
                        playerState[1]-=currentSpeed;
                        // Once fully past the left limit, the countdown restarts at 450 to 899.
                        if(playerState[1]+playerState[3]< -Screen.marginX){
                            playerState[0]=util.randomInt(450)+450;
                        }
                        if(RockGameHost.stage==2)playerState[0]=(int)(playerState[0]*0.5F);

                        // The object is fitted onto the segment under its left end: moved left 1
                        // px at a time until its right end is on that segment, and shrunk when its
                        // left end would leave it; both ends then take the rope height.
                        for(int i=0;i<ropeSegmentCount;i++){
                            if(ropeSegments[i][0]==0) continue;
                            if(playerState[1]<ropeSegments[i][3]&&playerState[1]>=ropeSegments[i][1]){

                                while(playerState[1]+playerState[3]>ropeSegments[i][3]){
                                    playerState[1]-=1;
                                    if(playerState[1]<ropeSegments[i][1]){
                                        playerState[1]=ropeSegments[i][1];
                                        playerState[3]-=1;
                                    }
                                }

                                playerState[2]=ropeSegments[i][4]+(ropeSegments[i][2]-ropeSegments[i][4])*((ropeSegments[i][3]-playerState[1])/(ropeSegments[i][3]-ropeSegments[i][1]));
                                playerState[4]=ropeSegments[i][4]+(ropeSegments[i][2]-ropeSegments[i][4])*((ropeSegments[i][3]-(playerState[1]+playerState[3]))/(ropeSegments[i][3]-ropeSegments[i][1]));
                                break;
                            }
                        }
                    }
                }
                windSpeed=0;

                if(isFalling) {
                    // Falling arc: 6 px right per update and a vertical step starting at -8 that
                    // grows by 1, so the hero rises for 8 updates and then drops. fallAngle turns
                    // the sprite by 0.9 rad per update.
                    playerX+=6;
                    playerY+=fallSpeed;
                    fallSpeed+=1;
                    fallAngle-=0.9F;
                    // The landing test uses the hero's centre: it lands when the centre is over a
                    // segment and below the rope line minus 10 px, measured 5 px further right.
                    k=(int)(playerX+playerWidth/2);
                    frame=(int)(playerY+playerHeight/2);
                    for(int i=0;i<ropeSegmentCount;i++){
                        if(ropeSegments[i][0]==0)continue;
                        if(k<=ropeSegments[i][3]&&k>ropeSegments[i][1]
                                &&frame>ropeSegments[i][4]-10.0F+(ropeSegments[i][2]-ropeSegments[i][4])*((ropeSegments[i][3]-k-5.0F)/(ropeSegments[i][3]-ropeSegments[i][1]))){
                            isFalling=false;
                        }
                    }
                }
                if(!isFalling) {
                    // Jump: each step places the hero 8 px further from the object's centre; for a
                    // right jump the first step (4 left) gives (5 - 4 + 2) * 8 = 24 px and the
                    // last 56 px, and a left jump mirrors this.
                    if(playerState[6]>0) {
                        playerState[6]-=1;
                        playerX=playerState[1]+playerState[3]/2-playerWidth/2+(BaseGame.length(jumpFrames)-playerState[6]+2)*8;
                    }
                    else if(playerState[6]<0) {
                        playerState[6]+=1;
                        playerX=playerState[1]+playerState[3]/2-playerWidth/2-(BaseGame.length(jumpFrames)+playerState[6]+2)*8;
                    }
                    else if(gameHost.ready) {
                        k=(int)gameHost.touchX;
                        frame=(int)gameHost.touchY;
                        // touchCount 1 resets the reference to the current x, so such an update
                        // moves the hero by less than 1 px.
                        if(gameHost.touchCount==1) lastTouchX=k;
                        // Drag movement is the change in touch x since the last update. It applies
                        // only when touchCount rose and is limited to 30 px per update.
                        if(gameHost.touchCount>lastTouchState) playerOffsetX=gameHost.touchX-lastTouchX;
                        else playerOffsetX=0;
                        if(playerOffsetX>30) playerOffsetX=30;
                        if(playerOffsetX<-30) playerOffsetX=-30;
                        lastTouchState =gameHost.touchCount;

                        // Walking applies the drag only when not riding.
                        if(playerState[5]==0) playerX+=playerOffsetX;

                        // In ride state 1 a drag over 5 px either way jumps off in that direction.
                        if(playerState[5]==1) {
                            if(playerOffsetX>5) {
                                playerState[5]=0;
                                playerState[6]=BaseGame.length(jumpFrames);
                            }
                            if(playerOffsetX<-5) {
                                playerState[5]=0;
                                playerState[6]=-BaseGame.length(jumpFrames);
                            }
                        }

                        for(int i=0;i<ropeSegmentCount;i++) {
                            if(ropeSegments[i][0]==0)continue;
                            if(k<=ropeSegments[i][3]&&k>=ropeSegments[i][1]) {
                                // Rope height under the touch x, raised by the hero height, stands
                                // in for the touch point's y in the nearness below; if no active
                                // segment covers the touch x, value keeps what it held.
                                value=-playerHeight+ropeSegments[i][4]+(ropeSegments[i][2]-ropeSegments[i][4])*((ropeSegments[i][3]-k)/(ropeSegments[i][3]-ropeSegments[i][1]));
                            }
                        }

                        // nearness of each rock to the touch point, used for the fade-in of vanishing rocks
                        for(int i=0;i<rockSlots;i++) {

                            if(rockBodies[i][0]==0)continue;

                            m=(int)(rockBodies[i][1]+rockBodies[i][5]/2);
                            n=(int)(rockBodies[i][2]+rockBodies[i][5]/2);
                            temp =(int)(BaseGame.abs(rockBodies[i][3])+BaseGame.abs(rockBodies[i][4]));
                            float distance=BaseGame.sqrt((k-m)*(k-m)+(value-n)*(value-n))-playerRadius;
                            // e.g. size 40, speeds summing 7, centres 100 px apart: 97 - 20 - 7 =
                            // 70, so the nearness is 32.
                            rockBodies[i][14]=102-(distance-rockBodies[i][5]/2-temp);

                            if(rockBodies[i][14]<0)rockBodies[i][14]=0;
                        }
                        lastTouchX=k;
                    }
                    if(playerState[5]>=1){
                        // A press and then a release (jumpOffTap 1, then 2 in onTouchUp) jump
                        // off toward the side of the last touch x.
                        if(RockGameHost.inputPressed&&jumpOffTap ==0) jumpOffTap =1;
                        // Jump toward the side of the last touch: at or right of playerX goes
                        // right.
                        if(jumpOffTap ==2 && lastTouchX >= playerX) {
                            playerState[5]=0;
                            playerState[6]=BaseGame.length(jumpFrames);
                        }
                        if(jumpOffTap ==2 && lastTouchX < playerX) {
                            playerState[5]=0;
                            playerState[6]=-BaseGame.length(jumpFrames);
                        }
                    }
                    if(playerState[5]==0) {
                        jumpOffTap =0;
                    }
                }

                // A ridden object carrying the hero to x below 0 forces a jump to the right.
                if(playerState[5]>0&&playerX<0) {
                    playerState[5]=0;
                    playerState[6]=BaseGame.length(jumpFrames);
                }
                else if(playerWidth/2+playerX>playerState[1]&&playerX+playerWidth/2<playerState[1]+playerState[3]&&playerState[1]+playerState[3]>playerWidth/2&&playerState[6]==0
                        &&playerState[5]==0) {
                    // Boarding needs the hero's centre inside the object's span, no jump in
                    // progress and no current ride. touchCount 1 gives state 1, where a drag can
                    // jump off at once; any other value gives state 2, which onTouchMove turns
                    // into 1.
                    if(gameHost.touchCount==1) {
                        playerState[5]=1;
                    }else{
                        playerState[5]=2;
                    }
                    sound.play(31);
                }

                // Screen clamp: up to half the hero may leave at the left, none at the right.
                playerX+=windSpeed;
                if(playerX+playerWidth/2< Screen.left) playerX= Screen.left-playerWidth/2;
                if(playerX+playerWidth> Screen.right) playerX= Screen.right-playerWidth;

                // While riding, the hero is centred on the object.
                if(playerState[5]>0) playerX=playerState[1]+playerState[3]/2-playerWidth/2;

                if(respawnDelay >0) respawnDelay--;

                // Follows the rope: its height is sampled under the hero's centre and 10 px left
                // of it, each minus the hero height and the current jump lift.
                if(!isFalling) {
                    for(int i=0;i<ropeSegmentCount;i++){
                        if(ropeSegments[i][0]==0)continue;
                        if(playerWidth/2+playerX<=ropeSegments[i][3]&&playerX+playerWidth/2>=ropeSegments[i][1]) {
                            if(playerState[6]!=0) {
                                // Jump lift by steps left: 5 gives jumpFrames[0] = 5 px, 4 gives
                                // 17, 3 gives 18, 2 gives 14, 1 gives 10, and 0 none.
                                temp =jumpFrames[(int)(BaseGame.length(jumpFrames)-BaseGame.abs(playerState[6]))];
                            }
                            else temp =0;
                            q=-playerHeight+ropeSegments[i][4]+(ropeSegments[i][2]-ropeSegments[i][4])*((ropeSegments[i][3]-(playerX+playerWidth/2))/(ropeSegments[i][3]-ropeSegments[i][1]))-temp;
                        }
                        if(playerWidth/2+playerX-10.0F<=ropeSegments[i][3]&&playerX+playerWidth/2-10.0F>=ropeSegments[i][1]) {
                            if(playerState[6]!=0) {
                                temp =jumpFrames[(int)(BaseGame.length(jumpFrames)-BaseGame.abs(playerState[6]))];
                            }
                            else temp =0;
                            r=-playerHeight+ropeSegments[i][4]+(ropeSegments[i][2]-ropeSegments[i][4])*((ropeSegments[i][3]-(playerX+playerWidth/2-10.0F))/(ropeSegments[i][3]-ropeSegments[i][1]))-temp;
                        }
                    }
                    // The smaller y, the higher sample, wins, so on a slope the hero sits at the
                    // higher of the two points.
                    if(r<q) playerY=r;
                    else playerY=q;

                    if(playerState[5]>0) {
                        // Riding puts the hero's top 5 px plus half the object's end height
                        // difference below the rope line: ends at 200 and 220 give 15 px.
                        playerY+=playerHeight+5+BaseGame.abs(playerState[2]-playerState[4])/2.0F;
                    }
                }

                // Hit point: (30, 15) px from the hero's top-left.
                k=(int)(playerX+hitOffsetX);
                frame=(int)(playerY+hitOffsetY);

                for(int i=0;i<rockSlots;i++) {

                    if(rockBodies[i][0]==0)continue;

                    m=(int)(rockBodies[i][1]+rockBodies[i][5]/2);
                    n=(int)(rockBodies[i][2]+rockBodies[i][5]/2);
                    if(playerState[5]==0) {
                        // A hit needs no ride, no jump, no post-zone fade and no grace time; a
                        // size 40 rock hits when the centres are under 3 + 20 = 23 px apart.
                        if(playerState[6]==0&& fadeAlpha ==0
                                &&(k-m)*(k-m)+(frame-n)*(frame-n)<(playerRadius+rockBodies[i][5]/2.0f)*(playerRadius+rockBodies[i][5]/2.0f)&&respawnDelay ==0) {

                            lifeCounter--;

                            // Last life: the run ends, a running or pending zone is dropped back
                            // to stage 0 with a new zone target, all rocks turn solid, the overlay
                            // is cleared and the effect sounds stop.
                            if(lifeCounter==0) {

                                activity.gameView.active=false;
                                RockGameHost.endState =1;

                                // A gauge that is not a whole multiple of viewWidth is still
                                // filling or draining.
                                if(zoneTimer!=0||RockGameHost.bonusGauge % (int) Screen.viewWidth !=0) {
                                    if(zoneTimer>0&& fadeAlpha ==0) {
                                        fadeAlpha =255;
                                    }
                                    RockGameHost.bonusGauge =0;
                                    RockGameHost.stage =0;
                                    zoneTimer =0;
                                    zoneLevel =0;
                                    if(zoneIndex <=2) nextZoneScore =gameHost.score+1300+util.randomInt(800);
                                    else {
                                        nextZoneScore=gameHost.score+1000+util.randomInt(2000);
                                        // One time in seven the next target is 10, so the next
                                        // zone is announced as soon as the fade ends.
                                        if(util.randomInt(7)==0)nextZoneScore=10;
                                    }
                                }

                                RockGameHost.hitCentreX =playerX+playerWidth/2;
                                RockGameHost.hitCentreY =playerY+playerHeight/2;

                                for(int i2=0;i2<rockSlots;i2++) {
                                    if(rockBodies[i2][0]>0)rockBodies[i2][0]=255;
                                }
                                fadeValue=0;

                                sound.stop(20);
                                sound.stop(21);
                                sound.stop(22);
                                // Stops ids 0 to 15, covering all bounce sounds, and the bonus ids
                                // 50 to 54.
                                for(int i2=0;i2<soundCount*3+1;i2++)sound.stop(i2);
                                for(int i2=50;i2<55;i2++)sound.stop(i2);

                                // Leaves the rock loop, so no near miss or nearness is computed
                                // for the rest of this update.
                                break;
                            }

                            // Otherwise 60 updates of grace; the loop also stops at the first hit.
                            respawnDelay =60;
                            sound.play(1102);
                            break;
                        }

                        // Near miss: within the hit radius plus nearMissRadius, 3 + 20 + 15 = 38 px
                        // for size 40 in stage 1, once per arming of [11]. The bonus is 100 for
                        // the first in a combo, 110 for the second and so on, and it pays only
                        // when zoneLevel is 0.
                        if(playerState[6]==0&&(k-m)*(k-m)+(frame-n)*(frame-n)<(playerRadius+rockBodies[i][5]/2.0f+nearMissRadius)*(playerRadius+rockBodies[i][5]/2.0f+nearMissRadius)
                                &&rockBodies[i][11]==1) {
                            rockBodies[i][11]=0;
                            comboTimer =30;
                            bonusCombo++;
                            if(zoneLevel==0) {
                                if(RockGameHost.stage==1) {
                                    addBonusScore(bonusCombo*10+90);
                                }
                                if(RockGameHost.stage==2) {
                                    addBonusScore(bonusCombo*10+90);
                                }
                            }
                        }
                    }

                    // Nearness to the hit point, by the same formula as the touch nearness; it
                    // feeds the vanishing rock alpha.
                    temp =(int)(BaseGame.abs(rockBodies[i][3])+BaseGame.abs(rockBodies[i][4]));
                    float distance=BaseGame.sqrt((k-m)*(k-m)+(frame-n)*(frame-n))-playerRadius;
                    rockBodies[i][13]=102-(distance-rockBodies[i][5]/2-temp);
                    if(rockBodies[i][13]<0) rockBodies[i][13]=0;
                }

                if(playerState[5]==0) {
                    k=(int)(playerX+hitOffsetX);
                    frame=(int)(playerY+hitOffsetY);
                    for(int i=0;i<BaseGame.length(creditRocks);i++){
                        if(creditRocks[i][0]==0)continue;
                        m=(int)(creditRocks[i][1]+creditRocks[i][5]/2);
                        n=(int)(creditRocks[i][2]+creditRocks[i][6]/2);

                        // Touching a credit rock frees it.
                        if((k-m)*(k-m)+(frame-n)*(frame-n)<(playerRadius+creditRocks[i][6]/2.0f)*(playerRadius+creditRocks[i][6]/2.0f)) {
                            creditRocks[i][0]=0;
                            creditCount--;
                        }
                    }
                }

                // While GameView.scoreBoost is set, 50 more points each update, even while riding.
                if(GameView.scoreBoost) gameHost.score+=50;

                if(playerState[5]==0) {
                    temp =1;
                    if(zoneTimer>0) {
                        temp =zoneIndex +1;
                        if(temp >5)temp =5;
                    }

                    // Score per update is ropeStyles[][6] times 1, or times zoneIndex + 1 up to 5
                    // inside a zone: 3 normally and at most 15.
                    gameHost.score+=ropeStyles[ropeStyle][6]*temp;

                    // The cap keeps the int score far below 2^31 - 1, given at most 65 points per
                    // update.
                    if(gameHost.score>2000000000)gameHost.score=2000000000;
                }

                if(RockGameHost.screenMode == 1&& RockGameHost.endState ==0) {

                    // A new zone starts only from stage 0 with no zone or fade running: zones 1
                    // and 2 are level 1, later ones level 2, and a level 2 zone can start the
                    // music change.
                    if(RockGameHost.stage==0&&zoneTimer==0&& fadeAlpha ==0&&gameHost.score>nextZoneScore) {
                        zoneIndex++;
                        if(zoneIndex <=2) zoneLevel =1;
                        else {
                            zoneLevel =2;
                            if(bgmState ==0) {
                                bgmState =1;
                                bgmFadeDelay =120;
                            }
                        }
                        // 120 updates of announcement, then the zone starts.
                        zoneTimer =-120;
                        gaugeStep = zoneLevel *15;
                        sound.play(20);
                    }
                    if(zoneTimer<0) {
                        zoneTimer++;
                        if(zoneTimer==0&&(zoneLevel ==1||zoneLevel ==2)) {
                            RockGameHost.stage = zoneLevel;
                            // Lengths: 450, then 210, then (randomInt(16) + 8) * 30, from 240 to
                            // 690 updates.
                            if(zoneIndex ==1) zoneTimer =450;
                            else if(zoneIndex ==2) zoneTimer =210;
                            else zoneTimer =(util.randomInt(16)+8)*30;

                            if(RockGameHost.stage ==1) {
                                // Stage 1 uses pattern 2 or 3; stage 2 redraws its pattern every 4
                                // updates.
                                patternIndex =util.randomInt(2)+2;
                                patternTimer =util.randomInt(450)+450;
                            }
                            if(RockGameHost.stage ==2) {
                                patternTimer =4;
                            }

                            sound.play(21);
                        }
                    }

                    if(zoneLevel ==1&& RockGameHost.stage ==1|| zoneLevel ==2&& RockGameHost.stage ==2) {

                        // The gauge fills by gaugeStep up to zoneLevel * viewWidth: with viewWidth
                        // 480 at level 1 that takes 32 updates.
                        if(RockGameHost.bonusGauge<Screen.viewWidth * zoneLevel ) RockGameHost.bonusGauge +=gaugeStep;

                        if(RockGameHost.bonusGauge >zoneLevel * Screen.viewWidth ) RockGameHost.bonusGauge =(int)(Screen.viewWidth * zoneLevel);
                    }

                    // When the zone ends: back to stage 0, a 255 fade starts and the next target
                    // is set 1300 to 2099 points on after the first two zones, or 1000 to 2999
                    // after later ones.
                    if(zoneTimer>0) {

                        zoneTimer --;

                        if(zoneTimer==0) {

                            zoneLevel =0;
                            RockGameHost.stage =0;
                            fadeAlpha =255;

                            if(zoneIndex <=2) nextZoneScore =gameHost.score+1300+util.randomInt(800);
                            else {
                                nextZoneScore=gameHost.score+1000+util.randomInt(2000);
                                if(util.randomInt(7)==0)nextZoneScore=10;
                            }
                            sound.play(22);
                        }
                    }
                    if(RockGameHost.stage==0&& zoneLevel ==0) {

                        // Outside zones the gauge drains by the last gaugeStep down to 0.
                        if(RockGameHost.bonusGauge>0) RockGameHost.bonusGauge -=gaugeStep;

                        if(RockGameHost.bonusGauge<0) RockGameHost.bonusGauge =0;

                        // 255 minus 4 per update goes below 0 after 64 updates, when all rocks are
                        // removed at once.
                        if(fadeAlpha >0) fadeAlpha-=4;

                        if(fadeAlpha<0){

                            fadeAlpha =0;

                            for(int i=0;i<rockSlots;i++) {
                                rockBodies[i][0]=0;
                            }
                            for(int i=0;i<BaseGame.length(patternTable[0]);i++) {
                                rockCountPerPattern[i]=0;
                            }

                            rockCount=0;
                        }
                    }
                }

                // The vertical scroll eases the hero toward ((height - 50) / 2 + 30) by a
                // thirtieth of the gap: with height 320 the target is 165, so a hero at 195 shifts
                // everything by -1.
                temp =0;
                if(playerState[5]>0)temp =playerHeight/2+10;
                scrollDelta =((Screen.height - topMargin)/2+30-playerY+temp )/30;
                if(isFalling||playerState[5]!=0)scrollDelta =0;
                playerY+=scrollDelta;
            }

            // Sparkle cycle while riding: at 80 a sparkle appears at 255 alpha near the hero with
            // a new tint; it fades 8 per update while drifting up and sideways, and once it is
            // under 8 the timer drops to 58, so the next one comes 22 updates later.
            if(playerState[5]>0){
                k=80;
                frame=22;
                sparkleTimer++;
                if(sparkleTimer==k){
                    sparkleAlpha=255;
                    while(colorIndex==lastColorIndex){
                        colorIndex=util.randomInt(BaseGame.length(colorPalette));
                    }
                    lastColorIndex=colorIndex;
                    sparkleX=playerX+playerWidth/2-RockGameHost.rectTable[6][50][2]/2/2+15.0F-util.randomInt(31);
                    sparkleY=playerY-20.0F-util.randomInt(16);
                }
                if(sparkleTimer>k&&sparkleAlpha<8){
                    sparkleTimer=k-frame;
                }else{
                    sparkleAlpha -=8;
                    if(sparkleAlpha<0)sparkleAlpha=0;
                    sparklePhase+=0.3;
                    sparkleX+=BaseGame.wave(sparklePhase)*1.1f;
                    sparkleY-=0.8f;
                }
            }else{
                sparkleAlpha =0;
                sparkleTimer=0;
            }

            // The overlay fades in 8 per update in stage 2 and out elsewhere, only in screenMode
            // 1; the clamp keeps 0..255.
            if(RockGameHost.screenMode == 1){

                if(RockGameHost.stage ==2) {
                    if(fadeValue <255) {
                        fadeValue +=8;
                    }
                }
                if(RockGameHost.stage !=2) {
                    if(fadeValue >0) {
                        fadeValue-=8;
                    }
                }
            }
            if(fadeValue >255)fadeValue =255;
            if(fadeValue <0)fadeValue=0;

            if(RockGameHost.screenMode == 1||RockGameHost.screenMode == 2||RockGameHost.screenMode == 3) {

                k=0;
                // Counts free popups; when all four are free, popupHead restarts at 0.
                for(int i=0;i<BaseGame.length(bonusPopups);i++){
                    if(bonusPopups[i][0]==0){
                        k++;
                        if(k==BaseGame.length(bonusPopups))popupHead =0;
                    }else{
                        if(bonusPopups[i][0]>0) bonusPopups[i][0]--;
                        // Target x leaves room for the digits plus one glyph from the right edge,
                        // e.g. 100 needs 4 glyph widths.
                        frame=("" + bonusPopups[i][1]).length()+1;
                        frame=(int)(Screen.width+Screen.marginX-1.0F-frame*RockGameHost.rectTable[6][12][2]/2);
                        if(bonusPopups[i][2]>frame){
                            // Halves the gap each update; from 60 px the gaps go 30, 15, 8, 4, 2,
                            // 1, and the snap closes the last px, which integer halving alone
                            // never would.
                            bonusPopups[i][2]-=(bonusPopups[i][2]-frame)/2;
                            if(bonusPopups[i][2]==frame+1)bonusPopups[i][2]=frame;
                        }
                    }
                }
                if(comboTimer >0)comboTimer--;
                else bonusCombo=0;
            }

            // Demo loop shown before play, using only rock slots 0 and 1. inDemo stays
            // true here, so addBonusScore shows popups without adding score.
            if(RockGameHost.screenMode == 1&&inDemo[RockGameHost.stage]&& zoneLevel == 0) {

                // The demo hero stands on y 180 in stage 0 and on the line at 200 otherwise.
                if(RockGameHost.stage==0) playerY=180-playerHeight;
                else playerY=200-playerHeight;

                if(RockGameHost.stage==0){

                    // With demoCycle 132 the half cycle is 66: the hero heads to x 120 for the
                    // first half and to 360 for the second, at 8 px per update, and a rock drops
                    // at each half boundary.
                    if(RockGameHost.tickCounter %demoCycle <demoCycle/2) {
                        k=120;
                    }else{
                        k=360;
                    }

                    if(demoX<k)demoX+=8;
                    if(demoX>k)demoX-=8;
                    playerX=demoX-playerWidth/2;

                    // A rock of size 100 drops in slot 0 at the start of the cycle, centred at x
                    // 120, and in slot 1 at the half, centred at 360, with its top at -250.
                    if(RockGameHost.tickCounter %demoCycle==0||RockGameHost.tickCounter %demoCycle==demoCycle/2) {
                        temp =RockGameHost.tickCounter %demoCycle/(demoCycle/2);
                        rockBodies[temp][0]=255;
                        rockBodies[temp][5] = 100;
                        rockBodies[temp][1]=temp*240 +120-rockBodies[temp][5]/2;
                        rockBodies[temp][2] = -150- rockBodies[temp][5];
                        rockBodies[temp][4]=0;
                    }

                    // Demo fall with 0.1 gravity: after 66 updates a rock has fallen 0.05 * 66 *
                    // 65 = 214.5 px.
                    for(int i=0;i<2;i++) {
                        rockBodies[i][2] += rockBodies[i][4];
                        rockBodies[i][4] +=0.1f;
                        rockBodies[i][9] +=-3;
                        if(rockBodies[i][9]<0)rockBodies[i][9] +=360;
                    }
                }

                if(RockGameHost.stage==1){

                    // Stage 1 demo: size 100 rocks from the top, slot 0 at x width + 2 and slot 1
                    // 140 px further left, moving left 3.2 px per update and armed for a near
                    // miss.
                    if(RockGameHost.tickCounter %demoCycle==0||RockGameHost.tickCounter %demoCycle==demoCycle/2) {
                        temp =RockGameHost.tickCounter %demoCycle/(demoCycle/2);
                        rockBodies[temp][0]=255;
                        rockBodies[temp][5] = 100;
                        rockBodies[temp][1]=Screen.width+2.0F-temp*140;
                        rockBodies[temp][2] = -rockBodies[temp][5];
                        rockBodies[temp][3]=-3.2f;
                        rockBodies[temp][4]=0;
                        rockBodies[temp][11]=1;
                    }

                    for(int i=0;i<2;i++) {
                        rockBodies[i][1] += rockBodies[i][3];
                        rockBodies[i][2] += rockBodies[i][4];
                        rockBodies[i][4] +=0.1f;
                        rockBodies[i][9] +=3;
                        if(rockBodies[i][9]>360)rockBodies[i][9] -=360;
                    }
                    // Bonus popups of 100 at steps 64 and 118 of the 120 cycle; inDemo keeps the
                    // score unchanged.
                    if(RockGameHost.tickCounter %demoCycle==demoCycle/2+4||RockGameHost.tickCounter %demoCycle==demoCycle-2)addBonusScore(100);
                }
                if(RockGameHost.stage==2){
                    if(RockGameHost.tickCounter %demoCycle==0||RockGameHost.tickCounter %demoCycle==demoCycle/2) {
                        temp =RockGameHost.tickCounter %demoCycle/(demoCycle/2);

                        // Stage 2 demo: size 80 vanishing rocks from the right edge, moving left
                        // 2.7 px per update.
                        rockBodies[temp][0]=254;
                        rockBodies[temp][5] = 80;
                        rockBodies[temp][1]=Screen.width;
                        rockBodies[temp][2] = -rockBodies[temp][5];
                        rockBodies[temp][3]=-2.7f;
                        rockBodies[temp][4]=0;
                        rockBodies[temp][11]=1;
                    }

                    for(int i=0;i<2;i++) {
                        // Fades 4 per update, from 254 to the floor 1 in 64 updates.
                        rockBodies[i][0] -=4;
                        if( rockBodies[i][0]<1)rockBodies[i][0]=1;
                        rockBodies[i][1] += rockBodies[i][3];
                        rockBodies[i][2] += rockBodies[i][4];
                        rockBodies[i][4] +=0.06f;
                        rockBodies[i][9] +=3;
                        if(rockBodies[i][9]>360)rockBodies[i][9] -=360;
                        // Bounces off the line at 200 with speed -3 and fades back in fully.
                        if(rockBodies[i][2]+rockBodies[i][5]>=200) {
                            rockBodies[i][2]=200-rockBodies[i][5];
                            rockBodies[i][4]=-3;
                            rockBodies[i][0]=254;
                        }
                        k=(int)(playerX+hitOffsetX);
                        frame=(int)(playerY+hitOffsetY);
                        m=(int)(rockBodies[i][1]+rockBodies[i][5]/2);
                        n=(int)(rockBodies[i][2]+rockBodies[i][5]/2);
                        float distance=BaseGame.sqrt((k-m)*(k-m)+(frame-n)*(frame-n))-playerRadius;
                        // Nearness with a fixed 10 in place of the rock's speed.
                        rockBodies[i][13]=102-(distance-rockBodies[i][5]/2-10.0F);
                        if(rockBodies[i][13]<0) rockBodies[i][13]=0;
                    }
                }
            }
        }
        // Music change: the volume drops 1 per update to 0 during the 120 update delay, then the
        // second track loads and rises 1 per update to 100, ending in state 3.
        if(RockGameHost.screenMode == 1) {
            if(bgmState==1) {
                if(bgmVolume >0) {
                    bgmVolume--;
                }
                if(bgmVolume <0)bgmVolume =0;
                if(bgmFadeDelay >0) {
                    bgmFadeDelay--;
                }
                else {
                    bgmState =2;
                    sound.loadMusic("bgm_023",1000);
                    sound.play(1000);
                }
            }
            else if(bgmState==2) {
                if(bgmVolume <100) {
                    bgmVolume++;
                }else{
                    bgmState=3;
                }
                if(bgmVolume >100)bgmVolume =100;
            }
        }

        // The volume goes out every update except in screenMode 2 or 3 or while restoring a state.
        if(RockGameHost.screenMode != 2&&RockGameHost.screenMode != 3&&!RockGameHost.restoreState) sound.setVolume(bgmVolume,1000);
    }

    /**
     * Shares a text with one score: mode 0 gameHost.hiScore, 1 hellScore, 2 superHellScore; the
     * language flags pick the wording and any other mode shares nothing.
     */
    @Override
    public void share(int mode) {
        if (Screen.japanese) {
            if (mode == 0) {
                util.shareText("\u3088\u3051\u3066\u3047\u3047\u3047\u3047\uff01\u30d2\u30fc\u30ed\u30fc\n[\uff8a\uff72\uff7d\uff7a\uff71 "
                        + gameHost.hiScore
                        + "\u70b9]\n\n\u3072\u305f\u3059\u3089\u3088\u3051\u308b\uff01\n\u7121\u6599\u30b2\u30fc\u30e0\uff01iPhone/Android");
            }
            if (mode == 1) {
                util.shareText("\u3088\u3051\u3066\u3047\u3047\u3047\u3047\uff01\u30d2\u30fc\u30ed\u30fc\n[\uff7c\uff9e\uff7a\uff9e\uff78 "
                        + gameHost.hellScore
                        + "\u70b9]\n\n\u5730\u7344\u597d\u304d\u96c6\u307e\u308c\uff5e^o^\uff0f\n\u7121\u6599iPhone/Android\u30b2\u30fc\u30e0\uff01");
            }
            if (mode == 2) {
                util.shareText("\u3088\u3051\u3066\u3047\u3047\u3047\u3047\uff01\u30d2\u30fc\u30ed\u30fc\n[S.\uff7c\uff9e\uff7a\uff9e\uff78 "
                        + gameHost.superHellScore
                        + "\u70b9]\n\n\u907f\u3051\u30b2\u30fc\u30de\u30fc\u3078\u306e\u6311\u6226\u72b6!!\n\u7121\u6599iPhone/Android\u30b2\u30fc\u30e0!");
            }
        } else if (Screen.korean) {
            if (mode == 0) {
                util.shareText("Avoooid!Hero\n[HiScore " + gameHost.hiScore
                        + "\uc810]\n\n\ud53c\ud574\ub77c\uc544\uc544\uc544\uc557!! \uc8fd\ub3c4\ub85d \ud53c\ud558\ub294!\n\ubb34\ub8cc iPhone/Android \uac8c\uc784!");
            }
            if (mode == 1) {
                util.shareText("Avoooid!Hero\n[HELL " + gameHost.hellScore
                        + "\uc810]\n\n\uac8c\uc784 \uace0\uc218\ub4e4 \ubaa8\uc5ec\ub77c\uff5e^o^\uff0f\n\ubb34\ub8cc iPhone/Android \uac8c\uc784!");
            }
            if (mode == 2) {
                util.shareText("Avoooid!Hero\n[S.HELL " + gameHost.superHellScore
                        + "\uc810]\n\n\ud53c\ud558\ub294 \uac8c\uc784\uc744 \uc0ac\ub791\ud558\ub294 \uac8c\uc774\uba38\ub4e4\uc5d0\uac8c \ubcf4\ub0b4\ub294 \ub3c4\uc804\uc7a5!!\n\ubb34\ub8cc iPhone/Android \uac8c\uc784!");
            }
        } else {
            if (mode == 0) {
                util.shareText("Avoooid!Hero\n[HiScore " + gameHost.hiScore + "pts]\n\nAvoid and avoid!!\nFreeGame!iPhone/Android");
            }
            if (mode == 1) {
                util.shareText("Avoooid!Hero\n[HELL " + gameHost.hellScore + "pts]\n\nGet together, HELL lovers!!\nFreeGame!iPhone/Android");
            }
            if (mode == 2) {
                util.shareText("Avoooid!Hero\n[S.HELL " + gameHost.superHellScore + "pts]\n\nTher challenge to Gamers!!\nFreeGame!iPhone/Android");
            }
        }
    }
}
