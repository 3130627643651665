/*
 * Renders the hot tab of a home list. It shows a swipe-to-refresh RecyclerView of live entries
 * inside a NestedScrollView, an image banner fed by the ads endpoint, and three featured seat
 * slots filled from the live-list response. A load starts in loadPage, which requests ads through
 * the shared HotHandler, and requests the live list either directly or, on a qualifying new user's
 * first page, after a guide list of entries flagged fake. HotHandler clears the loading state,
 * then sends each successful response, by URL and after a short delay, to handleLiveList or
 * parseAdList, which rewrite dataList, adList and the seat views. dataList is handed to the
 * adapter at construction, and a dataList index i is notified at adapter position i + 1, with
 * position 0 kept for a row that spans both grid columns.
 */
package weldabex.com.quokka.module.toplist.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.weldabex.base.TLGlobalDefineProxy;
import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.natives.TLChatServerBinder;
import com.weldabex.web.TLWebViewActivity;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.StoreHelper;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.TLNoAlphaItemAnimator26;
import weldabex.com.quokka.common.model.TLADInfo;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.model.TLNavIndex;
import weldabex.com.quokka.common.util.DateUtils;
import weldabex.com.quokka.common.util.TLOpenVideoUtil;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.column.TLColumnActivity;
import weldabex.com.quokka.module.column.TLSpecialInfo;
import weldabex.com.quokka.module.earnings.MultipleTitleListBean;
import weldabex.com.quokka.module.login.LoginHelper;
import weldabex.com.quokka.module.nearby.MarketGuide;
import weldabex.com.quokka.module.statistic.TLKeyPageEntity;
import weldabex.com.quokka.module.statistic.TLLiveExposureActionEntity;
import weldabex.com.quokka.module.statistic.TLSqureRefreshEntity;
import weldabex.com.quokka.module.statistic.TLStatisticEnum;
import weldabex.com.quokka.module.toplist.adapter.TLTopListAdapter;

public class TLHomeHotView extends HomeListedView implements TLTopListAdapter.OnItemClickListener {
    /**
     * Tag that marks the hot tab; it gates the new-user guide and decides the exposure action
     * type.
     */
    private final static String HOT_TAG = "REMEN";
    private static final String LOG_TAG = "TLHotView";
    private static final int INITIAL_PAGE = 0;
    /**
     * Page size sent with each live and guide request; a parsed page with at least this many
     * entries sets hasMore.
     */
    public static final int PAGE_SIZE = 20;
    /**
     * Server clock taken from the last live-list response's nowTime and sent back with every live
     * and guide request. Being static, it is shared by all instances, and it is zero until the
     * first response arrives.
     */
    private static long serverTime;
    /**
     * Timing record for the latest accepted loadPage; replaced on each such call and reported by
     * logRefreshStatus after the live list is handled.
     */
    public static TLSqureRefreshEntity squareRefreshEntity;

    private SwipeRefreshLayout refreshLayout = null;
    private RecyclerView recyclerView = null;
    private TLTopListAdapter adapter = null;
    /**
     * Rows passed to the adapter; when guide entries are shown they hold the leading positions,
     * ahead of real entries.
     */
    ArrayList<TLLiveEntity> dataList = null;
    /**
     * Entries from the guide request, all flagged bIsFake; its size is also the index of the first
     * real entry in dataList.
     */
    ArrayList<TLLiveEntity> fakeList = null;
    /**
     * Banner ads from the last parsed ads response, in banner page order, so a page position
     * indexes this list directly.
     */
    ArrayList<TLADInfo> adList = null;
    /**
     * Set when the last parsed page had at least PAGE_SIZE entries, counted before the user's own
     * live entries are removed.
     */
    private boolean hasMore;
    private TLHttpResponseHandler responseHandler = null;
    public MZBannerView bannerView;
    public NestedScrollView scrollView;
    /**
     * Page of the last load: set to 1 for page 1 and otherwise incremented by one, whatever page
     * number was passed.
     */
    private int currentPage;
    private boolean isNewUserGuide = false;
    /**
     * True from an accepted loadPage until HotHandler receives a non-ad response; while it is set,
     * loadPage does nothing.
     */
    private boolean refreshingHot = false;
    /**
     * Wall-clock start of the last accepted loadPage, used by refreshData to throttle reloads.
     */
    private long lastRefreshTime;
    /**
     * Chooses a two-column grid over a vertical list; live mode forces it on in initViews.
     */
    private boolean gridMode;

    // 记录每一个主播的曝光次数 因为要统计新增直播间的曝光次数，所以将hostId 放入这个map里，每次用户刷新后清空这个map
    private Map<String, TLLiveEntity> exposedHosts;

    private TLQuokkaHttpRequestManager requestManager;

    private ImageView picOne;//头像
    private TextView nickOne;//名字
    private TextView watchOne;//看过
    private ImageView picTwo;//头像
    private TextView nickTwo;//名字
    private TextView watchTwo;//看过
    private ImageView picThree;//头像
    private TextView nickThree;//名字
    private TextView watchThree;//看过

    Activity activity;
    HomeViewImpl.Callback callback;

    /**
     * List supplied by the constructor's caller; handleLiveList clears and refills it with each
     * parsed page before filtering, so the caller sees the unfiltered page.
     */
    private List<TLLiveEntity> liveList;
    /**
     * Set from the "datacard" field of the live-list response.
     */
    private int dataCard;

    public TLHomeHotView(Activity activity, @NonNull HomeViewImpl.Callback callback, List<TLLiveEntity> liveList, boolean gridMode) {
        super(activity, callback);
        this.activity = activity;
        this.callback = callback;
        this.liveList = liveList;
        this.gridMode = gridMode;
        init();
    }

    /**
     * Order matters: the layout is inflated before initViews looks up its children, and initData
     * creates the adapter that initViews attaches.
     */
    private void init() {
        inflate(activity, R.layout.hot_list_view, this);
        initData();
        initViews();

        TLKeyPageEntity.completePage(3);
    }

    /**
     * Creates the lists and an adapter over dataList, registers this view as its item click
     * listener, and sends the first ads request. The new-user guide applies only when both stored
     * flags equal 1 and the user's level is below 5: a level-3 user with both flags set gets it, a
     * level-5 user does not.
     */
    private void initData() {
        dataList = new ArrayList<TLLiveEntity>();
        adList = new ArrayList<TLADInfo>();
        fakeList = new ArrayList<TLLiveEntity>();
        adapter = new TLTopListAdapter(activity, dataList, new ArrayList<>(), gridMode);
        setOnItemClickListener(this);
        exposedHosts = new HashMap<String, TLLiveEntity>();
        requestManager = new TLQuokkaHttpRequestManager();
        responseHandler = new HotHandler();
        getAds();

        int firstRecharge = TLCommonVariables.getInstance().getInt("first_login", 0);
        int seceneHost = TLCommonVariables.getInstance().getInt("private_video", 0);
        isNewUserGuide = (firstRecharge == 1) && (TLUserManager.getUserInfo().level < 5) && (seceneHost == 1);
    }

    private void initViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.llListView);
        refreshLayout.setColorSchemeResources(R.color.red);
        recyclerView = (RecyclerView) findViewById(R.id.lv);
        bannerView = (MZBannerView) findViewById(R.id.mz_banner);
        scrollView = (NestedScrollView) findViewById(R.id.nsv);

        // With nested scrolling off, the outer NestedScrollView scrolls the list together with the
        // banner and seat views.
        recyclerView.setNestedScrollingEnabled(false);

        picOne = (ImageView) findViewById(R.id.iv_pic_one);
        nickOne = (TextView) findViewById(R.id.tv_nick_one);
        watchOne = (TextView) findViewById(R.id.tv_watch_one);
        picTwo = (ImageView) findViewById(R.id.iv_pic_two);
        nickTwo = (TextView) findViewById(R.id.tv_nick_two);
        watchTwo = (TextView) findViewById(R.id.tv_watch_two);
        picThree = (ImageView) findViewById(R.id.iv_pic_three);
        nickThree = (TextView) findViewById(R.id.tv_nick_three);
        watchThree = (TextView) findViewById(R.id.tv_watch_three);



        recyclerView.setItemViewCacheSize(1);
        recyclerView.setItemAnimator(new TLNoAlphaItemAnimator26());
        // Live mode overrides the constructor's gridMode before the layout manager is chosen, so
        // the field reflects the layout actually used.
        if (TLGlobalDefineProxy.isLiveMode()) {
            gridMode = true;
        }
        recyclerView.setLayoutManager(createLayoutManager(gridMode));
        recyclerView.setAdapter(adapter);
        // A pull-to-refresh restarts exposure counting and reloads from page 1.
        setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                clearExposureRecords();
                loadPage(1);
            }
        });

        scrollToPosition(0);
    }

    @NonNull
    private RecyclerView.LayoutManager createLayoutManager(boolean gridMode) {
        if (gridMode) {
            return createGridLayoutManager();
        }
        return new LinearLayoutManager(activity);
    }

    /**
     * Two columns, where position 0 takes both spans and sits alone on the first row; every later
     * item takes one span, so positions 1 and 2 share the second row.
     */
    @NonNull
    private GridLayoutManager createGridLayoutManager() {
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                if (position == 0) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        return layoutManager;
    }

    /**
     * Asks the adapter only for updateHotCount; it does not call notifyDataSetChanged.
     */
    public void notifyAdapterChanged() {
        if (adapter != null) {
            adapter.updateHotCount();
        }
    }

    /**
     * Starts the adapter's banner; has no effect before the adapter exists.
     */
    public void clearAdapterItems() {
        if (adapter != null) {
            adapter.startBanner();
        }
    }

    /**
     * Stops the adapter's banner; has no effect before the adapter exists.
     */
    public void resetAdapter() {
        if (adapter != null) {
            adapter.stopBanner();
        }
    }

    public void setOnItemClickListener(TLTopListAdapter.OnItemClickListener clickListener) {
        if (adapter != null) {
            adapter.setOnItemClickListener(clickListener);
        }
    }

    public void updateAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Callers in this view pass adapter positions, that is a dataList index plus one, or 0 for the
     * first row.
     */
    public void notifyItemChanged(int position) {
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
    }

    public void notifyItemRemoved(int position) {
        if (adapter != null) {
            adapter.notifyItemRemoved(position);
        }
    }

    public void notifyItemRangeInserted(int positionStart, int itemCount) {
        if (adapter != null) {
            adapter.notifyItemRangeInserted(positionStart, itemCount);
        }
    }

    // Intentionally leaves the refresh indicator untouched.
    @Override
    public void setRefreshing2(boolean isRefreshing) {
        if (null == refreshLayout) {
            return;
        }
    }

    /**
     * Drives the refresh spinner; HotHandler turns it off on any non-ad response.
     */
    public void setRefreshing(boolean isRefreshing) {
        if (null == refreshLayout) {
            return;
        }

        refreshLayout.setRefreshing(isRefreshing);
    }

    public boolean isRefreshing() {
        if (refreshLayout == null) {
            return false;
        }
        return refreshLayout.isRefreshing();
    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(listener);
        }
    }

    /**
     * The position argument is not used: the NestedScrollView is always scrolled to its top.
     * Posting defers the scroll to the view's message queue, so it runs after work already queued
     * there, such as pending layout.
     */
    @Override
    public void scrollToPosition(int position) {
        if (recyclerView != null) {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(NestedScrollView.FOCUS_UP);
                }
            });
        }
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(listener);
        }
    }

    /**
     * Empties the per-refresh record of reported hosts, so each host can be reported once more
     * after the next load.
     */
    public void clearExposureRecords() {
        if (exposedHosts != null){
            exposedHosts.clear();
        }
    }

    /**
     * Acts only when the selected tab index is this view's own index.
     */
    @Override
    public void onTabSelected(int tabIndex) {
        if (getIndex() != tabIndex) {
            return;
        }

        refreshLayoutManager(recyclerView, dataList, getItemTag());
    }

    /**
     * Describes the hot tab: its title, HOT_TAG, and the live and ad paths. HotHandler compares
     * response URLs with these same literal paths, so a change here must be matched there.
     */
    @Override
    @NonNull
    protected TLNavIndex getDefaultNavIndex() {
        TLNavIndex hotIndex = new TLNavIndex();
        hotIndex.setType(2);
        hotIndex.setTitle(getContext().getString(R.string.main_top_hot));
        hotIndex.setTag(HOT_TAG);
        hotIndex.setUrlType(6);
        hotIndex.setUrl("/mapi/video/list.html");
        hotIndex.setAdUrl("/mapi/ads/list.html");
        return hotIndex;
    }

    private void refreshLayoutManager(RecyclerView recyclerView, ArrayList<TLLiveEntity> liveList, String itemTag) {
        if (TLListUtils.isEmpty(liveList)) {
            return;
        }

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
    }

    /**
     * Reports an exposure once per host id until a refresh clears exposedHosts; a repeat call for
     * the same host returns before any report is built. The action type is set to "1" only when
     * type equals HOT_TAG; other tags send just their tag and index.
     */
    private void upLoadExposure(String type, TLLiveEntity model, int index) {
        if (exposedHosts == null) {
            return;
        }
        String hostId = model.getLiveUser().identifier;
        TLLogger.debugPlain(LOG_TAG, "upLoadExposure()start: hostId:" + hostId + ".type:" + type + ".pos:" + index);
        if (exposedHosts.containsKey(hostId)) {
            return;
        }
        exposedHosts.put(hostId, model);
        TLLiveExposureActionEntity entity = new TLLiveExposureActionEntity(TLStatisticEnum.Action.LIVER_EXPOSURE.getValue());
        entity.setHostId(hostId);
        if (TextUtils.equals(type, HOT_TAG)) {
            entity.setActionType("1");
        }
        entity.setActionTag(type);
        entity.setIndex(index);
        entity.report();
        TLLogger.debugPlain(LOG_TAG, "upLoadExposure()end:" + "   hostId:" + entity.getHostId() + ".type:" + entity.getActionType() + ".pos:" + entity.getIndex());
    }

    /**
     * Asks for one page of PAGE_SIZE entries, passing param as the page and the last server time;
     * the reply goes to HotHandler.
     */
    public void requestLiveList(int param) {
        if (requestManager != null) {
            requestManager.requestHomeVideoListByTime(getRquestUrl(),
                    8, 0,
                    0, param,
                    PAGE_SIZE, "", serverTime, responseHandler);
        }
    }

    public boolean hasFakeLives() {
        return fakeList == null ? false : (fakeList.size() > 0);
    }

    /**
     * Fetches the guide list with its own handler, so this reply does not touch HotHandler's
     * loading state. On success every parsed entry is flagged fake and fakeList is replaced; if it
     * is non-empty, dataList is replaced by the same entries. Whatever the result code, the
     * live-list request for param follows, so the real page lands after the guide entries.
     */
    public void requestFakeList(final int param) {
        if (requestManager == null) return;

        requestManager.requestGuideVideoList(8,
                0, 0, 0, PAGE_SIZE, "", serverTime,
                new TLHttpResponseHandler() {
                    @Override
                    public void handleResult(@NonNull String httpURL, int retCode, JSONObject retData) {
                        if (retCode == 0) {
                            List<TLLiveEntity> liveList = TLLiveEntity.getDataListFromJson(retData, true);
                            for (TLLiveEntity liveEntity : liveList) {
                                liveEntity.bIsFake = true;
                            }
                            fakeList.clear();
                            fakeList.addAll(liveList);
                            if (hasFakeLives()) {
                                dataList.clear();
                                dataList.addAll(liveList);
                                notifyAdapterChanged();
                            }
                        } else {
                            fakeList.clear();
                        }

                        requestLiveList(param);
                    }
                });
    }

    /**
     * Ad replies go through HotHandler, which leaves the loading flag and spinner alone for the
     * ads path.
     */
    public void getAds() {
        if (requestManager == null) return;

        requestManager.requestAds(responseHandler, false);
    }

    public boolean isRefreshingHot() {
        return refreshingHot;
    }

    public void setbIsRefreshHot(boolean refreshing) {
        this.refreshingHot = refreshing;
    }

    public boolean hasMoreData() {
        return hasMore;
    }

    /**
     * True only for a guided new user while this view carries the hot tab's tag.
     */
    public boolean isNewUserHotTab() {
        return isNewUserGuide && HOT_TAG.equals(getItemTag());
    }

    public long getLastRefreshTime() {
        return lastRefreshTime;
    }

    public void setLastRefreshTime(long time) {
        this.lastRefreshTime = time;
    }

    /**
     * Joins the chat channel of each row whose liveStatus is 0, including rows from earlier pages,
     * passing the room id cast to int. It then refreshes the adapter and tells the callback the
     * load finished.
     */
    private void joinLiveChannels() {
        for (int i = 0; i < dataList.size(); i++) {
            TLLiveEntity entity = dataList.get(i);
            if (entity.liveStatus == 0)
                TLChatServerBinder.QuickAddChannel(1, (int) entity.liveRoomId);
        }
        notifyAdapterChanged();
        callback.onLoadFinished();
    }

    @Override
    public void loadPage(int page) {
        // While a load is in flight, further calls are ignored. HotHandler clears the flag on any
        // non-ad response, whatever its code.
        if (!isRefreshingHot()) {
            setLastRefreshTime(System.currentTimeMillis());
            setbIsRefreshHot(true);
            setRefreshing(true);
            // A fresh timing entity is made on each accepted call, so the null checks below always
            // pass; statusCode 0 marks a first-page load and 1 a next-page load.
            squareRefreshEntity = new TLSqureRefreshEntity(TLStatisticEnum.Performance.SQURE_REFRESH_TIME.getValue());
            // Only page 1 is special; any other value moves to the next page, so from currentPage
            // 2 a call of loadPage(7) loads page 3.
            if (page == 1) {
                currentPage = 1;
                if (squareRefreshEntity != null) {
                    squareRefreshEntity.startTime = DateUtils.getCurrentMillis(true);
                    squareRefreshEntity.statusCode = 0;
                }
            } else {
                currentPage++;
                if (squareRefreshEntity != null) {
                    squareRefreshEntity.startTime = DateUtils.getCurrentMillis(true);
                    squareRefreshEntity.statusCode = 1;
                }
            }
            // For a guided new user on the hot tab, page 1 loads the guide list first, and that
            // reply requests the live list itself.
            if (isNewUserHotTab() && (currentPage == 1)) {
                requestFakeList(currentPage);
                getAds();
            } else {
                getAds();
                requestLiveList(currentPage);
            }
        }
    }

    /**
     * Re-requests ads and the current page without touching the loading flag, spinner, timing
     * entity or last refresh time.
     */
    @Override
    public void refresh() {
        if (isNewUserHotTab() && (currentPage == 1)) {
            requestFakeList(currentPage);
            getAds();
        } else {
            getAds();
            requestLiveList(currentPage);
        }
    }

    /**
     * Unless forceReset is set, a call within 60 seconds of the last loadPage returns false and
     * loads nothing. With a last load at 1,000,000 ms, a call at 1,045,000 is refused (45,000 <
     * 60,000) and one at 1,065,000 goes on. lastRefreshTime starts at 0, so the first call passes.
     * A true result only means loadPage(1) was called, and loadPage still ignores it while a load
     * is in flight.
     */
    @Override
    public boolean refreshData(boolean forceReset, boolean forceScrollTop) {
        if (!forceReset) {
            long now = System.currentTimeMillis();
            if ((now - getLastRefreshTime() < 60000L)) {
                return false;
            }
        }
        clearExposureRecords();
        if (forceScrollTop) {
            scrollToPosition(0);
        }

        loadPage(1);

        return true;
    }

    /**
     * Hides the banner when adList is empty; otherwise it pages the ad image URLs in adList order,
     * so the click listener can look up the ad by page position.
     */
    private void updateBanner() {
        if (adList == null || adList.size() == 0) {
            bannerView.setVisibility(View.GONE);
            return;
        }
        bannerView.setVisibility(View.VISIBLE);
        List<String> imgList = new ArrayList<>();
        for (int i = 0; i < adList.size(); i++) {
            imgList.add(adList.get(i).imgUrl);
        }

        bannerView.setPages(imgList, new MZHolderCreator() {
            @Override
            public MZViewHolder createViewHolder() {
                return new BannerViewHolder();
            }
        });


        bannerView.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int position) {
                // Type 0 opens content as a web URL if it is non-empty; type 2 opens the column
                // screen with the ad's content, special content, item list and id; type 1 opens
                // the parsed live room if there is one. Other types do nothing.
                if (adList.get(position).type == 0) {
                    if (TextUtils.isEmpty(adList.get(position).content)) {
                        return;
                    }
                    Intent intent = new Intent(activity, TLWebViewActivity.class);
                    intent.putExtra("weburl", adList.get(position).content);
                    activity.startActivity(intent);
                } else if (adList.get(position).type == 2) {
                    Intent intent = new Intent(activity, TLColumnActivity.class);
                    intent.putExtra("title", adList.get(position).content);
                    intent.putExtra("special_content", adList.get(position).special_content);
                    intent.putExtra("list", (Serializable) adList.get(position).list);
                    intent.putExtra("id", adList.get(position).id);
                    activity.startActivity(intent);
                } else if (adList.get(position).type == 1) {
                    if (adList.get(position).mLiveEntity != null) {
                        TLOpenVideoUtil.openLiveRoom(activity, adList.get(position).mLiveEntity);
                    }
                }
            }
        });
    }

    /**
     * Visitors are sent to forced login. A fake entry shows a guide window whose experience button
     * opens the first real row, at index fakeList.size(): with 3 guide entries and 23 rows, that
     * is dataList index 3. If no real row exists yet, the button does nothing. Real entries open
     * their room with source "1".
     */
    @Override
    public void onItemClick(TLLiveEntity model, int position) {
        if (TLUserManager.isVisitor()) {
            LoginHelper.startForceLogin(activity, 7);
        } else {
            if (model.bIsFake) {
                TLFakeWindow dialog = new TLFakeWindow(activity, model.getLiveUser());
                dialog.setCallback(new TLFakeWindow.FakeCallback() {
                    @Override
                    public void onExperienceClick() {
                        if (dataList.size() > fakeList.size()) {
                            TLOpenVideoUtil.openLiveRoomWithSource(activity, dataList.get(fakeList.size()), "1");
                        }
                    }
                });
                dialog.show();
            } else {
                TLOpenVideoUtil.openRoomForSource(activity, model, "1");
            }
        }
    }

    /**
     * Copies praise count, audience count and status into the row matched by dataList's equality
     * check, then refreshes adapter position index + 1. It also updates the status of the first
     * type-1 ad showing the same room id and refreshes position 0.
     */
    @Override
    public void onLiveUpdated(TLLiveEntity model) {
        if (dataList.contains(model)) {
            int index = dataList.indexOf(model);
            dataList.get(index).livePraiseNum = model.livePraiseNum;
            dataList.get(index).liveAudienceCountNow = model.liveAudienceCountNow;
            dataList.get(index).liveStatus = model.liveStatus;
            notifyItemChanged(index+1);
        }
        for (int i=0;i<adList.size();i++){
            if (adList.get(i).type ==1 && adList.get(i).mLiveEntity != null && adList.get(i).mLiveEntity.liveRoomId == model.liveRoomId){
                adList.get(i).mLiveEntity.liveStatus = model.liveStatus;
                notifyItemChanged(0);
                break;
            }
        }
    }

    /**
     * Copies audience and replay counts into the matching row and refreshes adapter position index
     * + 1.
     */
    @Override
    public void onLiveReplayUpdated(TLLiveEntity model) {
        if (dataList.contains(model)) {
            int index = dataList.indexOf(model);
            dataList.get(index).liveAudienceCountNow = model.liveAudienceCountNow;
            dataList.get(index).liveReplayNum = model.liveReplayNum;
            notifyItemChanged(index+1);
        }
    }

    /**
     * Removes the matching row and announces the removal at adapter position index + 1.
     */
    @Override
    public void removeLive(TLLiveEntity model) {
        if (dataList.contains(model)) {
            int index = dataList.indexOf(model);
            dataList.remove(index);
            notifyItemRemoved(index+1);
        }
    }

    /**
     * Guide entries count too, so a list holding only fake entries is reported as having enough
     * data.
     */
    @Override
    public boolean hasEnoughData() {
        return dataList.size() > 0;
    }

    /**
     * Banner page holder; createView must run before onBind, which loads the URL into the image
     * view and context that createView saved.
     */
    public static class BannerViewHolder implements MZViewHolder<String> {
        private ImageView imageView;
        private Context mContext;

        @Override
        public View createView(Context context) {
            // 返回页面布局
            View view = LayoutInflater.from(context).inflate(R.layout.item_banner, null);
            imageView = (ImageView) view.findViewById(R.id.image_banner);
            mContext = context;
            return view;
        }

        @Override
        public void onBind(Context context, int position, String data) {
            // 数据绑定
            Glide.with(mContext).load(data).into(imageView);
        }
    }

    /**
     * One handler shared by the live-list and ads requests; it tells them apart only by the
     * response URL.
     */
    class HotHandler extends TLHttpResponseHandler {
        /**
         * Launched after each first-page live-list load.
         */
        private MarketGuide marketGuide = new MarketGuide();

        private HotHandler() {
        }

        /**
         * The loading state is cleared by any non-ad response before the result code is checked. A non-zero code drops
         * the data, and the list stays as it was.
         */
        @Override
        public void handleResult(final @NonNull String httpURL, final int retCode, final JSONObject retData) {
            TLLogger.debug("RespCode", retCode + "");
            if (!httpURL.equals("/mapi/ads/list.html")) {
                refreshingHot = false;
                setRefreshing(false);
            }
            if (retCode == 0) {
                // Parsing runs 500 ms later on the view's message queue, so the UI changes happen
                // there. The loading flag is already cleared by then, so another loadPage may
                // start before this parse runs. Successful responses for any other URL are
                // ignored.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (httpURL.equals("/mapi/video/list.html")) {
                            handleLiveList(retData);
                        } else if (httpURL.equals("/mapi/ads/list.html")) {
                            parseAdList(retData);
                        }
                    }
                }, 500);
            }
        }

        /**
         * Fills the seat slots from runCarSeatList, then merges the parsed live page into
         * dataList. Page 1 replaces the rows (keeping guide entries when present), while later
         * pages append entries not already shown. Afterwards it reports timing, joins live
         * channels and may switch tabs.
         */
        private void handleLiveList(JSONObject retData) {
            JSONObject jsonObject = retData.optJSONObject("retData");
            Log.e("hotlog","HotHandler dealLiveList(): "+retData);
            if (jsonObject != null) {
                try {
                    // If nowTime is missing, getLong throws and serverTime keeps its previous
                    // value, while datacard has already been read.
                    dataCard = jsonObject.optInt("datacard");
                    serverTime = jsonObject.getLong("nowTime");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                JSONArray jsonArray = jsonObject.optJSONArray("runCarSeatList");
                Log.e("520","carArray: "+jsonArray);

                // All three seats start as disabled placeholders, so seats with no entry stay
                // blank; watch counts are written only for seats that get an entry.
                picOne.setImageResource(R.drawable.home_icon_virtualposition);
                picTwo.setImageResource(R.drawable.home_icon_virtualposition);
                picThree.setImageResource(R.drawable.home_icon_virtualposition);
                nickOne.setText("虚位以待");
                nickTwo.setText("虚位以待");
                nickThree.setText("虚位以待");

                picOne.setEnabled(false);
                picTwo.setEnabled(false);
                picThree.setEnabled(false);

                if(jsonArray!=null){

                    // Rounded corners of 10 dp, shared by the three seat images.
                    RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(PixelsUtils.dpToPx(QuokkaApp.initOnMainProcess() , 10)));
                    // Only indexes 0 to 2 fill a seat; further entries are parsed and logged but
                    // not shown.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonIndex = jsonArray.optJSONObject(i);

                        if (jsonIndex != null) {
                            final TLLiveEntity entity = GsonBinder.fromJson(jsonIndex.toString(),TLLiveEntity.class);
                            Log.e("520","TLLiveEntity  "+i+" : "+entity.toString());
                            Log.e("520","TLLiveEntity  "+i+" name : "+entity.getLiveUser().getName());
                            Log.e("520","TLLiveEntity  "+i+" userNickName : "+entity.userNickName);

                            if(i ==0){
                                watchOne.setText(entity.liveAudienceCountNow +"在看");

                                if(entity .liveThumbnail != null && !"".equals(entity.liveThumbnail)){
                                    Glide.with(QuokkaApp.initOnMainProcess()).load(entity.liveThumbnail).apply(options).into(picOne);
                                }else {
                                    picOne.setImageResource(R.drawable.home_icon_virtualposition);
                                }
                                if(entity.getLiveUser().getName() !=null && !"".equals(entity.getLiveUser().getName())){
                                    nickOne.setText(entity.getLiveUser().getName());
                                }else {
                                    nickOne.setText("虚位以待");
                                }
                                picOne.setEnabled(true);
                                picOne.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        onLiveClick(entity);
                                    }
                                });
                            }
                            if(i ==1){
                                watchTwo.setText(entity.liveAudienceCountNow +"在看");
                                if(entity.liveThumbnail != null && !"".equals(entity.liveThumbnail)){
                                    Glide.with(QuokkaApp.initOnMainProcess()).load(entity.liveThumbnail).apply(options).into(picTwo);
                                }else {
                                    picTwo.setImageResource(R.drawable.home_icon_virtualposition);
                                }

                                if(entity.getLiveUser().getName() !=null && !"".equals(entity.getLiveUser().getName())){
                                    nickTwo.setText(entity.getLiveUser().getName());
                                }else {
                                    nickTwo.setText("虚位以待");
                                }
                                picTwo.setEnabled(true);
                                picTwo.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        onLiveClick(entity);
                                    }
                                });
                            }
                            if(i ==2){
                                watchThree.setText(entity.liveAudienceCountNow +"在看");
                                if(entity.liveThumbnail != null && !"".equals(entity.liveThumbnail)){
                                    Glide.with(QuokkaApp.initOnMainProcess()).load(entity.liveThumbnail).apply(options).into(picThree);
                                }else {
                                    picThree.setImageResource(R.drawable.home_icon_virtualposition);
                                }
                                if(entity.getLiveUser().getName() !=null && !"".equals(entity.getLiveUser().getName())){
                                    nickThree.setText(entity.getLiveUser().getName());
                                }else {
                                    nickThree.setText("虚位以待");
                                }
                                picThree.setEnabled(true);
                                picThree.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        onLiveClick(entity);
                                    }
                                });
                            }
                        }
                    }
                }

            }

            // The local liveList is the parsed page, separate from the field of the same name,
            // which receives a copy of it just below.
            ArrayList<TLLiveEntity> liveList = (ArrayList<TLLiveEntity>) TLLiveEntity.getDataListFromJson(retData, true);
            TLHomeHotView.this.liveList.clear();
            TLHomeHotView.this.liveList.addAll(liveList);

            // hasMore uses the size before filtering: a page of 20 that holds one of the user's
            // own entries still sets it.
            hasMore = (liveList.size() >= PAGE_SIZE);

            // Iterates the field copy while removing from the local list, so the list being
            // iterated never changes. Only the current user's own entries that are live
            // (liveStatus 0) are dropped.
            for (TLLiveEntity entity : TLHomeHotView.this.liveList) {
                boolean bSameId = (entity.getLiveUser().numUin() == TLUserManager.getUserInfo().numUin());
                boolean online = (entity.liveStatus == 0);
                if (bSameId && online) {
                    liveList.remove(entity);
                }
            }

            if (currentPage == 1) {
                // On page 1, guide entries stay at the front only when the new-user guide is on
                // and some exist; otherwise the rows are replaced.
                if (!isNewUserGuide || !hasFakeLives()) {
                    dataList.clear();
                }
                dataList.addAll(liveList);

                updateAdapter();

                // After one second the tab check runs for whichever tab is current at that moment.
                TLHomeHotView.this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onTabSelected(callback.getCurrentTabIndex());
                    }
                }, 1000);

                marketGuide.onLaunch(activity);
            } else {
                // Next pages drop entries whose liveId already appears in dataList; the field copy
                // is iterated so the local list can shrink while the loop runs.
                for (TLLiveEntity temp : TLHomeHotView.this.liveList){
                    for (int i = 0; i < dataList.size(); i++){
                        TLLiveEntity temp1 = dataList.get(i);
                        if (temp.liveId.equals(temp1.liveId)){
                            liveList.remove(temp);
                        }
                    }
                }

                // The insert starts one past the old size because of the row at position 0: with
                // 20 rows and 18 new ones, positions 21 to 38 are inserted.
                int start = dataList.size();
                dataList.addAll(liveList);
                notifyItemRangeInserted(start + 1, liveList.size());
            }

            logRefreshStatus();
            joinLiveChannels();

            // When the callback can load more and the first row is missing or not live, loading is
            // stopped and tab 2 is selected.
            if (callback.canLoadMore()) {
                if (dataList.size() == 0 || dataList.get(0).liveStatus != 0) {
                    callback.setLoading(false);
                    callback.selectTab(2);
                }
            }
        }

        /**
         * Same handling as onItemClick, used by the seat images.
         */
        public void onLiveClick(final TLLiveEntity model) {
            if (TLUserManager.isVisitor()) {
                LoginHelper.startForceLogin(activity, 7);
            } else {
                if (model.bIsFake) {
                    TLFakeWindow dialog = new TLFakeWindow(activity, model.getLiveUser());
                    dialog.setCallback(new TLFakeWindow.FakeCallback() {
                        @Override
                        public void onExperienceClick() {
                            if (dataList.size() > fakeList.size()) {
                                TLOpenVideoUtil.openLiveRoomWithSource(activity, dataList.get(fakeList.size()), "1");
                            }
                        }
                    });
                    dialog.show();
                } else {
                    TLOpenVideoUtil.openRoomForSource(activity, model, "1");
                }
            }
        }

        /**
         * adList is cleared first. A JSONException ends parsing and skips the adapter update; the
         * banner shows whatever entries were already added.
         */
        final void parseAdList(JSONObject response) {
            adList.clear();
            try {
                JSONArray array = response.getJSONArray("retData");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    int id = object.optInt("id");
                    int type = object.optInt("types");
                    int sort = object.optInt("sort");
                    String imgurl = object.optString("imgurl");
                    String content = object.optString("content");
                    String opr_time = object.optString("opr_time");
                    // title and special_content use getString, so an ad lacking either field ends
                    // the whole parse.
                    String special_title = object.getString("title");
                    String special_content = object.getString("special_content");
                    TLADInfo adInfo = new TLADInfo();
                    if (type == 2) {
                        String special_url = object.getString("special_url");
                        // An empty or literal "null" special_url skips only this ad. Later entries
                        // are still read.
                        if (TextUtils.isEmpty(special_url) || "null".equals(special_url)) {
                            continue;
                        }
                        // Read again, this time as an array; a value that is not an array throws
                        // and ends the parse.
                        JSONArray array1 = object.getJSONArray("special_url");
                        List<TLSpecialInfo> specialInfos = new ArrayList<>();
                        for (int j = 0; j < array1.length(); j++) {
                            JSONObject object1 = array1.getJSONObject(j);
                            TLSpecialInfo specialInfo = new TLSpecialInfo();
                            String url = object1.getString("imgurl");
                            int sort1 = object1.getInt("sort");
                            int types = object1.getInt("types");
                            // Item image paths are joined to the image download base with a slash,
                            // in the same way as the ad's own image.
                            specialInfo.title = TLUrlManager.getUrlEntity().urlImageDownLoad + "/" + url;
                            specialInfo.id = sort1;
                            specialInfo.type = types;
                            specialInfo.content = object1.optString("content");
                            if(types == 1){
                                // A type-1 item whose content is not valid JSON throws out of the
                                // whole loop, unlike the ad-level parse below, which catches its
                                // own error.
                                specialInfo.liveEntity = TLLiveEntity.getTLLiveEntityFromJSONObject(new JSONObject(specialInfo.content));
                            }
                            specialInfos.add(specialInfo);
                        }
                        adInfo.list.addAll(specialInfos);
                    }
                    adInfo.id = id;
                    adInfo.type = type;
                    adInfo.sort = sort;
                    adInfo.imgUrl = TLUrlManager.getUrlEntity().urlImageDownLoad + "/" + imgurl;
                    adInfo.content = content;
                    adInfo.opr_time = opr_time;
                    adInfo.title = special_title;
                    adInfo.special_content = special_content;
                    // For type 1, content holds a JSON live entity; if it fails to parse,
                    // mLiveEntity stays unset but the ad is still kept.
                    if (adInfo.type == 1 && !TextUtils.isEmpty(adInfo.content)) {
                        try {
                            adInfo.mLiveEntity = TLLiveEntity.getTLLiveEntityFromJSONObject(new JSONObject(adInfo.content));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Ads are kept only when StoreHelper.isStoreChannel() is true; otherwise
                    // adList stays empty and the banner is hidden.
                    if (StoreHelper.isStoreChannel()){
                        adList.add(adInfo);
                    }
                }

                updateBanner();
                updateAdapter();
            } catch (JSONException e) {
                e.printStackTrace();
                updateBanner();
            }
        }
    }

    /**
     * Elapsed time is stopTime minus the startTime set by the last accepted loadPage. refresh()
     * makes no new entity, so a reply it caused reports again against the earlier start time.
     */
    private void logRefreshStatus() {
        if (squareRefreshEntity != null) {
            squareRefreshEntity.stopTime = DateUtils.getCurrentMillis(true);
            squareRefreshEntity.refreshResTime = squareRefreshEntity.stopTime - squareRefreshEntity.startTime;
            TLLogger.debug("refreshlog", "status = " + squareRefreshEntity.statusCode + "时间=" + squareRefreshEntity.refreshResTime);
            squareRefreshEntity.report();
        }
    }

    /**
     * Returns the list instance itself, so a caller's changes affect the rows the adapter shows.
     */
    @Override
    public ArrayList<TLLiveEntity> getDataList() {
        return dataList;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void setRoomData(MultipleTitleListBean multipleTitleListBean) {

    }
}
