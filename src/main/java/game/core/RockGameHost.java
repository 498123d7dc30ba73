/*
 * Hosts a game's loop and menus. The engine's frame callback reaches update(), which runs the
 * game's fixed 1/30 s updates and then draws the game and, over it, whatever screenMode selects:
 * the title buttons, the shop, the HUD, the pause text or the result panel. Touches arrive through
 * touchDown, dragTo and releaseAt. releaseAt treats a release as a button press and moves between
 * screens through startRun, pause, showResult and toTitle. Best scores, play count and unlock
 * flags live in SharedPreferences: the constructor loads them, and save() writes them at each
 * result and on release().
 */
package game.core;

import android.content.SharedPreferences;
import android.graphics.Color;

import jp.selvevik_globalClass.BaseGame;
import jp.selvevik_globalClass.Renderer;
import jp.selvevik_globalClass.Screen;
import jp.selvevik_globalClass.Texture;
import play_billing.purchase.Purchase;

/**
 * Drives a game: runs its updates at 30 a second, takes the touches, and shows the title, pause,
 * result and shop screens over what the game draws. Keeps the best scores, the unlocked modes and
 * the store's products.
 */
public class RockGameHost {

    /** 0 normal, 1 HELL, 2 S.HELL: the mode chosen on the title, changed by zones during a run. */
    public static int stage;
    /** 0 title, 1 play, 2 paused, 3 result. */
    public static int screenMode;
    /** 0 running, 1 hit. */
    public static int endState;
    /**
     * Counts updates on every screen since the last change of screen; startRun, showResult,
     * toTitle and pause set it back to 0.
     */
    public static int tickCounter;
    /**
     * True from touchDown until releaseAt.
     */
    public static boolean inputPressed;
    /** One screen width per zone level. */
    public static int bonusGauge;
    /** Score of a run that opens the next mode: scoreTable[stage][difficultyLevel]. */
    public static int[][] scoreTable = new int[3][5];
    /**
     * The scoreTable column that showResult compares with, so it must stay within 0 to 4.
     */
    public static int difficultyLevel;
    /** True around the reset() of a continue. */
    public static boolean restoreState;
    public static boolean hudVisible = true, bonusEnabled = true;
    /** Centre of the hit. */
    public static float hitCentreX, hitCentreY;
    public static int titleVariant;
    /**
     * The host's sheets, at twice the drawn size: 0 store item icons, 1 frame 15 background and
     * 16 glow, 6 frame 0 popup row, 12 to 21 digits, 22 plus sign, 45 demo hand, 47 demo label,
     * 49 and 50 sparkle. Frames no code draws stay empty.
     */
    public static int[][][] rectTable = new int[7][51][4];

    static {
        // Seven store icons side by side, 214 wide with a 2 pixel gap: frame i starts at x 1 + 216
        // i, so frame 1 starts at 217.
        for (int i = 0; i < 7; i++) rectTable[0][i] = new int[] {1 + i * 216, 1, 214, 108};
        rectTable[1][15] = new int[] {1, 1, 480, 320};
        rectTable[1][16] = new int[] {1, 323, 480, 64};
        rectTable[6][0] = new int[] {1, 1, 200, 40};
        // Frames 12 to 22 share one row, 24 wide every 26: frame 12 + d starts at x 1 + 26 d, so
        // frame 22, the plus sign, starts at 261.
        for (int i = 0; i < 11; i++) rectTable[6][12 + i] = new int[] {1 + i * 26, 43, 24, 32};
        rectTable[6][45] = new int[] {1, 77, 80, 80};
        rectTable[6][47] = new int[] {83, 77, 200, 40};
        rectTable[6][49] = new int[] {285, 77, 64, 64};
        rectTable[6][50] = new int[] {351, 77, 64, 64};
    }

    /**
     * One store product: productKey names it to the store and is what product() searches for;
     * price is drawn as a bare number at the right of its shop row.
     */
    public static class ProductInfo {
        public String productKey;
        public int code, price;

        public ProductInfo(String productKey, int code, int price) {
            this.productKey = productKey;
            this.code = code;
            this.price = price;
        }
    }

    /**
     * One update in milliseconds, about 33.33, so the game advances 30 updates a second however
     * often frames come.
     */
    static final float STEP = 1000 / 30.0F;
    /**
     * A label's index is its button number in releaseAt, locked() and drawButtons; on the title, 0
     * to 2 are also the mode passed to startRun.
     */
    static final String[] TITLE_BUTTONS = {"START", "HELL MODE", "S.HELL MODE", "SHOP"};
    static final String[] RESULT_BUTTONS = {"RETRY", "TITLE", "SHARE", "CONTINUE"};
    /** The shop's rows are 60 high, under a 30 high heading. */
    static final int ROW = 60, HEAD = 30;

    /**
     * score belongs to the current run; the other three are the bests of modes 0, 1 and 2, kept
     * across launches together with playCount.
     */
    public int score, hiScore, hellScore, superHellScore, playCount;
    public boolean ready;
    /** Last touch, in game units. */
    public float touchX, touchY;
    /** 1 on a touch, +1 on each drag, 0 on release. */
    public int touchCount;
    public int introTimer;
    /** 0 locked, 100 newly unlocked (marked NEW), 101 unlocked. */
    public int unlockFlagA, unlockFlagB;
    /**
     * products, purchaseCounts and productItems share one index per product and are not filled
     * here; the shop, dragTo in the shop, continuesLeft and checkFlag all read them.
     */
    public ProductInfo[] products;
    public Purchase productStore = new Purchase();
    public int[] purchaseCounts;
    /** Per store item: sheet, frame, owned frame, x and y offset from the icon's centre. */
    public int[][] iconLayout;
    /** Per product: item count, then the items it grants (0 HELL, 1 S.HELL, 2 ads, 3 heart). */
    public int[][] productItems;
    /**
     * Only sheets 0, 1 and 6 are loaded, so drawAt and drawSpriteAt work on those sheets alone.
     */
    public Texture[] sprites = new Texture[7];

    BaseGame game;
    Renderer renderer;
    SharedPreferences prefs;
    /** Time not yet run as updates; below zero for the first frame after start(). */
    float pendingMs;
    /** The mode chosen on the title; stage follows the zones of a run. */
    int mode;
    /**
     * hitTimer counts updates since the hit and drives the ring's size and fade, ending the run at
     * 45; continuesUsed counts this run's CONTINUEs and is cleared by startRun.
     */
    int hitTimer, continuesUsed;
    /**
     * downY is the y at touchDown, used to tell a tap from a drag; lastY is the previous drag y,
     * used for scroll deltas; shopScroll is how far the shop is scrolled, in game units.
     */
    float downY, lastY, shopScroll;
    String hudText = "";

    /**
     * The game's activity, renderer and sound must exist already; BaseGame creates the renderer
     * and sound in init().
     */
    public RockGameHost(BaseGame game) {
        this.game = game;
        renderer = game.renderer;
        // The app starts on the title.
        screenMode = 0;
        stage = 0;
        // Loads common0.png, common1.png and common6.png into the matching sprites slots.
        for (int i : new int[] {0, 1, 6}) sprites[i] = new Texture(game.activity, "common" + i + ".png");
        game.sound.load("hit", 1102);
        game.sound.load("start", 1105);
        // The keys read below are the ones save() writes, and 0 is the value before the first
        // save.
        prefs = game.activity.getSharedPreferences("RockGameHost", 0);
        hiScore = prefs.getInt("hiScore", 0);
        hellScore = prefs.getInt("hellScore", 0);
        superHellScore = prefs.getInt("superHellScore", 0);
        playCount = prefs.getInt("playCount", 0);
        unlockFlagA = prefs.getInt("unlockFlagA", 0);
        unlockFlagB = prefs.getInt("unlockFlagB", 0);
    }

    void save() {
        // apply() queues the write without waiting for it, so this is called from the frame loop
        // and from release().
        prefs.edit().putInt("hiScore", hiScore).putInt("hellScore", hellScore).putInt("superHellScore", superHellScore)
                .putInt("playCount", playCount).putInt("unlockFlagA", unlockFlagA).putInt("unlockFlagB", unlockFlagB).apply();
    }

    /** Whole updates of 1/30 s, at most 4 a frame, then the frame: white sky, the game, this screen. */
    public void update(float deltaMs) {
        ready = true;
        // A negative value, set by start(), drops the first frame's time. The cap of 4 steps
        // (133.33 ms) means a 500 ms stall runs only 4 updates instead of 15.
        pendingMs = pendingMs < 0 ? 0 : Math.min(pendingMs + deltaMs, 4 * STEP);
        // With 16.67 ms carried over and a 50 ms frame, pendingMs is 66.67: two updates run and
        // about 0 carries.
        while (pendingMs >= STEP) {
            pendingMs -= STEP;
            tickCounter++;
            // The hit effect runs for 45 updates, then the result shows.
            if (screenMode == 1 && endState == 1 && ++hitTimer == 45) showResult();
            // The game updates on every screen, not only in play.
            game.update();
        }
        // Every frame starts from white; drawScreen comes last so the menus lie over the game.
        renderer.canvas.drawColor(Color.WHITE);
        game.draw();
        drawScreen();
    }

    /**
     * Keys on the mode chosen on the title, not on stage, so zones reached during a run don't
     * change which record is shown or beaten.
     */
    int best() {
        return mode == 0 ? hiScore : mode == 1 ? hellScore : superHellScore;
    }

    /** Title button 1 HELL MODE, 2 S.HELL MODE. */
    boolean locked(int button) {
        // Button 1 is locked while unlockFlagA is 0 and game.checkFlag(0, false) is false, so
        // either an unlock by score or item 0 opens it; button 2 does the same with unlockFlagB
        // and item 1.
        return button == 1 && unlockFlagA == 0 && !game.checkFlag(0, false)
                || button == 2 && unlockFlagB == 0 && !game.checkFlag(1, false);
    }

    /** One CONTINUE per CONTINUE HEART owned, per run. */
    int continuesLeft() {
        int hearts = 0;
        for (int i = 0; i < products.length; i++) {
            // A product that grants item 3 and has been bought twice adds 2; with continuesUsed 1,
            // one CONTINUE is left.
            for (int j = 1; j <= productItems[i][0]; j++) if (productItems[i][j] == 3) hearts += purchaseCounts[i];
        }
        return hearts - continuesUsed;
    }

    void startRun(int mode) {
        // mode must be set before refreshHud, which reads best(); game.reset comes last, so it
        // sees the cleared score, gauge and flags.
        stage = this.mode = mode;
        screenMode = 1;
        tickCounter = 0;
        endState = 0;
        score = 0;
        bonusGauge = 0;
        hitTimer = 0;
        continuesUsed = 0;
        refreshHud();
        game.reset();
    }

    void showResult() {
        screenMode = 3;
        tickCounter = 0;
        // Counts each result shown, so a continued run that is hit again counts again.
        playCount++;
        game.sound.stop(1000);
        if (mode == 0 && score > hiScore) hiScore = score;
        if (mode == 1 && score > hellScore) hellScore = score;
        if (mode == 2 && score > superHellScore) superHellScore = score;
        // A run that reaches the mode's threshold opens the next mode.
        if (score >= scoreTable[mode][difficultyLevel]) {
            // 100 marks the mode NEW; only a 0 changes, so a mode already opened stays as it is,
            // and mode 2 opens nothing.
            if (mode == 0 && unlockFlagA == 0) unlockFlagA = 100;
            if (mode == 1 && unlockFlagB == 0) unlockFlagB = 100;
        }
        save();
    }

    void toTitle() {
        screenMode = 0;
        tickCounter = 0;
        // Stops sound id 1000, which play() resumes on a continue, on leaving pause, and in
        // resume() during play.
        game.sound.stop(1000);
    }

    void pause() {
        screenMode = 2;
        tickCounter = 0;
        game.sound.stop(1000);
    }

    public void refreshHud() {
        // Only startRun calls this, so a new best made during a run shows from the next run.
        hudText = "BEST " + best();
    }

    public void touchDown(float x, float y) {
        inputPressed = true;
        touchX = x;
        touchY = y;
        touchCount = 1;
        // Both start at the press, so the first drag scrolls by the move since the press.
        downY = lastY = y;
    }

    public void dragTo(float x, float y) {
        touchX = x;
        touchY = y;
        touchCount++;
        if (game.hideTitle) {
            // Dragging up scrolls down. With 6 products and a height of 320, the limit is 6 * 60 +
            // 30 - 320 = 70; when the rows fit the screen, the limit is negative and max(0, …)
            // holds the scroll at 0.
            shopScroll = Math.max(0, Math.min(shopScroll + lastY - y, products.length * ROW + HEAD - Screen.height));
            lastY = y;
        }
    }

    /** Buttons act on release. */
    public void releaseAt(float x, float y) {
        inputPressed = false;
        touchCount = 0;
        // The row buttons stand side by side, 105 wide every 117 from x 12, at y 262 to 302.
        int button = y < 262 || y > 302 || x < 12 || (x - 12) % 117 > 105 ? -1 : (int) (x - 12) / 117;
        if (screenMode == 0 && game.hideTitle) {
            // A tap, not the end of a drag, buys the row under it.
            int row = (int) ((y + shopScroll - HEAD) / ROW);
            // A move of 8 or more since the press counts as a drag, and a release on the heading
            // (y at most 30) buys nothing.
            if (Math.abs(y - downY) < 8 && y > HEAD && row < products.length) {
                // The store's answer is passed on to game.checkPurchase as its state.
                game.checkPurchase(products[row].productKey, productStore.buy(products[row].productKey));
            }
        } else if (screenMode == 0) {
            // A locked mode ignores the tap. Button 3 opens the shop from the top.
            if (button >= 0 && button <= 2 && !locked(button)) startRun(button);
            if (button == 3) {
                game.hideTitle = true;
                shopScroll = 0;
            }
        } else if (screenMode == 2) {
            // Any release while paused resumes the run and the track.
            screenMode = 1;
            game.sound.play(1000);
        } else if (screenMode == 3) {
            if (button == 0) startRun(mode);
            if (button == 1) toTitle();
            if (button == 2) game.share(mode);
            // CONTINUE is taken only while a heart is left, which is also when drawButtons shows
            // it.
            if (button == 3 && continuesLeft() > 0) {
                continuesUsed++;
                restoreState = true;
                endState = 0;
                screenMode = 1;
                hitTimer = 0;
                // stage, score and bonusGauge are kept, so the run goes on from where it was hit;
                // restoreState is true only for the length of this call.
                game.reset();
                restoreState = false;
                game.sound.play(1000);
            }
        }
    }

    /** Title: closes the shop, else leaves the app. A run pauses; pause and result go to the title. */
    public void back() {
        // With the shop open, back closes it before it can leave the app.
        if (screenMode == 0 && game.hideTitle) game.hideTitle = false;
        else if (screenMode == 0) game.activity.finish();
        else if (screenMode == 1) {
            // In play, back pauses only while gameView.active is true; otherwise it does nothing.
            if (game.activity.gameView.active) pause();
        } else toTitle();
    }

    /** Leaving the app: the music stops and a run under way pauses. */
    public void release() {
        game.sound.stop(1000);
        // Pauses the same way back() does, so coming back shows PAUSED; the scores are saved in
        // any case.
        if (screenMode == 1 && game.activity.gameView.active) pause();
        save();
    }

    /** Coming back: the time spent away is not run as updates. */
    public void start() {
        // update() turns this -1 into 0, so the time spent away never becomes catch-up updates.
        pendingMs = -1;
    }

    public void resume() {
        // Restarts the track only in play; a paused run waits for a tap.
        if (screenMode == 1) game.sound.play(1000);
    }

    /** Asks the store what is owned. */
    public void loadProducts() {
        // Each product's owned count from the store becomes its purchaseCounts entry through the
        // game's setFlag.
        for (ProductInfo product : products) game.setFlag(product.productKey, productStore.owned(product.productKey));
    }

    int product(String key) {
        // Returns -1 when no product has the key; checkPurchase and setFlag index with the result
        // directly, so their key must be one of products.
        for (int i = 0; i < products.length; i++) if (products[i].productKey.equals(key)) return i;
        return -1;
    }

    /** A store purchase's result: state 0 is bought, and counts. */
    public boolean checkPurchase(String key, int state) {
        // Any state other than 0 leaves the counts as they are and returns false.
        if (state != 0) return false;
        purchaseCounts[product(key)]++;
        return true;
    }

    /** Owned through any bought product; defaultValue when no product grants the item. */
    public boolean checkFlag(int item, boolean defaultValue) {
        // If item 2 is granted by no product and defaultValue is true, the result is true; if a
        // product grants it but none has been bought, the result is false.
        boolean granted = false;
        for (int i = 0; i < products.length; i++) {
            for (int j = 1; j <= productItems[i][0]; j++) {
                if (productItems[i][j] != item) continue;
                if (purchaseCounts[i] > 0) return true;
                granted = true;
            }
        }
        return !granted && defaultValue;
    }

    public void setFlag(String key, int count) {
        // Replaces the count rather than adding to it, as loadProducts needs when it reloads owned
        // counts.
        purchaseCounts[product(key)] = count;
    }

    /** A frame of the game's sheets, at half its size. */
    public void drawIcon(int sheet, int frame, float x, float y) {
        // The integer division halves the game's sheet size, so a 45 wide frame draws 22 wide.
        drawIconScaled(sheet, frame, x, y, game.spriteRect(sheet, frame, 2) / 2, game.spriteRect(sheet, frame, 3) / 2);
    }

    public void drawIconScaled(int sheet, int frame, float x, float y, float w, float h) {
        renderer.drawImage(game.textures[sheet], x, y, w, h, game.spriteRect(sheet, frame, 0), game.spriteRect(sheet, frame, 1),
                game.spriteRect(sheet, frame, 2), game.spriteRect(sheet, frame, 3));
    }

    /** A frame of the host's sheets; origin is 0 in every call: x, y is the top-left corner. */
    public void drawAt(int origin, int sheet, int frame, float x, float y, float w, float h) {
        // The rect is in sheet pixels; w and h are the drawn size.
        int[] rect = rectTable[sheet][frame];
        renderer.drawImage(sprites[sheet], x, y, w, h, rect[0], rect[1], rect[2], rect[3]);
    }

    public void drawSpriteAt(int origin, int sheet, int frame, float x, float y) {
        // Draws at half the sheet size: digit frames 24 by 32 come out 12 by 16.
        drawAt(origin, sheet, frame, x, y, rectTable[sheet][frame][2] / 2, rectTable[sheet][frame][3] / 2);
    }

    /** A number in digit frames firstDigitFrame + 0 to 9, from x on: align is "0", left, in every call. */
    public void drawTextAt(int origin, int sheet, int firstDigitFrame, int number, float x, float y, String align) {
        String digits = "" + number;
        for (int i = 0; i < digits.length(); i++) {
            // Each character must be a digit, so number must not be negative. With firstDigitFrame
            // 12 and 305, the frames are 15, 12 and 17, each moving x by 12.
            int frame = firstDigitFrame + digits.charAt(i) - '0';
            drawSpriteAt(origin, sheet, frame, x, y);
            x += rectTable[sheet][frame][2] / 2;
        }
    }

    /** Text with an edge, at the current alpha; align "0" left, "1" ending at x. */
    public void drawText(String text, float x, float y, String align, int r, int g, int b, int edgeR, int edgeG, int edgeB, int edgeWidth) {
        int alpha = Color.alpha(renderer.color);
        if (align.equals("1")) x -= renderer.textWidth(text);
        renderer.setColor(edgeR, edgeG, edgeB, alpha);
        // Four copies shifted diagonally: i 0 to 3 give (-1,-1), (+1,-1), (-1,+1) and (+1,+1)
        // times edgeWidth.
        for (int i = 0; i < 4; i++) renderer.drawText(text, x + (i % 2 * 2 - 1) * edgeWidth, y + (i / 2 * 2 - 1) * edgeWidth);
        renderer.setColor(r, g, b, alpha);
        // Leaves the renderer on the fill colour with the alpha it started with.
        renderer.drawText(text, x, y);
    }

    public void drawNumber(int number, float x, float y, int r, int g, int b, float a, String align) {
        renderer.setColor(r, g, b, a);
        // Unlike drawText, sets its own alpha and leaves the renderer on this colour.
        renderer.drawText("" + number, align.equals("1") ? x - renderer.textWidth("" + number) : x, y);
    }

    /**
     * Rotates each x, y pair in the array about cx, cy in place; on this y down screen a positive
     * angle turns clockwise.
     */
    public static void rotate(float[] quad, float cx, float cy, float rad) {
        float cos = (float) Math.cos(rad), sin = (float) Math.sin(rad);
        for (int i = 0; i < quad.length; i += 2) {
            float dx = quad[i] - cx, dy = quad[i + 1] - cy;
            quad[i] = cx + dx * cos - dy * sin;
            quad[i + 1] = cy + dx * sin + dy * cos;
        }
    }

    void box(float x, float y, float w, float h) {
        // The corners go in drawQuad's order: top-left, bottom-left, bottom-right, top-right.
        renderer.fillPolygon(new float[] {x, y, x, y + h, x + w, y + h, x + w, y}, 4);
    }

    void drawButtons(String[] labels, int count) {
        renderer.fontSize = 12;
        for (int i = 0; i < count; i++) {
            // Only title buttons can be locked, and a locked one is grey instead of blue.
            boolean open = screenMode != 0 || !locked(i);
            renderer.setColor(open ? 40 : 160, open ? 40 : 160, 160, 230);
            box(12 + i * 117, 262, 105, 40);
            renderer.setColor(255, 255, 255, 255);
            // 64 + i * 117 is the middle of a 105 wide box that starts at 12 + i * 117.
            renderer.drawText(labels[i], 64 + i * 117 - renderer.textWidth(labels[i]) / 2, 276);
            // A newly opened mode is marked until the next launch.
            if (screenMode == 0 && (i == 1 && unlockFlagA == 100 || i == 2 && unlockFlagB == 100)) {
                // The mark sits just above the box's top-left corner.
                drawText("NEW", 20 + i * 117, 248, "0", 255, 255, 0, 0, 0, 0, 1);
            }
        }
    }

    void drawScreen() {
        renderer.setColor(255, 255, 255, 255);
        renderer.fontSize = 16;
        if (screenMode == 0 && game.hideTitle) drawShop();
        else if (screenMode == 0) drawButtons(TITLE_BUTTONS, 4);
        else if (screenMode == 1) {
            // The zone gauge along the bottom: a yellow screen width, then a red one over it.
            for (int i = 0; i * Screen.viewWidth < bonusGauge; i++) {
                // With viewWidth 480 and bonusGauge 600, i 0 draws a full yellow bar and i 1 draws
                // a red one 120 wide over its left end.
                renderer.setColor(255, i == 0 ? 255 : 0, 0, 255);
                box(Screen.left, 314, Math.min(bonusGauge - i * Screen.viewWidth, Screen.viewWidth), 6);
            }
            renderer.setColor(255, 255, 255, 255);
            drawText(hudText, Screen.left + 4, 294, "0", 255, 255, 255, 0, 0, 0, 1);
            if (endState == 1) {
                // The hit effect: the game's ring grows and fades.
                renderer.setColor(255, 255, 255, 255 - hitTimer * 5);
                // The ring is 4 * hitTimer wide, centred on the hit: at 45 it is 180 wide with
                // alpha 255 - 225 = 30.
                drawIconScaled(2, 7, hitCentreX - hitTimer * 2, hitCentreY - hitTimer * 2, hitTimer * 4, hitTimer * 4);
            }
        } else if (screenMode == 2) {
            drawText("PAUSED", Screen.width / 2.0F - 30, 120, "0", 255, 255, 255, 0, 0, 0, 1);
            drawText("TAP TO RESUME", Screen.width / 2.0F - 60, 150, "0", 255, 255, 255, 0, 0, 0, 1);
        } else {
            // A dark translucent band behind the result texts, over the full visible width.
            renderer.setColor(0, 0, 0, 160);
            box(Screen.left, 60, Screen.viewWidth, 190);
            renderer.setColor(255, 255, 255, 255);
            drawText("SCORE " + score, 140, 100, "0", 255, 255, 255, 0, 0, 0, 1);
            drawText("BEST " + best(), 140, 140, "0", 255, 255, 0, 0, 0, 0, 1);
            // CONTINUE is the fourth button and is drawn only while continuesLeft() is above 0.
            drawButtons(RESULT_BUTTONS, continuesLeft() > 0 ? 4 : 3);
        }
        renderer.setColor(255, 255, 255, 255);
    }

    /** One row a product: its item icons, its four texts in the device language and its price. */
    void drawShop() {
        // Picks which block of four texts a row shows: 0 by default, 4 for Japanese, 8 for Korean,
        // so each product needs 12 texts.
        int texts = Screen.japanese ? 4 : Screen.korean ? 8 : 0;
        for (int i = 0; i < products.length; i++) {
            // Rows start under the heading, move up as shopScroll grows, and row i sits at 30 + 60
            // i.
            float y = HEAD + i * ROW - shopScroll;
            renderer.setColor(230, 230, 240, 255);
            box(Screen.left, y + 1, Screen.viewWidth, ROW - 2);
            renderer.setColor(255, 255, 255, 255);
            for (int j = 1; j <= productItems[i][0]; j++) {
                // A granted item shows its owned frame, icon[2], instead of icon[1].
                int[] icon = iconLayout[productItems[i][j]];
                // Icons at a quarter of their sheet size, centred in 48 wide slots.
                drawAt(0, icon[0], game.checkFlag(productItems[i][j], false) ? icon[2] : icon[1],
                        Screen.left + j * 48 - 24 + icon[3] / 4.0F, y + ROW / 2.0F + icon[4] / 4.0F, -icon[3] / 2.0F, -icon[4] / 2.0F);
            }
            renderer.setColor(0, 0, 0, 255);
            renderer.fontSize = 10;
            String[] lines = productStore.purchases.get(products[i].productKey).texts;
            for (int j = 0; j < 4; j++) renderer.drawText(lines[texts + j], Screen.left + 200, y + 5 + j * 12);
            renderer.fontSize = 14;
            // The price ends 8 units from the right edge.
            renderer.drawText("" + products[i].price, Screen.right - 8 - renderer.textWidth("" + products[i].price), y + 22);
        }
        // The heading is drawn after the rows, so rows scrolled above y 30 are hidden behind it.
        renderer.setColor(40, 40, 160, 255);
        box(Screen.left, 0, Screen.viewWidth, HEAD);
        renderer.fontSize = 16;
        drawText("SHOP", Screen.width / 2.0F - 20, 6, "0", 255, 255, 255, 0, 0, 0, 1);
    }
}
