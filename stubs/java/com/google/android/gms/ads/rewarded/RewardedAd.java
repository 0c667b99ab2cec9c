// Stand-in for Google Mobile Ads' RewardedAd (an ad service, not rebuilt here). An ad loads; shown,
// it opens, grants its reward and closes, and is then no longer loaded. Each step is posted to the
// main thread. Only a test's own call (watchToEnd = false) makes the viewer close it early.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedAd {
    public static boolean watchToEnd = true;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request, final RewardedAdLoadCallback callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                callback.onRewardedAdLoaded();
            }
        });
    }

    public void show(Activity activity, final RewardedAdCallback callback) {
        if (!loaded) {
            callback.onRewardedAdFailedToShow(0);
            return;
        }
        loaded = false;
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onRewardedAdOpened();
                if (watchToEnd) {
                    callback.onUserEarnedReward(new RewardItem() {
                    });
                }
                callback.onRewardedAdClosed();
            }
        });
    }
}
