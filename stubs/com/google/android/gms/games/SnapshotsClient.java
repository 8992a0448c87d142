// Stand-in for the Play Games snapshots client (not available here): no cloud service; the saved
// snapshots live in this process. A commit from a snapshot opened before another commit to the
// same name becomes a conflict that the next open reports, as a second device's save would.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.IOException;
import java.util.HashMap;

/**
 * Unlike the Play Games client, commitAndClose reads only the change's progress value, so an unset
 * change stores -1 and drops any earlier progress, and it ignores the description, cover image and
 * played time; getSelectSnapshotIntent ignores all but the title. A commit is current only when
 * its base version equals the stored one, or 0 if none is stored: opened at version 2 after
 * another commit made 3, it is kept as the conflict, and resolveConflict stores the chosen bytes
 * as version 4.
 */
public class SnapshotsClient {

    public static final String EXTRA_SNAPSHOT_METADATA = "com.google.android.gms.games.SNAPSHOT_METADATA";

    /** The committed snapshot of each name, and a commit that conflicts with it. */
    static final HashMap<String, Snapshot> saved = new HashMap<String, Snapshot>();
    static final HashMap<String, Snapshot> conflicts = new HashMap<String, Snapshot>();

    private final Activity activity;

    SnapshotsClient(Activity activity) {
        this.activity = activity;
    }

    public Task<DataOrConflict<Snapshot>> open(String fileName, boolean createIfNotFound) {
        TaskCompletionSource<DataOrConflict<Snapshot>> source = new TaskCompletionSource<DataOrConflict<Snapshot>>();
        synchronized (saved) {
            Snapshot stored = saved.get(fileName);
            if (stored == null && !createIfNotFound)
                source.setException(new IOException("No snapshot " + fileName));
            else if (stored == null)
                source.setResult(new DataOrConflict<Snapshot>(new Snapshot(new SnapshotMetadata(fileName, -1, 0, 0), new byte[0]), null));
            else if (conflicts.containsKey(fileName))
                source.setResult(new DataOrConflict<Snapshot>(null, new SnapshotConflict(fileName, copy(stored), conflicts.get(fileName))));
            else
                source.setResult(new DataOrConflict<Snapshot>(copy(stored), null));
        }
        return source.getTask();
    }

    public Task<DataOrConflict<Snapshot>> open(SnapshotMetadata metadata) {
        return open(metadata.uniqueName, false);
    }

    /** Keeps the chosen copy as the saved one and opens it. */
    public Task<DataOrConflict<Snapshot>> resolveConflict(String conflictId, Snapshot snapshot) {
        synchronized (saved) {
            SnapshotMetadata chosen = snapshot.getMetadata();
            saved.put(conflictId, new Snapshot(new SnapshotMetadata(conflictId, chosen.getProgressValue(), chosen.getLastModifiedTimestamp(),
                    saved.get(conflictId).getMetadata().version + 1), snapshot.getSnapshotContents().bytes));
            conflicts.remove(conflictId);
        }
        return open(conflictId, false);
    }

    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        TaskCompletionSource<SnapshotMetadata> source = new TaskCompletionSource<SnapshotMetadata>();
        SnapshotMetadata base = snapshot.getMetadata();
        Snapshot committed = new Snapshot(new SnapshotMetadata(base.uniqueName, change.progressValue, System.currentTimeMillis(), base.version + 1),
                snapshot.getSnapshotContents().bytes);
        synchronized (saved) {
            Snapshot stored = saved.get(base.uniqueName);
            if (base.version == (stored == null ? 0 : stored.getMetadata().version))
                saved.put(base.uniqueName, committed);
            else
                conflicts.put(base.uniqueName, committed);
        }
        source.setResult(committed.getMetadata());
        return source.getTask();
    }

    /** The picker: SelectSnapshotActivity answers with the saved snapshot last modified. */
    public Task<Intent> getSelectSnapshotIntent(String title, boolean allowAddButton, boolean allowDelete, int maxSnapshots) {
        TaskCompletionSource<Intent> source = new TaskCompletionSource<Intent>();
        source.setResult(new Intent(activity, SelectSnapshotActivity.class).putExtra(Intent.EXTRA_TITLE, title));
        return source.getTask();
    }

    private static Snapshot copy(Snapshot snapshot) {
        return new Snapshot(snapshot.getMetadata(), snapshot.getSnapshotContents().bytes.clone());
    }

    public static class DataOrConflict<T> {
        private final T data;
        private final SnapshotConflict conflict;

        DataOrConflict(T data, SnapshotConflict conflict) {
            this.data = data;
            this.conflict = conflict;
        }

        public boolean isConflict() {
            return conflict != null;
        }

        public T getData() {
            return data;
        }

        public SnapshotConflict getConflict() {
            return conflict;
        }
    }

    public static class SnapshotConflict {
        private final String conflictId;
        private final Snapshot snapshot;
        private final Snapshot conflictingSnapshot;

        SnapshotConflict(String conflictId, Snapshot snapshot, Snapshot conflictingSnapshot) {
            this.conflictId = conflictId;
            this.snapshot = snapshot;
            this.conflictingSnapshot = conflictingSnapshot;
        }

        public Snapshot getSnapshot() {
            return snapshot;
        }

        public Snapshot getConflictingSnapshot() {
            return conflictingSnapshot;
        }

        public String getConflictId() {
            return conflictId;
        }
    }
}
