/*
 * Lets the player back up and restore their game stats through Play Games saved-game snapshots.
 * The save button opens a snapshot by a fixed name. The load button shows the snapshot picker, and
 * onActivityResult opens the chosen one. Both paths go through openSnapshot,
 * resolveSnapshotConflict and handleOpenedSnapshot. The saving and pickingLoad flags, set before
 * the open, tell handleOpenedSnapshot whether to write or read, and it compares the snapshot's
 * progress value with statsStore.totalDeals to decide whether to ask first. Writes end in
 * commitSnapshot, and reads end in loadSnapshot passing the JSON text to statsStore.setData.
 */
package com.taldania.android.alvovan.stats;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import app.game.GameUtils;

import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.taldania.android.alvovan.AlvovanApplication;
import com.taldania.android.alvovan.R;

import java.io.IOException;

import app.alvovan.game.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.alvovan.ui.GameResources;

import audio.Audio;

public class SaveStatsActivity extends BaseActivity {

	public View loadingView;
	public TextView loadingLabel;
	public TextView statusMessage;
	public Button saveStatsButton;
	public Button loadStatsButton;

	/**
	 * Frozen copy of the last opened snapshot, set in handleOpenedSnapshot; the confirm dialogs'
	 * Yes buttons read or write this one rather than opening it again.
	 */
	public volatile Snapshot currentSnapshot = null;
	/**
	 * Taken from the application's playerStats in onCreate. It supplies the serialized stats for
	 * saving and receives loaded JSON through setData, and its totalDeals is both the value
	 * compared against and the progress value stored in snapshot metadata.
	 */
	public volatile Audio statsStore = null;

	/**
	 * Set by the save button and cleared only after a successful commit; while set, openSnapshot
	 * shows the saving text and handleOpenedSnapshot takes the write path, unless pickingLoad is
	 * also set.
	 */
	public volatile boolean saving = false;
	/**
	 * Set when the picker returns a snapshot; handleOpenedSnapshot checks it before saving and
	 * clears it, so a picked load takes precedence over a pending save.
	 */
	public volatile boolean pickingLoad = false;
	public volatile boolean unusedFlag = false;
	/**
	 * True while a load waits on the confirm dialog; loadSnapshot skips its own totalDealsPlayed
	 * comparison when this is set.
	 */
	public volatile boolean awaitingLoadConfirm = false;

	public final void showLoading(String message) {
		// Show loading view while not showing the status message
		statusMessage.setVisibility(View.GONE);
		loadingLabel.setText(message);
		loadingView.setVisibility(View.VISIBLE);
	}

	public final void showStatus(String message, boolean isError) {
		// Show status message while hiding the loading view
		loadingView.setVisibility(View.GONE);
		statusMessage.setVisibility(View.VISIBLE);
		statusMessage.setText(message);
		if (isError) {
			statusMessage.setTextColor(0xFFFF0000);
		} else {
			statusMessage.setTextColor(0xFF000000);
		}
	}

	// Returns the serialized stats, or null after showing an error
	public final String readStatsData() {
		String data = statsStore.getData();
		if (data == null) {
			showStatus(getString(R.string.save_stats_error_loading), true);
			return null;
		}
		return data;
	}

	/**
	 * Turns an open or resolve result into a Task of the snapshot. Without a conflict it returns
	 * an already completed task holding the data. With a conflict it keeps whichever version has
	 * the larger progress value, passes that to resolveConflict, and recurses on the new result,
	 * since resolving can report another conflict. openSnapshot starts at attempt 0; the
	 * continuation for attempt 3 throws after its resolve has finished, so at most four
	 * resolveConflict calls run before the task fails.
	 */
	public final Task<Snapshot> resolveSnapshotConflict(SnapshotsClient.DataOrConflict<Snapshot> result, final int attempt) {
		if (!result.isConflict()) {
			TaskCompletionSource<Snapshot> source = new TaskCompletionSource<Snapshot>();
			source.setResult(result.getData());
			return source.getTask();
		}

		SnapshotsClient.SnapshotConflict conflict = result.getConflict();
		Snapshot snapshot = conflict.getSnapshot();
		Snapshot conflictSnapshot = conflict.getConflictingSnapshot();

		// Resolve the conflict by keeping the snapshot with the higher progress value.
		Snapshot resolved = snapshot;
		// For example, progress values 40 and 55 keep the conflicting snapshot, while 55 and 40,
		// or 40 and 40, keep the first one.
		if ( (snapshot.getMetadata().getProgressValue() < conflictSnapshot.getMetadata().getProgressValue())) {
			resolved = conflictSnapshot;
		}

		return PlayGames.getSnapshotsClient(this).resolveConflict(conflict.getConflictId(), resolved)
				.continueWithTask(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, Task<Snapshot>>() {
					@Override
					public Task<Snapshot> then(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) throws Exception {
						if (attempt >= 3) {
							throw new Exception("Could not resolve snapshot conflicts");
						}
						return resolveSnapshotConflict(task.getResult(), attempt + 1);
					}
				});
	}

	/**
	 * Must run after setContentView in onCreate, because every lookup uses findViewById on that
	 * layout.
	 */
	public final void initViews() {
		loadingView = findViewById(R.id.loading_view);

		loadingLabel = (TextView) findViewById(R.id.loading_label);
		loadingLabel.getPaint().setSubpixelText(true);

		statusMessage = (TextView) findViewById(R.id.status_message);
		statusMessage.getPaint().setSubpixelText(true);

		TextView infoLabel  = (TextView) findViewById(R.id.save_stats);
		infoLabel.setTypeface(GameResources.boldFont);
		infoLabel.getPaint().setSubpixelText(true);

		infoLabel  = (TextView) findViewById(R.id.info_label);
		infoLabel.setTypeface(GameResources.boldFont);
		infoLabel.getPaint().setSubpixelText(true);

		infoLabel  = (TextView) findViewById(R.id.save_label);
		infoLabel.setTypeface(GameResources.boldFont);
		infoLabel.getPaint().setSubpixelText(true);

		// The two descriptive labels keep their layout font; only subpixel text is set on them.
		infoLabel  = (TextView) findViewById(R.id.save_stats_label);
		infoLabel.getPaint().setSubpixelText(true);

		infoLabel  = (TextView) findViewById(R.id.load_label);
		infoLabel.setTypeface(GameResources.boldFont);
		infoLabel.getPaint().setSubpixelText(true);

		infoLabel  = (TextView) findViewById(R.id.load_stats_label);
		infoLabel.getPaint().setSubpixelText(true);

		infoLabel  = (TextView) findViewById(R.id.important_label);
		infoLabel.setTypeface(GameResources.boldFont);
		infoLabel.getPaint().setSubpixelText(true);

		infoLabel  = (TextView) findViewById(R.id.important_note);
		infoLabel.getPaint().setSubpixelText(true);

		findViewById(R.id.btn_back).setOnClickListener((view) -> {
			SaveStatsActivity.this.finish();
		});

		saveStatsButton = (Button) findViewById(R.id.btn_save_stats);
		saveStatsButton.setTypeface(GameResources.boldFont);
		saveStatsButton.getPaint().setSubpixelText(true);
		saveStatsButton.setOnClickListener((view) -> {
			SaveStatsActivity.this.saving = true;
			// A picked snapshot that failed to open leaves pickingLoad set; this open is a save.
			SaveStatsActivity.this.pickingLoad = false;
			// Saves always target the same snapshot name, and it is created if absent (autoCreate
			// true), so every save goes to one slot.
			SaveStatsActivity.this.openSnapshot("alvovan-stats.save", null, true);
		});

		loadStatsButton = (Button) findViewById(R.id.btn_load_stats);
		loadStatsButton.setTypeface(GameResources.boldFont);
		loadStatsButton.getPaint().setSubpixelText(true);
		loadStatsButton.setOnClickListener((view) -> {
			SaveStatsActivity.this.launchSnapshotPicker();
		});
	}

	/**
	 * Opens by name when metadata is null, as from the save button, or by picked metadata, in
	 * which case fileName and autoCreate go unused. A successful open goes through
	 * resolveSnapshotConflict and then handleOpenedSnapshot. On any failure, whether in the open,
	 * the conflict chain or a null result, both buttons are re-enabled and the no-info status is
	 * shown. A failed open reaches both the failure listener and the else branch of the complete
	 * listener, and both do the same thing.
	 */
	public final void openSnapshot(String fileName, SnapshotMetadata metadata, boolean autoCreate) {
		// Disabled until a result arrives, so a second tap cannot start another open that would
		// change saving, pickingLoad or currentSnapshot midway.
		saveStatsButton.setEnabled(false);
		loadStatsButton.setEnabled(false);
		if (SaveStatsActivity.this.saving) {
			this.showLoading(getString(R.string.save_stats_saving));
		} else {
			this.showLoading(getString(R.string.save_stats_loading));
		}
		SnapshotsClient snapshotsClient = PlayGames.getSnapshotsClient(SaveStatsActivity.this);
		Task<SnapshotsClient.DataOrConflict<Snapshot>> task = metadata == null ? snapshotsClient.open(fileName, autoCreate)
															   : snapshotsClient.open(metadata);
		task.addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				saveStatsButton.setEnabled(true);
				loadStatsButton.setEnabled(true);
				showStatus(getString(R.string.save_stats_noinfo), false);
			}
		}).addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
			@Override
			public void onComplete(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
				if (task.isSuccessful()) {
					SaveStatsActivity.this.resolveSnapshotConflict(task.getResult(), 0).addOnCompleteListener(new OnCompleteListener<Snapshot>() {
						@Override
						public void onComplete(Task<Snapshot> task) {
							if (task.isSuccessful() && task.getResult() != null) {
								SaveStatsActivity.this.handleOpenedSnapshot(task.getResult());
							} else {
								saveStatsButton.setEnabled(true);
								loadStatsButton.setEnabled(true);
								showStatus(getString(R.string.save_stats_noinfo), false);
							}
						}
					});
				} else {
					saveStatsButton.setEnabled(true);
					loadStatsButton.setEnabled(true);
					showStatus(getString(R.string.save_stats_noinfo), false);
				}
			}
		});
	}

	/**
	 * Serializes the current stats, writes them into the opened snapshot and commits it with a
	 * cover bitmap. The description is totalDeals followed by a localized suffix, for example 120
	 * and then that string. A null snapshot or missing stats returns early, and readStatsData has
	 * already shown the error in the second case. saving is cleared only when the commit succeeds.
	 */
	public final void writeSnapshot(Snapshot snapshot) {
		if (snapshot == null) {
			return;
		}
		String stats = readStatsData();
		if (stats == null) {
			return;
		}
		// getBytes uses the platform default charset, and loadSnapshot decodes with new
		// String(data) under the same default, so the text round-trips on one device.
		byte[] data = stats.getBytes();
		snapshot.getSnapshotContents().writeBytes(data);
		Bitmap bitmap = GameUtils.toBitmap(getResources().getDrawable(R.drawable.saved_games_cover));
		String desc = statsStore.totalDeals + " " + getString(R.string.save_stats_name);
		Task<SnapshotMetadata> commitTask = commitSnapshot(snapshot, data, bitmap, desc);
		commitTask.addOnCompleteListener(new OnCompleteListener<SnapshotMetadata>() {
			@Override
			public void onComplete(Task<SnapshotMetadata> task) {
				if (task.isSuccessful()) {
					showStatus(getString(R.string.save_stats_ok), false);
					saving = false;
				} else {
					showStatus(getString(R.string.save_stats_error), true);
				}
			}
		});
	}

	/**
	 * Runs after a successful open and conflict resolution. For a load, a stored progress below
	 * the local totalDeals (e.g. 30 stored against 50 local) asks before replacing local stats;
	 * otherwise it loads at once. For a save, a stored progress above totalDeals (e.g. 80 stored
	 * against 50 local) asks before overwriting the backup; otherwise it writes.
	 */
	public final void handleOpenedSnapshot(Snapshot snapshot) {
		if (snapshot == null) {
			showStatus(getString(R.string.save_stats_download_error), true);
			return;
		}

		loadStatsButton.setEnabled(true);
		saveStatsButton.setEnabled(true);

		// Keep a frozen copy of the opened snapshot
		currentSnapshot = snapshot.freeze();

		// Show tiny info about when the latest snapshot was modified
		if (currentSnapshot.getMetadata().getProgressValue() >= 0) {
			showStatus(GameUtils.timeAgo(this, snapshot.getMetadata().getLastModifiedTimestamp()), false);
		} else {
			showStatus(getString(R.string.save_stats_noinfo), false);
		}

		if (pickingLoad) {
			pickingLoad = false;
			if (currentSnapshot.getMetadata().getProgressValue() < statsStore.totalDeals) {
				// Set before the dialog, so the Yes button's call into loadSnapshot skips the
				// second comparison and applies the data.
				awaitingLoadConfirm = true;
				showLoadConfirm(getString(R.string.save_stats_confirm_load));
			} else {
				loadSnapshot(currentSnapshot);
			}
		} else if (saving) {
			if (currentSnapshot.getMetadata().getProgressValue() > statsStore.totalDeals) {
				showSaveConfirm(getString(R.string.save_stats_confirm_save));
			} else {
				writeSnapshot(currentSnapshot);
			}
		}
	}

	/**
	 * Reads the snapshot bytes, parses them as JSON, and passes the raw text to
	 * statsStore.setData. Unless a confirmation is already pending, it also compares the saved
	 * totalDealsPlayed with the local totalDeals; for example, saved 30 against local 50 opens the
	 * dialog and returns without loading. Read and JSON errors are recorded in Crashlytics and
	 * shown as a status. A missing totalDealsPlayed key counts as a JSON error.
	 */
	public final void loadSnapshot(Snapshot snapshot) {
		if (snapshot == null) {
			return;
		}
		byte[] data;
		try {
			data = snapshot.getSnapshotContents().readFully();
		} catch (IOException e) {
			loadStatsButton.setEnabled(true);
			showStatus(getString(R.string.save_stats_download_error), true);
			FirebaseCrashlytics.getInstance().recordException(e);
			return;
		}
		String json = new String(data);
		JSONObject cache;
		try {
			cache = new JSONObject(json);
		} catch (JSONException e) {
			showStatus(getString(R.string.save_stats_error_loading), false);
			FirebaseCrashlytics.getInstance().recordException(e);
			return;
		}
		if (!awaitingLoadConfirm) {
			try {
				int totalDealsPlayed = cache.getInt("totalDealsPlayed");
				if (totalDealsPlayed < statsStore.totalDeals) {
					// This is set before the dialog is shown so that the Yes path in
					// showLoadConfirm reaches setData. It is reset below once the load completes,
					// or by the dialog's No.
					awaitingLoadConfirm = true;
					this.showLoadConfirm(getString(R.string.save_stats_confirm_load));
					return;
				}
			} catch (JSONException e) {
				showStatus(getString(R.string.save_stats_error_loading), false);
				FirebaseCrashlytics.getInstance().recordException(e);
				return;
			}
		}
		// Cleared on every path that reaches setData, so a later load runs its own
		// totalDealsPlayed check again.
		awaitingLoadConfirm = false;
		statsStore.setData(json);
		showStatus(SaveStatsActivity.this.getString(R.string.save_stats_load_ok), false);
	}

	/**
	 * Built once on first use and reused; only the message text changes between shows.
	 */
	public Dialog loadConfirmDialog;

	public final void showLoadConfirm(String message) {
		if (loadConfirmDialog == null) {
			loadConfirmDialog = new Dialog(this, R.style.BorderlessAlertDialog);
			loadConfirmDialog.setContentView(R.layout.dialog_two_buttons);
			Button yesButton = (Button)loadConfirmDialog.findViewById(R.id.btn_yes);
			yesButton.setTypeface(GameResources.boldFont);
			yesButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					loadConfirmDialog.dismiss();
					// awaitingLoadConfirm is still set at this point, so this second loadSnapshot
					// call skips the comparison and applies the data.
					loadSnapshot(currentSnapshot);
				}
			});
			Button noButton = (Button)loadConfirmDialog.findViewById(R.id.btn_no);
			noButton.setTypeface(GameResources.boldFont);
			noButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					loadConfirmDialog.dismiss();
					// Clearing the flag makes the next load run its own comparison instead of
					// loading without asking.
					awaitingLoadConfirm = false;
				}
			});
		}

		TextView messageView = (TextView)loadConfirmDialog.findViewById(R.id.dialog_message);
		messageView.setText(message);
		messageView.getPaint().setSubpixelText(true);
		loadConfirmDialog.show();
	}

	/**
	 * Built the same way as the load dialog but with no pending flag: Yes writes currentSnapshot,
	 * and No only dismisses, leaving saving set.
	 */
	public Dialog saveConfirmDialog;

	public final void showSaveConfirm(String message) {
		if (saveConfirmDialog == null) {
			saveConfirmDialog = new Dialog(this, R.style.BorderlessAlertDialog);
			saveConfirmDialog.setContentView(R.layout.dialog_two_buttons);
			Button yesButton = (Button)saveConfirmDialog.findViewById(R.id.btn_yes);
			yesButton.setTypeface(GameResources.boldFont);
			yesButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					saveConfirmDialog.dismiss();
					writeSnapshot(currentSnapshot);
				}
			});
			Button noButton = (Button)saveConfirmDialog.findViewById(R.id.btn_no);
			noButton.setTypeface(GameResources.boldFont);
			noButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					saveConfirmDialog.dismiss();
				}
			});
		}

		TextView messageView = (TextView)saveConfirmDialog.findViewById(R.id.dialog_message);
		messageView.setText(message);
		messageView.getPaint().setSubpixelText(true);
		saveConfirmDialog.show();
	}

	/**
	 * Writes data into the snapshot and commits it with new metadata through commitAndClose, which
	 * also closes the snapshot. The stored progress value is the local totalDeals, which later
	 * opens compare against and which resolveSnapshotConflict uses to pick a winner.
	 */
	public final Task<SnapshotMetadata> commitSnapshot(Snapshot snapshot, byte[] data, Bitmap coverImage, String desc) {
		// Set the data payload for the snapshot
		snapshot.getSnapshotContents().writeBytes(data);

		// Create the change operation
		SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
				.setCoverImage(coverImage)
				.setDescription(desc)
				.setProgressValue(statsStore.totalDeals)
				.setPlayedTimeMillis(-1)
				.build();

		// Commit the operation
		SnapshotsClient snapshotsClient = PlayGames.getSnapshotsClient(this);
		return snapshotsClient.commitAndClose(snapshot, metadataChange);
	}

	/**
	 * Requests the saved-games picker intent, titled with the stats string, with no add or delete
	 * buttons and at most one listed snapshot. It then starts the picker for a result under
	 * request code 9009, which onActivityResult must match.
	 */
	public final void launchSnapshotPicker() {
		SnapshotsClient snapshotsClient = PlayGames.getSnapshotsClient(SaveStatsActivity.this);
		Task<Intent> intentTask = snapshotsClient.getSelectSnapshotIntent(getString(R.string.alvovan_stats),
				false, false, 1 /* max file count */);
		intentTask.addOnSuccessListener(i -> { startActivityForResult(i, 9009); });
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only on a confirmed pick that carries snapshot metadata; a cancelled picker or
		// another request code leaves this activity's flags unchanged.
		if (data != null && requestCode == 9009 && resultCode == Activity.RESULT_OK &&
				data.hasExtra(SnapshotsClient.EXTRA_SNAPSHOT_METADATA)) {
			pickingLoad = true;
			SnapshotMetadata snapshotMetadata = data.getParcelableExtra(SnapshotsClient.EXTRA_SNAPSHOT_METADATA);
			// pickingLoad, set above, makes handleOpenedSnapshot take the load path when this open
			// finishes.
			openSnapshot("alvovan-stats.save", snapshotMetadata, true);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so the no-title and fullscreen
		// settings come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.save_stats_activity);
		// API level 34 and later use overrideActivityTransition; older releases fall back to
		// overridePendingTransition.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
			overrideActivityTransition(OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_left, R.anim.slide_out_right);
		} else {
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
		// Assigned before initViews wires the buttons, so any click can already reach
		// readStatsData and totalDeals.
		statsStore = AlvovanApplication.getInstance().playerStats;
		initViews();
		super.applyInsets();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The close transition is applied only when the activity is finishing, not when it is
		// merely moved to the background.
		if (isFinishing()) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
				overrideActivityTransition(OVERRIDE_TRANSITION_CLOSE, R.anim.slide_in_left, R.anim.slide_out_right);
			} else {
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		}
	}
}
