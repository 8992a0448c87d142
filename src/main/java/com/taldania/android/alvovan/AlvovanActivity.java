/*
 * Runs the game screens, starting with LoadingScene, and surrounds them with Android dialogs,
 * back-key handling and deal-complete ads. onCreate checks Play services and uses the first-launch
 * time stored by AlvovanApplication to decide whether to build an AdManager. It then hooks
 * handleBackPress into BackCallbackHelper, which is registered in onResume and unregistered in
 * onPause. The bid history and settings methods post their work with runOnUiThread, while
 * showQuitDialog and playDealAnimation do their work directly on the calling thread. The dialog
 * and overlay fields are shared between these methods, and onStop detaches any overlay still
 * attached.
 */
package com.taldania.android.alvovan;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.bidview.AdsLoadingView;
import app.bidview.BidHistoryView;

import app.game.GameUtils;

import framework.Screen;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.taldania.android.alvovan.stats.StatsActivity;

import app.game2.Display;

import java.util.ArrayList;

import app.alvovan.game.GameOverState;
import app.alvovan.game.GameScreen;
import app.alvovan.game.LoadingScene;
import app.alvovan.game.MainMenuController;

import q3.AdCallback;
import q3.AdManager;
import q3.AdProvider;

import app.alvovan.ui.DisplayUtils;
import app.alvovan.ui.GameResources;
import app.alvovan.ui.GameSettings;

import score.GameScore;

// Activity for the actual game, takes care of showing display, and various dialogs.
public class AlvovanActivity extends Display {
	
	/**
	 * Created on the first showBidHistory call and reused after that; hideBidHistoryDialog only
	 * hides it, so a later call shows the same dialog again.
	 */
	public Dialog bidHistoryDialog;
	/**
	 * Created once by BidHistoryHelpOverlay and reused; HelpOverlayClickListener dismisses it.
	 */
	public Dialog bidHistoryHelpDialog;
	/**
	 * Holds whichever dialog was built last, the settings menu or the quit confirmation, because
	 * showQuitDialog also stores its dialog here; showSettingsDialog dismisses either kind if it
	 * is showing.
	 */
	public Dialog settingsDialog;

	/**
	 * Loading overlay placed over the game by playDealAnimation; it is null whenever no overlay is
	 * attached, and every removal path checks that before detaching it.
	 */
	public View overlayView = null;
	/**
	 * A single BidHistoryView is reused across showBidHistory calls and moved in and out of the
	 * dialog's scroll container.
	 */
	public View bidHistoryView;

	/**
	 * Indexes 0 to 3 map to club, diamond, heart and spade; showQuitDialog shows one of them at
	 * random.
	 */
	public final int[] suitIcons = {R.drawable.club, R.drawable.diamond, R.drawable.heart, R.drawable.spade};

	/**
	 * Null until the twelve-hour threshold has passed; every user of adManager must handle null, as
	 * playDealAnimation does.
	 */
	public volatile AdManager adManager;
	public BackCallbackHelper backCallbackHelper;

	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// resetRandom runs first, before showQuitDialog or playDealAnimation can draw numbers from
		// GameUtils.
		GameUtils.resetRandom();
		GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
		final int status = apiAvailability.isGooglePlayServicesAvailable(this);
		// When the check fails, only a user-resolvable status gets the platform's error dialog; in
		// that branch the shared flag keeps whatever value it already had.
		if (status != ConnectionResult.SUCCESS) {
			if (apiAvailability.isUserResolvableError(status)) {
				apiAvailability.getErrorDialog(this, status, 9000).show();
			}
		} else {
			AlvovanApplication.playServicesAvailable = true;
			try {
				// installIfNeeded updates the security provider through Play services; its
				// failures are only printed and do not stop the activity.
				ProviderInstaller.installIfNeeded(this);
			} catch (GooglePlayServicesRepairableException e) {
				e.printStackTrace();
			}  catch (GooglePlayServicesNotAvailableException e) {
				e.printStackTrace();
			}
		}
		// playServicesAvailable is static, so once it is set by an earlier activity it stays true
		// here even if this check fails; adManager stays null unless both conditions pass.
		if (AlvovanApplication.playServicesAvailable) {
			SharedPreferences prefs = getSharedPreferences("SETTINGS_PREFS", Context.MODE_PRIVATE);
			long firstLaunch = prefs.getLong("FIRST_TIME_LAUNCH", 0);
			// A stored value of 0 means no first-launch time was recorded, and then no AdManager
			// is made.
			if (firstLaunch > 0) {
				// 12 * 60 * 60 * 1000 is 43,200,000 ms. With a first launch at time T, the manager
				// is made only in an onCreate that runs after T plus that span, so an activity
				// created earlier stays without ads for its whole life.
				if (firstLaunch + 12 * 60 * 60 * 1000 < System.currentTimeMillis()) {
					// initialize ads 12 hours after the first launch
					adManager = new AdManager(this, null);
				}
			}
		}
		backCallbackHelper =
				new BackCallbackHelper(this, this::handleBackPress);
	}

	/**
	 * Cases are checked in this order: the main menu or the loading screen finishes the activity,
	 * game over goes back to dealing, and a false confirmQuit finishes at once. Only a running
	 * game with confirmQuit on reaches the quit dialog.
	 */
	public final void handleBackPress() {
		Screen screen = getCurrentScreen();
		if ((screen instanceof GameScreen) && (((GameScreen) screen).getState() instanceof MainMenuController)) {
			finish();
			return;
		}
		if (screen instanceof LoadingScene) {
			finish();
			return;
		}
		if ((screen instanceof GameScreen) && (((GameScreen) screen).getState() instanceof GameOverState)) {
			GameScreen gameScreen = (GameScreen) screen;
			gameScreen.setState(gameScreen.dealState);
			return;
		}
		if (!GameSettings.confirmQuit) {
			finish();
			return;
		}
		// It is an actual game.
		showQuitDialog();
	}

	@Override
	public Screen createStartScreen() {
		return new LoadingScene(this);
	}

	/**
	 * Work runs on the UI thread. A dialog still open from an earlier call is dismissed and then
	 * shown again with the new callouts, so at most one bid history dialog exists.
	 */
	public void showBidHistory(final ArrayList callouts) {
		this.runOnUiThread(new Runnable() {
			@Override
			@SuppressWarnings("deprecation")
			public void run() {
				if (bidHistoryDialog == null) {
					bidHistoryDialog = new Dialog(AlvovanActivity.this, R.style.BorderlessAlertDialog);
					bidHistoryDialog.setContentView(R.layout.bid_history_dialog);
					bidHistoryDialog.getWindow().setWindowAnimations(R.style.SlideDownAnimation);			
				} else {
					if (bidHistoryDialog != null && bidHistoryDialog.isShowing()) {
						bidHistoryDialog.dismiss();
					}
				}
				if (bidHistoryView == null) {
					bidHistoryView = new BidHistoryView(AlvovanActivity.this);
				}
				final ScrollView container = (ScrollView) bidHistoryDialog.findViewById(R.id.bid_history_container);
				// A view can have only one parent, so the shared BidHistoryView is detached before
				// its data is replaced and then added back. removeView does nothing if the view is
				// not in this container.
				container.removeView(bidHistoryView);
				((BidHistoryView)bidHistoryView).setBidHistory(callouts);
				bidHistoryView.requestLayout();
				bidHistoryView.invalidate();
				container.addView(bidHistoryView);
				// In immersive mode the window stays non-focusable while it is shown and takes the
				// activity's system UI visibility. Only after that is it made focusable again, so
				// the activity's immersive flags are already on the dialog's window when it can
				// take focus.
				if (DisplayUtils.immersiveMode) {
					bidHistoryDialog.getWindow().setFlags(
				            android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, 
				            android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
					bidHistoryDialog.show();
					bidHistoryDialog.getWindow()
					.getDecorView()
					.setSystemUiVisibility(AlvovanActivity.this.getWindow().getDecorView().getSystemUiVisibility());
					bidHistoryDialog.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
				} else {
					bidHistoryDialog.show();
				}
				// The first opening is saved under KEY_BID_HISTORY_CLICKED; later calls skip the
				// write because the in-memory flag is already true.
				if (!GameSettings.bidHistoryClicked) {
					GameSettings.bidHistoryClicked = true;
					GameSettings.putBooleanSetting(AlvovanActivity.this, "KEY_BID_HISTORY_CLICKED", true);
				}
			}});
	}

	public void hideBidHistoryDialog() {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (bidHistoryDialog != null && bidHistoryDialog.isShowing()) {
					// hide keeps the dialog and its content, unlike dismiss, so showBidHistory can
					// show it again without rebuilding the layout.
					bidHistoryDialog.hide();
				}
			}});
	}

	public void showBidHistoryHelp(final ArrayList bidCallouts) {
		// The overlay runnable does its work on the UI thread; tapping its finger leads to
		// showBidHistory with these same callouts.
		this.runOnUiThread(new BidHistoryHelpOverlay(AlvovanActivity.this, bidCallouts));
	}

	/**
	 * Builds a new dialog on every call and stores it in settingsDialog; it does not post to the
	 * UI thread, and both of its callers are back-key paths. Yes dismisses the dialog and finishes
	 * the activity, while No only dismisses.
	 */
	public final void showQuitDialog() {
		// quit game confirmation dialog
		settingsDialog = new Dialog(this, R.style.BorderlessAlertDialog);
		settingsDialog.setContentView(R.layout.quit_game_dialog);
		TextView tv = (TextView) settingsDialog.findViewById(R.id.quit_message_text);
		tv.getPaint().setSubpixelText(true);
		// randomInt(0, 3) supplies the index into the four suitIcons entries.
		final int i = GameUtils.randomInt(0, 3);
		((ImageView) settingsDialog.findViewById(R.id.quit_small_img)).setImageResource(suitIcons[i]);
		Button yesButton = (Button) settingsDialog.findViewById(R.id.btn_yes);
		yesButton.setTypeface(GameResources.boldFont);
		yesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				settingsDialog.dismiss();
				finish();
			}
		});
		Button noButton = (Button) settingsDialog.findViewById(R.id.btn_no);
		noButton.setTypeface(GameResources.boldFont);
		noButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				settingsDialog.dismiss();
			}
		});
		settingsDialog.show();
	}

	@Override
	// Back key handling for API < 33.
	@SuppressWarnings("deprecation")
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// From API 33 back presses go through backCallbackHelper instead; this branch repeats
		// handleBackPress for older devices, except that a game-over state does not return to
		// dealing here.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.TIRAMISU
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			Screen screen = getCurrentScreen();
			if ((screen instanceof GameScreen) && (((GameScreen) screen).getState() instanceof MainMenuController)) {
				return super.onKeyDown(keyCode, event);
			}
			if (screen instanceof LoadingScene) {
				return super.onKeyDown(keyCode, event);
			}
			if (!GameSettings.confirmQuit) {
				return super.onKeyDown(keyCode, event);
			}
			// It is an actual game.
			showQuitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Any dialog held in settingsDialog is dismissed, and a fresh one is built on every call. Each
	 * of the three menu buttons starts its screen from a posted runnable and then dismisses the
	 * dialog right away.
	 */
	public void showSettingsDialog() {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (settingsDialog != null && settingsDialog.isShowing()) {
					settingsDialog.dismiss();
				}
				settingsDialog = new Dialog(AlvovanActivity.this, R.style.BorderlessAlertDialog);
				settingsDialog.setContentView(R.layout.settings_dialog);
				settingsDialog.getWindow().setWindowAnimations(R.style.SlideDownAnimation);
				// settings button
				TextView settingsBtn = (TextView) settingsDialog.findViewById(R.id.settings);
				settingsBtn.setTypeface(GameResources.boldFont);
				settingsBtn.getPaint().setSubpixelText(true);
				settingsBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Intent settingsIntent = new Intent(AlvovanActivity.this, SettingsActivity.class);
								startActivity(settingsIntent);
							}
						});
						settingsDialog.dismiss();
					}        	
				});
				// game scores button
				TextView statsBtn = (TextView) settingsDialog.findViewById(R.id.stats);
				statsBtn.setTypeface(GameResources.boldFont);
				statsBtn.getPaint().setSubpixelText(true);
				statsBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Intent statsIntent = new Intent(AlvovanActivity.this, StatsActivity.class);
								startActivity(statsIntent);
							}
						});
						settingsDialog.dismiss();
					}        	
				});
				// achievements button
				TextView achievementsBtn = (TextView) settingsDialog.findViewById(R.id.achievements);
				achievementsBtn.setTypeface(GameResources.boldFont);
				achievementsBtn.getPaint().setSubpixelText(true);
				achievementsBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showAchievements();
							}
						});
						settingsDialog.dismiss();
					}        	
				});
				// Each of the three link icons opens its address with an ACTION_VIEW intent. If
				// starting the intent throws, for example when no app can handle the link, the
				// exception is recorded in Crashlytics instead of crashing, and the dialog stays
				// open.
				ImageView fbLink = (ImageView) settingsDialog.findViewById(R.id.icon_facebook);
				fbLink.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplecardgame"));
						try {
							AlvovanActivity.this.startActivity(browserIntent);
						} catch (Exception e) {
							FirebaseCrashlytics.getInstance().recordException(e);
						}
					}        	
				});
				ImageView twtLink = (ImageView) settingsDialog.findViewById(R.id.icon_twitter);
				twtLink.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent twitterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://x.com/_examplestudio_"));
						try {
							AlvovanActivity.this.startActivity(twitterIntent);
						} catch (Exception e) {
							FirebaseCrashlytics.getInstance().recordException(e);
						}
					}        	
				});
				final ImageView gPlusLink = (ImageView) settingsDialog.findViewById(R.id.icon_gplus);
				gPlusLink.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent gplusIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://cardstudio.example/game"));
						try {
							AlvovanActivity.this.startActivity(gplusIntent);
						} catch (Exception e) {
							FirebaseCrashlytics.getInstance().recordException(e);
						}
					}
				});
				// Same focus and system UI sequence as in showBidHistory.
				if (DisplayUtils.immersiveMode) {
					settingsDialog.getWindow().setFlags(
				            android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, 
				            android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
					settingsDialog.show();
					settingsDialog.getWindow()
					.getDecorView()
					.setSystemUiVisibility(AlvovanActivity.this.getWindow().getDecorView().getSystemUiVisibility());
					settingsDialog.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
				} else {
					settingsDialog.show();
				}
			}
		});
	}

	/**
	 * Opens the Play Games achievements screen; a failure is recorded, not shown.
	 */
	public void showAchievements() {
		PlayGames.getAchievementsClient(this).getAchievementsIntent()
				.addOnSuccessListener(intent -> startActivityForResult(intent, 9003))
				.addOnFailureListener(e -> FirebaseCrashlytics.getInstance().recordException(e));
	}

	/**
	 * Static accessors used by playDealAnimation and its listeners; each setter returns the view
	 * it stores, so a call can be used as an expression.
	 */
	public static View getBidHistoryView(AlvovanActivity alvovanActivity) {
		return alvovanActivity.bidHistoryView;
	}

	public static View setBidHistoryView(AlvovanActivity alvovanActivity, View view) {
		alvovanActivity.bidHistoryView = view;
		return view;
	}

	public static AdManager getAdManager(AlvovanActivity alvovanActivity) {
		return alvovanActivity.adManager;
	}

	public static View setOverlayView(AlvovanActivity alvovanActivity, View view) {
		alvovanActivity.overlayView = view;
		return view;
	}

	public static View getOverlayView(AlvovanActivity alvovanActivity) {
		return alvovanActivity.overlayView;
	}

	// Shows a loading overlay, then the deal-complete ad
	public void playDealAnimation() {
		// Without an AdManager the call does nothing. With interstitials disabled, showAd is
		// called at once with no callback, so the display never stops and no overlay is added.
		if (adManager == null) {
			return;
		}
		if (!AdManager.interstitialEnabled) {
			adManager.showAd(AdProvider.Placement.DealComplete, null);
			return;
		}
		stopDisplay(); // stop display
		// random background color
		int bgColor = GameUtils.randomInt(0, 100) > 50 ? 0xff000000 : 0xff053306; // black or green
		// adding transition animation before producing ads
		setOverlayView(this, new app.bidview.AdsLoadingView(AlvovanActivity.this));
		((AdsLoadingView) getOverlayView(AlvovanActivity.this)).setBgrColor(bgColor);
		// The overlay fills the content area and is brought to the front, so it covers the game
		// during the delay.
		AlvovanActivity.this.addContentView(getOverlayView(AlvovanActivity.this), 
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		getOverlayView(AlvovanActivity.this).bringToFront();
		getOverlayView(AlvovanActivity.this).invalidate();
		// Tapping the overlay removes it early; the display is still restarted only by the ad
		// callback.
		getOverlayView(AlvovanActivity.this).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getOverlayView(AlvovanActivity.this) != null) {
					((ViewGroup) getOverlayView(AlvovanActivity.this).getParent()).removeView(getOverlayView(AlvovanActivity.this));
					setOverlayView(AlvovanActivity.this, null);
				}

			}});
		// Handler() with no argument uses the looper of the thread that called playDealAnimation,
		// and the ad is requested 1000 ms later on that thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// getAdManager is read again when this runs, not captured earlier.
				getAdManager(AlvovanActivity.this).showAd(AdProvider.Placement.DealComplete, new q3.AdCallback() {
					@Override
					public void onFinished() {
						// Posting keeps the overlay removal and startDisplay on the UI thread,
						// whatever thread onFinished runs on. The null check covers an overlay
						// already removed by a tap or by onStop.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (getOverlayView(AlvovanActivity.this) != null) {
									((ViewGroup) getOverlayView(AlvovanActivity.this).getParent()).removeView(getOverlayView(AlvovanActivity.this));
									setOverlayView(AlvovanActivity.this, null);
								}
								startDisplay();
							}});
					}});
			}
		}, 1000 /*delay*/);
	}

	@Override
	public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Example: with dealAdEnabled, five recorded deals and totals of 120 and 95, the deal ad
		// plays; a count other than five, or either total at 140 or more, skips it. In every case
		// a GameScreen then goes back to its deal state.
		if (requestCode == 10000) {
			if (AdManager.dealAdEnabled) {
				AlvovanApplication application = AlvovanApplication.getInstance();
				// Falls back to getApplication() when the static instance is not set.
				GameScore gameScore = (application == null ? (AlvovanApplication) getApplication() : application).gameScore;
				if (gameScore != null) {
					ArrayList records = gameScore.deals;
					if (records != null && records.size() == 5 && gameScore.ewTotal < 140 && gameScore.nsTotal < 140) {
						playDealAnimation();
					}
				}
			}
			Screen screen = getCurrentScreen();
			if (screen instanceof GameScreen) {
				GameScreen gameScreen = (GameScreen) screen;
				gameScreen.setState(gameScreen.dealState);
			}
		}
		// This request code sends a GameScreen straight to its game-over state, with no ad check.
		if (requestCode == 10001) {
			Screen screen = getCurrentScreen();
			if (screen instanceof GameScreen) {
				GameScreen gameScreen = (GameScreen) screen;
				gameScreen.setState(gameScreen.gameOverState);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The back callback is active only while the activity is resumed; onResume registers it
		// again each time.
		backCallbackHelper.unregister();
	}

	@Override
	public void onResume() {
		super.onResume();
		backCallbackHelper.register();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Once the overlay is detached here, a pending ad callback later finds overlayView null
		// and only restarts the display.
		if (overlayView != null) {
			ViewGroup parent = (ViewGroup) overlayView.getParent();
			if (parent != null) {
				parent.removeView(overlayView);
			}
			overlayView = null;
		}
	}

	public AdManager getAdManager() {
		return adManager;
	}

}
