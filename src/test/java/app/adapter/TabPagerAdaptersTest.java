/*
 * Robolectric tests that place fragment pages in a ViewPager through two tab adapters. They check
 * page counts, titles and which page labels get laid out. Each test gets a fresh AdapterHost and
 * pager from setUp, attaches an adapter and shows the pager through the host. It then reads back
 * the label text of the laid-out pages. tearDown stops the local server after every test.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.LocalServer;

/** Tab pages of fragments in a ViewPager. */
@RunWith(RobolectricTestRunner.class)
public class TabPagerAdaptersTest {

    /** A page showing its label. */
    public static class Page extends Fragment {
        /**
         * Pages must be made here, because onCreateView reads the label back from the arguments
         * bundle set on the fragment.
         */
        static Page of(String label) {
            Page page = new Page();
            Bundle args = new Bundle();
            args.putString("label", label);
            page.setArguments(args);
            return page;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView view = new TextView(inflater.getContext());
            view.setText(getArguments().getString("label"));
            return view;
        }
    }

    private AdapterHost host;
    private ViewPager pager;

    @Before
    public void setUp() {
        host = new AdapterHost();
        pager = new ViewPager(host.activity);
        // Fragment pages are attached to their container by view id, so the pager needs an id
        // before the adapter adds any page.
        pager.setId(View.generateViewId());
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    private FragmentActivity activity() {
        return (FragmentActivity) host.activity;
    }

    /**
     * Lays the pager out first so the adapter's pages get instantiated and measured, then collects
     * the texts of every view under it.
     */
    private List<String> shown() {
        AdapterHost.layout(pager);
        return AdapterHost.texts(pager);
    }

    @Test
    public void tabPagesShowTheirFragmentsAndTitlesAndRebuildOnChange() {
        List<Page> pages = new ArrayList<>(Arrays.asList(Page.of("章节练习页"), Page.of("模拟考试页")));
        TabFragmentAdapter<Page> adapter = new TabFragmentAdapter<>(activity().getSupportFragmentManager(), pages, Arrays.asList("章节练习", "模拟考试"));
        pager.setAdapter(adapter);
        host.show(pager);
        assertEquals(2, adapter.getCount());
        assertEquals("模拟考试", adapter.getPageTitle(1));
        // Index 2 is one past the two pages, and the adapter is expected to return null for it
        // rather than throw.
        assertNull(adapter.getItem(2));
        assertTrue(shown().containsAll(Arrays.asList("章节练习页", "模拟考试页")));
        pager.setCurrentItem(1);
        assertEquals(1, pager.getCurrentItem());
        // After the data change the pager keeps page 1 as current, so its label must still be
        // among the laid-out texts.
        adapter.notifyDataSetChanged();
        assertTrue(shown().contains("模拟考试页"));
    }

    @Test
    public void tabPagesFollowTheirTitles() {
        TabPagerAdapter adapter = new TabPagerAdapter(activity().getSupportFragmentManager(),
                new ArrayList<>(Arrays.asList(Page.of("全部订单页"), Page.of("待支付页"), Page.of("已完成页"))));
        pager.setAdapter(adapter);
        host.show(pager);
        // The count follows the titles list, not the fragments, so it is 0 before setTitles even
        // though three fragments were passed.
        assertEquals(0, adapter.getCount());
        adapter.setTitles(Arrays.asList("全部", "待支付"));
        adapter.notifyDataSetChanged();
        assertEquals(2, adapter.getCount());
        assertEquals("待支付", adapter.getPageTitle(1));
        // With two titles, only the first two fragments are shown, in order; the third fragment is
        // never laid out.
        assertEquals(Arrays.asList("全部订单页", "待支付页"), shown());
    }
}
