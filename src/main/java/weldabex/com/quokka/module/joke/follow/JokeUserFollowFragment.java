/*
 * Shows a refreshable, paged list of followed users or fans, with a search box and follow buttons,
 * and passes every gesture to the presenter. The view exists after onCreateView. The presenter,
 * set through bindData, is started in onActivityCreated only after the adapter and listeners are
 * ready, because start immediately calls setItems on the adapter. The search box posts a delayed
 * message to a static handler, and the handler calls presenter.search only when the text stays
 * unchanged for DEBOUNCE_DELAY milliseconds. Tapping a row opens that user's page, and tapping the
 * follow button in a row goes back to the presenter.
 */
package weldabex.com.quokka.module.joke.follow;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.weldabex.common.util.Preconditions;
import com.weldabex.common.util.TextUtil;
import com.weldabex.widget.TLAppTopBar;
import com.weldabex.widget.TLSimpleTextWatcher;

import java.lang.ref.WeakReference;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.diql.common.util.DisplayUtil;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.recycler.TLItemViewBinder;
import weldabex.com.quokka.common.recycler.decoration.HorizontalDividerItemDecoration;
import weldabex.com.quokka.common.widgets.TLCatchExceptionLinearLayoutManager;
import weldabex.com.quokka.common.widgets.TLEditText;
import weldabex.com.quokka.common.widgets.TLSwipeRefreshLayout;
import weldabex.com.quokka.module.joke.bean.FunnyFollow;
import weldabex.com.quokka.module.joke.bean.FunnyUser;
import weldabex.com.quokka.module.joke.home.JokeUserPageActivity;

public class JokeUserFollowFragment extends TLParentFragment implements JokeUserFollowContract.View {

    /**
     * This is the wait in milliseconds before a search is sent.
     */
    private static final int DEBOUNCE_DELAY = 500;

    public static JokeUserFollowFragment newInstance() {
        return new JokeUserFollowFragment();
    }

    protected TLAppTopBar topBar;
    protected RecyclerView recyclerView;
    protected TLSwipeRefreshLayout refreshLayout;

    /**
     * This field is set by bindData, which the presenter's constructor calls. It must be set
     * before onActivityCreated runs, or presenter.start fails.
     */
    JokeUserFollowContract.Presenter presenter;

    private MultiTypeAdapter adapter;

    private LinearLayout searchLayout;
    private TLEditText searchEdit;

    @Override
    public void bindData(@NonNull JokeUserFollowContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Nullable
    @Override
    public android.view.View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        android.view.View view = inflater.inflate(R.layout.joke_fragment_user_follow, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter and the handler must exist before start. start calls setItems and notify
        // methods, and these go to the adapter.
        setupViews();
        presenter.start();
    }

    private void bindViews(android.view.View view) {
        topBar = (TLAppTopBar) view.findViewById(R.id.tl_app_top_bar);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
        refreshLayout = (TLSwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);

        searchLayout = (LinearLayout) view.findViewById(R.id.ll_search);
        searchEdit = (TLEditText) view.findViewById(R.id.et_search);
    }

    private void setupViews() {
        // The handler is created here rather than at field declaration. The text watcher added at
        // the end of this method is the handler's only user.
        handler = new MyHandler(this);
        // Load-more stays off until the presenter receives a full first page and calls
        // setLoadMoreEnabled(true).
        refreshLayout.setLoadMoreEnabled(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                presenter.refresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                presenter.loadMore();
            }
        });
        adapter = new MultiTypeAdapter();
        JokeUserFollowViewBinder viewBinder = new JokeUserFollowViewBinder(new JokeUserFollowViewBinder.Callback() {
            @Override
            public void onFollowClick(JokeUserFollowViewBinder.ViewHolder holder, FunnyFollow follow, int status) {
                presenter.onFollowClick(holder, follow, status);
            }
        });
        viewBinder.setOnItemClickListener(new TLItemViewBinder.OnItemClickListener() {
            @Override
            public void onItemClick(int position, @NonNull Object item) {
                openUserPage(position, (FunnyFollow) item);
            }

            // A row whose item has no user is ignored, so the user page is never opened with an
            // empty id.
            public void openUserPage(int position, @NonNull FunnyFollow item) {
                FunnyUser user = item.getUser();
                if (user == null) {
                    return;
                }
                JokeUserPageActivity.start(getContext(), user.numUin());
            }
        });
        // Only FunnyFollow objects are registered with the adapter. Any other type placed in the
        // item lists would have no binder.
        adapter.register(FunnyFollow.class, viewBinder);

        TLCatchExceptionLinearLayoutManager layoutManager = new TLCatchExceptionLinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // This is a half-dp divider converted to pixels for the current screen density.
        int dividerHeight = DisplayUtil.dp2px(activity, 0.5f);
        HorizontalDividerItemDecoration divider = new HorizontalDividerItemDecoration.Builder(activity)
                .size(dividerHeight)
                .colorResId(R.color.cl_f2f2f2)
                .build();
        recyclerView.addItemDecoration(divider);
        searchEdit.addTextChangedListener(new TLSimpleTextWatcher() {
            // This starts empty, so clearing an already empty box sends nothing. Clearing a
            // non-empty box does send an empty keyword, which ends search mode in the presenter.
            private String lastKeyword = "";

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String keyword = s.toString();
                // search only after the input has stayed unchanged for DEBOUNCE_DELAY ms
                if (!TextUtil.contentEquals(lastKeyword, keyword)) {
                    lastKeyword = keyword;
                    // Any pending search is cancelled first, so only the last keyword in a burst
                    // is sent. For example, if "a" is typed and then "ab" within 500 ms, the "a"
                    // message is removed and only "ab" fires, 500 ms after the second keystroke.
                    handler.removeMessages(MyHandler.WHAT_SEARCH);
                    Message msg = handler.obtainMessage(MyHandler.WHAT_SEARCH, keyword);
                    handler.sendMessageDelayed(msg, DEBOUNCE_DELAY);
                }
            }
        });
    }

    @Override
    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void finishRefresh() {
        refreshLayout.finishRefresh();
    }

    @Override
    public void setTitle(@StringRes int resId) {
        topBar.setTitle(resId);
    }

    @Override
    public void finishLoadMore(boolean success) {
        if (success) {
            refreshLayout.finishLoadMore();
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        refreshLayout.setLoadMoreEnabled(enabled);
    }

    @Override
    public void setItems(@NonNull Items items) {
        // The adapter keeps this exact list, so later changes the presenter makes to it show up
        // after a notify call.
        items = Preconditions.checkNotNull(items);
        adapter.setItems(items);
    }

    @Override
    public void notifyItemRangeInserted(int positionStart, int itemCount) {
        adapter.notifyItemRangeInserted(positionStart, itemCount);
    }

    @Override
    public void setSearchVisible(boolean visible) {
        int vis = visible ? android.view.View.VISIBLE : android.view.View.GONE;
        searchLayout.setVisibility(vis);
    }

    @Override
    public void setRefreshEnabled(boolean enabled) {
        refreshLayout.setRefreshEnabled(enabled);
    }

    /**
     * This has package access and is assigned in setupViews. It stays null until onActivityCreated
     * runs.
     */
    Handler handler;

    /**
     * The class is static and holds only a weak reference, so a delayed search message still in
     * the queue does not keep a destroyed fragment in memory.
     */
    private static class MyHandler extends Handler {

        public static final int WHAT_SEARCH = 1;

        private WeakReference<JokeUserFollowFragment> fragmentRef;

        public MyHandler(JokeUserFollowFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            JokeUserFollowFragment fragment = fragmentRef.get();
            // A message that arrives after the fragment has been collected is dropped.
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case WHAT_SEARCH:
                    // Only string payloads are handled, matching what the text watcher posts.
                    if (msg.obj instanceof String) {
                        fragment.search((String) msg.obj);
                    }
                    break;
            }
        }
    }

    private void search(@NonNull String keyword) {
        presenter.search(keyword);
    }
}
