/*
 * Base of a game: it holds the activity, renderer, sound, util and texture arrays, and it offers
 * empty hooks that GameActivity and GameView call on lifecycle events, touches and frames.
 * GameView calls init() on the first laid-out frame, then fills textures and titleTextures from
 * sprite and title assets and calls loadSounds, so both arrays must be allocated before then. The
 * purchase and flag hooks fall back to defaults until a game overrides them.
 */
package jp.selvevik_globalClass;

import java.lang.reflect.Array;

/**
 * The engine's side of a game: its drawing, sound and helpers, and the hooks that GameActivity
 * and GameView call. Every hook does nothing unless the game overrides it.
 */
public abstract class BaseGame {
    public GameActivity activity;
    public Renderer renderer;
    public Sound sound;
    public Util util;
    public Texture[] textures, titleTextures;
    /** Another window is in front, such as the share sheet. */
    public boolean overlayActive;
    public boolean hideTitle;
    /** Scratch values the game and the engine share. */
    public int temp, k, frame, m, n, o;
    /**
     * angle returns the direction from one point to another: dx 0 and dy 1 give π/2, which points
     * down on this y down screen.
     */
    public float value, q, r, s, u, v, endY;

    /** atan2(dy, dx) in radians. */
    public static float angle(float dx, float dy) {
        return (float) Math.atan2(dy, dx);
    }

    public static float sqrt(float x) {
        return (float) Math.sqrt(x);
    }

    public static float abs(float x) {
        return Math.abs(x);
    }

    /** Sine of x in radians. */
    public static float wave(float x) {
        return (float) Math.sin(x);
    }

    public static int length(Object array) {
        // Works on an array of any element type, primitives included; anything that is not an
        // array throws IllegalArgumentException.
        return Array.getLength(array);
    }

    public void init() {
        // Runs once, on the first frame that has a size and before any texture or sound is loaded.
        renderer = new Renderer();
        sound = new Sound(activity);
        util = new Util(activity);
    }

    /** Draws a sheet rect at half its size, which is the drawn size. */
    public void drawImage(Texture texture, int[] rect, float x, float y) {
        // A 64 by 32 rect draws 32 by 32 from x, y, its top-left corner.
        renderer.drawImage(texture, x, y, rect[2] / 2, rect[3] / 2, rect[0], rect[1], rect[2], rect[3]);
    }

    public void onTouchDown(int id, int x, int y) {}
    public void onTouchMove(int id, int x, int y) {}
    public void onTouchUp(int id, int x, int y) {}
    public void onActivated(int id, boolean activated) {}
    public void onStart() {}
    public void onStop() {}
    public void onBack() {}
    public void onResume() {}
    public void onFrame(float deltaMs) {}
    public void onIdle() {}
    public void reset() {}
    public void update() {}
    public void draw() {}
    public void loadSounds() {}
    public void share(int mode) {}

    public int spriteRect(int sheet, int frame, int part) {
        // With these defaults a sheet frame has no size, so drawIcon draws nothing.
        return 0;
    }

    public int titleRect(int sheet, int frame, int part) {
        return 0;
    }

    public boolean checkPurchase(String key, int state) {
        return false;
    }

    public boolean checkFlag(int item, boolean defaultValue) {
        // With no override, every item counts as owned exactly when defaultValue is true.
        return defaultValue;
    }

    public void setFlag(String key, int count) {}
}
