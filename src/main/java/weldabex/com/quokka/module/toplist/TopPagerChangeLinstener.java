/*
 * Moves an indicator image sideways as a ViewPager scrolls, so it follows the current page across
 * a row of equal-width slots, and reports each selected page to an optional callback.
 */
package weldabex.com.quokka.module.toplist;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLLogger;

import weldabex.com.quokka.common.QuokkaApp;

public class TopPagerChangeLinstener  implements ViewPager.OnPageChangeListener {

    private ImageView indicator;
    private View totalView;
    private int pageCount;
    private ChangeCallbackListener callback;
    public TopPagerChangeLinstener(ImageView indicator, View totalView, int pageCount) {
        super();
        this.indicator = indicator;
        this.totalView = totalView;
        this.pageCount = pageCount;
    }

    @Override
    public void onPageScrolled(int i, float positionOffset, int positionOffsetPixels) {
        TLLogger.debug("onPageScrolled", i+"  "+positionOffset+"  "+positionOffsetPixels);

        // The width is divided by pageCount in integer arithmetic before the float offset is
        // applied, so pageCount must not be zero. With width 1080 and 3 pages each slot is 360,
        // and page 1 at offset 0.5 gives 540.
        int translateX = (int) (totalView.getWidth() / pageCount * (i + positionOffset));

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) indicator.getLayoutParams();
        // Base margin is 10dp, converted with the application context, so the indicator sits 10dp
        // from the left on the first page; the indicator must have FrameLayout layout params.
        lp.leftMargin = PixelsUtils.dpToPx(QuokkaApp.initOnMainProcess().getApplicationContext(),10f) + translateX;

        TLLogger.debug("margin", lp.leftMargin+ "  "+ i+ "  totalView.getWidth():"+totalView.getWidth()+" translateX:"+translateX);
        indicator.setLayoutParams(lp);
    }

    @Override
    public void onPageSelected(int position) {
        // The callback is optional; without it selections are ignored.
        if(callback!= null){
            callback.onPageChanged(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void setChangeCallbackListener(ChangeCallbackListener callback) {
        this.callback = callback;
    }

    public interface ChangeCallbackListener{
        void onPageChanged(int position);
    }
}
