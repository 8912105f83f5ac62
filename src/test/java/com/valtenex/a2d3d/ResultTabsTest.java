/*
 * Robolectric tests for the three result tabs against a ResultsServer seeded with a live number,
 * today's and yesterday's daily results, and two 3D rows. start pins the local hour before
 * building the activity, because the live refresh depends on the time of day, and tearDown
 * restores the default time zone. Tests read the fragments' views directly and change server.data
 * while the screen runs to watch refreshes. waitFor steps move the looper clock past refresh
 * delays.
 */
package com.valtenex.a2d3d;

import static com.valtenex.a2d3d.TestSupport.settle;
import static com.valtenex.a2d3d.TestSupport.fragment;
import static com.valtenex.a2d3d.TestSupport.select;
import static com.valtenex.a2d3d.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textview.MaterialTextView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import app.ui.LuckyFragment;
import app.ui.ThreeDFragment;
import app.ui.TwoDFragment;
import app.util.Utils;
import standin.ResultsServer;

@RunWith(RobolectricTestRunner.class)
public class ResultTabsTest {
    /**
     * Captured when the test object is constructed, before setLocalHour replaces the default zone,
     * so tearDown can put it back.
     */
    final TimeZone zone = TimeZone.getDefault();
    ResultsServer server;
    ActivityController<MainActivity> controller;
    MainActivity activity;

    /**
     * Formats the date daysAgo days back in the current default zone, so it must be called after
     * setLocalHour to match the app's today. For example, day(1) is yesterday's yyyy-MM-dd key.
     */
    static String day(int daysAgo) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -daysAgo);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(cal.getTime());
    }

    void start(int hour, long refreshDelay) throws Exception {
        TestSupport.setLocalHour(hour);
        // Tests pass 3000 where they watch the live number change and 0 elsewhere.
        server = TestSupport.results("{live: {number: '47', set: '1,482.17', value: '31,007', refreshDelay: "
                + refreshDelay + "}, daily: {'" + day(0) + "': {morning: {value: '03', modern: '81', internet: '46'},"
                + " afternoon: {value: '72', modern: '19', internet: '08'}}, '" + day(1) + "': {morning: {value: '25',"
                + " modern: '12', internet: '90'}, afternoon: {value: '68', modern: '34', internet: '57'}}},"
                + " threeD: [{number: '482', date: '2026-12-01'}, {number: '115', date: '2026-11-16'}]}");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
        TimeZone.setDefault(zone);
    }

    static String text(MaterialTextView view) {
        return view.getText().toString();
    }

    @Test
    public void liveNumberShowsAndRefreshesBefore1640() throws Exception {
        start(10, 3000);
        TwoDFragment twoD = fragment(activity, TwoDFragment.class);
        waitFor(() -> text(twoD.twoDNumber).equals("47"), Duration.ofMillis(500));
        assertEquals("1,482.17", text(twoD.twoDSet));
        assertEquals("31,007", text(twoD.twoDValue));
        assertTrue(text(twoD.twoDUpdated).startsWith("Updated : "));
        assertFalse(twoD.shimmerNumber.isShimmerVisible());
        server.data.getAsJsonObject("live").addProperty("number", "48");
        // Each one-second step moves the clock past the 3000 ms delay within a few rounds, so the
        // refreshed 48 must appear.
        waitFor(() -> text(twoD.twoDNumber).equals("48"), Duration.ofMillis(1000));
        // After destroy, ten seconds of clock and a settle must not bring in 49, because
        // refreshing stops with the screen.
        controller.pause().stop().destroy();
        server.data.getAsJsonObject("live").addProperty("number", "49");
        waitFor(() -> true, Duration.ofSeconds(10));
        settle();
        assertEquals("48", text(twoD.twoDNumber));
    }

    @Test
    public void answersArrivingAfterTheScreenIsGoneEndQuietly() throws Exception {
        start(10, 3000);
        // With daily emptied, half a second of clock passes and then the screen is torn down. Any
        // answer arriving after that must not produce a toast.
        server.data.add("daily", new JsonObject());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        controller.pause().stop().destroy();
        settle();
        waitFor(() -> true, Duration.ofSeconds(10));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void liveNumberIsNotRefetchedFrom1640() throws Exception {
        // setLocalHour adds five minutes, so this is 17:05, past 16:40. The live number must keep
        // its first value even after ten seconds.
        start(17, 3000);
        TwoDFragment twoD = fragment(activity, TwoDFragment.class);
        waitFor(() -> text(twoD.twoDNumber).equals("47"), Duration.ofMillis(500));
        server.data.getAsJsonObject("live").addProperty("number", "48");
        waitFor(() -> true, Duration.ofSeconds(10));
        settle();
        assertEquals("47", text(twoD.twoDNumber));
    }

    @Test
    public void dailyResultShowsTodayThenThePickedDate() throws Exception {
        start(10, 0);
        TwoDFragment twoD = fragment(activity, TwoDFragment.class);
        waitFor(() -> text(twoD.twoDMorningValue).equals("03"), Duration.ofMillis(500));
        assertEquals("81", text(twoD.twoDModernMorning));
        assertEquals("46", text(twoD.twoDInternetMorning));
        assertEquals("72", text(twoD.twoDAfternoonValue));
        assertEquals("19", text(twoD.twoDModernAfternoon));
        assertEquals("08", text(twoD.twoDInternetAfternoon));
        assertEquals(View.VISIBLE, twoD.twoDDateUpdated.getVisibility());

        // The calendar item is handled by the fragment, which opens a date picker whose latest
        // allowed date is not in the future.
        twoD.onOptionsItemSelected(new RoboMenuItem(R.id.main_menu_calendar));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.getDatePicker().getMaxDate() <= System.currentTimeMillis());
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH),
                yesterday.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Picking yesterday fetches day(1): morning value 25 and afternoon internet 57, with the
        // label showing the date in MMMM dd, yyyy form.
        waitFor(() -> text(twoD.twoDMorningValue).equals("25"));
        assertEquals("57", text(twoD.twoDInternetAfternoon));
        assertEquals("Updated : " + new SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault())
                .format(yesterday.getTime()), text(twoD.twoDDateUpdated));
    }

    @Test
    public void threeDTabShowsPlaceholdersThenTheFetchedRows() throws Exception {
        start(10, 0);
        ThreeDFragment threeD = fragment(activity, ThreeDFragment.class);
        select(activity, 1);
        // Before the answer lands, the adapter holds 10 placeholder items with loading set.
        // Afterwards it holds exactly the 2 server rows.
        assertEquals(10, threeD.adapter.getItemCount());
        assertTrue(threeD.adapter.loading);
        waitFor(() -> threeD.adapter.getItemCount() == 2);
        assertFalse(threeD.adapter.loading);
        RecyclerView list = threeD.recyclerView;
        waitFor(() -> list.getChildCount() == 2, Duration.ofMillis(100));
        assertEquals("482", text(list.getChildAt(0).findViewById(R.id.item_three_d_num)));
        assertEquals("2026-11-16", text(list.getChildAt(1).findViewById(R.id.item_three_d_date)));
        // The strict comparison requires a gap between the rows, not just rows that touch.
        assertTrue(list.getChildAt(1).getTop() > list.getChildAt(0).getBottom());
    }

    @Test
    public void luckyTabFetchesOnceAndParksTheGift() throws Exception {
        start(10, 0);
        LuckyFragment lucky = fragment(activity, LuckyFragment.class);
        select(activity, 2);
        // The animation runs while loading. Once the answer arrives it is parked at frame 15 and
        // the button is enabled.
        assertTrue(lucky.animationView.isAnimating());
        assertEquals(activity.getString(R.string.loading), lucky.giftButton.getText().toString());
        waitFor(() -> lucky.giftButton.getText().toString().equals(activity.getString(R.string.open_gift)));
        waitFor(() -> lucky.animationView.getComposition() != null);
        assertEquals(15, lucky.animationView.getFrame());
        assertTrue(lucky.giftButton.isEnabled());
        select(activity, 0);
        select(activity, 2);
        // Returning to the tab leaves the button on open_gift instead of going back to loading.
        assertEquals(activity.getString(R.string.open_gift), lucky.giftButton.getText().toString());
    }

    @Test
    public void emptyBodyAndFailedCallShowErrorsAndKeepPlaceholders() throws Exception {
        start(10, 0);
        TwoDFragment twoD = fragment(activity, TwoDFragment.class);
        waitFor(() -> text(twoD.twoDMorningValue).equals("03"), Duration.ofMillis(500));
        Calendar unknown = Calendar.getInstance();
        unknown.add(Calendar.DATE, -30);
        // A date 30 days back has no entry, which ends in a bad request toast while the date
        // shimmer stays visible.
        twoD.fetchByDate(unknown);
        waitFor(() -> "bad request".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(twoD.shimmerDate1.isShimmerVisible());

        // Nothing listens on port 1, so the 3D call fails. The static base URL is set again by the
        // next test's TestSupport.results.
        Utils.baseUrl = "http://127.0.0.1:1/";
        ThreeDFragment threeD = fragment(activity, ThreeDFragment.class);
        select(activity, 1);
        waitFor(() -> "unknown error occurred while syncing data.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, threeD.adapter.getItemCount());
        // On failure the 10 placeholders stay, their number reading the string null, and loading
        // stays true.
        assertEquals("null", threeD.items.get(0).number);
        assertTrue(threeD.adapter.loading);
    }

    @Test
    public void calendarItemIsHiddenOnThreeDAndLuckyTabs() throws Exception {
        start(10, 0);
        MaterialToolbar toolbar = activity.findViewById(R.id.toolbar);
        select(activity, 1);
        settle();
        // settle lets the menu be invalidated and rebuilt before visibility is read.
        assertFalse(toolbar.getMenu().findItem(R.id.main_menu_calendar).isVisible());
        select(activity, 2);
        settle();
        assertFalse(toolbar.getMenu().findItem(R.id.main_menu_calendar).isVisible());
        select(activity, 0);
        settle();
        assertTrue(toolbar.getMenu().findItem(R.id.main_menu_calendar).isVisible());
    }
}
