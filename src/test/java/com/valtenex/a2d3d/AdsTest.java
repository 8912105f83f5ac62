/*
 * Robolectric tests for the ads on the main screen: the reward that reveals the lucky number, and
 * the interstitial shown when a tab is selected. Each test starts a ResultsServer with a fixed
 * live number and builds MainActivity against it. It then drives the tabs with TestSupport.select
 * and polls with waitFor. Showing an interstitial writes the ads_time shared preference, and the
 * test backdates that value to reopen the ten-second window.
 */
package com.valtenex.a2d3d;

import static com.valtenex.a2d3d.TestSupport.fragment;
import static com.valtenex.a2d3d.TestSupport.select;
import static com.valtenex.a2d3d.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.ui.LuckyFragment;
import app.ui.ThreeDFragment;
import app.ui.TwoDFragment;
import standin.ResultsServer;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    ResultsServer server;
    MainActivity activity;

    @After
    public void tearDown() {
        server.stop();
    }

    void start() throws Exception {
        // The results hold only a live number, an empty daily map and no 3D rows.
        // TestSupport.results also points the app's base URL at this server, so it must run before
        // the activity is built.
        server = TestSupport.results("{live: {number: '47'}, daily: {}, threeD: []}");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void rewardRevealsTheLuckyNumberAndEndsOnCongrats() throws Exception {
        start();
        LuckyFragment lucky = fragment(activity, LuckyFragment.class);
        select(activity, 2);
        // The test waits for both the open_gift label and a loaded animation before clicking,
        // which is the state the reward flow starts from.
        waitFor(() -> lucky.giftButton.getText().toString().equals(activity.getString(R.string.open_gift)));
        waitFor(() -> lucky.animationView.getComposition() != null);
        assertEquals(View.GONE, lucky.luckyNumberText.getVisibility());

        lucky.giftButton.performClick();
        // The number must appear within 500 ms steps of the looper clock. The reward ends with the
        // animation gone and the button disabled under the congrats text.
        waitFor(() -> lucky.luckyNumberText.getVisibility() == View.VISIBLE, Duration.ofMillis(500));
        assertTrue(lucky.luckyNumberText.getText().toString().matches("\\d\\d"));
        assertEquals(View.GONE, lucky.animationView.getVisibility());
        assertEquals(activity.getString(R.string.congrats), lucky.giftButton.getText().toString());
        assertFalse(lucky.giftButton.isEnabled());
    }

    @Test
    public void interstitialShowsOnTabSelectionAtMostOncePerTenSeconds() throws Exception {
        start();
        ThreeDFragment threeD = fragment(activity, ThreeDFragment.class);
        LuckyFragment lucky = fragment(activity, LuckyFragment.class);
        TwoDFragment twoD = fragment(activity, TwoDFragment.class);
        select(activity, 1);
        // Selecting the 3D tab shows its interstitial exactly once, and closing it must leave a
        // fresh ad already loaded.
        waitFor(() -> threeD.interstitialAd.shown == 1, Duration.ofMillis(500));
        assertTrue("closing loads the next", threeD.interstitialAd.isLoaded());
        select(activity, 2);
        TestSupport.settle();
        // An always-true condition makes waitFor advance the looper clock once by two seconds.
        // That keeps the time since the first show under ten seconds, so the Lucky tab must show
        // nothing.
        waitFor(() -> true, Duration.ofSeconds(2));
        assertTrue("loaded when its view was made", lucky.interstitialAd.isLoaded());
        assertEquals(0, lucky.interstitialAd.shown);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Backdating by 10 001 ms, one past ten seconds, reopens the window so selecting the 2D
        // tab shows its ad.
        prefs.edit().putLong("ads_time", System.currentTimeMillis() - 10_001).apply();
        select(activity, 0);
        waitFor(() -> twoD.interstitialAd.shown == 1, Duration.ofMillis(500));

        // The 2D show just stored a fresh time, so the window is backdated again before the Lucky
        // tab is tried.
        long old = System.currentTimeMillis() - 10_001;
        prefs.edit().putLong("ads_time", old).apply();
        select(activity, 2);
        waitFor(() -> lucky.interstitialAd.shown == 1, Duration.ofMillis(500));
        // Showing the ad stores a new time, later than the backdated one.
        assertTrue(prefs.getLong("ads_time", 0) > old);
    }
}
