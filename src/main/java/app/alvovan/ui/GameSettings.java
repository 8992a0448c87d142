/*
 * Keeps game rules, display options, player names and account flags in static fields, and persists
 * them in the SETTINGS_PREFS shared preferences file. loadSettings reads every persisted field,
 * using its own defaults for absent keys, and records the first launch time. saveSettings writes
 * the same keys back in one asynchronous batch, and the single-key setters write to the same file
 * directly. Call loadSettings before reading the fields, since until then they hold their
 * initializer values.
 */
package app.alvovan.ui;

import android.content.Context;
import android.content.SharedPreferences;

import com.taldania.android.alvovan.R;

public abstract class GameSettings {
    public static boolean squareKillingSequences = true;
    public static boolean autoTrickTaking = true;
    public static boolean showTutorial = true;
    /**
     * Before loadSettings runs this reads true, but loadSettings uses false when the key is
     * absent, so a fresh install ends up false.
     */
    public static boolean showBidTutorial = true;
    public static boolean confirmQuit = true;

    public static boolean redBlackCardsOrder = true;
    public static boolean sortCardsByWeight = true;

    public static boolean aggressiveAnnouncements = false;

    public static int gameSpeed = 1;

    public static boolean showPlayerNames = true;
    /**
     * Empty until loadSettings fills them; for absent keys the defaults come from localized string
     * resources.
     */
    public static String eastName = "", southName = "", westName = "", northName = "";

    public static boolean noTrumpDoubleValatPoints;

    /**
     * Milliseconds since the epoch of the first loadSettings call on this install; 0 means not yet
     * recorded. saveSettings does not write it.
     */
    public static long firstTimeLaunch;
    /**
     * versionCode, latestVersionCode, sessionId and versionName are not among the keys
     * loadSettings or saveSettings handle, so their values last only for the process.
     */
    public static int versionCode = 1;

    public static int gameDifficulty = 1;

    public static boolean soundEnabled = true;

    public static boolean autoLogin;
    public static int currentTable;

    public static boolean logPreferences;

    public static boolean disableSequences;

    /**
     * The field starts true, yet loadSettings uses false for an absent key.
     */
    public static boolean bareSquares = true;

    public static boolean splitDeck;
    public static boolean splitDeckNewIcon = true;

    public static boolean dcrComb = true;
    /**
     * Writes to the fields marked volatile are seen by other threads without further locking; the
     * other fields give no such guarantee.
     */
    public static volatile boolean pads = true;
    public static volatile boolean consent;

    public static boolean lowSquares;

    public static volatile boolean mauriRules;

    public static volatile boolean lastManCalls;

    public static boolean capotRemovesDouble = true;

    public static boolean helpTipsDisplayed;

    public static volatile long latestVersionCode;

    public static String sessionId;

    /**
     * The package versionName, set by Display at start and shown in the menu, settings and stats.
     */
    public static String versionName;

    public static boolean canEscapeDouble = true;

    public static boolean forceOvertrumpAtNoTrump;

    public static boolean automaticHumanPass;

    public static boolean kingSquareTrumpsTenSquare;

    /**
     * Maps 1 to normal and 2 to hard. Every other value, including 0 or an out-of-range number,
     * gives easy, so with the default gameDifficulty of 1 the result is normal.
     */
    public static String difficultyName(int gameDifficulty) {
        switch (gameDifficulty) {
            case 1:
                return "normal";
            case 2:
                return "hard";
            default:
                return "easy";
        }
    }

    public static boolean bidHistoryClicked;

    /**
     * Reads each setting field from the preferences. The second argument of every getter is the
     * value used when the key was never stored, and these defaults do not all match the field
     * initializers above.
     */
    public static void loadSettings(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SETTINGS_PREFS", Context.MODE_PRIVATE);
        squareKillingSequences = sharedPreferences.getBoolean("KEY_SQUARE_KILLING_SEQUENCES", true);
        autoTrickTaking = sharedPreferences.getBoolean("KEY_AUTO_TRICK_TAKING", true);
        showTutorial = sharedPreferences.getBoolean("KEY_SHOW_TUTORIAL", true);
        showBidTutorial = sharedPreferences.getBoolean("KEY_SHOW_BID_TUTORIAL", false);
        confirmQuit = sharedPreferences.getBoolean("KEY_CONFIRM_QUIT", true);
        sortCardsByWeight = sharedPreferences.getBoolean("KEY_SORT_CARDS_BY_WEIGHT", true);
        redBlackCardsOrder = sharedPreferences.getBoolean("KEY_RED_BLACK_CARDS_ORDER", true);
        aggressiveAnnouncements = sharedPreferences.getBoolean("KEY_AGGRESSIVE_ANNOUNCEMENTS", false);
        gameSpeed = sharedPreferences.getInt("KEY_GAME_SPEED", 1);
        noTrumpDoubleValatPoints = sharedPreferences.getBoolean("KEY_NO_TRUMP_DOUBLE_VALAT_POINTS", false);
        capotRemovesDouble = sharedPreferences.getBoolean("KEY_CAPOT_REMOVES_DOUBLE", true);
        helpTipsDisplayed = sharedPreferences.getBoolean("KEY_HELP_TIPS_DISPLAYED", false);
        automaticHumanPass = sharedPreferences.getBoolean("KEY_AUTOMATIC_HUMAN_PASS", false);
        gameDifficulty = sharedPreferences.getInt("KEY_GAME_DIFFICULTY", 1);
        canEscapeDouble = sharedPreferences.getBoolean("KEY_CAN_ESCAPE_DOUBLE", true);
        forceOvertrumpAtNoTrump = sharedPreferences.getBoolean("KEY_FORCE_OVERTRUMP_AT_NOTRUMP", false);
        kingSquareTrumpsTenSquare = sharedPreferences.getBoolean("KEY_KING_SQUARE_TRUMPS_TEN_SQUARE", false);
        soundEnabled = sharedPreferences.getBoolean("KEY_SOUND_ENABLED", true);
        disableSequences = sharedPreferences.getBoolean("KEY_DISABLE_SEQUENCES", false);
        bareSquares = sharedPreferences.getBoolean("KEY_BARE_SQUARES", false);
        lowSquares = sharedPreferences.getBoolean("KEY_LOW_SQUARES", false);
        splitDeck = sharedPreferences.getBoolean("KEY_SPLIT_DECK", false);
        splitDeckNewIcon = sharedPreferences.getBoolean("KEY_SPLIT_DECK_NEW_ICON", true);
        showPlayerNames = sharedPreferences.getBoolean("KEY_SHOW_PLAYER_NAMES", true);
        // The default names come from the context's string resources, so they follow its locale
        // only until saveSettings first stores them. After that the stored strings are used even
        // if the language changes.
        eastName = sharedPreferences.getString("KEY_EAST_NAME", context.getString(R.string.east));
        southName = sharedPreferences.getString("KEY_SOUTH_NAME", context.getString(R.string.south));
        westName = sharedPreferences.getString("KEY_WEST_NAME", context.getString(R.string.west));
        northName = sharedPreferences.getString("KEY_NORTH_NAME", context.getString(R.string.north));
        autoLogin = sharedPreferences.getBoolean("KEY_AUTO_LOGIN", false);
        bidHistoryClicked = sharedPreferences.getBoolean("KEY_BID_HISTORY_CLICKED", false);
        currentTable = sharedPreferences.getInt("KEY_CURRENT_TABLE", 0);
        logPreferences = sharedPreferences.getBoolean("KEY_LOG_PREFERENCES", true);
        pads = sharedPreferences.getBoolean("KEY_PADS", true);
        consent = sharedPreferences.getBoolean("KEY_CONSENT", false);
        mauriRules = sharedPreferences.getBoolean("KEY_MAURI_RULES", false);
        // This key has no KEY_ prefix. saveSettings uses the same literal, and the two must stay
        // identical or the value will not survive a restart.
        lastManCalls = sharedPreferences.getBoolean("LAST_MAN_CALLS", false);
        dcrComb = sharedPreferences.getBoolean("KEY_DCR_COMB", true);

        // Record the first launch time once
        firstTimeLaunch = sharedPreferences.getLong("FIRST_TIME_LAUNCH", 0);
        // A stored 0 and a missing key look the same here. The current time is recorded, and the
        // in-memory field is set before apply finishes its background write.
        if (firstTimeLaunch == 0) {
            firstTimeLaunch = System.currentTimeMillis();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong("FIRST_TIME_LAUNCH", firstTimeLaunch);
            editor.apply();
        }
    }

    /**
     * Writes every field that loadSettings reads, except the first launch time, through one
     * editor. The keys are committed together by a single apply, which returns before the disk
     * write completes.
     */
    public static void saveSettings(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("SETTINGS_PREFS", Context.MODE_PRIVATE).edit();
        editor.putBoolean("KEY_SQUARE_KILLING_SEQUENCES", squareKillingSequences);
        editor.putBoolean("KEY_AUTO_TRICK_TAKING", autoTrickTaking);
        editor.putBoolean("KEY_SHOW_TUTORIAL", showTutorial);
        editor.putBoolean("KEY_SHOW_BID_TUTORIAL", showBidTutorial);
        editor.putBoolean("KEY_CONFIRM_QUIT", confirmQuit);
        editor.putBoolean("KEY_SORT_CARDS_BY_WEIGHT", sortCardsByWeight);
        editor.putBoolean("KEY_RED_BLACK_CARDS_ORDER", redBlackCardsOrder);
        editor.putInt("KEY_GAME_SPEED", gameSpeed);
        editor.putBoolean("KEY_AGGRESSIVE_ANNOUNCEMENTS", aggressiveAnnouncements);
        editor.putBoolean("KEY_NO_TRUMP_DOUBLE_VALAT_POINTS", noTrumpDoubleValatPoints);
        editor.putBoolean("KEY_CAPOT_REMOVES_DOUBLE", capotRemovesDouble);
        editor.putBoolean("KEY_HELP_TIPS_DISPLAYED", helpTipsDisplayed);
        editor.putBoolean("KEY_AUTOMATIC_HUMAN_PASS", automaticHumanPass);
        editor.putInt("KEY_GAME_DIFFICULTY", gameDifficulty);
        editor.putBoolean("KEY_CAN_ESCAPE_DOUBLE", canEscapeDouble);
        editor.putBoolean("KEY_FORCE_OVERTRUMP_AT_NOTRUMP", forceOvertrumpAtNoTrump);
        editor.putBoolean("KEY_KING_SQUARE_TRUMPS_TEN_SQUARE", kingSquareTrumpsTenSquare);
        editor.putBoolean("KEY_SOUND_ENABLED", soundEnabled);
        editor.putBoolean("KEY_DISABLE_SEQUENCES", disableSequences);
        editor.putBoolean("KEY_BARE_SQUARES", bareSquares);
        editor.putBoolean("KEY_LOW_SQUARES", lowSquares);
        editor.putBoolean("KEY_SPLIT_DECK", splitDeck);
        editor.putBoolean("KEY_SPLIT_DECK_NEW_ICON", splitDeckNewIcon);
        editor.putBoolean("KEY_SHOW_PLAYER_NAMES", showPlayerNames);
        editor.putString("KEY_EAST_NAME", eastName);
        editor.putString("KEY_SOUTH_NAME", southName);
        editor.putString("KEY_WEST_NAME", westName);
        editor.putString("KEY_NORTH_NAME", northName);
        editor.putBoolean("KEY_AUTO_LOGIN", autoLogin);
        editor.putBoolean("KEY_BID_HISTORY_CLICKED", bidHistoryClicked);
        editor.putInt("KEY_CURRENT_TABLE", currentTable);
        editor.putBoolean("KEY_LOG_PREFERENCES", logPreferences);
        editor.putBoolean("KEY_PADS", pads);
        editor.putBoolean("KEY_CONSENT", consent);
        editor.putBoolean("KEY_MAURI_RULES", mauriRules);
        editor.putBoolean("LAST_MAN_CALLS", lastManCalls);
        editor.putBoolean("KEY_DCR_COMB", dcrComb);
        editor.apply();
    }

    /**
     * Same file name as the literal used by loadSettings and saveSettings, so the single-key
     * setters below write into that store.
     */
    private static final String PREFS_NAME = "SETTINGS_PREFS";

    /**
     * Changes only the stored value, not the matching static field. If key is one of saveSettings'
     * keys, a later saveSettings call overwrites it with the field's value, and loadSettings picks
     * it up only on its next run.
     */
    public static void putIntSetting(Context context, String key, int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Works like putIntSetting for a boolean. Storing under a key that loadSettings reads as an
     * int, or the reverse, makes that getter throw ClassCastException.
     */
    public static void putBooleanSetting(Context context, String key, boolean value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }
}
