/*
 * Wraps a RecyclerView inside a TLSwipeRefreshLayout, both inflated from a layout, and funnels
 * pull-to-refresh and load-more into one OnRefreshListener. Load-more can start from the refresh
 * layout's footer or from a scroll listener on the RecyclerView. Both go through loadMore, which
 * sets a loading flag that only complete clears, so callers must call complete when each request
 * ends or later load-more triggers are dropped. Fixed header and footer views are kept in two
 * lists that setAdapter hands to a HeaderViewWrapperAdapter when either is non-empty. Every touch
 * event is first shown to an optional pre-dispatch listener.
 */
package weldabex.com.quokka.module.dynamic;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLNoAlphaItemAnimator26;
import weldabex.com.quokka.common.circle.interfaces.OnRefreshListener;
import weldabex.com.quokka.common.circle.wrapperadapter.FixedViewInfo;
import weldabex.com.quokka.common.circle.wrapperadapter.HeaderViewWrapperAdapter;
import weldabex.com.quokka.common.recycler.TLAutoLoadOnScrollListener;
import weldabex.com.quokka.common.recycler.decoration.FlexibleDividerDecoration;
import weldabex.com.quokka.common.recycler.decoration.HorizontalDividerItemDecoration;
import weldabex.com.quokka.common.widgets.TLCatchExceptionLinearLayoutManager;
import weldabex.com.quokka.common.widgets.TLRefreshFoot;
import weldabex.com.quokka.common.widgets.TLRefreshHead;
import weldabex.com.quokka.common.widgets.TLSwipeRefreshLayout;

public class TLDynamicSwipeView extends LinearLayout {

    private static final String TAG = "TLDynamicView";
    /**
     * Header view ids count down from -2 (-2, -3, ...) and footer ids from -99, so each added view
     * gets an id one below the previous one in its list.
     */
    private static final int HEADER_BASE_ID = -2;
    private static final int FOOTER_BASE_ID = -99;

    private RecyclerView recyclerView;
    private TLSwipeRefreshLayout swipeRefreshLayout;
    private TLRefreshHead refreshHead;
    private LinearLayoutManager layoutManager;
    private TLAutoLoadOnScrollListener autoLoadScrollListener;
    /**
     * Each View appears at most once per list, checked by identity in isNotAdded.
     */
    private ArrayList<FixedViewInfo> headerViews = new ArrayList<>();
    private ArrayList<FixedViewInfo> footerViews = new ArrayList<>();

    /**
     * Receives both onRefresh and onLoadMore; it is read at call time, so it can be set or
     * replaced after construction.
     */
    OnRefreshListener refreshListener;
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener smartRefreshListener;
    private OnLoadMoreListener loadMoreListener;
    private OnPreDispatchTouchListener preDispatchTouchListener;


    public TLDynamicSwipeView(@NonNull Context context) {
        this(context, null);
    }

    public TLDynamicSwipeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TLDynamicSwipeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        TLLogger.debug(TAG, "init() called with: context = [" + context + "]");
        inflate(context, R.layout.view_dynamic_swipe, this);
        setOrientation(LinearLayout.VERTICAL);
        // initListeners must run before initViews, because initViews registers the listener
        // objects created here, which would otherwise still be null.
        initListeners();
        initViews(this);
    }

    private void initListeners() {
        // Sends scroll-driven load-more into the same guarded path as the footer, so both share
        // one loading flag.
        autoLoadScrollListener = new TLAutoLoadOnScrollListener() {
            @Override
            public void loadMore() {
                TLDynamicSwipeView.this.loadMore();
            }
        };
        autoLoadScrollListener.setThreshold(10);
        smartRefreshListener = new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
        };
        loadMoreListener = new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMore();
            }
        };
    }

    /**
     * Returns early while a load is in flight or when load-more is disabled on the refresh layout.
     * Otherwise it sets the flag before calling the listener, so a scroll trigger and a footer
     * trigger arriving together produce a single onLoadMore. The flag is set even with no
     * listener, and only complete resets it.
     */
    final void loadMore() {
        TLLogger.debug(TAG, "onLoadMore() called");
        if (autoLoadScrollListener.isLoading()) {
            return;
        }
        if (!swipeRefreshLayout.isEnableLoadMore()) {
            return;
        }

        autoLoadScrollListener.setLoading(true);
        // Copied to a local so the null check and the call use the same reference.
        OnRefreshListener listener = refreshListener;
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private void initViews(View view) {
        refreshHead = new TLRefreshHead(getContext(), false);
        TLRefreshFoot refreshFoot = new TLRefreshFoot(getContext());
        recyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        recyclerView.addOnScrollListener(autoLoadScrollListener);
        swipeRefreshLayout = (TLSwipeRefreshLayout) view.findViewById(R.id.swipe_to_load_layout);

        swipeRefreshLayout.setRefreshHeader((RefreshHeader) refreshHead);
        swipeRefreshLayout.setRefreshFooter((RefreshFooter) refreshFoot);

        recyclerView.setBackgroundColor(Color.WHITE);
        layoutManager = new TLCatchExceptionLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new TLNoAlphaItemAnimator26());

        // Draws a divider half of 1dp in pixels thick in the given colour between rows, hidden for
        // adapter position 0.
        HorizontalDividerItemDecoration horizontalDividerItemDecoration = new HorizontalDividerItemDecoration.Builder(getContext()).visibilityProvider(new FlexibleDividerDecoration.VisibilityProvider() {
            @Override
            public boolean shouldHideDivider(int position, RecyclerView parent) {
                //隐藏 0---第一条静态条目
                return position == 0;

            }
        }).size(PixelsUtils.dp2px(getContext(), 1f) / 2).colorResId(R.color.cl_f4f4f3).build();
        recyclerView.addItemDecoration(horizontalDividerItemDecoration);

        swipeRefreshLayout.setOnRefreshListener(smartRefreshListener);
        swipeRefreshLayout.setOnLoadMoreListener(loadMoreListener);
    }

    /**
     * Overrides the white set in initViews with the resolved colour resource; does nothing before
     * the RecyclerView exists.
     */
    public void setRecycleViewBg(@ColorRes int res) {
        if (recyclerView != null) {
            recyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), res));
        }
    }

    /**
     * The listener's boolean result is ignored: the event always continues to normal dispatch, so
     * the listener can observe touches but not consume them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (preDispatchTouchListener != null) {
            preDispatchTouchListener.onPreDispatchTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void startRefresh() {
        swipeRefreshLayout.setRefreshing(true);
    }

    public void addHeaderView(View v) {
        // The id comes from the list size before any removal, e.g. the first header gets -2 and
        // the third -4.
        FixedViewInfo headerViewInfo = new FixedViewInfo(v, HEADER_BASE_ID - headerViews.size());
        // Math.abs(FOOTER_BASE_ID + 2) = Math.abs(-97) = 97, so the list never grows past 97
        // entries.
        if (headerViews.size() == Math.abs(FOOTER_BASE_ID + 2)) {
            //满97个了,删掉最后一个
            headerViews.remove(headerViews.size() - 1);
        }
        // A View already present is not added again, but the adapter update below still runs.
        if(isNotAdded(headerViewInfo,headerViews)) {
            headerViews.add(headerViewInfo);
        }

        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        updateWrapperAdapter(adapter, headerViewInfo, true);
    }

    /**
     * Does nothing when no adapter is set or when it is already a HeaderViewWrapperAdapter.
     * Otherwise it builds a wrapper around the plain adapter from both lists and signals one
     * insertion at the new view's header or footer position in that wrapper.
     */
    private void updateWrapperAdapter(@Nullable RecyclerView.Adapter adapter, FixedViewInfo newFixedViewInfo, boolean isHeaderView) {
        if (adapter == null) {
            return;
        }

        if (!(adapter instanceof HeaderViewWrapperAdapter)) {
            adapter = this.createWrapperAdapter(adapter);
            if (isHeaderView) {
                adapter.notifyItemInserted(((HeaderViewWrapperAdapter) adapter).getHeaderPosition( newFixedViewInfo.view));
            } else {
                adapter.notifyItemInserted(((HeaderViewWrapperAdapter) adapter).getFooterPosition( newFixedViewInfo.view));
            }
        }
    }


    public void addFooterView(View v) {
        FixedViewInfo footerViewInfo = new FixedViewInfo(v, FOOTER_BASE_ID - footerViews.size());
        if(isNotAdded(footerViewInfo,footerViews)) {
            footerViews.add(footerViewInfo);
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        updateWrapperAdapter(adapter, footerViewInfo, false);
    }

    /**
     * Matches on View identity, not on id, so the same View object is rejected even though each
     * call builds a new FixedViewInfo with a fresh id. A null info or an empty or null list counts
     * as not added.
     */
    private boolean isNotAdded(FixedViewInfo view, List<FixedViewInfo> list) {

        if (list != null && list.size() > 0 && view != null) {

            Iterator<FixedViewInfo> iterator = list.iterator();
            while (iterator.hasNext()) {

                FixedViewInfo fixedViewInfo = iterator.next();

                if (fixedViewInfo.view == view.view)
                    return false;
            }

        }

        return true;
    }
    public int getHeaderViewCount() {
        return headerViews.size();
    }
    public int getFooterViewCount() {
        return footerViews.size();
    }

    /**
     * Subclasses can override this to supply another wrapper; the one-argument overload always
     * routes here with both lists.
     */
    protected HeaderViewWrapperAdapter createWrapperAdapter(@NonNull RecyclerView.Adapter adapter, ArrayList<FixedViewInfo> headerView,
                                                                    ArrayList<FixedViewInfo> footerView) {
        return new HeaderViewWrapperAdapter(recyclerView, adapter, headerView, footerView);
    }

    protected HeaderViewWrapperAdapter createWrapperAdapter(@NonNull RecyclerView.Adapter adapter) {
        return this.createWrapperAdapter(adapter,headerViews,footerViews);

    }
    /**
     * A null adapter is ignored and leaves the current one in place. Headers and footers must be
     * added before this call to be included when the adapter is first wrapped; with both lists
     * empty the adapter is set unwrapped.
     */
    public void setAdapter(@Nullable RecyclerView.Adapter adapter) {
        if (adapter != null) {

            if (headerViews.size() > 0 || footerViews.size() > 0) {//有头部

                RecyclerView.Adapter wrapperAdapter = createWrapperAdapter(adapter);
                recyclerView.setAdapter(wrapperAdapter);
            } else {//无头部

                recyclerView.setAdapter(adapter);
            }
        }
    }

    public void setRefreshEnabled(boolean enable) {
        swipeRefreshLayout.setRefreshEnabled(enable);
    }

    public void setLoadMoreEnabled(boolean enable) {
        swipeRefreshLayout.setLoadMoreEnabled(enable);
    }

    /**
     * Ends any refresh or load-more animation and clears the loading flag, which lets loadMore run
     * again; call it once per request, whether it succeeded or failed.
     */
    public void complete() {
        autoLoadScrollListener.setLoading(false);

        if (swipeRefreshLayout.isRefreshing()) {
            TLLogger.debug(TAG,"complete() called refresh complete");
            swipeRefreshLayout.setRefreshing(false);
        }
        if (swipeRefreshLayout.isLoading()) {
            TLLogger.debug(TAG,"complete() called loadingMore complete");
            swipeRefreshLayout.setLoadingMore(false);
        }
    }

    /**
     * Jumps without animation to adapter position 0.
     */
    public void scrollToTop() {
        if (null != recyclerView) {
            recyclerView.scrollToPosition(0);
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public OnPreDispatchTouchListener getOnPreDispatchTouchListener() {
        return preDispatchTouchListener;
    }

    public void setOnPreDispatchTouchListener(OnPreDispatchTouchListener preDispatchTouchListener) {
        this.preDispatchTouchListener = preDispatchTouchListener;
    }

    public OnRefreshListener getOnRefreshListener() {
        return refreshListener;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public interface OnPreDispatchTouchListener {
        public boolean onPreDispatchTouch(MotionEvent event);
    }
}
