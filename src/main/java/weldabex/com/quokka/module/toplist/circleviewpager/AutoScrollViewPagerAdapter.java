/*
 * Turns the views from createViews into a pager that appears to scroll forever. It reports a huge
 * page count and maps each virtual position back to a stored view by modulo. The constructor fills
 * the list once. A two-view set is doubled so the pager cycles over four distinct View objects.
 * getRealCount and getTotalCount expose the counts before and after that doubling.
 */
package weldabex.com.quokka.module.toplist.circleviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager无限自动循环滚动基类。
 */
public abstract class AutoScrollViewPagerAdapter extends PagerAdapter {
    private List<View> items;
    private Context context;
    //此值作为判断使用
    private int realCount = 1;
    //此值作为判断使用
    private int totalCount = 0;

    /**
     * createViews runs inside this constructor, before any subclass constructor body, so it must
     * not rely on subclass fields set there. A null or empty result leaves realCount at 1 and
     * totalCount at 0.
     */
    public AutoScrollViewPagerAdapter(Context context) {
        super();
        items = new ArrayList<View>();
        this.context = context;
        List<View> views = createViews();
        if (null != views && views.size() > 0){
            items.addAll(views);
            realCount = items.size();
            //当只有两个时，将adapter数据复制一份
            if (realCount == 2){
                // A second createViews call yields fresh View objects, since one View cannot sit
                // in the pager twice. Example: two views become four items, while realCount stays
                // 2 and totalCount becomes 4.
                items.addAll(createViews());
            }
            totalCount = items.size();
        }
    }


    public int getRealCount(){
        return realCount;
    }

    public int getTotalCount(){
        return totalCount;
    }

    @Override
    final public int getCount() {
        // No items gives 0 pages and one item gives 1, so a single view does not scroll. Two or
        // more items give Integer.MAX_VALUE virtual pages, resolved by the modulo in
        // instantiateItem.
        return (items == null || items.size() == 0)  ? 0 : (items.size() > 1 ? Integer.MAX_VALUE : 1);
    }

    @Override
    final public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    final public void destroyItem(ViewGroup container, int position, Object object) {
        // With three or fewer stored views, each view is reused at positions close together, so
        // views are left attached and instantiateItem re-parents them instead.
        if(items.size() <= 3){
            return;
        }
        container.removeView(items.get(position % items.size()));
    }


    @Override
    final public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    final public Object instantiateItem(ViewGroup container, int position) {
        // Example: position 1000003 with 4 items resolves to index 3.
        View view = items.get(position % items.size());
        // A View can have only one parent, so a reused view is detached from wherever it still
        // sits before being added here.
        if(view.getParent() != null){
            ((ViewGroup)view.getParent()).removeView(view);
        }
        container.addView(view, 0);
        return view;
    }


    public abstract List<View> createViews();

    @Override
    public CharSequence getPageTitle(int position) {
        return "111";
    }
}
