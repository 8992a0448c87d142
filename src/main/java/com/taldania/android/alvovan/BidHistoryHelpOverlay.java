/*
 * Shows a full-screen help dialog with a pulsing finger placed relative to the top banner; it runs
 * on the UI thread through AlvovanActivity.showBidHistoryHelp. The dialog lives in the owner's
 * bidHistoryHelpDialog field and is built only when that field is null. Tapping the finger hands
 * over to HelpOverlayClickListener, which closes the help and opens the bid history with the same
 * bids.
 */
package com.taldania.android.alvovan;

import app.bidview.TopBanner;

import android.app.Dialog;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class BidHistoryHelpOverlay implements Runnable {
    public final ArrayList bids;
    public final AlvovanActivity owner;

    public BidHistoryHelpOverlay(AlvovanActivity owner, ArrayList bids) {
        this.owner = owner;
        this.bids = bids;
    }

    @Override
    public void run() {
        // A help dialog already on screen is left alone, so a repeated call neither restarts the
        // animation nor shows it twice.
        if (this.owner.bidHistoryHelpDialog == null || !this.owner.bidHistoryHelpDialog.isShowing()) {
            if (this.owner.bidHistoryHelpDialog == null) {
                this.owner.bidHistoryHelpDialog = new Dialog(this.owner, R.style.ScoreDialogStyle);
                this.owner.bidHistoryHelpDialog.setContentView(R.layout.bid_history_help_overlay);
            }
            View finger = this.owner.bidHistoryHelpDialog.findViewById(R.id.finger);
            // Scales from 1.0 to 1.3 around the view's center; with 700 ms and reverse repeat, one
            // grow-and-shrink cycle takes 1400 ms and repeats without end.
            ScaleAnimation fingerAnim = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            fingerAnim.setDuration(700);
            fingerAnim.setRepeatCount(Animation.INFINITE);
            fingerAnim.setRepeatMode(Animation.REVERSE);
            finger.startAnimation(fingerAnim);
            ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Example: a banner 200 px tall places the finger 50 px from the left and 100 px from
            // the top.
            params.setMargins(TopBanner.getInstance().getHeight() / 4, TopBanner.getInstance().getHeight() / 2, 0, 0);
            finger.setLayoutParams(params);
            // Larger message text is used when either size check is true, since each check matches
            // only its own exact layout size.
            if (AlvovanApplication.isLargeScreen() || AlvovanApplication.isXLargeScreen()) {
                ((TextView) this.owner.bidHistoryHelpDialog.findViewById(R.id.bid_history_help_msg)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 26.0f);
            }
            this.owner.bidHistoryHelpDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            finger.setOnClickListener(new HelpOverlayClickListener(this));
            this.owner.bidHistoryHelpDialog.show();
        }
    }
}
