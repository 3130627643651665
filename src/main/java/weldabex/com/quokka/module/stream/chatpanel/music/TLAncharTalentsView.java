/*
 * Shows a pull-to-refresh, vertically scrolling list of TLTaskGift songs for the current user,
 * fetched page by page, and reports taps through Callback. The constructor builds the views and
 * hands the shared gifts list to the adapter. refresh(), a pull gesture, or a scroll that settles
 * on the last row all call loadPage, which allows only one request at a time. Replies are parsed
 * in a DataAsyncTask and then replace the list on page 1 or are appended on later pages; nextPage
 * and hasMore are updated and the adapter is notified. The type set by configure is read on each
 * request and on each selection callback.
 */
package weldabex.com.quokka.module.stream.chatpanel.music;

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

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.aosp.SwipeRefreshLayout;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLTaskGift;
import weldabex.com.quokka.common.model.TLTaskGiftModel;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.recycler.decoration.HorizontalDividerItemDecoration;
import weldabex.com.quokka.common.util.network.http.DataAsyncTask;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.taskgift.MusicAdapter;
import weldabex.com.quokka.module.taskgift.viewhodler.MusicViewHolder;

public class TLAncharTalentsView extends LinearLayout {

    /**
     * Page numbers start at 1. Loading this page replaces the list instead of appending to it, and
     * restarts nextPage.
     */
    public static final int FIRST_PAGE = 1;

    private static final String TAG = "TLAncharTalentsView";
    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;

    MusicAdapter adapter;
    /**
     * The adapter gets this list at construction, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    ArrayList<TLTaskGift> gifts = new ArrayList<>();

    /**
     * Number of items asked for per request; a reply with fewer items than this sets hasMore to
     * false and ends scroll paging.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * The page that the next scroll-triggered load asks for; after a first-page reply it is 2.
     */
    int nextPage = FIRST_PAGE;
    boolean hasMore = true;
    private TLUserInfo userInfo;
    private TLQuokkaHttpRequestManager requestManager = new TLQuokkaHttpRequestManager();

    Callback callback;
    int type = 1;

    /**
     * Set by any scroll movement and cleared when an idle-state load fires, so a settle without
     * prior movement does not trigger a load.
     */
    boolean loadPending = false;
    private Context context;
    private int pageSize = 8;

    public TLAncharTalentsView(Context context) {
        this(context, null);
    }

    public TLAncharTalentsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TLAncharTalentsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        userInfo = TLUserManager.getUserInfo();
        adapter = new MusicAdapter(gifts, pageSize, new MusicViewHolder.OnClickListener() {
            @Override
            public void onItemClick(View v, int position, TLTaskGift gift) {
                // Taps are forwarded with the current type; with no callback set they are ignored.
                if (TLAncharTalentsView.this.callback != null) {
                    callback.onGiftSelected(type, gift);
                }
            }
        });

        inflate(context, R.layout.refresh_layout, this);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.ll_refresh);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads from the first page; if a request is already running this call is
                // dropped and the spinner stays until that request ends.
                loadPage(FIRST_PAGE);
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.rv_data);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        HorizontalDividerItemDecoration decoration = new HorizontalDividerItemDecoration.Builder(context).colorResId(R.color.cl_eae9e9).size(PixelsUtils.dpToPx(context, 11)).build();
        recyclerView.addItemDecoration(decoration);

        // loads the next page once scrolling stops on the last item
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A load happens only after real scrolling has come to rest, and never while a
                // pull-to-refresh is in progress.
                if (!refreshLayout.isRefreshing() && loadPending && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (isLastItemVisible(gifts, TLAncharTalentsView.this.recyclerView) && hasMore) {
                        // Cleared before the request, so further idle events without new scrolling
                        // do not start another page.
                        loadPending = false;
                        loadPage(nextPage);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                loadPending = true;
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    public void configure(int setType, int pageSize){
        type = setType;
        this.pageSize = pageSize;
        if (adapter != null) {
            adapter.setType(this.pageSize);
        }
    }

    public void refresh(){
        // Same load as a pull-to-refresh, but nothing here starts the spinner.
        loadPage(1);
    }

    /**
     * Guards loadPage so only one request is in flight; both the success and error handlers reset
     * it.
     */
    boolean requesting = false;
    final void loadPage(final int page) {
        if (requesting) {
            return;
        }
        requesting = true;
        requestManager.requestAnchorSongList(userInfo.identifier, type, null, page, PAGE_SIZE, 0, new TLHttpDefaultResponseHandler() {
            @Override
            protected void onDataSuccess(@NonNull String tag, JSONObject data) {
                new DataAsyncTask<TLTaskGiftModel>(new TypeToken<TLTaskGiftModel>() {}.getType()) {
                    @Override
                    protected void onDataReceived(TLTaskGiftModel model) {
                        // The spinner and the guard are reset before the null check, so an empty
                        // or unparsable reply still allows the next load.
                        refreshLayout.setRefreshing(false);
                        requesting = false;
                        if (model == null || model.getSong() == null) {
                            return;
                        }
                        List<TLTaskGift> list = model.getSong();
                        // Example: page 1 returns 10 songs, so the list is cleared, nextPage goes
                        // from 1 to 2 and hasMore is true; page 2 then returns 4, which are
                        // appended, nextPage becomes 3 and hasMore becomes false.
                        if (page == FIRST_PAGE) {
                            gifts.clear();
                            nextPage = 1;
                        }
                        nextPage ++;
                        TLListUtils.addAllIfNotEmpty(gifts, list);
                        hasMore = list.size() >= PAGE_SIZE;
                        adapter.notifyDataSetChanged();
                    }
                }.execute(data);
            }

            @Override
            protected void onError2(String tag, int code, JSONObject error) {
                super.onError2(tag, code, error);
                refreshLayout.setRefreshing(false);
                requesting = false;
            }
        });
    }


    /**
     * Compares the layout manager's last visible position with the list's last index; with an
     * empty list both are -1, so it counts as being at the end. The cast relies on the
     * LinearLayoutManager set in initView.
     */
    private boolean isLastItemVisible(List list, RecyclerView recyclerView) {
        final LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
        final int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        return lastVisibleItemPosition == list.size() - 1;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onGiftSelected(int giftType, TLTaskGift gift);
    }
}
