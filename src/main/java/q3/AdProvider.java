package q3;

import android.app.Activity;

/**
 * One ad network. Placements name the breaks of play an ad may fill.
 */
public interface AdProvider {

    /**
     * Each placement is preloaded and checked on its own per network.
     */
    enum Placement {DealComplete, GameComplete}

    void init(Activity activity, String publisherId);

    /** Starts loading an ad for the placement. */
    void preload(Placement placement);

    boolean isAdReady(Placement placement);

    void showAd(Placement placement, AdCallback callback);
}
