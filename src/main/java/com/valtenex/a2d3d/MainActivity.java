package com.valtenex.a2d3d;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import e.b.k.h_2;
import e.b.k.k;
import e.b.k.s;
import e.b.k.v;

import app.update.UpdateChecker;
import app.lottery.core.update.UpdateTask;

import app.chat.adapter.TitledPagerAdapter;
import app.views.MainLayoutViews;

import java.util.ArrayList;

/**
 * Main activity from which other activities and fragments were connected
 */
public class MainActivity extends h_2 {


    /**
     * Set from outside; a null listener means selecting that tab does nothing.
     */
    public FirstTabListener firstTabListener;
    public SecondTabListener secondTabListener;
    public LuckyTabListener luckyTabListener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bind the views of the main layout
        View root = LayoutInflater.from(this).inflate(R.layout.activity_main, null, false);
        AppBarLayout appBar = (AppBarLayout) root.findViewById(R.id.appbar);
        FloatingActionButton floatingButton = (FloatingActionButton) root.findViewById(R.id.floating_action_button);
        ViewPager viewPager = (ViewPager) root.findViewById(R.id.ph_home_pager);
        TabLayout tabLayout = (TabLayout) root.findViewById(R.id.ph_home_tab);
        MaterialToolbar toolbar = (MaterialToolbar) root.findViewById(R.id.toolbar);
        // Only the first missing view, in this order, is reported.
        String missingId = null;
        if (appBar == null) {
            missingId = "appbar";
        } else if (floatingButton == null) {
            missingId = "floatingActionButton";
        } else if (viewPager == null) {
            missingId = "phHomePager";
        } else if (tabLayout == null) {
            missingId = "phHomeTab";
        } else if (toolbar == null) {
            missingId = "toolbar";
        }
        if (missingId != null) {
            // Fails immediately with the missing id rather than later on a null view.
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        MainLayoutViews views = new MainLayoutViews((CoordinatorLayout) root, appBar, floatingButton, viewPager,
                tabLayout, toolbar);

        setContentView((views.coordinatorLayout));
        // A new update check starts on every creation, including recreation after rotation.
        final UpdateChecker updateChecker = new UpdateChecker(this, "https://updates.example/config/update.json");
        new UpdateTask(updateChecker).execute();

        // Use the toolbar as the action bar
        k delegate = (k) g();
        // The toolbar replaces the action bar only when the host is an Activity.
        if (delegate.d instanceof Activity) {
            delegate.j();
            e.b.k.a actionBar = delegate.i;
            // A window-decor action bar cannot be replaced by a toolbar, so this combination is
            // rejected.
            if (actionBar instanceof v) {
                throw new IllegalStateException("This Activity already has an action bar supplied by the window decor. Do not request Window.FEATURE_SUPPORT_ACTION_BAR and set windowActionBar to false in your theme to use a Toolbar instead.");
            }
            delegate.j_2 = null;
            if (actionBar != null) {
                actionBar.f();
            }
            Window window;
            Window.Callback callback;
            if (views.toolbar != null) {
                Object host = delegate.d;
                s toolbarActionBar = new s(views.toolbar,
                        host instanceof Activity ? ((Activity) host).getTitle() : delegate.k, delegate.g);
                delegate.i = toolbarActionBar;
                window = delegate.f_4;
                callback = toolbarActionBar.c;
            } else {
                delegate.i = null;
                window = delegate.f_4;
                callback = delegate.g;
            }
            // Window events must reach the new toolbar action bar's callback, otherwise the menu
            // items are not delivered to it.
            window.setCallback(callback);
            delegate.b();
        }

        // Title order matches positions 0, 1 and 2 handled in TabPageChangeListener.
        String[] titles = new String[3];
        titles[0] = "2D";
        titles[1] = "3D";
        titles[2] = "Lucky";
        TitledPagerAdapter adapter = new TitledPagerAdapter(g.a.e_4, titles);

        views.viewPager.setAdapter(adapter);
        views.tabLayout.setupWithViewPager(views.viewPager);
        // There are three pages, so a limit of 3 keeps every page alive after its first load.
        views.viewPager.setOffscreenPageLimit(3);



        TabPageChangeListener pageChangeListener = new TabPageChangeListener();
        // The listener list is created lazily before adding to it.
        if (views.viewPager.S == null) {
            views.viewPager.S = new ArrayList<>();
        }
        views.viewPager.S.add(pageChangeListener);

        AppBarLayout.d offsetListener = (appBarLayout, i) -> {
            // Fully collapsed when the offset equals the scroll range, for example -168 against a
            // range of 168. Partial offsets leave the button's visibility unchanged.
            if (Math.abs(i) == appBarLayout.getTotalScrollRange()) {
                views.floatingButton.setVisibility(View.GONE);
                //  Collapsed
            } else if (i == 0) {
                //  Expanded
                views.floatingButton.setVisibility(View.VISIBLE);
            }
        };
        if (views.appBar.i == null) {
            views.appBar.i = new ArrayList<>();
        }
        // Avoids registering the same listener twice.
        if (!views.appBar.i.contains(offsetListener)) {
            views.appBar.i.add(offsetListener);
        }

        views.floatingButton.setOnClickListener(v -> startActivity(new Intent(MainActivity.this, ChatActivity.class)));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.main_menu_share) {
            /*Share app on google play*/
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            String shareBody = "https://play.google.com/store/apps/details?id=" + getPackageName();

            shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

            startActivity(Intent.createChooser(shareIntent, "Share app"));

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 213 closes this activity whatever the result code is.
        if (requestCode == 213)
            finish();

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
    // Callbacks notified when their tab is selected
    public interface LuckyTabListener {
        void onSelected();
    }

    public interface SecondTabListener {
        void onSelected();
    }


    public interface FirstTabListener {
        void onSelected();
    }

    //class to find out which tab is selected at the moment
    public class TabPageChangeListener implements ViewPager.j {

        @Override
        public void a(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void b(int position) {
            // Each position notifies only its own listener; other positions notify nobody.
            if (firstTabListener != null && position == 0) {
                firstTabListener.onSelected();
            } else if (secondTabListener != null && position == 1) {
                secondTabListener.onSelected();
            } else if (luckyTabListener != null && position == 2) {
                luckyTabListener.onSelected();
            }
        }

        @Override
        public void a(int state) {

        }
    }

}
