/*
 * Holds the main screen's coordinator layout, app bar, floating button, pager, tabs and toolbar in
 * final fields that the constructor sets once.
 */
package app.views;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

public final class MainLayoutViews {


  public final CoordinatorLayout coordinatorLayout;
  public final AppBarLayout appBar;

  public final ViewPager viewPager;
  public final TabLayout tabLayout;
  public final MaterialToolbar toolbar;

  public final FloatingActionButton floatingButton;

  /**
   * The floating button is the constructor's third parameter, ahead of the pager, so callers must
   * pass it in that position even though the fields are declared in a different order.
   */
  public MainLayoutViews(CoordinatorLayout coordinatorLayout,
                  AppBarLayout appBar,
                  FloatingActionButton floatingButton,
                  ViewPager viewPager,
                  TabLayout tabLayout,
                  MaterialToolbar toolbar
  ) {
    this.coordinatorLayout = coordinatorLayout;
    this.appBar = appBar;
    this.viewPager = viewPager;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.floatingButton = floatingButton;
  }

}
