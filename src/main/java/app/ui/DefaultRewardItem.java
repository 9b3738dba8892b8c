/*
 * RewardItem with fixed values: an empty type string and an amount of one.
 */
package app.ui;

import com.google.android.gms.ads.rewarded.RewardItem;

public final class DefaultRewardItem implements RewardItem {
    @Override
    public final String getType() {
        return "";
    }

    @Override
    public final int getAmount() {
        return 1;
    }
}
