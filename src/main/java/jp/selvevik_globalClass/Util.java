/*
 * Gives an activity two random-number helpers and a way to share plain text, which wraps an
 * ACTION_SEND intent in the system chooser.
 */
package jp.selvevik_globalClass;

import android.app.Activity;
import android.content.Intent;

import java.util.Random;

public class Util {
    Activity activity;
    Random random = new Random();

    public Util(Activity activity) {
        this.activity = activity;
    }

    /** 0 to n - 1. */
    public int randomInt(int n) {
        // n must be positive, since Random.nextInt throws IllegalArgumentException otherwise.
        return random.nextInt(n);
    }

    /** 0 inclusive to n exclusive. */
    public float random(float n) {
        return random.nextFloat() * n;
    }

    public void shareText(String text) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        // The chooser is started from the activity given to the constructor.
        activity.startActivity(Intent.createChooser(send, null));
    }
}
