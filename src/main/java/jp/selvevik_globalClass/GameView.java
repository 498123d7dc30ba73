/*
 * Runs the frame loop and touch input on the main thread. run() reposts itself every 33 ms. On the
 * first frame with a size it builds the frame bitmap and a canvas scaled to game units and loads
 * the game's assets; on every frame it passes the elapsed time to onFrame and invalidates, and
 * onDraw copies the bitmap to the screen. Touches are converted to game units and sent to the
 * game's touch hooks.
 */
package jp.selvevik_globalClass;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * Runs the frame loop on the main looper, every 33 ms, shows the frame the game drew and hands
 * touches on in game units.
 */
public class GameView extends View implements Runnable {
    /** A run is under way. */
    public boolean active;
    /** A debugging switch: 50 more points every update. */
    public static boolean scoreBoost;
    BaseGame game;
    Handler handler = new Handler(Looper.getMainLooper());
    Bitmap frame;
    long lastFrame;

    public GameView(GameActivity activity) {
        super(activity);
        game = activity.game;
        // Starts the loop; it runs until the view is detached.
        handler.post(this);
    }

    @Override
    public void run() {
        // Reposting first keeps the loop going even on frames that return early.
        handler.postDelayed(this, 33);
        // Before layout the width is 0, and setup waits for a real size.
        if (getWidth() == 0) return;
        long now = SystemClock.uptimeMillis();
        if (frame == null) {
            game.init();
            // Screen.width and Screen.height must be set before this, since resize divides by
            // height.
            Screen.resize(getWidth(), getHeight());
            frame = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            game.renderer.canvas = new Canvas(frame);
            game.renderer.canvas.scale(Screen.scale, Screen.scale);
            // The translate comes after the scale, so marginX is in game units and x 0 is the left
            // edge of the logical screen.
            game.renderer.canvas.translate(Screen.marginX, 0);
            for (int i = 0; i < game.textures.length; i++) game.textures[i] = new Texture(getContext(), "sprite" + i + ".png");
            for (int i = 0; i < game.titleTextures.length; i++) game.titleTextures[i] = new Texture(getContext(), "title" + i + ".png");
            game.loadSounds();
            // The first onFrame gets 0 ms, so loading time never counts as play.
            lastFrame = now;
        }
        game.onFrame(now - lastFrame);
        lastFrame = now;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (frame != null) canvas.drawBitmap(frame, 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        for (int i = 0; i < event.getPointerCount(); i++) {
            // A down or up concerns only the pointer at the action index; a move concerns all.
            if (action != MotionEvent.ACTION_MOVE && i != event.getActionIndex()) continue;
            int id = event.getPointerId(i);
            // With scale 2 and marginX 40, a touch at pixel 100 gives x 100 / 2 - 40 = 10.
            int x = (int) (event.getX(i) / Screen.scale - Screen.marginX), y = (int) (event.getY(i) / Screen.scale);
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) game.onTouchDown(id, x, y);
            else if (action == MotionEvent.ACTION_MOVE) game.onTouchMove(id, x, y);
            else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_CANCEL) game.onTouchUp(id, x, y);
        }
        return true;
    }
}
