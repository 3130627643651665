/*
 * Shows a topic's page as a scrolling list of jokes, with a top bar that fades in as the list
 * scrolls, acting as the view side of JokeTopicPageContract. A presenter must be handed in through
 * bindData before onActivityCreated, because building the adapter already reads its page bean and
 * loadData starts it. User actions (refresh, load more, follow, item clicks, page-change events)
 * go to the presenter, and the presenter calls back through the View methods to update the
 * adapter, the refresh layout, the top bar and the video playback helpers. The player and cache
 * managers are set to the Exo classes before any list item is bound.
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
import weldabex.com.quokka.module.joke.topic.HotTopicBean;
import weldabex.com.quokka.module.joke.util.ScrollCalculatorHelper;
import weldabex.com.quokka.module.joke.viewholder.JokeImageViewBinder;
import weldabex.com.quokka.module.joke.viewholder.JokeListBaseViewBinder;
import weldabex.com.quokka.module.joke.viewholder.JokeVideoViewBinder;
import weldabex.com.quokka.module.joke.viewholder.JokeVideoViewHolder;
import weldabex.com.quokka.module.joke.widget.JokeTopBarView;
import weldabex.com.quokka.module.login.LoginHelper;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;
import tv.danmaku.ijk.media.exo2.ExoPlayerCacheManager;

public class JokeTopicPageFragment extends TLParentFragment implements JokeTopicPageContract.View {
    private static final String TAG = "JokeTopicPageFragment";
    protected View rootView;
    protected TLAppTopBar appTopBar;
    JokeTopBarView topBarView;
    JokeTopicPageContract.Presenter presenter;
    TLCatchExceptionLinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    TLSwipeRefreshLayout refreshLayout;
    private MultiTypeAdapter adapter;
    private JokeVideoViewBinder videoBinder;
    private TLAutoLoadOnScrollListener loadMoreListener;
    ScrollCalculatorHelper scrollHelper;
    private JokeOptHelper optHelper;
    /**
     * Follow state copied from the topic in showTopic.
     */
    private boolean following;
    @NonNull
    @Override
    public ArrayList getItems() {
       return getItems3();
    }

    public static JokeTopicPageFragment newInstance() {
        return new JokeTopicPageFragment();
    }

    @Override
    public void bindData(@NonNull JokeTopicPageContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.joke_fragment_user_page, container, false);
        return rootView;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initAdapter();
        initViews();
        loadData();
    }
    private void initViews() {
        topBarView = (JokeTopBarView) rootView.findViewById(R.id.joke_top_bar_view);
        final View.OnClickListener topBarClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visitors are sent to a forced login with request code 17 and no follow request
                // is made.
                if (TLUserManager.isVisitor()) {
                    LoginHelper.startForceLogin(getContext(), 17);
                    return;
                }
                final HotTopicBean topic = presenter.getTopic();
                if (topic == null) {
                    return;
                }
                final boolean followed = topic.isFollowed();
                // Following needs no confirmation, but unfollowing needs one: a one-item list
                // dialog is shown, and only picking that item calls onFollowTopic.
                if (followed) {
                    // 取消关注
                    String string = getContext().getString(R.string.joke_cancel_follow);
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            presenter.onFollowTopic(topic, null);
                        }
                    };
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setItems(new String[]{string}, listener).show();
                } else {
                    presenter.onFollowTopic(topic, null);
                }
            }
        };
        topBarView.setCallback(new JokeTopBarView.Callback() {
            @Override
            public void onFollowOrMoreClick(@NonNull JokeTopBarView view, @NonNull View v) {
                topBarClickListener.onClick(v);
            }

            @Override
            public void onShareClick(@NonNull JokeTopBarView view, @NonNull View v) {
            }
        });

        appTopBar = (TLAppTopBar) rootView.findViewById(R.id.tl_app_top_bar);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.my_joke_rv);
        refreshLayout = (TLSwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        // 设置刷新和加载更多样式
        final TLRefreshHead tlRefreshHead = new TLRefreshHead(activity, false);
        refreshLayout.setRefreshHeader(tlRefreshHead);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setRefreshFooter(new TLRefreshFoot(activity));
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh asks the presenter for page 0 with the refresh flag true;
                // loadMore uses false.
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

        HorizontalDividerItemDecoration horizontalDividerItemDecoration = new HorizontalDividerItemDecoration
                .Builder(activity)
                .size(DisplayUtil.b(activity, 5))
                .colorResId(R.color.instead_fragment_bg)
                .build();

        recyclerView.addItemDecoration(horizontalDividerItemDecoration);
        recyclerView.setAdapter(adapter);
        int displayHeight = CommonUtil.getScreenHeight(activity);
        // The helper gets the id of the player view inside video items and a vertical range from 0
        // to the screen height.
        scrollHelper = new ScrollCalculatorHelper(R.id.video_item_player, 0, displayHeight);
        // 用于topBar动画.
        final int thresholdValue = DisplayUtil.b(getContext(), 102);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Sums dy since the listener was added, so it tracks the list's offset from its top.
            private int totalDy = 0;
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalDy += dy;
                float alpha;
                // Alpha rises linearly with scroll: with a threshold of 300, totalDy 150 gives 0.5
                // and totalDy 450 is capped at 1; zero or negative gives 0.
                if (totalDy <= 0) {
                    alpha = 0;
                } else if (totalDy >= thresholdValue){
                    alpha = 1;
                } else {
                    alpha = (float) totalDy / thresholdValue;
                }
                // The bar stays hidden during a pull-to-refresh so it does not cover the refresh
                // header.
                if (refreshLayout.isRefreshing()) {
                    alpha = 0;
                }
                // At alpha 0 the bar is set INVISIBLE, not just transparent, and VISIBLE again as
                // soon as alpha rises above 0.
                if (alpha == 0) {
                    topBarView.setVisibility(View.INVISIBLE);
                } else {
                    topBarView.setVisibility(View.VISIBLE);
                }
                topBarView.setAlpha(alpha);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollHelper.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Each scroll step first preloads the visible range through showEmpty.
                showEmpty();
                // Despite the names, lastAppearPosition holds the first visible position and
                // firstAppearPosition the last one, which is the first-then-last order the helper
                // takes.
                int lastAppearPosition = layoutManager.findFirstVisibleItemPosition();
                int firstAppearPosition = layoutManager.findLastVisibleItemPosition();
                scrollHelper.onVisibleRangeChanged(recyclerView, lastAppearPosition, firstAppearPosition);
            }

        });
    }

    private void initAdapter() {
        // Global GSY settings: every player created after this uses the Exo2 manager and the Exo
        // cache.
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);
        CacheFactory.setCacheManager(ExoPlayerCacheManager.class);
        // The check keeps the fragment from being registered on the bus twice; onDestroy
        // unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        adapter = new MultiTypeAdapter();
        videoBinder = new JokeVideoViewBinder() {
            @Override
            protected void bindViewHolder(@NonNull JokeVideoViewHolder holder, @NonNull Funny item) {
                // onPreBind runs on the holder before the base binding fills it with the new item.
                holder.onPreBind();
                super.bindViewHolder(holder, item);
            }

            /**
             * 是否允许跳转到视频详情页
             * @return true
             */
            @Override
            public boolean isDetailJumpEnabled() {
                return true;
            }
        };
        TLItemViewBinder.OnItemClickListener itemClickListener = new TLItemViewBinder.OnItemClickListener() {
            @Override
            public void onItemClick(int position, @NonNull Object data) {
                openDetail(position, (Funny) data);
            }

            /**
             * 打开段子详情页面
             * @param position 当前点击位置
             * @param item 被点击的段子
             */
            public void openDetail(int position, @NonNull Funny item) {
                List<Funny> jokeList = new ArrayList<>();
                // The detail screen gets only Funny items whose type is neither 4 nor 5, so header
                // beans and those two types are left out.
                for (Object o : presenter.getItems()) {
                    if (!(o instanceof Funny)) {
                        continue;
                    }
                    Funny j = (Funny) o;
                    if (j.getType() == 4) {
                        continue;
                    }
                    if (j.getType() == 5) {
                        continue;
                    }
                    jokeList.add(j);
                }
                // The index is taken in the filtered list, not the adapter position; for an item
                // that is not in that list, indexOf gives -1.
                int index = jokeList.indexOf(item);
                JokeDetailActivity.startWithColumn(activity, index, jokeList, false,
                        presenter.getPageBean());
            }
        };
        videoBinder.setOnItemClickListener(itemClickListener);

        JokeListBaseViewBinder jokeListBaseViewBinder = new JokeListBaseViewBinder();
        jokeListBaseViewBinder.setOnItemClickListener(itemClickListener);
        JokeImageViewBinder imageViewBinder = new JokeImageViewBinder();
        imageViewBinder.setOnItemClickListener(itemClickListener);
        adapter.register(Funny.class)
                .to(jokeListBaseViewBinder, videoBinder, imageViewBinder).withLinker(new Linker<Funny>() {
            @Override
            public int index(int position, @NonNull Funny item) {
                // Type 1 maps to the video binder, type 2 to the image binder, and every other
                // type to the base list binder; for example, type 3 gives 0.
                return item.getType() == 1 ? 1 : item.getType() == 2 ? 2 : 0;
            }
        });

        // Follow clicks in either header go to the presenter together with the header's view
        // holder, while the top bar passes null.
        adapter.register(FunnyUser.class, new JokeUserPageHeadViewBinder(new JokeUserPageHeadViewBinder.JokeUserPageCallback() {
            @Override
            public void onFollowClick(View view, @NonNull FunnyUser user, JokeUserPageHeadViewBinder.ViewHolder holder) {
                presenter.onFollowUser(user, holder);
            }
        }));

        adapter.register(HotTopicBean.class, new JokeTopicPageHeadViewBinder(new JokeTopicPageHeadViewBinder.JokeTopicPageCallback() {
            @Override
            public void onFollowClick(View view, @NonNull HotTopicBean topic, JokeTopicPageHeadViewBinder.ViewHolder holder) {
                presenter.onFollowTopic(topic, holder);
            }
        }));
        // 初始化点赞、踩和分享等操作
        optHelper = new JokeOptHelper(activity, this);
        // presenter.getPageBean() is read here, so bindData must have supplied the presenter
        // before onActivityCreated.
        optHelper.setDetailBean(presenter.getPageBean());

        videoBinder.setDetailPage(presenter.getPageBean());

        jokeListBaseViewBinder.setItemButtonCallback(optHelper);
        imageViewBinder.setItemButtonCallback(optHelper);
        videoBinder.setButtonCallback(optHelper);
        optHelper.register();
        // Goes through the fragment's own loadMore, so both this path and the refresh footer share
        // one loading flag and the enable check.
        loadMoreListener = new TLAutoLoadOnScrollListener() {
            @Override
            public void loadMore() {
                if (isLoading()) {
                   return;
                }
                JokeTopicPageFragment.this.loadMore();
            }
        };
        // Asks for more items when the list comes within 10 items of its end.
        loadMoreListener.setThreshold(10);
    }

    private void loadData() {
        presenter.start();
        // Shows the refresh header right away, while the presenter's first load is running.
        refreshLayout.setRefreshing(true);
    }
    final void loadMore() {
        // Loading is skipped if a load is already running or load more is disabled; otherwise the
        // flag is set until setLoadingMore(false) clears it.
        if (loadMoreListener.isLoading()) {
            return;
        }
        if (!refreshLayout.isEnableLoadMore()) {
            return;
        }
        loadMoreListener.setLoading(true);
        presenter.loadPage(0, false);
    }
    @Override
    public void showLoading() {
        // Ends the pull-to-refresh animation.
        refreshLayout.finishRefresh();
    }

    @Override
    public void hideLoading2() {
        // Ends the load-more footer animation.
        refreshLayout.finishLoadMore();
    }

    @Override
    public void setRefreshing(boolean enable) {
        // Passes the flag to the layout's setLoadMoreEnabled, which controls whether the footer
        // can trigger loadMore.
        refreshLayout.setLoadMoreEnabled(enable);
    }

    @Override
    public void showEmpty() {
        // Hands the first and last visible positions to the operation helper so that range can be
        // preloaded; the scroll listener calls this on every scroll step.
        int lastAppearPosition = layoutManager.findFirstVisibleItemPosition();
        int firstAppearPosition = layoutManager.findLastVisibleItemPosition();
        optHelper.preloadRange(lastAppearPosition, firstAppearPosition);
    }

    @Override
    public void showItems(Items items) {
        // A null list becomes an empty Items so the adapter never holds null, then the whole list
        // is redrawn.
        if (items == null) {
            items = new Items();
        }
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setPageState(int pageState) {
        // The value is used as an adapter position, so only that row is rebound.
        adapter.notifyItemChanged(pageState);
    }

    @Override
    public void showError() {
        // Gives the scroll helper the current visible range so it can recheck the videos after a
        // refresh.
        int lastAppearPosition = layoutManager.findFirstVisibleItemPosition();
        int firstAppearPosition = layoutManager.findLastVisibleItemPosition();
        scrollHelper.onRefresh2(recyclerView, lastAppearPosition, firstAppearPosition);
    }

    @Override
    public void setLoadingMore(boolean loading) {
        loadMoreListener.setLoading(loading);
    }

    @Override
    public void notifyItemRemoved(int position) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // While SwitchUtil reports a saved video, pause and resume leave the shared GSY player
        // alone; otherwise it follows the fragment's lifecycle.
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
        // optHelper is null if the fragment is destroyed before onActivityCreated, so
        // unregistering is skipped then.
        if (optHelper != null) {
            optHelper.unregister();
        }
        EventBus.getDefault().unregister(this);
        // Releases every GSY video so no playback outlives the page.
        GSYVideoManager.releaseAllVideos();
    }

    @NonNull
    public Items getItems3() {
        return presenter.getItems();
    }

    @Override
    public void notifyItemChanged(int position) {
        // Presenter callbacks can arrive before initAdapter has built the adapter; such calls are
        // ignored.
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void showTopic(HotTopicBean topic) {
        // Share is hidden on topic pages; the cover falls back to ic_topic_default, and the follow
        // state is stored in the field and shown in the bar.
        topBarView.setShareVisible(View.GONE);
        topBarView.loadCover(topic.getCover(), R.drawable.ic_topic_default);
        topBarView.setText(topic.getName());
        following = topic.isFollowed();
        topBarView.setFollowState(following);
    }

    @Override
    public void setTopicLoading(boolean following) {
        // The parameter hides the field of the same name, so only the bar changes and the stored
        // follow state stays as it was.
        topBarView.setFollowed(following);
    }

    @Override
    public void setTabPosition(int position) {
        // The second call puts the item's top at the list's top edge (offset 0); the cast relies
        // on the layout manager set in initViews being a LinearLayoutManager.
        recyclerView.scrollToPosition(position);
        LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        mLayoutManager.scrollToPositionWithOffset(position, 0);
    }

    /**
     * Delivered on the main thread and forwarded unchanged to the presenter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FunnyPageChangeEvent event) {
        presenter.onPageChanged(event);
    }

}
