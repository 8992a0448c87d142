package app.alvovan.ui;

import android.graphics.Paint;
import android.graphics.Typeface;

import app.game2.Image;

import app.alvovan.game.LoadingScene;

/**
 * Process-wide holder for shared bitmaps, sprites, fonts and paints. The fields are static, so
 * every scene draws from the same instances until release() clears them.
 */
public abstract class GameResources {
    public static Image tableBitmap;
    public static Image mainSprite, trumpSprite, suitSprite;
    /**
     * Fixed at two slots. release() sets the array itself to null, so it must be reassigned before
     * any index access after a release.
     */
    public static Image[] spriteCache = new Image[2];
    public static Typeface boldFont, regularFont;
    public static Paint fillPaint, strokePaint, textPaint, shadowPaint, linePaint,
                        highlightPaint, dimPaint, overlayPaint;
    public static Image cardBackSprite, cardFaceSprite;
    public static Image jackSprite, queenSprite, kingSprite, aceSprite, tenSprite, nineSprite, eightSprite, sevenSprite;
    public static Image buttonSprite, panelSprite, bannerSprite, scoreSprite, pointsSprite;
    public static Image bidSprite, callSprite, announceSprite;
    public static Image dialogSprite, iconSprite, arrowSprite;
    public static Image frameSprite, sliderSprite, tooltipSprite, menuSprite;
    /**
     * Asset paths for end-of-game sounds, with two variants for each outcome.
     */
    public static String[] victorySounds = new String[]{"sounds/victory1.mp3", "sounds/victory2.mp3"};
    public static String[] defeatSounds = new String[]{"sounds/defeat1.mp3", "sounds/defeat2.mp3"};

    /**
     * Frees loaded graphics and drops the references. Each field is recycled only when non-null,
     * so calling this before loading, or twice in a row, does not fail on those fields.
     */
    public static void release() {
        // Cleared first so the loading scene treats assets as absent and reloads them, rather than
        // drawing with recycled images.
        LoadingScene.assetsLoaded = false;

        // Recycles every cached sprite and empties its slot before the array reference is dropped.
        for (int i = 0; GameResources.spriteCache != null && i < GameResources.spriteCache.length; i++) {
            Image sprite = GameResources.spriteCache[i];
            if (sprite != null) {
                sprite.recycle();
            }
            GameResources.spriteCache[i] = null;
        }
        GameResources.spriteCache = null;

        cardBackSprite = null;

        if (cardFaceSprite != null) {
            cardFaceSprite.recycle();
        }
        cardFaceSprite = null;

        if (jackSprite != null) {
            jackSprite.recycle();
        }
        jackSprite = null;

        if (queenSprite != null) {
            queenSprite.recycle();
        }
        queenSprite = null;

        if (kingSprite != null) {
            kingSprite.recycle();
        }
        kingSprite = null;

        if (aceSprite != null) {
            aceSprite.recycle();
        }
        aceSprite = null;

        if (tenSprite != null) {
            tenSprite.recycle();
        }
        tenSprite = null;

        if (nineSprite != null) {
            nineSprite.recycle();
        }
        nineSprite = null;

        if (eightSprite != null) {
            eightSprite.recycle();
        }
        eightSprite = null;

        if (sevenSprite != null) {
            sevenSprite.recycle();
        }
        sevenSprite = null;

        if (buttonSprite != null) {
            buttonSprite.recycle();
        }
        buttonSprite = null;

        if (panelSprite != null) {
            panelSprite.recycle();
        }
        panelSprite = null;

        if (bannerSprite != null) {
            bannerSprite.recycle();
        }
        bannerSprite = null;

        if (scoreSprite != null) {
            scoreSprite.recycle();
        }
        scoreSprite = null;

        if (pointsSprite != null) {
            pointsSprite.recycle();
        }
        pointsSprite = null;

        if (bidSprite != null) {
            bidSprite.recycle();
        }
        bidSprite = null;

        if (callSprite != null) {
            callSprite.recycle();
        }
        callSprite = null;

        if (announceSprite != null) {
            announceSprite.recycle();
        }
        announceSprite = null;

        if (dialogSprite != null) {
            dialogSprite.recycle();
        }
        dialogSprite = null;

        if (iconSprite != null) {
            iconSprite.recycle();
        }
        iconSprite = null;

        if (arrowSprite != null) {
            arrowSprite.recycle();
        }
        arrowSprite = null;

        if (frameSprite != null) {
            frameSprite.recycle();
        }
        frameSprite = null;

        if (sliderSprite != null) {
            sliderSprite.recycle();
        }
        sliderSprite = null;

        if (tooltipSprite != null) {
            tooltipSprite.recycle();
        }
        tooltipSprite = null;

        if (menuSprite != null) {
            menuSprite.recycle();
        }
        menuSprite = null;

        if (tableBitmap != null) {
            tableBitmap.recycle();
        }
        tableBitmap = null;

        if (trumpSprite != null) {
            trumpSprite.recycle();
        }

        if (suitSprite != null) {
            suitSprite.recycle();
        }

        if (mainSprite != null) {
            mainSprite.recycle();
        }
        mainSprite = null;
    }
}
