/*
 * Tests the host's side of the app through real taps and key events: the best score kept across
 * relaunches, the share text by locale, pausing, mode unlocking, the shop's drawn list and
 * scrolling, and purchases through the billing stub. The locale comes from Robolectric qualifiers.
 * Drawn texts can be read only in legacy graphics mode, which keeps a canvas text history.
 * Destroying and relaunching shows what the host saved.
 */
package selvevik.app.avoooidHero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import game.core.RockGameHost;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;
import play_billing.purchase.Purchase;

public class RockGameHostTest extends Player {

    /** A rock on the hero, then the hit effect until the result shows. */
    void endRun() {
        hitHero();
        // 53 frames, three more than normalRun waits, give the hit effect time to reach the result
        // screen.
        frames(53);
        assertEquals(3, RockGameHost.screenMode);
    }

    void back() {
        // A full press, down then up, is followed by two frames for the game to act on it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        frames(2);
    }

    String shared() {
        // Util.shareText wraps the send intent in a chooser, so the text sits inside the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        return chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void resultKeepsANewBestAcrossLaunches() {
        launch();
        startRun(0);
        host.score = 1234;
        endRun();
        int best = host.score;
        assertEquals(best, host.hiScore);
        assertEquals(1, host.playCount);
        tapButton(0);
        assertEquals("RETRY starts a new run", 1, RockGameHost.screenMode);
        // A new run starts from 0, but the tap's frames may already have added a few points.
        assertTrue("from zero", host.score < 30);
        game.rockSpawnTimer = 100000;
        frames(20);
        host.score = 1000;
        endRun();
        assertEquals("a lower score is no new best", best, host.hiScore);
        tapButton(1);
        assertEquals(0, RockGameHost.screenMode);

        // Destroying and relaunching checks that both the best score and the play count of 2 were
        // kept.
        controller.pause().stop().destroy();
        launch();
        assertEquals(best, host.hiScore);
        assertEquals(2, host.playCount);
    }

    @Test
    public void shareSendsTheBestOfTheMode() {
        launch();
        startRun(0);
        host.score = 4321;
        endRun();
        tapButton(2);
        // The mode's best, here this run's score, goes into the English text.
        assertEquals("Avoooid!Hero\n[HiScore " + host.score + "pts]\n\nAvoid and avoid!!\nFreeGame!iPhone/Android", shared());
    }

    @Test
    @Config(qualifiers = "+ko")
    public void shareSpeaksTheDeviceLanguage() {
        launch();
        startRun(0);
        host.score = 4321;
        endRun();
        tapButton(2);
        // Under the Korean qualifier, the escaped character takes the place of pts after the
        // score.
        assertTrue(shared().startsWith("Avoooid!Hero\n[HiScore " + host.score + "\uc810]"));
    }

    @Test
    public void backPausesARunAndATapResumes() {
        launch();
        startRun(0);
        // Back during a run pauses it in mode 2, and 30 frames then add no points.
        back();
        assertEquals(2, RockGameHost.screenMode);
        int score = host.score;
        frames(30);
        assertEquals("nothing moves while paused", score, host.score);
        tap(200, 100);
        assertEquals(1, RockGameHost.screenMode);
        frames(10);
        assertTrue(host.score > score);

        // Leaving the app pauses the run; coming back, it waits for a tap.
        controller.pause().stop();
        assertEquals(2, RockGameHost.screenMode);
        // After resuming, the pause stays up until a tap; back goes from the pause to the title,
        // and back on the title finishes the activity.
        controller.restart().resume();
        frames(10);
        assertEquals(2, RockGameHost.screenMode);
        back();
        assertEquals(0, RockGameHost.screenMode);
        back();
        assertTrue("back on the title leaves", activity.isFinishing());
    }

    @Test
    public void aScoreOf5000OpensHellMode() {
        launch();
        // Both taps leave the title unchanged while the modes are locked.
        tapButton(1);
        tapButton(2);
        assertEquals("both modes are locked at first", 0, RockGameHost.screenMode);
        startRun(0);
        host.score = 5000;
        endRun();
        // A score of 5000 opens HELL MODE with flag 100, marked NEW; the first tap on it keeps the
        // title up, and only the second starts stage 1.
        assertEquals("opened and marked NEW", 100, host.unlockFlagA);
        assertEquals(0, host.unlockFlagB);
        tapButton(1);
        assertEquals(0, RockGameHost.screenMode);
        tapButton(1);
        assertEquals(1, RockGameHost.stage);

        controller.pause().stop().destroy();
        launch();
        assertEquals("open, no longer NEW", 101, host.unlockFlagA);
        tapButton(1);
        assertEquals(1, RockGameHost.screenMode);
        assertEquals(1, RockGameHost.stage);
        assertTrue("HELL MODE opens with its own demo", game.inDemo[1]);
    }

    /** The texts one frame draws; only legacy graphics keep them. */
    List<ShadowCanvas.TextHistoryEvent> textsShown() {
        // The canvas history is cleared and one frame draws the screen again, so only that frame's
        // texts are returned.
        ShadowLegacyCanvas canvas = Shadow.extract(game.renderer.canvas);
        canvas.resetCanvasHistory();
        frames(1);
        List<ShadowCanvas.TextHistoryEvent> shown = new ArrayList<>();
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) shown.add(canvas.getDrawnTextEvent(i));
        return shown;
    }

    /** Each product's four texts from `first` on, and its price, are drawn. */
    void assertShopShows(int first) {
        List<String> shown = new ArrayList<>();
        for (ShadowCanvas.TextHistoryEvent text : textsShown()) shown.add(text.text);
        for (RockGameHost.ProductInfo product : host.products) {
            Purchase._PurchaseData data = host.productStore.purchases.get(product.productKey);
            // texts holds four lines per language, so first picks English at 0 or Japanese at 4;
            // AppSetup's count of 16 gives 8 prices of 100 and 8 of 200.
            assertTrue(shown.containsAll(Arrays.asList(data.texts).subList(first, first + 4)));
        }
        assertEquals(8, shown.stream().filter("100"::equals).count());
        assertEquals(8, shown.stream().filter("200"::equals).count());
    }

    /** Row i of the shop, unscrolled. */
    void tapRow(int i) {
        // Rows are 60 game units apart, starting at y 60.
        tap(200, 60 + i * 60);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void shopListsEveryProductAndScrolls() {
        launch();
        tapButton(3);
        assertTrue(game.hideTitle);
        assertShopShows(0);
        // A drag from y 250 to 150 must move that product's text up by the same 100 units, within
        // half a unit.
        float y = textsShown().stream().filter(text -> text.text.equals("Sudden climax!!")).findFirst().get().y;
        touch(MotionEvent.ACTION_DOWN, 200, 250);
        touch(MotionEvent.ACTION_MOVE, 200, 150);
        touch(MotionEvent.ACTION_UP, 200, 150);
        assertEquals(y - 100, textsShown().stream().filter(text -> text.text.equals("Sudden climax!!")).findFirst().get().y, 0.5);
        // Back leaves the shop for the title and shows the title art again.
        back();
        assertEquals(0, RockGameHost.screenMode);
        assertFalse(game.hideTitle);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    @Config(qualifiers = "+ja")
    public void shopSpeaksJapanese() {
        launch();
        tapButton(3);
        assertShopShows(4);
    }

    @Test
    public void buyingPaysOnlyWhenTheStoreDoes() {
        launch();
        tapButton(3);
        tapRow(0);
        // Until testPays is called, buy answers unpaid, so a tap on row 0 counts nothing and HELL
        // MODE stays shut.
        assertEquals(0, Arrays.stream(host.purchaseCounts).sum());
        back();
        tapButton(1);
        assertEquals("HELL MODE stays locked", 0, RockGameHost.screenMode);

        host.productStore.testPays();
        tapButton(3);
        tapRow(0);
        // Once the store pays, row 0's product is counted and opens HELL MODE.
        assertEquals(1, host.purchaseCounts[0]);
        back();
        tapButton(1);
        assertEquals(1, RockGameHost.stage);
        assertEquals(1, RockGameHost.screenMode);
    }

    @Test
    public void aContinueHeartCarriesTheRunOn() {
        launch();
        host.productStore.testPays();
        tapButton(3);
        // Buying row 3's product once gives one CONTINUE.
        tapRow(3);
        back();
        startRun(0);
        host.score = 2000;
        endRun();
        int score = host.score;
        tapButton(3);
        // On the result screen, button 3 is CONTINUE: the run goes on from its score, with
        // endState back at 0.
        assertEquals(1, RockGameHost.screenMode);
        assertEquals(0, RockGameHost.endState);
        assertTrue("the 60-update grace", game.respawnDelay > 50);
        frames(3);
        assertTrue(host.score > score);
        endRun();
        tapButton(3);
        // With its single heart spent, CONTINUE now leaves the result screen up.
        assertEquals("one CONTINUE a heart", 3, RockGameHost.screenMode);
    }
}
