package app.alvovan.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Insets;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import app.alvovan.ui.LocaleWrapper;

/**
 * Base of the game's activities: it runs them in the chosen language, keeps their content clear
 * of the system bars, and restarts the app after a language change.
 */
public class BaseActivity extends Activity {

    /**
     * The chosen language comes in as an override, so that the base context keeps its display.
     */
    @Override
    protected void attachBaseContext(Context base) {
        // The locale goes in only after super has attached the base context.
        super.attachBaseContext(base);
        // A fresh Configuration carries only the locale, so the override changes nothing else. It
        // must stay in attachBaseContext, because an override configuration is accepted only
        // before the activity's resources are first used.
        Configuration configuration = new Configuration();
        configuration.setLocale(LocaleWrapper.apply(base));
        applyOverrideConfiguration(configuration);
    }

    /**
     * Pads the content root by the system bars and the display cutout, for windows drawn behind
     * them. Call after setContentView.
     */
    public void applyInsets() {
        // WindowInsets.Type exists only from API 30 on; older versions get no padding at all.
        if (Build.VERSION.SDK_INT < 30)
            return;
        findViewById(android.R.id.content).setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                Insets bars = insets.getInsets(WindowInsets.Type.systemBars() | WindowInsets.Type.displayCutout());
                view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                // The insets are returned unconsumed, so child views still receive them.
                return insets;
            }
        });
    }

    /**
     * Starts the app again from its launcher activity in a new task, so every screen picks up the
     * language just chosen.
     */
    public void restartApp() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // CLEAR_TASK with NEW_TASK removes every activity of the current task before the launcher
        // activity starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
