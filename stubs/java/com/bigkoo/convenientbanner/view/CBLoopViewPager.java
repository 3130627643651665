// Stand-in for bigkoo ConvenientBanner (no registry serves it), with the members the app calls.
// setAdapter(adapter, canLoop) sets the pages (starting mid-way when looping), isCanScroll() tells
// whether the user may swipe, isCanLoop() whether it loops.
package com.bigkoo.convenientbanner.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.bigkoo.convenientbanner.adapter.CBPageAdapter;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

public class CBLoopViewPager extends ViewPager {

    private CBPageAdapter pageAdapter;
    private boolean canScroll = true;
    private boolean canLoop = true;
    private OnItemClickListener onItemClickListener;

    public CBLoopViewPager(Context context) {
        super(context);
    }

    public CBLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(CBPageAdapter adapter, boolean loop) {
        pageAdapter = adapter;
        canLoop = loop;
        adapter.setCanLoop(loop);
        adapter.setOnItemClickListener(onItemClickListener);
        super.setAdapter(adapter);
        setCurrentItem(loop ? adapter.getRealCount() * (CBPageAdapter.MULTIPLE_COUNT / 2) : 0, false);
    }

    public int getRealItem() {
        return pageAdapter == null ? 0 : pageAdapter.toRealPosition(getCurrentItem());
    }

    public boolean isCanScroll() {
        return canScroll;
    }

    public boolean isCanLoop() {
        return canLoop;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setCanLoop(boolean loop) {
        if (canLoop == loop) {
            return;
        }
        canLoop = loop;
        if (pageAdapter != null) {
            int real = getRealItem();
            pageAdapter.setCanLoop(loop);
            pageAdapter.notifyDataSetChanged();
            setCurrentItem(loop ? pageAdapter.getRealCount() * (CBPageAdapter.MULTIPLE_COUNT / 2) + real : real, false);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        if (pageAdapter != null) {
            pageAdapter.setOnItemClickListener(listener);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canScroll && super.onInterceptTouchEvent(ev);
    }
}
