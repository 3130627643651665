/*
 * Shows two lists in one RecyclerView: the anchor's saved songs (gifts), paged from
 * requestAnchorSongList and deleted on tap, and search results (songs), paged from
 * searchAnchorSong and added on tap. Expanding the search view swaps in the song adapter and sets
 * isSearching. That flag sends loadPage, the pull-to-refresh handler and the end-of-list paging in
 * the scroll listener to the matching request. Collapsing search swaps the saved list back and
 * reloads it from page one if a song was added meanwhile. App-bar offset changes and an
 * idle-scroll snap animation allow pull-to-refresh only while the bar is fully expanded.
 */
package weldabex.com.quokka.module.taskgift;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLLogger;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.aosp.SwipeRefreshLayout;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.model.TLSong;
import weldabex.com.quokka.common.model.TLTaskGift;
import weldabex.com.quokka.common.model.TLTaskGiftModel;
import weldabex.com.quokka.common.recycler.decoration.HorizontalDividerItemDecoration;
import weldabex.com.quokka.common.util.network.http.DataAsyncTask;
import weldabex.com.quokka.common.util.network.http.DataListAsyncTask;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.module.taskgift.viewhodler.MusicViewHolder;
import weldabex.com.quokka.module.taskgift.viewhodler.SongViewHolder;

/**
 * Concrete screens only supply getSourceType; view lookup happens in initViews and the first load
 * is started from onViewCreated.
 */
public abstract class SetMusicFragment extends TLParentFragment implements View.OnClickListener {
    private static final String TAG = "SetMusicFragment";
    /**
     * Items requested per page; a response with at least this many items means another page may
     * follow.
     */
    public static final int PAGE_SIZE = 10;
    public static final int FIRST_PAGE = 1;
    private View rootView;
    private TLSearchView searchView;
    AppBarLayout appBarLayout;
    private RecyclerView recyclerView;
    private TextView titleView;
    SwipeRefreshLayout refreshLayout;
    /**
     * Absolute app-bar offset in pixels from the last onOffsetChanged (0 when fully expanded); the
     * idle-scroll snap uses it to choose open or collapsed.
     */
    int absOffset;
    /**
     * Bar height plus the zero-or-negative offset, i.e. the pixels of the bar still on screen;
     * e.g. height 294 with offset -100 gives 194.
     */
    int visibleHeight;
    /**
     * Set by every onScrolled callback and cleared when a next page is requested, so the list must
     * move again before another idle state change can load a page.
     */
    boolean isScrolled;
    List<TLTaskGift> gifts = new ArrayList<>();
    List<TLSong> songs = new ArrayList<>();
    /**
     * Next saved-list page; loadMusicPage sets it to the requested page and a successful response
     * advances it by one.
     */
    int musicPage = FIRST_PAGE;
    boolean hasMoreMusic;
    boolean hasMoreSongs;
    /**
     * Next search-results page, set to the fetched page plus one after each successful search.
     */
    int songPage = FIRST_PAGE;
    RecyclerView.Adapter songAdapter;
    RecyclerView.Adapter musicAdapter;
    boolean isSearching;
    TLQuokkaHttpRequestManager requestManager = new TLQuokkaHttpRequestManager();
    /**
     * Set after a song is added from search, so closing search reloads the saved list.
     */
    boolean needsReload;
    /**
     * Built on the first snap and reused; a snap still running is cancelled before the next one
     * starts.
     */
    private ValueAnimator offsetAnimator;
    /**
     * Last submitted query; a different query restarts search paging at page 1.
     */
    private String searchKeyword;

    @SuppressWarnings("ConstantConditions")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_set_music, container, false);
        initViews(rootView);
        return rootView;
    }

    /**
     * Protected so subclasses can supply another adapter; the default one binds gifts and deletes
     * the tapped gift on the server.
     */
    protected MusicAdapter createMusicAdapter() {
        return new MusicAdapter(gifts, getAdapterType(), new MusicViewHolder.OnClickListener() {
            @Override
            public void onItemClick(final View view, final int position, final TLTaskGift gift) {
                deleteGift(position, gift);
            }
        });
    }

    /**
     * The gift is removed only after the server confirms. Its index is found again with indexOf
     * rather than taken from position, because the list may have shifted since the tap; if the
     * gift is no longer there, nothing changes.
     */
    private void deleteGift(final int position, final TLTaskGift gift) {
        requestManager.deleteAnchorSong(gift.getId(), new TLHttpDefaultResponseHandler() {
            @Override
            protected void onDataSuccess(@NonNull String taskId, JSONObject data) {
                int index = gifts.indexOf(gift);
                if (index >= 0) {
                    gifts.remove(gift);
                    musicAdapter.notifyItemRemoved(index);
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout.setRefreshing(false);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull always restarts at page 1 of whichever list is showing; in search mode it
                // re-runs the current keyword.
                loadPage(FIRST_PAGE);
            }
        });
        musicAdapter = createMusicAdapter();
        // The literal "search" is used as the adapter source and in addAnchorSong, so
        // SongAdapter.isHot is false for these rows.
        songAdapter = new SongAdapter(songs, getSourceType(), "search", new SongViewHolder.OnClickListener() {
            @Override
            public void onItemClick(View v, final int index, final TLSong song) {
                // On success the row is marked added in place, re-bound by its index and
                // needsReload is set; on failure a toast is built from the error data and the
                // request_error string.
                requestManager.addAnchorSong(song.getMemo(), getSourceType(), "search", new TLHttpDefaultResponseHandler() {
                    @Override
                    protected void onDataSuccess(@NonNull String taskId, JSONObject data) {
                        song.setAdded(1);
                        songAdapter.notifyItemChanged(index);
                        needsReload = true;
                    }

                    @Override
                    protected void onError2(String taskId, int errorCode, JSONObject data) {
                        super.onError2(taskId, errorCode, data);
                        showToastWithResId(getContext(), data, R.string.request_error);
                    }
                });
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        HorizontalDividerItemDecoration decoration = new HorizontalDividerItemDecoration.Builder(getContext())
                .colorResId(R.color.cl_eae9e9).size(PixelsUtils.dpToPx(getContext(), 11.0F)).build();
        recyclerView.addItemDecoration(decoration);
        // The saved list is shown first; setSearchMode swaps adapters later.
        recyclerView.setAdapter(musicAdapter);
        loadPage(FIRST_PAGE);
    }

    /**
     * In search mode, page 1 restarts the current keyword and any other page number is replaced by
     * songPage. Before any query is submitted, searchKeyword is null and searchSongs returns
     * without a request.
     */
    private void loadPage(int pageNo) {
        if (isSearching) {
            if (pageNo == FIRST_PAGE) {
                searchSongs(searchKeyword, pageNo);
            } else {
                searchSongs(searchKeyword, songPage);
            }
        } else {
            loadMusicPage(pageNo);
        }
    }

    private void loadMusicPage(int pageNo) {
        musicPage = pageNo;
        // musicPage is assigned before the request so the response handler can tell whether it is
        // loading page 1.
        requestManager.requestAnchorSongList(null, getSourceType(), null, musicPage, PAGE_SIZE, 1, new TLHttpDefaultResponseHandler() {
            @Override
            protected void onDataSuccess(@NonNull String taskId, final JSONObject data) {
                // execute(data) hands the response to DataAsyncTask, which delivers a
                // TLTaskGiftModel to onDataReceived.
                new DataAsyncTask<TLTaskGiftModel>(new TypeToken<TLTaskGiftModel>() {
                }.getType()) {
                    @Override
                    protected void onDataReceived(TLTaskGiftModel model) {
                        // A null model or song list leaves the current items as they are and only
                        // stops the spinner.
                        if (model == null || model.getSong() == null) {
                            stopRefresh();
                            return;
                        }
                        List songGifts = model.getSong();
                        // Page 1 replaces the list; later pages append.
                        if (musicPage == FIRST_PAGE) {
                            gifts.clear();
                        }
                        // A full page means another may follow: 10 items sets hasMoreMusic, while
                        // 7 clears it and stops end-of-list paging.
                        if (songGifts != null && songGifts.size() >= PAGE_SIZE) {
                            hasMoreMusic = true;
                        } else {
                            hasMoreMusic = false;
                        }
                        TLListUtils.addAllIfNotEmpty(gifts, songGifts);
                        musicAdapter.notifyDataSetChanged();
                        // After page 1 succeeds musicPage becomes 2, which is what the scroll
                        // listener passes to loadPage next.
                        musicPage++;
                        stopRefresh();
                    }
                }.execute(data);
            }

            @Override
            protected void onError2(String taskId, int errorCode, JSONObject data) {
                super.onError2(taskId, errorCode, data);
                // Errors only stop the spinner; musicPage keeps the requested value, so the next
                // trigger asks for the same page again.
                stopRefresh();
            }

            protected void stopRefresh() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    private void initViews(View contentView) {
        ImageView goBack = (ImageView) contentView.findViewById(R.id.iv_left);
        goBack.setOnClickListener(this);
        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        appBarLayout = (AppBarLayout) contentView.findViewById(R.id.bl_title);
        searchView = (TLSearchView) contentView.findViewById(R.id.tlsv_search);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_music);
        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.llListView);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Starts at 0, so a first callback with offset 0 returns early.
            int lastOffset;

            @Override
            public void onOffsetChanged(AppBarLayout layout, int offset) {
                TLLogger.debug(TAG, "AppBarOffset" + offset);
                // absOffset is updated before the duplicate check, so it also takes repeated
                // offsets.
                absOffset = Math.abs(offset);
                if (lastOffset == offset) {
                    return;
                }
                lastOffset = offset;
                int height = appBarLayout.getHeight();
                // If the bar reports height 0, a 98dp fallback is used for visibleHeight.
                if (height == 0) {
                    height = PixelsUtils.dpToPx(getContext(), 98.0F);
                }
                visibleHeight = height + offset;
                TLLogger.debug(TAG, "onOffsetChanged height:" + visibleHeight + ":" + absOffset);
                updateRefreshState(offset);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastScrollState = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                isScrolled = true;
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging follows the visible list: saved songs use musicPage and hasMoreMusic,
                // search results use songPage and hasMoreSongs.
                if (!isSearching) {
                    if (shouldLoadMore(newState, hasMoreMusic)) {
                        isScrolled = false;
                        loadPage(musicPage);
                    }
                } else {
                    if (shouldLoadMore(newState, hasMoreSongs)) {
                        isScrolled = false;
                        loadPage(songPage);
                    }
                }

                // Snap the app bar fully open or fully collapsed once scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int height = appBarLayout.getHeight();
                    int offset = 0;
                    // Snaps to the nearer end: with a 200px bar, absOffset 100 or more collapses
                    // to -200, and less than 100 expands to 0.
                    if (absOffset >= height / 2) {
                        offset = -height;
                    }
                    animateOffsetTo3(offset);
                }
            }

            // All five must hold: no refresh running, a scroll since the last page request,
            // scrolling just stopped, the last item visible, and more pages indicated. The
            // parameter named hasMoreSongs receives either list's flag.
            private boolean shouldLoadMore(int newState, boolean hasMoreSongs) {
                return !refreshLayout.isRefreshing() && isScrolled && newState == RecyclerView.SCROLL_STATE_IDLE && isAtListEnd() && hasMoreSongs;
            }
        });
        searchView.setQueryHint(getString(R.string.music_or_singer));
        searchView.setOnQueryTextListener(new TLSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit always asks for page 1; searchSongs also resets to page 1 when the
                // keyword changes.
                searchSongs(query, 1);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone starts no search; only submit does.
                return false;
            }

            @Override
            public boolean onExpandedChanged(boolean open) {
                setSearchMode(open);
                return true;
            }
        });
    }

    /**
     * Empty or null queries are ignored. A new keyword forces page 1 whatever pageNo is, while the
     * same keyword uses pageNo. currentPage is final, so the response handler uses the page this
     * request asked for.
     */
    private void searchSongs(final String query, int pageNo) {
        if (TextUtils.isEmpty(query)) {
            return;
        }
        final int currentPage;
        if (!TextUtils.equals(searchKeyword, query)) {
            searchKeyword = query;
            currentPage = 1;
        } else {
            currentPage = pageNo;
        }
        requestManager.searchAnchorSong(query, currentPage, PAGE_SIZE, getSourceType(), new TLHttpDefaultResponseHandler() {
            @Override
            protected void onDataSuccess(@NonNull String taskId, JSONObject data) {
                new DataListAsyncTask<TLSong>(new TypeToken<List<TLSong>>() {
                }.getType()) {

                    @Override
                    protected void onItemsReceived(@NonNull List<TLSong> items) {
                        // Page 1 or lower clears previous results; songPage then becomes one past
                        // the fetched page, e.g. fetching page 2 sets it to 3.
                        if (currentPage <= 1) {
                            songs.clear();
                            songPage = 1;
                        }
                        songPage = currentPage + 1;
                        // Fewer than PAGE_SIZE results (e.g. 4) ends paging for this keyword.
                        hasMoreSongs = items.size() >= PAGE_SIZE;
                        TLListUtils.addAllIfNotEmpty(songs, items);
                        songAdapter.notifyDataSetChanged();
                    }
                }.execute(data);
            }
        });
    }

    /**
     * Pull-to-refresh is turned off while searching and back on afterwards. Closing search reloads
     * the saved list only if needsReload was set by an add, and the flag is cleared first.
     */
    private void setSearchMode(boolean open) {
        if (open) {
            refreshLayout.setEnableRefresh(false);
            recyclerView.setAdapter(songAdapter);
            isSearching = true;
        } else {
            refreshLayout.setEnableRefresh(true);
            recyclerView.setAdapter(musicAdapter);
            isSearching = false;
            if (needsReload) {
                needsReload = false;
                loadMusicPage(FIRST_PAGE);
            }
        }
    }

    /**
     * Source type sent with the list, search and add requests and passed to SongAdapter.
     */
    protected abstract int getSourceType();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                // The back arrow closes the whole host activity.
                getActivity().finish();
                break;
        }
    }

    private int getAdapterType() {
        return 3;
    }

    /**
     * Animates the bar from its current offset to the target with deceleration by calling
     * AppBarLayout.Behavior.setTopAndBottomOffset on each frame, and does nothing if the bar has
     * no Behavior. Listeners are attached once. Cancelling a running snap also fires
     * onAnimationEnd, so refresh blocking is updated from the interrupted position before the new
     * snap starts from there.
     */
    private void animateOffsetTo3(@SuppressWarnings("SameParameterValue") int offset) {
        TLLogger.debug(TAG, "animateOffsetTo() called with: offset = [" + offset + "]");
        final CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams)
                appBarLayout.getLayoutParams();
        final AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) lp.getBehavior();

        if (behavior == null) {
            return;
        }

        lp.getBehavior();

        if (offsetAnimator == null) {
            offsetAnimator = new ValueAnimator();
            offsetAnimator.setInterpolator(new DecelerateInterpolator());
            offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    behavior.setTopAndBottomOffset((Integer) animation.getAnimatedValue());
                }
            });
            offsetAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    int offset = behavior.getTopAndBottomOffset();
                    updateRefreshState(offset);
                }
            });
        } else {
            offsetAnimator.cancel();
        }

        offsetAnimator.setIntValues(behavior.getTopAndBottomOffset(), offset);
        offsetAnimator.start();
    }

    // Pull-to-refresh is only allowed while the app bar is fully expanded.
    final void updateRefreshState(int offset) {
        if (offset == 0) {
            refreshLayout.refreshBlocked = false;
        } else {
            refreshLayout.refreshBlocked = true;
        }
    }

    /**
     * True only when lm.findLastVisibleItemPosition() equals the last adapter index of whichever adapter is set.
     */
    final boolean isAtListEnd() {
        // With an empty list both values are -1 (findLastVisibleItemPosition returns NO_POSITION),
        // so it returns true.
        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        int position = lm.findLastVisibleItemPosition();
        int lastPosition = recyclerView.getAdapter().getItemCount() - 1;
        return position == lastPosition;
    }

    /**
     * Works only after onCreateView, because titleView is assigned in initViews.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }
}
