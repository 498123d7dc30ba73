/*
 * Base for the app's Robolectric tests. launch builds and resumes MainActivity and keeps its game
 * and host, frames advance the main looper's clock so the engine runs, and touch, tap and the
 * button, rope and rock helpers act in the game's 480 by 320 units. Native graphics give shown
 * real pixels. Every helper that reads game or host needs launch first.
 */
package selvevik.app.avoooidHero;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.time.Duration;

import game.core.RockGameHost;
import jp.selvevik_globalClass.Screen;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Starts the app as a user does and touches it in game units. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class Player {
    ActivityController<MainActivity> controller;
    MainActivity activity;
    AvoidHeroGame game;
    RockGameHost host;

    @Before
    public void registerMusic() {
        // Every player opened from a file descriptor is keyed "asset", so this one entry, 1000 ms
        // long and prepared without delay, serves all the music.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("asset"), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Three frames let the engine run before game and host are read.
        frames(3);
        game = (AvoidHeroGame) activity.game;
        host = game.gameHost;
    }

    /** Frames of 33 ms; nearly each runs one update. */
    void frames(int n) {
        // idleFor moves the main looper's clock on by 33 ms per frame and runs whatever falls due
        // in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33L * n));
    }

    /** The frame the view shows. */
    Bitmap shown() {
        // The bitmap matches the view's size, so its pixels are in view units, not game units.
        Bitmap shown = Bitmap.createBitmap(activity.gameView.getWidth(), activity.gameView.getHeight(), Bitmap.Config.ARGB_8888);
        activity.gameView.draw(new Canvas(shown));
        return shown;
    }

    void updates(int n) {
        for (int i = 0; i < n; i++) game.update();
    }

    void touch(int action, float x, float y) {
        // Down time and meta state are 0; x shifts by marginX before scaling, while y only scales.
        activity.gameView.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action,
                (x + Screen.marginX) * Screen.scale, y * Screen.scale, 0));
    }

    void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frames(2);
        touch(MotionEvent.ACTION_UP, x, y);
        frames(2);
    }

    /** Row buttons: START, HELL MODE, S.HELL MODE, SHOP on the title; RETRY, TITLE, SHARE, CONTINUE on the result. */
    void tapButton(int i) {
        // The buttons sit at x 60, 177, 294 and 411, all at y 280.
        tap(60 + i * 117, 280);
    }

    /** A mode's button, its demo, then a tap to play. No rock hits the hero until a test sets
     *  respawnDelay to 0, and none comes in a normal run until a test puts one. */
    void startRun(int mode) {
        tapButton(mode);
        frames(20);
        tap(200, 200);
        // Large values, set after the play tap, keep rocks from hitting the hero or spawning.
        game.respawnDelay = 100000;
        game.rockSpawnTimer = 100000;
        frames(30);
    }

    /** One flat piece of rope under the whole screen, at y 230. */
    void flattenRope() {
        // A segment whose index 0 is 0 is free; the one kept runs from x -100 to 700, past both
        // screen edges.
        for (float[] segment : game.ropeSegments) segment[0] = 0;
        game.ropeSegments[0] = new float[] {1, -100, 230, 700, 230};
        game.ropeScrollDistance = 700;
    }

    /** The only rock, still, on the hero's hit point, over a flat rope that cannot bounce it away. */
    void hitHero() {
        for (float[] rock : game.rockBodies) rock[0] = 0;
        // respawnDelay 0 lets the hit count; two frames pass on the new rope before the rock is
        // placed.
        game.respawnDelay = 0;
        flattenRope();
        frames(2);
        putRock(0, game.playerX + game.hitOffsetX, game.playerY + game.hitOffsetY, 40);
        frames(2);
    }

    /** A still rock of that size centred on x, y. */
    void putRock(int slot, float x, float y, float size) {
        // Index 6, the bounce speed, is 8, and index 11, the near-miss arming, is 1, as the game
        // tests rely on.
        game.rockBodies[slot] = new float[] {255, x - size / 2, y - size / 2, 0, 0, size, 8, 0, 5, 0, 0, 1, 0, 0, 0};
    }
}
