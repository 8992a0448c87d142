/*
 * Reward item whose values never change; getAmount always returns 1.
 */
package reward;

import com.google.android.gms.ads.rewarded.RewardItem;

public final class FixedRewardItem implements RewardItem {

    @Override
    public final String getType() {
        return "";
    }

    @Override
    public final int getAmount() {
        return 1;
    }
}
