/*
 * Shows the logged-in user's FunnyMsg notices as a paged list, and tapping one opens the joke
 * detail screen. onCreate checks login first, then builds the adapter, then the views, then asks
 * DataHelper to prepare notices and requests page 1. Each NoticesCallback fills the shared items
 * list and moves the shared page field forward. The load-more listener reads that field to request
 * the next page. The top bar's right text clears both the visible list and the stored notices, and
 * the nested static listener classes each keep a reference to the activity.
 */
package weldabex.com.quokka.module.joke;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.widget.TLAppTopBar;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.diql.common.util.DisplayUtil;

import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.recycler.TLItemViewBinder;
import weldabex.com.quokka.common.recycler.decoration.HorizontalDividerItemDecoration;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.common.widgets.TLCatchExceptionLinearLayoutManager;
import weldabex.com.quokka.common.widgets.TLSwipeRefreshLayout;
import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.data.DataHelper;
import weldabex.com.quokka.module.joke.bean.FunnyMsg;
import weldabex.com.quokka.module.joke.viewholder.JokeNoticeViewBinder;

public class JokeNoticeActivity extends TLParentActivity
{
    protected TLAppTopBar topBar;
    protected RecyclerView recyclerView;
    protected TLSwipeRefreshLayout refreshLayout;

    Items items;
    MultiTypeAdapter adapter;

    /**
     * Read once in initData and passed to every DataHelper notice call.
     */
    private int uin;
    /**
     * The next page to request. It stays at the int default 0 until a callback succeeds: after
     * page 1 returns data it becomes 2, after page 2 it becomes 3.
     */
    int page;

    // Lets the load-more listener reach the private loadPage
    static void startLoadPage(JokeNoticeActivity activity, int page)
    {
        activity.loadPage(page);
    }

    public static void start(Context context)
    {
        Intent intent = new Intent(context, JokeNoticeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_joke_notice);

        // When ensureLoggedIn returns false, onCreate returns early, so uin, the adapter and the
        // view fields are never set.
        if (!QuokkaApp.initOnMainProcess().ensureLoggedIn(true)) {
            return;
        }

        initData();
        initViews();
        loadData();
    }

    private void initData() {
        uin = TLUserManager.getUserInfo().numUin();

        // The adapter's backing list; the callbacks change it directly and then notify the
        // adapter.
        items = new Items();
        adapter = new MultiTypeAdapter(items);
        JokeNoticeViewBinder binder = new JokeNoticeViewBinder();
        binder.setOnItemClickListener(new NoticeClickListener(this));
        adapter.register(FunnyMsg.class, binder);
    }

    private void initViews()
    {
        topBar = findViewById(R.id.tl_app_top_bar);
        recyclerView = findViewById(R.id.rv_notice);
        refreshLayout = findViewById(R.id.tl_swipe_refresh_layout);

        // Pull-to-refresh and load-more both start off. Only a callback with data turns load-more
        // on, so the load-more listener cannot fire before page has been set.
        refreshLayout.setRefreshEnabled(false);
        refreshLayout.setLoadMoreEnabled(false);
        refreshLayout.setEnableAutoLoadMore(false);

        refreshLayout.setOnLoadMoreListener(new NoticeLoadMoreListener(this));

        recyclerView.setLayoutManager(new TLCatchExceptionLinearLayoutManager(this));
        int dividerSize = DisplayUtil.dp2px(this, 1.0f);
        HorizontalDividerItemDecoration decor = new HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.instead_fragment_bg)
                .size(dividerSize)
                .build();
        recyclerView.addItemDecoration(decor);

        recyclerView.setAdapter(adapter);

        topBar.setRightTextClickListener(new RefreshClickListener(this));
    }

    private void loadData()
    {
        // Notices are prepared before the first page is requested.
        DataHelper.getInstance().prepareNotices();

        loadPage(1);
    }

    final void refreshList()
    {
        // Clears the screen and then the stored notices for uin. It requests no new page and
        // leaves page and the load-more state as they were.
        items.clear();
        adapter.notifyDataSetChanged();

        DataHelper.getInstance().clearNotices(uin);
    }

    private void loadPage(int page)
    {
        DataHelper.getInstance().getNotices(uin, page, new NoticesCallback(this, page));
    }

    static class NoticeClickListener implements TLItemViewBinder.OnItemClickListener
    {
        final JokeNoticeActivity activity;

        NoticeClickListener(JokeNoticeActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onItemClick(int position, @NonNull Object item)
        {
            // The cast holds because this binder is registered only for FunnyMsg.
            openDetail(position, (FunnyMsg) item);
        }

        public void openDetail(int position, @NonNull FunnyMsg item)
        {
            JokeDetailActivity.startWithFunny(activity, item.getFunny());
        }
    }

    static class NoticeLoadMoreListener implements OnLoadMoreListener {
        final JokeNoticeActivity activity;

        NoticeLoadMoreListener(JokeNoticeActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onLoadMore(RefreshLayout refreshlayout)
        {
            JokeNoticeActivity.startLoadPage(activity, activity.page);
        }
    }

    static class RefreshClickListener implements View.OnClickListener {
        final JokeNoticeActivity activity;

        RefreshClickListener(JokeNoticeActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onClick(View v)
        {
            activity.refreshList();
        }
    }

    static class NoticesCallback implements DataCallback<List<FunnyMsg>> {
        final JokeNoticeActivity activity;
        final int page;

        NoticesCallback(JokeNoticeActivity activity, int page)
        {
            this.activity = activity;
            this.page = page;
        }

        @Override
        public void onSuccess(@NonNull List<FunnyMsg> data)
        {
            // An empty page is treated as the end of the data. The footer shows no more data,
            // load-more is switched off, and items and page are left as they were.
            if (TLListUtils.isEmpty(data)) {
                activity.refreshLayout.finishLoadMoreWithNoMoreData();
                activity.refreshLayout.setLoadMoreEnabled(false);
                return;
            }
            // Page 1 replaces the list and ends a refresh, while later pages are appended and end
            // the load-more animation.
            if (page == 1) {
                activity.items.clear();
                activity.refreshLayout.finishRefresh();
            } else {
                activity.refreshLayout.finishLoadMore();
            }
            activity.items.addAll(data);
            activity.adapter.notifyDataSetChanged();
            activity.refreshLayout.setLoadMoreEnabled(true);
            // The next page comes from the page this callback requested, so a callback for page 3
            // sets page to 4.
            activity.page = page + 1;
        }

        @Override
        public void onFailure(int type, @Nullable String msg)
        {
            // A failure stops loading the same way an empty page does. In this class, only a
            // successful callback turns load-more back on.
            activity.refreshLayout.finishLoadMoreWithNoMoreData();
            activity.refreshLayout.setLoadMoreEnabled(false);
        }
    }
}
