/*
 * Pages a fixed list of prebuilt views through a ViewPager, where each page object is the view
 * itself, added to the container when instantiated and removed when destroyed.
 */
package weldabex.com.quokka.module.toplist.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class DestoryTopPagerAdapter<T extends View> extends PagerAdapter {
	private ArrayList<T> pageViews;

	public DestoryTopPagerAdapter(ArrayList<T> viewList) {
		// The caller's list is stored, not copied, so later changes to it change the pages.
		this.pageViews = viewList;
	}

	@Override
	public int getCount() {
		return this.pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);

	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(this.pageViews.get(position));

		return this.pageViews.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager recreate every page after notifyDataSetChanged.
		return POSITION_NONE;
	}
}
