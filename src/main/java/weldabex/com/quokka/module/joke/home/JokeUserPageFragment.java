/*
 * Shows one user's joke feed (plain, video and image items plus a user header row) in a
 * pull-to-refresh list, with a top bar that fades in on scroll, a follow button and a message bar.
 * onActivityCreated runs initAdapter, then initViews, then requestFirstPage. The presenter, set
 * through bindData beforehand, owns the item list and calls back into the view methods (showItems,
 * showUser, showLoading, hideLoading2, setLoadingMore and so on) to update the screen. The loading
 * flag on autoLoadListener and the load-more switch on refreshLayout are the shared state that
 * keeps load-more requests from overlapping. The EventBus, optHelper and video-player resources
 * taken in initAdapter are released in onDestroy.
 */
package weldabex.com.quokka.module.joke.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.cache.CacheFactory;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.weldabex.widget.TLAppTopBar;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.Linker;
import me.drakeet.multitype.MultiTypeAdapter;

import org.diql.common.util.DisplayUtil;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.recycler.TLAutoLoadOnScrollListener;
import weldabex.com.quokka.common.recycler.TLItemViewBinder;
import weldabex.com.quokka.common.recycler.decoration.HorizontalDividerItemDecoration;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.common.widgets.TLCatchExceptionLinearLayoutManager;
import weldabex.com.quokka.common.widgets.TLRefreshFoot;
import weldabex.com.quokka.common.widgets.TLRefreshHead;
import weldabex.com.quokka.common.widgets.TLSwipeRefreshLayout;
import weldabex.com.quokka.module.joke.JokeDetailActivity;
import weldabex.com.quokka.module.joke.JokeOptHelper;
import weldabex.com.quokka.module.joke.bean.Funny;
import weldabex.com.quokka.module.joke.bean.FunnyUser;
import weldabex.com.quokka.module.joke.event.FunnyPageChangeEvent;
import weldabex.com.quokka.module.joke.player.SwitchUtil;
import weldabex.com.quokka.module.joke.util.ScrollCalculatorHelper;
import weldabex.com.quokka.module.joke.viewholder.JokeImageViewBinder;
import weldabex.com.quokka.module.joke.viewholder.JokeListBaseViewBinder;
import weldabex.com.quokka.module.joke.viewholder.JokeVideoViewBinder;
import weldabex.com.quokka.module.joke.viewholder.JokeVideoViewHolder;
import weldabex.com.quokka.module.joke.widget.JokeTopBarView;
import weldabex.com.quokka.module.login.LoginHelper;
import weldabex.com.quokka.module.usercenter.message.TLMessageActivity;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;
import tv.danmaku.ijk.media.exo2.ExoPlayerCacheManager;

/**
 * 用户主页
 *
 * @see JokeUserPageContract
 */
public class JokeUserPageFragment extends TLParentFragment implements JokeUserPageContract.View {
    /**
     * Set only through bindData and never null-checked here, so it must be bound before
     * onActivityCreated, because initAdapter and requestFirstPage both call it.
     */
    JokeUserPageContract.Presenter presenter;


    protected View rootView;

    protected TLAppTopBar topBar;

    private RelativeLayout bottomBar;

    /**
     * Created in initViews; the scroll listener, showEmpty and showError read the first and last
     * visible positions from it.
     */
    TLCatchExceptionLinearLayoutManager layoutManager;

    private RecyclerView recyclerView;
    private TLSwipeRefreshLayout refreshLayout;

    private MultiTypeAdapter adapter;

    private JokeVideoViewBinder videoBinder;
    /**
     * Its loading flag guards load-more: loadMore sets it to true before asking the presenter, and
     * the presenter clears it through setLoadingMore.
     */
    private TLAutoLoadOnScrollListener autoLoadListener;

    /**
     * Built in initViews with the video player view id and a range from 0 to the screen height;
     * scroll events and showError feed it the visible range.
     */
    ScrollCalculatorHelper scrollHelper;
    JokeOptHelper optHelper;
    JokeTopBarView topBarView;
    /**
     * Follow state from the last showUser call.
     */
    private boolean followed;


    /**
     * Returns the presenter's list, the same one showItems hands to the adapter, so no second copy
     * of the rows is kept here.
     */
    @Override
    @NonNull
    public ArrayList getItems() {
        return getCurrentItems();
    }

    //-----------------------------------------------------------------------------------
    // 活动与生命周期

    public static JokeUserPageFragment newInstance() {
        JokeUserPageFragment fragment = new JokeUserPageFragment();
        return fragment;
    }

    @Override
    public void bindData(@NonNull JokeUserPageContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves attaching the view to the fragment machinery.
        rootView = inflater.inflate(R.layout.joke_fragment_user_page, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initAdapter must run first because initViews passes adapter to setAdapter, and
        // requestFirstPage needs the refreshLayout found in initViews.
        initAdapter();
        initViews();
        requestFirstPage();
    }

    private void initViews() {
        topBarView = rootView.findViewById(R.id.joke_top_bar_view);

        recyclerView = rootView.findViewById(R.id.my_joke_rv);
        refreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        bottomBar = rootView.findViewById(R.id.rl_bottom);
        bottomBar.setOnClickListener(this::onMessageClick);
        bottomBar.setVisibility(View.VISIBLE); // the layout, shared with the topic page, hides it
        //-------------------------------------------

        TLRefreshHead refreshHeader = new TLRefreshHead(activity, false);

        refreshLayout.setRefreshHeader(refreshHeader);
        // Load-more starts off; the presenter turns it on through setRefreshing, and loadMore
        // returns early while it is off.
        refreshLayout.setEnableLoadMore(false);

        TLRefreshFoot refreshFooter = new TLRefreshFoot(activity);
        refreshLayout.setRefreshFooter(refreshFooter);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableOverScrollBounce(false);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull asks the presenter for page 0 with true, while loadMore asks for page 0
                // with false.
                presenter.loadPage(0, true);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMore();
            }
        });


        layoutManager = new TLCatchExceptionLinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        HorizontalDividerItemDecoration decoration = new HorizontalDividerItemDecoration.Builder(activity)
                .size(DisplayUtil.dp2px(activity, 5.0F))
                .colorResId(R.color.instead_fragment_bg)
                .build();

        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);

        int screenHeight = CommonUtil.getScreenHeight(activity);

        int id = R.id.video_item_player;
        // scrollHelper is told which child view holds the player in each video row and the
        // vertical range (0 to screen height) it should consider.
        scrollHelper = new ScrollCalculatorHelper(id, 0, screenHeight);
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
                // On every scroll the visible range is recomputed, optHelper preloads those rows
                // and scrollHelper gets the same range for video handling.
                firstVisible = layoutManager.findFirstVisibleItemPosition();
                lastVisible = layoutManager.findLastVisibleItemPosition();
                optHelper.preloadRange(firstVisible, lastVisible);
                scrollHelper.onVisibleRangeChanged(recyclerView, firstVisible, lastVisible);
            }
        });


        // follow click
        View.OnClickListener onFollowClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visitors are sent to a forced login (code 16 here, 13 for the message bar)
                // instead of following.
                if(TLUserManager.isVisitor()){
                    LoginHelper.startForceLogin(getContext(), 16);
                    return;
                }

                FunnyUser user = presenter.getUser();
                // Before the presenter has a user loaded, the click is ignored.
                if (user == null) {
                    return;
                }

                boolean followed = user.isFunnyFollow();
                // Both branches call the same presenter method; only an already-followed user gets
                // a one-entry list dialog first, so unfollowing needs a confirming tap while
                // following is immediate. The holder argument is null because this click comes
                // from the top bar, not the header row.
                if (followed) {
                    String cancelFollow = getContext().getString(R.string.joke_cancel_follow);

                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            presenter.onFollowUser(user, null);
                        }
                    };
                    AlertDialog dialog = new AlertDialog.Builder(getContext())
                            .setItems(new String[]{cancelFollow}, listener)
                            .show();
                } else {
                    presenter.onFollowUser(user, null);
                }
            }

        };

        // The top bar's follow-or-more button reuses the follow handler above.
        topBarView.setCallback(new JokeTopBarView.Callback() {
            @Override
            public void onFollowOrMoreClick(@NonNull JokeTopBarView view, @NonNull View followOrMoreBtn) {
                onFollowClick.onClick(followOrMoreBtn);
            }

            @Override
            public void onShareClick(@NonNull JokeTopBarView view, @NonNull View shareBtn) {

            }
        });
        topBar = rootView.findViewById(R.id.tl_app_top_bar);

        // 102dp converted to pixels is the scroll distance handed to AlphaOnScrollListener, whose
        // onAlphaChanged feeds the alpha to topBarView.
        int sceneThreshold = DisplayUtil.dp2px(getContext(), 102.0F);
        // 滚动时渐变顶部栏
        recyclerView.addOnScrollListener(new AlphaOnScrollListener(refreshLayout, sceneThreshold) {
            @Override
            public void onAlphaChanged(float alpha, int scrollY) {
                applyAlpha(topBarView, alpha);
            }
        });
    }

    /**
     * Visitors are forced to log in first; otherwise the message screen opens with the presenter's
     * current user.
     */
    private void onMessageClick(View v) {
        if(TLUserManager.isVisitor()){
            LoginHelper.startForceLogin(activity, 13);
            return;
        }

        FunnyUser user = presenter.getUser();
        TLMessageActivity.start(activity, user);
    }

    private void initAdapter() {
        // These global player and cache factories are set before any video row is bound, so every
        // player created for this list uses the Exo managers.
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);
        CacheFactory.setCacheManager(ExoPlayerCacheManager.class);

        // Registered here and unregistered in onDestroy; onEvent receives FunnyPageChangeEvent on
        // the main thread.
        EventBus.getDefault().register(this);

        adapter = new MultiTypeAdapter();
        videoBinder = new JokeVideoViewBinder() {

            @Override
            protected void bindViewHolder(@NonNull JokeVideoViewHolder holder, @NonNull Funny funny) {
                // onPreBind runs on the holder before the base binding fills it.
                holder.onPreBind();
                super.bindViewHolder(holder, funny);
            }

            @Override
            public boolean isDetailJumpEnabled() {
                return true;
            }

            @Override
            protected boolean isBottomBarVisible() {
                return false;
            }
        };

        TLItemViewBinder.OnItemClickListener itemClickListener
                = new TLItemViewBinder.OnItemClickListener() {
            @Override
            public void onItemClick(int position, @NonNull Object item) {
                openDetail(position, (Funny) item);
            }

            // The presenter's list also holds the FunnyUser header, so only Funny entries are
            // collected and the index is taken in that filtered list. For example, with the header
            // at adapter position 0, the joke at position 1 opens at detail index 0.
            public void openDetail(int position, @NonNull Funny item) {
                List<Funny> funnies = new ArrayList<>();
                Items items = presenter.getItems();
                for (Object obj : items) {
                    if (!(obj instanceof Funny)) {
                        continue;
                    }
                    funnies.add((Funny)obj);
                }
                int index = funnies.indexOf(item); // 精确位置
                JokeDetailActivity.startWithColumn(activity, index, funnies, false, presenter
                        .getDetailPage());
            }
        };
        videoBinder.setOnItemClickListener(itemClickListener);

        JokeListBaseViewBinder baseViewBinder = new JokeListBaseViewBinder() {
            @Override
            protected boolean isActionButtonVisible() {
                return false;
            }
        };
        baseViewBinder.setOnItemClickListener(itemClickListener);

        JokeImageViewBinder imageViewBinder = new JokeImageViewBinder() {
            @Override
            protected boolean isActionButtonVisible() {
                return false;
            }
        };
        imageViewBinder.setOnItemClickListener(itemClickListener);

        // 注册 ViewHolder
        adapter.register(Funny.class)
                .to(baseViewBinder, videoBinder, imageViewBinder)
                .withLinker(new Linker<Funny>() {
                    @Override
                    public int index(int position, @NonNull Funny funny) {
                        return viewTypeOf(position, funny);
                    }

                    // Maps item type to the position of a binder in the to(...) call: type 1 to
                    // videoBinder (1), type 2 to imageViewBinder (2), anything else to
                    // baseViewBinder (0). Reordering the binders changes which layout each type
                    // gets.
                    public int viewTypeOf(int position, @NonNull Funny funny) {
                        if (funny.getType() == 1) {
                            return 1;
                        }
                        if (funny.getType() == 2) {
                            return 2;
                        }
                        return 0;
                    }
                });

        // The header row's follow button passes its holder to the presenter, unlike the top-bar
        // path, which passes null.
        adapter.register(FunnyUser.class,
                new JokeUserPageHeadViewBinder(new JokeUserPageHeadViewBinder.JokeUserPageCallback() {
                    @Override
                    public void onFollowClick(View view, @NonNull FunnyUser user,
                                              JokeUserPageHeadViewBinder.ViewHolder holder) {
                        presenter.onFollowUser(user, holder);
                    }
                }))
                ;
        // optHelper handles the row action buttons for all three binders; register here is matched
        // by unregister in onDestroy.
        optHelper = new JokeOptHelper(activity, this);
        optHelper.setDetailBean(presenter.getDetailPage());
        videoBinder.setDetailPage(presenter.getDetailPage());

        baseViewBinder.setItemButtonCallback(optHelper);
        imageViewBinder.setItemButtonCallback(optHelper);
        videoBinder.setButtonCallback(optHelper);
        optHelper.register();

        autoLoadListener = new TLAutoLoadOnScrollListener() {
            @Override
            public void loadMore() {
                // The fragment's loadMore checks the same loading flag again, so a call that
                // reaches it while loading does nothing.
                if (!isLoading()) {
                    JokeUserPageFragment.this.loadMore();
                }
            }
        };
        // Threshold of 10 for the auto-load trigger.
        autoLoadListener.setThreshold(10);
    }

    /**
     * The refresh header is shown right after start; showLoading later closes it.
     */
    private void requestFirstPage() {
        presenter.start();
        refreshLayout.setRefreshing(true);
    }

    /**
     * Returns without setting the flag when load-more is disabled, so a later call can still
     * proceed once setRefreshing(true) re-enables it.
     */
    final void loadMore() {
        if (autoLoadListener.isLoading()) return;
        if (!refreshLayout.isEnableLoadMore()) {
            return;
        }
        autoLoadListener.setLoading(true);
        presenter.loadPage(0, false);
    }

    /**
     * Despite its name, this closes the pull-to-refresh header.
     */
    @Override
    public void showLoading() {
        refreshLayout.finishRefresh();
    }

    /**
     * Closes the load-more footer.
     */
    @Override
    public void hideLoading2() {
        refreshLayout.finishLoadMore();
    }

    /**
     * Toggles load-more on the refresh layout, which the loadMore guard checks.
     */
    @Override
    public void setRefreshing(boolean enabled) {
        refreshLayout.setLoadMoreEnabled(enabled);
    }

    /**
     * Only repeats the preload over the currently visible range.
     */
    @Override
    public void showEmpty() {
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        optHelper.preloadRange(firstVisible, lastVisible);
    }

    @Override
    public void showItems(Items items) {
        // A null list is swapped for an empty one, so the adapter is cleared rather than keeping
        // stale rows.
        if (items == null) {
            items = new Items();
        }
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setPageState(int state) {
        // The value is used as an adapter position to redraw.
        adapter.notifyItemChanged(state);
    }

    @Override
    public void showError() {

        // Re-runs scrollHelper over the rows now visible.
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        scrollHelper.onRefresh2(recyclerView, firstVisible, lastVisible);
    }

    @Override
    public void setLoadingMore(boolean loading) {
        autoLoadListener.setLoading(loading);
    }

    //-----------------------------------------------------------------------------------
    // 可视数据

    @NonNull
    public Items getCurrentItems() {
        return presenter.getItems();
    }

    @Override
    public void notifyItemRemoved(int adapterPosition) {

    }

    @Override
    public void notifyItemChanged(int position) {
        MultiTypeAdapter innerAdapter = adapter;
        // adapter is created in initAdapter, so a call that arrives earlier is ignored.
        if (innerAdapter != null) {
            innerAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void setHasMore(boolean hasMore) {
        // The flag goes to the top bar's follow state.
        topBarView.setFollowed(hasMore);
    }

    @Override
    public void showUser(FunnyUser user) {
        // The follow button is hidden when the page belongs to the logged-in user, and share is
        // always hidden.
        boolean isCurUser = TLUserManager.isCurrentUser(user);
        topBarView.setFollowHide(isCurUser);
        topBarView.setShareVisible(View.GONE);

        // The avatar URL loads into the top bar cover, with ic_topic_default as the fallback
        // drawable.
        String avatarUrl = user.getAvatarUrl();
        topBarView.loadCover(avatarUrl, R.drawable.ic_topic_default);
        topBarView.setText(user.toDisplayName());

        followed = user.isFunnyFollow();
        topBarView.setFollowState(followed);
    }

    @Override
    public void removeItemAt(int position) {
        // After the plain scroll, scrollToPositionWithOffset with offset 0 aligns the row with the
        // top edge.
        recyclerView.scrollToPosition(position);
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                .getLayoutManager();

        linearLayoutManager.scrollToPositionWithOffset(position, 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FunnyPageChangeEvent event) {
        presenter.onPageChanged(event);
    }


    //==========================================================================
    // 生命周期
    //==========================================================================


    @Override
    public void onPause() {
        super.onPause();
        // Skipped while SwitchUtil reports a saved video, so GSYVideoManager is left alone in that
        // case; onResume follows the same rule.
        if (!SwitchUtil.hasSavedVideo()) {

            GSYVideoManager.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!SwitchUtil.hasSavedVideo()) {

            GSYVideoManager.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // optHelper is null-checked because it only exists once initAdapter has run; after it, the
        // EventBus subscription and every video player are released.
        JokeOptHelper helper = optHelper;
        if (helper != null) {
            helper.unregister();
        }
        EventBus.getDefault().unregister(this);
        GSYVideoManager.releaseAllVideos();
    }
}
