/*
 * Launches the app with an AvoidHeroGame assigned to game before GameActivity's own onCreate runs.
 */
package selvevik.app.avoooidHero;

import android.os.Bundle;

import jp.selvevik_globalClass.GameActivity;

/** The launcher: hands the engine the game. */
public class MainActivity extends GameActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        game = new AvoidHeroGame();
        super.onCreate(savedInstanceState);
    }
}
