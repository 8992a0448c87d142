/*
 * Builds and runs the settings screen: initViews reads the static fields of GameSettings into
 * checkable rows, a difficulty TextSwitcher, a three-step speed seek bar and help icons, and
 * registers this activity as the click listener for almost all of them. Each click goes through
 * onClick, which picks a toggle by view ID. The toggle flips the static field, updates the
 * checkmark and writes the new value with GameSettings.putBooleanSetting, so game code reading
 * those statics sees the change at once. The last-man-calls and Mauritania-rules options are kept
 * mutually exclusive. onResume shows a one-time icon help dialog until its OK button records that
 * it was seen.
 */
package com.taldania.android.alvovan;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.infteh.comboseekbar.ComboSeekBar;

import java.util.ArrayList;

import app.ads.ConsentManager;
import app.alvovan.game.BaseActivity;
import app.alvovan.ui.GameResources;
import app.alvovan.ui.GameSettings;

/**
 * Settings Activity
 *
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the three difficulty names, indexed by GameSettings.gameDifficulty. They are filled in
     * onCreate before initViews and onResume read them, so any difficulty value outside 0..2 would
     * index past the array.
     */
    public final String[] difficultyLabels = new String[3];
    /**
     * Assigned in initViews and read in onResume and cycleGameDifficulty, so initViews must run
     * before either of those.
     */
    public TextSwitcher gameDifficultySwitcher;
    /**
     * Remembers the most recent icon help dialog so onResume can tell whether it is still on
     * screen and avoid opening a second copy.
     */
    public Dialog iconHelpDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this comes before
        // super.onCreate and setContentView; requesting it later makes the framework throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        
        // Android 14 (API 34) and later take the opening animation through
        // overrideActivityTransition; older releases fall back to overridePendingTransition with
        // the same two slide animations.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(
                    OVERRIDE_TRANSITION_OPEN,
                    R.anim.activity_slide_up,
                    R.anim.activity_slide_down);
        } else {
            overridePendingTransition(R.anim.activity_slide_up, R.anim.activity_slide_down);
        }

        // The labels are loaded here, before initViews, because onResume and cycleGameDifficulty
        // index into them right away.
        difficultyLabels[0] = getString(R.string.settings_difficulty_easy);
        difficultyLabels[1] = getString(R.string.settings_difficulty_normal);
        difficultyLabels[2] = getString(R.string.settings_difficulty_hard);

        initViews();
        super.applyInsets(); 
    }

    @Override
    public void onPause() {
        super.onPause();
        // isFinishing is true only when the activity is going away for good, for example through
        // the back button's finish() call. A pause caused by starting SettingsNames on top
        // therefore keeps the default transition, and only a real close gets the slide animation.
        if (isFinishing()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                overrideActivityTransition(
                        OVERRIDE_TRANSITION_CLOSE,
                        R.anim.activity_slide_up,
                        R.anim.activity_slide_down);
            } else {
                overridePendingTransition(R.anim.activity_slide_up, R.anim.activity_slide_down);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a difficulty changed elsewhere while this screen was hidden is
        // shown again. It also gives the TextSwitcher its first text, which initViews never sets.
        gameDifficultySwitcher.setText(difficultyLabels[GameSettings.gameDifficulty]);

        // Show help tips until they have been displayed once, unless they are still showing
        if (!GameSettings.helpTipsDisplayed && (iconHelpDialog == null || !iconHelpDialog.isShowing())) {
            // Only the OK button sets helpTipsDisplayed. If the user closes the dialog some other
            // way, for example with the back key on the default cancelable Dialog, the flag stays
            // false and the dialog opens again on the next resume.
            showIconHelpDialog();
        }
    }

    public final void cycleGameDifficulty(View view) {
        // Steps through 0, 1, 2 and wraps: with difficulty 2, (2 + 1) % 3 gives 0; with 0 it gives
        // 1. The value stays in 0..2 only if it started there.
        GameSettings.gameDifficulty = (GameSettings.gameDifficulty + 1) % 3;
        // Written right away, so the new difficulty survives a restart even if the screen is
        // closed without any other action.
        GameSettings.putIntSetting(this, "KEY_GAME_DIFFICULTY", GameSettings.gameDifficulty);
        gameDifficultySwitcher.setText(difficultyLabels[GameSettings.gameDifficulty]);
    }

    public final void initViews() {
        // The new-icon badge is made visible only while its flag is set. toggleSplitDeck clears
        // the flag but does not hide the view, so the badge stays on screen until this layout is
        // built again.
        if (GameSettings.splitDeckNewIcon) {
            findViewById(R.id.help_split_deck_newicon).setVisibility(View.VISIBLE);
        }

        // The section headers get the bold game font and subpixel text rendering. None of them
        // takes clicks.
        TextView tv = (TextView) findViewById(R.id.settings);
        tv.setTypeface(GameResources.boldFont);
        tv.getPaint().setSubpixelText(true);

        tv = (TextView) findViewById(R.id.settings_rules);
        tv.setTypeface(GameResources.boldFont);
        tv.getPaint().setSubpixelText(true);

        tv = (TextView) findViewById(R.id.settings_game);
        tv.setTypeface(GameResources.boldFont);
        tv.getPaint().setSubpixelText(true);
        
        tv = (TextView) findViewById(R.id.settings_experimental);
        tv.setTypeface(GameResources.boldFont);
        tv.getPaint().setSubpixelText(true);

        // Each rule row follows the same three steps: route its clicks to onClick, start its
        // checkmark from the matching GameSettings field, and turn on subpixel text. onClick later
        // matches the row by this same view ID.
        CheckedTextView ctv = (CheckedTextView) findViewById(R.id.square_cancel_sequences);
        ctv.setOnClickListener(this);
        ctv.setChecked(GameSettings.squareKillingSequences);
        ctv.getPaint().setSubpixelText(true);

        ctv = (CheckedTextView) findViewById(R.id.capot_removes_double);
        ctv.setOnClickListener(this);
        ctv.setChecked(GameSettings.capotRemovesDouble);
        ctv.getPaint().setSubpixelText(true);

        ctv = (CheckedTextView) findViewById(R.id.notrump_double_valat);
        ctv.setOnClickListener(this);
        ctv.setChecked(GameSettings.noTrumpDoubleValatPoints);
        ctv.getPaint().setSubpixelText(true);

        ctv = (CheckedTextView) findViewById(R.id.can_escape_double);
        ctv.setOnClickListener(this);
        ctv.setChecked(GameSettings.canEscapeDouble);
        ctv.getPaint().setSubpixelText(true);

        ctv = (CheckedTextView) findViewById(R.id.force_overtrump_at_notrump);
        ctv.setOnClickListener(this);
        ctv.setChecked(GameSettings.forceOvertrumpAtNoTrump);
        ctv.getPaint().setSubpixelText(true);

        ctv = (CheckedTextView) findViewById(R.id.king_square_trumps_ten_square);
        ctv.setOnClickListener(this);
        ctv.setChecked(GameSettings.kingSquareTrumpsTenSquare);
        ctv.getPaint().setSubpixelText(true);

        ctv = (CheckedTextView) findViewById(R.id.enable_low_squares);
        ctv.setOnClickListener(this);
        ctv.setChecked(GameSettings.lowSquares);
        ctv.getPaint().setSubpixelText(true);

        ctv = (CheckedTextView) findViewById(R.id.disable_sequences);
        ctv.setOnClickListener(this);
        ctv.setChecked(GameSettings.disableSequences);
        ctv.getPaint().setSubpixelText(true);
        
        ctv = (CheckedTextView) findViewById(R.id.bare_squares);
        ctv.setOnClickListener(this);
        ctv.setChecked(GameSettings.bareSquares);
        ctv.getPaint().setSubpixelText(true);
        
        ctv = (CheckedTextView) findViewById(R.id.settings_lastman_calls);
        ctv.setOnClickListener(this);
        ctv.setChecked(GameSettings.lastManCalls);
        ctv.getPaint().setSubpixelText(true);

        // Tapping the label cycles the difficulty exactly as tapping the switcher does; onClick
        // treats both IDs the same way.
        findViewById(R.id.game_difficulty_label).setOnClickListener(this);

        gameDifficultySwitcher = (TextSwitcher)findViewById(R.id.game_difficulty);

        // Set the ViewFactory of the TextSwitcher that will create TextView object when asked
        gameDifficultySwitcher.setFactory(new ViewSwitcher.ViewFactory() {

            @Override
            public View makeView() {
                TextView t = new TextView(SettingsActivity.this);
                // Large and extra-large screens get 20dp text; every other screen gets 15dp.
                if (AlvovanApplication.isXLargeScreen() || AlvovanApplication.isLargeScreen()) {
                   t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0F);
                } else {
                   t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0F);                    
                }
                // Each child fills the switcher so that both texts of a transition occupy the same
                // area; the text is then aligned to the right edge and centred vertically.
                t.setLayoutParams(new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
                t.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                t.setTextColor(getResources().getColor(android.R.color.black));
                t.setTypeface(GameResources.boldFont);
                t.getPaint().setSubpixelText(true);
                return t;
            }

        });

        // Set the animation 
       gameDifficultySwitcher.setOutAnimation(this, R.anim.text_fade_out);
       gameDifficultySwitcher.setInAnimation(this, R.anim.text_fade_in);

       gameDifficultySwitcher.setOnClickListener(this);

        // The gameplay and display rows below follow the same pattern as the rule rows above.
        ctv = (CheckedTextView) findViewById(R.id.automatic_pass);
        ctv.setOnClickListener(this);
        ctv.setChecked(GameSettings.automaticHumanPass);
        ctv.getPaint().setSubpixelText(true);

        ctv = (CheckedTextView) findViewById(R.id.sortcards);
        ctv.setOnClickListener(this);
        ctv.setChecked(GameSettings.sortCardsByWeight);
        ctv.getPaint().setSubpixelText(true);

        ctv = (CheckedTextView) findViewById(R.id.redblack_order);
        ctv.setOnClickListener(this);
        ctv.setChecked(GameSettings.redBlackCardsOrder);
        ctv.getPaint().setSubpixelText(true);

        ctv = (CheckedTextView) findViewById(R.id.autotrick);
        ctv.setOnClickListener(this);
        ctv.setChecked(GameSettings.autoTrickTaking);
        ctv.getPaint().setSubpixelText(true);

        ctv = (CheckedTextView) findViewById(R.id.settings_aggressive_announce);
        ctv.setOnClickListener(this);
        ctv.setChecked(GameSettings.aggressiveAnnouncements);
        ctv.getPaint().setSubpixelText(true);

        ctv = (CheckedTextView) findViewById(R.id.settings_split_deck);
        ctv.setOnClickListener(this);
        ctv.setChecked(GameSettings.splitDeck);
        ctv.getPaint().setSubpixelText(true);

        ctv = (CheckedTextView) findViewById(R.id.settings_decrease_combo_chance);
        ctv.setOnClickListener(this);
        ctv.setChecked(GameSettings.dcrComb);
        ctv.getPaint().setSubpixelText(true);

        ctv = (CheckedTextView) findViewById(R.id.settings_mauritania_rules);
        ctv.setOnClickListener(this);
        ctv.setChecked(GameSettings.mauriRules);
        ctv.getPaint().setSubpixelText(true);

        ctv = (CheckedTextView) findViewById(R.id.confirm_quit);
        ctv.setOnClickListener(this);
        ctv.setChecked(GameSettings.confirmQuit);
        ctv.getPaint().setSubpixelText(true);

        // Closing through finish() makes isFinishing true in onPause, so the close slide animation
        // is applied.
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());

        // The order of the choices sets the seek bar's positions: 0 is slow, 1 is normal, 2 is
        // fast. GameSettings.gameSpeed stores that same index.
        ArrayList<String> choices = new ArrayList<>();
        choices.add(getString(R.string.settings_gamespeed_slow));
        choices.add(getString(R.string.settings_gamespeed_normal));
        choices.add(getString(R.string.settings_gamespeed_fast));
        ComboSeekBar gameSpeedSeekBar = (ComboSeekBar) findViewById(R.id.game_speed_seekbar);
        gameSpeedSeekBar.setAdapter(choices);
        // The stored speed is set before the listener is attached, so this initial setProgress
        // cannot trigger the listener and write the setting back.
        gameSpeedSeekBar.setProgress(GameSettings.gameSpeed);
        gameSpeedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The progress is limited to 0..2 to match the three choices: a reported 5 is
                // stored as 2 and a reported -1 as 0.
                if (progress < 0) {
                    progress = 0;
                }

                if (progress > 2) {
                    progress = 2;
                }

                GameSettings.gameSpeed = progress;
                // Saved on every progress change, not only when dragging stops; the two tracking
                // callbacks below do nothing.
                GameSettings.putIntSetting(SettingsActivity.this, "KEY_GAME_SPEED", GameSettings.gameSpeed);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

        });

        // This row opens the SettingsNames screen (see onClick) and keeps no checked state of its
        // own.
        tv = (TextView) findViewById(R.id.edit_player_names);
        tv.setOnClickListener(this);
        tv.getPaint().setSubpixelText(true);

        ctv = (CheckedTextView) findViewById(R.id.show_player_names);
        ctv.setChecked(GameSettings.showPlayerNames);
        ctv.setOnClickListener(this);
        ctv.getPaint().setSubpixelText(true);

        // FIRST_TIME_LAUNCH defaults to 0 when it has never been stored, and the check below
        // treats 0 as "not known", which keeps the privacy section hidden.
        SharedPreferences prefs = getSharedPreferences("SETTINGS_PREFS", Context.MODE_PRIVATE);
        long firstTimeLaunch = prefs.getLong("FIRST_TIME_LAUNCH", 0);
        // The privacy section appears only once 43,200,000 ms (twelve hours) have passed since the
        // stored first launch. For example, a launch stored at 1,000,000 qualifies only once the
        // current time is past 44,200,000.
        if (firstTimeLaunch > 0 && (firstTimeLaunch + 43200000L) < System.currentTimeMillis()) {

            ConsentManager consentManager = ConsentManager.getInstance(this);
            // The heading, its layout and the ad-preference row are revealed only when
            // ConsentManager reports that privacy options are required; otherwise they keep the
            // visibility the layout gives them.
            if (consentManager.isPrivacyOptionsRequired()) {
                tv = (TextView) findViewById(R.id.settings_google);
                tv.setVisibility(View.VISIBLE);
                tv.setTypeface(GameResources.boldFont);
                tv.getPaint().setSubpixelText(true);
                findViewById(R.id.settings_google_layout).setVisibility(View.VISIBLE);

                tv = (TextView) findViewById(R.id.personalized_ads);
                tv.setOnClickListener(this);
                tv.getPaint().setSubpixelText(true);
            }
        }

        // All help icons go to onClick, which sends them to showHelpDialog. That method picks the
        // text by the same IDs, so a new icon has to be added both to onClick's help list and to
        // showHelpDialog.
        findViewById(R.id.help_lastman_calls).setOnClickListener(this);
        findViewById(R.id.help_square_cancel_sequences).setOnClickListener(this);
        findViewById(R.id.help_capot_removes_double).setOnClickListener(this);
        findViewById(R.id.help_notrump_double_valat).setOnClickListener(this);
        findViewById(R.id.help_difficulty).setOnClickListener(this);
        findViewById(R.id.help_can_escape_double).setOnClickListener(this);
        findViewById(R.id.help_force_overtrump_at_notrump).setOnClickListener(this);
        findViewById(R.id.help_king_square_trumps_ten_square).setOnClickListener(this);
        findViewById(R.id.help_enable_low_squares).setOnClickListener(this);
        findViewById(R.id.help_disable_sequences).setOnClickListener(this);
        findViewById(R.id.help_bare_squares).setOnClickListener(this);
        findViewById(R.id.help_automatic_pass).setOnClickListener(this);
        findViewById(R.id.help_sortcards).setOnClickListener(this);
        findViewById(R.id.help_redblack_order).setOnClickListener(this);
        findViewById(R.id.help_autotrick).setOnClickListener(this);
        findViewById(R.id.help_game_speed).setOnClickListener(this);
        findViewById(R.id.help_aggressive_announce).setOnClickListener(this);
        findViewById(R.id.help_decrease_combo_chance).setOnClickListener(this);
        findViewById(R.id.help_mauritania_rules).setOnClickListener(this);
        findViewById(R.id.help_split_deck).setOnClickListener(this);
        findViewById(R.id.help_split_deck_newicon).setOnClickListener(this);
        findViewById(R.id.help_confirm_quit).setOnClickListener(this);
        findViewById(R.id.help_edit_player_names).setOnClickListener(this);
        findViewById(R.id.help_show_player_names).setOnClickListener(this);
        findViewById(R.id.help_personalized_ads).setOnClickListener(this);

        // The version line is filled in only when both the view and GameSettings.versionName
        // exist. Otherwise the layout's own text stays.
        TextView version = findViewById(R.id.alvovan_version);
        if (version != null && GameSettings.versionName != null) {
            version.setText(getString(R.string.version) + " " + GameSettings.versionName);
        }
    }

    /**
     * Dispatches by view ID through one if-else chain, so at most one branch runs per click. An ID
     * that matches no branch does nothing here; the separate check at the end can still run.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.settings_lastman_calls) {
            toggleLastManCalls(v);
        } else if (id == R.id.square_cancel_sequences) {
            toggleSquareKillingSequences(v);
        } else if (id == R.id.capot_removes_double) {
            toggleCapotRemovesDouble(v);
        } else if (id == R.id.notrump_double_valat) {
            toggleNoTrumpDoubleValat(v);
        } else if (id == R.id.can_escape_double) {
            toggleCanEscapeDouble(v);
        } else if (id == R.id.force_overtrump_at_notrump) {
            toggleForceOvertrumpAtNotrump(v);
        } else if (id == R.id.king_square_trumps_ten_square) {
            toggleKingSquareTrumpsTenSquare(v);
        } else if (id == R.id.enable_low_squares) {
            toggleLowSquares(v);
        } else if (id == R.id.disable_sequences) {
            toggleDisableSequences(v);
        } else if (id == R.id.bare_squares) {
            toggleBareSquares(v);
        } else if (id == R.id.game_difficulty || id == R.id.game_difficulty_label) {
            cycleGameDifficulty(v);
        } else if (id == R.id.automatic_pass) {
            toggleAutoHumanPass(v);
        } else if (id == R.id.sortcards) {
            toggleSortCardsByWeight(v);
        } else if (id == R.id.redblack_order) {
            toggleRedBlackOrder(v);
        } else if (id == R.id.autotrick) {
            toggleAutoTrickTaking(v);
        } else if (id == R.id.edit_player_names) {
            // Opens player name editing as a separate activity. This only pauses the current
            // screen, so onResume runs again when the user comes back.
            startActivity(new Intent(this, SettingsNames.class));
        } else if (id == R.id.show_player_names) {
            toggleShowPlayerNames(v);
        } else if (id == R.id.settings_aggressive_announce) {
            toggleAggressiveAnnouncements(v);
        } else if (id == R.id.settings_split_deck) {
            toggleSplitDeck(v);
        } else if (id == R.id.settings_decrease_combo_chance) {
            toggleDecreaseComboChance(v);
        } else if (id == R.id.settings_mauritania_rules) {
            toggleMauritaniaRules(v);
        } else if (id == R.id.confirm_quit) {
            toggleConfirmQuit(v);
        } else if (id == R.id.personalized_ads) {
            // Opens the consent form for changing privacy choices. The empty callback ignores any
            // error the form reports, so a failure leaves the screen unchanged.
            ConsentManager consentManager = ConsentManager.getInstance(this);
            consentManager.showPrivacyOptionsForm(this, formError -> {});
        } else if (id == R.id.help_lastman_calls ||
                   id == R.id.help_square_cancel_sequences ||
                   id == R.id.help_capot_removes_double ||
                   id == R.id.help_notrump_double_valat ||
                   id == R.id.help_can_escape_double ||
                   id == R.id.help_force_overtrump_at_notrump ||
                   id == R.id.help_king_square_trumps_ten_square ||
                   id == R.id.help_enable_low_squares ||
                   id == R.id.help_disable_sequences ||
                   id == R.id.help_bare_squares ||
                   id == R.id.help_difficulty ||
                   id == R.id.help_automatic_pass ||
                   id == R.id.help_sortcards ||
                   id == R.id.help_redblack_order ||
                   id == R.id.help_autotrick ||
                   id == R.id.help_game_speed ||
                   id == R.id.help_decrease_combo_chance ||
                   id == R.id.help_mauritania_rules ||
                   id == R.id.help_aggressive_announce ||
                   id == R.id.help_split_deck ||
                   id == R.id.help_split_deck_newicon ||
                   id == R.id.help_confirm_quit ||
                   id == R.id.help_edit_player_names ||
                   id == R.id.help_show_player_names ||
                   id == R.id.help_personalized_ads) {
            // Each help ID listed here must also have a branch in showHelpDialog; an ID without
            // one ends with helpText still null, and no dialog opens.
            showHelpDialog(v);
        }

        // Runs after the dispatch chain for every click, but it matches only six of the rule
        // toggles. Low squares, disabled sequences, bare squares and last man calls do not set the
        // flag.
        int vId = v.getId();
        if (vId == R.id.square_cancel_sequences ||
            vId == R.id.can_escape_double ||
            vId == R.id.force_overtrump_at_notrump ||
            vId == R.id.capot_removes_double ||
            vId == R.id.notrump_double_valat ||
            vId == R.id.king_square_trumps_ten_square) {
            // Log current preferences 
            GameSettings.logPreferences = true;
            // The flag is kept in memory and also written to storage, so it survives a restart.
            GameSettings.putBooleanSetting(this, "KEY_LOG_PREFERENCES", true);
        }
    }

    /**
     * Every toggle below works the same way: cast the clicked view, flip the static field, copy
     * the new value to the checkmark, and persist it under its own key. The cast assumes onClick
     * passed the matching CheckedTextView.
     */
    public final void toggleAutoHumanPass(View v) {
        CheckedTextView ctv = (CheckedTextView) v;
        GameSettings.automaticHumanPass = !GameSettings.automaticHumanPass;
        ctv.setChecked(GameSettings.automaticHumanPass);
        GameSettings.putBooleanSetting(this, "KEY_AUTOMATIC_HUMAN_PASS", GameSettings.automaticHumanPass);
    }

    public final void toggleAutoTrickTaking(View v) {
        CheckedTextView ctv = (CheckedTextView) v;
        GameSettings.autoTrickTaking = !GameSettings.autoTrickTaking;
        ctv.setChecked(GameSettings.autoTrickTaking);
        GameSettings.putBooleanSetting(this, "KEY_AUTO_TRICK_TAKING", GameSettings.autoTrickTaking);
    }
    public final void toggleAggressiveAnnouncements(View v) {
        CheckedTextView ctv = (CheckedTextView) v;
        GameSettings.aggressiveAnnouncements = !GameSettings.aggressiveAnnouncements;
        ctv.setChecked(GameSettings.aggressiveAnnouncements);
        GameSettings.putBooleanSetting(this, "KEY_AGGRESSIVE_ANNOUNCEMENTS", GameSettings.aggressiveAnnouncements);
    }
    
    public final void toggleBareSquares(View v) {
        CheckedTextView ctv = (CheckedTextView) v;
        GameSettings.bareSquares = !GameSettings.bareSquares;
        ctv.setChecked(GameSettings.bareSquares);
        GameSettings.putBooleanSetting(this, "KEY_BARE_SQUARES", GameSettings.bareSquares);
    }

    public final void toggleCapotRemovesDouble(View v) {
        CheckedTextView ctv = (CheckedTextView) v;
        GameSettings.capotRemovesDouble = !GameSettings.capotRemovesDouble;
        ctv.setChecked(GameSettings.capotRemovesDouble);
        GameSettings.putBooleanSetting(this, "KEY_CAPOT_REMOVES_DOUBLE", GameSettings.capotRemovesDouble);
    }

    public final void toggleNoTrumpDoubleValat(View v) {
        CheckedTextView ctv = (CheckedTextView) v;
        GameSettings.noTrumpDoubleValatPoints = !GameSettings.noTrumpDoubleValatPoints;
        ctv.setChecked(GameSettings.noTrumpDoubleValatPoints);
        GameSettings.putBooleanSetting(this, "KEY_NO_TRUMP_DOUBLE_VALAT_POINTS", GameSettings.noTrumpDoubleValatPoints);
    }

    public final void toggleCanEscapeDouble(View v) {
        CheckedTextView ctv = (CheckedTextView) v;
        GameSettings.canEscapeDouble = !GameSettings.canEscapeDouble;
        ctv.setChecked(GameSettings.canEscapeDouble);
        GameSettings.putBooleanSetting(this, "KEY_CAN_ESCAPE_DOUBLE", GameSettings.canEscapeDouble);
    }

    public final void toggleForceOvertrumpAtNotrump(View v) {
        CheckedTextView ctv = (CheckedTextView) v;
        GameSettings.forceOvertrumpAtNoTrump = !GameSettings.forceOvertrumpAtNoTrump;
        ctv.setChecked(GameSettings.forceOvertrumpAtNoTrump);
        GameSettings.putBooleanSetting(this, "KEY_FORCE_OVERTRUMP_AT_NOTRUMP", GameSettings.forceOvertrumpAtNoTrump);
    }

    /**
     * Turning last man calls on also turns Mauritania rules off in memory, in the checkmark and in
     * storage. Turning it off leaves Mauritania rules as they are.
     */
    public final void toggleLastManCalls(View v) {
        CheckedTextView ctv = (CheckedTextView) v;
        GameSettings.lastManCalls = !GameSettings.lastManCalls;
        ctv.setChecked(GameSettings.lastManCalls);
        // This key has no "KEY_" prefix, and toggleMauritaniaRules writes the same string, so both
        // must be changed together.
        GameSettings.putBooleanSetting(this, "LAST_MAN_CALLS", GameSettings.lastManCalls);
        // Example: with Mauritania rules on, enabling last man calls leaves lastManCalls true and
        // mauriRules false, and both values are saved.
        if (GameSettings.lastManCalls && GameSettings.mauriRules) {
            GameSettings.mauriRules = false;
            ctv = (CheckedTextView)findViewById(R.id.settings_mauritania_rules);
            ctv.setChecked(false);
            GameSettings.putBooleanSetting(this, "KEY_MAURI_RULES", GameSettings.mauriRules);
        }
    }

    /**
     * Mirror of toggleLastManCalls: switching Mauritania rules on clears last man calls, so the
     * two options are never both on after either toggle.
     */
    public final void toggleMauritaniaRules(View v) {
        CheckedTextView ctv = (CheckedTextView) v;
        GameSettings.mauriRules = !GameSettings.mauriRules;        
        ctv.setChecked(GameSettings.mauriRules);                    
        GameSettings.putBooleanSetting(this, "KEY_MAURI_RULES", GameSettings.mauriRules);

        if (GameSettings.mauriRules && GameSettings.lastManCalls) {
            GameSettings.lastManCalls = false;
            // The other row is found by ID because the clicked view is this row, not the
            // last-man-calls row.
            ctv = (CheckedTextView)findViewById(R.id.settings_lastman_calls);
            ctv.setChecked(false);
            GameSettings.putBooleanSetting(this, "LAST_MAN_CALLS", GameSettings.lastManCalls);
        }
    }

    public final void toggleConfirmQuit(View v) {
        CheckedTextView ctv = (CheckedTextView) v;
        GameSettings.confirmQuit = !GameSettings.confirmQuit;
        ctv.setChecked(GameSettings.confirmQuit);
        GameSettings.putBooleanSetting(this, "KEY_CONFIRM_QUIT", GameSettings.confirmQuit);
    }

    public final void toggleKingSquareTrumpsTenSquare(View v) {
        CheckedTextView ctv = (CheckedTextView) v;
        GameSettings.kingSquareTrumpsTenSquare = !GameSettings.kingSquareTrumpsTenSquare;
        ctv.setChecked(GameSettings.kingSquareTrumpsTenSquare);
        GameSettings.putBooleanSetting(this, "KEY_KING_SQUARE_TRUMPS_TEN_SQUARE", GameSettings.kingSquareTrumpsTenSquare);
    }

    public final void toggleLowSquares(View v) {
        CheckedTextView ctv = (CheckedTextView) v;
        GameSettings.lowSquares = !GameSettings.lowSquares;
        ctv.setChecked(GameSettings.lowSquares);
        GameSettings.putBooleanSetting(this, "KEY_LOW_SQUARES", GameSettings.lowSquares);
    }

    public final void toggleDisableSequences(View v) {
        CheckedTextView ctv = (CheckedTextView) v;
        GameSettings.disableSequences= !GameSettings.disableSequences;
        ctv.setChecked(GameSettings.disableSequences);
        GameSettings.putBooleanSetting(this, "KEY_DISABLE_SEQUENCES", GameSettings.disableSequences);
    }

    public final void toggleSortCardsByWeight(View v) {
        CheckedTextView ctv = (CheckedTextView) v;
        GameSettings.sortCardsByWeight = !GameSettings.sortCardsByWeight;
        ctv.setChecked(GameSettings.sortCardsByWeight);
        GameSettings.putBooleanSetting(this, "KEY_SORT_CARDS_BY_WEIGHT", GameSettings.sortCardsByWeight);
    }

    /**
     * Any change to split deck, whether on or off, clears and saves the new-icon flag, so the
     * badge does not appear the next time the screen is built.
     */
    public final void toggleSplitDeck(View v) {
        CheckedTextView ctv = (CheckedTextView) v;
        GameSettings.splitDeck = !GameSettings.splitDeck;
        ctv.setChecked(GameSettings.splitDeck);
        GameSettings.putBooleanSetting(this, "KEY_SPLIT_DECK", GameSettings.splitDeck);
        GameSettings.splitDeckNewIcon = false;
        GameSettings.putBooleanSetting(this, "KEY_SPLIT_DECK_NEW_ICON", GameSettings.splitDeckNewIcon);
    }

    public final void toggleDecreaseComboChance(View v) {
        CheckedTextView ctv = (CheckedTextView) v;
        GameSettings.dcrComb = !GameSettings.dcrComb;
        ctv.setChecked(GameSettings.dcrComb);
        GameSettings.putBooleanSetting(this, "KEY_DCR_COMB", GameSettings.dcrComb);
    }

    public final void toggleRedBlackOrder(View v) {
        CheckedTextView ctv = (CheckedTextView) v;
        GameSettings.redBlackCardsOrder = !GameSettings.redBlackCardsOrder;
        ctv.setChecked(GameSettings.redBlackCardsOrder);
        GameSettings.putBooleanSetting(this, "KEY_RED_BLACK_CARDS_ORDER", GameSettings.redBlackCardsOrder);
    }

    public final void toggleShowPlayerNames(View v) {
        CheckedTextView ctv = (CheckedTextView) v;
        GameSettings.showPlayerNames = !GameSettings.showPlayerNames;
        ctv.setChecked(GameSettings.showPlayerNames);
        GameSettings.putBooleanSetting(this, "KEY_SHOW_PLAYER_NAMES", GameSettings.showPlayerNames);
    }

    public final void toggleSquareKillingSequences(View v) {
        CheckedTextView ctv = (CheckedTextView) v;
        GameSettings.squareKillingSequences = !GameSettings.squareKillingSequences;
        ctv.setChecked(GameSettings.squareKillingSequences);
        GameSettings.putBooleanSetting(this, "KEY_SQUARE_KILLING_SEQUENCES", GameSettings.squareKillingSequences);
    }

    /**
     * Maps the clicked help icon's ID to its help string. Both split-deck IDs share one text. Any
     * ID not in the chain leaves helpText null, and no dialog is created.
     */
    public final void showHelpDialog(View v) {
        String helpText = null;
        int id = v.getId();

        if (id == R.id.help_lastman_calls) {
            helpText = getString(R.string.help_lastman_calls);
        } else if (id == R.id.help_square_cancel_sequences) {
            helpText = getString(R.string.help_square_cancel_sequences);
        } else if (id == R.id.help_capot_removes_double) {
            helpText = getString(R.string.help_capot_removes_double);
        } else if (id == R.id.help_notrump_double_valat) {
            helpText = getString(R.string.help_notrump_double_valat);
        } else if (id == R.id.help_can_escape_double) {
            helpText = getString(R.string.help_can_escape_double);
        } else if (id == R.id.help_force_overtrump_at_notrump) {
            helpText = getString(R.string.help_force_overtrump_at_notrump);
        } else if (id == R.id.help_king_square_trumps_ten_square) {
            helpText = getString(R.string.help_king_square_trumps_ten_square);
        } else if (id == R.id.help_enable_low_squares) {
            helpText = getString(R.string.help_enable_low_squares);
        } else if (id == R.id.help_disable_sequences) {
            helpText = getString(R.string.help_disable_sequences);
        } else if (id == R.id.help_bare_squares) {
            helpText = getString(R.string.help_bare_squares);
        } else if (id == R.id.help_difficulty) {
            helpText = getString(R.string.help_game_difficulty);
        } else if (id == R.id.help_automatic_pass) {
            helpText = getString(R.string.help_auto_human_pass);
        } else if (id == R.id.help_sortcards) {
            helpText = getString(R.string.help_sortcards);
        } else if (id == R.id.help_redblack_order) {
            helpText = getString(R.string.help_redblack_order);
        } else if (id == R.id.help_autotrick) {
            helpText = getString(R.string.help_autotrick);
        } else if (id == R.id.help_game_speed) {
            helpText = getString(R.string.help_game_speed);
        } else if (id == R.id.help_aggressive_announce) {
            helpText = getString(R.string.help_aggressive_announce);
        } else if (id == R.id.help_decrease_combo_chance) {
            helpText = getString(R.string.help_decrease_combo_chance);
        } else if (id == R.id.help_mauritania_rules) {
            helpText = getString(R.string.help_mauritania_rules);
        } else if (id == R.id.help_split_deck || id == R.id.help_split_deck_newicon) {
            helpText = getString(R.string.help_split_deck);
        } else if (id == R.id.help_confirm_quit) {
            helpText = getString(R.string.help_confirm_quit);
        } else if (id == R.id.help_edit_player_names) {
            helpText = getString(R.string.help_edit_player_names);
        } else if (id == R.id.help_show_player_names) {
            helpText = getString(R.string.help_show_player_names);
        } else if (id == R.id.help_personalized_ads) {
            helpText = getString(R.string.help_personalized_ads);
        }

        if (helpText != null) {
            // A new dialog is built on every tap and not stored anywhere, so a second tap before
            // dismissing opens another dialog on top.
            final Dialog dialog = new Dialog(this, R.style.BorderlessAlertDialog);

            dialog.setContentView(R.layout.help_dialog);

            TextView textMessage = (TextView) dialog.findViewById(R.id.help_message_text);
            textMessage.setText(helpText);

            Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
            btnOk.setTypeface(GameResources.boldFont);
            // OK only dismisses the dialog; help dialogs change no settings.
            btnOk.setOnClickListener(v1 -> dialog.dismiss());
            dialog.show();
        }
    }


    /**
     * Builds the one-time icon help dialog. Its message comes from the layout, so only its
     * rendering and the OK button are set up here.
     */
    public final void showIconHelpDialog() {
        // The same dialog goes into a final local for the OK lambda and into the iconHelpDialog
        // field, which onResume checks so it does not stack a second copy.
        final Dialog dialog = iconHelpDialog = new Dialog(this, R.style.BorderlessAlertDialog);

        dialog.setContentView(R.layout.icon_help_dialog);

        TextView textMessage = (TextView) dialog.findViewById(R.id.help_message_text);
        textMessage.getPaint().setSubpixelText(true);

        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        btnOk.setTypeface(GameResources.boldFont);
        btnOk.setOnClickListener(
                v1 -> {
                    dialog.dismiss();
                    // This is the only place that marks the tips as seen: the flag is set in
                    // memory for the onResume check and saved so later launches skip the dialog
                    // too.
                    GameSettings.helpTipsDisplayed = true;
                    GameSettings.putBooleanSetting(this, "KEY_HELP_TIPS_DISPLAYED", true);
                });

        dialog.show();
    }
}
