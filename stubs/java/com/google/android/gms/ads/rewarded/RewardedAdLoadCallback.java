// Stand-in for Google Mobile Ads' RewardedAdLoadCallback: only the members the SDK calls.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdLoadCallback {
    public void onRewardedAdLoaded() {
    }

    public void onRewardedAdFailedToLoad(int errorCode) {
    }
}
