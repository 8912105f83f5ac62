/*
 * Robolectric tests for MainActivity on its own, with no servers. They cover the toolbar menu, the
 * three tabs over a ViewPager with a TwoDFragment first, the floating button that follows the app
 * bar and opens ChatActivity, and the share item. Each test builds a fresh activity with setup, so
 * create, start and resume have already run before the checks.
 */
package com.valtenex.a2d3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import app.ui.TwoDFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsToolbarMenuTabsAndFirstPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MaterialToolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getMenu().findItem(R.id.main_menu_share));
        assertNotNull(toolbar.getMenu().findItem(R.id.main_menu_calendar));
        TabLayout tabs = activity.findViewById(R.id.ph_home_tab);
        assertEquals(3, tabs.getTabCount());
        assertEquals("2D", tabs.getTabAt(0).getText());
        assertEquals("3D", tabs.getTabAt(1).getText());
        assertEquals("Lucky", tabs.getTabAt(2).getText());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.floating_action_button).getVisibility());
        ViewPager pager = activity.findViewById(R.id.ph_home_pager);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof TwoDFragment);
    }

    @Test
    public void collapsingAppBarHidesFloatingButtonAndExpandingShowsIt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppBarLayout appBar = activity.findViewById(R.id.appbar);
        View button = activity.findViewById(R.id.floating_action_button);
        // The collapse runs without animation, and idling the main looper runs whatever it queued
        // before the button's visibility is read.
        appBar.setExpanded(false, false);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(View.GONE, button.getVisibility());
        appBar.setExpanded(true, false);
        shadowOf(activity.getMainLooper()).idle();
        // Expanding again brings the button back, so the visibility follows the app bar in both
        // directions.
        assertEquals(View.VISIBLE, button.getVisibility());
    }

    @Test
    public void shareOpensChooserWithStoreLink() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.main_menu_share));
        // The started activity is the chooser, which wraps the share intent in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.valtenex.a2d3d",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void floatingButtonOpensChatAndInstallResultFinishes() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.floating_action_button).performClick();
        assertEquals(ChatActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Request code 213 finishes the activity even with result code 0, a cancelled result.
        // UpdateTest starts the install with the same code.
        activity.onActivityResult(213, 0, null);
        assertTrue(activity.isFinishing());
    }
}
