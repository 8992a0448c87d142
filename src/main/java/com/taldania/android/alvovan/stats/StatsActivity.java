/*
 * Shows the player's statistics from the application's shared stats object as styled text and pie
 * charts, and lets the player save or reset them. onCreate takes the stats object, and setupViews
 * runs each update method in turn. Each update method styles its TextViews, fills string resources
 * by replacing the $$1$$ and $$2$$ placeholders with counts and percentages, and renders the
 * result as HTML. The games, deals and bids sections then pass their percentages to the matching
 * chart method. Confirming a reset clears the stats and restarts the activity, and onResume also
 * restarts it when the shown deal count no longer matches totalDeals.
 */
package com.taldania.android.alvovan.stats;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.echo.holographlibrary.PieGraph;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.taldania.android.alvovan.AlvovanApplication;
import com.taldania.android.alvovan.R;

import java.lang.reflect.Method;

import app.graphics.PaintStyle;

import app.alvovan.game.BaseActivity;

import app.alvovan.ui.GameResources;
import app.alvovan.ui.GameSettings;

import audio.Audio;

public class StatsActivity extends BaseActivity {

    /**
     * Stays null until onCreate assigns it. Every update method dereferences it, so none of them
     * may run before onCreate has set it.
     */
    public Audio stats = null;

    /**
     * Fills the games section: the played count comes straight from gamesPlayed, while the won and
     * lost percentages are computed from gamesWon and gamesLost only and then passed to
     * updateGamesChart.
     */
    public final void updateGamesStats(){

        ((TextView) findViewById(R.id.stats_games)).setTypeface(GameResources.boldFont);
        ((TextView) findViewById(R.id.stats_games)).getPaint().setSubpixelText(true);
        ((TextView) findViewById(R.id.stats_games_played)).setTypeface(GameResources.boldFont);
        ((TextView) findViewById(R.id.stats_games_played)).getPaint().setSubpixelText(true);
        ((TextView) findViewById(R.id.stats_games_played)).setText(String.valueOf(stats.gamesPlayed));

        int games_won = stats.gamesWon;
        int games_lost = stats.gamesLost;

        // The percentage base is won plus lost, not gamesPlayed, so the two percentages describe
        // only decided games even if gamesPlayed differs from this sum.
        int total = games_won + games_lost;
        // With total 0 both percentages stay 0, and updateGamesChart then skips the chart because
        // both inputs are zero.
        int won_percentage = total > 0 ? Math.round((100.0f * games_won) / total) : 0;
        int lost_percentage = total > 0 ? Math.round((100.0f * games_lost) / total) : 0;

        //slightly adjust the percentages to add up to 100%
        if (total > 0 && (won_percentage + lost_percentage) != 100) {
            // Two rounded halves can overshoot. For example, 1 won and 7 lost give 12.5 and 87.5,
            // which round to 13 and 88 (sum 101), so lost becomes 87. Only the lost figure is ever
            // corrected.
            lost_percentage = lost_percentage + (100 - (won_percentage + lost_percentage));
        }

        ((TextView) findViewById(R.id.stats_games_won)).getPaint().setSubpixelText(true);
        ((TextView) findViewById(R.id.stats_games_won)).setText(Html.fromHtml(getString(R.string.stats_games_won)
                .replace("$$1$$",String.valueOf(games_won))
                .replace("$$2$$",String.valueOf(won_percentage))));

        ((TextView) findViewById(R.id.stats_games_lost)).getPaint().setSubpixelText(true);
        ((TextView) findViewById(R.id.stats_games_lost)).setText(Html.fromHtml(getString(R.string.stats_games_lost)
                .replace("$$1$$",String.valueOf(games_lost))
                .replace("$$2$$",String.valueOf(lost_percentage))));

        // Receives the adjusted percentages, not the raw counts, so the chart values and labels
        // are percent values that sum to 100.
        updateGamesChart(won_percentage,lost_percentage);
    }

    /**
     * Same scheme as updateGamesStats, but the played label shows totalDeals and the percentages
     * use only dealsWon plus dealsLost. The text written to stats_deals_played is later parsed
     * back in onResume, so it must stay a plain integer.
     */
    public final void updateDealsStats(){

        ((TextView) findViewById(R.id.stats_deals)).setTypeface(GameResources.boldFont);
        ((TextView) findViewById(R.id.stats_deals)).getPaint().setSubpixelText(true);
        ((TextView) findViewById(R.id.stats_deals_played)).setTypeface(GameResources.boldFont);
        ((TextView) findViewById(R.id.stats_deals_played)).getPaint().setSubpixelText(true);
        ((TextView) findViewById(R.id.stats_deals_played)).setText(String.valueOf(stats.totalDeals));

        int deals_won = stats.dealsWon;
        int deals_lost = stats.dealsLost;

        // This total can differ from totalDeals, since only won and lost deals are counted here.
        int total = deals_won + deals_lost;
        int won_percentage = total > 0 ? Math.round((100.0f * deals_won) / total) : 0;
        int lost_percentage = total > 0 ? Math.round((100.0f * deals_lost) / total) : 0;

        //slightly adjust the percentages to add up to 100%
        if (total > 0 && (won_percentage + lost_percentage) != 100) {
            // For example, 3 won and 5 lost give 37.5 and 62.5, which round to 38 and 63 (sum
            // 101), so lost becomes 62.
            lost_percentage = lost_percentage + (100 - (won_percentage + lost_percentage));
        }

        ((TextView) findViewById(R.id.stats_deals_won)).getPaint().setSubpixelText(true);
        ((TextView) findViewById(R.id.stats_deals_won)).setText(Html.fromHtml(getString(R.string.stats_deals_won)
                .replace("$$1$$",String.valueOf(deals_won))
                .replace("$$2$$",String.valueOf(won_percentage))));

        ((TextView) findViewById(R.id.stats_deals_lost)).getPaint().setSubpixelText(true);
        ((TextView) findViewById(R.id.stats_deals_lost)).setText(Html.fromHtml(getString(R.string.stats_deals_lost)
                .replace("$$1$$",String.valueOf(deals_lost))
                .replace("$$2$$",String.valueOf(lost_percentage))));


        // Like the games section, this passes percentages, so the deals chart reflects shares
        // rather than counts.
        updateDealsChart(won_percentage,lost_percentage);
    }

    /**
     * Does nothing when all three values are zero. Otherwise it makes the bids chart visible and
     * builds one PaintStyle for each positive value: blue for alltrump, red for notrump and green
     * for color. Each PaintStyle gets the value as its stroke width and its label before it is
     * handed to pg.a. A zero value gets no PaintStyle at all.
     */
    public final void updateBidsChart(int alltrump, int notrump, int color){

        if (!(alltrump == 0 && notrump == 0 && color == 0)) {

            PieGraph pg = (PieGraph) findViewById(R.id.chart_bids);
            pg.setVisibility(View.VISIBLE);

            // Slice clicks are given an empty handler, so tapping the chart has no effect.
            pg.setOnSliceClickedListener(index -> {});

            // Zero-valued categories are skipped, so a player with no notrump bids gets no red
            // entry.
            if (alltrump > 0) {
                PaintStyle alltrumpPaint = new PaintStyle();
                alltrumpPaint.setColor(getResources().getColor(R.color.stats_blue));
                alltrumpPaint.setStrokeWidth(alltrump);
                alltrumpPaint.setLabel(String.valueOf(alltrump));
                pg.a(alltrumpPaint);
            }

            if (notrump > 0) {
                PaintStyle notrumpPaint = new PaintStyle();
                notrumpPaint.setColor(getResources().getColor(R.color.stats_red));
                notrumpPaint.setStrokeWidth(notrump);
                notrumpPaint.setLabel(String.valueOf(notrump));
                pg.a(notrumpPaint);
            }

            if (color > 0) {
                PaintStyle colorPaint = new PaintStyle();
                colorPaint.setColor(getResources().getColor(R.color.stats_green));
                colorPaint.setStrokeWidth(color);
                colorPaint.setLabel(String.valueOf(color));
                pg.a(colorPaint);
            }
        }
    }

    /**
     * Same structure as updateBidsChart with two categories: won is blue and lost is red. When
     * both are zero the chart is not made visible.
     */
    public final void updateGamesChart(int gamesWon, int gamesLost){

        if (!(gamesWon == 0 && gamesLost == 0)) {

            PieGraph pg = (PieGraph) findViewById(R.id.chart_games);
            pg.setVisibility(View.VISIBLE);

            pg.setOnSliceClickedListener(index -> {});

            if (gamesWon > 0) {
                PaintStyle wonPaint = new PaintStyle();
                wonPaint.setColor(getResources().getColor(R.color.stats_blue));
                wonPaint.setStrokeWidth(gamesWon);
                wonPaint.setLabel(String.valueOf(gamesWon));
                pg.a(wonPaint);
            }

            if (gamesLost > 0) {
                PaintStyle lostPaint = new PaintStyle();
                lostPaint.setColor(getResources().getColor(R.color.stats_red));
                lostPaint.setStrokeWidth(gamesLost);
                lostPaint.setLabel(String.valueOf(gamesLost));
                pg.a(lostPaint);
            }
        }
    }

    /**
     * Mirrors updateGamesChart for deals, with the same colors and the same zero handling.
     */
    public final void updateDealsChart(int dealsWon, int dealsLost){

        if (!(dealsWon == 0 && dealsLost == 0)) {

            PieGraph pg = (PieGraph) findViewById(R.id.chart_deals);
            pg.setVisibility(View.VISIBLE);

            pg.setOnSliceClickedListener(index -> {});

            if (dealsWon > 0) {
                PaintStyle wonPaint = new PaintStyle();
                wonPaint.setColor(getResources().getColor(R.color.stats_blue));
                wonPaint.setStrokeWidth(dealsWon);
                wonPaint.setLabel(String.valueOf(dealsWon));
                pg.a(wonPaint);
            }

            if (dealsLost > 0) {
                PaintStyle lostPaint = new PaintStyle();
                lostPaint.setColor(getResources().getColor(R.color.stats_red));
                lostPaint.setStrokeWidth(dealsLost);
                lostPaint.setLabel(String.valueOf(dealsLost));
                pg.a(lostPaint);
            }
        }
    }

    /**
     * Computes three-way bid percentages and writes them into the alltrump, notrump and color
     * labels before drawing the bids chart. Unlike the games and deals sections, the leftover from
     * rounding is not always placed on the same category.
     */
    public final void updateBidStats(){

        ((TextView) findViewById(R.id.stats_bids)).setTypeface(GameResources.boldFont);
        ((TextView) findViewById(R.id.stats_bids)).getPaint().setSubpixelText(true);

        int alltrump = stats.allTrumpBids;
        int notrump = stats.noTrumpBids;
        int color = stats.colorBids;

        // All three categories form the base, so each percentage is that bid type's share of all
        // counted bids.
        int total = alltrump + notrump + color;

        int alltrump_percentage = 0;
        int notrump_percentage = 0;
        int color_percentage = 0;

        if (total > 0) {

            // If only one category is nonzero, it rounds to exactly 100 and the correction below
            // is skipped.
            alltrump_percentage = Math.round((100.0f * alltrump) / total);
            notrump_percentage = Math.round((100.0f * notrump) / total);
            color_percentage = Math.round((100.0f * color) / total);

            //try to fix the percentages so that they add up to 100%
            int sum = alltrump_percentage + notrump_percentage + color_percentage;

            // Any leftover goes to color when it is nonzero, and otherwise to alltrump. For
            // example, 1/1/1 gives 33/33/33 (sum 99), so color becomes 34. With 1 alltrump, 7
            // notrump and 0 color, the values round to 13 and 88 (sum 101), so alltrump becomes
            // 12. If both color and alltrump are 0, notrump is already 100.
            if (sum != 100) {
                if (color_percentage > 0) {
                    color_percentage = color_percentage + (100 - sum);
                } else if (alltrump_percentage > 0) {
                    alltrump_percentage = alltrump_percentage + (100 - sum);
                }
            }
        }

        ((TextView) findViewById(R.id.stats_bids_alltrump)).getPaint().setSubpixelText(true);
        ((TextView) findViewById(R.id.stats_bids_alltrump)).setText(
                Html.fromHtml(getString(R.string.stats_bids_alltrump)
                        .replace("$$1$$",String.valueOf(alltrump))
                        .replace("$$2$$",String.valueOf(alltrump_percentage))));

        ((TextView) findViewById(R.id.stats_bids_notrump)).getPaint().setSubpixelText(true);
        ((TextView) findViewById(R.id.stats_bids_notrump)).setText(
                Html.fromHtml(getString(R.string.stats_bids_notrump)
                        .replace("$$1$$",String.valueOf(notrump))
                        .replace("$$2$$",String.valueOf(notrump_percentage))));

        ((TextView) findViewById(R.id.stats_bids_color)).getPaint().setSubpixelText(true);
        ((TextView) findViewById(R.id.stats_bids_color)).setText(
                Html.fromHtml(getString(R.string.stats_bids_color)
                        .replace("$$1$$",String.valueOf(color))
                        .replace("$$2$$",String.valueOf(color_percentage))));

        // As in the other sections, the chart gets percentages, so an all-zero stats object leaves
        // the bids chart untouched.
        updateBidsChart(alltrump_percentage,notrump_percentage,color_percentage);
    }

    /**
     * Writes the record values directly as plain numbers, except the maximum victory lead, which
     * goes through its string template.
     */
    public final void updateRecordStats(){

        ((TextView) findViewById(R.id.stats_records_title)).setTypeface(GameResources.boldFont);
        ((TextView) findViewById(R.id.stats_records_title)).getPaint().setSubpixelText(true);

        ((TextView) findViewById(R.id.stats_records_max_game_points)).setTypeface(GameResources.boldFont);
        ((TextView) findViewById(R.id.stats_records_max_game_points)).getPaint().setSubpixelText(true);
        ((TextView) findViewById(R.id.stats_records_max_game_points)).setText(String.valueOf(stats.maxGamePoints));

        ((TextView) findViewById(R.id.stats_records_max_deal_points)).setTypeface(GameResources.boldFont);
        ((TextView) findViewById(R.id.stats_records_max_deal_points)).getPaint().setSubpixelText(true);
        ((TextView) findViewById(R.id.stats_records_max_deal_points)).setText(String.valueOf(stats.maxDealPoints));

        ((TextView) findViewById(R.id.stats_records_max_victory_lead)).setTypeface(GameResources.boldFont);
        ((TextView) findViewById(R.id.stats_records_max_victory_lead)).getPaint().setSubpixelText(true);
        ((TextView) findViewById(R.id.stats_records_max_victory_lead)).setText(
                Html.fromHtml(getString(R.string.stats_records_max_victory_lead)
                        .replace("$$1$$",String.valueOf(stats.maxVictoryLead))));

        ((TextView) findViewById(R.id.stats_records_fastest_game_victory)).setTypeface(GameResources.boldFont);
        ((TextView) findViewById(R.id.stats_records_fastest_game_victory)).getPaint().setSubpixelText(true);
        ((TextView) findViewById(R.id.stats_records_fastest_game_victory)).setText(String.valueOf(stats.fastestGameVictory));

        ((TextView) findViewById(R.id.stats_records_slowest_game_victory)).setTypeface(GameResources.boldFont);
        ((TextView) findViewById(R.id.stats_records_slowest_game_victory)).getPaint().setSubpixelText(true);
        ((TextView) findViewById(R.id.stats_records_slowest_game_victory)).setText(String.valueOf(stats.slowestGameVictory));

    }

    /**
     * Fills six sequence labels for the player's team and six matching labels for the opponents,
     * each by putting a single count into the $$1$$ placeholder of its string resource. No
     * percentages or charts are involved.
     */
    public final void updateSequenceStats(){

        ((TextView) findViewById(R.id.stats_sequences)).setTypeface(GameResources.boldFont);
        ((TextView) findViewById(R.id.stats_sequences)).getPaint().setSubpixelText(true);

        ((TextView) findViewById(R.id.stats_our_team)).getPaint().setSubpixelText(true);
        ((TextView) findViewById(R.id.stats_opponent_team)).getPaint().setSubpixelText(true);

        ((TextView) findViewById(R.id.stats_sequences_200)).getPaint().setSubpixelText(true);
        ((TextView) findViewById(R.id.stats_sequences_200)).setText(
                Html.fromHtml(getString(R.string.stats_sequences_200)
                        .replace("$$1$$",String.valueOf(stats.sequences200))));

        ((TextView) findViewById(R.id.stats_sequences_150)).getPaint().setSubpixelText(true);
        ((TextView) findViewById(R.id.stats_sequences_150)).setText(
                Html.fromHtml(getString(R.string.stats_sequences_150)
                        .replace("$$1$$",String.valueOf(stats.sequences150))));

        ((TextView) findViewById(R.id.stats_sequences_square)).getPaint().setSubpixelText(true);
        ((TextView) findViewById(R.id.stats_sequences_square)).setText(
                Html.fromHtml(getString(R.string.stats_sequences_square)
                        .replace("$$1$$",String.valueOf(stats.sequencesSquare))));

        ((TextView) findViewById(R.id.stats_sequences_quint)).getPaint().setSubpixelText(true);
        ((TextView) findViewById(R.id.stats_sequences_quint)).setText(
                Html.fromHtml(getString(R.string.stats_sequences_quint)
                        .replace("$$1$$",String.valueOf(stats.sequencesQuint))));

        ((TextView) findViewById(R.id.stats_sequences_quarte)).getPaint().setSubpixelText(true);
        ((TextView) findViewById(R.id.stats_sequences_quarte)).setText(
                Html.fromHtml(getString(R.string.stats_sequences_quarte)
                        .replace("$$1$$",String.valueOf(stats.sequencesQuarte))));

        ((TextView) findViewById(R.id.stats_sequences_tierce)).getPaint().setSubpixelText(true);
        ((TextView) findViewById(R.id.stats_sequences_tierce)).setText(
                Html.fromHtml(getString(R.string.stats_sequences_tierce)
                        .replace("$$1$$",String.valueOf(stats.sequencesTierce))));

        ((TextView) findViewById(R.id.stats_opponent_sequences_200)).getPaint().setSubpixelText(true);
        ((TextView) findViewById(R.id.stats_opponent_sequences_200)).setText(
                Html.fromHtml(getString(R.string.stats_opponent_sequences_200)
                        .replace("$$1$$",String.valueOf(stats.opponentSequences200))));

        ((TextView) findViewById(R.id.stats_opponent_sequences_150)).getPaint().setSubpixelText(true);
        ((TextView) findViewById(R.id.stats_opponent_sequences_150)).setText(
                Html.fromHtml(getString(R.string.stats_opponent_sequences_150)
                        .replace("$$1$$",String.valueOf(stats.opponentSequences150))));

        ((TextView) findViewById(R.id.stats_opponent_sequences_square)).getPaint().setSubpixelText(true);
        ((TextView) findViewById(R.id.stats_opponent_sequences_square)).setText(
                Html.fromHtml(getString(R.string.stats_opponent_sequences_square)
                        .replace("$$1$$",String.valueOf(stats.opponentSequencesSquare))));

        ((TextView) findViewById(R.id.stats_opponent_sequences_quint)).getPaint().setSubpixelText(true);
        ((TextView) findViewById(R.id.stats_opponent_sequences_quint)).setText(
                Html.fromHtml(getString(R.string.stats_opponent_sequences_quint)
                        .replace("$$1$$",String.valueOf(stats.opponentSequencesQuint))));

        ((TextView) findViewById(R.id.stats_opponent_sequences_quarte)).getPaint().setSubpixelText(true);
        ((TextView) findViewById(R.id.stats_opponent_sequences_quarte)).setText(
                Html.fromHtml(getString(R.string.stats_opponent_sequences_quarte)
                        .replace("$$1$$",String.valueOf(stats.opponentSequencesQuarte))));

        ((TextView) findViewById(R.id.stats_opponent_sequences_tierce)).getPaint().setSubpixelText(true);
        ((TextView) findViewById(R.id.stats_opponent_sequences_tierce)).setText(
                Html.fromHtml(getString(R.string.stats_opponent_sequences_tierce)
                        .replace("$$1$$",String.valueOf(stats.opponentSequencesTierce))));

    }

    /**
     * Fills the remaining counters (consecutive days, deal streaks, capot and inside results),
     * each with one $$1$$ substitution.
     */
    public final void updateOtherStats(){

        ((TextView) findViewById(R.id.stats_others)).setTypeface(GameResources.boldFont);
        ((TextView) findViewById(R.id.stats_others)).getPaint().setSubpixelText(true);

        ((TextView) findViewById(R.id.stats_others_consecutive_days)).getPaint().setSubpixelText(true);
        ((TextView) findViewById(R.id.stats_others_consecutive_days)).setText(
                Html.fromHtml(getString(R.string.stats_others_consecutive_days)
                        .replace("$$1$$",String.valueOf(stats.consecutiveDays))));


        ((TextView) findViewById(R.id.stats_others_consecutive_deals_won)).getPaint().setSubpixelText(true);
        ((TextView) findViewById(R.id.stats_others_consecutive_deals_won)).setText(
                Html.fromHtml(getString(R.string.stats_others_consecutive_deals_won)
                        .replace("$$1$$",String.valueOf(stats.consecutiveDealsWon))));

        ((TextView) findViewById(R.id.stats_others_consecutive_deals_lost)).getPaint().setSubpixelText(true);
        ((TextView) findViewById(R.id.stats_others_consecutive_deals_lost)).setText(
                Html.fromHtml(getString(R.string.stats_others_consecutive_deals_lost)
                        .replace("$$1$$",String.valueOf(stats.consecutiveDealsLost))));

        ((TextView) findViewById(R.id.stats_others_capot_won)).getPaint().setSubpixelText(true);
        ((TextView) findViewById(R.id.stats_others_capot_won)).setText(
                Html.fromHtml(getString(R.string.stats_others_capot_won)
                        .replace("$$1$$",String.valueOf(stats.capotWon))));

        ((TextView) findViewById(R.id.stats_others_capot_lost)).getPaint().setSubpixelText(true);
        ((TextView) findViewById(R.id.stats_others_capot_lost)).setText(
                Html.fromHtml(getString(R.string.stats_others_capot_lost)
                        .replace("$$1$$",String.valueOf(stats.capotLost))));

        ((TextView) findViewById(R.id.stats_others_inside_won)).getPaint().setSubpixelText(true);
        ((TextView) findViewById(R.id.stats_others_inside_won)).setText(
                Html.fromHtml(getString(R.string.stats_others_inside_won)
                        .replace("$$1$$",String.valueOf(stats.insideWon))));

        ((TextView) findViewById(R.id.stats_others_inside_lost)).getPaint().setSubpixelText(true);
        ((TextView) findViewById(R.id.stats_others_inside_lost)).setText(
                Html.fromHtml(getString(R.string.stats_others_inside_lost)
                        .replace("$$1$$",String.valueOf(stats.insideLost))));
    }

    /**
     * Runs all section updates first, then styles the title and wires the buttons. It must only be
     * called after stats is set, because each update method reads it.
     */
    private void setupViews() {

        // The section updates write to disjoint views, so their relative order does not change the
        // result.
        updateGamesStats();

        updateDealsStats();

        updateBidStats();

        updateRecordStats();

        updateSequenceStats();

        updateOtherStats();

        ((TextView) findViewById(R.id.stats)).setTypeface(GameResources.boldFont);
        ((TextView) findViewById(R.id.stats)).getPaint().setSubpixelText(true);

        // Local alias used by the listeners below to refer to this activity.
        final StatsActivity activity = this;

        (findViewById(R.id.btn_back)).setOnClickListener(view -> activity.finish());

        // Save stats opens SaveStatsActivity. onResume re-enables this button whenever it finds it
        // disabled.
        Button btnSaveStats = (Button) findViewById(R.id.btn_save_stats);
        btnSaveStats.setTypeface(GameResources.boldFont);
        btnSaveStats.getPaint().setSubpixelText(true);

        btnSaveStats.setOnClickListener(view -> startActivity(new Intent(activity, SaveStatsActivity.class)));

        // Reset does not clear anything directly; it only opens the confirmation dialog.
        Button btnResetStats = (Button) findViewById(R.id.btn_reset_stats);
        btnResetStats.setTypeface(GameResources.boldFont);
        btnResetStats.getPaint().setSubpixelText(true);

        btnResetStats.setOnClickListener(view -> showResetDialog());

        // The version line is written only when both the view and GameSettings.versionName are
        // present, and otherwise keeps its layout text.
        TextView version = (TextView) findViewById(R.id.alvovan_version);
        if (version !=null && GameSettings.versionName != null) {
            version.setText(getString(R.string.version) + " " + GameSettings.versionName);
        }
    }

    public final void resetStats() {

        // Clears the shared player stats in place. This activity holds the same object as the
        // application, so other holders see the reset.
        stats.reset();
    }

    /**
     * Rebuilds the screen by finishing this instance and starting a new one with the same intent,
     * so the new instance's onCreate reads stats again and runs setupViews from scratch. Before
     * that, it tries to suppress the transitions so the swap looks like an in-place refresh.
     */
    public final void restartActivity(){

        final StatsActivity activity = this;

        Intent intent = activity.getIntent();
        // The zero resource id passed twice to overridePendingTransition asks for no enter or exit
        // animation.
        Integer in = Integer.valueOf(0);
        Method overridePendingTransition = null;
        try {
            // The method is looked up and called reflectively. FLAG_ACTIVITY_NO_ANIMATION is added
            // only if both the lookup and the call succeed, because any exception skips the rest
            // of this block and leaves the method reference null if the lookup failed.
            overridePendingTransition = Activity.class.getMethod("overridePendingTransition", new Class[] { Integer.TYPE, Integer.TYPE });
            overridePendingTransition.invoke(activity, in, in);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }catch (Exception e) {}

        // Finishing before startActivity means the old instance is already finishing when the new
        // one is created.
        activity.finish();
        try {
            // Repeated after finish so the closing transition is also suppressed. It is skipped
            // when the reflective lookup failed, and a failure here is reported to Crashlytics
            // instead of being dropped.
            if (overridePendingTransition != null)
                overridePendingTransition.invoke(activity, in, in);
        } catch (Exception ignored) {
            FirebaseCrashlytics.getInstance().recordException(ignored);
        }
        startActivity(intent);
    }

    /**
     * Shows a borderless two-button confirmation. Yes dismisses the dialog, clears the stats and
     * restarts the activity, in that order, while No only dismisses it.
     */
    public final void showResetDialog() {

        final Dialog dialog = new Dialog(this, R.style.BorderlessAlertDialog);
        dialog.setContentView(R.layout.dialog_two_buttons);

        TextView messageText = (TextView) dialog.findViewById(R.id.dialog_message);
        messageText.setText(getString(R.string.reset_stats_confirm));
        messageText.getPaint().setSubpixelText(true);

        Button btnYes = (Button) dialog.findViewById(R.id.btn_yes);
        btnYes.setTypeface(GameResources.boldFont);

        btnYes.setOnClickListener(view -> {

            // The dialog is dismissed before restartActivity finishes this activity, so it is not
            // left showing on a window that is going away.
            dialog.dismiss();

            // The reset must come before the restart, so that the new instance's setupViews reads
            // the cleared values.
            resetStats();

            restartActivity();
        });

        Button btnNo = (Button) dialog.findViewById(R.id.btn_no);
        btnNo.setTypeface(GameResources.boldFont);

        btnNo.setOnClickListener(view -> dialog.dismiss());

        dialog.show();
    }

    /**
     * Sets up a full-screen, title-less window, plays the slide-up entry animation, attaches the
     * shared stats and builds the views. If no stats are available, it finishes at once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The no-title feature and the fullscreen flag are set before setContentView, since window
        // features must be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flags, flags);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.stats_activity);

        // From API level 34 onward the open transition uses overrideActivityTransition. Older
        // versions fall back to overridePendingTransition with the same animations.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(OVERRIDE_TRANSITION_OPEN,
                    R.anim.activity_slide_up, R.anim.activity_slide_down);
        } else {
            overridePendingTransition(R.anim.activity_slide_up, R.anim.activity_slide_down);
        }

        // stats is shared with the application's player stats, not copied. Every update method
        // reads it without a null check.
        stats = AlvovanApplication.getInstance().playerStats;

        // Finishing inside onCreate makes the system skip onStart and onResume, so onResume never
        // reaches its unchecked stats.totalDeals read with a null stats.
        if (stats == null) {
            finish();
            return;
        }

        // Runs only once stats is known to be non-null.
        setupViews();

        super.applyInsets();
    }

    @Override
    public void onPause() {

        super.onPause();

        // The close animation is set only when the activity is actually finishing, such as through
        // the back button or restartActivity, and not when it is just covered by another screen.
        if (isFinishing()) {

            // Same version split as in onCreate, here for the close transition.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                overrideActivityTransition(OVERRIDE_TRANSITION_CLOSE,
                        R.anim.activity_slide_up, R.anim.activity_slide_down);
            } else {
                overridePendingTransition(R.anim.activity_slide_up, R.anim.activity_slide_down);
            }
        }
    }

    @Override
    public void onResume() {

        super.onResume();

        // Re-enables the save button if it was disabled, for example after returning from
        // SaveStatsActivity.
        Button btnSaveStats = (Button) findViewById(R.id.btn_save_stats);
        if (!btnSaveStats.isEnabled()) {
            btnSaveStats.setEnabled(true);
        }

        //rebuild the screen when the stats no longer match the shown deal count
        int shownDealCount = Integer.parseInt(((TextView)findViewById(R.id.stats_deals_played)).getText().toString());

        // The shown text was written as String.valueOf(stats.totalDeals) in updateDealsStats, so
        // it parses as a plain integer. For example, if 12 is shown but totalDeals is now 13 after
        // more play elsewhere, the screen is restarted to show fresh values.
        if (shownDealCount != stats.totalDeals) {

            restartActivity();
        }
    }

}
