/*
 * Bottom dialog in which an anchor picks songs: a paged hot-song list per category, a keyword
 * search shown in the same list, and a three-tab pager of TLAncharTalentsView pages. The
 * constructor runs initData before initViews, because view binding reads screenWidth, songAdapter
 * and pagerAdapter, and switchMode comes last because it needs the bound views. The selected tab
 * sets category, which is used when loading hot songs, searching and adding a song. A scroll
 * listener loads the next page of whichever list the adapter currently shows. Picking a task gift
 * in a page fetches song info, passes the parsed gift to HostCallback and closes the dialog.
 */
package weldabex.com.quokka.module.stream.chatpanel.music;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TLWindowUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.aosp.SwipeRefreshLayout;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLBaseDialog;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.model.TLSong;
import weldabex.com.quokka.common.model.TLTaskGift;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.recycler.decoration.HorizontalDividerItemDecoration;
import weldabex.com.quokka.common.util.network.http.DataAsyncTask;
import weldabex.com.quokka.common.util.network.http.DataListAsyncTask;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.common.widgets.TLPageChangeListener;
import weldabex.com.quokka.module.taskgift.SongAdapter;
import weldabex.com.quokka.module.taskgift.TLSearchView;
import weldabex.com.quokka.module.taskgift.viewhodler.SongViewHolder;
import weldabex.com.quokka.module.toplist.adapter.TopPagerAdapter;

/**主播点歌柜
 */
public class TLSetMusicWindow extends TLBaseDialog implements View.OnClickListener, TLPageChangeListener.ChangeCallbackListener, TLAncharTalentsView.Callback
{

    private static final String TAG12 = "TLSetMusicWindow";

    /**
     * Converted to pixels in initViews to give the dialog its fixed height.
     */
    private static final int DIALOG_HEIGHT_DP = 330;
    public static final int DEFAULT_TAB = 1;
    /**
     * Mode values handled by switchMode; MODE_MY_MUSIC shows myMusicLayout and hides the song
     * list.
     */
    public static final int MODE_HOT = 1;
    public static final int MODE_MY_MUSIC = 2;
    public static final int MODE_SEARCH = 3;

    /**
     * Page size for hot and search requests; a reply with fewer items than this clears the
     * matching "has more" flag, so exactly 10 items still allows another page.
     */
    public static final int PAGE_SIZE = 10;

    /**
     * Filled in initData and read by adjustIndicatorWidth; while it is still 0 the indicator would
     * get zero width.
     */
    private int screenWidth = 0;
    private TextView titleText;
    private View indicatorView;

    private LinearLayout myMusicLayout;
    private TextView changePriceText;

    RecyclerView songList;
    SwipeRefreshLayout refreshLayout;
    SongAdapter songAdapter;
    /**
     * The adapter is switched between these two lists with updateSongs, tagged "search" or "hot".
     */
    ArrayList<TLSong> searchSongs = new ArrayList<>();
    ArrayList<TLSong> hotSongs = new ArrayList<>();
    /**
     * Category of the previous hot load; when category has changed since then, loadHotSongs
     * restarts at page 1.
     */
    private int lastCategory = 1;
    /**
     * Next hot page to request: a page-1 reply resets it to 1 and then increments it, so it is 2
     * after the first page.
     */
    int hotPage = 1;
    /**
     * Starts true so the first scroll to the end can load more; hasMoreSearch stays false until a
     * search reply arrives.
     */
    boolean hasMoreHot = true;
    boolean hasMoreSearch = false;
    private TLUserInfo userInfo;
    Activity activity;
    private TLSearchView searchView;
    TLQuokkaHttpRequestManager httpManager = new TLQuokkaHttpRequestManager();

    /**
     * 左右滚动的页面
     */
    ViewPager viewPager;
    /**
     * 左右滚动页面的适配器
     */
    private TopPagerAdapter pagerAdapter;
    /**
     * 左右滚动的列表
     */
    ArrayList<View> pageViews = new ArrayList<>();

    /**
     * 当前的tab
     */
    int selectedTab;
    /**
     * Copied from the live entity in the constructor and sent with the song-info request; they
     * keep 0 and null when the entity is null.
     */
    private long liveRoomId = 0;
    private String liveId;
    private String liveRoomServerId;

    /**
     * Set to the requested page plus one after each search reply.
     */
    int searchPage = 1;
    int category = 1; //分类：1.歌曲 2.舞曲 3.模仿
    private int mode;

    /**
     * request type in the param
     */
    String requestType = "hot";
    private LinearLayout tabLayout;
    private View hotLine;
    /**
     * Set after a song is added, and read when the search view collapses to refresh the current
     * page once.
     */
    boolean songAdded;
    /**
     * Last searched keyword; a different keyword makes searchSongs start again at page 1.
     */
    String searchKeyword;
    /**
     * Mode restored when the search view collapses.
     */
    int startMode;

    HostCallback hostCallback;

    /**
     * Only changes the mode restored on collapse; it does not call switchMode.
     */
    public void setStartMode(int startMode) {
        this.startMode = startMode;
    }

    public TLSetMusicWindow(Activity context, int startMode, TLLiveEntity liveEntity, HostCallback hostCallback)
    {
        super(context, R.style.BottomDialog);
        activity = context;
        this.startMode = startMode;
        this.hostCallback = hostCallback;
        if (liveEntity != null) {
            liveId = liveEntity.liveId;
            liveRoomId = liveEntity.liveRoomId;
            liveRoomServerId = liveEntity.liveRoomServerId;
        }
        // Must run before initViews, which binds songAdapter and pagerAdapter and sizes the
        // indicator from screenWidth.
        initData();
        initViews();
        switchMode(startMode);
    }

    private void initViews()
    {
        View rootView = LayoutInflater.from(activity).inflate(R.layout.set_music_window, null, false);
        setContentView(rootView);
        // Width -1 is Android's MATCH_PARENT value; the height is 330dp in pixels, anchored at the
        // bottom.
        applyLayout(-1, PixelsUtils.dpToPx(getContext(), DIALOG_HEIGHT_DP), Gravity.BOTTOM);
        bindListViews(rootView);
        bindTabViews(rootView);
        // Loads the first page of hot songs for the starting category 1.
        loadHotSongs(1);
    }

    /**
     * Tabs are added in the order song, dance, imitate, so child index 0 to 2 matches pager page 0
     * to 2 and category 1 to 3.
     */
    private void bindTabViews(View rootView) {
        myMusicLayout = (LinearLayout) rootView.findViewById(R.id.ll_my_music);
        this.tabLayout = (LinearLayout) rootView.findViewById(R.id.ll_my_music_title);

        indicatorView = rootView.findViewById(R.id.v_rock);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_data);
        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        hotLine = rootView.findViewById(R.id.v_hot_line);
        changePriceText = (TextView) rootView.findViewById(R.id.tv_change_price);
        changePriceText.setOnClickListener(this);
        adjustIndicatorWidth();
        addTab(activity.getString(R.string.lib_song));
        addTab(activity.getString(R.string.lib_dance));
        addTab(activity.getString(R.string.lib_imitate));

        // A tab click only moves the pager; category changes in onPageIndexChanged, the callback
        // that setupPager registers with the page change listener.
        tabLayout.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });

        tabLayout.getChildAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });

        tabLayout.getChildAt(2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2);
            }
        });

        // Runs after the tabs exist, because the page change listener is built with tabLayout.
        setupPager();
    }

    private void bindListViews(View rootView) {
        searchView =    (TLSearchView) rootView.findViewById(R.id.ll_search);
        songList = (RecyclerView) rootView.findViewById(R.id.rv_music);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.llListView);
        refreshLayout.setRefreshing(false);
        // Pull to refresh resets hotPage and reloads page 1; it is disabled while a search is
        // submitted and enabled again when search collapses.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                hotPage = 1;
                loadHotSongs(1);
            }
        });
        // songAdapter was created in initData and shows searchSongs until the first hot reply
        // swaps in hotSongs.
        songList.setAdapter(songAdapter);
        final LinearLayoutManager layoutManager1 = new LinearLayoutManager(activity);
        songList.setLayoutManager(layoutManager1);
        HorizontalDividerItemDecoration itemDecoraration =  new HorizontalDividerItemDecoration.Builder(activity).colorResId(R.color.cl_eae9e9).margin(PixelsUtils.dpToPx(activity, 11f)).build();
        songList.addItemDecoration(itemDecoraration);
        // A next page is requested only when the list has moved since the last request, has
        // stopped (IDLE), shows the last item of the active source list, is not refreshing and has
        // more pages; clearing scrolled stops the same idle state from firing a second request.
        songList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // isHot chooses between the hot and the search paging state.
                if (songAdapter.isHot()) {
                    if (!refreshLayout.isRefreshing()) {
                        if (scrolled && newState == RecyclerView.SCROLL_STATE_IDLE&&isLastItemVisible(hotSongs, songList)) {
                            if (hasMoreHot) {
                                scrolled = false;
                                loadHotSongs(hotPage);
                            }
                        }
                    }
                } else {
                    if (!refreshLayout.isRefreshing()) {
                        if (scrolled && newState == RecyclerView.SCROLL_STATE_IDLE && isLastItemVisible(searchSongs, songList)) {
                            if (hasMoreSearch) {
                                scrolled = false;
                                searchSongs(searchKeyword, searchPage);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Set on any movement; the field is declared beside isLastItemVisible.
                scrolled = true;
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        searchView.setOnQueryTextListener(new TLSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Refresh is disabled even when the query is empty and no search runs.
                refreshLayout.setEnableRefresh(false);
                if (!TextUtils.isEmpty(query)) {
                    searchSongs(query, 1);
                    // After this, requestType is "search" for songs added from the results.
                    switchMode(MODE_SEARCH);
                }

                return true;
            }

            @Override
            public boolean onExpandedChanged(boolean expanded) {
                // Collapsing puts the stored hot list back without a new request and restores
                // startMode; if a song was added meanwhile, the current page view is refreshed
                // once and the flag is cleared.
                if (!expanded) {
                    refreshLayout.setEnableRefresh(true);
                    songAdapter.updateSongs(hotSongs, "hot");
                    songAdapter.notifyDataSetChanged();
                    switchMode(startMode);
                    if (songAdded) {
                        songAdded = false;
                        TLAncharTalentsView pageView = (TLAncharTalentsView) TLListUtils.getItem(pageViews, selectedTab);
                        // The null check covers a selectedTab with no matching page.
                        if (pageView != null) {
                            pageView.refresh();
                        }
                    }
                } else {
                    // Expanding reloads hot page 1 and forces hot mode, whatever startMode is.
                    loadHotSongs(1);
                    switchMode(MODE_HOT);
                }

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });



    }

    /**
     * One third of the screen width, one share for each of the three tabs.
     */
    private void adjustIndicatorWidth(){

        ViewGroup.LayoutParams lp = indicatorView.getLayoutParams();
        lp.width = screenWidth / 3;
        indicatorView.setLayoutParams(lp);
    }

    /**
     * 增加tab
     */
    private void addTab(String text){
        TextView textView = new TextView(activity);
        textView.setText(text);
        LinearLayout.LayoutParams vlayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        textView.setGravity(Gravity.CENTER);
        vlayoutParams.weight= 1;
        textView.setTextColor(Color.parseColor("#999999"));
        textView.setLayoutParams(vlayoutParams);
        tabLayout.addView(textView);
        ((TextView)tabLayout.getChildAt(0)).setTextColor(activity.getResources().getColor(R.color.instead_primary));
    }

    /**
     * Initialize the view pager.
     *
     * Load (preload) 3 pages at the beginning, and get ready to be refreshed automatically
     */
    private void setupPager(){
        TLAncharTalentsView pageView1 = new TLAncharTalentsView(activity);
        TLAncharTalentsView pageView2 = new TLAncharTalentsView(activity);
        TLAncharTalentsView pageView3 = new TLAncharTalentsView(activity);

        pageViews.add(pageView1);
        pageViews.add(pageView2);
        pageViews.add(pageView3);

        // Each page view is configured with its own pair of values before the pager adapter is
        // attached.
        pageView1.configure(1, 8);
        pageView2.configure(2, 9);
        pageView3.configure(3, 10);

        viewPager.setAdapter(pagerAdapter);

        // Built with the indicator, tab row and page count 3 so it can follow page changes; this
        // dialog is its callback.
        TLPageChangeListener listener = new TLPageChangeListener(indicatorView, tabLayout, pageViews.size());
        viewPager.addOnPageChangeListener(listener);
        listener.setCallback (TLSetMusicWindow.this);
        viewPager.setCurrentItem(0);

        // Every page gets this dialog as its callback, so a chosen gift reaches onGiftSelected,
        // and all three pages are refreshed up front.
        for (View pageView : pageViews) {
            if (pageView instanceof TLAncharTalentsView) {
                TLAncharTalentsView ancharTalentsView = (TLAncharTalentsView) pageView;
                ancharTalentsView.setCallback(this);
                ancharTalentsView.refresh();
            }
        }
    }

    private void initData() {

        userInfo = TLUserManager.getUserInfo();

        screenWidth = TLWindowUtil.getScreenWidth(activity);
        songAdapter = new SongAdapter(searchSongs, 1, "search", new SongViewHolder.OnClickListener() {
            @Override
            public void onItemClick(View view, final int position, final TLSong song) {
                // Adds the tapped song with the current category and requestType; on success only
                // that row is redrawn and songAdded is set for the collapse refresh.
                httpManager.addAnchorSong(song.getMemo(), category, requestType, new TLHttpDefaultResponseHandler() {
                    @Override
                    protected void onDataSuccess(@NonNull String content, JSONObject rawResp) {
                        song.setAdded(1);
                        songAdapter.notifyItemChanged(position);
                        songAdded = true;
                    }

                    @Override
                    protected void onError2(String content, int errorCode, JSONObject rawResp) {
                        super.onError2(content, errorCode, rawResp);
                        // Shows a toast built from the raw response, with server_error as the
                        // fallback text.
                        showToastWithResId(activity, rawResp, R.string.server_error);
                    }
                });
            }
        });
        pagerAdapter = new TopPagerAdapter(pageViews);
    }

    /**
     * 获取热门歌曲列表
     * @param pageNum　页码
     */
    final void loadHotSongs(final int pageNum) {
        int num = pageNum;

        // A category change forces page 1, so the new category's reply clears hotSongs instead of
        // being appended to the old list.
        if (lastCategory != category) {
            lastCategory = category;
            num = 1;
        }

        final int finalPageNum = num;
        httpManager.requestAnchorHotList(category, num, PAGE_SIZE, new TLHttpDefaultResponseHandler() {
            @Override
            protected void onDataSuccess(@NonNull String content, JSONObject rawResp) {
                // Stops the refresh indicator before the reply is parsed.
                refreshLayout.setRefreshing(false);
                DataListAsyncTask<TLSong> dataListAsyncTask = new DataListAsyncTask<TLSong>(new TypeToken<List<TLSong>>() {
                }.getType()) {

                    @Override
                    protected void onItemsReceived(List<TLSong> dataList) {
                        // Example: a page-1 reply clears the list and hotPage goes 1 to 2; a
                        // page-2 reply of 7 items sets hotPage to 3 and hasMoreHot to false.
                        if (finalPageNum == 1) {
                            hotSongs.clear();
                            hotPage =1;
                        }
                        hotPage ++;
                        hasMoreHot = dataList.size() < PAGE_SIZE ? false: true;
                        TLListUtils.addAllIfNotEmpty(hotSongs, dataList);
                        songAdapter.updateSongs(hotSongs, "hot");
                        songAdapter.notifyDataSetChanged();

                    }
                };
                dataListAsyncTask.execute(rawResp);
            }

            @Override
            protected void onError2(String content, int errorCode, JSONObject rawResp) {
                // On error only the indicator stops; hotPage is unchanged, so a later scroll asks
                // for the same page again.
                super.onError2(content, errorCode, rawResp);
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 搜索歌曲
     *
     * @param keyword 关键字
     * @param pageNum 页码
     */
    private void searchSongs(final String keyword, final int pageNum) {

        // An empty keyword is ignored, leaving the list and paging state as they are.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // Example: "a" page 1 sets searchPage to 2; scrolling calls with 2 and the next reply sets
        // it to 3; submitting "b" goes back to page 1.
        final int num = TextUtils.equals(searchKeyword, keyword) ? pageNum : 1;
        searchKeyword =keyword;
        httpManager.searchAnchorSong(keyword, num, PAGE_SIZE, category, new TLHttpDefaultResponseHandler() {
            @Override
            protected void onDataSuccess(@NonNull String content, JSONObject rawResp) {
                DataListAsyncTask<TLSong> dataListAsyncTask = new DataListAsyncTask<TLSong>(new TypeToken<List<TLSong>>() {
                }.getType()) {

                    @Override
                    protected void onItemsReceived(List<TLSong> dataList) {
                        if (num == 1) {
                            searchSongs.clear();
                        }
                        searchPage = num + 1;
                        hasMoreSearch = dataList.size() < PAGE_SIZE ? false: true;
                        TLListUtils.addAllIfNotEmpty(searchSongs, dataList);
                        songAdapter.updateSongs(searchSongs,  "search");
                        songAdapter.notifyDataSetChanged();
                    }
                };
                dataListAsyncTask.execute(rawResp);
            }
        });
    }

    /**
     * Hot mode titles the list by category, with any value other than 1 or 2 treated as imitate;
     * modes other than the three constants change no views but are still stored.
     */
    public void switchMode(int mode) {
        switch (mode) {
            case MODE_HOT:
                if (category == 1) {
                    titleText.setText(R.string.room_hot_music);
                } else if (category == 2) {
                    titleText.setText(R.string.room_hot_dance);
                } else {
                    titleText.setText(R.string.room_hot_imitate);
                }
                titleText.setVisibility(View.VISIBLE);
                hotLine.setVisibility(View.VISIBLE);
                myMusicLayout.setVisibility(View.GONE);
                changePriceText.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                changePriceText.setVisibility(View.GONE);
                requestType = "hot";
                break;
            case MODE_MY_MUSIC:
                myMusicLayout.setVisibility(View.VISIBLE);
                changePriceText.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
                titleText.setVisibility(View.GONE);
                hotLine.setVisibility(View.GONE);
                changePriceText.setVisibility(View.VISIBLE);
                break;
            case MODE_SEARCH:
                titleText.setVisibility(View.GONE);
                hotLine.setVisibility(View.GONE);
                myMusicLayout.setVisibility(View.GONE);
                changePriceText.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                changePriceText.setVisibility(View.GONE);
                requestType = "search";
                break;
        }
        this.mode = mode;
    }

    /**
     * The previous tab is greyed using selectedTab before it is updated at the end. Page index 0
     * to 2 becomes category and layout type 1 to 3; no reload happens here, and the next
     * loadHotSongs sees the changed category and starts at page 1.
     */
    @Override
    public void onPageIndexChanged(int index) {

        ((TextView)tabLayout.getChildAt(index)).setTextColor(activity.getResources().getColor(R.color.instead_primary));
        ((TextView)tabLayout.getChildAt(selectedTab)).setTextColor(Color.parseColor("#999999"));
        switch (index) {
            case 0:
                category  = 1;
                songAdapter.setLayoutType(1);
                break;
            case 1:
                category = 2;
                songAdapter.setLayoutType(2);
                break;
            case 2:
                category = 3;
                songAdapter.setLayoutType(3);
                break;
        }
        selectedTab = index;
    }

    boolean scrolled;
    /**
     * Compares the last visible adapter position with the last index of the list. With an empty
     * list both are -1 (RecyclerView.NO_POSITION), so the end counts as visible.
     */
    private boolean isLastItemVisible(List dataSource, RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        return lastItem == dataSource.size() - 1;
    }

    private void sendGift(TLTaskGift sTLTaskGift) {
        // Gift flag 3 is sent as 0 and every other flag as 1, along with the room ids captured in
        // the constructor.
        int flag = sTLTaskGift.getFlag() == 3 ? 0 : 1;
        httpManager.requestAnchorSongInfo(sTLTaskGift.getId() + "", flag, liveRoomId, liveRoomServerId, liveId, sTLTaskGift.isUserAdd(), new TLHttpDefaultResponseHandler() {
            @Override
            protected void onDataSuccess(@NonNull String content, JSONObject rawResp) {
                TLLogger.debug("hostPlay", content);
                DataAsyncTask<TLTaskGift> dataAsyncTask = new DataAsyncTask<TLTaskGift>(new TypeToken<TLTaskGift>(){}.getType()) {
                    @Override
                    protected void onDataReceived(TLTaskGift sTLTaskGift) {
                        // The gift parsed from the reply, not the one passed in, is handed to the
                        // host.
                        hostCallback.onSendGift(sTLTaskGift);
                    }
                };
                dataAsyncTask.execute(rawResp);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the change-price text has this listener, so only its id is handled.
        switch (v.getId()) {
            case R.id.tv_change_price:
                hostCallback.onChangePriceClick();
                break;
        }
    }

    @Override
    public void onGiftSelected(int actionType, TLTaskGift sTLTaskGift) {
        // While the host reports a running task, a toast is shown and the dialog stays open.
        if (hostCallback.isTaskPlaying()) {
            T.showToast(activity, R.string.task_playing_tip);
            return;
        }
        sendGift(sTLTaskGift);
        // Dismisses right away without waiting for the song-info reply, which reaches the host
        // later through onSendGift.
        dismiss();
    }

    @Override
    public void dismiss() {
        // Collapses the search view and hides the keyboard with its window token before the dialog
        // closes.
        searchView.setExpanded(false);
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        super.dismiss();
    }

    /**
     * Supplied by the owner of the dialog: handles change-price clicks, receives the gift from
     * sendGift, and is asked before a gift is sent whether a task is already playing.
     */
    public interface HostCallback {
        void onChangePriceClick();

        void onSendGift(TLTaskGift sTLTaskGift);

        boolean isTaskPlaying();
    }
}
