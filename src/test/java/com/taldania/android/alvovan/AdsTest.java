/*
 * Starts a match with Play services on, a backdated first launch and five recorded deals. It then
 * sends the activity the score dialogs' results, 10000 after a deal and 10001 after the match, to
 * reach the ad breaks and the game-over dialog. AdMob is provider 0, Audience Network 1 and Unity
 * 2. A shared helper presses the game-over dialog's new-game button and expects dealing again. The
 * static Play services and Unity fill flags are reset after every test.
 */
package com.taldania.android.alvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.taldania.android.alvovan.score.DealScore;
import com.unity3d.ads.UnityAds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.ads.AdMobInterstitialManager;
import app.ads.FacebookInterstitialManager;
import app.alvovan.game.GameOverState;
import app.alvovan.game.MainMenuController;
import app.alvovan.menu.MenuButton;
import app.bidview.AdsLoadingView;
import q3.AdCallback;
import q3.AdManager;
import q3.AdProvider;

/**
 * Ads in the breaks of play: with Play services and a first launch more than 12 hours back, the
 * fifth deal's end lays the loading overlay over the stopped table and game over asks for its ad;
 * the networks never fill, and play goes on after each. A show, filled or not, calls back once
 * when it ends.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private static final long HOUR = 60 * 60 * 1000L;

    private GameDriver driver;

    @After
    public void noPlayServicesNoFill() {
        AlvovanApplication.playServicesAvailable = false;
        UnityAds.fill = false;
    }

    @Test
    public void afterTwelveHoursTheBreaksAskForAdsAndPlayGoesOn() {
        newGameAfterFiveDeals(13 * HOUR);
        AdManager ads = driver.activity.getAdManager();
        AdMobInterstitialManager adMob = (AdMobInterstitialManager) ads.providers[0];
        assertTrue("consent lets AdMob start", adMob.initialized.get());

        // The deal-end result: with the manager present, the loading overlay is attached, the
        // display is stopped and the game stays in its deal state.
        driver.activity.onActivityResult(10000, Activity.RESULT_OK, null);
        assertTrue(driver.activity.overlayView instanceof AdsLoadingView);
        assertTrue(driver.activity.overlayView.isAttachedToWindow());
        assertTrue(driver.activity.displayStopped);
        assertSame(driver.game().dealState, driver.state());

        // After one second of looper time with no ad, the overlay is removed and drawing resumes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the ad's turn: no fill
        assertNull(driver.activity.overlayView);
        assertFalse(driver.activity.displayStopped);

        driver.activity.onActivityResult(10001, Activity.RESULT_OK, null);
        driver.frame();
        // Game over tries AdMob once, and it fails; Audience Network has by then failed twice,
        // once for each break.
        assertEquals("the game-over ad was asked for", 1, adMob.failureCount.get());
        assertEquals("both no-fills reached Audience Network's listener", 2,
                ((FacebookInterstitialManager) ads.providers[1]).failureCount.get());
        gameOverDialogLeadsToANewDeal();
    }

    @Test
    public void aShowCallsBackOnceWhenItEndsAndSpendsItsAd() {
        newGameAfterFiveDeals(13 * HOUR);
        AdManager ads = driver.activity.getAdManager();
        // An array, so the lambda can count the callbacks.
        int[] finished = {0};
        AdCallback play = () -> finished[0]++;
        // Holds the callback the manager registers on the ad, so the code can fire the ad's shown
        // and dismissed events itself.
        FullScreenContentCallback[] onScreen = new FullScreenContentCallback[1];
        ((AdMobInterstitialManager) ads.providers[0]).gameAd = new InterstitialAd() { // AdMob filled
            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
                onScreen[0] = callback;
            }

            @Override
            public void show(Activity activity) {
                onScreen[0].onAdShowedFullScreenContent();
            }
        };
        // show only reports the ad as opened; the callback waits for the dismissal below.
        ads.showAd(AdProvider.Placement.GameComplete, play);
        assertEquals("not while AdMob's ad is open", 0, finished[0]);
        onScreen[0].onAdDismissedFullScreenContent();
        assertEquals(1, finished[0]);

        AdProvider unity = ads.providers[2];
        // With Unity filling, refresh loads its ad, and the deal-complete show calls back at once.
        UnityAds.fill = true;
        ads.refresh();
        ads.showAd(AdProvider.Placement.DealComplete, play);
        assertEquals(2, finished[0]);
        assertFalse("Unity's shown ad is spent", unity.isAdReady(AdProvider.Placement.DealComplete));

        UnityAds.fill = false;
        for (int i = 3; i <= 6; i++) { // three loads with no fill, then Unity loads no more
            unity.showAd(AdProvider.Placement.DealComplete, play);
            assertEquals("a Unity show with no ad lets play go on", i, finished[0]);
        }
    }

    @Test
    public void withinTwelveHoursNoManagerAndNoOverlay() {
        newGameAfterFiveDeals(11 * HOUR);
        // Eleven hours since the first launch is inside the twelve hours, so no manager exists.
        assertNull(driver.activity.getAdManager());

        // The deal-end result then adds no overlay and does not stop the display.
        driver.activity.onActivityResult(10000, Activity.RESULT_OK, null);
        assertNull(driver.activity.overlayView);
        assertFalse(driver.activity.displayStopped);
        assertSame(driver.game().dealState, driver.state());

        driver.activity.onActivityResult(10001, Activity.RESULT_OK, null);
        driver.frame();
        gameOverDialogLeadsToANewDeal();
    }

    /** Starts the game with Play services, a first launch that long ago and 5 deals recorded. */
    private void newGameAfterFiveDeals(long firstLaunchAgo) {
        AlvovanApplication.playServicesAvailable = true;
        // Backdates the first launch by the given time, and turns the tutorial off and marks bid
        // history as clicked, as for a returning player.
        RuntimeEnvironment.getApplication().getSharedPreferences("SETTINGS_PREFS", Context.MODE_PRIVATE).edit()
                .putLong("FIRST_TIME_LAUNCH", System.currentTimeMillis() - firstLaunchAgo)
                .putBoolean("KEY_SHOW_TUTORIAL", false).putBoolean("KEY_BID_HISTORY_CLICKED", true).commit();
        driver = GameDriver.start();
        driver.runUntil("the main menu", 200, () -> driver.screen() instanceof app.alvovan.game.GameScreen
                && driver.state() instanceof MainMenuController);
        // Gives the menu frames to settle before its button is tapped.
        driver.frames(40);
        MenuButton newGame = ((MainMenuController) driver.state()).menu.buttons[1];
        driver.tap(newGame.x + newGame.width / 2, newGame.y + newGame.height / 2);
        // Five empty scores go straight into the tracker, so the next deal-end result counts as
        // the fifth deal's.
        for (int i = 0; i < 5; i++)
            driver.game().getModel().scoreTracker.deals.add(new DealScore());
    }

    private void gameOverDialogLeadsToANewDeal() {
        assertTrue(driver.state() instanceof GameOverState);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // After the click, the posted work must run before the deal state returns.
        dialog.findViewById(R.id.btn_new_game).performClick();
        driver.idle();
        assertSame(driver.game().dealState, driver.state());
    }
}
