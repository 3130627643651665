/*
 * Shows one of the user's joke lists, chosen by an int type of 1, 2 or 3 from the arguments, in a
 * RecyclerView with pull-to-refresh and paging. A presenter handed in through bindData does all
 * data work, and it gets the fragment's own funnyList through showJokes. It then drives the
 * adapter and refresh layout through the view callbacks below. A multi-type adapter picks one of
 * four binders per row, while scroll events feed the visible range to both the presenter and a
 * ScrollCalculatorHelper. Lifecycle hooks pause, resume and release GSYVideoManager players, and
 * callers must use newInstance, then bindData, before the fragment's activity is created.
 */
package weldabex.com.quokka.module.usercenter.myjoke;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.cache.CacheFactory;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.weldabex.common.util.TLLogger;
import com.weldabex.widget.TLAppTopBar;

import java.util.ArrayList;

import me.drakeet.multitype.Linker;
import me.drakeet.multitype.MultiTypeAdapter;

import org.diql.common.util.DisplayUtil;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.recycler.TLAutoLoadOnScrollListener;
import weldabex.com.quokka.common.recycler.TLItemViewBinder;
import weldabex.com.quokka.common.recycler.decoration.HorizontalDividerItemDecoration;
import weldabex.com.quokka.common.widgets.TLCatchExceptionLinearLayoutManager;
import weldabex.com.quokka.common.widgets.TLCommonDialog;
import weldabex.com.quokka.common.widgets.TLRefreshFoot;
import weldabex.com.quokka.common.widgets.TLRefreshHead;
import weldabex.com.quokka.common.widgets.TLSwipeRefreshLayout;
import weldabex.com.quokka.module.joke.JokeDetailActivity;
import weldabex.com.quokka.module.joke.JokeOptHelper;
import weldabex.com.quokka.module.joke.bean.Funny;
import weldabex.com.quokka.module.joke.player.SwitchUtil;
import weldabex.com.quokka.module.joke.util.ScrollCalculatorHelper;
import weldabex.com.quokka.module.joke.viewholder.JokeImageViewBinder;
import weldabex.com.quokka.module.joke.viewholder.JokeListBaseViewBinder;
import weldabex.com.quokka.module.joke.viewholder.JokeVideoViewBinder;
import weldabex.com.quokka.module.joke.viewholder.JokeVideoViewHolder;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;
import tv.danmaku.ijk.media.exo2.ExoPlayerCacheManager;

public class MyJokeItemFragment extends TLParentFragment implements MyJokeItemContract.View<Funny> {

    private View               rootView;
    private TLSwipeRefreshLayout refreshLayout;
    /**
     * List type read in initData: 3 sets the comment title and forces the comment binder, 1 turns
     * on labels and follow, and any other value (default 0) leaves the layout's title.
     */
    int                        type;

    /**
     * Null until initViews; the scroll listener, hideLoading6 and onLoadComplete all read the
     * visible range from it.
     */
    TLCatchExceptionLinearLayoutManager layoutManager;

    private RecyclerView              recyclerView;

    @SuppressWarnings("FieldCanBeLocal")
    private MultiTypeAdapter adapter;
    /**
     * The single list instance shared with the adapter and the presenter, so presenter changes
     * appear once a notify method below runs; it is never reassigned after initData.
     */
    private ArrayList<Funny>          funnyList;

    private JokeVideoViewBinder videoBinder;
    /**
     * Set only by bindData; there is no null check anywhere it is used.
     */
    MyJokeItemContract.Presenter presenter;

    /**
     * Its loading flag guards against duplicate page requests: loadMore sets it to true and
     * setLoadMoreEnabled clears it.
     */
    private TLAutoLoadOnScrollListener loadMoreListener;

    ScrollCalculatorHelper scrollHelper;

    /**
     * Stores type under the same key initData reads, with a default of 0 if the key is absent.
     */
    public static MyJokeItemFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("my joke type", type);
        MyJokeItemFragment fragment = new MyJokeItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.my_joke_item_fragment, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters. initData creates the adapter and loadMoreListener that initViews
        // attaches, and initViews assigns refreshLayout, which startRefreshing uses. bindData
        // must run before this, because initData calls the presenter.
        initData();
        initViews();
        startRefreshing();
    }


    private void initViews() {
        TLAppTopBar topBar = rootView.findViewById(R.id.tl_app_top_bar);
        // Types outside 1 to 3 keep whatever title the layout defines.
        if (type == 3) {
            topBar.setTitle(R.string.my_joke_comment);
        } else if (type == 2) {
            topBar.setTitle(R.string.my_joke_zan);
        } else if (type == 1) {
            topBar.setTitle(R.string.my_joke_forward);
        }

        recyclerView = rootView.findViewById(R.id.my_joke_rv);

        refreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        TLRefreshHead refreshHead = new TLRefreshHead(this.activity, false);
        refreshLayout.setRefreshHeader(refreshHead);
        // Paging starts off, so loadMore returns early until the layout reports load-more enabled
        // again.
        refreshLayout.setEnableLoadMore(false);
        TLRefreshFoot footer = new TLRefreshFoot(this.activity);
        refreshLayout.setRefreshFooter(footer);
        // Automatic footer loading is off; pages come from the footer pull or from
        // loadMoreListener's scroll trigger, and both go through loadMore.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableOverScrollBounce(false);
        // The boolean separates a refresh (true) from a page request (false, sent in loadMore).
        refreshLayout.setOnRefreshListener((OnRefreshListener) layout -> presenter.setPraised(type, true));
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) layout -> loadMore());

        layoutManager = new TLCatchExceptionLinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        HorizontalDividerItemDecoration dividerItemDecoration = new HorizontalDividerItemDecoration.Builder(activity)
                .size(DisplayUtil.dpToPx(activity, 5.0F))
                .colorResId(R.color.instead_fragment_bg)
                .build();
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(adapter);
        int screenHeight = CommonUtil.getScreenHeight(activity);
        // Tracks player views with id video_item_player within the vertical band from 0 to the
        // screen height in pixels.
        scrollHelper =
                new ScrollCalculatorHelper(R.id.video_item_player, 0, screenHeight);
        // Added before the visibility listener, so on each scroll event the paging check runs
        // first.
        recyclerView.addOnScrollListener(loadMoreListener);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Fields of this anonymous listener, recomputed on every onScrolled call.
            int firstPosition, lastPosition;

            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);
                scrollHelper.onScrollStateChanged(rv, newState);
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                firstPosition = layoutManager.findFirstVisibleItemPosition();
                lastPosition = layoutManager.findLastVisibleItemPosition();

                // The presenter sees every new visible range; hideLoading6 sends the same call
                // without a scroll.
                presenter.changeType(firstPosition, lastPosition);
                scrollHelper.onVisibleRangeChanged(rv, firstPosition, lastPosition);
            }
        });
    }

    private void initData() {
        //noinspection ConstantConditions
        type = getArguments().getInt("my joke type", 0);
        funnyList = new ArrayList<>();
        // These factory settings are global to the GSY player, so they take effect for every
        // player created after this point, not just this list.
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);
        CacheFactory.setCacheManager(ExoPlayerCacheManager.class);
        // The adapter wraps funnyList by reference, not a copy.
        adapter = new MultiTypeAdapter(funnyList);
        // presenter is dereferenced here, so a fragment that never received bindData fails on
        // creation.
        presenter.showJokes(funnyList);
        // Video rows hide the bottom bar and disable the detail jump, but still open the detail
        // screen through openDetailListener; a label shows only for type 1.
        videoBinder = new JokeVideoViewBinder() {

            @Override
            protected void bindViewHolder(@NonNull JokeVideoViewHolder holder, @android.support.annotation.NonNull Funny data) {
                holder.onPreBind();
                super.bindViewHolder(holder, data);
            }

            @Override
            protected boolean isLabelVisible() {
                return type == 1;
            }

            @Override
            public boolean isGodCommentShown() {
                return true;
            }

            @Override
            public boolean isDetailJumpEnabled() {
                return false;
            }

            @Override
            protected boolean isBottomBarVisible() {
                return false;
            }
        };
        // Shared by the video, base and image binders; the cast holds because Funny is the only
        // class registered with the adapter.
        TLItemViewBinder.OnItemClickListener openDetailListener = new TLItemViewBinder.OnItemClickListener() {
            @Override
            public void onItemClick(int position, @android.support.annotation.NonNull Object item) {
                openDetail(position, (Funny) item);
            }

            public void openDetail(int position, @android.support.annotation.NonNull Funny funny) {
                JokeDetailActivity.startWithFunny(activity, funny);
            }
        };
        videoBinder.setOnItemClickListener(openDetailListener);
        // Text rows: follow only in type 1, god comments enabled, action button hidden.
        JokeListBaseViewBinder baseViewBinder = new JokeListBaseViewBinder() {
            @Override
            protected boolean isFollowEnabled() {
                return type == 1;
            }

            @Override
            public boolean isGodCommentEnabled() {
                return true;
            }

            @Override
            protected boolean isActionButtonVisible() {
                return false;
            }
        };
        baseViewBinder.setOnItemClickListener(openDetailListener);
        // Image rows use the same flags as the base binder.
        JokeImageViewBinder jokeImageViewBinder = new JokeImageViewBinder() {
            @Override
            protected boolean isFollowEnabled() {
                return type == 1;
            }

            @Override
            public boolean isGodCommentEnabled() {
                return true;
            }

            @Override
            protected boolean isActionButtonVisible() {
                return false;
            }
        };
        jokeImageViewBinder.setOnItemClickListener(openDetailListener);
        MyJokeCommentViewBinder commentViewBinder = new MyJokeCommentViewBinder(activity);
        // Binder indexes are 0 for base, 1 for video, 2 for image and 3 for comment. For example,
        // in type 2 a Funny with getType() 2 gets index 2 (image), and one with getType() 5 falls
        // to 0 (base).
        adapter.register(Funny.class)
                .to(baseViewBinder,
                        videoBinder,
                        jokeImageViewBinder, commentViewBinder)
                .withLinker(new Linker<Funny>() {
                    // the comment list always uses the comment binder, other lists pick by joke type
                    @Override
                    public int index(int position, @android.support.annotation.NonNull Funny funny) {
                        if (type == 3) {
                            return 3;
                        } else if (funny.getType() == 1) {
                            return 1;
                        } else if (funny.getType() == 2) {
                            return 2;
                        }
                        return 0;
                    }
                });
        // one helper is shared by all joke binders
        optHelper = new JokeOptHelper(activity, this);
        // Paired with unregister in onDestroy.
        optHelper.register();
        commentViewBinder.setCallback(new MyJokeCommentViewBinder.MyJokeCommentCallback() {
            @Override
            public void onDeleteClick(int position) {
                // The labels are swapped: the positive button reads cancel and the negative button
                // reads sure, so deletion runs from the negative callback, and the dialog can't be
                // dismissed without a choice.
                new TLCommonDialog.Builder(getContext())
                        .setContent(activity.getString(R.string.joke_delete_comment_confirm))
                        .setPositiveText(activity.getString(R.string.cancel))
                        .setNegativeText(activity.getString(R.string.sure))
                        .setCancelable(false)
                        .setNegativeCallback(() -> deleteComment(position))
                        .show();
            }

            private void deleteComment(final int position) {
                // The adapter position is captured when the dialog is built, before the user
                // confirms.
                presenter.deleteJoke(position);
            }

            @Override
            public void onPraiseClick(int position, MyJokeCommentViewBinder.MyJokeCommentViewHolder holder) {
                presenter.onPraise(position, holder);
            }

            @Override
            public void onItemClick(int position) {
                // Row taps in the comment list go to the presenter, not to the detail screen used
                // by the other binders.
                presenter.openTypeList(position, activity);
            }
        });
        baseViewBinder.setItemButtonCallback(optHelper);
        jokeImageViewBinder.setItemButtonCallback(optHelper);
        videoBinder.setButtonCallback(optHelper);
        loadMoreListener =
                new TLAutoLoadOnScrollListener() {
                    @Override
                    public void loadMore() {
                        // Checks the flag here and again in the fragment's loadMore, so a repeated
                        // scroll trigger during a request is dropped.
                        if (!isLoading()) {
                            MyJokeItemFragment.this.loadMore();
                        }
                    }
                };
        loadMoreListener.setThreshold(10);
    }

    /**
     * Assigned in initData; onDestroy null-checks it because initData may never have run.
     */
    private JokeOptHelper optHelper;

    private void startRefreshing() {
        // Calls no presenter method itself; data requests come from the OnRefreshListener set in
        // initViews.
        refreshLayout.setRefreshing(true);
    }

    /**
     * For example, two quick scroll triggers: the first sets loading to true and calls the
     * presenter, the second returns at the first check. The flag stays set until
     * setLoadMoreEnabled runs.
     */
    final void loadMore() {
        if (loadMoreListener.isLoading()) return;
        if (!refreshLayout.isEnableLoadMore()) return;
        loadMoreListener.setLoading(true);
        presenter.setPraised(type, false);
    }

    @Override
    public void bindData(MyJokeItemContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showError() {
        // Redraws every row from funnyList's current contents.
        adapter.notifyDataSetChanged();

    }

    @Override
    public void hideLoading6() {
        // Same range lookup as onScrolled, but this path does not notify scrollHelper.
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        presenter.changeType(firstPosition, lastPosition);
    }

    @Override
    public void onDeleteSuccess(int position) {
        // Only the adapter is told here; the item must already be gone from funnyList for later
        // positions to line up.
        adapter.notifyItemRemoved(position);
    }

    @Override
    public void showEmpty() {
        // Ends the refresh header animation started by startRefreshing or a pull.
        refreshLayout.finishRefresh();
    }

    @Override
    public void setRefreshing(boolean isRefreshing) {
        // Forwards the flag to the layout's load-more switch, which loadMore checks before each
        // request.
        refreshLayout.setLoadMoreEnabled(isRefreshing);
    }

    @Override
    public void setEmptyVisible(boolean isEmpty) {
        // false ends loading with the no-more-data footer state; true ends it normally so more
        // pages can follow.
        if (!isEmpty) refreshLayout.finishLoadMoreWithNoMoreData();
        else refreshLayout.finishLoadMore();
    }

    @Override
    public void notifyItemRemoved(int position) {
        // The null check makes calls that arrive before initData harmless.
        if (adapter != null) adapter.notifyItemRemoved(position);
    }

    @Override
    public void notifyItemChanged(int position) {

    }

    @Override
    public void onLoadComplete() {
        // After a load no scroll event fires, so the visible range is handed to scrollHelper here.
        int firstPosition =
                layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        scrollHelper.onRefresh2(recyclerView,
                firstPosition,
                lastPosition);
    }

    @Override
    public void setLoadMoreEnabled(boolean canLoadMore) {
        // Clears the flag set in loadMore so the next trigger can request a page.
        loadMoreListener.setLoading(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // When SwitchUtil reports a saved video, the shared player is left running across pause
        // and resume.
        if (!SwitchUtil.hasSavedVideo()) {
            GSYVideoManager.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!SwitchUtil.hasSavedVideo()) GSYVideoManager.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (optHelper != null) optHelper.unregister();
        // Runs even if the fragment never became visible, releasing any player it started.
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The old hint is read before super changes it. Players are released only on a change from
        // visible to hidden: true to false releases, false to false does nothing.
        boolean oldVisibleHint = getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);
        TLLogger.debug(className,
                "setUserVisibleHint() called with: isVisibleToUser = [" + isVisibleToUser + "]");
        if (!getUserVisibleHint() && oldVisibleHint) {
            GSYVideoManager.releaseAllVideos();
        }
    }

    @Override
    @android.support.annotation.NonNull
    public ArrayList<Funny> getItems() {
        // Returns the shared instance, so a caller's changes affect what the adapter shows.
        return funnyList;
    }
}
