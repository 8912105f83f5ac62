/*
 * Runs the 2D tab: a live number that refreshes itself, plus the morning and afternoon results for
 * a chosen day. Half a second after the view is created, one task on refreshHandler sends the live
 * request and the daily request through fetchByDate. TwoDDataCallback handles the live reply and
 * reschedules fetchNumber on the same handler, and TwoDResultCallback handles the daily reply. The
 * calendar item opens a date picker capped at today; each pick updates cal, refetches that day and
 * may show the interstitial. showInterstitialIfReady applies the 10-second "ads_time" rule shared
 * by the tabs and is also the activity's first-tab listener.
 */
package app.ui;

import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdView;
import com.google.android.material.textview.MaterialTextView;
import com.valtenex.a2d3d.MainActivity;
import com.valtenex.a2d3d.R;

import androidx.fragment.app.FragmentActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import app.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TwoDFragment extends Fragment {

    /**
     * Covers the live number until TwoDDataCallback stops it; the four date shimmers cover the
     * daily rows until TwoDResultCallback stops them.
     */
    public ShimmerFrameLayout shimmerNumber;
    public ShimmerFrameLayout shimmerDate1;
    public ShimmerFrameLayout shimmerDate2;
    public ShimmerFrameLayout shimmerDate3;
    public ShimmerFrameLayout shimmerDate4;

    public MaterialTextView twoDNumber;
    public MaterialTextView twoDUpdated;
    public MaterialTextView twoDDateUpdated;

    public MaterialTextView twoDSet;
    public MaterialTextView twoDValue;

    public MaterialTextView twoDMorningValue;
    public MaterialTextView twoDAfternoonValue;
    public MaterialTextView twoDModernMorning;
    public MaterialTextView twoDModernAfternoon;
    public MaterialTextView twoDInternetMorning;
    public MaterialTextView twoDInternetAfternoon;

    public SharedPreferences prefs;
    public InterstitialAd interstitialAd;
    /**
     * Day shown in the daily results. It starts at the moment of creation, only the date picker
     * changes it, and TwoDResultCallback compares it with today to choose the label format.
     */
    public Calendar cal = Calendar.getInstance();
    /** Runs the live number's delayed fetches; emptied when the view goes. */
    public final Handler refreshHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.two_d, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        shimmerNumber = view.findViewById(R.id.shimmer_num);

        shimmerDate1 = view.findViewById(R.id.shimmer_date_1);
        shimmerDate2 = view.findViewById(R.id.shimmer_date_2);
        shimmerDate3 = view.findViewById(R.id.shimmer_date_3);
        shimmerDate4 = view.findViewById(R.id.shimmer_date_4);

        twoDNumber = view.findViewById(R.id.two_d_number);
        twoDUpdated = view.findViewById(R.id.two_d_updated);
        twoDDateUpdated = view.findViewById(R.id.two_d_date_updated);
        twoDSet = view.findViewById(R.id.two_d_set);
        twoDValue = view.findViewById(R.id.two_d_value);
        twoDMorningValue = view.findViewById(R.id.two_d_morning_value);
        twoDAfternoonValue = view.findViewById(R.id.two_d_afternoon_value);
        twoDModernMorning = view.findViewById(R.id.two_d_modern_morning);
        twoDModernAfternoon = view.findViewById(R.id.two_d_modern_afternoon);
        twoDInternetMorning = view.findViewById(R.id.two_d_internet_morning);
        twoDInternetAfternoon = view.findViewById(R.id.two_d_internet_afternoon);

        final FragmentActivity context = getActivity();
        // Returning here leaves the text views bound but skips prefs, the ads, the delayed fetch
        // and the tab listener.
        if (context == null) return;

        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final Animation in = AnimationUtils.loadAnimation(context, R.anim.fade_in_fade_out);
        twoDNumber.startAnimation(in);

        MobileAds.initialize(context);

        AdView adView = view.findViewById(R.id.adView);

        adView.loadAd(new AdRequest.Builder().build());

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(Utils.unitId("Y2EtYXBwLXB1Yi00NTk2OTg4NTgxNjg4MTA1LzU4NzcyODI3OTI="));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                onInterstitialClosed(TwoDFragment.this);
            }
        });
        requestInterstitial();

        // add a little delay when loading data
        refreshHandler.postDelayed(() -> {
                // The task runs on refreshHandler, so onDestroyView cancels it if the view goes
                // within the 500 ms.
                if (shimmerNumber.isShimmerVisible())
                shimmerNumber.showShimmer(true);
            Utils.service()
                    .live(Utils.appPackage(getActivity()))
                    .enqueue(new TwoDDataCallback(this));
            // Fetches today with a new Calendar instead of cal. TwoDResultCallback still labels
            // the result by cal, which is today unless the picker has changed it.
            fetchByDate(Calendar.getInstance());
        }, 500);

        ((MainActivity) context).firstTabListener = this::showInterstitialIfReady;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the live number's refresh chain; the next view starts its own.
        refreshHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the calendar item is handled. Returning false in every case lets normal menu
        // processing continue.
        if (item.getItemId() == R.id.main_menu_calendar) {
            FragmentActivity context = getActivity();
            if (context != null) {
                DatePickerDialog dialog = new DatePickerDialog(
                        context,
                        (view, year, month, day) -> {
                                // All three fields are set before fetchByDate reads them. The
                                // picker's month is 0-based like Calendar's, and fetchByDate adds
                                // 1 to it.
                                cal.set(Calendar.DATE, day);
                                cal.set(Calendar.MONTH, month);
                                cal.set(Calendar.YEAR, year);
                                fetchByDate(cal);
                                showInterstitialIfReady();
                        },
                        cal.get(Calendar.YEAR),
                        cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH)
                );
                // Capped at the current moment, so no future day can be picked.
                dialog.getDatePicker().setMaxDate(new Date().getTime());
                dialog.show();

            }
        }
        return false;
    }

    public final void fetchNumber() {
        // The shimmer restarts only while it is still visible. Once a response has hidden it,
        // later refreshes update the number without it.
        if (shimmerNumber.isShimmerVisible())
            shimmerNumber.showShimmer(true);
        Utils.service()
                .live(Utils.appPackage(getActivity()))
                .enqueue(new TwoDDataCallback(this));
    }

    /**
     * Builds the request path values: the day without padding, the month 1-based with two digits,
     * and the year in full. For example, Calendar month index 2 becomes "03" and day 5 stays "5".
     */
    public final void fetchByDate(Calendar cal) {
        String day = Integer.toString(cal.get(Calendar.DAY_OF_MONTH));
        String month = String.format(
                Locale.getDefault(),"%02d", cal.get(Calendar.MONTH) + 1
        );
        String year = Integer.toString(cal.get(Calendar.YEAR));

        // All four date shimmers start before the request. Only a non-null response stops them, so
        // a failure leaves them running.
        shimmerDate1.showShimmer(true);
        shimmerDate2.showShimmer(true);
        shimmerDate3.showShimmer(true);
        shimmerDate4.showShimmer(true);

        FragmentActivity context = getActivity();
        if (context != null) {
            Utils.service()
                    .daily(Utils.appPackage(context), day, month, year)
                    .enqueue(new TwoDResultCallback(this));
        }
    }

    /**
     * Stops the shimmer, then hides it if it is still shown.
     */
    public final void stopShimmer(ShimmerFrameLayout shimmerFrameLayout) {
        shimmerFrameLayout.stopShimmer();
        shimmerFrameLayout.hideShimmer();
    }

    /**
     * Stamps the device's current time, not a time from the data, using the default locale's month
     * name and 12-hour clock with seconds.
     */
    public final String formatUpdated() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy h:mm:ss a", Locale.getDefault());
        return "Updated : " + sdf.format(calendar.getTime());
    }

    /**
     * Loads only when no interstitial is loaded or loading, so onViewCreated and the close
     * listener can both call it without starting a second load.
     */
    public final void requestInterstitial() {
        if (!interstitialAd.isLoaded() && !interstitialAd.isLoading()) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Called as the first-tab listener and after each date pick. It shares the "ads_time" key and
     * 10,000 ms gap with the other tabs.
     */
    public final void showInterstitialIfReady() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            long lastFetch = prefs.getLong("ads_time", 0);
            long now = System.currentTimeMillis();
            long diff = now - lastFetch;
            long minMillis = 10 * 1000L;

            if (diff > minMillis) {
                // The show waits one second, while the stamp below is written right away.
                new Handler().postDelayed(() ->
                        interstitialAd.show(),
                        1000
                );

                prefs.edit().putLong("ads_time", System.currentTimeMillis())
                        .apply();

            }

        }
    }

    public static void onInterstitialClosed(TwoDFragment fragment) {
        fragment.requestInterstitial();
    }

}
