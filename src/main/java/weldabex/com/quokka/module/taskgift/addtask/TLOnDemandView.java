/*
 * Paged list of requestable songs, filtered by keyword and tab, with pull-to-refresh and loading
 * on scroll. loadPage requests each page, parses the response into a TLTaskGiftModel and appends
 * it to the gifts list the adapter shows; page 1 replaces the list. currentPage holds the next
 * page to fetch and also marks which request is current, so late answers to replaced requests are
 * dropped. The loading flag blocks overlapping scroll loads and loadMore, and hasMore stops scroll
 * loading after a short page. Item taps, idle scrolling and each applied model are reported
 * through Callback.
 */
package weldabex.com.quokka.module.taskgift.addtask;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLLogger;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLTaskGift;
import weldabex.com.quokka.common.model.TLTaskGiftModel;
import weldabex.com.quokka.common.recycler.decoration.HorizontalDividerItemDecoration;
import weldabex.com.quokka.common.util.RecycleViewUtil;
import weldabex.com.quokka.common.util.network.http.DataAsyncTask;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.module.taskgift.MusicAdapter;
import weldabex.com.quokka.module.taskgift.viewhodler.MusicViewHolder;
import weldabex.com.quokka.module.toplist.TopSwipeRefreshLayout;

/**
 * 按需点唱
 */

public class TLOnDemandView extends LinearLayout {

    private static final String TAG = TLOnDemandView.class.getSimpleName();

    /**
     * Page size sent to the server; a page with fewer items than this ends paging.
     */
    public static final int PAGE_SIZE = 10;
    public static final int INITIAL_PAGE = 1;

    boolean userScrolled;
    boolean hasMore;
    /**
     * Next page to request: set to the requested page when a load starts, and advanced by one
     * after that page's data is applied.
     */
    int currentPage = INITIAL_PAGE;
    /**
     * Star value from the latest applied response, read through getStar.
     */
    int starCount;

    protected RecyclerView recyclerView;
    protected TopSwipeRefreshLayout refreshLayout;

    private boolean loading;
    private boolean hasLoadedOnce;
    private boolean scrollEnabled;

    /**
     * Tab filter sent with each request and mapped to the adapter type in getType; starts at 1.
     */
    private int tabType = 1;

    private String keyword;

    MusicAdapter adapter;

    Callback callback;

    List<TLTaskGift> gifts = new ArrayList<>();

    private TLQuokkaHttpRequestManager requestManager = new TLQuokkaHttpRequestManager();

    public TLOnDemandView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initLayout(context);
    }

    public TLOnDemandView(Context context) {
        this(context, null);
    }

    public TLOnDemandView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initLayout(Context context) {
        inflate(context, R.layout.view_on_demand, this);

        initViews();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_music);
        refreshLayout = (TopSwipeRefreshLayout) findViewById(R.id.top_swipe_refresh_layout);

        refreshLayout.setRefreshing(false);
        // Pull-to-refresh always restarts from page 1, which replaces the list once data arrives.
        refreshLayout.setOnRefreshListener(new TopSwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadPage(INITIAL_PAGE);
            }
        });

        // The adapter is built with the type for the current tab; setFilter updates it later.
        adapter = new MusicAdapter(gifts, getType(), new MusicViewHolder.OnClickListener() {
            @Override
            public void onItemClick(View view, int position, TLTaskGift taskGift) {
                sendTaskGift2(position, taskGift);
            }
        });
        RecyclerView.LayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        RecyclerView.ItemDecoration divider = new HorizontalDividerItemDecoration.Builder(getContext())
                .color(R.color.cl_eae9e9)
                .size(PixelsUtils.dp2px(getContext(), 11))
                .build();
        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                userScrolled = true;
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                super.onScrollStateChanged(recyclerView, newState);

                // The next page loads only when scrolling has stopped at the bottom, no refresh is
                // running, the last page was full and no request is in flight.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !refreshLayout.isRefreshing()
                        && RecycleViewUtil.isAtBottom(TLOnDemandView.this.recyclerView) && hasMore && !loading) {
                    userScrolled = false;
                    loadPage(currentPage);
                }
            }
        });

        // A second listener: each time scrolling stops, it reports -1 to the callback, whatever
        // the position.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (callback != null) {
                        callback.onListIdle(-1);
                    }
                }
            }
        });
    }

    /**
     * Changing the filter neither reloads nor resets currentPage, so the next loadMore continues
     * from the page reached under the old filter unless page 1 is loaded first.
     */
    public void setFilter(String keyword, int tabType) {
        this.keyword = keyword;
        this.tabType = tabType;

        adapter.setType(getType());
    }

    public void loadMore() {

        // Does nothing while a load is in flight; otherwise it fetches currentPage, the page after
        // the last one applied.
        if (loading) {
            return;
        }

        loadPage(currentPage);
    }

    final void loadPage(final int page) {
        // The flag and page are set before the request starts. A scroll or loadMore in the
        // meantime is blocked, and a result for an earlier request with a different page number is
        // seen as stale.
        loading = true;

        currentPage = page;

        requestManager.requestAnchorSongList(keyword, tabType, null, page, PAGE_SIZE,
                0, new TLHttpDefaultResponseHandler() {
                    @Override
                    protected void onDataSuccess(@NonNull String tag, JSONObject data) {
                        new DataAsyncTask<TLTaskGiftModel>(new TypeToken<TLTaskGiftModel>() {
                        }.getType()) {
                            @Override
                            protected void onDataReceived(TLTaskGiftModel newGifts) {
                                // A newer request has replaced this one; its result no longer applies.
                                if (page != currentPage) {
                                    return;
                                }

                                // 恢复刷新
                                resetRefreshing();

                                // A missing model or song list ends loading without touching the
                                // list or currentPage, so the next load asks for the same page
                                // again.
                                if (newGifts == null || newGifts.getSong() == null) {
                                    return;
                                }

                                starCount = newGifts.getStar();

                                if (callback != null) {
                                    callback.onDataLoaded(newGifts);
                                }

                                List<TLTaskGift> giftList = newGifts.getSong();

                                // Page 1 replaces the list; later pages append. Example: page 1
                                // returns 10 items, so hasMore is true and currentPage becomes 2;
                                // page 2 returns 4, so hasMore turns false and currentPage becomes
                                // 3.
                                if (currentPage == INITIAL_PAGE) {
                                    gifts.clear();
                                }

                                // 判断是否有更多，返回数据少于一页
                                if (giftList == null || giftList.size() < PAGE_SIZE) {
                                    hasMore = false;
                                } else {
                                    hasMore = true;
                                }

                                TLListUtils.addAllIfNotEmpty(gifts, giftList);

                                // 刷新数据
                                adapter.refreshItems();
                                // Advanced only after a page has been applied, so a failed or
                                // empty response does not skip a page.
                                currentPage++;
                            }
                        }.execute(data);
                    }

                    @Override
                    protected void onError2(String tag, int statusCode, JSONObject data) {
                        super.onError2(tag, statusCode, data);

                        // Errors from a replaced request leave the loading flag and the refresh
                        // spinner to the newer request.
                        if (page == currentPage) {
                            resetRefreshing();
                        }
                    }

                    // Clears the in-flight flag and stops the spinner. It runs on success before
                    // the data check, and on an error from the current request.
                    protected void resetRefreshing() {
                        loading = false;
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    private int getType() {

        int type;
        // Maps tabType to the adapter type: 1 to 2, 2 to 5, 3 to 7, and any other value to 2.
        switch (tabType) {
            case 1:
                type = 2;
                break;
            case 2:
                type = 5;
                break;
            case 3:
                type = 7;
                break;
            default:
                type = 2;
                break;
        }

        return type;
    }

    private void sendTaskGift2(int position, TLTaskGift taskGift) {
        // With no callback the tap is only logged.
        if (callback == null) {
            TLLogger.debug(TAG, "sendTaskGift() called with: position:" + position + ", taskGift:" + taskGift);
        } else {
            this.callback.onTaskGift(position, tabType, taskGift);
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public int getStar() {
        return starCount;
    }

    public int getItemSize() {
        // The constructor always creates the adapter, so the fallback of 0 applies only if it is
        // absent.
        if (adapter != null) {
            return adapter.getItemCount();
        }

        return 0;
    }

    public void setRefreshEnabled(int enable) {

        if (refreshLayout == null) {
            return;
        }

        // 0 disables pull-to-refresh and any other value enables it, by writing the layout's
        // refreshEnabled field directly.
        if (enable == 0) {
            refreshLayout.refreshEnabled = false;
        } else {
            refreshLayout.refreshEnabled = true;
        }
    }

    /**
     * Implemented by the host to receive idle notifications, song taps together with their tab,
     * and the model of every applied page.
     */
    public interface Callback {

        void onListIdle(int state);

        /**
         * 点歌回调
         */
        void onTaskGift(int position, int tabType, TLTaskGift taskGift);

        void onDataLoaded(TLTaskGiftModel newGifts);
    }
}
