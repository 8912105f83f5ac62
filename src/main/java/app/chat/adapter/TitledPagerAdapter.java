/*
 * Supplies the tabs of a view pager. Position 0 builds a TwoDFragment, position 1 a
 * ThreeDFragment, and every later position a LuckyFragment. The page count and tab labels both
 * come from the titles array.
 */
package app.chat.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.ui.LuckyFragment;
import app.ui.ThreeDFragment;
import app.ui.TwoDFragment;

public class TitledPagerAdapter extends FragmentPagerAdapter {
    public String[] titles;

    public TitledPagerAdapter(FragmentManager fm, String[] titles) {
        // Only the visible fragment is moved to resumed; the other pages stay at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new TwoDFragment();
            case 1:
                return new ThreeDFragment();
            default:
                return new LuckyFragment();
        }
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
