/*
 * Connects a game to Android: onCreate links the game to the activity, records whether the device
 * language is Japanese or Korean in Screen and shows a GameView. The other lifecycle, back and
 * focus callbacks are forwarded to the game's hooks.
 */
package jp.selvevik_globalClass;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import java.util.Locale;

/** Hosts a game: the subclass sets game before onCreate runs here. */
public class GameActivity extends Activity {
    public BaseGame game;
    public GameView gameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // game must already be set here; GameView reads activity.game in its constructor.
        game.activity = this;
        String language = Locale.getDefault().getLanguage();
        // Set before the view is built, so the first frame and the shop already know the language.
        Screen.japanese = language.equals("ja");
        Screen.korean = language.equals("ko");
        gameView = new GameView(this);
        setContentView(gameView);
        Looper.myQueue().addIdleHandler(() -> {
            game.onIdle();
            // Returning true keeps the handler, so onIdle runs each time the main queue runs out
            // of messages.
            return true;
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        game.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        game.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        game.onStop();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the activity unless the game does it.
        game.onBack();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        game.overlayActive = !hasFocus;
        game.onActivated(0, hasFocus);
    }
}
