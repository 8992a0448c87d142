/*
 * Click handler for the help finger: it dismisses the owner's help dialog, then shows the bid
 * history with the bids the overlay was given.
 */
package com.taldania.android.alvovan;

import android.view.View;

public class HelpOverlayClickListener implements View.OnClickListener {
    public final BidHistoryHelpOverlay overlay;

    public HelpOverlayClickListener(BidHistoryHelpOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onClick(View view) {
        this.overlay.owner.bidHistoryHelpDialog.dismiss();
        this.overlay.owner.showBidHistory(this.overlay.bids);
    }
}
