/*
 * Shows a gift list as swipeable pages, each a 4-column grid of up to eight gifts, with a row of
 * dot indicators when there is more than one page. setGifts copies the list and computes the page
 * count. It then rebuilds the dots and builds one RecyclerView page per slice before handing the
 * pages to the pager. setCurrentPage moves the selected dot when it is given a new page index. The
 * charge button is reported through GiftListener.onChargeClicked, and grid clicks go to a
 * GiftClickListener built with this layout.
 */
package weldabex.com.quokka.module.Stream.View;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.module.Stream.ChatPanel.GiftGridAdapter;
import weldabex.com.quokka.module.Stream.ChatPanel.GiftItem;
import weldabex.com.quokka.module.Stream.ChatPanel.GiftPagerAdapter;

public class GiftLayout extends LinearLayout implements View.OnClickListener {


    /**
     * giftsForPage slices the list by the same count of 8.
     */
    public static final int pageSize = 8;
    private ViewPager pager;
    private LinearLayout pointsLayout;
    private ArrayList<GiftItem> gifts;
    private ImageView[] pointViews;
    private Context context;
    private List<RecyclerView> pages;
    private int pageCount;
    private int currentPage;
    GiftListener listener;
    public static final String logTag = "GiftLayout";

    public GiftLayout(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public GiftLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public GiftLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        View content = LayoutInflater.from(getContext()).inflate(R.layout.gift_content, this, false);
        addView(content);
        gifts = new ArrayList<>();
        TextView chargeView = (TextView) content.findViewById(R.id.tv_charge);
        chargeView.setOnClickListener(this);
        pager = (ViewPager) content.findViewById(R.id.vp_gift);
        pointsLayout = (LinearLayout) content.findViewById(R.id.ll_points);
    }

    public void setGifts(ArrayList<GiftItem> gs) {
        gifts.clear();
        gifts.addAll(gs);
        pointsLayout.removeAllViews();
        currentPage = 0;
        // An empty list still yields one page, so pageCount is never below 1. For example, 19
        // gifts give ceil(19 / 8.0) = 3 pages.
        if (gifts.size() < pageSize) {
            pageCount = 1;
        } else {
            pageCount = (int) Math.ceil(gifts.size() / (float) pageSize);
        }
        if (pageCount > 0) {
            if (pageCount == 1) {
                // With a single page the dots are hidden and pointViews is not rebuilt.
                pointsLayout.setVisibility(GONE);
            } else {
                pointsLayout.setVisibility(VISIBLE);
                pointViews = new ImageView[pageCount];

                for (int i = 0; i < pageCount; i++) {
                    ImageView point = new ImageView(context);
                    point.setTag(i);
                    LayoutParams layoutParams = new LayoutParams(15, 15);
                    layoutParams.setMargins(10, 0, 10, 0);
                    // The first dot starts selected, matching currentPage, which was reset to 0
                    // above.
                    if (i == 0) {
                        point.setBackground(getResources().getDrawable(R.drawable.gift_point_select));
                    } else {
                        point.setBackground(getResources().getDrawable(R.drawable.gift_point));
                    }
                    pointsLayout.addView(point, layoutParams);
                    pointViews[i] = point;
                }
            }
        }
        pages = new ArrayList<>();
        for (int i = 0; i < pageCount; i++) {
            RecyclerView recyclerView = createPage(i);
            pages.add(recyclerView);
        }
        GiftPagerAdapter pagerAdapter = new GiftPagerAdapter(pages);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new PageChangeListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_charge:
                if (listener != null) {
                    listener.onChargeClicked();
                }
                break;
        }
    }


    private RecyclerView createPage(int pageIndex) {
        RecyclerView recyclerView = new RecyclerView(context);
        LinearLayout.LayoutParams rvParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        recyclerView.setLayoutParams(rvParams);
        // With four columns, a full page of eight gifts shows as two rows.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.setHorizontalScrollBarEnabled(false);
        recyclerView.setBackgroundColor(Color.TRANSPARENT);
        GiftGridAdapter gridAdapter = new GiftGridAdapter(context, giftsForPage(pageIndex));
        recyclerView.setAdapter(gridAdapter);
        gridAdapter.setGiftClickListener(new GiftClickListener(this));
        return recyclerView;
    }

    private List<GiftItem> giftsForPage(int i) {
        List<GiftItem> result = new ArrayList<>();
        // Every page but the last holds exactly eight gifts, and the last takes the remainder. For
        // example, with 19 gifts page 2 gets indices 16 to 18.
        if (i < pageCount - 1) {
            result.addAll(gifts.subList(i * 8, (i + 1) * 8));
        } else {
            result.addAll(gifts.subList(i * 8, gifts.size()));
        }
        return result;
    }

    final void setCurrentPage(int position) {
        // Ignores out-of-range indexes and the page already selected; otherwise it swaps the
        // selected dot and records the new page. With one page the only valid index equals
        // currentPage, so pointViews, which is built only for several pages, is never touched in
        // that case.
        if (position >= 0 && position <= pageCount - 1 && currentPage != position) {
            pointViews[position].setBackground(getResources().getDrawable(R.drawable.gift_point_select));
            pointViews[currentPage].setBackground(getResources().getDrawable(R.drawable.gift_point));
            currentPage = position;
        }
    }

    public void setListener(GiftListener listener) {
        this.listener = listener;
    }

    public interface GiftListener {
        void onGiftSelected(GiftItem item);
        void onChargeClicked();
    }
}
