/*
 * Serves the caller's list of fragments to a ViewPager by position, with the page count taken from
 * the list's size.
 */
package weldabex.com.quokka.module.stream;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class TLVideoPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments;

    public TLVideoPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
