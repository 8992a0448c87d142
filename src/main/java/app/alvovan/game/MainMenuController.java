/*
 * Runs the main menu as one game state. update passes touches to the menu and moves the snow, and
 * it runs the fade-in before anything else. draw paints the table, the menu, the snow and the fade
 * overlay. Menu choices arrive in onItemSelected, which resumes or starts a game and switches the
 * screen to its deal state, opens settings, stats or achievements, toggles the table, or shows the
 * language dialog. Each dialog and activity start is posted with runOnUiThread. Once the fade has
 * finished, a newer published version code brings up an update prompt once.
 */
package app.alvovan.game;

import app.bidview.TopBanner;

import app.alvovan.menu.MainMenu;
import app.alvovan.menu.MenuListener;
import app.alvovan.menu.ParticleSystem;

import app.alvovan.ui.DisplayUtils;
import app.alvovan.ui.GameResources;
import app.alvovan.ui.GameSettings;
import app.alvovan.ui.LanguagePrefs;

import app.game.FadeAnimation;
import app.game.FadeCallback;

import framework.Graphics;

import app.game2.Display;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.taldania.android.alvovan.AlvovanActivity;
import com.taldania.android.alvovan.R;
import com.taldania.android.alvovan.SettingsActivity;
import com.taldania.android.alvovan.stats.StatsActivity;

import java.util.Calendar;
import java.util.List;

public class MainMenuController implements GameState, MenuListener, FadeCallback
{
	public final GameScreen screen;
	public final AlvovanGame game;
	public final MainMenu menu;
	/**
	 * Created only when snowing is true, and every use checks that flag.
	 */
	public ParticleSystem snow;
	/**
	 * Static, so a later menu controller instance does not show the prompt again.
	 */
	public static volatile boolean updateDialogShown;
	/**
	 * Set by onFadeFinished. Until then, update only advances the fade and draw overlays it.
	 */
	public boolean fadeInDone = false;
	public boolean snowing = false;

	public MainMenuController(GameScreen gameScreen)
	{
		screen = gameScreen;

		Calendar today = Calendar.getInstance();
		int currMonth = today.get(Calendar.MONTH);
		int currDay = today.get(Calendar.DAY_OF_MONTH);

		// The day must be after the 15th in December, any day in January, or up to the 15th in
		// February. && binds tighter than ||, so each month test pairs with its own day test.
		if (currMonth == Calendar.DECEMBER && currDay > 15 || currMonth == Calendar.JANUARY || currMonth == Calendar.FEBRUARY && currDay <= 15)
		{
			snowing = true;
			snow = new ParticleSystem(Display.displayMetrics.density);
		}

		game = gameScreen.getModel();
		menu = new MainMenu((Context)gameScreen.getHost(), game);

		menu.setListener(this);
		// The extra menu buttons appear only in the snowing season.
		menu.setExtraButtonsVisible(snowing);

		// detach the banner listener
		TopBanner.getInstance().setListener(null);
	}

	@Override
	public void exit()
	{

	}

	@Override
	public void update(List touchEvents, long elapsedTime)
	{
		// Menu touches and snow keep updating even while the fade runs.
		menu.onTouchEvents(touchEvents, elapsedTime);

		if (snowing)
			snow.update(touchEvents, elapsedTime);

		if (!fadeInDone)
		{
			FadeAnimation.update(elapsedTime, this);

			// Holds back the update check until the fade has finished.
			return;
		}

		// Opens the update dialog once, when latestVersionCode is positive and exceeds versionCode.
		if (!updateDialogShown && GameSettings.latestVersionCode > 0 && GameSettings.latestVersionCode > GameSettings.versionCode)
		{
			// Set before posting the dialog so later frames, which keep calling update, do not
			// queue a second one.
			updateDialogShown = true;
			showUpdateDialog((Context)screen.getHost());
		}
	}

	@Override
	public void enter()
	{
	}

	@Override
	public void onItemSelected(MainMenu.MenuItem item)
	{
		final Context context = (Context)screen.getHost();

		switch (item)
		{
			case ACHIEVEMENTS:
				showAchievements(context);
				break;
			case CONTINUE:
				// Loads the saved game into the model before switching, so the deal state starts
				// from the restored data.
				game.resumeGame(context);
				screen.setState(screen.dealState);
				break;
			case NEW_GAME:
				// clearSavedGame clears the saved game before newGame resets the score.
				game.clearSavedGame(context);
				game.newGame(context);
				screen.setState(screen.dealState);
				break;
			case SETTINGS:
				((Activity)context).runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							Intent intent = new Intent(context, SettingsActivity.class);
							context.startActivity(intent);
						}
					});
				break;
			case STATS:
				((Activity)context).runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							Intent intent = new Intent(context, StatsActivity.class);
							context.startActivity(intent);
						}
					});
				break;
			case LANGUAGE:
				showLanguageDialog(context);
				break;
			case CHANGE_TABLE:
				// Toggles between tables 0 and 1, stores the choice, and points both tableBitmap
				// and tableSprite at the matching sprite so the next draw shows it.
				if (GameSettings.currentTable == 0)
					GameSettings.currentTable = 1;
				else
					GameSettings.currentTable = 0;

				GameSettings.putIntSetting(context, "KEY_CURRENT_TABLE", GameSettings.currentTable);
				GameResources.tableBitmap = GameResources.tableSprite = GameResources.tableSprites[GameSettings.currentTable];
				break;
			default:
				break;
		}
	}

	@Override
	public void draw(Graphics g)
	{
		// Loads the table drawable at screen size only when no bitmap has been set.
		if (GameResources.tableBitmap == null)
			GameResources.tableBitmap = g.loadBitmap(R.drawable.table, Graphics.Format.RGB565, g.getWidth(), g.getHeight());

		// Drawn one pixel wider and taller than the screen size.
		g.drawBitmapRegion(GameResources.tableBitmap, 0, 0, 0, 0, DisplayUtils.screenWidth + 1, DisplayUtils.screenHeight + 1);
		menu.draw(g);

		if (snowing)
			snow.draw(g);

		// The fade overlay is drawn last so it covers the menu and the snow.
		if (!fadeInDone)
			FadeAnimation.fadeOut(g);
	}

	@Override
	public void onFadeFinished()
	{
		fadeInDone = true;
	}

	/**
	 * Every language entry follows the same rule: it stores its code and restarts the app only
	 * when the code differs from the current one. Picking the current language just closes the
	 * dialog. The restart needs context to be a BaseActivity.
	 */
	public final void showLanguageDialog(final Context context)
	{
		((Activity)context).runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					final Dialog dialog = new Dialog(context, R.style.BorderlessAlertDialog);
					dialog.setContentView(R.layout.language_dialog);
					Window window = dialog.getWindow();
					window.setWindowAnimations(R.style.ScaleAnimations);

					TextView bulgarian = (TextView)dialog.findViewById(R.id.bulgarian);
					bulgarian.getPaint().setSubpixelText(true);
					bulgarian.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View view)
							{
								if (!LanguagePrefs.getLanguage(context).equals("bg"))
								{
									LanguagePrefs.setLanguage(context, "bg");
									((BaseActivity)context).restartApp();
								}

								dialog.dismiss();
							}
						});

					TextView russian = (TextView)dialog.findViewById(R.id.russian);
					russian.getPaint().setSubpixelText(true);
					russian.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View view)
							{
								if (!LanguagePrefs.getLanguage(context).equals("ru"))
								{
									LanguagePrefs.setLanguage(context, "ru");
									((BaseActivity)context).restartApp();
								}

								dialog.dismiss();
							}
						});

					TextView french = (TextView)dialog.findViewById(R.id.french);
					french.getPaint().setSubpixelText(true);
					french.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View view)
							{
								if (!LanguagePrefs.getLanguage(context).equals("fr"))
								{
									LanguagePrefs.setLanguage(context, "fr");
									((BaseActivity)context).restartApp();
								}

								dialog.dismiss();
							}
						});

					TextView romanian = (TextView)dialog.findViewById(R.id.romanian);
					romanian.getPaint().setSubpixelText(true);
					romanian.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View view)
							{
								if (!LanguagePrefs.getLanguage(context).equals("ro"))
								{
									LanguagePrefs.setLanguage(context, "ro");
									((BaseActivity)context).restartApp();
								}

								dialog.dismiss();
							}
						});

					TextView english = (TextView)dialog.findViewById(R.id.english);
					english.getPaint().setSubpixelText(true);
					english.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View view)
							{
								if (!LanguagePrefs.getLanguage(context).equals("en"))
								{
									LanguagePrefs.setLanguage(context, "en");
									((BaseActivity)context).restartApp();
								}

								dialog.dismiss();
							}
						});

					// The dialog is made non-focusable while it is shown, then gets the activity's
					// system UI visibility flags, then focus is allowed again. This keeps showing
					// it from resetting the activity's immersive system UI state.
					if (DisplayUtils.immersiveMode)
					{
						// set dialog immersive mode
						dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
						dialog.show();
						dialog.getWindow().getDecorView().setSystemUiVisibility(((Activity)context).getWindow().getDecorView().getSystemUiVisibility());
						dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
					}
					else
						dialog.show();
				}
			});
	}

	/**
	 * The context must be an AlvovanActivity. A SecurityException from showAchievements is sent to
	 * Crashlytics instead of propagating.
	 */
	public final void showAchievements(Context context)
	{
		final AlvovanActivity activity = (AlvovanActivity)context;

		activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						activity.showAchievements();
					}
					catch (SecurityException e)
					{
						FirebaseCrashlytics.getInstance().recordException(e);
					}
				}
			});
	}

	/**
	 * Yes opens the app's store listing and falls back to the web listing when no activity handles
	 * the first URI. It then finishes the activity. No only dismisses the dialog.
	 */
	public final void showUpdateDialog(final Context context)
	{
		((Activity)context).runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					final Dialog dialog = new Dialog(context, R.style.BorderlessAlertDialog);
					dialog.setContentView(R.layout.update_game_dialog);

					TextView dialogMessage = (TextView)dialog.findViewById(R.id.dialog_message);
					dialogMessage.getPaint().setSubpixelText(true);

					Button yesButton = (Button)dialog.findViewById(R.id.btn_yes);
					yesButton.setTypeface(GameResources.boldFont);
					yesButton.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View view)
							{
								try
								{
									Intent intent = new Intent(Intent.ACTION_VIEW);
									intent.setData(Uri.parse("market://details?id=com.example.alvovan"));
									context.startActivity(intent);
								}
								catch (ActivityNotFoundException anfe)
								{
									Intent intent = new Intent(Intent.ACTION_VIEW);
									intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.alvovan"));
									context.startActivity(intent);
								}

								((AlvovanActivity)context).finish();
							}
						});

					Button noButton = (Button)dialog.findViewById(R.id.btn_no);
					noButton.setTypeface(GameResources.boldFont);
					noButton.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View view)
							{
								dialog.dismiss();
							}
						});

					dialog.show();
				}
			});
	}
}
