/*
 * Pager adapter over a caller-supplied list of RecyclerViews, one page per view. instantiateItem
 * adds the page's view to the container at index 0 and returns that same view as the page key, so
 * isViewFromObject can match by identity. destroyItem removes the view at the same position.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPageAdapter extends PagerAdapter {
   private List<RecyclerView> views;

   public ViewPageAdapter(List<RecyclerView> views) {
      this.views = views;
   }

   @Override
   public int getCount() {
      return this.views.size();
   }

   @Override
   public boolean isViewFromObject(View view, Object object) {
      return view == object;
   }

   @Override
   public int getItemPosition(Object object) {
      // The inherited result is POSITION_UNCHANGED, so notifyDataSetChanged keeps existing pages
      // in place.
      return super.getItemPosition(object);
   }

   @Override
   public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView(this.views.get(position));
   }

   @Override
   public Object instantiateItem(ViewGroup container, int position) {
      container.addView(this.views.get(position), 0);
      return this.views.get(position);
   }
}
