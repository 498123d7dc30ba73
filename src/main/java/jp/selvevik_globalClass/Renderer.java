/*
 * Draws in game units onto a canvas that GameView sets up. setColor sets both the shape and text
 * colour and a multiply tint for textures. drawQuad maps a sheet rect onto any four corners, and
 * drawImage and RockGameHost's box use the same corner order. The blend and flip settings stay in
 * force until they are changed.
 */
package jp.selvevik_globalClass;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;

/**
 * Draws in game units on the canvas of the frame bitmap, which GameView scales and shifts by the
 * margin. Shapes and text take the current colour; textures are multiplied by it.
 */
public class Renderer {
    public Canvas canvas;
    public int fontSize = 16;
    /** The current colour, alpha included. */
    public int color = Color.WHITE;
    /** 0 none, 1 mirrors top to bottom, 2 left to right, 5 both. */
    int flip;
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint texturePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    Matrix matrix = new Matrix();

    /** Each part 0 to 255. */
    public void setColor(int r, int g, int b, float a) {
        color = Color.argb((int) a, r, g, b);
        paint.setColor(color);
        // Only the RGB tint is multiplied in, forced opaque; alpha is applied separately through
        // the paint, so a colour of 255, 255, 255, a draws the texture as it is at alpha a.
        texturePaint.setColorFilter(new PorterDuffColorFilter(color | 0xFF000000, PorterDuff.Mode.MULTIPLY));
        texturePaint.setAlpha((int) a);
    }

    /** 0 normal, 1 additive. */
    public void setBlend(int blend) {
        // Any value other than 1 restores normal drawing.
        PorterDuffXfermode mode = blend == 1 ? new PorterDuffXfermode(PorterDuff.Mode.ADD) : null;
        paint.setXfermode(mode);
        texturePaint.setXfermode(mode);
    }

    public void setFlip(int flip) {
        this.flip = flip;
    }

    /** Maps the source rect onto the corners top-left, bottom-left, bottom-right, top-right. */
    public void drawQuad(Texture texture, float[] quad, int sx, int sy, int sw, int sh) {
        float x0 = sx, y0 = sy, x1 = sx + sw, y1 = sy + sh;
        // Swapping the source edges maps the sheet mirrored onto the same quad.
        if (flip == 2 || flip == 5) { x0 = x1; x1 = sx; }
        if (flip == 1 || flip == 5) { y0 = y1; y1 = sy; }
        // A quad squeezed to a line has no mapping and draws nothing.
        if (!matrix.setPolyToPoly(new float[] {x0, y0, x0, y1, x1, y1, x1, y0}, 0, quad, 0, 4)) return;
        canvas.save();
        canvas.concat(matrix);
        // Clipping to the source rect inside the mapped space keeps the neighbouring frames of the
        // sheet out of the quad.
        canvas.clipRect(sx, sy, sx + sw, sy + sh);
        canvas.drawBitmap(texture.bitmap, 0, 0, texturePaint);
        // The restore undoes the mapping and the clip, so later draws are unaffected.
        canvas.restore();
    }

    public void drawImage(Texture texture, float x, float y, float w, float h, int sx, int sy, int sw, int sh) {
        drawQuad(texture, new float[] {x, y, x, y + h, x + w, y + h, x + w, y}, sx, sy, sw, sh);
    }

    public void fillPolygon(float[] xy, int points) {
        Path path = new Path();
        path.moveTo(xy[0], xy[1]);
        for (int i = 1; i < points; i++) path.lineTo(xy[i * 2], xy[i * 2 + 1]);
        path.close();
        canvas.drawPath(path, paint);
    }

    public void drawLine(float x1, float y1, float x2, float y2) {
        canvas.drawLine(x1, y1, x2, y2, paint);
    }

    /** Text with its top at y, in the current colour and fontSize. */
    public void drawText(String text, float x, float y) {
        paint.setTextSize(fontSize);
        // ascent is negative, so the baseline moves down by it and y becomes the top of the text.
        canvas.drawText(text, x, y - paint.ascent(), paint);
    }

    public float textWidth(String text) {
        paint.setTextSize(fontSize);
        return paint.measureText(text);
    }
}
