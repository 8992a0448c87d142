// Stand-in for a Play Games snapshot (not available here): its metadata and its bytes, kept in
// this process.
package com.google.android.gms.games.snapshot;

public class Snapshot {
    private final SnapshotMetadata metadata;
    private final SnapshotContents contents;

    public Snapshot(SnapshotMetadata metadata, byte[] bytes) {
        this.metadata = metadata;
        this.contents = new SnapshotContents(bytes);
    }

    public SnapshotMetadata getMetadata() {
        return metadata;
    }

    public SnapshotContents getSnapshotContents() {
        return contents;
    }

    /** Nothing here changes under the holder, so the snapshot is its own frozen copy. */
    public Snapshot freeze() {
        return this;
    }
}
