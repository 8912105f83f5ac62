package app.ui;

import app.model.LiveResult;

import app.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Calendar;

/**
 * Shows the live number, then may schedule another fetch after refreshDelay milliseconds.
 */
public class TwoDDataCallback implements Callback<LiveResult> {

    public final TwoDFragment fragment;

    public TwoDDataCallback(TwoDFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onResponse(Call<LiveResult> call, Response<LiveResult> response) {
        LiveResult data = response.body();
        if (data == null) {
            Utils.toast("bad request",
                    fragment.getActivity());
        } else {
            fragment.twoDNumber.setText(data.number);
            fragment.twoDUpdated.setText(fragment.formatUpdated());
            fragment.twoDSet.setText(data.set);
            fragment.twoDValue.setText(data.value);
            fragment.stopShimmer(fragment.shimmerNumber);

            // A missing refreshDelay becomes 0, which ends the refresh chain.
            Long delay = data.refreshDelay == null ? 0 : data.refreshDelay;

            // keep refreshing the live number until 16:40
            Calendar now = Calendar.getInstance();
            // 16 × 60 + 40 = 1000 minutes after midnight, so no new fetch is scheduled from 16:40
            // local time on. Each response schedules at most one fetch, and a null body, a
            // failure or the fragment's view being gone ends the chain.
            if (delay != 0 && fragment.getView() != null
                    && now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) < 1000) {
                fragment.refreshHandler.postDelayed(
                        () ->
                                fragment.fetchNumber(),
                        delay
                );
            }
        }
    }

    @Override
    public void onFailure(Call<LiveResult> call, Throwable t) {
        Utils.toast("unknown error occurred while syncing data.",
        fragment.getActivity());
    }
}
