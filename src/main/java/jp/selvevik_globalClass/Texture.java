/*
 * Loads one image asset into a Bitmap and turns a read failure into an IllegalStateException that
 * names the asset.
 */
package jp.selvevik_globalClass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/** One sprite sheet, loaded from the app's assets. */
public class Texture {
    public Bitmap bitmap;

    public Texture(Context context, String asset) {
        try (InputStream in = context.getAssets().open(asset)) {
            // The stream is closed once decoding ends; the bitmap is kept for the Renderer.
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            throw new IllegalStateException(asset, e);
        }
    }
}
