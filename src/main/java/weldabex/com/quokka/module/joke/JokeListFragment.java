/*
 * Shows a paged, multi-type feed of Funny items, with an optional ad banner at the top, inside a
 * pull-to-refresh list whose setup waits until onLazyLoad. onLazyLoad builds the adapter and
 * binders, then the views, then asks JokeRepository for page 1 and, for type 0, ads. requestJokes
 * is the single entry for pages: pull-to-refresh, refresh(), the login event and the empty-view
 * tap ask for page 1, while the scroll listener and the footer ask for pageIndex. The loading flag
 * drops overlapping requests, and every outcome but a detached fragment clears it through
 * finishLoading. Scroll listeners feed preloading, startup reporting and video autoplay, and
 * EventBus events from other screens append rows or jump to a row.
 */
package weldabex.com.quokka.module.joke;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hys.utils.NetUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.cache.CacheFactory;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.weldabex.base.IRefresh;
import com.weldabex.common.util.HandlerUtil;
import com.weldabex.common.util.Preconditions;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.web.TLWebViewActivity;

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
import weldabex.com.quokka.common.model.TLADInfo;
import weldabex.com.quokka.common.recycler.TLAutoLoadOnScrollListener;
import weldabex.com.quokka.common.recycler.TLItemViewBinder;
import weldabex.com.quokka.common.recycler.decoration.HorizontalDividerItemDecoration;
import weldabex.com.quokka.common.util.ResponseUtil;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.common.widgets.TLCatchExceptionLinearLayoutManager;
import weldabex.com.quokka.common.widgets.TLRefreshFoot;
import weldabex.com.quokka.common.widgets.TLRefreshHead;
import weldabex.com.quokka.common.widgets.TLSwipeRefreshLayout;
import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.data.DataHelper;
import weldabex.com.quokka.data.source.JokeRepository;
import weldabex.com.quokka.module.joke.bean.Funny;
import weldabex.com.quokka.module.joke.bean.FunnyDetailPageBean;
import weldabex.com.quokka.module.joke.bean.TLADList;
import weldabex.com.quokka.module.joke.event.FunnyPageChangeEvent;
import weldabex.com.quokka.module.joke.player.SwitchUtil;
import weldabex.com.quokka.module.joke.util.ScrollCalculatorHelper;
import weldabex.com.quokka.module.joke.viewholder.JokeADInfoViewBinder;
import weldabex.com.quokka.module.joke.viewholder.JokeImageViewBinder;
import weldabex.com.quokka.module.joke.viewholder.JokeListBaseViewBinder;
import weldabex.com.quokka.module.joke.viewholder.JokeVideoViewBinder;
import weldabex.com.quokka.module.joke.viewholder.JokeVideoViewHolder;
import weldabex.com.quokka.module.main.AppStartUpEndEvent;
import weldabex.com.quokka.module.main.UserLoginEvent;
import weldabex.com.quokka.module.nearby.MarketGuide;
import weldabex.com.quokka.module.statistic.TLKeyPageEntity;
import weldabex.com.quokka.module.statistic.TLStartDurationEntity;
import weldabex.com.quokka.module.toplist.widget.VisitorAttenAdapter;
import weldabex.com.quokka.module.usercenter.LazyFragment;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;
import tv.danmaku.ijk.media.exo2.ExoPlayerCacheManager;

/**
 * 画趣列表碎片。
 */
public class JokeListFragment extends LazyFragment implements IRefresh, JokeOptHelper.JokeItemViewContainer {

    private static final String TAG = "JokeListFragment";
    /**
     * Argument keys written by newInstance3 and read back in initAdapter.
     */
    private static final String KEY_JOKE_TYPE = "PARAM_JOKE_TYPE";
    private static final String KEY_TOPIC_TYPE = "PARAM_TOPIC_TYPE";
    private View rootView;
    TLSwipeRefreshLayout refreshLayout;
    TLCatchExceptionLinearLayoutManager layoutManager;
    RecyclerView recyclerView;
    ImageView refreshIcon;

    /**
     * Backing list shared with the adapter and with JokeOptHelper through getItems(); it holds
     * Funny rows, at most one TLADList at the head, or the "EMPTY" String placeholder after a
     * failed first load.
     */
    Items items;
    MultiTypeAdapter adapter;
    int jokeType;
    int topicType;
    /**
     * Set for the whole life of one request, including its first-page retries; while true,
     * requestJokes ignores calls, so a refresh during a load-more is dropped rather than queued.
     */
    boolean loading;

    private JokeVideoViewBinder videoBinder;
    ScrollCalculatorHelper scrollHelper;
    TLAutoLoadOnScrollListener autoLoadListener;

    int pageSize = 10;
    /**
     * Next page to ask for; a successful load of page N sets it to N+1, and a FunnyPageChangeEvent
     * can overwrite it.
     */
    int pageIndex = 1;
    /**
     * One-shot flag so the startup-end work in onVisibleItemsChanged runs once per fragment.
     */
    private boolean firstLoad = true;
    /**
     * Shared by two features: first-page successes count towards showing MarketGuide on the third,
     * and first-page failures use it to cap retries below 3; onResume resets it.
     */
    int refreshCount = 0;
    int loadRetryCount = 0;

    TLADList adList;
    private JokeOptHelper optHelper;

    /**
     * Shared with the video binder and JokeOptHelper; its page index is updated after each
     * successful page.
     */
    FunnyDetailPageBean pageBean;

    /**
     * Hands JokeOptHelper the adapter's own list, so it must pair any change with
     * notifyItemChanged or notifyItemRemoved.
     */
    @Override
    @NonNull
    public ArrayList getItems() {
        return getItems2();
    }

    /**
     * The only shown way to set the arguments; initAdapter fails its precondition when a fragment
     * was created without them.
     */
    public static JokeListFragment newInstance3(int type, int topic) {
        JokeListFragment fragment = new JokeListFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_JOKE_TYPE, type);
        args.putInt(KEY_TOPIC_TYPE, topic);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        // Only inflates; finding views and wiring listeners waits for onLazyLoad, so the view
        // fields stay null until then.
        rootView = inflater.inflate(R.layout.fragment_joke_list, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        TLStartDurationEntity.markPoint(12);
        super.onActivityCreated(savedInstanceState);
        // The check avoids a second registration when onActivityCreated runs again for the same
        // instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onLazyLoad() {
        // Order matters: initView attaches the adapter and autoLoadListener created in
        // initAdapter, and the first request touches refreshLayout and items.
        initAdapter();
        initView(rootView);
        loadInitialData();
    }

    private void loadInitialData() {
        TLStartDurationEntity.markPoint(13);
        // Jokes and ads load in parallel; whichever arrives second still leaves the ad banner at
        // index 0.
        requestJokes(jokeType, topicType, 1, pageSize);
        loadAds();
    }

    private void loadAds() {
        // Ads are shown only in the type 0 feed.
        if (jokeType != 0) {
            return;
        }
        DataCallback<List<TLADInfo>> listener = new DataCallback<List<TLADInfo>>() {
            @Override
            public void onSuccess(@NonNull List<TLADInfo> result) {
                // Inserts the banner only once and only with data; if page 1 already filled the
                // list, the banner goes in at 0 and the list scrolls up to show it. A failure
                // leaves the feed without a banner.
                if (adList == null && !TLListUtils.isEmpty(result)) {
                    adList = new TLADList(result);
                    items.add(0, adList);
                    adapter.notifyItemInserted(0);
                    recyclerView.scrollToPosition(0);
                }
            }

            @Override
            public void onFailure(int code, @Nullable String message) {
            }

        };
        DataHelper.getAdRepository().loadAds(listener);
    }

    /**
     * Callers pass the page explicitly: 1 for refresh, pageIndex for load-more. The callback is
     * what decides between replacing and appending.
     */
    final void requestJokes(int type, int topic, int page, int size) {
        if (loading) {
            return;
        }
        loading = true;
        final JokeRepository jokeRepository = DataHelper.getJokeRepository();
        DataCallback<List<Funny>> callback = new DataCallback<List<Funny>>() {
            @Override
            public void onSuccess(@NonNull List<Funny> result) {
                TLStartDurationEntity.markPoint(14);
                TLKeyPageEntity.completePage(4);
                loadRetryCount = 0;
                if (!isAdded()) {
                    return;
                }
                // Drops the repository's cached copy of exactly this request once its result has
                // been taken.
                jokeRepository.removeCachedFunnies(type, topic, page, size);
                ArrayList<Funny> funies = new ArrayList<>(result);
                int num = TLListUtils.size(funies);
                // A full page means more may follow: with size 10, 10 results keep load-more on,
                // while 7 end it.
                boolean hasMore = num >= size;
                final boolean firstPage = isFirstPage();
                // Page 1 replaces everything; the banner is put back at the head, and playing
                // videos are released before their rows are rebound.
                if (firstPage) {
                    items.clear();
                    if (adList != null && !TLListUtils.isEmpty(adList.getAdList())) {
                        items.add(adList);
                    }
                    GSYVideoManager.releaseAllVideos();
                    items.addAll(funies);
                    adapter.notifyDataSetChanged();
                    refreshLayout.finishRefresh();
                    refreshLayout.setLoadMoreEnabled(hasMore);
                } else {
                    // New rows go after the current end: with 21 rows and 10 results, positions 21
                    // to 30 are reported inserted.
                    int start = items.size();
                    items.addAll(funies);
                    if (hasMore) {
                        refreshLayout.finishLoadMore();
                    } else {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    adapter.notifyItemRangeInserted(start, num);
                }
                if (firstPage) {
                    refreshCount++;
                    if (refreshCount == 3) {
                        MarketGuide marketGuide = new MarketGuide();
                        marketGuide.checkAndShow(activity);
                    }
                    // After each page-1 load, waits 100 ms so the new rows can be laid out, then
                    // lets the autoplay helper pick a video from the visible range, but only while
                    // the fragment is shown to the user.
                    HandlerUtil.runOnMainThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isVisible() && getUserVisibleHint()) {
                                int first = layoutManager.findFirstVisibleItemPosition();
                                int last = layoutManager.findLastVisibleItemPosition();
                                scrollHelper.onRefresh2(recyclerView, first, last);
                            }
                        }
                    }, 100L);
                }
                // For example, a successful page 1 makes the next load-more ask for page 2;
                // pageBean carries the same value to detail screens.
                pageIndex = page + 1;
                pageBean.setPageIndex(pageIndex);
                finishLoading();
            }

            @Override
            public void onFailure(int code, @Nullable String message) {
                TLStartDurationEntity.markPoint(14);
                TLKeyPageEntity.completePageWithCode(4, code);
                if (!isAdded()) {
                    return;
                }
                // A failed load-more keeps what is shown. A failed refresh keeps existing Funny
                // rows, but when none are last in the list it retries.
                if (isFirstPage()) {
                    Object lastItem = TLListUtils.getItem(items, items.size() - 1);
                    if (!(lastItem instanceof Funny)) {
                        // Nothing is shown yet: retry a few times while the network is up
                        if (refreshCount < 3 && NetUtils.isNetworkAvailable(activity)) {
                            refreshCount++;
                            jokeRepository.getFunnies(type, topic, page, size, this);
                            return;
                        }
                        // Out of retries: show only the banner, if any, plus the "EMPTY" row,
                        // whose binder calls refresh() when tapped.
                        items.clear();
                        if (adList != null && !TLListUtils.isEmpty(adList.getAdList())) {
                            items.add(adList);
                        }
                        items.add("EMPTY");
                        adapter.notifyDataSetChanged();
                    }
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                ResponseUtil.showError(activity, code, message);
                finishLoading();
            }

            // Tests the requested page, not pageIndex, so a retry of page 1 is still treated as
            // the first page.
            private boolean isFirstPage() {
                return page == 1;
            }

            // Clears both guards: this fragment's flag and the one loadMore set on
            // autoLoadListener.
            protected void finishLoading() {
                autoLoadListener.setLoading(false);
                loading = false;
            }

        };
        jokeRepository.getFunnies(type, topic, page, size, callback);
    }

    /**
     * Runs on every scroll callback, so timing is reported and the visible range preloaded each
     * time. findLastVisibleItemPosition gives -1 while nothing is laid out, so the startup-end
     * flush and event wait for the first visible row.
     */
    final void onVisibleItemsChanged(int first, int last) {
        long currentTimeMillis = System.currentTimeMillis();
        TLStartDurationEntity.markPoint(15);
        TLStartDurationEntity.finish();
        TLKeyPageEntity.reportPage(5, currentTimeMillis, 0);
        optHelper.preloadRange(first, last);
        if (firstLoad && last >= 0) {
            firstLoad = false;
            JokeDataTask.flushAll();
            EventBus.getDefault().post(new AppStartUpEndEvent());
        }
    }

    private void initAdapter() {
        // Sets the global player and cache factories before any video binder is built.
        initPlayers();
        Bundle args = getArguments();
        Preconditions.checkNotNull(args, "please use newInstance() create instance.");
        jokeType = args.getInt(KEY_JOKE_TYPE);
        topicType = args.getInt(KEY_TOPIC_TYPE);
        items = new Items();
        adapter = new MultiTypeAdapter(items);
        // Video rows reset their holder with onPreBind before each bind, because recycled holders
        // may still carry state from a previous item.
        videoBinder = new JokeVideoViewBinder() {
            @Override
            protected void bindViewHolder(@NonNull JokeVideoViewHolder holder, @NonNull Funny item) {
                holder.onPreBind();
                super.bindViewHolder(holder, item);
            }

            @Override
            public boolean isGodCommentShown() {
                return true;
            }

            @Override
            public boolean isDetailJumpEnabled() {
                return true;
            }
        };
        // Built while pageIndex is still 1, then kept in step by the success callback.
        pageBean = new FunnyDetailPageBean(jokeType, pageIndex, topicType);
        videoBinder.setDetailPage(pageBean);
        TLItemViewBinder.OnItemClickListener listener = new TLItemViewBinder.OnItemClickListener() {
            @Override
            public void onItemClick(int position, @NonNull Object item) {
                openDetail(position, (Funny) item);
            }

            public void openDetail(int position, @NonNull Funny item) {
                // Type 4 rows are ads: they open their skip URL in the web view, and an ad row
                // without ad info ignores the tap.
                if (item.getType() == 4) {
                    if (item.getADInfo() == null) {
                        return;
                    }
                    Intent intent = new Intent(getContext(), TLWebViewActivity.class);
                    intent.putExtra("weburl", item.getADInfo().getSkipUrl());
                    getContext().startActivity(intent);
                } else {
                    // The detail screen gets only non-ad, non-live Funny rows, with the index
                    // taken within that filtered list: for [banner, A type 1, B type 4, C type 2],
                    // tapping C opens index 1 of [A, C].
                    List<Funny> funnies = new ArrayList<>();
                    for (Object obj : items) {
                        if (!(obj instanceof Funny)) {
                            continue;
                        }
                        Funny funny = (Funny) obj;
                        if (funny.getType() != 4 && funny.getType() != 5) {
                            funnies.add(funny);
                        }
                    }
                    int index = funnies.indexOf(item);
                    FunnyDetailPageBean detailBean = new FunnyDetailPageBean(jokeType, pageIndex, topicType);
                    JokeDetailActivity.startWithColumn(activity, index, funnies, false, detailBean);
                }
            }
        };
        videoBinder.setOnItemClickListener(listener);
        JokeListBaseViewBinder pictureBinder = new JokeListBaseViewBinder() {
            @Override
            public boolean isGodCommentEnabled() {
                return true;
            }
        };
        pictureBinder.setOnItemClickListener(listener);
        JokeImageViewBinder imageViewBinder = new JokeImageViewBinder() {
            @Override
            public boolean isGodCommentEnabled() {
                return true;
            }
        };
        imageViewBinder.setOnItemClickListener(listener);
        new JokeADInfoViewBinder(activity);

        // One Funny class maps to four binders; the linker's return value selects among them by
        // registration order.
        adapter //
            .register(Funny.class) //
            .to(pictureBinder, videoBinder, imageViewBinder, new JokeItemLiveViewBinder()) //
            .withLinker(new Linker() {
                @Override
                public int index(int position, @NonNull Object item) {
                    return getLayoutType(position, (Funny) item);
                }

                // Index into the binders registered above: 0 base, 1 video, 2 image, 3 live
                public int getLayoutType(int position, @NonNull Funny item) {
                    // Examples: type 1 goes to video and type 2 to image. A type 4 ad with adsType
                    // 0 goes to image, adsType 1 to video, and any other adsType or no ad info to
                    // the base binder. Type 5 goes to live, and any other type, such as 3, to the
                    // base binder.
                    if (item.getType() == 1) {
                        return 1;
                    }
                    if (item.getType() == 2) {
                        return 2;
                    }
                    if (item.getType() == 4) {
                        if (item.getADInfo() == null) {
                            return 0;
                        }
                        if (item.getADInfo().getAdsType() == 0) {
                            return 2;
                        }
                        if (item.getADInfo().getAdsType() == 1) {
                            return 1;
                        }
                    } else if (item.getType() == 5) {
                        return 3;
                    }
                    return 0;
                }
            });
        adapter.register(TLADList.class, new JokeBannerViewBinder(activity));
        // The String binder draws the "EMPTY" placeholder added after a failed first load.
        adapter.register(String.class, new JokeItemEmptyViewBinder(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        }));
        // Helper that handles item buttons; it reads and updates items through this fragment as
        // its container. Its registration is undone in onDestroy.
        optHelper = new JokeOptHelper(activity, this);
        optHelper.register();
        optHelper.setDetailBean(pageBean);
        pictureBinder.setItemButtonCallback(optHelper);
        imageViewBinder.setItemButtonCallback(optHelper);
        videoBinder.setButtonCallback(optHelper);
        autoLoadListener = new TLAutoLoadOnScrollListener() {
            @Override
            public void loadMore() {
                // Both this check and loadMore's own check read the same loading flag, so a burst
                // of scroll callbacks starts at most one request.
                if (!isLoading()) {
                    JokeListFragment.this.loadMore();
                }
            }
        };
        autoLoadListener.setThreshold(5);
    }

    public static void initPlayers() {
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);
        CacheFactory.setCacheManager(ExoPlayerCacheManager.class);
    }

    private void initView(View view) {
        refreshIcon = (ImageView) view.findViewById(R.id.iv_refresh);
        refreshIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        refreshLayout = (TLSwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        TLRefreshHead head = new TLRefreshHead(activity, false);
        refreshLayout.setRefreshHeader(head);
        // Load-more starts disabled, so loadMore returns early until the first page success passes
        // hasMore to setLoadMoreEnabled.
        refreshLayout.setEnableLoadMore(false);
        TLRefreshFoot footer = new TLRefreshFoot(activity);
        refreshLayout.setRefreshFooter(footer);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableOverScrollBounce(false);
        OnRefreshListener onRefreshListener = new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh always reloads from page 1, which clears and rebuilds the list
                // on success.
                requestJokes(jokeType, topicType, 1, pageSize);
            }

        };
        refreshLayout.setOnRefreshListener(onRefreshListener);
        OnLoadMoreListener onLoadMoreListener = new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMore();
            }
        };
        refreshLayout.setOnLoadMoreListener(onLoadMoreListener);

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_joke);
        layoutManager = new TLCatchExceptionLinearLayoutManager(activity);
        layoutManager.setInitialPrefetchItemCount(2);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.ItemDecoration itemDecoration =
            new HorizontalDividerItemDecoration.Builder(activity).size(DisplayUtil.dp2px(activity, 5.0F)).colorResId(
                R.color.instead_fragment_bg).build();
        recyclerView.addItemDecoration(itemDecoration);
        // Visitors opening type 6 see a different adapter, and no jokes are requested into it; the
        // UserLoginEvent handler swaps the joke adapter back.
        if (jokeType == 6 && TLUserManager.isVisitor()) {
            VisitorAttenAdapter attenAdapter = new VisitorAttenAdapter();
            attenAdapter.setType(131072);
            recyclerView.setAdapter(attenAdapter);
        } else {
            recyclerView.setAdapter(adapter);
        }
        int threshold = CommonUtil.getScreenHeight(activity);
        // The autoplay helper watches the video player view of each row within a band from 0 to
        // the screen height.
        scrollHelper = new ScrollCalculatorHelper(R.id.video_item_player, 0, threshold);
        recyclerView.addOnScrollListener(autoLoadListener);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int firstVisible;
            int lastVisible;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Both scroll-state changes and scroll steps recompute the visible range, so
                // preloading and autoplay follow the list during flings as well as at rest.
                updateVisibleRange();
                onVisibleItemsChanged(firstVisible, lastVisible);
                scrollHelper.onScrollStateChanged(recyclerView, newState);
            }

            private void updateVisibleRange() {
                firstVisible = layoutManager.findFirstVisibleItemPosition();
                lastVisible = layoutManager.findLastVisibleItemPosition();
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateVisibleRange();
                onVisibleItemsChanged(firstVisible, lastVisible);
                scrollHelper.onVisibleRangeChanged(recyclerView, firstVisible, lastVisible);
            }

        });
    }

    @Override
    public void refresh() {
        // Does nothing before onLazyLoad has built the views or while a refresh is already
        // running.
        if (refreshLayout == null) {
            return;
        }
        if (refreshLayout.isRefreshing()) {
            return;
        }
        recyclerView.scrollToPosition(0);
        // autoRefresh shows the header and fires the OnRefreshListener, which requests page 1.
        refreshLayout.autoRefresh();
        ViewCompat.animate(refreshIcon) //
            .rotation(360F) //
            .setDuration(1250L) //
            .setListener(new ViewPropertyAnimatorListener() {
                @Override
                public void onAnimationEnd(View view) {
                    // rotation(360) animates to an absolute angle, so resetting to 0 on end or
                    // cancel lets the next tap spin the icon again.
                    refreshIcon.setRotation(0.0F);
                }

                @Override
                public void onAnimationCancel(View view) {
                    refreshIcon.setRotation(0.0F);
                }

                @Override
                public void onAnimationStart(View view) {
                }
            }) //
            .setInterpolator(new FastOutSlowInInterpolator()) //
            .start(); //
    }

    /**
     * Entry for both the scroll listener and the footer; it is skipped while a request is running
     * or once load-more has been disabled after a short page.
     */
    public void loadMore() {
        if (autoLoadListener.isLoading()) {
            return;
        }
        if (!refreshLayout.isEnableLoadMore()) {
            return;
        }
        // Marks the scroll listener busy before requesting, and finishLoading clears it when the
        // page arrives or fails.
        autoLoadListener.setLoading(true);
        requestJokes(jokeType, topicType, pageIndex, pageSize);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Video playback is paused here, and resumed in onResume, only when SwitchUtil reports no
        // saved video.
        if (!SwitchUtil.hasSavedVideo()) {
            GSYVideoManager.onPause();
        }
    }

    @Override
    public void onResume() {
        TLKeyPageEntity.completePage(1);
        // Restarts the refresh counter on each resume, so both the retry cap and the MarketGuide
        // count begin again.
        refreshCount = 0;
        super.onResume();
        if (!SwitchUtil.hasSavedVideo()) {
            GSYVideoManager.onResume();
            if (optHelper != null) {
                optHelper.restoreHolder();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (optHelper != null) {
            optHelper.unregister();
        }
        // Releases players and drops the EventBus subscription along with the fragment, so no
        // event reaches a destroyed view.
        GSYVideoManager.releaseAllVideos();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        boolean visibleLast = getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);
        TLLogger.debug(TAG, "setUserVisibleHint() called with: isVisibleToUser = [" + isVisibleToUser + "]");
        // Releases video only on the change from visible to hidden, by comparing the hint before
        // and after the super call.
        if (!getUserVisibleHint() && visibleLast) {
            GSYVideoManager.releaseAllVideos();
        }
    }

    @NonNull
    public Items getItems2() {
        return items;
    }

    @Override
    public void notifyItemChanged(int index) {
        // JokeOptHelper may call this before onLazyLoad has created the adapter.
        if (adapter == null) {
            return;
        }
        adapter.notifyItemChanged(index);
    }

    @Override
    public void notifyItemRemoved(int index) {
        if (adapter == null) {
            return;
        }
        adapter.notifyItemRemoved(index);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserLoginEvent event) {
        // Once a visitor logs in, the type 6 feed swaps in the joke adapter and loads page 1.
        if (jokeType == 6 && !TLUserManager.isVisitor()) {
            recyclerView.setAdapter(adapter);
            requestJokes(jokeType, topicType, 1, pageSize);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FunnyPageChangeEvent event) {
        // Events carry a page number that is matched against this fragment's jokeType, so each
        // feed handles only its own events.
        if (event.getPage() != jokeType) {
            return;
        }
        if (TLListUtils.isEmpty(items)) {
            return;
        }
        // Without data, the event's getPageSize value is matched against each Funny id, and the
        // list jumps so that the first match sits at the top.
        if (!event.getHasData()) {
            int funnyId = event.getPageSize();
            for (int i = 0; i < items.size(); i++) {
                Object obj = items.get(i);
                if (obj instanceof Funny && ((Funny) obj).getFunnyId() == funnyId) {
                    recyclerView.scrollToPosition(i);
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    layoutManager.scrollToPositionWithOffset(i, 0);
                    break;
                }
            }
        } else {
            // With data, the event's items are appended and pageIndex is taken from getTotal, so
            // the next load-more continues from there; an empty list still updates pageIndex.
            List<Funny> items = event.getItems();
            pageIndex = event.getTotal();
            if (TLListUtils.isEmpty(items)) {
                return;
            }
            int start = this.items.size();
            this.items.addAll(items);
            adapter.notifyItemRangeInserted(start, items.size());
        }
    }
}
