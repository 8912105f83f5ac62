package app.ui;

import app.model.LuckyNumber;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;

/**
 * Carries the fragment and the fetched number so the reward handling can reach both.
 */
public class LuckyRewardCallback extends RewardedAdCallback {

    public final LuckyFragment fragment;
    public final LuckyNumber reward;
    public LuckyRewardCallback(LuckyFragment fragment, LuckyNumber reward) {
        this.fragment = fragment;
        this.reward = reward;
    }

    /**
     * The reward plays the gift animation on from where it was parked; its end reveals the number.
     */
    @Override
    public void onUserEarnedReward(RewardItem item) {
        fragment.animationView.addAnimatorListener(new LuckyRevealListener(fragment, reward));
        fragment.animationView.resumeAnimation();
    }

}
