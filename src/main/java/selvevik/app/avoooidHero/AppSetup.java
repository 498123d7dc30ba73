/*
 * Fixes the game's logical screen at 480 by 320 and gives the game a new RockGameHost with a
 * product count of 16. The cast requires activity.game to be an AvoidHeroGame.
 */
package selvevik.app.avoooidHero;

import game.core.RockGameHost;
import jp.selvevik_globalClass.GameActivity;
import jp.selvevik_globalClass.Screen;

/** The game's screen and its host, set up from init() before the host is first used. */
public class AppSetup {
    public static void apply(GameActivity activity) {
        AvoidHeroGame game = (AvoidHeroGame) activity.game;
        Screen.width = 480;
        Screen.height = 320;
        game.gameHost = new RockGameHost(game);
        // Both of the game's tables hold 16 products.
        game.gameHost.productStore.count = 16;
    }
}
