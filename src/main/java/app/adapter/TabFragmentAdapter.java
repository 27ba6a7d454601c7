/*
 * Supplies a set of fragments and optional titles to a ViewPager through FragmentPagerAdapter.
 * getItemPosition reports every page as gone, so each notifyDataSetChanged makes the pager
 * instantiate its pages again. instantiateItem can then swap a page's cached fragment for the one
 * getItem returns when that position is flagged in pendingAttach.
 */
package app.adapter;

import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabFragmentAdapter<T extends Fragment> extends FragmentPagerAdapter {

    private List<T> fragments = new ArrayList<>();
    private List<String> pageTitles;
    /**
     * Maps a position to whether its fragment must be replaced on the next instantiateItem. A
     * missing key counts the same as false.
     */
    private HashMap<Integer, Boolean> pendingAttach = new HashMap<>();
    private FragmentManager fragmentManager;


    public TabFragmentAdapter(FragmentManager fm, List<T> fragments, List<String> pageTitles) {
        super(fm);
        fragmentManager = fm;
        pendingAttach.clear();
        this.fragments.clear();
        // The fragment list is copied, but a non-null title list is kept by reference, so edits
        // the caller makes to it change the titles shown.
        if(pageTitles==null){
            this.pageTitles= new ArrayList<>();
        }else{
            this.pageTitles=pageTitles;
        }
        if (fragments != null) {
            this.fragments.addAll(fragments);
        }
        if (pageTitles != null) {
            this.pageTitles = pageTitles;
        }

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // A position flagged true has its cached fragment removed and a fresh one from getItem() added
        // under the same tag, then the flag is cleared so this runs once.
        Boolean pendingAttach = this.pendingAttach.get(position);
        if (pendingAttach != null && pendingAttach) {
            String tag = fragment.getTag();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);
            fragment = this.getItem(position);
            int containerId = container.getId();
            // transaction.add and transaction.attach run as arguments before VdsAgent receives
            // their results, so these wrapper calls are what perform the add and the attach.
            // Reusing the old tag lets FragmentPagerAdapter's tag lookup find the new fragment
            // later.
            VdsAgent.onFragmentTransactionAdd(transaction, containerId, fragment, tag, transaction.add(containerId, fragment, tag));
            VdsAgent.onFragmentAttach(transaction, fragment, transaction.attach(fragment));
            // commit() is asynchronous, so the swapped fragment is added when the FragmentManager
            // next runs its pending transactions, not before this method returns.
            transaction.commit();
            this.pendingAttach.put(position, false);
        }
        return fragment;
    }

    @Override
    public Fragment getItem(int position) {
        // A position past the last fragment returns null.
        return (fragments.size() <= position) ? null : fragments.get(position);
    }

    @Override
    public int getCount() {
        System.out.println("-----" + fragments.size());
        return fragments.size();
    }
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        try{
            super.restoreState(state, loader);
        }catch (Exception e){
        }

    }

    @Override
    public CharSequence getPageTitle(int position) {
        if(pageTitles!=null){
            if(!pageTitles.isEmpty()){
                // A non-empty title list needs an entry for every page position, since get throws
                // IndexOutOfBoundsException otherwise. An empty list falls back to the default
                // title.
                return pageTitles.get(position);
            }else{
                return super.getPageTitle(position);
            }
        }else{
            return super.getPageTitle(position);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and re-instantiate each page on
        // notifyDataSetChanged, and FragmentPagerAdapter then finds the existing fragment by its
        // tag.
        return POSITION_NONE;
    }


}
