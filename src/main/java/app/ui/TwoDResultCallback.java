/*
 * Fills the morning and afternoon rows from the daily-results reply that fetchByDate starts. A
 * body stops all four date shimmers, writes the value, modern and internet text for both halves,
 * and shows the updated label. A null body or a failure only shows a toast, which leaves the
 * shimmers running.
 */
package app.ui;

import android.view.View;

import app.model.AfternoonResult;
import app.model.DailyResult;
import app.model.MorningResult;

import app.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TwoDResultCallback implements Callback<DailyResult> {

    public final TwoDFragment fragment;
    public TwoDResultCallback(TwoDFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<DailyResult> call, Response<DailyResult> response) {
        DailyResult data = response.body();
        if (data == null) {
            Utils.toast("bad request",
                   fragment.getActivity());
        } else {
            fragment.stopShimmer(fragment.shimmerDate1);
            fragment.stopShimmer(fragment.shimmerDate2);
            fragment.stopShimmer(fragment.shimmerDate3);
            fragment.stopShimmer(fragment.shimmerDate4);

            // Both halves are expected in every body; they are dereferenced without checks.
            MorningResult morningData = data.morning;
            AfternoonResult afternoonData = data.afternoon;

            fragment.twoDMorningValue.setText(morningData.value);
            fragment.twoDModernMorning.setText(morningData.modern);
            fragment.twoDInternetMorning.setText(morningData.internet);

            fragment.twoDAfternoonValue.setText(afternoonData.value);
            fragment.twoDModernAfternoon.setText(afternoonData.modern);
            fragment.twoDInternetAfternoon.setText(afternoonData.internet);

            fragment.twoDDateUpdated.setVisibility(View.VISIBLE);

            Calendar currCal = Calendar.getInstance();

            // Compares day, month and year, not the time of day. When cal is today the label
            // carries the current time from formatUpdated. For any other day it shows only
            // "Updated : " followed by the month name, day and year.
            if (fragment.cal.get(Calendar.DATE) == currCal.get(Calendar.DATE)
                    && fragment.cal.get(Calendar.MONTH) == currCal.get(Calendar.MONTH)
                    && fragment.cal.get(Calendar.YEAR) == currCal.get(Calendar.YEAR)
            ) {
                fragment.twoDDateUpdated.setText(fragment.formatUpdated());
            } else {
                SimpleDateFormat updatedSdf = new SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault());
                fragment.twoDDateUpdated.setText(String.format("Updated : %s", updatedSdf.format(fragment.cal.getTime())));
            }
        }
    }

    @Override
    public void onFailure(Call<DailyResult> call, Throwable t) {
        Utils.toast("unknown error occurred while syncing data.",
            fragment.getActivity());
    }
}
