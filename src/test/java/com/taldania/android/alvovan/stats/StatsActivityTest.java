/*
 * Robolectric tests drive the game through GameDriver from its main menu to the stats screens and
 * check the counts that the playerStats store keeps. Each test lets the computer play seat 1, runs
 * frames until the store shows a deal or a match, restarts, and then opens StatsActivity with menu
 * button 3. Activities are chained by hand: start() builds each screen from the intent the
 * previous one launched, and dialogs are answered through ShadowDialog's latest dialog. The
 * @Before method runs ahead of every test, so each one reaches the menu with those settings
 * already saved.
 */
package com.taldania.android.alvovan.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.games.SelectSnapshotActivity;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.taldania.android.alvovan.AlvovanApplication;
import com.taldania.android.alvovan.GameDriver;
import com.taldania.android.alvovan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.util.Random;

import app.alvovan.game.AlvovanGame;
import app.alvovan.game.LoadingScene;
import app.alvovan.game.MainMenuController;
import app.alvovan.menu.MenuButton;
import audio.Audio;

@RunWith(RobolectricTestRunner.class)
public class StatsActivityTest {

    @Before
    public void returningPlayer() {
        // The settings are written before GameDriver.start(), so the menu comes up with the
        // tutorial off and the bid-history flag set; commit() writes at once, so the values are
        // there when the game reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("SETTINGS_PREFS", Context.MODE_PRIVATE).edit()
                .putBoolean("KEY_SHOW_TUTORIAL", false).putBoolean("KEY_BID_HISTORY_CLICKED", true).commit();
    }

    @Test
    public void playedDealsShowResetSaveLoadAndSurviveARestart() {
        GameDriver driver = toMenu(GameDriver.start());
        // The computer plays the human's seat too, so deals run without touches.
        driver.game().model.seats[1].isHuman = false;
        tap(driver, 1); // New game
        // The store is fetched once, and the lambda below reads it again on each check, so
        // runUntil stops as soon as totalDeals turns positive or its limit of 30000 runs out.
        Audio store = AlvovanApplication.getInstance().playerStats;
        driver.runUntil("a played deal", 30000, () -> store.totalDeals > 0);
        // The counts are captured before the restart so the rebuilt stats screen can be compared
        // with them.
        int deals = store.totalDeals, won = store.dealsWon;

        // After a restart the menu's Stats button shows the counts kept by the store.
        driver = toMenu(driver.restart());
        // Button 3 starts StatsActivity; start() fails if the intent it finds names another class.
        tap(driver, 3);
        StatsActivity stats = start(StatsActivity.class, driver.activity);
        assertEquals(String.valueOf(deals), text(stats, R.id.stats_deals_played));
        // Only a prefix is compared, since the row goes on after the count; the space after the
        // number keeps "Won: 1" from matching "Won: 12".
        assertTrue(text(stats, R.id.stats_deals_won).startsWith("Won: " + won + " "));

        // Save, then a deal more here; loading asks once and brings the saved numbers back.
        stats.findViewById(R.id.btn_save_stats).performClick();
        SaveStatsActivity save = start(SaveStatsActivity.class, stats);
        save.findViewById(R.id.btn_save_stats).performClick();
        driver.idle();
        assertEquals(save.getString(R.string.save_stats_ok), text(save, R.id.status_message));
        Audio local = AlvovanApplication.getInstance().playerStats;
        // One more deal recorded after the save, so totalDeals now differs from the saved count
        // and the load below has something to restore.
        local.showDealResult(true, 10, false, false, false, 16);
        save.findViewById(R.id.btn_load_stats).performClick();
        driver.idle();
        // Loading starts the snapshot picker for a result; the test builds that picker from the
        // same intent and hands its result code and intent back to the save screen, as the system
        // would.
        Intent pick = shadowOf(save).getNextStartedActivityForResult().intent;
        SelectSnapshotActivity picker = Robolectric.buildActivity(SelectSnapshotActivity.class, pick).setup().get();
        shadowOf(save).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        driver.idle();
        // The load asks for confirmation in a dialog, and Yes applies the saved numbers.
        click(R.id.btn_yes);
        driver.idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(deals, local.totalDeals);
        assertEquals(save.getString(R.string.save_stats_load_ok), text(save, R.id.status_message));
        // A picked snapshot that fails to open leaves the next save a save.
        save.findViewById(R.id.btn_load_stats).performClick();
        driver.idle();
        // The returned metadata names "gone.save", a snapshot the open then fails on.
        shadowOf(save).receiveResult(shadowOf(save).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(SnapshotsClient.EXTRA_SNAPSHOT_METADATA, new SnapshotMetadata("gone.save", 0, 0, 1)));
        driver.idle();
        save.findViewById(R.id.btn_save_stats).performClick();
        driver.idle();
        assertEquals(save.getString(R.string.save_stats_ok), text(save, R.id.status_message));

        // Reset: No keeps the counts, Yes zeroes them and rebuilds the screen.
        stats.findViewById(R.id.btn_reset_stats).performClick();
        click(R.id.btn_no);
        assertEquals(deals, local.totalDeals);
        stats.findViewById(R.id.btn_reset_stats).performClick();
        click(R.id.btn_yes);
        assertEquals(0, local.totalDeals + local.dealsWon + local.dealsLost + local.gamesPlayed);
        // A Yes on reset starts StatsActivity again, so the rebuilt screen comes from the next
        // intent that stats started.
        StatsActivity rebuilt = start(StatsActivity.class, stats);
        assertEquals("0", text(rebuilt, R.id.stats_deals_played));
    }

    @Test
    public void aFinishedMatchDrawsTheGamesChartAsAFullDiscAndTheDealsSplit() {
        GameDriver driver = toMenu(GameDriver.start());
        AlvovanGame model = driver.game().model;
        // A fixed seed makes the same deals come up on every run.
        model.random = new Random(7);
        model.seats[1].isHuman = false;
        tap(driver, 1); // New game, one deal from the end
        // Both totals at 145 are what put the match one deal from its end, as the comment above
        // says.
        model.scoreTracker.nsTotal = model.scoreTracker.ewTotal = 145;
        Audio store = AlvovanApplication.getInstance().playerStats;
        ShadowActivity shadow = shadowOf(driver.activity);
        // On each check, a score screen started with request code 10000 is answered
        // RESULT_CANCELED so play goes on; the loop ends once gamesPlayed is positive.
        driver.runUntil("a finished match", 60000, () -> {
            IntentForResult score = shadow.getNextStartedActivityForResult();
            if (score != null && score.requestCode == 10000) // a deal that does not end the match: play on
                shadow.receiveResult(score.intent, Activity.RESULT_CANCELED, null);
            return store.gamesPlayed > 0;
        });
        // Only one match is played, so a win gives gamesWon 1 and a loss 0; the result picks the
        // colour expected for the whole disc, blue for a win and red for a loss.
        boolean won = store.gamesWon == 1;

        driver = toMenu(driver.restart());
        AlvovanApplication.getInstance().playerStats.showDealResult(!won, 10, false, false, false, 16); // and one deal the other way
        tap(driver, 3);
        StatsActivity stats = start(StatsActivity.class, driver.activity);
        int red = stats.getResources().getColor(R.color.stats_red), blue = stats.getResources().getColor(R.color.stats_blue);
        Bitmap games = draw(stats.findViewById(R.id.chart_games));
        // The pixels are placed from the width alone: (size/2, size/8) lies near the top of the
        // disc and (size/8, size/2) near its left, while the corner (0, 0) lies outside it and
        // stays 0, the transparent value of a fresh bitmap.
        int size = games.getWidth(), disc = won ? blue : red;
        assertEquals(disc, games.getPixel(size / 2, size / 8));
        assertEquals(disc, games.getPixel(size / 8, size / 2));
        assertEquals(0, games.getPixel(0, 0));
        Bitmap deals = draw(stats.findViewById(R.id.chart_deals));
        // The deal added the other way after the restart keeps both the won and the lost counts
        // above zero, so both colours appear: blue is sampled right of the middle and red left of
        // it.
        assertEquals(blue, deals.getPixel(size * 7 / 8, size / 2));
        assertEquals(red, deals.getPixel(size / 8, size / 2));
    }

    /**
     * The view must already be laid out, since createBitmap throws on a width or height of 0;
     * pixels the view does not paint stay 0.
     */
    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static GameDriver toMenu(GameDriver driver) {
        // The driver returns only after the loading scene is gone and the state is the main menu,
        // plus 40 frames of fade-in, so taps land on buttons that are ready.
        driver.runUntil("the main menu", 20, () -> !(driver.screen() instanceof LoadingScene) && driver.state() instanceof MainMenuController);
        driver.frames(40); // fade in
        return driver;
    }

    /** Taps a main-menu button at its middle. */
    private static void tap(GameDriver driver, int index) {
        // The cast needs the current state to be the main menu; the idle() after the tap lets the
        // started activity be recorded before start() looks for it.
        MenuButton button = ((MainMenuController) driver.state()).menu.buttons[index];
        driver.tap(button.x + button.width / 2, button.y + button.height / 2);
        driver.idle();
    }

    /** Builds the activity that the given one last started. */
    private static <T extends Activity> T start(Class<T> type, Activity from) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each call moves on to
        // the next one; with nothing started it gives null and the line after fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Asserting that the dialog is showing catches a click sent to a dialog that is already
        // closed.
        assertTrue(dialog.isShowing());
        dialog.findViewById(id).performClick();
    }
}
