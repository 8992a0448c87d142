package audio;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.annotations.SerializedName;

import java.util.Calendar;

import app.alvovan.player.Bid;
import app.alvovan.player.Card;
import app.alvovan.player.Player;

import screen.GameListener;

/**
 * The player's statistics. The game reports to it as its listener; every count is kept from the
 * human's side (NS, seats 1 and 3) and saved as JSON in a private preferences file.
 */
public class Audio implements GameListener {

    /**
     * transient keeps the context out of the saved JSON.
     */
    public transient final Context context;

    public int gamesPlayed;
    public int gamesWon;
    public int gamesLost;
    /**
     * The stored JSON key differs from the field name; changing the key would orphan counts
     * already saved.
     */
    @SerializedName("totalDealsPlayed")
    public int totalDeals;
    public int dealsWon;
    public int dealsLost;
    public int allTrumpBids;
    public int noTrumpBids;
    public int colorBids;
    public int maxGamePoints;
    public int maxDealPoints;
    public int maxVictoryLead;
    // Fewest and most deals of a won game; 0 until a game is won.
    public int fastestGameVictory;
    public int slowestGameVictory;
    public int sequences200;
    public int sequences150;
    public int sequencesSquare;
    public int sequencesQuint;
    public int sequencesQuarte;
    public int sequencesTierce;
    public int opponentSequences200;
    public int opponentSequences150;
    public int opponentSequencesSquare;
    public int opponentSequencesQuint;
    public int opponentSequencesQuarte;
    public int opponentSequencesTierce;
    // The longest streaks; the running ones are kept below.
    public int consecutiveDays;
    public int consecutiveDealsWon;
    public int consecutiveDealsLost;
    public int capotWon;
    public int capotLost;
    public int insideWon;
    public int insideLost;
    public int currentDays;
    public int currentDealsWon;
    public int currentDealsLost;
    // The day of the last deal, as a day count since the epoch in local time.
    public int lastDay;

    public Audio(Context context) {
        this.context = context;
    }

    /**
     * Without saved data every count stays 0. setData saves again, so loading also writes the data
     * back.
     */
    public void load() {
        String data = context.getSharedPreferences("STATS_PREFS", Context.MODE_PRIVATE).getString("KEY_STATS", null);
        if (data != null)
            setData(data);
    }

    public void save() {
        SharedPreferences.Editor editor = context.getSharedPreferences("STATS_PREFS", Context.MODE_PRIVATE).edit();
        editor.putString("KEY_STATS", getData());
        editor.apply();
    }

    public String getData() {
        // Every non-transient field is written, including the running streaks and lastDay.
        return new Gson().toJson(this);
    }

    /**
     * Takes every count from the JSON into this store and saves it.
     */
    public void setData(String json) {
        // Gson fills this very object instead of a new one, so fields missing from the JSON keep
        // their current values.
        new GsonBuilder().registerTypeAdapter(Audio.class, (InstanceCreator<Audio>) type -> this)
                .create().fromJson(json, Audio.class);
        save();
    }

    public void reset() {
        // A fresh store serialises to all zeros, so every count is cleared and then saved.
        setData(new Audio(context).getData());
    }

    /** The day of the given time, counted from the epoch in local time. */
    public static int dayOf(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Adds the local zone and daylight offsets before dividing by a day's milliseconds. At
        // UTC+2, 23:00 UTC on day 0 is 82800000 ms; adding 7200000 gives 90000000, and 90000000 /
        // 86400000 gives day 1.
        return (int) ((time + calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)) / 86400000L);
    }

    @Override
    public void showAnnouncements(int seat, int[][] melds) {
        if (melds == null)
            return;
        // Seats 1 and 3 are NS, the human's side.
        boolean ours = seat == 1 || seat == 3;
        // Kinds as the scorer writes them: 3..8 run length, 11 four of a kind, 12 four nines,
        // 13 four jacks; 0 is an empty row.
        for (int[] meld : melds) {
            switch (meld[0]) {
                case 13: if (ours) sequences200++; else opponentSequences200++; break;
                case 12: if (ours) sequences150++; else opponentSequences150++; break;
                case 11: if (ours) sequencesSquare++; else opponentSequencesSquare++; break;
                case 3: if (ours) sequencesTierce++; else opponentSequencesTierce++; break;
                case 4: if (ours) sequencesQuarte++; else opponentSequencesQuarte++; break;
                case 0: break;
                // Every other nonzero kind, including runs of 5 to 8, counts as a quint.
                default: if (ours) sequencesQuint++; else opponentSequencesQuint++; break;
            }
        }
        save();
    }

    @Override
    public void onBiddingEnded(Bid contract) {
    }

    /** Counts the contracts that the human's team called. */
    @Override
    public void showContract(Player bidder, Bid contract) {
        // Team 2 is NS; an EW contract returns without saving.
        if (bidder.getTeam() != 2)
            return;
        // 26 counts as all trumps and 25 as no trumps; 21 to 24 count as a colour. 20 or below
        // counts nothing but is still saved.
        if (contract.code == 26)
            allTrumpBids++;
        else if (contract.code == 25)
            noTrumpBids++;
        else if (contract.code > 20)
            colorBids++;
        save();
    }

    @Override
    public void showHandInfo(Card[] hand) {
    }

    @Override
    public void showDealResult(boolean nsWon, int difference, boolean allTricks, boolean inside, boolean doubled, int nsRoundedPoints) {
        totalDeals++;
        // The winners of the deal took every trick, or the losers were the bidders and inside.
        if (nsWon) {
            dealsWon++;
            currentDealsWon++;
            // Each result resets the opposite running streak; the longest streaks are updated
            // below.
            currentDealsLost = 0;
            if (allTricks) capotWon++;
            if (inside) insideWon++;
        } else {
            dealsLost++;
            currentDealsLost++;
            currentDealsWon = 0;
            if (allTricks) capotLost++;
            if (inside) insideLost++;
        }
        consecutiveDealsWon = Math.max(consecutiveDealsWon, currentDealsWon);
        consecutiveDealsLost = Math.max(consecutiveDealsLost, currentDealsLost);
        maxDealPoints = Math.max(maxDealPoints, nsRoundedPoints);

        int today = dayOf(System.currentTimeMillis());
        // Several deals on one day count once. A gap of more than a day restarts at 1. Since
        // lastDay starts at 0, the first deal ever also gives 1.
        if (today != lastDay) {
            currentDays = (today == lastDay + 1) ? currentDays + 1 : 1;
            lastDay = today;
        }
        consecutiveDays = Math.max(consecutiveDays, currentDays);
        save();
    }

    /** difference is EW's total minus NS's, so NS's total is ewTotal - difference. */
    @Override
    public void showGameResult(boolean ewWon, int difference, int ewTotal, int deals) {
        gamesPlayed++;
        maxGamePoints = Math.max(maxGamePoints, ewTotal - difference);
        if (ewWon) {
            gamesLost++;
        } else {
            gamesWon++;
            // NS's lead is -difference: EW 120 against NS 160 gives difference -40 and a lead of
            // 40.
            maxVictoryLead = Math.max(maxVictoryLead, -difference);
            // 0 means no win yet, so the first win always sets it.
            if (fastestGameVictory == 0 || deals < fastestGameVictory)
                fastestGameVictory = deals;
            slowestGameVictory = Math.max(slowestGameVictory, deals);
        }
        save();
    }
}
