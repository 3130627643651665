/*
 * Shows the signed-in user's own submitted jokes in a paged list with pull-to-refresh and
 * load-more. onActivityCreated builds the adapter and its three item binders, then wires the views
 * and scroll-driven video handling, then starts a refresh. loadPage is the one request path: page
 * 1 replaces the list and later pages append to it, while pageIndex tracks the next page and the
 * loading flag allows one request at a time. The same funnyList object is shared with the adapter
 * and with JokeOptHelper through getItems and the notify methods, and shared video playback is
 * paused, resumed and released along with the fragment lifecycle.
 */
package weldabex.com.quokka.module.joke;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.widget.TLAppTopBar;

import java.util.ArrayList;

import me.drakeet.multitype.Linker;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.recycler.TLItemViewBinder;
import weldabex.com.quokka.common.recycler.decoration.HorizontalDividerItemDecoration;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.widgets.TLCatchExceptionLinearLayoutManager;
import weldabex.com.quokka.common.widgets.TLRefreshFoot;
import weldabex.com.quokka.common.widgets.TLRefreshHead;
import weldabex.com.quokka.common.widgets.TLSwipeRefreshLayout;
import weldabex.com.quokka.module.joke.bean.Funny;
import weldabex.com.quokka.module.joke.event.TLJokeNoticeChangedEvent;
import weldabex.com.quokka.module.joke.player.SwitchUtil;
import weldabex.com.quokka.module.joke.util.ScrollCalculatorHelper;
import weldabex.com.quokka.module.joke.viewholder.JokeImageViewBinder;
import weldabex.com.quokka.module.joke.viewholder.JokeListBaseViewBinder;
import weldabex.com.quokka.module.joke.viewholder.JokeVideoViewBinder;

public class MySubmitJokeFragment extends TLParentFragment implements JokeOptHelper.JokeItemViewContainer<Funny> {

    /**
     * List type passed to requestFunnyList for both refresh and load-more.
     */
    public static final int TYPE_MY_SUBMIT = 4;
    TLSwipeRefreshLayout refreshLayout;
    private TextView rightText;
    private View badgeView;
    private RelativeLayout emptyView;
    private View rootView;
    private RecyclerView recyclerView;
    private TLQuokkaHttpRequestManager httpManager;
    private JokeOptHelper optHelper;
    ArrayList<Funny> funnyList;
    MultiTypeAdapter adapter;
    ScrollCalculatorHelper scrollHelper;
    /**
     * pageSize is both the requested page size and the threshold for deciding whether more pages
     * exist; pageIndex is the next page to request, starting at 1 and set to loaded page + 1 after
     * each success.
     */
    int pageSize = 20;
    int pageIndex = 1;
    /**
     * Set before a request and cleared only in onFinish, so loadPage ignores calls while a request
     * is in flight.
     */
    boolean loading;
    private JokeVideoViewBinder videoBinder;

    public static MySubmitJokeFragment newInstance() {
        Bundle bundle = new Bundle();
        MySubmitJokeFragment fragment = new MySubmitJokeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_joke, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData must run first because initViews attaches the adapter that initData creates;
        // reversing them would set a null adapter on the RecyclerView.
        initData();
        initViews();
        startRefresh();
    }

    private void initViews() {
        TLAppTopBar topBar = rootView.findViewById(R.id.tl_app_top_bar);
        topBar.setTitle(R.string.submit_joke_my_submit);
        recyclerView = rootView.findViewById(R.id.rv_my_joke);
        emptyView = rootView.findViewById(R.id.rl_my_joke_empty);
        refreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        rightText = rootView.findViewById(R.id.tv_joke_right);
        badgeView = rootView.findViewById(R.id.v_badge);
        refreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        TLRefreshHead head = new TLRefreshHead(activity, false);
        refreshLayout.setRefreshHeader(head);
        // Load-more stays off until a successful first page comes back full (see hasMore in
        // loadPage).
        refreshLayout.setEnableLoadMore(false);
        TLRefreshFoot footer = new TLRefreshFoot(activity);
        refreshLayout.setRefreshFooter((RefreshFooter) footer);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh always asks for page 1, which makes onDataSuccess clear the list
                // before adding.
                loadPage(TYPE_MY_SUBMIT, 1, pageSize);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Reads the field, which holds the page after the last one loaded.
                loadPage(TYPE_MY_SUBMIT, MySubmitJokeFragment.this.pageIndex, pageSize);
            }
        });
        TLCatchExceptionLinearLayoutManager manager = new TLCatchExceptionLinearLayoutManager(activity);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        int totalScreenHeight = CommonUtil.getScreenHeight(activity);
        // The helper gets the player view id and the vertical bounds 0 to screen height that it
        // judges item positions against.
        scrollHelper = new ScrollCalculatorHelper(R.id.video_item_player, 0, totalScreenHeight);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int firstVisible;
            int lastVisible;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollHelper.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Visible positions are recomputed on every scroll event and passed on so the
                // helper sees the current range.
                firstVisible = manager.findFirstVisibleItemPosition();
                lastVisible = manager.findLastVisibleItemPosition();
                scrollHelper.onVisibleRangeChanged(recyclerView, firstVisible, lastVisible);
            }
        });
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .size(PixelsUtils.dipToPx(getContext(), 5.0F))
                .colorResId(R.color.default_bg)
                .build());

        // With no item animator, the notify calls below redraw rows without change animations.
        recyclerView.setItemAnimator(null);
        rightText.setOnClickListener(view -> openNotice(view));
    }

    private void setBadgeVisible(boolean visible) {
    }

    private void openNotice(View view) {
        JokeNoticeActivity.start(activity);
    }

    private void initData() {
        // EventBus throws if the same subscriber is registered twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        httpManager = new TLQuokkaHttpRequestManager();
        funnyList = new ArrayList<>();
        adapter = new MultiTypeAdapter(funnyList);
        // The cast is valid because Funny is the only class registered with the adapter.
        TLItemViewBinder.OnItemClickListener onItemClickListener = new TLItemViewBinder.OnItemClickListener() {
            public void handleItemClick(int position, @NonNull Funny item) {
            }

            @Override
            public void onItemClick(int position, @NonNull Object item) {
                handleItemClick(position, (Funny) item);
            }
        };
        // Video rows in this list never autoplay, hide the bottom bar and use fullscreen mode.
        videoBinder = new JokeVideoViewBinder() {
            @Override
            public boolean isAutoPlayEnabled() {
                return false;
            }

            @Override
            public boolean isBottomBarVisible() {
                return false;
            }

            @Override
            protected boolean isFullscreenMode() {
                return true;
            }
        };
        videoBinder.setOnItemClickListener(onItemClickListener);
        JokeListBaseViewBinder listViewBinder = new JokeListBaseViewBinder() {
            @Override
            protected boolean isActionButtonVisible() {
                return false;
            }

            @Override
            protected boolean isPraiseEnabled() {
                return true;
            }
        };
        listViewBinder.setOnItemClickListener(onItemClickListener);
        JokeImageViewBinder imageViewBinder = new JokeImageViewBinder() {
            @Override
            protected boolean isActionButtonVisible() {
                return false;
            }

            @Override
            protected boolean isPraiseEnabled() {
                return true;
            }
        };
        imageViewBinder.setOnItemClickListener(onItemClickListener);
        optHelper = new JokeOptHelper(activity, this);
        optHelper.register();
        listViewBinder.setItemButtonCallback(optHelper);
        imageViewBinder.setItemButtonCallback(optHelper);
        videoBinder.setButtonCallback(optHelper);
        // The value returned by the Linker indexes into the binders in the order given to to(...).
        adapter.register(Funny.class)
                .to(listViewBinder, videoBinder, imageViewBinder)
                .withLinker(new Linker<Funny>() {
                    @Override
                    public int index(int position, @NonNull Funny item) {
                        return getViewType(position, item);
                    }

                    // Index into the binders above: 0 list, 1 video, 2 image
                    public int getViewType(int position, @NonNull Funny item) {
                        // For example type 1 selects videoBinder, type 2 imageViewBinder, and any
                        // other value such as 3 falls back to listViewBinder.
                        if (item.getType() == 1) {
                            return 1;
                        } else if (item.getType() == 2) {
                            return 2;
                        }
                        return 0;
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        // reloadData is also called from onResume and on each notice-changed event.
        reloadData();
    }

    public void reloadData() {
    }

    public void startRefresh() {
        // 自动刷新
        refreshLayout.setRefreshing(true);
    }

    /**
     * Shows or hides the empty view, after each successful load.
     */
    final void updateEmptyState() {
        if (funnyList.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * The pageIndex parameter shadows the field; the callback compares the page actually requested
     * and writes the field only through MySubmitJokeFragment.this.
     */
    private void loadPage(int type, int pageIndex, int pageSize) {
        if (loading) {
            return;
        }
        loading = true;
        httpManager.requestFunnyList(type, 0, pageIndex, pageSize, new TLHttpDefaultResponseHandler() {

            @Override
            protected void onDataSuccess(@NonNull String bizCode, @NonNull JSONObject data) {
                // The response can arrive after the fragment is detached, when its views should no
                // longer be touched.
                if (!isAdded()) {
                    return;
                }
                ArrayList<Funny> list = GsonBinder.fromJsonData(data, new TypeToken<ArrayList<Funny>>() {
                }.getType());
                // An unparsable or missing payload is treated as an empty page.
                if (list == null) {
                    list = new ArrayList<>();
                }
                // A full page signals more data: with pageSize 20, 20 items keep load-more on and
                // 7 items end it; when the total is exactly 20, the next load-more returns 0 and
                // reaches finishLoadMoreWithNoMoreData.
                boolean hasMore = TLListUtils.size(list) >= pageSize;
                if (pageIndex == 1) {
                    // The list is cleared and refilled in place rather than replaced, because the
                    // adapter and optHelper hold this same instance.
                    funnyList.clear();
                    funnyList.addAll(list);
                    refreshLayout.finishRefresh();
                    refreshLayout.setLoadMoreEnabled(hasMore);
                } else {
                    funnyList.addAll(list);
                    if (hasMore) {
                        refreshLayout.finishLoadMore();
                    } else {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
                updateEmptyState();
                adapter.notifyDataSetChanged();
                // After page 1 succeeds, pageIndex becomes 2, so the next load-more requests page
                // 2.
                MySubmitJokeFragment.this.pageIndex = pageIndex + 1;
            }

            @Override
            protected void onError2(String bizCode, int code, JSONObject reaseon) {
                super.onError2(bizCode, code, reaseon);
                if (!isAdded()) {
                    return;
                }
                // On failure pageIndex is left as is, so the next attempt requests the same page;
                // only the matching refresh or load-more indicator is stopped.
                if (pageIndex == 1) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            protected void onFinish(String bizCode) {
                super.onFinish(bizCode);
                // The only place the guard is released, so a later request depends on the handler
                // calling onFinish.
                loading = false;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // While SwitchUtil holds a saved video, global pause and resume are skipped and that
        // playback is left alone.
        if (!SwitchUtil.hasSavedVideo()) {
            GSYVideoManager.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadData();
        if (!SwitchUtil.hasSavedVideo())
            GSYVideoManager.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Players are released with the view, since the list rows holding them go away.
        GSYVideoManager.releaseAllVideos();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TLJokeNoticeChangedEvent event) {
        reloadData();
    }

    @NonNull
    @Override
    public ArrayList<Funny> getItems() {
        // Returns the live list, so changes made through it must be followed by the notify calls
        // below.
        return funnyList;
    }

    @Override
    public void notifyItemRemoved(int position) {
        // Guards calls that arrive before initData has created the adapter.
        if (adapter != null) {
            adapter.notifyItemRemoved(position);
        }
    }

    @Override
    public void notifyItemChanged(int position) {
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
    }
}
