// Stand-in for Play Games snapshot metadata (not available here): the name, progress, time of
// the last change, and the commit count that the in-process client checks for conflicts.
package com.google.android.gms.games.snapshot;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A class with public fields and an added version count, where Play Games has an interface;
 * getters such as getUniqueName and getDescription are not here.
 */
public class SnapshotMetadata implements Parcelable {
    public final String uniqueName;
    public final long progressValue;
    public final long lastModifiedTimestamp;
    public final int version;

    public SnapshotMetadata(String uniqueName, long progressValue, long lastModifiedTimestamp, int version) {
        this.uniqueName = uniqueName;
        this.progressValue = progressValue;
        this.lastModifiedTimestamp = lastModifiedTimestamp;
        this.version = version;
    }

    public long getProgressValue() {
        return progressValue;
    }

    public long getLastModifiedTimestamp() {
        return lastModifiedTimestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(uniqueName);
        parcel.writeLong(progressValue);
        parcel.writeLong(lastModifiedTimestamp);
        parcel.writeInt(version);
    }

    public static final Creator<SnapshotMetadata> CREATOR = new Creator<SnapshotMetadata>() {
        @Override
        public SnapshotMetadata createFromParcel(Parcel parcel) {
            return new SnapshotMetadata(parcel.readString(), parcel.readLong(), parcel.readLong(), parcel.readInt());
        }

        @Override
        public SnapshotMetadata[] newArray(int size) {
            return new SnapshotMetadata[size];
        }
    };
}
