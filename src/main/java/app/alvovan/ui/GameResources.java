/*
 * Holds the game's shared sprites, fonts, paints and sound paths in static fields, and frees the
 * bitmaps on release. The fields are filled elsewhere. release clears LoadingScene's loaded flag,
 * then recycles each non-null sprite and drops most references, so those fields must be loaded
 * again before anything draws with them. Fonts, paints and the sound path arrays are left as they
 * are.
 */
package app.alvovan.ui;

import android.graphics.Paint;
import android.graphics.Typeface;

import app.game2.Image;

import app.alvovan.game.LoadingScene;

public abstract class GameResources {
    public static Image tableBitmap;
    public static Image tableButtonSprite, trumpSprite, suitSprite;
    /**
     * Starts with two slots, but release sets the field itself to null. The initializer runs only
     * once per class load, so code that reloads after release has to assign a new array.
     */
    public static Image[] tableSprites = new Image[2];
    public static Typeface boldFont, regularFont;
    public static Paint scorePaint, labelPaint, callPaint, shadowPaint, buttonPaint,
                        versionPaint, namePaint, overlayPaint;
    public static Image tableSprite, cardFaceSprite;
    public static Image bidCardSprite, bidIconSprite, bidBubbleSprite, cardBackSprite, sideCardBackSprite, logoSprite, buttonSprite, pressedButtonSprite;
    public static Image disabledButtonSprite, panelSprite, statsButtonSprite, achievementsButtonSprite, languageButtonSprite;
    public static Image defaultFlagSprite, ruFlagSprite, enFlagSprite;
    public static Image frFlagSprite, roFlagSprite, arrowSprite;
    public static Image menuButtonSprite, snow1Sprite, snow2Sprite, snow3Sprite;
    /**
     * Asset paths for end-of-game sounds, two per outcome; release does not touch them.
     */
    public static String[] victorySounds = new String[]{"sounds/victory1.mp3", "sounds/victory2.mp3"};
    public static String[] defeatSounds = new String[]{"sounds/defeat1.mp3", "sounds/defeat2.mp3"};

    public static void release() {
        // The flag is cleared before any recycling, so it never reports assets as loaded while
        // they are being freed.
        LoadingScene.assetsLoaded = false;

        // The null test in the loop condition lets a second call skip the loop once the array has
        // been dropped below, instead of throwing.
        for (int i = 0; GameResources.tableSprites != null && i < GameResources.tableSprites.length; i++) {
            Image sprite = GameResources.tableSprites[i];
            if (sprite != null) {
                sprite.recycle();
            }
            GameResources.tableSprites[i] = null;
        }
        GameResources.tableSprites = null;

        tableSprite = null;

        // Each block below recycles before it clears the field. The null check means a field that
        // was never loaded, or was already cleared by an earlier call, is passed over.
        if (cardFaceSprite != null) {
            cardFaceSprite.recycle();
        }
        cardFaceSprite = null;

        if (bidCardSprite != null) {
            bidCardSprite.recycle();
        }
        bidCardSprite = null;

        if (bidIconSprite != null) {
            bidIconSprite.recycle();
        }
        bidIconSprite = null;

        if (bidBubbleSprite != null) {
            bidBubbleSprite.recycle();
        }
        bidBubbleSprite = null;

        if (cardBackSprite != null) {
            cardBackSprite.recycle();
        }
        cardBackSprite = null;

        if (sideCardBackSprite != null) {
            sideCardBackSprite.recycle();
        }
        sideCardBackSprite = null;

        if (logoSprite != null) {
            logoSprite.recycle();
        }
        logoSprite = null;

        if (buttonSprite != null) {
            buttonSprite.recycle();
        }
        buttonSprite = null;

        if (pressedButtonSprite != null) {
            pressedButtonSprite.recycle();
        }
        pressedButtonSprite = null;

        if (disabledButtonSprite != null) {
            disabledButtonSprite.recycle();
        }
        disabledButtonSprite = null;

        if (panelSprite != null) {
            panelSprite.recycle();
        }
        panelSprite = null;

        if (statsButtonSprite != null) {
            statsButtonSprite.recycle();
        }
        statsButtonSprite = null;

        if (achievementsButtonSprite != null) {
            achievementsButtonSprite.recycle();
        }
        achievementsButtonSprite = null;

        if (languageButtonSprite != null) {
            languageButtonSprite.recycle();
        }
        languageButtonSprite = null;

        if (defaultFlagSprite != null) {
            defaultFlagSprite.recycle();
        }
        defaultFlagSprite = null;

        if (ruFlagSprite != null) {
            ruFlagSprite.recycle();
        }
        ruFlagSprite = null;

        if (enFlagSprite != null) {
            enFlagSprite.recycle();
        }
        enFlagSprite = null;

        if (frFlagSprite != null) {
            frFlagSprite.recycle();
        }
        frFlagSprite = null;

        if (roFlagSprite != null) {
            roFlagSprite.recycle();
        }
        roFlagSprite = null;

        if (arrowSprite != null) {
            arrowSprite.recycle();
        }
        arrowSprite = null;

        if (menuButtonSprite != null) {
            menuButtonSprite.recycle();
        }
        menuButtonSprite = null;

        if (snow1Sprite != null) {
            snow1Sprite.recycle();
        }
        snow1Sprite = null;

        if (snow2Sprite != null) {
            snow2Sprite.recycle();
        }
        snow2Sprite = null;

        if (snow3Sprite != null) {
            snow3Sprite.recycle();
        }
        snow3Sprite = null;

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

        if (tableButtonSprite != null) {
            tableButtonSprite.recycle();
        }
        tableButtonSprite = null;
    }
}
