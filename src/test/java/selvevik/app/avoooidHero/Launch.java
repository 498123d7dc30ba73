/*
 * Runs launch and then 90 frames of 33 ms, about three seconds, and saves the view's drawn bitmap
 * as a PNG under target; the test asserts nothing, and PNG ignores the quality of 100.
 */
package selvevik.app.avoooidHero;

import android.graphics.Bitmap;

import java.io.FileOutputStream;

import org.junit.Test;

/**
 * Starts the game under Robolectric, the Android host here: mvn -B test -Dtest=Launch. It runs
 * three seconds of frames and writes the frame shown to target/screen.png.
 */
public class Launch extends Player {
    @Test
    public void start() throws Exception {
        launch();
        frames(90);
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            shown().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
