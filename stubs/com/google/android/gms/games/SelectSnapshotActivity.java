// Stand-in for the Play Games saved-games picker (not available here): no list is shown; it
// answers at once with the saved snapshot last modified, or cancels when there is none.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.games.snapshot.Snapshot;

public class SelectSnapshotActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Snapshot latest = null;
        synchronized (SnapshotsClient.saved) {
            for (Snapshot snapshot : SnapshotsClient.saved.values()) {
                if (latest == null || snapshot.getMetadata().getLastModifiedTimestamp() > latest.getMetadata().getLastModifiedTimestamp())
                    latest = snapshot;
            }
        }
        if (latest == null)
            setResult(RESULT_CANCELED);
        else
            setResult(RESULT_OK, new Intent().putExtra(SnapshotsClient.EXTRA_SNAPSHOT_METADATA, latest.getMetadata()));
        finish();
    }
}
