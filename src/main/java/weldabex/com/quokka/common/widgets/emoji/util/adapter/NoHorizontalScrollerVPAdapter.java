/*
 * Serves a fixed list of fragments to a ViewPager through FragmentPagerAdapter. It returns the
 * fragment at each position and uses the list size as the page count. destroyItem defers entirely
 * to the superclass.
 */
package weldabex.com.quokka.common.widgets.emoji.util.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class NoHorizontalScrollerVPAdapter extends FragmentPagerAdapter {

    /**
     * Holds the list passed to the constructor as given, so the page count follows its size.
     */
    private List<Fragment> fragments = null;

    public NoHorizontalScrollerVPAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int postion) {
        return fragments.get(postion);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void destroyItem(ViewGroup votaionArea, int position, Object object) {
        super.destroyItem(votaionArea, position, object);
    }

}
