/*
 * Saves and restores a game in progress in the private SAVEGAME_PREFS preferences. saveGame writes
 * the model's deal list as Gson JSON, the NS and EW totals and firstSeat, and loadGame reads them
 * back into the model. hasSavedGame checks for a nonzero total and a non-empty stored list.
 * clearSavedGame removes the JSON and zeroes the numbers.
 */
package app.alvovan.game;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taldania.android.alvovan.score.DealScore;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SavedGameStore {

    public final AlvovanGame model;

    public SavedGameStore(AlvovanGame model) {
        this.model = model;
    }

    public void clearSavedGame(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("SAVEGAME_PREFS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        // Putting a null string removes the key, so later reads get their default null.
        editor.putString("SHARED_PREFS_SCORES_KEY", null);
        editor.putInt("SHARED_PREFS_NS_SCORE_KEY", 0);
        editor.putInt("SHARED_PREFS_EW_SCORE_KEY", 0);
        editor.putInt("SHARED_PREFS_PLAYER_ID_KEY", 0);
        // apply changes the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    public boolean hasSavedGame(Context context) {

        SharedPreferences sharedPrefs = context.getSharedPreferences("SAVEGAME_PREFS", Context.MODE_PRIVATE);
        int nsScore = sharedPrefs.getInt("SHARED_PREFS_NS_SCORE_KEY", 0);
        int ewScore = sharedPrefs.getInt("SHARED_PREFS_EW_SCORE_KEY", 0);

        // Both totals at zero count as no saved game, even when a deal list is stored.
        if (nsScore != 0 || ewScore != 0) { // could be both 0 if there is no saved game

            String json = sharedPrefs.getString("SHARED_PREFS_SCORES_KEY", null);
            if (json != null) {

                try {
                    Type dealScoreListType = new TypeToken<ArrayList<DealScore>>() {
                    }.getType();
                    List<DealScore> savedScores = new Gson().fromJson(json, dealScoreListType);
                    // A parse failure, a null list or an empty list also counts as no saved game.
                    return savedScores != null && savedScores.size() != 0;
                } catch (Exception cause) {
                    cause.getMessage();
                    FirebaseCrashlytics.getInstance().recordException(cause);
                    return false;
                }
            }
        }

        return false;
    }

    public void loadGame(Context context) {

        SharedPreferences sharedPrefs = context.getSharedPreferences("SAVEGAME_PREFS", Context.MODE_PRIVATE);
        String json = sharedPrefs.getString("SHARED_PREFS_SCORES_KEY", null);

        // Without stored JSON nothing is loaded, so the model keeps its deals, totals and first
        // seat.
        if (json == null) {
            return;
        }

        Type dealScoreListType = new TypeToken<ArrayList<DealScore>>() {}.getType();
        // Replaces the tracker's deal list with the parsed one; the totals are taken from their
        // own keys, not recomputed from the deals.
        model.scoreTracker.deals = new Gson().fromJson(json, dealScoreListType);

        int initialNSScore = sharedPrefs.getInt("SHARED_PREFS_NS_SCORE_KEY", 0);
        int initialEWScore = sharedPrefs.getInt("SHARED_PREFS_EW_SCORE_KEY", 0);
        model.scoreTracker.nsTotal = initialNSScore;
        model.scoreTracker.ewTotal = initialEWScore;

        int firstSeat = sharedPrefs.getInt("SHARED_PREFS_PLAYER_ID_KEY", 0);
        model.firstSeat = firstSeat;
    }

    public void saveGame(Context context) {

        Gson gson = new Gson();
        // Serialises the current deal list; the totals and first seat are stored under separate
        // keys.
        String json = gson.toJson(model.scoreTracker.deals);

        SharedPreferences sharedPrefs = context.getSharedPreferences("SAVEGAME_PREFS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString("SHARED_PREFS_SCORES_KEY", json);
        editor.putInt("SHARED_PREFS_NS_SCORE_KEY", model.scoreTracker.nsTotal);
        editor.putInt("SHARED_PREFS_EW_SCORE_KEY", model.scoreTracker.ewTotal);
        editor.putInt("SHARED_PREFS_PLAYER_ID_KEY", model.firstSeat);
        editor.apply();
    }
}
