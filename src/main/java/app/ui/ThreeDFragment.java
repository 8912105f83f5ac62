/*
 * Runs the 3D results tab: a banner, an interstitial and a RecyclerView bound to the items list.
 * onViewCreated sets up the ads and the list and registers loadData as the activity's second-tab
 * listener. loadData may show the interstitial under the 10-second "ads_time" rule that the other
 * tabs also use. On its first call it then fills the list with placeholder rows and starts the
 * request whose ThreeDDataCallback replaces them. Each interstitial close goes through
 * onInterstitialClosed to requestInterstitial, which loads the next one.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.valtenex.a2d3d.MainActivity;
import com.valtenex.a2d3d.R;

import app.chat.adapter.ThreeDAdapter;
import app.model.ThreeDResult;
import app.util.SpacingItemDecoration;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import app.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ThreeDFragment extends Fragment {

    public InterstitialAd interstitialAd;

    public RecyclerView recyclerView;
    public ThreeDAdapter adapter;
    /**
     * The adapter and the data callback share this list, so it is changed in place and never
     * reassigned.
     */
    public List<ThreeDResult> items = new ArrayList<>();

    /**
     * Set by the first loadData call and never cleared, so the placeholder and request step runs
     * once per fragment instance.
     */
    public boolean loading = false;
    public SharedPreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.three_d, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        Context context = getActivity();
        // Returning here leaves prefs, the interstitial and the adapter null, and no tab listener
        // is registered.
        if (context == null) return;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        MobileAds.initialize(context);

        AdView adView = view.findViewById(R.id.three_d_adView);
        recyclerView = view.findViewById(R.id.three_d_recycler);

        adView.loadAd(new AdRequest.Builder().build());

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(Utils.unitId("Y2EtYXBwLXB1Yi00NTk2OTg4NTgxNjg4MTA1LzU4NzcyODI3OTI="));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                onInterstitialClosed(ThreeDFragment.this);
            }
        });

        // Skipped when isLoaded() or isLoading() already reports true, so repeated calls do not
        // start a second load.
        requestInterstitial();

        ((MainActivity) context).secondTabListener = this::loadData;

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Converts 10 dp to whole pixels, rounding to nearest. At density 2.75 this gives 27.5 +
        // 0.5 = 28.0, which becomes 28.
        int spacing = (int) (10 * context.getResources().getDisplayMetrics().density + 0.5f);
        SpacingItemDecoration decoration = new SpacingItemDecoration(
                LinearLayoutManager.VERTICAL,
                spacing,
                true
        );
        recyclerView.addItemDecoration(decoration);

        // The adapter receives the items list. loadData and the data callback both change that
        // list and then call adapter.notifyDataSetChanged().
        adapter = new ThreeDAdapter(context, items, true);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem datePickerItem = menu.findItem(R.id.main_menu_calendar);
        datePickerItem.setVisible(false);
    }

    public final void loadData() {
        // Uses the same rule as LuckyFragment.loadGift. The stamp is written as soon as the show
        // is scheduled, one second before it appears.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            long lastFetch = prefs.getLong("ads_time", 0);
            long now = System.currentTimeMillis();
            long diff = now - lastFetch;
            long minMillis = 10 * 1000L;

            if (diff > minMillis) {
                new Handler().postDelayed(() ->
                                interstitialAd.show(),
                        1000
                );

                prefs.edit().putLong("ads_time", System.currentTimeMillis())
                        .apply();
            }

        }

        // The ten rows use the string "null" for date and number. They are appended, so the
        // callback's clear is what removes them.
        if (!loading) {
            loading = true;

            // placeholder rows shown until the data arrives
            for (int i = 0; i < 10; i++) {
                ThreeDResult placeholder = new ThreeDResult();
                placeholder.date = "null";
                placeholder.number = "null";
                items.add(placeholder);
            }

            adapter.notifyDataSetChanged();
            recyclerView.scheduleLayoutAnimation();

                // With no activity no request is sent, so the placeholders stay and loading
                // remains true.
                androidx.fragment.app.FragmentActivity context = getActivity();
                if (context != null) {
                    Utils.service()
                            .threeD(Utils.appPackage(context), "data")
                            .enqueue(new ThreeDDataCallback(this));
                }


        }
    }

    /**
     * Requests only when isLoaded() and isLoading() are both false.
     */
    public final void requestInterstitial() {
        if (!interstitialAd.isLoaded() && !interstitialAd.isLoading()) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Static helper that the anonymous close listener calls with ThreeDFragment.this; it only asks
     * for the next interstitial.
     */
    public static void onInterstitialClosed(ThreeDFragment fragment) {
        fragment.requestInterstitial();
    }


}
