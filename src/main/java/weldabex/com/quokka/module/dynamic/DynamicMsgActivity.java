/*
 * Shows a paged list of dynamic news read from the local database, with no pull-to-refresh.
 * onCreate builds the adapter over the shared news list, wires the views, and then loads the first
 * page in the background, marking unread news as read. Each load first runs the filtered query
 * (first argument true) while hasMore is set. When that stage runs short, a placeholder item with
 * id -1 is appended. Tapping the placeholder switches to the unfiltered query and loads further
 * pages from the current list size. New rows are appended and the adapter is notified only on the
 * UI thread.
 */
package weldabex.com.quokka.module.dynamic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.weldabex.common.util.HandlerUtil;
import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.db.TLDBDynamicNews;
import com.weldabex.db.tool.TLDBDynamicDaoTool;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.model.MomentsInfo;
import weldabex.com.quokka.common.recycler.decoration.HorizontalDividerItemDecoration;
import weldabex.com.quokka.common.widgets.TLSwipeRefreshLayout;
import weldabex.com.quokka.module.circle.detail.TLCircleDetailActivity;

public class DynamicMsgActivity extends TLParentActivity implements View.OnClickListener, OnLoadMoreListener {

    private static final String TAG = "DynamicMsgActivity";

    /**
     * Rows requested per query. A shorter result means the current stage has no further pages.
     */
    public static final int PAGE_SIZE = 20;

    private TLSwipeRefreshLayout refreshLayout;

    private TLDynamicMsgAdapter adapter;

    private List<TLDBDynamicNews> news;

    /**
     * Despite its name, this selects the filtered query. It stays true until the first filtered
     * page is empty or the placeholder is tapped.
     */
    private boolean hasMore = true;

    protected ImageView backButton;

    protected TextView titleView;

    private TextView clearButton;

    protected RecyclerView recyclerView;

    public static void start(Context context) {
        Intent intent = new Intent(context, DynamicMsgActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_dynamic_msg);
        initAdapter();
        initViews();
        loadInitialNews();
    }

    /**
     * Must run before initViews, which hands this adapter to the RecyclerView. The adapter and
     * this activity share the same news list.
     */
    private void initAdapter() {
        news = new ArrayList<>();
        adapter = new TLDynamicMsgAdapter(news, this::onNewsClicked);
    }

    private void onNewsClicked(TLDBDynamicNews news) {
        if (news == null) {
            return;
        }
        final long momentId = news.getDynamicId();
        // The id -1 marks the placeholder built in loadNews, not a stored moment.
        if (momentId == -1L) {
            hasMore = false;
            refreshLayout.setLoadMoreEnabled(true);
            // Removing the placeholder first makes news.size() count only real rows, and loadMore
            // uses that count as the next query index.
            this.news.remove(news);
            refreshNews();
        } else {
            final MomentsInfo info = TLDBDynamicDaoTool.getInstance().getMoment(momentId);
            if (info != null) {
                TLCircleDetailActivity.start(this, info);
            }
        }
    }

    private void initViews() {
        findViewById(R.id.v_top_line).setVisibility(View.GONE);
        backButton = (ImageView) findViewById(R.id.iv_left);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.dynamic_msg);
        clearButton = (TextView) findViewById(R.id.tv_right);
        clearButton.setText(R.string.dynamic_news_clear);
        clearButton.setOnClickListener(this);

        refreshLayout = (TLSwipeRefreshLayout) findViewById(R.id.swipe_to_load_layout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);

        final HorizontalDividerItemDecoration decoration;
        decoration = new HorizontalDividerItemDecoration.Builder(this)
            .colorResId(R.color.cl_dddedf)
            .size((int) (PixelsUtils.dpToPx(this, 1.0F) / 2))
            .margin(PixelsUtils.dpToPx(this, 10.0F), 0)
            .showLastDivider()
            .build();
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        refreshLayout.setLoadMoreEnabled(true);
        refreshLayout.setRefreshEnabled(false); // 屏蔽下拉刷新功能
        refreshLayout.setOnLoadMoreListener(this);
    }

    private void loadInitialNews() {
        HandlerUtil.executeInBackground(new Runnable() {
            @Override
            public void run() {
                // The first page is always loaded before the news are marked read.
                loadNews(0);
                // 将未读置为已读
                TLDBDynamicDaoTool.getInstance().markNewsRead();
            }
        });
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.iv_left) {
            finish();
        } else if (id == R.id.tv_right) {
            // Clears both the on-screen list and the stored news.
            adapter.clearList();
            TLDBDynamicDaoTool.getInstance().clearNews();
        }
    }

    private void refreshNews() {
        HandlerUtil.executeInBackground(() -> loadMore());
    }

    private void loadMore() {
        loadNews(this.news.size());
    }

    private void loadNews(int index) {
        // The mode is read once per call, so the recursive call below runs unfiltered.
        final boolean userOnly = hasMore;
        final List<TLDBDynamicNews> tmp = TLDBDynamicDaoTool.getInstance().getNewsList(userOnly, PAGE_SIZE, index);
        // news is the adapter's backing list. New items are collected here and appended to it on
        // the UI thread, just before the adapter is notified.
        final List<TLDBDynamicNews> added = new ArrayList<>(tmp);
        if (userOnly && TLListUtils.size(tmp) < PAGE_SIZE) {
            // An empty first filtered page switches straight to the unfiltered query from index 0.
            // Because hasMore is now false, the recursion goes at most one level deep.
            if (index == 0 && TLListUtils.size(tmp) < 1) {
                hasMore = false;
                loadNews(0);
                return;
            }
            // 追加一个 id 为 -1 的占位项，点击后加载其余消息
            final TLDBDynamicNews content = new TLDBDynamicNews();
            content.setDynamicId(-1L);
            added.add(content);
            refreshLayout.setLoadMoreEnabled(false);
        }

        // Index 0 is the first page, so it ends a refresh rather than a load-more.
        if (index > 0) {
            refreshLayout.finishLoadMore();
        } else {
            refreshLayout.finishRefresh();
        }
        // For example, 7 rows out of 20 disables load-more in either mode.
        if (TLListUtils.size(tmp) < PAGE_SIZE) {
            refreshLayout.setLoadMoreEnabled(false);
        }

        runOnUiThread(() -> {
            news.addAll(added);
            updateAdapter();
        });
    }

    private void updateAdapter() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        refreshNews();
    }
}
