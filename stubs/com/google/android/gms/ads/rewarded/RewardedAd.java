// Stand-in for the ad SDK's rewarded ad (not run here): loading reports it loaded at once, and
// showing it reports the reward earned, then the ad closed.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public final class RewardedAd {
    public final String unitId;

    public RewardedAd(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        // Runs synchronously and ignores the request, whereas the library reports the load later.
        callback.onRewardedAdLoaded();
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        callback.onUserEarnedReward(new RewardItem() {
        });
        callback.onRewardedAdClosed();
    }
}
