/*
 * Screen for editing the four seat names held in GameSettings. onCreate makes the window
 * fullscreen and untitled, inflates the layout, plays the slide-in animation and fills each field
 * from the current settings. onPause reads the fields back, keeps only non-blank changes and saves
 * once if anything changed. Leaving through the back button calls finish(), so the same onPause
 * also plays the closing slide.
 */
package com.taldania.android.alvovan;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import app.alvovan.game.BaseActivity;

import app.alvovan.ui.GameResources;
import app.alvovan.ui.GameSettings;

public class SettingsNames extends BaseActivity {

    public EditText eastName;
    public EditText westName;
    public EditText northName;
    public EditText southName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView below, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_names);
        // Android 14 added overrideActivityTransition; older versions fall back to
        // overridePendingTransition with the same two animations.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_left, R.anim.slide_out_right);
        }
        else {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
        setupViews();
        super.applyInsets();
    }

    private void setupViews() {
        TextView settingsTitle = (TextView) findViewById(R.id.settings);
        settingsTitle.setTypeface(GameResources.boldFont);
        settingsTitle.getPaint().setSubpixelText(true);
        TextView namesTitle = (TextView) findViewById(R.id.settings_names);
        namesTitle.setTypeface(GameResources.boldFont);
        namesTitle.getPaint().setSubpixelText(true);

        // Forces the soft keyboard to stay shown whenever focus changes, whether the field gains
        // or loses it, since hasFocus is not checked. Only the west field gets this listener.
        View.OnFocusChangeListener listener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        };

        eastName = (EditText) findViewById(R.id.east_name);
        eastName.setText(GameSettings.eastName);
        // Puts the cursor after the last character of the pre-filled east name.
        eastName.setSelection(GameSettings.eastName.length(), GameSettings.eastName.length());
        eastName.getPaint().setSubpixelText(true);

        westName = (EditText) findViewById(R.id.west_name);
        westName.setText(GameSettings.westName);
        westName.getPaint().setSubpixelText(true);
        westName.setOnFocusChangeListener(listener);

        northName = (EditText) findViewById(R.id.north_name);
        northName.setText(GameSettings.northName);
        northName.getPaint().setSubpixelText(true);

        southName = (EditText) findViewById(R.id.south_name);
        southName.setText(GameSettings.southName);
        southName.getPaint().setSubpixelText(true);

        // finish() ends the screen; onPause then sees isFinishing() true and plays the closing
        // transition.
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each field is trimmed and written back only if it is non-empty and differs from the
        // stored name, so a blanked field keeps the old name. For example, "  Ann " is stored as
        // "Ann", while "   " changes nothing.
        boolean settingsChanged = false;
        String name = eastName.getText().toString().trim();
        if (!GameSettings.eastName.equals(name)  && name.length() > 0) {
            GameSettings.eastName = name;
            settingsChanged = true;
        }
        name = westName.getText().toString().trim();
        if (!GameSettings.westName.equals(name)  && name.length() > 0) {
            GameSettings.westName = name;
            settingsChanged = true;
        }
        name = northName.getText().toString().trim();
        if (!GameSettings.northName.equals(name)  && name.length() > 0) {
            GameSettings.northName = name;
            settingsChanged = true;
        }
        name = southName.getText().toString().trim();
        if (!GameSettings.southName.equals(name)  && name.length() > 0) {
            GameSettings.southName = name;
            settingsChanged = true;
        }
        // Saves once for all four names and skips the write entirely when nothing changed.
        if (settingsChanged) GameSettings.saveSettings(this);
        // The close animation is overridden only when the activity is really closing, not when
        // another screen covers it.
        if (this.isFinishing()) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                overrideActivityTransition(OVERRIDE_TRANSITION_CLOSE, R.anim.slide_in_left, R.anim.slide_out_right);
            }
            else {
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        }
    }
}
