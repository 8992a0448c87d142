/*
 * Runs the controls around the card table in a started app. It covers back and quit confirmation,
 * the banner's help overlay, bid history and settings dialog, a drag that must not move a card,
 * and the menu's table swap, achievements and language restart. Each test can store preferences
 * before the app starts, then opens the menu through a driver kept in a field. openMenu reuses
 * that driver or starts one when it is null, and press taps menu buttons by index. toFirstTrick
 * bids for the human seat until the play state begins, and the static language choice is cleared
 * after every test.
 */
package com.taldania.android.alvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.alvovan.game.AlvovanGame;
import app.alvovan.game.GameScreen;
import app.alvovan.game.GameScreenPresenter;
import app.alvovan.game.MainMenuController;
import app.alvovan.game.PlayState;
import app.alvovan.menu.MainMenu;
import app.alvovan.menu.MenuButton;
import app.alvovan.player.Card;
import app.alvovan.player.Player;
import app.alvovan.ui.DisplayUtils;
import app.alvovan.ui.GameResources;
import app.alvovan.ui.LanguagePrefs;
import app.bidview.TopBanner;
import app.bidview.BidHistoryView;
import app.bidview.CardSlot;
import app.bidview.TableView;

/**
 * The extras around the table, from the started app: back and quit, the banner's bid history and
 * settings dialog, the help overlay, language, table and achievements.
 */
@RunWith(RobolectricTestRunner.class)
public class TableExtrasTest {
    /**
     * The intent action that both the banner's settings dialog and the menu's achievements button
     * are expected to start.
     */
    private static final String ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
    private GameDriver driver;

    @After
    public void defaultLanguage() {
        // currentLanguage is static, so the Russian choice made in one test would otherwise carry
        // over into the next.
        LanguagePrefs.currentLanguage = null;
    }

    @Test
    public void backLeavesTheMenuAsksDuringAMatchAndReturnsFromGameOver() {
        openMenu();
        driver.back();
        // In the main menu, back closes the activity without asking.
        assertTrue(driver.activity.isFinishing());

        // Clearing the driver makes openMenu start a fresh app for the rest of the test.
        driver = null;
        openMenu();
        press(1); // new game
        driver.back();
        Dialog quit = ShadowDialog.getLatestDialog();
        assertTrue(quit.isShowing());
        // Answering no closes the dialog and leaves the match in its deal state.
        quit.findViewById(R.id.btn_no).performClick();
        assertFalse(quit.isShowing());
        assertFalse(driver.activity.isFinishing());
        assertSame(driver.game().dealState, driver.state());

        // Delivering a result with request code 10001 and RESULT_OK moves the game to its
        // game-over state.
        driver.activity.onActivityResult(10001, Activity.RESULT_OK, null);
        assertSame(driver.game().gameOverState, driver.state());
        // From game over, back returns to the deal state instead of asking to quit.
        driver.back();
        assertSame(driver.game().dealState, driver.state());

        driver.back();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(driver.activity.isFinishing());
    }

    @Test
    public void backLeavesAMatchWithoutAskingWhenConfirmQuitIsOff() {
        // The preference is committed before the app starts, so the driver's start reads it.
        settings().putBoolean("KEY_CONFIRM_QUIT", false).commit();
        openMenu();
        press(1);
        driver.back();
        assertTrue(driver.activity.isFinishing());
    }

    @Test
    public void bannerOpensTheHelpOverlayTheBidHistoryAndTheSettingsDialog() {
        settings().putBoolean("KEY_SHOW_TUTORIAL", false).commit();
        openMenu();
        press(1);
        GameScreen game = driver.game();
        toFirstTrick();

        // until the history was opened once, the overlay points at it; its finger opens it
        Dialog help = driver.activity.bidHistoryHelpDialog;
        assertTrue(help.isShowing());
        // a small finger over the banner's history area, the message below it on screen
        View finger = help.findViewById(R.id.finger), message = help.findViewById(R.id.bid_history_help_msg);
        TopBanner banner = TopBanner.getInstance();
        // The finger sits a quarter of the banner's height from the left and half of it from the
        // top, and is 48 dp tall, which is 96 px at density 2.
        assertEquals(banner.getHeight() / 4, finger.getLeft());
        assertEquals(banner.getHeight() / 2, finger.getTop());
        assertEquals(Math.round(48 * driver.activity.getResources().getDisplayMetrics().density), finger.getHeight());
        assertTrue(message.getHeight() > 0);
        // The message must be laid out and end inside the dialog's window.
        assertTrue(message.getBottom() <= help.getWindow().getDecorView().getHeight());
        finger.performClick();
        // Lets the work posted by the click run, so the overlay has closed and the history has
        // opened.
        driver.idle();
        assertFalse(help.isShowing());
        ScrollView history = driver.activity.bidHistoryDialog.findViewById(R.id.bid_history_container);
        assertTrue(driver.activity.bidHistoryDialog.isShowing());
        assertTrue(history.getChildAt(0) instanceof BidHistoryView);
        // The stored flag ends the overlay; the drag test stores it up front so the overlay stays
        // away.
        assertTrue(settingsPrefs().getBoolean("KEY_BID_HISTORY_CLICKED", false));
        driver.activity.bidHistoryDialog.dismiss();

        driver.tap(banner.iconX + banner.iconWidth / 2, banner.iconY + banner.iconHeight / 2);
        assertTrue(driver.activity.bidHistoryDialog.isShowing());
        driver.activity.bidHistoryDialog.dismiss();

        driver.tap(banner.menuButtonX + banner.menuButtonWidth / 2, banner.menuButtonY + banner.menuButtonHeight / 2);
        Dialog dialog = driver.activity.settingsDialog;
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.achievements).performClick();
        driver.idle();
        assertEquals(ACHIEVEMENTS, shadowOf(driver.activity).getNextStartedActivity().getAction());
        // Opening achievements leaves the match in its play state.
        assertSame(game.playState, driver.state());
    }

    @Test
    public void aDragFromAnEmptySpotAfterATapOnACardMovesNoCard() {
        // With both flags stored, neither the tutorial nor the history overlay covers the table
        // while the test taps.
        settings().putBoolean("KEY_SHOW_TUTORIAL", false).putBoolean("KEY_BID_HISTORY_CLICKED", true).commit();
        openMenu();
        press(1);
        toFirstTrick();
        Player human = driver.game().getModel().seats[1];
        PlayState play = (PlayState) driver.state();
        driver.runUntil("the human's turn", 3000, () -> driver.humanToPlay(play));
        int index = 0;
        // Finds the first slot holding a card the human may play.
        while (human.hand[index] == null || !human.canPlay(human.hand[index]))
            index++;
        Card card = human.hand[index];
        // Taps two pixels inside the card's top-left corner to select it.
        driver.tap((int) card.posX + 2, (int) card.posY + 2);

        int x = DisplayUtils.screenWidth / 2, y = DisplayUtils.screenHeight / 3;
        // A press, a ten-pixel move and a release start from the screen's middle third, with a
        // frame after each event so every step is handled.
        driver.touch(MotionEvent.ACTION_DOWN, x, y);
        driver.frame();
        driver.touch(MotionEvent.ACTION_MOVE, x, y + 10);
        driver.frame();
        driver.touch(MotionEvent.ACTION_UP, x, y + 10);
        driver.frame();
        // The selected card must still be in its hand slot.
        assertSame(card, human.hand[index]);
    }

    @Test
    public void menuSwapsTheTableOpensAchievementsAndRestartsInTheChosenLanguage() {
        openMenu();
        // The label in the language the app starts with, to compare with the label after the
        // switch.
        assertEquals("Продължи", menu().continueLabel);

        press(6); // change table
        // The table button switches to the second table sprite, makes it the table bitmap and
        // stores index 1; a second press goes back to the first.
        assertSame(GameResources.tableSprites[1], GameResources.tableSprite);
        assertSame(GameResources.tableSprite, GameResources.tableBitmap);
        assertEquals(1, settingsPrefs().getInt("KEY_CURRENT_TABLE", 0));
        press(6);
        assertSame(GameResources.tableSprites[0], GameResources.tableSprite);

        press(4); // achievements
        assertEquals(ACHIEVEMENTS, shadowOf(driver.activity).getNextStartedActivity().getAction());

        press(5); // language
        Dialog languages = ShadowDialog.getLatestDialog();
        // Choosing the language already in use does not restart.
        languages.findViewById(R.id.bulgarian).performClick(); // the current one: no restart
        assertFalse(driver.activity.isFinishing());
        press(5);
        ShadowDialog.getLatestDialog().findViewById(R.id.russian).performClick();
        assertTrue(driver.activity.isFinishing());
        Intent restart = shadowOf(driver.activity).getNextStartedActivity();
        assertEquals(AlvovanActivity.class.getName(), restart.getComponent().getClassName());
        // A new language finishes the activity and starts the launcher activity again with
        // FLAG_ACTIVITY_CLEAR_TASK set.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        driver = driver.restart();
        openMenu();
        assertEquals("Продолжить", menu().continueLabel);
        // After the restart the first table sprite is loaded again.
        assertNotSame(GameResources.tableSprites[0], null);
    }

    private static android.content.SharedPreferences settingsPrefs() {
        // The same store and name the app's settings use, read here to check what the app saved.
        return RuntimeEnvironment.getApplication().getSharedPreferences("SETTINGS_PREFS", Context.MODE_PRIVATE);
    }

    private static android.content.SharedPreferences.Editor settings() {
        return settingsPrefs().edit();
    }

    /** The human, first to speak in the first deal, calls all trumps, then passes. */
    private void toFirstTrick() {
        GameScreen game = driver.game();
        AlvovanGame model = game.getModel();
        // The condition both acts and tests: on each check it taps for the human when the bid is
        // theirs, then reports whether play has started.
        driver.runUntil("the first trick", 3000, () -> {
            // Taps only in the bid state and only when the current seat is seat 1.
            if (driver.state() == game.bidState && model.getCurrentSeat() == model.seats[1]) {
                GameScreenPresenter bidding = (GameScreenPresenter) driver.state();
                TableView fan = bidding.fan;
                // Taps only once the fan has settled, needs no layout and shows no callout, so the
                // tap lands on a laid-out slot.
                if (fan.settled && !fan.needsLayout && !bidding.callout.visible) {
                    // Taps slot 6 while seat 1's slotCount is zero and slot 0 after that.
                    CardSlot slot = fan.slots[model.seats[1].slotCount == 0 ? 6 : 0];
                    driver.tap(slot.posX + fan.cardWidth / 2, slot.posY + fan.cardHeight / 2);
                }
            }
            return driver.state() == game.playState;
        });
    }

    private void openMenu() {
        // Keeps the existing driver so a test can reach the menu again without starting the app a
        // second time.
        if (driver == null)
            driver = GameDriver.start();
        driver.runUntil("the main menu", 20, () -> driver.screen() instanceof GameScreen
                && driver.state() instanceof MainMenuController);
        driver.frames(40); // fade in
    }

    private MainMenu menu() {
        return ((MainMenuController) driver.state()).menu;
    }

    private void press(int index) {
        MenuButton b = menu().buttons[index];
        // Taps the button's centre, the same way the settings test does.
        driver.tap(b.x + b.width / 2, b.y + b.height / 2);
    }
}
