package app.alvovan.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.taldania.android.alvovan.R;

import app.alvovan.ui.DisplayUtils;
import app.alvovan.ui.GameResources;
import app.alvovan.ui.GameSettings;
import app.game2.Image;
import framework.Graphics;
import framework.Graphics.Format;
import framework.GameHost;
import framework.Screen;

/**
 * Start screen. It reads the settings when created, loads the shared sprites and paints on its
 * first update and then hands over to the game screen.
 */
public class LoadingScene extends Screen {
    /**
     * Cleared by GameResources.release(), so the next start loads everything again.
     */
    public static boolean assetsLoaded;

    public LoadingScene(GameHost host) {
        super(host);
        // Runs inside Display.onCreate, before AlvovanActivity reads FIRST_TIME_LAUNCH.
        GameSettings.loadSettings((Context) host);
    }

    /**
     * The hand-over waits for the first update: Display.setScreen disposes the current screen,
     * which is this one only once createStartScreen has returned.
     */
    @Override
    public void update(long elapsed) {
        // Skipped while the sprites of an earlier start are still held.
        if (!assetsLoaded) {
            loadAssets(engine.getGraphics());
        }
        // Hands over on the first update whether or not anything was loaded.
        engine.setScreen(new GameScreen(engine));
    }

    @Override
    public void draw(Canvas canvas) {
        // Only a plain fill, so nothing here depends on loadAssets having run.
        engine.attachCanvas(canvas).clearScreen(0x0B3D1E);
    }

    /**
     * Sizes follow the screen width: seven card widths across; the bid fan (4.4 bid cards wide,
     * centred 2.65 card heights above the bottom) clear of the hand; bid icons no taller than the
     * top banner.
     */
    public static void loadAssets(Graphics g) {
        int width = DisplayUtils.screenWidth;
        int height = DisplayUtils.screenHeight;

        // Must be set before the textPaint calls below, which read boldFont.
        GameResources.boldFont = Typeface.DEFAULT_BOLD;
        GameResources.scorePaint = textPaint(0xFFFFFFFF, 20);
        GameResources.labelPaint = textPaint(0xFFFFFFFF, 16);
        GameResources.callPaint = textPaint(0xFFFFFFFF, 16);
        GameResources.buttonPaint = textPaint(0xFFFFFFFF, 20);
        GameResources.versionPaint = textPaint(0xFFDDDDDD, 11);
        GameResources.namePaint = textPaint(0xFFEEEEEE, 14);

        // 8 x 4 faces (rank 7..A by suit clubs, diamonds, hearts, spades), cells 2:3
        int cardWidth = width / 7;
        // The sheet is 8 cells by 4, each cell cardWidth wide and 1.5 cardWidth tall. With width
        // 1080: cardWidth 154, sheet 1232 x 924, cell 154 x 231.
        GameResources.cardFaceSprite = g.loadBitmap(R.drawable.cards, Format.ARGB8888, cardWidth * 8, cardWidth * 6);
        // Read back from the loaded sheet, so the backs match the face cells exactly.
        int cardHeight = GameResources.cardFaceSprite.getHeight() / 4;
        GameResources.cardBackSprite = g.loadBitmap(R.drawable.card_back, Format.ARGB8888, cardWidth, cardHeight);
        // The side back is the card turned a quarter: width and height swap.
        GameResources.sideCardBackSprite = g.loadBitmap(R.drawable.card_back_side, Format.ARGB8888, cardHeight, cardWidth);
        GameResources.arrowSprite = g.loadBitmap(R.drawable.dealer, Format.ARGB8888, DisplayUtils.dpToPx(24), DisplayUtils.dpToPx(24));
        GameResources.panelSprite = g.loadBitmap(R.drawable.tutorial_panel, Format.ARGB8888, width * 4 / 5, width * 2 / 5);

        // bid fan card: normal, pressed, blocked; bid icons: pass, 4 suits, no trumps, all
        // trumps, double, redouble; bubbles: one per seat
        int bidCardWidth = width / 9;
        // Three frames side by side, each bidCardWidth wide and 1.05 times as tall. With width
        // 1080: 120 per frame, sheet 360 x 126.
        GameResources.bidCardSprite = g.loadBitmap(R.drawable.bid_card, Format.ARGB8888, bidCardWidth * 3, bidCardWidth * 105 / 100);
        // The icon is capped at 36 dp so it stays no taller than the top banner; the sheet holds
        // nine square cells.
        int icon = Math.min(bidCardWidth * 3 / 4, DisplayUtils.dpToPx(36));
        GameResources.bidIconSprite = g.loadBitmap(R.drawable.bid_icons, Format.ARGB8888, icon * 9, icon);
        // Each bubble is 1.6 icons wide. Dividing before the * 4 keeps the sheet exactly four
        // whole cells: icon 90 gives 144 per cell and a 576 x 144 sheet.
        GameResources.bidBubbleSprite = g.loadBitmap(R.drawable.bid_bubbles, Format.ARGB8888, icon * 8 / 5 * 4, icon * 8 / 5);
        int menuHeight = DisplayUtils.dpToPx(32);
        // TopBanner splits this sheet into two frames, each 2 menuHeight wide.
        GameResources.menuButtonSprite = g.loadBitmap(R.drawable.menu_button, Format.ARGB8888, menuHeight * 4, menuHeight);

        // main menu: logo, the three main buttons and their seasonal overlays, then the small
        // buttons (normal and pressed side by side) and the language flags drawn over them
        GameResources.logoSprite = g.loadBitmap(R.drawable.logo, Format.ARGB8888, width * 7 / 10, width * 7 / 40);
        // Buttons and the snow overlays share one size, so an overlay lines up over its button.
        // With width 1080: 669 x 148.
        int buttonWidth = width * 62 / 100;
        GameResources.buttonSprite = g.loadBitmap(R.drawable.button, Format.ARGB8888, buttonWidth, buttonWidth * 2 / 9);
        GameResources.pressedButtonSprite = g.loadBitmap(R.drawable.button_pressed, Format.ARGB8888, buttonWidth, buttonWidth * 2 / 9);
        GameResources.disabledButtonSprite = g.loadBitmap(R.drawable.button_disabled, Format.ARGB8888, buttonWidth, buttonWidth * 2 / 9);
        GameResources.snow1Sprite = g.loadBitmap(R.drawable.snow1, Format.ARGB8888, buttonWidth, buttonWidth * 2 / 9);
        GameResources.snow2Sprite = g.loadBitmap(R.drawable.snow2, Format.ARGB8888, buttonWidth, buttonWidth * 2 / 9);
        GameResources.snow3Sprite = g.loadBitmap(R.drawable.snow3, Format.ARGB8888, buttonWidth, buttonWidth * 2 / 9);
        // Each sheet holds normal and pressed side by side, each small square. The flags have the
        // same size so they cover the button exactly. With width 1080: 360 x 180.
        int small = width / 6;
        GameResources.statsButtonSprite = g.loadBitmap(R.drawable.btn_stats, Format.ARGB8888, small * 2, small);
        GameResources.achievementsButtonSprite = g.loadBitmap(R.drawable.btn_awards, Format.ARGB8888, small * 2, small);
        GameResources.languageButtonSprite = g.loadBitmap(R.drawable.btn_language, Format.ARGB8888, small * 2, small);
        GameResources.tableButtonSprite = g.loadBitmap(R.drawable.btn_table, Format.ARGB8888, small * 2, small);
        GameResources.enFlagSprite = g.loadBitmap(R.drawable.flag_en, Format.ARGB8888, small * 2, small);
        GameResources.ruFlagSprite = g.loadBitmap(R.drawable.flag_ru, Format.ARGB8888, small * 2, small);
        GameResources.frFlagSprite = g.loadBitmap(R.drawable.flag_fr, Format.ARGB8888, small * 2, small);
        GameResources.roFlagSprite = g.loadBitmap(R.drawable.flag_ro, Format.ARGB8888, small * 2, small);
        GameResources.defaultFlagSprite = g.loadBitmap(R.drawable.flag_default, Format.ARGB8888, small * 2, small);

        // tables: 0 green, 1 wood
        GameResources.tableSprites = new Image[2];
        // The tables fill the whole screen and carry no alpha. RGB565 takes half the memory of
        // ARGB8888.
        GameResources.tableSprites[0] = g.loadBitmap(R.drawable.table, Format.RGB565, width, height);
        GameResources.tableSprites[1] = g.loadBitmap(R.drawable.table_wood, Format.RGB565, width, height);
        // currentTable must be 0 or 1; the settings were read in the constructor, before this
        // runs.
        GameResources.tableBitmap = GameResources.tableSprite = GameResources.tableSprites[GameSettings.currentTable];

        // Set only after every sprite has loaded.
        assetsLoaded = true;
    }

    /**
     * Reads GameResources.boldFont, so it must be set before the first call.
     */
    public static Paint textPaint(int color, float sp) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(DisplayUtils.spToPx(sp));
        paint.setTypeface(GameResources.boldFont);
        return paint;
    }
}
