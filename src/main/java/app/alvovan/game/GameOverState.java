/*
 * Shows the end-of-game dialog once per game over, with the table and top banner drawn behind it.
 * On the first update after entry, update sets gameOverShown and has the UI thread build or reshow
 * the dialog, waiting until that is done. It then asks the activity's ad manager for a
 * game-complete ad. The new game, back key and dismiss paths switch the shared GameScreen to its
 * deal state and clear gameOverShown. Quit switches to the menu state and finishes the activity.
 */
package app.alvovan.game;

import q3.AdProvider;
import app.alvovan.ui.DisplayUtils;
import app.alvovan.ui.GameResources;
import app.bidview.TopBanner;
import framework.Graphics;
import framework.TouchInput;
import app.game2.Display;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.taldania.android.alvovan.AlvovanActivity;
import com.taldania.android.alvovan.AlvovanApplication;
import com.taldania.android.alvovan.R;
import com.taldania.android.alvovan.stats.StatsActivity;

import java.util.List;
import java.util.concurrent.Semaphore;

/*
    Notification screen - it appears at the end of the game, before a new game is started.
 */
public class GameOverState implements GameState {

    public final GameScreen screen;
    public final AlvovanActivity activity;
    /**
     * Shared top banner; the constructor points it at this screen's model so it draws and handles
     * touches for the current game.
     */
    public final TopBanner banner;

    /**
     * Built on the UI thread by the first showGameOverDialog call and reused by later calls; null
     * until then.
     */
    public Dialog dialog;
    /**
     * Set by update before the dialog is requested, so the dialog is requested once per game over;
     * every dialog close path clears it so the next game over shows it again.
     */
    public boolean gameOverShown = false;

    public GameOverState(GameScreen screen) {
        // The host is cast to AlvovanActivity, so a screen hosted by any other type throws
        // ClassCastException here.
        this.activity = (AlvovanActivity) screen.getHost();
        this.screen = screen;
        this.banner = TopBanner.getInstance();
        banner.setGame(screen.getModel());
    }

    @Override
    public void enter() {

    }

    @Override
    public void exit() {

    }

    @Override
    public void update(List<TouchInput.Event> events, long elapsed) {
        if (!gameOverShown) {
            gameOverShown = true;
            showGameOverDialog();
            // The ad is requested only after showGameOverDialog returns, and that happens only
            // once the UI thread has run the dialog code.
            if (activity.getAdManager() != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.getAdManager().showAd(AdProvider.Placement.GameComplete, null);
                    }
                });
            }
        }
        // Banner touches are handled on every frame, including while the dialog is open.
        banner.handleTouches(events, elapsed);
    }

    @Override
    public void draw(Graphics canvas) {
        // The table bitmap is loaded at canvas size only when the GameResources cache is empty;
        // whichever state draws first loads it and the others reuse it.
        if (GameResources.tableBitmap == null) {
            GameResources.tableBitmap = canvas.loadBitmap(R.drawable.table, Graphics.Format.RGB565, canvas.getWidth(), canvas.getHeight());
        }
        canvas.drawBitmapRegion(GameResources.tableBitmap, 0, 0, 0, 0, DisplayUtils.screenWidth + 1, DisplayUtils.screenHeight + 1);
        banner.draw(canvas);
    }

    /**
     * Called from the game-loop thread: it posts the dialog work to the UI thread and blocks until
     * that work releases the semaphore. The first call builds and wires the dialog; later calls
     * only call show on the same dialog.
     */
    public final void showGameOverDialog() {

        // Starts with zero permits, so acquire below blocks until the Runnable releases one in
        // either branch.
        final Semaphore dialogReady = new Semaphore(0);

        activity.runOnUiThread(new Runnable() {
            public void run() {

                if (dialog != null) {
                    dialog.show();
                    dialogReady.release();
                } else {
                    dialog = new Dialog(activity, R.style.BorderlessAlertDialog);
                    dialog.setContentView(R.layout.game_over_dialog);
                    // the dialog spans the full screen width except on large and extra large screens
                    if (AlvovanApplication.isXLargeScreen() || AlvovanApplication.isLargeScreen()) {
                        // leave the window size set to the default
                    } else {
                        // Phones get the full display width with height sized to the content.
                        dialog.getWindow().setLayout(Display.displayMetrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    // Dimming is cleared so the table drawn by draw stays at full brightness
                    // behind the dialog.
                    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    dialog.getWindow().setWindowAnimations(R.style.AnimationSlideInLeft);
                    // Touching outside does not close the dialog; only a button, the back key or
                    // dismiss does.
                    dialog.setCanceledOnTouchOutside(false);

                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                            // Only below API level 33 does back dismiss the dialog and start a
                            // deal; from 33 on this listener does nothing. It returns false either
                            // way, so the key event is never consumed here.
                            if (Build.VERSION.SDK_INT < 33) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    dialogInterface.dismiss();
                                    screen.setState(screen.dealState);
                                    gameOverShown = false;
                                }
                            }
                            return false;
                        }
                    });
                    // Every way the dialog closes but quit leads here, so a new deal starts and
                    // the dialog is armed to appear again at the next game over.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            screen.setState(screen.dealState);
                            gameOverShown = false;
                        }
                    });
                    Button button = (Button) dialog.findViewById(R.id.btn_new_game);
                    button.setTypeface(GameResources.boldFont);
                    button.getPaint().setSubpixelText(true);
                    button.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // dismiss also runs the dismiss listener, which repeats the next two
                            // steps; setState returns early when the deal state is already active,
                            // so enter and exit do not run twice.
                            dialog.dismiss();
                            screen.setState(screen.dealState);
                            gameOverShown = false;
                        }
                    });
                    button = (Button) dialog.findViewById(R.id.btn_stats);
                    button.setTypeface(GameResources.boldFont);
                    button.getPaint().setSubpixelText(true);
                    button.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Stats opens another activity and leaves the dialog open, so the
                            // state and gameOverShown are unchanged.
                            Intent intent = new Intent(activity, StatsActivity.class);
                            activity.startActivity(intent);
                        }
                    });
                    button = (Button) dialog.findViewById(R.id.btn_quit_game);
                    button.setTypeface(GameResources.boldFont);
                    button.getPaint().setSubpixelText(true);
                    button.setOnClickListener(new View.OnClickListener() {
                        // The dismiss listener is dropped before dismiss, because it would switch
                        // to the deal state after the main menu state set here.
                        public void onClick(View v) {
                            screen.setState(screen.menuState);
                            gameOverShown = false;
                            dialog.setOnDismissListener(null);
                            dialog.dismiss();
                            activity.finish();
                        }
                    });

                    // show is skipped once the activity is finishing or destroyed, but the
                    // semaphore is still released below so the waiting thread continues.
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        dialog.show();
                    }
                    dialogReady.release();
                }
            }
        });

        try {
            // On interruption the exception is recorded and the method returns without the wait
            // completing.
            dialogReady.acquire();
        } catch (InterruptedException cause) {
            FirebaseCrashlytics.getInstance().recordException(cause);
            cause.printStackTrace();
        }
    }
}
