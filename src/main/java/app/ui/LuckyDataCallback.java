/*
 * Handles the reply to the lucky-number request that LuckyFragment.loadGift starts. A null body or
 * a failed call only shows a toast. A body puts the fragment's button and animation into a
 * ready-to-open state and binds the button to claimGift with that data.
 */
package app.ui;

import com.valtenex.a2d3d.R;

import app.model.LuckyNumber;

import app.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LuckyDataCallback implements Callback<LuckyNumber> {

    public final LuckyFragment fragment;

    public LuckyDataCallback(LuckyFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onResponse(Call<LuckyNumber> call, Response<LuckyNumber> response) {
        LuckyNumber data = response.body();
        if (data == null) {
            Utils.toast("bad request",
                 fragment.getActivity());
        } else {
            fragment.giftButton.setText(R.string.open_gift);
            fragment.animationView.cancelAnimation();
            fragment.animationView.setRepeatCount(0);
            fragment.animationView.setAnimation(R.raw.gift);
            // Parks the gift animation on frame 15 with no repeats. LuckyRewardCallback later
            // resumes it from here, so the reveal plays onward from this frame.
            fragment.animationView.setFrame(15);
            fragment.giftButton.setOnClickListener(view -> fragment.claimGift(data, view));
        }
    }

    @Override
    public void onFailure(Call<LuckyNumber> call, Throwable t) {
        Utils.toast("unknown error occurred while syncing data.",
                fragment.getActivity());
    }

}
