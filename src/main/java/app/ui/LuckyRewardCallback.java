package app.ui;

import app.model.LuckyNumber;

import f.c.b.a.a.z.b;

/**
 * Carries the fragment and the fetched number so the reward handling can reach both.
 */
public class LuckyRewardCallback extends b {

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
    public void a() {
        fragment.animationView.addAnimatorListener(new LuckyRevealListener(fragment, reward));
        fragment.animationView.resumeAnimation();
    }

}
