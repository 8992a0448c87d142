package app.alvovan.ui;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives a context the locale of the language chosen in the game.
 */
public class LocaleWrapper {

    public static Context wrap(Context context) {
        // Copies the current configuration, so only the locale differs.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(apply(context));
        return context.createConfigurationContext(configuration);
    }

    /**
     * The chosen language's locale, made the default one too.
     */
    public static Locale apply(Context context) {
        // Built from the language code alone, with no country.
        Locale locale = new Locale(LanguagePrefs.getLanguage(context));
        // This changes the default for the whole process, so formatting that uses the default
        // locale follows the chosen language.
        Locale.setDefault(locale);
        return locale;
    }
}
