// Stand-in for the Play Games entry point (not available here): hands out the in-process
// snapshots client and the achievements client.
package com.google.android.gms.games;

import android.app.Activity;

public final class PlayGames {

    public static SnapshotsClient getSnapshotsClient(Activity activity) {
        return new SnapshotsClient(activity);
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return new AchievementsClient();
    }
}
