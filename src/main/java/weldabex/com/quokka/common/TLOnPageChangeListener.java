/*
 * Moves an indicator image under a row of pay type views while a ViewPager scrolls. The
 * constructors fix three values: the span to divide (screen width, or a passed-in int), the
 * indicator width (80 dp, or one equal slot in spread mode), and the list whose size gives the
 * slot count. onPageScrolled turns the page position plus offset into the indicator's left margin,
 * or centers it when there is only one view; the other two callbacks do nothing.
 */
package weldabex.com.quokka.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLWindowUtil;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.common.widgets.TLPayTypeView;

/**
 * ViewPager的滑动监听回调
 */
public class TLOnPageChangeListener implements ViewPager.OnPageChangeListener {
    //滑动跟随的标志
    private ImageView indicator;
    //上下文
    private Context context;
    //屏幕宽度
    private int screenWidth;
    private List<TLPayTypeView> payTypeViews;
    //标志的宽度
    private int itemWidth;

    public TLOnPageChangeListener(Context context, ImageView indicator, List<TLPayTypeView> payTypeViews) {
        this(context, indicator, payTypeViews, false);
    }

    public TLOnPageChangeListener(Context context, ImageView indicator, List<TLPayTypeView> payTypeViews,boolean isSpread) {
        this.indicator = indicator;
        this.context = context;
        // A null list becomes an empty one, so the size checks in onPageScrolled never dereference
        // null.
        this.payTypeViews = new ArrayList<>();
        if (payTypeViews != null) {
            this.payTypeViews = payTypeViews;
        }
        screenWidth = TLWindowUtil.getScreenWidth(context);
        itemWidth = PixelsUtils.dpToPx(context, 80.0F);
        if (isSpread){
            // Spread mode needs a non-empty list, since the width is split by its size; with a
            // slot-wide indicator the centering term in onPageScrolled becomes zero.
            itemWidth=screenWidth/this.payTypeViews.size();
            ViewGroup.LayoutParams params=indicator.getLayoutParams();
            params.width=itemWidth;
            indicator.setLayoutParams(params);
        }
    }

    public TLOnPageChangeListener(Context context, ImageView indicator, int itemCount,
                                  List<TLPayTypeView> payTypeViews) {
        this.indicator = indicator;
        this.context = context;
        // Here the int argument replaces the screen width as the span divided among the views,
        // while the indicator width stays at 80 dp.
        this.screenWidth = itemCount;
        this.payTypeViews = new ArrayList<>();
        if (payTypeViews != null) {
            this.payTypeViews = payTypeViews;
        }
        itemWidth = PixelsUtils.dpToPx(context, 80.0F);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        int from = payTypeViews.size();
        // With no views it returns before dividing by the size; otherwise, for a 1080 px span and
        // 4 views the slot is 270, and position 2 at offset 0.25 gives dis = 270 * 2.25 = 607
        // after truncation.
        if (from == 0) return;
        //标志的滑动的移动的距离 = (屏幕宽度/item的个数) * (当前条目位置 + 偏移度)
        int dis = (int) (screenWidth / from * (arg0 + arg1));

        // The cast requires the indicator's parent to be a RelativeLayout; a single view is
        // centered by rule, and leftMargin is left untouched.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicator.getLayoutParams();
        if (from == 1) {
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else{
            // Adds half the slot's spare width: with a 240 px indicator, (360
            // - 240) / 2 = 60, so leftMargin is 600.
            params.leftMargin = dis + (screenWidth / from - itemWidth) / 2;
        }

        indicator.setLayoutParams(params);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageSelected(int arg0) {

    }
}
