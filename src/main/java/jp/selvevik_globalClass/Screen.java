/*
 * Fits the logical screen to the view by height.
 */
package jp.selvevik_globalClass;

/**
 * The logical screen in game units, fitted to the view's height; the extra width is split into a
 * margin on each side.
 */
public class Screen {
    public static int width, height;
    public static float scale, marginX, left, right, top, viewWidth, viewHeight;
    public static boolean japanese, korean;

    public static void resize(int pxW, int pxH) {
        // With a logical size of 480 by 320 and a 2400 by 1080 view: scale 3.375, viewWidth 711.1,
        // marginX 115.6, left -115.6 and right 595.6.
        scale = pxH / (float) height;
        viewWidth = pxW / scale;
        viewHeight = height;
        marginX = (viewWidth - width) / 2;
        left = -marginX;
        right = width + marginX;
        top = 0;
    }
}
