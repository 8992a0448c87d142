/*
 * Shows the result of the most recent deal as a dialog-style activity, using the game, score list
 * and meld scorer held by the application object. onCreate loads those three objects and then
 * calls bindScores, which fills the summary page; bindScores then builds the meld lists, and
 * through bindMoreInfoButtons it builds the trick list. A ViewFlipper switches between the trick
 * list, the summary and the chart page. When the intent flag IS_GAME_OVER is set, a final-result
 * view is inflated as well. The OK button then flips to a cumulative line chart of both teams'
 * points and, unless East-West leads, plays three delayed star bursts. Team id 2 is treated as
 * North-South and team id 1 as East-West throughout.
 */
package com.taldania.android.alvovan;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.echo.holographlibrary.LineGraph;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.taldania.android.alvovan.particles.StarParticleView;
import com.taldania.android.alvovan.score.DealScore;
import com.taldania.android.alvovan.ui.FourCardsRowView;

import app.alvovan.game.BaseActivity;
import app.alvovan.game.AlvovanGame;
import app.alvovan.game.MeldScorer;
import app.graphics.PathLayer;
import app.graphics.PathNode;
import app.alvovan.player.Card;
import app.alvovan.player.Player;
import app.alvovan.player.Trick;
import score.GameScore;
import app.alvovan.ui.DisplayUtils;
import app.alvovan.ui.GameResources;
import app.alvovan.ui.GameSettings;
import app.game.GameUtils;
import app.game.ScoreSharer;

/**
 * Each bind method looks up views directly by id, so setContentView(R.layout.score_dialog) must
 * have run first; onCreate keeps that order.
 */
public class EndDealScoreDialog extends BaseActivity {
    /**
     * Child indices of the ViewFlipper passed to setDisplayedChild; they must match the order of
     * the flipper's children in the layout.
     */
    public final int tricksPage = 0;
    public final int summaryPage = 1;
    public final int chartPage = 2;
    /**
     * One Rect reused by every star burst in onCreate, each of which refills it from the root
     * view's global visible rect before reading its centre.
     */
    public final Rect visibleRect = new Rect();

    /**
     * Loaded from the application in onCreate; secondPoints and collectMelds(2) feed the
     * North-South column, firstPoints and collectMelds(1) feed the East-West column.
     */
    public MeldScorer meld;
    /**
     * Supplies the tricks listed on the tricks page and the bid code used to pick each trick's
     * winner.
     */
    public AlvovanGame deal;
    /**
     * Holds the list of deals (the last entry is the deal being shown) and the running totals
     * nsTotal and ewTotal.
     */
    public GameScore gameScore;
    /**
     * Cleared in onDestroy; the click handlers reach it through this field.
     */
    public ViewFlipper flipper;
    /**
     * Built at the end of onCreate with a no-op action, registered in onResume and unregistered in
     * onPause, so it is attached only while the activity is in the foreground.
     */
    public BackCallbackHelper backCallbackHelper;

    /**
     * Passed to BackCallbackHelper as its action; the empty body means that callback does nothing
     * on its own.
     */
    private void ignoreBackPress() {
    }

    /**
     * Fills the summary page from the last DealScore, then calls addAnnouncementRows and
     * bindMoreInfoButtons. Those append views, so this must run only once per activity instance.
     */
    public final void bindScores() {
        TextView tv;
        int numDeals = gameScore.deals.size();

        // With no deals there is nothing to show, and the later get(numDeals - 1) calls here and
        // in addAnnouncementRows would fail, so the dialog closes at once.
        if (numDeals == 0) {
            finish();
            return;
        }

        DealScore ds = gameScore.deals.get(numDeals - 1);
        tv = findViewById(R.id.score_dialog_title);

        // The title suffix is chosen by precedence: hanging first, then capot, then inside (only
        // when modifier is 30). For example, an inside game with modifier 31 fails the first test
        // and gets the double suffix instead. A modifier below 30, or any case matching nothing,
        // leaves the layout's default title text.
        if (ds.isGameHanging() || (ds.isGameInside() && ds.dealBid.modifier == 30) || ds.isGameCapot()) {
            tv = findViewById(R.id.score_dialog_title);
            if (ds.isGameHanging()) {
                tv.setText(getString(R.string.result) + " (" + getString(R.string.hanging) + ")");
            } else if (ds.isGameCapot()) {
                tv.setText(getString(R.string.result) + " (" + getString(R.string.game_capot) + ")");
            } else if (ds.isGameInside()) {
                tv.setText(getString(R.string.result) + " (" + getString(R.string.game_inside) + ")");
            }
        } else if (ds.dealBid.modifier > 30) {
            // Only 31 and 32 are mapped here; any other modifier above 30 leaves the title
            // unchanged.
            if (ds.dealBid.modifier == 31) {
                tv.setText(getString(R.string.result) + " (" + getString(R.string.score_double) + ")");
            } else if (ds.dealBid.modifier == 32) {
                tv.setText(getString(R.string.result) + " (" + getString(R.string.score_redouble) + ")");
            }
        }

        int winnerTeam = ds.getDealWinnerTeamId();

        ImageView winnerImgNs = findViewById(R.id.ns_winner_img);
        ImageView winnerImgEw = findViewById(R.id.ew_winner_img);
        // The crown image goes to the team that won the deal; any id other than 1 or 2 hides both
        // images.
        if (winnerTeam == 1) {
            winnerImgEw.setVisibility(View.VISIBLE);
            winnerImgNs.setVisibility(View.INVISIBLE);
        } else if (winnerTeam == 2) {
            winnerImgEw.setVisibility(View.INVISIBLE);
            winnerImgNs.setVisibility(View.VISIBLE);
        } else {
            winnerImgEw.setVisibility(View.INVISIBLE);
            winnerImgNs.setVisibility(View.INVISIBLE);
        }

        // The rounded values form the main score line; the raw getPoints values appear beside them
        // in grey parentheses.
        int actualNsPoints = ds.scoreNS.getRoundedPoints();
        int actualEwPoints = ds.scoreEW.getRoundedPoints();

        int ns = ds.scoreNS.getPoints();
        int ew = ds.scoreEW.getPoints();
        int cardPointsNs = ds.scoreNS.getPointsWithoutAnnouncements();
        int cardPointsEw = ds.scoreEW.getPointsWithoutAnnouncements();
        // The hanging count is multiplied by ten before display, so 2 added hanging points shows
        // as 20. The row is revealed only when the result is positive.
        int hangNs = ds.scoreNS.addedHangingPoints * 10;
        int hangEw = ds.scoreEW.addedHangingPoints * 10;

        int announcementsNs = ds.scoreNS.getAnnouncementPoints();
        int announcementsEw = ds.scoreEW.getAnnouncementPoints();

        int valatNs = ds.scoreNS.getValatPoints();
        int valatEw = ds.scoreEW.getValatPoints();

        int lastTrickNs = ds.scoreNS.getLastTrick();
        int lastTrickEw = ds.scoreEW.getLastTrick();

        StringBuilder sb = new StringBuilder();

        TextView dealScore = findViewById(R.id.deal_score);
        TextView scoreNsTitle = findViewById(R.id.ns_title);
        scoreNsTitle.setText(GameSettings.northName + " - " + GameSettings.southName);
        TextView scoreNsCards = findViewById(R.id.ns_cards);
        TextView scoreNsCardsTitle = findViewById(R.id.ns_cards_title);
        TextView scoreNsHang = findViewById(R.id.ns_hanging);
        TextView scoreNsHangTitle = findViewById(R.id.ns_hanging_title);
        TextView scoreNsAnnounce = findViewById(R.id.ns_announce);
        TextView scoreNsAnnounceTitle = findViewById(R.id.ns_announce_title);
        TextView scoreNsLastTrick = findViewById(R.id.ns_last_trick);
        TextView scoreNsLastTrickTitle = findViewById(R.id.ns_last_trick_title);
        TextView scoreNsValat = findViewById(R.id.ns_valat);
        TextView scoreNsValatTitle = findViewById(R.id.ns_valat_title);

        // The last-trick, valat, hanging and alvovan rows stay in their layout default state unless
        // the value is positive. Only positive values make a row visible and fill it.
        if (lastTrickNs > 0) {
            View row = findViewById(R.id.ns_last_trick_container);
            row.setVisibility(View.VISIBLE);
            scoreNsLastTrick.setText(Integer.toString(lastTrickNs));
        }
        if (valatNs > 0) {
            View row = findViewById(R.id.ns_valat_container);
            row.setVisibility(View.VISIBLE);
            scoreNsValat.setText(Integer.toString(valatNs));
        }

        TextView scoreEwTitle = findViewById(R.id.ew_title);
        scoreEwTitle.setText(GameSettings.eastName + " - " + GameSettings.westName);
        TextView scoreEwCards = findViewById(R.id.ew_cards);
        TextView scoreEwCardsTitle = findViewById(R.id.ew_cards_title);
        TextView scoreEwHang = findViewById(R.id.ew_hanging);
        TextView scoreEwHangTitle = findViewById(R.id.ew_hanging_title);
        TextView scoreEwAnnounce = findViewById(R.id.ew_announce);
        TextView scoreEwAnnounceTitle = findViewById(R.id.ew_announce_title);
        TextView scoreEwLastTrick = findViewById(R.id.ew_last_trick);
        TextView scoreEwLastTrickTitle = findViewById(R.id.ew_last_trick_title);
        TextView scoreEwValat = findViewById(R.id.ew_valat);
        TextView scoreEwValatTitle = findViewById(R.id.ew_valat_title);

        if (lastTrickEw > 0) {
            View row = findViewById(R.id.ew_last_trick_container);
            row.setVisibility(View.VISIBLE);
            scoreEwLastTrick.setText(Integer.toString(lastTrickEw));
        }
        if (valatEw > 0) {
            View row = findViewById(R.id.ew_valat_container);
            row.setVisibility(View.VISIBLE);
            scoreEwValat.setText(Integer.toString(valatEw));
        }

        tv.setTypeface(GameResources.boldFont);
        tv.getPaint().setSubpixelText(true);
        dealScore.setTypeface(GameResources.boldFont);
        dealScore.getPaint().setSubpixelText(true);
        scoreNsTitle.setTypeface(GameResources.boldFont);
        scoreNsTitle.getPaint().setSubpixelText(true);
        scoreNsCards.setTypeface(GameResources.boldFont);
        scoreNsCards.getPaint().setSubpixelText(true);
        scoreNsCardsTitle.setTypeface(GameResources.boldFont);
        scoreNsCardsTitle.getPaint().setSubpixelText(true);
        scoreNsHang.setTypeface(GameResources.boldFont);
        scoreNsHang.getPaint().setSubpixelText(true);
        scoreNsHangTitle.setTypeface(GameResources.boldFont);
        scoreNsHangTitle.getPaint().setSubpixelText(true);
        scoreNsAnnounce.setTypeface(GameResources.boldFont);
        scoreNsAnnounce.getPaint().setSubpixelText(true);
        scoreNsAnnounceTitle.setTypeface(GameResources.boldFont);
        scoreNsAnnounceTitle.getPaint().setSubpixelText(true);
        scoreNsLastTrick.setTypeface(GameResources.boldFont);
        scoreNsLastTrick.getPaint().setSubpixelText(true);
        scoreNsLastTrickTitle.setTypeface(GameResources.boldFont);
        scoreNsLastTrickTitle.getPaint().setSubpixelText(true);
        scoreNsValat.setTypeface(GameResources.boldFont);
        scoreNsValat.getPaint().setSubpixelText(true);
        scoreNsValatTitle.setTypeface(GameResources.boldFont);
        scoreNsValatTitle.getPaint().setSubpixelText(true);

        scoreEwTitle.setTypeface(GameResources.boldFont);
        scoreEwTitle.getPaint().setSubpixelText(true);
        scoreEwCards.setTypeface(GameResources.boldFont);
        scoreEwCards.getPaint().setSubpixelText(true);
        scoreEwCardsTitle.setTypeface(GameResources.boldFont);
        scoreEwCardsTitle.getPaint().setSubpixelText(true);
        scoreEwHang.setTypeface(GameResources.boldFont);
        scoreEwHang.getPaint().setSubpixelText(true);
        scoreEwHangTitle.setTypeface(GameResources.boldFont);
        scoreEwHangTitle.getPaint().setSubpixelText(true);
        scoreEwAnnounce.setTypeface(GameResources.boldFont);
        scoreEwAnnounce.getPaint().setSubpixelText(true);
        scoreEwAnnounceTitle.setTypeface(GameResources.boldFont);
        scoreEwAnnounceTitle.getPaint().setSubpixelText(true);
        scoreEwLastTrick.setTypeface(GameResources.boldFont);
        scoreEwLastTrick.getPaint().setSubpixelText(true);
        scoreEwLastTrickTitle.setTypeface(GameResources.boldFont);
        scoreEwLastTrickTitle.getPaint().setSubpixelText(true);
        scoreEwValat.setTypeface(GameResources.boldFont);
        scoreEwValat.getPaint().setSubpixelText(true);
        scoreEwValatTitle.setTypeface(GameResources.boldFont);
        scoreEwValatTitle.getPaint().setSubpixelText(true);

        // Builds "(ns) roundedNs - roundedEw (ew)" as HTML, with the raw totals grey and small and
        // the rounded score black. For example, raw 162 and 0 with rounded values r1 and r2 reads
        // "(162) r1 - r2 (0)".
        sb.setLength(0);
        sb.append("<font color=\"#aaaaaa\">");
        sb.append("<small>(");
        sb.append(ns);
        sb.append(") </small>");
        sb.append("</font>");
        sb.append(" <font color=\"#000000\">");
        sb.append(actualNsPoints).append(" - ").append(actualEwPoints);
        sb.append("</font>");
        sb.append(" <small><font color=\"#aaaaaa\">");
        sb.append(" (");
        sb.append(ew);
        sb.append(")");
        sb.append("</small>");
        sb.append("</font>");

        // If Html fails to initialise, the text falls back to the plain "roundedNs - roundedEw" in
        // black, without the raw totals.
        try {
            dealScore.setText(Html.fromHtml(sb.toString()));
        } catch (ExceptionInInitializerError e) {
            sb.setLength(0);
            sb.append(actualNsPoints).append(" - ").append(actualEwPoints);
            dealScore.setText(sb);
            dealScore.getPaint().setColor(Color.BLACK);
        }

        dealScore.getPaint().setSubpixelText(true);

        scoreNsCards.setText(Integer.toString(cardPointsNs));
        scoreNsCards.getPaint().setSubpixelText(true);

        scoreEwCards.setText(Integer.toString(cardPointsEw));
        scoreEwCards.getPaint().setSubpixelText(true);

        // Unlike the card and announcement rows, which are always filled, the hanging rows are
        // revealed and filled only for a positive value.
        if (hangNs > 0) {
            View container = findViewById(R.id.ns_hanging_container);
            container.setVisibility(View.VISIBLE);
            scoreNsHang.setText(Integer.toString(hangNs));
        }
        if (hangEw > 0) {
            View container = findViewById(R.id.ew_hanging_container);
            container.setVisibility(View.VISIBLE);
            scoreEwHang.setText(Integer.toString(hangEw));
        }

        scoreNsAnnounce.setText(Integer.toString(announcementsNs));
        scoreEwAnnounce.setText(Integer.toString(announcementsEw));

        // The meld-scorer rows follow the same reveal-only-when-positive rule. They also set their
        // own fonts here, because their views are looked up only in this branch.
        if (meld.secondPoints > 0) {
            View container = findViewById(R.id.ns_alvovan_container);
            container.setVisibility(View.VISIBLE);
            TextView tvAlvovan = findViewById(R.id.ns_alvovan);
            tvAlvovan.setText(Integer.toString(meld.secondPoints));
            tvAlvovan.getPaint().setSubpixelText(true);
            tvAlvovan.setTypeface(GameResources.boldFont);

            TextView tvAlvovanTitle = findViewById(R.id.ns_alvovan_title);
            tvAlvovanTitle.getPaint().setSubpixelText(true);
            tvAlvovanTitle.setTypeface(GameResources.boldFont);
        }

        // firstPoints belongs to the East-West column, matching collectMelds(1) in
        // addAnnouncementRows.
        if (meld.firstPoints > 0) {
            View container = findViewById(R.id.ew_alvovan_container);
            container.setVisibility(View.VISIBLE);
            TextView tvAlvovan = findViewById(R.id.ew_alvovan);
            tvAlvovan.setText(Integer.toString(meld.firstPoints));
            tvAlvovan.getPaint().setSubpixelText(true);
            tvAlvovan.setTypeface(GameResources.boldFont);

            TextView tvAlvovanTitle = findViewById(R.id.ew_alvovan_title);
            tvAlvovanTitle.getPaint().setSubpixelText(true);
            tvAlvovanTitle.setTypeface(GameResources.boldFont);
        }

        Button btnOk = findViewById(R.id.btn_ok);
        btnOk.setTypeface(GameResources.boldFont);
        btnOk.getPaint().setSubpixelText(true);
        // By default OK closes the dialog; on game over, onCreate replaces this listener
        // afterwards with one that flips to the chart.
        btnOk.setOnClickListener(v -> finish());
        // Meld rows are built before the trick rows, which bindMoreInfoButtons builds through
        // addTrickRows.
        addAnnouncementRows();
        bindMoreInfoButtons();
    }

    /**
     * Plots the cumulative rounded points of each team per deal as two path layers, scaled so the
     * higher final total reaches the full measured height.
     */
    public final void drawScoreChart() {
        ViewStub stub;

        // A ViewStub can be inflated only once, so the stub is inflated only when the chart view
        // is not already in the hierarchy, for example after showGameOverView inflated it.
        if (findViewById(R.id.end_game_chart) == null) {
            stub = findViewById(R.id.stub_import_chart);
            stub.inflate();
        }

        LineGraph chart = findViewById(R.id.end_game_chart);
        chart.setUsingDips(true);

        // Uses the view's last measured size; every x and y below is derived from these two
        // values.
        int graphWidth = chart.getMeasuredWidth();
        int graphHeight = chart.getMeasuredHeight();

        PathLayer layer1 = new PathLayer();
        layer1.setSelectedIndex(-16720380);
        layer1.setLocked(true);
        layer1.setStrokeWidth(3);

        PathLayer layer2 = new PathLayer();
        layer2.setSelectedIndex(-3069950);
        layer2.setLocked(true);
        layer2.setStrokeWidth(3);

        PathNode node;

        // A single node at the origin is inserted into both layers, so both lines start at the
        // same point.
        node = new PathNode();
        node.setX(0);
        node.setY(0);
        layer1.insertSorted(node);
        layer2.insertSorted(node);

        int numDeals = gameScore.deals.size();
        int ns = 0;
        int ew = 0;
        DealScore dealScore;

        int nsTotal = gameScore.nsTotal;
        int ewTotal = gameScore.ewTotal;

        // On a tie, ewTotal is used, which is the same value.
        int maxPoints = nsTotal > ewTotal ? nsTotal : ewTotal;

        // Divides the width into numDeals + 1 equal steps so the last point stays inside the
        // width. For example, a width of 600 with 3 deals gives a step of 150, and points at x =
        // 150, 300 and 450.
        int xStep = graphWidth / (numDeals + 1);

        int x = xStep;
        for (int current = 0; current < numDeals; current++) {
            dealScore = gameScore.deals.get(current);
            int dealNs = dealScore.scoreNS.getRoundedPoints();
            int dealEw = dealScore.scoreEW.getRoundedPoints();

            ns = ns + dealNs;
            ew = ew + dealEw;

            // y grows with the cumulative sum. For example, a height of 400, maxPoints of 100 and
            // a running NS sum of 25 gives y1 = 100.
            int y1 = (graphHeight * ns) / maxPoints;
            int y2 = (graphHeight * ew) / maxPoints;

            PathNode node1 = new PathNode(x, y1);
            node1.setColor(-16720380);
            // Labels are added only once the running sum exceeds 5.
            if (ns > 5) {
                node1.setLabel(String.valueOf(ns));
            }
            PathNode node2 = new PathNode(x, y2);
            node2.setColor(-3069950);
            if (ew > 5) {
                node2.setLabel(String.valueOf(ew));
            }

            // Whichever team's point is at least as high gets layer 5 and the other gets 10; ties
            // give North-South layer 5.
            if (y1 >= y2) {
                node1.setLayer(5);
                node2.setLayer(10);
            } else {
                node1.setLayer(10);
                node2.setLayer(5);
            }

            layer1.insertSorted(node1);
            layer2.insertSorted(node2);

            x = x + xStep;
        }

        chart.a(layer2);
        chart.a(layer1);

        chart.e(0, graphWidth + DisplayUtils.dpToPx(5));
        chart.f(0, graphHeight + DisplayUtils.dpToPx(10));
        chart.setLineToFill(2 + 1);
    }

    /**
     * Inflates the final-result view from the chart stub and fills the winner, the total score and
     * the OK and share buttons; it returns early when there are no deals.
     */
    public final void showGameOverView() {
        if (gameScore.deals.size() == 0) {
            finish();
            return;
        }

        ViewStub stub;
        // Inflated unconditionally, so this runs once; a second inflate of the same stub would
        // fail.
        stub = findViewById(R.id.stub_import_chart);
        View view = stub.inflate();

        // North-South wins only with a strictly higher total; a tie counts as team 1, which shows
        // the loss title in red.
        int winner = gameScore.nsTotal > gameScore.ewTotal ? 2 : 1;
        ImageView winnerImgNs = view.findViewById(R.id.end_ns_winner_img);
        ImageView winnerImgEw = view.findViewById(R.id.end_ew_winner_img);

        TextView tv = view.findViewById(R.id.end_score_dialog_title);
        tv.setTypeface(GameResources.boldFont);
        tv.getPaint().setSubpixelText(true);

        if (winner == 1) {
            winnerImgEw.setVisibility(View.VISIBLE);
            winnerImgNs.setVisibility(View.INVISIBLE);
            tv.setText(getString(R.string.loss));
            tv.setTextColor(0xFFFF403D);
        } else {
            winnerImgEw.setVisibility(View.INVISIBLE);
            winnerImgNs.setVisibility(View.VISIBLE);
            tv.setText(getString(R.string.victory));
            tv.setTextColor(0xFF7AE00D);
        }

        tv = view.findViewById(R.id.game_score);
        tv.setTypeface(GameResources.boldFont);
        tv.getPaint().setSubpixelText(true);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(gameScore.nsTotal);
        stringBuilder.append(" - ");
        stringBuilder.append(gameScore.ewTotal);
        tv.setText(stringBuilder.toString());

        Button btn = view.findViewById(R.id.end_btn_ok);
        btn.setTypeface(GameResources.boldFont);
        btn.getPaint().setSubpixelText(true);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {finish();}
        });

        // Captures the root score view and hands it to ScoreSharer for sharing.
        ImageButton shareScoreImage = view.findViewById((R.id.btn_share_score));
        shareScoreImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScoreSharer sharer = new ScoreSharer(EndDealScoreDialog.this);
                sharer.captureAndShare(R.id.score_dialog_root_view);
            }
        });
    }

    /**
     * Styles the "more info" and back buttons, wires them to flip between the trick list and the
     * summary, and then builds the trick rows.
     */
    public final void bindMoreInfoButtons() {
        Button btnMoreInfo = findViewById(R.id.btn_more_info);
        btnMoreInfo.setTypeface(GameResources.boldFont);
        btnMoreInfo.getPaint().setSubpixelText(true);
        // "More info" slides to the trick list (tricksPage), and "back" returns to the summary
        // (summaryPage). The animation directions mirror each other.
        btnMoreInfo.setOnClickListener(v -> {
            flipper.setInAnimation(this, R.anim.slide_in_right);
            flipper.setOutAnimation(this, R.anim.slide_out_right);
            flipper.setDisplayedChild(tricksPage);
        });
        Button btnBack = findViewById(R.id.btn_back_to_scores);
        btnBack.setTypeface(GameResources.boldFont);
        btnBack.getPaint().setSubpixelText(true);

        btnBack.setOnClickListener(v -> {
            flipper.setInAnimation(this, R.anim.slide_in_left);
            flipper.setOutAnimation(this, R.anim.slide_out_left);
            flipper.setDisplayedChild(summaryPage);
        });

        // Rows are appended to the container, so a second call would list every trick twice.
        addTrickRows();
    }

    /**
     * Appends one row per entry of deal.tricks, numbered from 1, to the trick container.
     */
    public final void addTrickRows() {
        LinearLayout tricksContainer = findViewById(R.id.deal_tricks_container);
        // A layout without the trick container simply gets no trick list.
        if (tricksContainer == null) {
            return;
        }
        // Any exception while building rows is reported to Crashlytics and stops the loop; rows
        // added before the failure stay visible.
        try {
            Trick[] tricks = deal.tricks;

            for (int i = 0; i < tricks.length; i++) {
                View row = createTrickRow(tricksContainer, i + 1, tricks[i]);
                tricksContainer.addView(row);
            }
        }catch(Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Lists each team's melds as rows holding a suit icon and the card labels, or hides a team's
     * announcement section when it has none.
     */
    public final void addAnnouncementRows() {
        View rowNs = findViewById(R.id.ns_announce_container);
        View rowEw = findViewById(R.id.ew_announce_container);
        LinearLayout listNs = findViewById(R.id.ns_announce_details);
        LinearLayout listEw = findViewById(R.id.ew_announce_details);

        int numDeals = gameScore.deals.size();
        // Requires at least one deal, which bindScores checks first. With bid code 25, both
        // sections are hidden. The loops below may still add rows to the lists, but nothing makes
        // the containers visible again, so they stay hidden.
        if (gameScore.deals.get(numDeals - 1).dealBid.code == 25) {
            rowNs.setVisibility(View.GONE);
            rowEw.setVisibility(View.GONE);
            listNs.setVisibility(View.GONE);
            listEw.setVisibility(View.GONE);
        }

        // collectMelds returns melds terminated by a null entry, or by an entry whose first card
        // is null; 2 selects North-South.
        Card[][] seqNs = meld.collectMelds(2);
        // When the first meld is missing, the team has no melds and both its row and its list are
        // hidden.
        if (seqNs[0] == null || seqNs[0][0] == null) {
            rowNs.setVisibility(View.GONE);
            listNs.setVisibility(View.GONE);
        } else {
            // The loop stops at the first empty slot, so only the leading run of filled melds is
            // shown.
            for (int i = 0; i < seqNs.length; i++) {
                if (seqNs[i] == null || seqNs[i][0] == null) {
                    break;
                }

                LayoutInflater inflater = this.getLayoutInflater();
                View rowView = inflater.inflate(R.layout.sequence, null);

                // The cards are sorted first, so the text and suit icon come from the sorted order
                // and the first sorted card decides the icon.
                Card[] sorted = Card.sortHand(seqNs[i], true);

                String txt = formatSequence(sorted);
                int icon = getSuitIcon(sorted[0].suit);

                {
                    ImageView img = rowView.findViewById(R.id.sequence_color);
                    img.setImageResource(icon);
                    // When the first two sorted cards share a rank, the meld is treated as a
                    // square: the suit icon is hidden and the square label is appended to the
                    // text.
                    if (this.isSquare(sorted)) {
                        img.setVisibility(View.GONE);
                        txt += " " + getString(R.string.square_small_letters);
                    }
                }

                {
                    TextView textView = rowView.findViewById(R.id.sequence_text);
                    textView.setText(txt);
                    textView.setTypeface(GameResources.boldFont);
                    textView.getPaint().setSubpixelText(true);
                }
                listNs.addView(rowView);
            }
        }

        // Same steps for East-West, selected with collectMelds(1).
        Card[][] seqEw = meld.collectMelds(1);
        if (seqEw[0] == null || seqEw[0][0] == null) {
            rowEw.setVisibility(View.GONE);
            listEw.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < seqEw.length; i++) {
                if (seqEw[i] == null || seqEw[i][0] == null) {
                    break;
                }

                LayoutInflater inflater = this.getLayoutInflater();
                View rowView = inflater.inflate(R.layout.sequence, null);

                Card[] sorted = Card.sortHand(seqEw[i], true);

                String txt = formatSequence(sorted);
                int icon = getSuitIcon(sorted[0].suit);

                {
                    ImageView img = rowView.findViewById(R.id.sequence_color);
                    img.setImageResource(icon);
                    if (this.isSquare(sorted)) {
                        img.setVisibility(View.GONE);
                        txt += " " + getString(R.string.square_small_letters);
                    }
                }

                {
                    TextView textView = rowView.findViewById(R.id.sequence_text);
                    textView.setText(txt);
                    textView.setTypeface(GameResources.boldFont);
                    textView.getPaint().setSubpixelText(true);
                }
                listEw.addView(rowView);
            }
        }
    }

    /**
     * Returns true when the first two cards have equal rank, and false if either is null; the
     * array must have at least two slots.
     */
    public final boolean isSquare(Card[] sorted) {
        if (sorted[0] == null || sorted[1] == null) return false;
        return (sorted[0].rank == sorted[1].rank);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 123 logs the share_game_score analytics event; other results are just
        // passed to the superclass.
        if (requestCode == 123) {
            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this);
            analytics.logEvent("share_game_score", null);
        }
    }

    /**
     * Closes the dialog after the default back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Loads the shared game objects, closes at once if any is missing, then styles the window,
     * shows the summary page and binds the scores. On game over it also shows the final view and
     * rewires OK to the chart and star animation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tapping outside the dialog window does not dismiss it.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.score_dialog);
        Handler handler = new Handler();

        // Falls back to getApplication() when the static instance is not yet set.
        AlvovanApplication application = AlvovanApplication.getInstance();
        if (application == null) {
            application = (AlvovanApplication) getApplication();
        }
        deal = application.game;
        gameScore = application.gameScore;
        meld = application.meldScorer;

        // Every bind method dereferences these three fields, so nothing is bound unless all are
        // present.
        if (gameScore == null || meld == null || deal == null) {
            finish();
            return;
        } else {
            getWindow().setDimAmount(0.3F);
            getWindow().setWindowAnimations(R.style.ScaleAnimations);

            // From API 34, overrideActivityTransition replaces overridePendingTransition for the
            // open animation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                overrideActivityTransition(OVERRIDE_TRANSITION_OPEN, R.anim.scale_up, R.anim.fade_out);
            } else {
                overridePendingTransition(R.anim.scale_up, R.anim.fade_out);
            }

            flipper = findViewById(R.id.score_view_flipper);
            // The flipper starts on the score summary (summaryPage). tricksPage holds the per-trick details
            // and chartPage holds the game-over chart.
            flipper.setDisplayedChild(summaryPage);

            // Must run before the game-over branch, because that branch replaces the OK listener
            // set inside bindScores.
            bindScores();
            if (getIntent().getBooleanExtra("IS_GAME_OVER", false)) {
                showGameOverView();

                // This listener overrides bindScores' finish() handler, so on game over the first
                // tap on OK flips to the chart instead of closing.
                Button btnOk = findViewById(R.id.btn_ok);
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        flipper.setInAnimation(EndDealScoreDialog.this, R.anim.slide_in_left);
                        flipper.setOutAnimation(EndDealScoreDialog.this, R.anim.slide_out_left);
                        flipper.setDisplayedChild(chartPage);
                        drawScoreChart();

                        // Only a strictly higher East-West total skips the stars, so equal totals
                        // still play them.
                        if (gameScore.ewTotal > gameScore.nsTotal) {
                            return;
                        }

                        float startY = DisplayUtils.screenHeight / 6f;
                        // three bursts of stars, staggered in time and spread around the centre
                        for (int i = 0; i < 3; i++) {
                            final int finalI = i;
                            // Bursts start 500, 1200 and 1900 ms after the click. Each adds its
                            // own StarParticleView to the root view.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    StarParticleView particleView = new StarParticleView(EndDealScoreDialog.this);

                                    // The root's visible rect is read when each burst runs, so the
                                    // centre reflects the current layout at that moment.
                                    ViewGroup gameView = findViewById(R.id.score_dialog_root_view);
                                    gameView.getGlobalVisibleRect(visibleRect);

                                    gameView.addView(particleView);

                                    float randomX = visibleRect.centerX();
                                    float randomY = startY;

                                    // Burst 0 aims at the horizontal centre, one sixth of the
                                    // screen height down. Bursts 1 and 2 move left or right and
                                    // down by the same random offset, drawn between dpToPx(20) and
                                    // dpToPx(40).
                                    if (finalI == 1) {
                                        float buffer = GameUtils.randomInt(DisplayUtils.dpToPx(20), DisplayUtils.dpToPx(40));
                                        randomX -= buffer;
                                        randomY += buffer;
                                    } else if (finalI == 2) {
                                        float buffer = GameUtils.randomInt(DisplayUtils.dpToPx(20), DisplayUtils.dpToPx(40));
                                        randomX += buffer;
                                        randomY += buffer;
                                    }
                                    particleView.setTarget(randomX, randomY);
                                }
                            }, 500 + i * 700);
                        }
                    }
                });
            }

            // Sizes the window to its content and centres it, giving the dialog appearance.
            getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            getWindow().setGravity(Gravity.CENTER);
            // The helper is created here, and onPause and onResume use it unconditionally.
            backCallbackHelper = new BackCallbackHelper(this, this::ignoreBackPress);
        }
    }

    /**
     * Stops the flipper, drops its drawing cache and clears the field before asking the runtime
     * for a collection.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (flipper != null) {
            flipper.stopFlipping();
            flipper.destroyDrawingCache();
            flipper = null;
        }
        System.gc();
    }

    @Override
    public void onPause() {
        super.onPause();
        backCallbackHelper.unregister();
    }

    /**
     * Registers the back callback. When North-South won the last deal, the layout's particles view
     * is aimed at the title's centre.
     */
    @Override
    public void onResume() {
        super.onResume();
        backCallbackHelper.register();
        // Relies on onCreate having loaded gameScore and on at least one deal being present.
        int numDeals = gameScore.deals.size();
        int winner = gameScore.deals.get(numDeals - 1).getDealWinnerTeamId();
        if (winner == 2) {
            final View scoreDialogTitle = findViewById(R.id.score_dialog_title);
            ViewTreeObserver vto = scoreDialogTitle.getViewTreeObserver();
            if (vto.isAlive()) {
                // The title's global position is known only after layout, so targeting waits for
                // the next global layout pass.
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself first, so it targets the particles once for
                        // each onResume.
                        scoreDialogTitle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        Rect rect = new Rect();
                        scoreDialogTitle.getGlobalVisibleRect(rect);
                        StarParticleView particleView = findViewById(R.id.particles_view);
                        particleView.setTarget(rect.centerX(), rect.centerY());
                    }
                });
            }
        }
    }

    /**
     * Joins the rank labels of the leading non-null cards with commas. For example, cards labelled
     * x, y and z give "x,y,z", and an empty or null-first array gives "". A null array throws.
     */
    public final String formatSequence(Card[] sequence) {
        if (sequence == null) {
            throw new RuntimeException("getSequenceCardsText error");
        }

        StringBuilder sb = new StringBuilder();
        Card card;
        // Stops at the first null card, matching how collectMelds pads its arrays.
        for (int i = 0; i < sequence.length; i++) {
            card = sequence[i];
            if (card == null) {
                break;
            }
            sb.append(card.getRankLabel());
            sb.append(",");
        }

        if (sb.length() > 0) { // Deletes last character
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }

    /**
     * Maps suit codes 3, 2, 1 and 0 to the spade, heart, diamond and club drawables; any other
     * code returns 0.
     */
    public final int getSuitIcon(int suit) {
        switch (suit) {
            case 3:
                return R.drawable.spade;
            case 2:
                return R.drawable.heart;
            case 1:
                return R.drawable.diamond;
            case 0:
                return R.drawable.club;
        }

        return 0;
    }

    /**
     * Builds one trick row showing its number, its point total, its cards and a colour that marks
     * which team takes the trick.
     */
    public final View createTrickRow(ViewGroup parent, int number, Trick trick) {
        LayoutInflater inflater = getLayoutInflater();
        // Inflated with the parent for layout params but not attached, because addTrickRows adds
        // the row itself.
        LinearLayout row = (LinearLayout) inflater.inflate(R.layout.end_score_trick_row, parent, false);
        TextView trickNumber = row.findViewById(R.id.trick_num);
        trickNumber.setTypeface(GameResources.boldFont);
        trickNumber.getPaint().setSubpixelText(true);
        // number is 1-based, so the first trick shows as "#1".
        trickNumber.setText("#" + number);
        TextView trickPoints = row.findViewById(R.id.trick_points);
        trickPoints.setTypeface(GameResources.boldFont);
        trickPoints.getPaint().setSubpixelText(true);
        // The displayed points are trick.totalWeight().
        trickPoints.setText(String.valueOf(trick.totalWeight()));

        // The winner is computed from the trick with the current bid's code, so the colour follows
        // the bid in force.
        Player bestPlayer = trick.currentWinner(deal.getBid().code);

        // With no winner, the points keep the layout's default colour; team 1 gets red and any
        // other team gets green.
        if (bestPlayer != null) {
            int team = bestPlayer.getTeam();
            if (team == 1) {
                trickPoints.setTextColor(0xFFFF403D);
            } else {
                trickPoints.setTextColor(0xFF7AE00D);
            }
        }

        // The custom row view draws the trick's cards from the Trick itself.
        FourCardsRowView cardsView = row.findViewById(R.id.four_cards_row);
        cardsView.setTrick(trick);
        return row;
    }
}
