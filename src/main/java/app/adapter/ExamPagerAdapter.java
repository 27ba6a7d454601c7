/*
 * Pages a set of fragments in a ViewPager and titles each page from the matching exam's short
 * title. setData replaces both lists together and refreshes. Fragments and exams are matched by
 * index, so examList must be at least as long as fragments.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.prisavan.bean.ExamByCategory.ExamListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * PagerAdapter
 */

public class ExamPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();
    private List<ExamListBean> examList = new ArrayList<>();

    public ExamPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Both lists are cleared and refilled, so the pager always sees a matching pair.
     */
    public void setData(List<Fragment> fragments, List<ExamListBean> examList) {
        this.examList.clear();
        this.fragments.clear();
        this.fragments.addAll(fragments);
        this.examList.addAll(examList);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return examList.get(position).getShorttitle();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop every current page on notifyDataSetChanged and ask
        // for them again, so new data from setData takes effect.
        return POSITION_NONE;
    }
}
