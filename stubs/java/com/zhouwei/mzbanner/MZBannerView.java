// Stand-in for pinguo-zhouwei MZBannerView (no registry serves it), with the members the app calls.
// A looping pager of pages made by the holders: setPages(pages, creator) sets them, startAutoPlay() turns a
// page every three seconds until stopAutoPlay(), a tap goes to the BannerPageClickListener
// (onPageClick(view, position)).
package com.zhouwei.mzbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MZBannerView<T> extends RelativeLayout {

    public interface BannerPageClickListener {
        void onPageClick(View view, int position);
    }

    private static final int LOOP_MULTIPLE = 500;
    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<T> data = new ArrayList<>();
    private MZHolderCreator creator;
    private BannerPageClickListener clickListener;
    private boolean playing;
    private int delayedTime = 3000;
    private final Runnable turner = new Runnable() {
        @Override
        public void run() {
            if (playing && data.size() > 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                handler.postDelayed(this, delayedTime);
            }
        }
    };

    public MZBannerView(Context context) {
        this(context, null);
    }

    public MZBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MZBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private int realCount() {
        return data.size();
    }

    public void setPages(List<T> pages, MZHolderCreator holderCreator) {
        data.clear();
        if (pages != null) {
            data.addAll(pages);
        }
        creator = holderCreator;
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return realCount() > 1 ? realCount() * LOOP_MULTIPLE : realCount();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @SuppressWarnings("unchecked")
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                final int real = position % realCount();
                MZViewHolder<T> holder = (MZViewHolder<T>) creator.createViewHolder();
                View view = holder.createView(container.getContext());
                holder.onBind(container.getContext(), real, data.get(real));
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onPageClick(v, real);
                        }
                    }
                });
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        if (realCount() > 1) {
            viewPager.setCurrentItem(realCount() * (LOOP_MULTIPLE / 2), false);
        }
    }

    public void setBannerPageClickListener(BannerPageClickListener listener) {
        clickListener = listener;
    }

    public void setDelayedTime(int delayedTime) {
        this.delayedTime = delayedTime;
    }

    public void startAutoPlay() {
        if (playing) {
            return;
        }
        playing = true;
        handler.postDelayed(turner, delayedTime);
    }

    public void stopAutoPlay() {
        playing = false;
        handler.removeCallbacks(turner);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }
}
