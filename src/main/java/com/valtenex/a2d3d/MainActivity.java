/*
 * Hosts the home screen: a three-page ViewPager with tabs titled 2D, 3D and Lucky, a toolbar used
 * as the action bar, and a floating button that opens ChatActivity. onCreate inflates the layout,
 * checks that each required view exists before wrapping them in MainLayoutViews, starts an update
 * check, and wires the tab and app-bar listeners. TabPageChangeListener passes page selections to
 * whichever of the three tab listener fields is set. The floating button hides when the app bar is
 * fully collapsed and shows again when it is fully expanded.
 */
package com.valtenex.a2d3d;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.update.UpdateChecker;
import app.lottery.core.update.UpdateTask;

import app.chat.adapter.TitledPagerAdapter;
import app.views.MainLayoutViews;

/**
 * Main activity from which other activities and fragments were connected
 */
public class MainActivity extends AppCompatActivity {


    /**
     * Assigned from outside this class; each stays null until set, and a null listener is skipped
     * when its page is selected.
     */
    public FirstTabListener firstTabListener;
    public SecondTabListener secondTabListener;
    public LuckyTabListener luckyTabListener;

    /** Address of the update config; points at this machine. */
    public static String updateUrl = "http://127.0.0.1:8095/update.json";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bind the views of the main layout
        View root = LayoutInflater.from(this).inflate(R.layout.activity_main, null, false);
        AppBarLayout appBar = root.findViewById(R.id.appbar);
        FloatingActionButton floatingButton = root.findViewById(R.id.floating_action_button);
        ViewPager viewPager = root.findViewById(R.id.ph_home_pager);
        TabLayout tabLayout = root.findViewById(R.id.ph_home_tab);
        MaterialToolbar toolbar = root.findViewById(R.id.toolbar);
        // Views are checked in a fixed order, and the first missing one stops onCreate with a
        // NullPointerException that names it.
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
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The cast requires the root of activity_main to be a CoordinatorLayout.
        MainLayoutViews views = new MainLayoutViews((CoordinatorLayout) root, appBar, floatingButton, viewPager,
                tabLayout, toolbar);

        setContentView(views.coordinatorLayout);
        // The update check starts each time onCreate runs, including when the activity is
        // recreated.
        final UpdateChecker updateChecker = new UpdateChecker(this, updateUrl);
        new UpdateTask(updateChecker).execute();

        // Use the toolbar as the action bar
        setSupportActionBar(views.toolbar);

        String[] titles = new String[3];
        titles[0] = "2D";
        titles[1] = "3D";
        titles[2] = "Lucky";
        TitledPagerAdapter adapter = new TitledPagerAdapter(getSupportFragmentManager(), titles);

        views.viewPager.setAdapter(adapter);
        views.tabLayout.setupWithViewPager(views.viewPager);
        // With three pages, a limit of 3 keeps all of them in memory at once.
        views.viewPager.setOffscreenPageLimit(3);



        TabPageChangeListener pageChangeListener = new TabPageChangeListener();
        views.viewPager.addOnPageChangeListener(pageChangeListener);

        AppBarLayout.OnOffsetChangedListener offsetListener = (appBarLayout, verticalOffset) -> {
            // The bar is fully collapsed when the offset's magnitude equals the total scroll
            // range; between the two extremes the button's visibility is left as it was.
            if (Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange()) {
                views.floatingButton.setVisibility(View.GONE);
                //  Collapsed
            } else if (verticalOffset == 0) {
                //  Expanded
                views.floatingButton.setVisibility(View.VISIBLE);
            }
        };
        views.appBar.addOnOffsetChangedListener(offsetListener);

        views.floatingButton.setOnClickListener(v -> startActivity(new Intent(MainActivity.this, ChatActivity.class)));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Shares a store link built from this app's package name through the system chooser.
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
        // Request code 213 closes this activity whatever the result code.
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
    public class TabPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Positions 0, 1 and 2 map to the first, second and lucky listeners; any other
            // position, or a listener that is unset, does nothing.
            if (firstTabListener != null && position == 0) {
                firstTabListener.onSelected();
            } else if (secondTabListener != null && position == 1) {
                secondTabListener.onSelected();
            } else if (luckyTabListener != null && position == 2) {
                luckyTabListener.onSelected();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

}
