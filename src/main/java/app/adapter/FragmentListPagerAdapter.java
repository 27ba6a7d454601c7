package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.j_2;

import java.util.List;

/**
 * Pager adapter that serves a fixed, caller-owned list of fragments by index. a(i) returns the
 * page fragment and getCount is the list size.
 */
public class FragmentListPagerAdapter extends j_2 {
    private List<Fragment> fragments;
    public FragmentListPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment a(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        // A null list passed to the constructor makes this throw, because no null check is done
        // here.
        return fragments.size();
    }
}
