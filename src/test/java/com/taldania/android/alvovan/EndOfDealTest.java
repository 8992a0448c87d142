/*
 * Plays a deal with the human seat handed to the computer and checks the score dialog the activity
 * starts for it. For a deal the dialog shows points, tricks and page flips. When the match is
 * decided it shows the chart page, the victory or loss title, score image sharing and a new match.
 * Robolectric builds the dialog from the exact intent the activity started, and the code hands the
 * dialog's result back to the activity.
 */
package com.taldania.android.alvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Random;

import app.alvovan.game.AlvovanGame;
import app.alvovan.game.GameScreen;
import app.alvovan.game.MainMenuController;
import app.alvovan.menu.MainMenu;
import com.taldania.android.alvovan.score.DealScore;

@RunWith(RobolectricTestRunner.class)
public class EndOfDealTest {

    @Before
    public void returningPlayer() {
        RuntimeEnvironment.getApplication().getSharedPreferences("SETTINGS_PREFS", Context.MODE_PRIVATE).edit()
                .putBoolean("KEY_SHOW_TUTORIAL", false).putBoolean("KEY_BID_HISTORY_CLICKED", true).commit();
    }

    /** Starts the app, begins a new match and lets seat 1 play by itself. */
    private static GameDriver newMatch() {
        GameDriver driver = GameDriver.start();
        driver.runUntil("the main menu", 200, () -> driver.screen() instanceof GameScreen && driver.state() instanceof MainMenuController);
        // A fixed seed set before New game makes the dealt hands repeat from run to run.
        driver.game().getModel().random = new Random(7);
        ((MainMenuController) driver.state()).onItemSelected(MainMenu.MenuItem.NEW_GAME);
        // With seat 1 no longer human, the game plays every seat and needs no taps.
        driver.game().getModel().seats[1].isHuman = false;
        return driver;
    }

    /** Plays until the score dialog is requested; returns its request. */
    private static ShadowActivity.IntentForResult playDeal(GameDriver driver) {
        ShadowActivity shadow = shadowOf(driver.activity);
        // Runs up to 20000 frames, until the activity has started an activity for result.
        driver.runUntil("the score dialog", 20000, () -> shadow.peekNextStartedActivityForResult() != null);
        // getNext removes the request from the queue, so the next call waits for a new one.
        return shadow.getNextStartedActivityForResult();
    }

    private static EndDealScoreDialog open(ShadowActivity.IntentForResult request) {
        // setup() takes the dialog activity through create, start and resume with the game's own
        // intent.
        ActivityController<EndDealScoreDialog> c = Robolectric.buildActivity(EndDealScoreDialog.class, request.intent).setup();
        return c.get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void finishedDealShowsItsScoreAndOkGoesOnDealing() {
        GameDriver driver = newMatch();
        AlvovanGame model = driver.game().getModel();
        ShadowActivity.IntentForResult request = playDeal(driver);
        // 10000 is the request code after a deal; the match-end dialog comes with 10001.
        assertEquals(10000, request.requestCode);

        EndDealScoreDialog dialog = open(request);
        DealScore deal = model.scoreTracker.deals.get(0);
        // The first scored deal's rounded points appear as NS - EW.
        assertTrue(text(dialog, R.id.deal_score).contains(deal.scoreNS.getRoundedPoints() + " - " + deal.scoreEW.getRoundedPoints()));
        assertEquals(String.valueOf(deal.scoreNS.getPointsWithoutAnnouncements()), text(dialog, R.id.ns_cards));
        assertEquals(String.valueOf(deal.scoreEW.getPointsWithoutAnnouncements()), text(dialog, R.id.ew_cards));
        // One child per trick, eight in a deal.
        assertEquals(8, ((LinearLayout) dialog.findViewById(R.id.deal_tricks_container)).getChildCount());

        ViewFlipper flipper = dialog.findViewById(R.id.score_view_flipper);
        // The flipper opens on page 1; more info shows page 0, and back returns to 1.
        assertEquals(1, flipper.getDisplayedChild());
        dialog.findViewById(R.id.btn_more_info).performClick();
        assertEquals(0, flipper.getDisplayedChild());
        dialog.findViewById(R.id.btn_back_to_scores).performClick();
        assertEquals(1, flipper.getDisplayedChild());
        dialog.findViewById(R.id.btn_ok).performClick();
        // OK only finishes the dialog; the result reaches the game through receiveResult below.
        assertTrue(dialog.isFinishing());

        shadowOf(driver.activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        // A canceled result after a deal sends the game back to dealing.
        assertSame(driver.game().dealState, driver.state());
    }

    @Test
    public void finishedMatchShowsChartSharesAndStartsANewMatch() {
        GameDriver driver = newMatch();
        AlvovanGame model = driver.game().getModel();
        // Both totals are raised to 145 before the first deal, so a deal played from here can end
        // the match.
        model.scoreTracker.nsTotal = 145;
        model.scoreTracker.ewTotal = 145;
        ShadowActivity.IntentForResult request = playDeal(driver);
        // a drawn or all-tricks deal does not end the match: play on
        while (request.requestCode == 10000) {
            // Each deal that doesn't end the match is answered as canceled, which resumes dealing.
            shadowOf(driver.activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
            request = playDeal(driver);
        }
        assertEquals(10001, request.requestCode);
        // Read after the final deal, so the totals include it.
        int ns = model.scoreTracker.nsTotal, ew = model.scoreTracker.ewTotal;

        EndDealScoreDialog dialog = open(request);
        // On the match-end dialog, OK moves to the chart page, 2, instead of finishing.
        dialog.findViewById(R.id.btn_ok).performClick();
        ViewFlipper flipper = dialog.findViewById(R.id.score_view_flipper);
        assertEquals(2, flipper.getDisplayedChild());
        assertNotNull(dialog.findViewById(R.id.end_game_chart));
        assertEquals(ns + " - " + ew, text(dialog, R.id.game_score));
        // The title reads victory only when NS ends ahead; a tie expects loss.
        assertEquals(dialog.getString(ns > ew ? R.string.victory : R.string.loss), text(dialog, R.id.end_score_dialog_title));

        File png = new File(dialog.getCacheDir(), "images/alvovan_score.png");
        // The file is deleted first, so a non-empty file afterwards can only come from this share
        // click.
        png.delete();
        dialog.findViewById(R.id.btn_share_score).performClick();
        assertTrue(png.length() > 0);
        ShadowActivity.IntentForResult share = shadowOf(dialog).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, share.intent.getAction());
        // Sharing starts a chooser for result with request code 123.
        assertEquals(123, share.requestCode);

        shadowOf(driver.activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        // The match-end result leaves the game in its game-over state, and the next frame shows
        // that dialog.
        assertSame(driver.game().gameOverState, driver.state());
        driver.frame();
        Dialog gameOver = ShadowDialog.getLatestDialog();
        assertTrue(gameOver.isShowing());
        gameOver.findViewById(R.id.btn_new_game).performClick();
        driver.frame();
        // New game clears both totals and the list of deals.
        assertEquals(0, model.scoreTracker.nsTotal);
        assertEquals(0, model.scoreTracker.ewTotal);
        assertEquals(0, model.scoreTracker.deals.size());
    }
}
