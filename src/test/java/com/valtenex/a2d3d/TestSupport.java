/*
 * Helpers used by every Robolectric test here. waitFor and settle mix main-looper idling with real
 * sleeps, so answers produced on other threads, such as the HTTP servers', get real time to arrive
 * before the looper runs their callbacks. setLocalHour works by replacing the JVM default time
 * zone, and callers must restore it. results also sets the static Utils.baseUrl, so it must run
 * before an activity is built.
 */
package com.valtenex.a2d3d;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Path;
import java.time.Duration;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import app.util.Utils;
import standin.ResultsServer;

/** Shared by the tests: the results server stand-in on a free port, waiting, and the local time. */
public final class TestSupport {

    public static <T> T fragment(MainActivity activity, Class<T> type) {
        // Returns the first fragment of the type. get throws NoSuchElementException when the pager
        // has not added one yet.
        return activity.getSupportFragmentManager().getFragments().stream()
                .filter(type::isInstance).map(type::cast).findFirst().get();
    }

    /**
     * Passing false switches the page without smooth scrolling, so the change takes effect at
     * once.
     */
    public static void select(MainActivity activity, int tab) {
        ((ViewPager) activity.findViewById(R.id.ph_home_pager)).setCurrentItem(tab, false);
    }

    /** Runs the main looper, and the clock by step, until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition, Duration step) throws InterruptedException {
        // Up to 500 rounds with 20 ms of real sleep each, about 10 s of wall time. The looper
        // clock moves 500 × step in that span, for example 500 s for a one-second step.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            // The condition is checked only after idling, so even an always-true condition moves
            // the clock one step. Several tests rely on this to advance time.
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("condition not reached");
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // With a zero step only tasks already due run, and the looper clock never moves.
        waitFor(condition, Duration.ZERO);
    }

    /** Lets work that would arrive in time show itself: 1 s of looping. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            // idle runs only tasks due now, and the sleeps give other threads real time to post
            // more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Makes the local time of day the given hour, whatever the machine's clock says. */
    public static void setLocalHour(int hour) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        int minutes = utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE);
        // The offset puts local time five minutes past the hour, kept within −720 to 719 minutes.
        // For example, hour 10 at 14:30 UTC gives minutes 870; 600 + 5 − 870 + 720 = 455, and 455
        // − 720 = −265. That is −4:25, so local time is 10:05.
        int offset = Math.floorMod(hour * 60 + 5 - minutes + 12 * 60, 24 * 60) - 12 * 60;
        TimeZone.setDefault(new SimpleTimeZone(offset * 60_000, "test"));
    }

    /** The results server stand-in with the given data, where the app looks for it. */
    public static ResultsServer results(String json) throws Exception {
        // Gson's JsonParser parses leniently, which allows the single quotes and unquoted keys the
        // tests write.
        JsonObject data = new JsonParser().parse(json).getAsJsonObject();
        ResultsServer server = new ResultsServer(0, data, Path.of("stubs/sample"));
        Utils.baseUrl = server.baseUrl();
        return server;
    }
}
