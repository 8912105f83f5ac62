/*
 * Finishes the gift flow once the resumed animation ends. The animation fades out and leaves the
 * layout, the number fades in, and the button switches to the congrats text.
 */
package app.ui;

import android.animation.Animator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.valtenex.a2d3d.R;

import app.model.LuckyNumber;

public class LuckyRevealListener implements Animator.AnimatorListener {

    public final LuckyFragment fragment;
    public final LuckyNumber reward;

    public LuckyRevealListener(LuckyFragment fragment, LuckyNumber reward) {
        this.fragment = fragment;
        this.reward = reward;
    }

    /**
     * Only the end event matters, so the start, repeat and cancel handlers do nothing.
     */
    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        Animation fadeOut = AnimationUtils.loadAnimation(fragment.getActivity(),  android.R.anim.fade_out);
        Animation fadeIn = AnimationUtils.loadAnimation(fragment.getActivity(), android.R.anim.fade_in);

        fragment.animationView.startAnimation(fadeOut);
        fragment.luckyNumberText.setVisibility(View.VISIBLE);
        fragment.luckyNumberText.setText(reward.number);
        fragment.luckyNumberText.startAnimation(fadeIn);
        fragment.animationView.setVisibility(View.GONE);

        // Disabling the button is the last step, so the revealed gift can't be claimed a second
        // time through it.
        fragment.giftButton.setText(R.string.congrats);
        fragment.giftButton.setEnabled(false);
    }

}
