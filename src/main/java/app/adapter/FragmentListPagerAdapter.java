package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pager adapter that serves a fixed, caller-owned list of fragments by index. getItem(i) returns the
 * page fragment and getCount is the list size.
 */
public class FragmentListPagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments;
    public FragmentListPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        // A null list passed to the constructor makes this throw, because no null check is done
        // here.
        return fragments.size();
    }
}
