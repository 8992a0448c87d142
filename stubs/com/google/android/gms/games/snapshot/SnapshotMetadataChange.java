// Stand-in for a Play Games snapshot metadata change (not available here): the values to commit.
package com.google.android.gms.games.snapshot;

import android.graphics.Bitmap;

/**
 * build returns the builder's own object, so setters called after build still change it, unlike
 * the library, whose build makes a new change.
 */
public class SnapshotMetadataChange {
    public Bitmap coverImage;
    public String description;
    public long progressValue = -1;
    public long playedTimeMillis = -1;

    public static final class Builder {
        private final SnapshotMetadataChange change = new SnapshotMetadataChange();

        public Builder setCoverImage(Bitmap coverImage) {
            change.coverImage = coverImage;
            return this;
        }

        public Builder setDescription(String description) {
            change.description = description;
            return this;
        }

        public Builder setProgressValue(long progressValue) {
            change.progressValue = progressValue;
            return this;
        }

        public Builder setPlayedTimeMillis(long playedTimeMillis) {
            change.playedTimeMillis = playedTimeMillis;
            return this;
        }

        public SnapshotMetadataChange build() {
            return change;
        }
    }
}
