/*
 * Hosts a looping page carousel with a row of indicator dots and optional timed paging. The layout
 * include_viewpager is inflated into this LinearLayout, and a ViewPagerScroller installed by
 * reflection lets callers set the paging animation duration. setPages hands the items to a
 * CBPageAdapter. setIndicatorResources builds one dot per item and installs a CBPageChangeListener
 * that moves the highlight and forwards events to any user listener. Auto play is a Handler
 * runnable that advances one page and reschedules itself; touch down pauses it and touch release
 * restarts it while it is enabled.
 */
package weldabex.com.quokka.module.toplist;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.R;
import com.bigkoo.convenientbanner.ViewPagerScroller;
import com.bigkoo.convenientbanner.adapter.CBPageAdapter;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.CBPageChangeListener;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bigkoo.convenientbanner.view.CBLoopViewPager;
import com.weldabex.common.util.PixelsUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 无限循环自动切换控件,内部基于viewpage实现
 */
public class TLConvenientBanner<T> extends LinearLayout {

    /**
     * Package-private and read by the auto-play runnable.
     */
    CBLoopViewPager viewPager;
    /**
     * The same list object given to setPages; its size sets how many dots are built.
     */
    private List<T> items;
    private int[] indicatorIds;
    private CBPageAdapter pageAdapter;
    private CBPageChangeListener pageChangeListener;
    private ViewPagerScroller scroller;
    private ViewPager.OnPageChangeListener userPageChangeListener;
    private ArrayList<ImageView> indicatorViews = new ArrayList<>();
    private ViewGroup pageIndicatorContainer;
    /**
     * True only while a runnable is scheduled; the runnable checks it before advancing.
     */
    boolean autoPlaying;
    /**
     * Set by startAutoPlay and never cleared, so after a touch pause, or even after stopAutoPlay,
     * the next touch release restarts playback.
     */
    private boolean autoPlayEnabled = false;
    private boolean pageable = true;
    /**
     * Used when setPages creates the adapter, so a change made before setPages reaches the new
     * adapter.
     */
    private boolean canLoop = true;
    private Context context;

    /**
     * Zero until startAutoPlay is first called.
     */
    long autoPlayInterval;
    Runnable autoPlayRunnable;
    /**
     * new Handler() binds to the looper of the constructing thread, normally the main thread, so
     * page changes run there.
     */
    Handler handler = new Handler();

    public enum PageIndicatorAlign {
        ALIGN_PARENT_LEFT,
        ALIGN_PARENT_RIGHT,
        CENTER_HORIZONTAL
    }

    public TLConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each run moves to the current item plus one and posts itself again after
        // autoPlayInterval, forming a chain that ends when autoPlaying is false or removeCallbacks
        // drops the pending post.
        this.autoPlayRunnable = new Runnable() {
            @Override
            public void run() {
                if (viewPager != null && autoPlaying) {
                    int page = viewPager.getCurrentItem() + 1;
                    viewPager.setCurrentItem(page);
                    handler.postDelayed(autoPlayRunnable, autoPlayInterval);
                }
            }
        };
        // Reads index 0 of the library's ConvenientBanner styleable with true as the default;
        // recycle returns the TypedArray to the system and must follow the read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ConvenientBanner);
        boolean canLoop = typedArray.getBoolean(0, true);
        typedArray.recycle();
        this.canLoop = canLoop;
        initViews(context);
    }

    /**
     * Null attrs make the styled read fall back to true; the flag is then overwritten here, before
     * any setPages call uses it.
     */
    public TLConvenientBanner(Context context, boolean canloop) {
        this(context, null);
        this.canLoop = canloop;
    }

    private void initViews(Context context) {
        this.context = context;
        // attachToRoot is true, so the returned view is this banner and the lookups below search
        // the inflated children.
        View view = LayoutInflater.from(context).inflate(weldabex.com.quokka.R.layout.include_viewpager, this, true);
        viewPager = (CBLoopViewPager) view.findViewById(weldabex.com.quokka.R.id.cbLoopViewPager);
        pageIndicatorContainer = (ViewGroup) view.findViewById(weldabex.com.quokka.R.id.loPageTurningPoint);
        // Must run after viewPager is found, because the scroller is injected into that pager.
        initScroller();
    }

    /**
     * Indicator ids remembered from an earlier setIndicatorResources call are applied here, so the
     * two calls can come in either order.
     */
    public TLConvenientBanner setPages(CBViewHolderCreator holderCreator, List<T> items) {
        this.items = items;
        this.pageAdapter = new CBPageAdapter(holderCreator, this.items);
        this.viewPager.setAdapter(pageAdapter, canLoop);
        if (indicatorIds != null) {
            setIndicatorResources(indicatorIds);
        }
        return this;
    }

    /**
     * Rebuilding the dots keeps their count equal to items.size() after the list changes.
     */
    public void refresh() {
        viewPager.getAdapter().notifyDataSetChanged();
        if (indicatorIds != null) {
            setIndicatorResources(indicatorIds);
        }
    }

    public TLConvenientBanner setIndicatorVisible(boolean visible) {
        pageIndicatorContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }


    /**
     * indicatorIds needs at least two entries: index 1 is drawn on the first dot and index 0 on
     * the rest. For example, with 3 items the dots start as [1],[0],[0], and onPageSelected then
     * moves the highlight to the current real page. With null items only the old dots are cleared
     * and no listener is installed.
     */
    public TLConvenientBanner setIndicatorResources(int[] indicatorIds) {
        pageIndicatorContainer.removeAllViews();
        indicatorViews.clear();

        this.indicatorIds = indicatorIds;

        if (items == null) {
            return this;
        }
        for (int i = 0; i < items.size(); i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setPadding(PixelsUtils.dpToPx(context, 4), 0, PixelsUtils.dpToPx(context, 4), 0);
            if (indicatorViews.isEmpty()) {
                imageView.setImageResource(indicatorIds[1]);
            } else {
                imageView.setImageResource(indicatorIds[0]);
            }
            indicatorViews.add(imageView);
            pageIndicatorContainer.addView(imageView);
        }
        pageChangeListener = new CBPageChangeListener(indicatorViews, indicatorIds);
        // This replaces any user listener attached to the pager directly; that listener is chained
        // back below.
        viewPager.setOnPageChangeListener(pageChangeListener);
        pageChangeListener.onPageSelected(viewPager.getRealItem());
        if (userPageChangeListener != null) {
            pageChangeListener.setOnPageChangeListener(userPageChangeListener);
        }
        return this;
    }

    /**
     * The cast needs the indicator container's parent to be a RelativeLayout. Each rule is set to
     * TRUE or 0, so the previous alignment is cleared rather than combined.
     */
    public TLConvenientBanner setIndicatorAlign(ConvenientBanner.PageIndicatorAlign align) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pageIndicatorContainer.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, align == ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_LEFT ? RelativeLayout.TRUE : 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, align == ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT ? RelativeLayout.TRUE : 0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, align == ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL ? RelativeLayout.TRUE : 0);
        pageIndicatorContainer.setLayoutParams(layoutParams);
        return this;
    }

    public boolean isAutoPlaying() {
        return autoPlaying;
    }

    /**
     * start auto turning
     *
     * @param autoPlayDuration millisecond
     */
    public TLConvenientBanner startAutoPlay(long autoPlayDuration) {
        // Cancelling first keeps only one runnable chain alive; two chains would advance pages
        // twice per interval.
        if (autoPlaying) {
            stopAutoPlay();
        }
        this.autoPlayEnabled = true;
        this.autoPlayInterval = autoPlayDuration;
        autoPlaying = true;
        // The first page change comes one full interval after the start, not immediately.
        handler.postDelayed(autoPlayRunnable, autoPlayDuration);
        return this;
    }

    /**
     * Leaves autoPlayEnabled set, so dispatchTouchEvent can still restart playback.
     */
    public void stopAutoPlay() {
        autoPlaying = false;
        handler.removeCallbacks(autoPlayRunnable);
    }

    public TLConvenientBanner setPageTransformer(ViewPager.PageTransformer transformer) {
        viewPager.setPageTransformer(true, transformer);
        return this;
    }

    private void initScroller() {
        Field viewPagerScroller = null;
        try {
            // The pager's scroller field is replaced by name. If the lookup fails, the error is
            // only printed, the pager keeps its own scroller, and scroller stays null, which
            // setScrollDuration and getScrollDuration depend on not being.
            viewPagerScroller = ViewPager.class.getDeclaredField("x");
            viewPagerScroller.setAccessible(true);
            scroller = new ViewPagerScroller(viewPager.getContext());
            viewPagerScroller.set(viewPager, scroller);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public boolean isTouchScrollable() {
        return viewPager.isCanScroll();
    }

    public void setManualPageable(boolean canScroll) {
        viewPager.setCanScroll(canScroll);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Release resumes with the last interval; press pauses. The event is always passed on, so
        // paging by swipe still works.
        if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL
                || action == MotionEvent.ACTION_OUTSIDE) {
            if (autoPlayEnabled) {
                startAutoPlay(autoPlayInterval);
            }
        } else if (action == MotionEvent.ACTION_DOWN) {
            if (autoPlayEnabled) {
                stopAutoPlay();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns -1 when there is no pager, otherwise the item index reported by getRealItem.
     */
    public int getCurrentItem() {
        if (viewPager != null) {
            return viewPager.getRealItem();
        }
        return -1;
    }

    /**
     * The index is passed straight to the pager without mapping it to a real item.
     */
    public void setcurrentitem(int index) {
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
    }

    public ViewPager.OnPageChangeListener getOnPageChangeListener() {
        return userPageChangeListener;
    }

    public TLConvenientBanner setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        this.userPageChangeListener = onPageChangeListener;
        // Once dots exist, the user listener is chained behind pageChangeListener; before that it
        // is attached directly, and a later setIndicatorResources swaps it for the chained form.
        if (pageChangeListener != null) {
            pageChangeListener.setOnPageChangeListener(userPageChangeListener);
        } else {
            viewPager.setOnPageChangeListener(onPageChangeListener);
        }
        return this;
    }

    public boolean isLooping() {
        return viewPager.isCanLoop();
    }

    public TLConvenientBanner setOnItemClickListener(OnItemClickListener onItemClickListener) {
        if (onItemClickListener == null) {
            viewPager.setOnItemClickListener(null);
            return this;
        }
        viewPager.setOnItemClickListener(onItemClickListener);
        return this;
    }

    public void setScrollDuration(int duration) {
        scroller.setScrollDuration(duration);
    }

    public int getScrollDuration() {
        return scroller.getScrollDuration();
    }

    public CBLoopViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Updates both the field used by future setPages calls and the current pager.
     */
    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        viewPager.setCanLoop(canLoop);
    }
}
