/*
 * Runs the lucky-gift tab, which has a banner, an interstitial, a rewarded ad and a gift button
 * that moves through several states. onViewCreated sets up the ads, keeps the button disabled
 * until the rewarded ad reports back, and registers loadGift as the activity's lucky-tab listener.
 * loadGift may show the interstitial, then starts the lucky request on its first call.
 * LuckyDataCallback arms the button to call claimGift, which shows the rewarded ad, and
 * LuckyRewardCallback and LuckyRevealListener finish the reveal. The view and ad fields are public
 * so those callbacks can drive them directly.
 */
package app.ui;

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

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.valtenex.a2d3d.MainActivity;
import com.valtenex.a2d3d.R;

import app.model.LuckyNumber;

import androidx.fragment.app.FragmentActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import app.util.Utils;

public class LuckyFragment extends Fragment {


    public MaterialButton giftButton;
    public LottieAnimationView animationView;
    public MaterialTextView luckyNumberText;

    public RewardedAd rewardedAd;
    public InterstitialAd interstitialAd;

    // set once the gift data request has been started
    public boolean loadStarted = false;

    public boolean adShown = false;

    /**
     * Default shared preferences; they hold the "ads_time" stamp that loadGift reads and writes.
     */
    public SharedPreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lucky, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        final FragmentActivity context = getActivity();
        // Returning here leaves prefs, the views and the ads unset and registers no tab listener,
        // so loadGift is never wired up.
        if (context == null) return;

        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        AdView adView = view.findViewById(R.id.lucky_adView);

        animationView = view.findViewById(R.id.animationView);
        luckyNumberText = view.findViewById(R.id.luckyNum);

        giftButton = view.findViewById(R.id.luckyBtn);
        // Stays disabled until a rewarded ad load reports back, whether that load succeeds or
        // fails.
        giftButton.setEnabled(false);

        MobileAds.initialize(context);
        adView.loadAd(new AdRequest.Builder().build());

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(Utils.unitId("Y2EtYXBwLXB1Yi00NTk2OTg4NTgxNjg4MTA1LzU4NzcyODI3OTI="));
        // After each close a fresh interstitial is requested, unless one is already loaded or
        // loading, so the next tab selection can show it.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                if (!interstitialAd.isLoaded() && !interstitialAd.isLoading()) {
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());

        rewardedAd = createRewardedAd();
        // Both outcomes enable the button, so a failed ad load still lets the user tap it.
        RewardedAdLoadCallback callback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                giftButton.setEnabled(true);
            }

            @Override
            public void onRewardedAdLoaded() {
                giftButton.setEnabled(true);
            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), callback);

        ((MainActivity) context).luckyTabListener = this::loadGift;
        animationView = view.findViewById(R.id.animationView);

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the calendar item while this tab prepares the menu; TwoDFragment is the tab that
        // acts on that item.
        MenuItem datePickerItem = menu.findItem(R.id.main_menu_calendar);
        datePickerItem.setVisible(false);
    }

    /**
     * Builds the rewarded ad for the gift unit and starts its load. A failed load is ignored here,
     * while a successful one sets the button text to open_gift and enables the button.
     */
    public final RewardedAd createRewardedAd() {
        RewardedAd rewardedAd = new RewardedAd(requireContext(), Utils.unitId("Y2EtYXBwLXB1Yi00NTk2OTg4NTgxNjg4MTA1LzQ4ODM3NjUzMjg="));
        RewardedAdLoadCallback callback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onRewardedAdLoaded() {
                giftButton.setText(R.string.open_gift);
                giftButton.setEnabled(true);
            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), callback);

        return rewardedAd;
    }

    /**
     * Runs each time the activity reports the lucky tab. The interstitial check runs on every
     * call, while the data request is made at most once per fragment instance.
     */
    public final void loadGift() {
        // An interstitial is shown only if isLoaded() reports true and more than 10 s have passed
        // since the time stored under "ads_time". All three tabs share that key. Example: a stored
        // time of 1,000,000 and now 1,010,000 gives a gap of 10,000, which is not above 10,000, so
        // no ad.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            long lastFetch = prefs.getLong("ads_time", 0);
            long now = System.currentTimeMillis();
            long diff = now - lastFetch;
            long minMillis = 10 * 1000L;

            if (diff > minMillis) {
                // The show runs one second later, but the stamp below is written at once. A second
                // call within that second therefore already sees a gap under 10,000 ms and
                // schedules nothing.
                new Handler().postDelayed(() ->
                                interstitialAd.show(),
                        1000
                );

                prefs.edit().putLong("ads_time", System.currentTimeMillis())
                        .apply();
            }
        }

        // loadStarted is never cleared, so later tab selections make no new request. The button
        // shows the loading text until LuckyDataCallback replaces it.
        if (!loadStarted) {
            loadStarted = true;
            animationView.playAnimation();
            FragmentActivity context = getActivity();
            if (context != null) {
                giftButton.setText(R.string.loading);
                Utils.service()
                        .lucky(Utils.appPackage(context), "data")
                        .enqueue(new LuckyDataCallback(this));
            }
        }
    }

    /**
     * Shows the rewarded ad with a reward callback that carries this gift's data.
     */
    public void claimGift(LuckyNumber data, View view) {
        LuckyRewardCallback callback = new LuckyRewardCallback(this, data);
        FragmentActivity context = getActivity();
        // show the rewarded ad with the reward callback
        rewardedAd.show(context, callback);
    }

}
