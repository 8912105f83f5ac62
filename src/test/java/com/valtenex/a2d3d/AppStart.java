/*
 * A manual run that prints what each screen shows instead of asserting anything. Each tab is
 * selected and the looper clock is run for three seconds, then settled, then run three more
 * seconds, so the servers' answers and their callbacks land before the screen is read. The
 * toolbar, tab label, page texts and latest toast are collected into one block per tab by the
 * recursive texts walk. The update dialog is read last, and both servers are stopped at the end.
 */
package com.valtenex.a2d3d;

import static com.valtenex.a2d3d.TestSupport.select;
import static com.valtenex.a2d3d.TestSupport.settle;
import static com.valtenex.a2d3d.TestSupport.waitFor;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Path;
import java.time.Duration;

import standin.ChatServer;
import standin.ResultsServer;

/**
 * The README's start command: the stand-in servers on the app's own settings (results on 8095,
 * chat on 8096, data from -Ddata, stubs/sample/results.json by default), MainActivity started under
 * Robolectric, and what each tab shows printed, then the update dialog that the start shows. Not
 * part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Path data = Path.of(System.getProperty("data", "stubs/sample/results.json"));
        // The server gets the parsed data and the folder that holds the data file.
        ResultsServer results = new ResultsServer(8095, ResultsServer.load(data), data.toAbsolutePath().getParent());
        ChatServer chat = new ChatServer(8096);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MaterialToolbar toolbar = activity.findViewById(R.id.toolbar);
        TabLayout tabs = activity.findViewById(R.id.ph_home_tab);
        for (int tab = 0; tab < 3; tab++) {
            select(activity, tab);
            // An always-true condition returns after one step, so each of these calls only moves
            // the looper clock by three seconds.
            waitFor(() -> true, Duration.ofSeconds(3));
            settle();
            waitFor(() -> true, Duration.ofSeconds(3));
            StringBuilder screen = new StringBuilder("== " + toolbar.getTitle() + " | menu:");
            for (int i = 0; i < toolbar.getMenu().size(); i++) {
                // Only visible menu items are listed, so the calendar item appears only on the tab
                // that keeps it shown.
                if (toolbar.getMenu().getItem(i).isVisible()) screen.append(' ').append(toolbar.getMenu().getItem(i).getTitle());
            }
            screen.append(" | tab ").append(tabs.getTabAt(tab).getText()).append(" ==\n");
            // The fragment list is indexed by tab number, which relies on the pager having added
            // its pages in tab order.
            texts(activity.getSupportFragmentManager().getFragments().get(tab).getView(), screen);
            screen.append("toast: ").append(ShadowToast.getTextOfLatestToast());
            System.out.println(screen);
        }
        // Once all three tabs are printed, the latest dialog is the one shown at start, if any.
        Dialog update = ShadowDialog.getLatestDialog();
        StringBuilder dialog = new StringBuilder(update == null ? "== no update dialog ==" : "== update dialog ==\n");
        if (update != null) texts(update.getWindow().getDecorView(), dialog);
        System.out.println(dialog);
        chat.stop();
        results.stop();
    }

    /**
     * Depth-first walk: a view that is not VISIBLE cuts off its whole subtree. Each non-empty
     * TextView adds one indented line, and groups recurse over their children in order.
     */
    static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
