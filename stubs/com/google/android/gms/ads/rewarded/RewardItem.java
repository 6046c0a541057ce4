// Stand-in for Google Mobile Ads' RewardItem (Play services ads, not served as a jar): the
// reward that a rewarded ad grants, as reward.DefaultRewardItem implements it.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();

    String getType();
}
