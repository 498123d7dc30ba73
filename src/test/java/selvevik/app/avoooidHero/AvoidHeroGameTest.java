/*
 * Checks AvoidHeroGame's play through the Player harness: the title and a whole run by taps and
 * frames, then the rock, rope, bonus, zone and boarding rules by setting fields and calling
 * spawnRocks, reflectRock or single updates directly. A rock is a float row laid out as
 * Player.putRock shows: index 0 is its alpha, where 0 means a free slot, 1 and 2 are its top-left
 * corner and 5 is its size. Each test begins with launch, and most then call startRun, before any
 * field is touched.
 */
package selvevik.app.avoooidHero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;

import game.core.RockGameHost;
import jp.selvevik_globalClass.Screen;
import org.junit.Test;

public class AvoidHeroGameTest extends Player {

    @Test
    public void startsOnTheTitle() {
        launch();
        assertEquals(0, RockGameHost.screenMode);
        Bitmap shown = shown();
        // The START button's box, blue, under the title art's grey.
        int start = shown.getPixel((int) ((30 + Screen.marginX) * Screen.scale), (int) (270 * Screen.scale));
        assertTrue(Color.blue(start) > 100 && Color.red(start) < 100);
        assertEquals(Color.rgb(128, 128, 128), shown.getPixel((int) ((100 + Screen.marginX) * Screen.scale), (int) (100 * Screen.scale)));
    }

    @Test
    public void normalRun() {
        launch();
        tapButton(0);
        // Twenty frames let the START tap lead into the mode's demo.
        frames(20);
        assertEquals(1, RockGameHost.screenMode);
        assertEquals(0, RockGameHost.stage);
        assertTrue("the demo plays first", game.inDemo[0]);
        tap(200, 200);
        assertFalse("a tap starts play", game.inDemo[0]);
        // A far-off spawn timer keeps rocks away while the hero falls onto the rope during the 30
        // frames.
        game.rockSpawnTimer = 100000;
        frames(30);
        assertFalse("the hero landed on the rope", game.isFalling);

        float x = game.playerX;
        int score = host.score;
        // A press, four moves of 10 px a frame and a release at 240 drag 40 px, and the hero
        // follows one for one within 1 px.
        touch(MotionEvent.ACTION_DOWN, 200, 200);
        frames(2);
        for (int i = 1; i <= 4; i++) {
            touch(MotionEvent.ACTION_MOVE, 200 + i * 10, 200);
            frames(1);
        }
        touch(MotionEvent.ACTION_UP, 240, 200);
        frames(2);
        assertEquals(x + 40, game.playerX, 1);
        assertTrue(host.score > score);

        hitHero();
        // endState 1 marks the hit and the view stops at once; the 50 frames after it let the run
        // reach the result screen, mode 3.
        assertEquals(1, RockGameHost.endState);
        assertFalse(activity.gameView.active);
        frames(50);
        assertEquals(3, RockGameHost.screenMode);
    }

    @Test
    public void spawningStopsAtEachCap() {
        launch();
        startRun(0);
        game.patternIndex = 0;
        // 12 is pattern 0's cap, so at 12 spawnRocks adds nothing, and from 11 it adds one rock
        // and brings the pattern up to the cap.
        game.rockCountPerPattern[0] = 12;
        game.spawnRocks();
        assertEquals("pattern 0 holds at most 12 rocks", 0, game.rockCount);
        game.rockCountPerPattern[0] = 11;
        game.spawnRocks();
        assertEquals(1, game.rockCount);
        assertEquals(12, game.rockCountPerPattern[0]);
        // A new rock starts fully opaque, at alpha 255, and 40 wide.
        assertEquals(255, game.rockBodies[0][0], 0);
        assertEquals(40, game.rockBodies[0][5], 0);

        game.rockCountPerPattern[0] = 0;
        // Each of these three calls meets one blocking rule alone: first a fade in progress, then
        // no free slot, then stage 2's cap of 25 rocks. Pattern 0's count stays 0 throughout, so
        // its cap plays no part.
        game.fadeAlpha = 255;
        game.spawnRocks();
        assertEquals("none while a zone fades out", 1, game.rockCount);
        game.fadeAlpha = 0;
        game.rockCount = game.rockSlots;
        game.spawnRocks();
        assertEquals("none when every slot is taken", game.rockSlots, game.rockCount);
        RockGameHost.stage = 2;
        game.rockCount = 25;
        game.spawnRocks();
        assertEquals("stage 2 holds at most 25", 25, game.rockCount);
    }

    @Test
    public void rocksBounceOffTheRope() {
        launch();
        startRun(0);
        // A flat segment at y 200 from x 100 to 200.
        game.ropeSegments[0] = new float[] {1, 100, 200, 200, 200};
        // With its centre at 150, 190 and radius 20, the rock reaches y 210, which is 10 past the
        // line; slot 4 gets a downward speed.
        putRock(0, 150, 190, 40);
        game.rockBodies[0][4] = 5;
        // After the slot and segment indices come the rock's centre and radius, then the segment's
        // two end points.
        game.reflectRock(0, 0, 150, 190, 20, 100, 200, 200, 200);
        assertEquals("the rock sits on the line", 180, game.rockBodies[0][2] + 20, 0.01);
        // The rebound does not use the incoming 5: putRock's index 6 is 8, and 8 × 4/5 = 6.4,
        // negative because it points upward.
        assertEquals("it rebounds at four fifths of its bounce speed", -6.4F, game.rockBodies[0][4], 0.01);
        assertTrue(game.collidedFlag);

        // Past the segment's end, it is pushed out of the end point.
        putRock(1, 210, 195, 40);
        game.collidedFlag = false;
        game.reflectRock(1, 0, 210, 195, 20, 100, 200, 200, 200);
        // The centre at 210, 195 lay sqrt(10² + 5²) ≈ 11.2 from the end point 200, 200; afterwards
        // it lies exactly one radius, 20, away.
        float dx = game.rockBodies[1][1] + 20 - 200, dy = game.rockBodies[1][2] + 20 - 200;
        assertEquals(20, Math.sqrt(dx * dx + dy * dy), 0.01);

        // Clear of the rope, nothing changes.
        putRock(2, 150, 150, 40);
        game.collidedFlag = false;
        game.reflectRock(2, 0, 150, 150, 20, 100, 200, 200, 200);
        assertFalse(game.collidedFlag);
        assertEquals(130, game.rockBodies[2][2], 0);
    }

    @Test
    public void nearMissPaysInHellModeOnly() {
        launch();
        // 101 is the flag for HELL MODE open and no longer NEW, as RockGameHostTest shows;
        // startRun(1) then enters stage 1.
        host.unlockFlagA = 101;
        startRun(1);
        assertEquals(1, RockGameHost.stage);
        game.rockSpawnTimer = 45;
        // With every rock cleared and respawnDelay at 0, only the rock put below can reach the
        // hero, and a hit would count.
        for (float[] rock : game.rockBodies) rock[0] = 0;
        game.respawnDelay = 0;
        flattenRope();
        updates(1);
        // 30 px beside the hit point: outside the hit radius of 23, inside the bonus radius of 38.
        putRock(0, game.playerX + game.hitOffsetX + 30, game.playerY + game.hitOffsetY, 40);
        int score = host.score;
        updates(1);
        assertEquals(0, RockGameHost.endState);
        // The gain is 100 for the near miss plus the 3 points that each update adds, as each later
        // check adds another 3.
        assertEquals(100 + 3, host.score - score);
        assertEquals(100, game.bonusPopups[0][1]);
        updates(1);
        assertEquals("once per arming", 100 + 6, host.score - score);

        // Setting index 11 back to 1, its value from putRock, re-arms the rock, so zoneLevel 1 is
        // the only thing left to withhold the bonus.
        game.rockBodies[0][11] = 1;
        game.zoneLevel = 1;
        updates(1);
        assertEquals("nothing inside a zone", 100 + 9, host.score - score);
    }

    @Test
    public void zoneStartsAndEnds() {
        launch();
        startRun(0);
        // One point past nextZoneScore starts zone 1 on the next update; zoneTimer then counts up
        // from -119 through a warning while the stage stays 0.
        host.score = game.nextZoneScore + 1;
        updates(1);
        assertEquals(1, game.zoneLevel);
        assertEquals(-119, game.zoneTimer);
        assertEquals("the warning comes first", 0, RockGameHost.stage);
        updates(119);
        assertEquals(1, RockGameHost.stage);
        assertEquals("the first zone lasts 450 updates, one of them run", 449, game.zoneTimer);
        updates(50);
        // Fifty zone updates fill part of the bonus gauge.
        assertTrue(RockGameHost.bonusGauge > 0);

        // zoneTimer at 1 ends the zone on the next update; the rock at 400, 0 is there to be
        // faded.
        game.zoneTimer = 1;
        putRock(0, 400, 0, 40);
        updates(1);
        assertEquals(0, RockGameHost.stage);
        assertEquals(0, game.zoneLevel);
        assertEquals("the rocks fade out by 4 an update", 251, game.fadeAlpha);
        // The next zone lies 1300 to 2100 points on, counted from the score before this update
        // added its 3, hence the 3 taken off the lower bound.
        assertTrue(game.nextZoneScore >= host.score + 1300 - 3 && game.nextZoneScore <= host.score + 2100);
        // 64 more updates would take 251 down by 256, past 0, so the fade must have ended and
        // cleared the rock and the gauge.
        updates(64);
        assertEquals("the fade ends and clears every rock", 0, game.rockBodies[0][0], 0);
        assertEquals(0, game.fadeAlpha);
        assertEquals(0, RockGameHost.bonusGauge);
    }

    @Test
    public void heroBoardsTheObjectAndJumpsOff() {
        launch();
        startRun(0);
        flattenRope();
        // playerState describes the object: 0 is its countdown, 1 its left x, 3 its width, 5 the
        // hero's boarding state and 6 a jump speed.
        float centre = game.playerX + game.playerWidth / 2;
        // The object, 50 wide, under the hero's centre.
        game.playerState[0] = -1;
        // centre - 20 puts the hero's centre 20 px inside the object's left edge, and boarding
        // then centres the hero at left x + 25, half of 50.
        game.playerState[1] = centre - 20;
        game.playerState[3] = 50;
        updates(1);
        assertEquals("boarded without a touch", 2, game.playerState[5], 0);
        assertEquals(game.playerState[1] + 25 - game.playerWidth / 2, game.playerX, 0.01);

        // A drag of more than 5 px jumps off toward its side.
        touch(MotionEvent.ACTION_DOWN, 200, 200);
        // A 20 px move passes the 5 px threshold and sets state 1 during the touch event itself,
        // before any update.
        touch(MotionEvent.ACTION_MOVE, 220, 200);
        assertEquals(1, game.playerState[5], 0);
        updates(1);
        assertEquals(0, game.playerState[5], 0);
        // The jump goes right at 5, the drag's direction, and after five updates its speed is back
        // to 0 with the hero right of the object's centre.
        assertEquals(5, game.playerState[6], 0);
        touch(MotionEvent.ACTION_UP, 220, 200);
        updates(5);
        assertEquals(0, game.playerState[6], 0);
        assertTrue(game.playerX > game.playerState[1] + 25);

        // Back on it, a press and a release jump off toward the last touch.
        game.playerX = game.playerState[1] + 25 - game.playerWidth / 2;
        updates(1);
        assertEquals(2, game.playerState[5], 0);
        // A touch at x 0 lies left of the hero, so the jump goes left at -5.
        touch(MotionEvent.ACTION_DOWN, 0, 200);
        updates(1);
        touch(MotionEvent.ACTION_UP, 0, 200);
        updates(1);
        assertEquals(-5, game.playerState[6], 0);
    }

    @Test
    public void sHellRocksVanish() {
        launch();
        host.unlockFlagB = 101;
        startRun(2);
        assertEquals(2, RockGameHost.stage);
        // Each time the object leaves by the left, its next countdown is halved in stage 2; it
        // must stay whole to reach 0, where the object is placed.
        for (int i = 0; i < 20; i++) {
            game.playerState[0] = -1;
            // With its left x at -1000, the object leaves by the left on this update.
            game.playerState[1] = -1000;
            updates(1);
            assertEquals(0, game.playerState[0] % 1, 0);
        }
        for (float[] rock : game.rockBodies) rock[0] = 0;
        game.rockCount = 0;
        // Clearing the rocks, the count and every pattern count lets spawnRocks fill slot 0 with
        // no cap in the way.
        game.rockCountPerPattern = new int[5];
        game.spawnRocks();
        // A vanishing rock starts at alpha 254 instead of the usual 255.
        assertEquals("every third slot vanishes", 254, game.rockBodies[0][0], 0);
        flattenRope();
        putRock(0, 300, 100, 40);
        game.rockBodies[0][0] = 254;
        updates(1);
        assertEquals("pattern 0 fades by 5 an update", 249, game.rockBodies[0][0], 0);
        updates(60);
        // 249 - 5 × 60 would be negative, but the alpha stops at 1, because 0 would free the slot.
        assertEquals("down to 1, never free", 1, game.rockBodies[0][0], 0);
    }
}
