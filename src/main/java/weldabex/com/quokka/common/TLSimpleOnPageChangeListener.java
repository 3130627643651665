/*
 * Slides an indicator image under a fixed number of ViewPager tabs, like TLOnPageChangeListener
 * but driven by a page count instead of a view list. The constructors set the span to divide, the
 * indicator width and pageCount. onPageScrolled turns position plus offset into a left margin, or
 * centers the indicator for a single page.
 */
package weldabex.com.quokka.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLWindowUtil;

/**
 * 通用的ViewPager的滑动监听回调
 * 只处理滑动跟随效果
 */
public class TLSimpleOnPageChangeListener implements ViewPager.OnPageChangeListener {
    //滑动跟随的标志
    private ImageView indicator;
    //上下文
    private Context context;
    //屏幕宽度
    private int screenWidth;
    //ViewPager的item个数
    public int pageCount;
    //标志的宽度
    private int itemWidth;

    public TLSimpleOnPageChangeListener(Context context, ImageView indicator, int pageCount) {
        this(context, indicator, pageCount, false);
    }

    public TLSimpleOnPageChangeListener(Context context, ImageView indicator, int pageCount, boolean isSpread) {
        this.indicator = indicator;
        this.context = context;
        this.pageCount = pageCount;
        screenWidth = TLWindowUtil.getScreenWidth(context);
        itemWidth = PixelsUtils.dpToPx(context, 80.0F);
        if (isSpread) {
            // Spread mode sizes the indicator to one slot, so the centering term in onPageScrolled
            // is zero; pageCount must be positive here.
            itemWidth = screenWidth / pageCount;
            ViewGroup.LayoutParams params = indicator.getLayoutParams();
            params.width = itemWidth;
            indicator.setLayoutParams(params);
        }

    }

    public TLSimpleOnPageChangeListener(Context context, ImageView indicator, int itemWidth, int pageCount) {
        this.indicator = indicator;
        this.context = context;
        // The int named itemWidth becomes the span divided by pageCount, while the indicator width
        // stays at 80 dp.
        this.screenWidth = itemWidth;
        this.pageCount = pageCount;
        this.itemWidth = PixelsUtils.dpToPx(context, 80.0F);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        //标志的滑动的移动的距离 = (屏幕宽度/item的个数) * (当前条目位置 + 偏移度)
        int dis = (int) (screenWidth / pageCount * (arg0 + arg1));
        // pageCount must stay positive because it divides the span above; the cast requires the
        // indicator's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicator.getLayoutParams();
        if (pageCount == 1) {
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else {
            // With 1080 px, 4 pages and a 200 px indicator: (270 - 200) / 2 = 35 is added to dis.
            params.leftMargin = dis + (screenWidth / pageCount - itemWidth) / 2;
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
