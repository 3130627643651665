/*
 * Supplies one fragment per FunnyColumn to a pager. Column type -1 gets the nearby fragment, and
 * any other type gets a joke list built from the column's type and topic id. Fragments are cached
 * by position, so getItem creates each one only once. refreshPages clears the manager's fragments
 * and rebuilds the cache. Because getItemPosition returns POSITION_NONE, the pager then drops
 * every page and requests them again.
 */
package weldabex.com.quokka.module.joke;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;

import com.weldabex.common.util.TLListUtils;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.module.joke.bean.FunnyColumn;
import weldabex.com.quokka.module.nearby.TLNearbyFragment;

public class JokePagerAdapter extends FragmentPagerAdapter {

    private List<String> titles;
    private List<FunnyColumn> columns;
    /**
     * Keyed by page position and sized from the column count at construction.
     */
    private SparseArray<Fragment> fragmentCache;
    private FragmentManager fragmentManager;

    public JokePagerAdapter(FragmentManager fm, ArrayList<FunnyColumn> columns) {
        super(fm);
        fragmentManager = fm;
        this.titles = new ArrayList<>();
        // Kept by reference, so columns added to the caller's list show up on the next
        // refreshPages or getCount.
        this.columns = columns;
        fragmentCache = new SparseArray<>(TLListUtils.size(this.columns));
    }

    @Override
    public Fragment getItem(int position) {
        // A cached fragment is returned as-is; only a missing entry triggers createFragment.
        Fragment fragment = fragmentCache.get(position);
        if (fragment == null) {
            fragment = createFragment(position);
            fragmentCache.put(position, fragment);
        }

        return fragment;
    }

    private Fragment createFragment(int position) {
        FunnyColumn column = TLListUtils.getItem(columns, position);
        Fragment fragment;
        if (column.getType() == -1) {//获取附近的
            fragment = new TLNearbyFragment();
        }else{
            fragment = JokeListFragment.newInstance3(column.getType(), column.getTopicId());
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return TLListUtils.size(columns);
    }

    /**
     * Removes every fragment the manager holds, not only this adapter's pages. Pending
     * transactions are run immediately so the removal finishes before the new fragments are
     * created and the pager reloads.
     */
    public void refreshPages(){
        List<Fragment> fragments = fragmentManager.getFragments();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            ft.remove(fragment);
        }
        ft.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();

        titles.clear();
        fragmentCache.clear();
        for (int i = 0; i < TLListUtils.size(columns); i++) {
            Fragment fragment = createFragment(i);
            fragmentCache.put(i, fragment);
        }

        notifyDataSetChanged();
    }

    private static String makeFragmentTag(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
