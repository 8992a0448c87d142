/*
 * Drives the settings and player-name screens through Robolectric, starting from the main menu of
 * a running game. The first test changes sorting, difficulty and speed, enters names, tears both
 * screens down, resets the GameSettings static fields and restarts the app. It then checks that
 * the screens show the stored choices and that a new game uses them. The second test builds the
 * names screen directly and checks what pausing it stores. The helpers wait for the menu, tap its
 * buttons by index and follow each started intent into the activity it names.
 */
package com.taldania.android.alvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextSwitcher;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.alvovan.game.AlvovanGame;
import app.alvovan.game.GameScreen;
import app.alvovan.game.MainMenuController;
import app.alvovan.menu.MenuButton;
import app.alvovan.ui.GameSettings;

/**
 * Settings opened from the main menu: rules, difficulty, speed and names are stored, shown again
 * after the app is started anew and used by the game.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * Indexes into the main menu's buttons array, used by press.
     */
    private static final int NEW_GAME = 1, SETTINGS = 2; // main menu buttons

    private static void openMenu(GameDriver driver) {
        driver.runUntil("the main menu", 200, () -> driver.screen() instanceof GameScreen
                && driver.state() instanceof MainMenuController);
        driver.frames(40); // fade in
    }

    private static void press(GameDriver driver, int index) {
        MenuButton b = ((MainMenuController) driver.state()).menu.buttons[index];
        // Taps the button's centre, for example x 100 and width 200 give 200.
        driver.tap(b.x + b.width / 2, b.y + b.height / 2);
    }

    /** The screen the app started last, started as Android would. */
    private static <T extends android.app.Activity> ActivityController<T> next(android.app.Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails early if the last started intent targets another screen, before an activity is
        // built from it.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Builds the activity from the intent itself, so whatever the caller put in it reaches the
        // new screen.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Runs pending main-looper work, so dialogs posted during setup exist before the test
        // looks for them.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void settingsAndNamesAreKeptOverARestartAndUsedInPlay() {
        GameDriver driver = GameDriver.start();
        openMenu(driver);
        // Clears the last recorded dialog, so getLatestDialog only sees dialogs opened after this
        // point.
        ShadowDialog.reset();
        press(driver, SETTINGS);
        ActivityController<SettingsActivity> controller = next(driver.activity, SettingsActivity.class);
        SettingsActivity settings = controller.get();

        // the one-time tip on the help icons; its OK records it
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        // The recorded tip is why no dialog is expected when settings open again after the
        // restart.
        tip.findViewById(R.id.btn_ok).performClick();

        CheckedTextView sortCards = settings.findViewById(R.id.sortcards);
        assertTrue(sortCards.isChecked());
        sortCards.performClick();
        settings.findViewById(R.id.game_difficulty_label).performClick(); // normal -> hard
        ((SeekBar) settings.findViewById(R.id.game_speed_seekbar)).setProgress(2);

        settings.findViewById(R.id.help_sortcards).performClick();
        // The help icon's dialog must show the matching help string.
        assertEquals(settings.getString(R.string.help_sortcards),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.help_message_text)).getText().toString());

        settings.findViewById(R.id.edit_player_names).performClick();
        ActivityController<SettingsNames> names = next(settings, SettingsNames.class);
        ((EditText) names.get().findViewById(R.id.south_name)).setText(" Ana ");
        ((EditText) names.get().findViewById(R.id.north_name)).setText("Boris");
        // Pausing the names screen stores the names, as the second test shows, before the restart
        // reads them back.
        names.pause().stop().destroy();
        controller.pause().stop().destroy();

        // a new process: the fields start from their initial values and the start reads the store
        GameSettings.sortCardsByWeight = true;
        GameSettings.gameDifficulty = GameSettings.gameSpeed = 1;
        GameSettings.helpTipsDisplayed = false;
        GameSettings.southName = GameSettings.northName = "";
        // restart hands back a new driver, which replaces the old reference for the rest of the
        // test.
        driver = driver.restart();
        openMenu(driver);
        ShadowDialog.reset();
        press(driver, SETTINGS);
        settings = next(driver.activity, SettingsActivity.class).get();
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(((CheckedTextView) settings.findViewById(R.id.sortcards)).isChecked());
        assertEquals(settings.getString(R.string.settings_difficulty_hard),
                ((TextView) ((TextSwitcher) settings.findViewById(R.id.game_difficulty)).getCurrentView()).getText().toString());
        assertEquals(2, ((SeekBar) settings.findViewById(R.id.game_speed_seekbar)).getProgress());
        settings.findViewById(R.id.edit_player_names).performClick();
        names = next(settings, SettingsNames.class);
        // The name was typed as " Ana " and comes back without its spaces.
        assertEquals("Ana", ((EditText) names.get().findViewById(R.id.south_name)).getText().toString());

        // in play: the hard AI, the names at the table, the rule
        press(driver, NEW_GAME);
        driver.frames(30);
        AlvovanGame game = driver.game().getModel();
        // The test expects gameMode 2 after hard was chosen.
        assertEquals(2, game.gameMode);
        // The south and north fields end up as the labels of seats 1 and 3.
        assertEquals("Ana", game.seats[1].label);
        assertEquals("Boris", game.seats[3].label);
        assertFalse(GameSettings.sortCardsByWeight);
        assertEquals(2, GameSettings.gameSpeed);
    }

    @Test
    public void aBlankNameKeepsThePreviousOne() {
        Context app = RuntimeEnvironment.getApplication();
        // Loads the stored values first, so east holds the name a blank entry must not replace.
        GameSettings.loadSettings(app);
        String east = GameSettings.eastName;
        ActivityController<SettingsNames> names = Robolectric.buildActivity(SettingsNames.class).setup();
        ((EditText) names.get().findViewById(R.id.east_name)).setText("   ");
        ((EditText) names.get().findViewById(R.id.west_name)).setText("Ana");
        names.pause();

        // A blank entry leaves both the static field and the stored key unchanged, while West's
        // new name is stored.
        assertEquals(east, GameSettings.eastName);
        SharedPreferences prefs = app.getSharedPreferences("SETTINGS_PREFS", Context.MODE_PRIVATE);
        assertEquals(east, prefs.getString("KEY_EAST_NAME", null));
        assertEquals("Ana", prefs.getString("KEY_WEST_NAME", null));
    }
}
