/*
 * Caches the UI language in a static field, reading it lazily from its own preferences file and
 * writing changes back. Both methods synchronize on the class, so the read-then-fill and
 * write-then-cache steps don't interleave.
 */
package app.alvovan.ui;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class LanguagePrefs {
    private static final String LANG_PREFS_NAME = "LANG_PREFS_NAME";
    private static final String KEY_CURRENT_LANG = "KEY_CURRENT_LANG";
    public static volatile String currentLanguage;
    public static volatile boolean isFirstLaunch = false;

    public static synchronized String getLanguage(Context context) {
        if (currentLanguage == null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(LANG_PREFS_NAME, Context.MODE_PRIVATE);
            currentLanguage = sharedPreferences.getString(KEY_CURRENT_LANG, "bg");
            // The contains check tells an absent key apart from a stored "bg", so isFirstLaunch
            // becomes true only when nothing was ever saved.
            if (!sharedPreferences.contains(KEY_CURRENT_LANG)) {
                isFirstLaunch = true;
            }
        }
        return currentLanguage;
    }

    public static synchronized void setLanguage(Context context, String language) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(LANG_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_CURRENT_LANG, language);
        editor.apply();

        currentLanguage = language;
        isFirstLaunch = false;
    }

}
