/*
 * Pages through a fixed list of ready-made views: each page object is the view itself, so
 * isViewFromObject compares by identity, instantiateItem adds the view to the container and
 * destroyItem removes the view at the same position.
 */
package weldabex.com.quokka.module.toplist.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class TopPagerAdapter<T extends View> extends PagerAdapter {

    private ArrayList<T> views;

    public TopPagerAdapter(ArrayList<T> v) {
        views = v;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view is inserted at child index 0, and the returned view is the key that
        // isViewFromObject later matches.
        container.addView(views.get(position), 0);
        return views.get(position);
    }

}
