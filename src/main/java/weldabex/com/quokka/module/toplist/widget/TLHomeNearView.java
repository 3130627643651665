/*
 * Shows a two-column grid of nearby live streams with pull-to-refresh, paging and a quick-match
 * avatar button. Construction inflates the layout, builds the adapter over dataList, reads saved
 * coordinates and match history, and then wires the widgets. Nearby and matching requests both go
 * through TLQuokkaHttpRequestManager and come back to one NearHandler, which branches on the URL
 * path. On a nearby response it replaces or appends rows in dataList, mirrors the raw page into
 * the shared allLiveList, and a second later reports exposure for the visible rows. currentPage,
 * canLoadMore and bMatching are shared between the request methods and the handler, which steps
 * them back or releases them on failure.
 */
package weldabex.com.quokka.module.toplist.widget;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.natives.TLChatServerBinder;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.LoadingDialog;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.TLNoAlphaItemAnimator26;
import weldabex.com.quokka.common.event.TLTopMatchEvent;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.model.TLNavIndex;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.TLOpenVideoUtil;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.earnings.MultipleTitleListBean;
import weldabex.com.quokka.module.login.LoginHelper;
import weldabex.com.quokka.module.nearby.MarketGuide;
import weldabex.com.quokka.module.statistic.TLLiveExposureActionEntity;
import weldabex.com.quokka.module.statistic.TLStatisticEnum;
import weldabex.com.quokka.module.stream.TLSystemMsgUtil;
import weldabex.com.quokka.module.toplist.SpaceItemDecoration;
import weldabex.com.quokka.module.toplist.adapter.TLNearAdapter;

public class TLHomeNearView extends HomeListedView implements TLNearAdapter.OnItemClickListener {
    /**
     * One handler instance serves both request kinds; handleResult tells them apart by the URL
     * path.
     */
    private TLHttpResponseHandler nearHandler;
    private SwipeRefreshLayout swipeRefreshLayout = null;
    private RecyclerView recyclerView = null;
    private ImageView ivNearTop = null;
    /**
     * Keyed by host identifier, it holds hosts already reported in exposure statistics, so each
     * host is reported once until pull-to-refresh clears it. Its size also serves as the start
     * index when scanning for rows to report.
     */
    private Map<String,TLLiveEntity> exposedHosts = null;
    /**
     * Each nearby and matching request asks for this many rows, and a nearby page shorter than
     * this ends paging.
     */
    private final static int PAGE_SIZE = 20;
    /**
     * hasEnoughData is true only above 6 rows.
     */
    private static final int LOAD_MORE_THRESHOLD = 6;
    private static final String TAG = "TLNearView";
    private static final String SOURCE_TONGCHENG = "TONGCHENG";
    /**
     * The adapter receives this same list in initData, so it must be changed in place and followed
     * by a notify call rather than replaced.
     */
    ArrayList<TLLiveEntity> dataList;
    private TLNearAdapter adapter;
    private long lastRefreshTime;
    /**
     * Set from each nearby response: true when the raw page came back with 20 or more rows.
     */
    private boolean canLoadMore;

    /**
     * Taken from the "time" field of the last successful nearby response and sent with the next
     * page request.
     */
    private long serverTime; //服务器时间
    private String latitude;
    private String longitude;
    private TLQuokkaHttpRequestManager requestManager;
    private final Activity context;
    /**
     * Blocks repeated quick-match taps; the click sets it and every finishing path of the matching
     * response clears it.
     */
    boolean bMatching = false;
    private LoadingDialog loadingDialog;
    /**
     * Maps liveId to an expiry time in milliseconds, stored as a string and saved through
     * TLSystemMsgUtil after each successful match.
     */
    private HashMap<String, String> matchLists = null;
    GridLayoutManager layoutManager;
    /**
     * A 1-based page number: loadPage advances it before the request, and the handler steps it
     * back when a later page fails.
     */
    private int currentPage = 1;
    final HomeViewImpl.Callback callback;


    /**
     * Shared with the caller through the constructor. The handler clears and refills it with each
     * raw page, before own-stream filtering, de-duplication and the footer row.
     */
    private Vector<TLLiveEntity> allLiveList;

    public TLHomeNearView(Activity context,
                          @NonNull HomeViewImpl.Callback callback,
                          Vector<TLLiveEntity> allLiveList) {
        super(context, callback);
        this.context = context;
        this.callback = callback;
        this.allLiveList = allLiveList;
        initView();
    }

    private void initView() {
        // Inflation must come first because initWidgets looks up the inflated children; initData
        // runs in between so the adapter exists when it is attached.
        inflate(context, R.layout.nearby_part_view, this);
        initData();
        initWidgets();
    }

    private void initData() {
        this.dataList = new ArrayList<>();
        this.adapter = new TLNearAdapter(context, dataList);
        this.adapter.setOnItemClickListener(this);
        exposedHosts = new HashMap<>();
        this.requestManager = new TLQuokkaHttpRequestManager();
        // Coordinates are read only here, once at construction, and are reused for every page
        // request.
        latitude = TLCommonVariables.getInstance().getString("location_lat", "");
        longitude = TLCommonVariables.getInstance().getString("location_lng", "");
        nearHandler = new NearHandler();
        matchLists = TLSystemMsgUtil.loadMatchList();
        // A null load falls back to an empty map, so the matching handler can iterate it without
        // null checks.
        if (matchLists == null) {
            matchLists = new HashMap<>();
        }
    }

    private void initWidgets() {
        swipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.tsrl_near);
        swipeRefreshLayout.setColorSchemeResources(R.color.red);
        recyclerView = (RecyclerView) this.findViewById(R.id.rlv_nearby);
        ivNearTop = (ImageView) this.findViewById(R.id.iv_near_top);
        recyclerView.setItemViewCacheSize(1);
        recyclerView.setItemAnimator(new TLNoAlphaItemAnimator26());
        recyclerView.addItemDecoration(new SpaceItemDecoration(PixelsUtils.dp2px(context, 5))); //设置条目之间的间距
        //设置布局管理器
        layoutManager = new GridLayoutManager(context, 2);
        // When the footer is shown, the last row spans both columns. For example, with 7 rows and
        // a visible footer, position 6 gets span 2 and every other position gets 1.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (isBottomShown() && position == (dataList.size() - 1)) ? layoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        this.ivNearTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A match request is already in flight, and its response clears the flag.
                if (bMatching) {
                    return;
                }
                bMatching = true;
                showLoadingDialog();
                getMatchList();
            }
        });
        this.ivNearTop = getIvNearTop();
        setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //下拉刷新
                clearExposedHosts();
                loadPage(1);
            }
        });

    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public ImageView getIvNearTop() {
        return ivNearTop;
    }

    @Override
    public ArrayList<TLLiveEntity> getDataList() {
        return dataList;
    }

    public void resetAdapter() {
        if (adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    public void updateItemAt(int position) {
        if (adapter != null) {
            this.adapter.notifyItemChanged(position);
        }
    }

    public void removeItemAt(int position) {
        if (adapter != null) {
            this.adapter.notifyItemRemoved(position);
        }
    }

    /**
     * Mirrors the adapter's footer flag, which the handler sets when the last page came back
     * short.
     */
    public boolean isBottomShown() {
        if (adapter == null) {
            return false;
        }
        return this.adapter.isBottomVisible();
    }

    public void insertItems(int positionStart, int itemCount) {
        if (adapter != null)
            adapter.notifyItemRangeInserted(positionStart, itemCount);
    }

    public void setShowBottom(boolean isShowBottom) {
        if (this.adapter == null) {
            return;
        }
        this.adapter.setBottomVisible(isShowBottom);
    }

    /**
     * A full rebind follows because every bound card may show or hide its distance.
     */
    public void setShowDis(boolean isShowDis) {
        if (this.adapter == null) {
            return;
        }
        this.adapter.setShowDistance(isShowDis);
        resetAdapter();
    }

    @Override
    public void setRefreshing2(boolean isRefreshing) {
        if (swipeRefreshLayout == null) {
            return;
        }
    }

    public void setRefreshing(boolean isRefreshing) {
        if (swipeRefreshLayout == null) {
            return;
        }
        swipeRefreshLayout.setRefreshing(isRefreshing);
    }

    public boolean isRefreshing() {
        if (swipeRefreshLayout == null) {
            return false;
        }
        return swipeRefreshLayout.isRefreshing();
    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(listener);
        }
    }

    @Override
    public void scrollToPosition(int position) {
        if (recyclerView != null) {
            this.recyclerView.smoothScrollToPosition(position);
        }
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(onScrollListener);
        }
    }

    public void clearExposedHosts() {
        if (exposedHosts != null) {
            this.exposedHosts.clear();
        }
    }

    @Override
    public void onTabSelected(int position) {
        // Only a selection of this view's own tab index reports exposure; all other tab selections
        // are ignored.
        if (getIndex() != position) {
            return;
        }
        exposeVisibleItems(recyclerView, dataList, getItemTag());
    }

    @NonNull
    @Override
    protected TLNavIndex getDefaultNavIndex() {
        TLNavIndex tlNavIndex = new TLNavIndex();
        // The built-in navigation entry: type 3, tag TONGCHENG, URL type 0, and the nearby path
        // that NearHandler matches on.
        tlNavIndex.setType(3);
        tlNavIndex.setTitle(this.getContext().getString(R.string.main_top_near));
        tlNavIndex.setTag(SOURCE_TONGCHENG);
        tlNavIndex.setUrlType(0);
        tlNavIndex.setUrl("/mapi/video/nearList");
        return tlNavIndex;
    }

    private void exposeVisibleItems(RecyclerView recyclerView, ArrayList<TLLiveEntity> dataList, String whichTag) {
        if (TLListUtils.isEmpty(dataList)) {
            return;
        }
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        int firstPosition, lastPosition;
        // GridLayoutManager extends LinearLayoutManager, so this grid takes this branch; any other
        // manager skips reporting.
        if (lm instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) lm;
            lastPosition = linearLayoutManager.findLastVisibleItemPosition();
            firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
            TLLogger.debug(TAG, dataList.size() + "-----" + lastPosition + "----" + firstPosition);
            // For tag "1" both positions shift back by one, as if a header row sat above the data.
            if (whichTag.equals("1")) {
                lastPosition--;
                firstPosition--;
            }
        } else {
            return;
        }
        // Scanning starts at the count of hosts already reported, not at firstPosition, so rows
        // above the screen are reported once the list reaches them. For example, with 4 hosts
        // reported and last visible position 9, indices 4 to 9 are checked.
        int lastExposedPosition = exposedHosts.size();
        if (firstPosition > lastPosition) {
            return;
        }
        for (int i = lastExposedPosition; i <= lastPosition; i++) {
            TLLiveEntity tlLiveEntity = TLListUtils.getItem(dataList, i);
            // Missing items, footer placeholders without a live user, and entries whose liveStatus
            // is 1 are skipped.
            if (tlLiveEntity == null
                    || tlLiveEntity.getLiveUser() == null
                    || tlLiveEntity.liveStatus == 1) {
                continue;
            }
            // The index passed on is 1-based, so row 0 is reported as position 1.
            reportExposure(whichTag, tlLiveEntity, i + 1);
        }
    }

    private void reportExposure(String whichTag, TLLiveEntity tlLiveEntity, int position) {
        if (exposedHosts == null) {
            return;
        }
        String hostId = tlLiveEntity.getLiveUser().identifier;
        TLLogger.debugPlain(TAG, "upLoadExposure()start: hostId:" + hostId + ".type:" + whichTag + ".pos:" + position);
        // A duplicate host leaves only the start log line, with no report.
        if (exposedHosts.containsKey(hostId)) {
            return;
        }
        exposedHosts.put(hostId, tlLiveEntity);
        TLLiveExposureActionEntity exposureActionEntity = new TLLiveExposureActionEntity(TLStatisticEnum.Action.LIVER_EXPOSURE.getValue());
        exposureActionEntity.setHostId(hostId);
        // Nearby-tag exposures carry action type 2; other tags keep whatever the entity sets by
        // default.
        if (TextUtils.equals(whichTag, "TONGCHENG")) {
            exposureActionEntity.setActionType("2");
        }
        exposureActionEntity.setActionTag(whichTag);
        exposureActionEntity.setIndex(position);
        exposureActionEntity.report();
        TLLogger.debugPlain(TAG, "upLoadExposure()end:   hostId:" + exposureActionEntity.getHostId() + ".type:" + exposureActionEntity.getActionTag() + ".pos:" + exposureActionEntity.getIndex());
    }

    public void getMatchList() {
        if (requestManager == null) {
            return;
        }
        // This always asks for the first page of candidates, and the handler picks one of them.
        requestManager.requestMatchingList(1, PAGE_SIZE, nearHandler);
    }

    public void getNearbyList() {
        requestNearbyPage(currentPage);
    }

    private void requestNearbyPage(int pageNum) {
        if (requestManager == null) {
            return;
        }
        // The URL and type come from inherited nav-index accessors; the handler processes the
        // response only when the URL equals the nearby path.
        requestManager.requestNearVideoList(getRquestUrl(), getUrlType(), pageNum, PAGE_SIZE, latitude, longitude, serverTime, nearHandler);
    }

    public boolean canLoadMore() {
        return canLoadMore;
    }

    public long getLastRefreshTime() {
        return lastRefreshTime;
    }

    private long getNextTime() {
        Date dd = new Date();
        // getHours is the local hour, so adding 1 gives the next hour; at 23 it becomes 24, which
        // lands on the next day's midnight.
        int hour = dd.getHours() + 1;
        // Returns the next whole local hour in millis. It floors the current time to a local day,
        // subtracts the zone offset (with daylight saving) and adds hour+1 hours. For
        // example, in UTC+8 at 14:25 local time (06:25 UTC, same date), this gives 15:00 local
        // time that day.
        long offset = TimeZone.getDefault().getOffset(System.currentTimeMillis());
        long cTime = (System.currentTimeMillis() + offset) / (1000 * 3600 * 24) * (1000 * 3600 * 24) - offset + hour * (1000L) * (3600);
        return cTime;
    }

    @Override
    public boolean hasEnoughData() {
        return dataList.size() > LOAD_MORE_THRESHOLD;
    }

    public boolean hasData() {
        return TLListUtils.size(dataList) > 0;
    }

    @Override
    public void onItemClick(TLLiveEntity tlLiveEntity, int position) {
        // Visitors are sent to forced login with code 7 instead of opening the room.
        if (TLUserManager.isVisitor()) {
            LoginHelper.startForceLogin(this.context, 7);
            return;
        }
        // Grid taps open the room with source "2"; a quick match uses "3".
        TLOpenVideoUtil.openRoomForSource(context, tlLiveEntity, "2");
    }

    private void dismissLoadingDialog() {
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }

    final void showLoadingDialog() {
        if (this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialog(context);
        }
        if (!this.loadingDialog.isShowing()) {
            this.loadingDialog.show();
        }
    }

    @Override
    public void loadPage(int page) {
        // Page 1 resets paging and stamps the time that refreshData's one-minute limit checks. It
        // keeps the top padding that may be reserved for the avatar, zeroes the other sides and
        // shows the spinner. Any other page increments currentPage before the request.
        if (page == 1) {
            currentPage = 1;
            lastRefreshTime = System.currentTimeMillis();
            setPadding(0, getPaddingTop(), 0, 0);
            setRefreshing(true);
        } else {
            currentPage++;
        }
        requestNearbyPage(currentPage);
    }

    @Override
    public void refresh() {
        getNearbyList();
    }

    @Override
    public boolean refreshData(boolean forceRefresh, boolean forceScrollToTop) {
        // Reloads when forced, or when at least 60000 ms have passed since the last page-1 load,
        // and returns whether a load started. For example, an unforced call 45 s after the last
        // refresh returns false and loads nothing.
        if (forceRefresh || (System.currentTimeMillis() - getLastRefreshTime()) >= 60 * 1000) {
            if (forceScrollToTop) {
                scrollToPosition(0);
            }
            loadPage(1);
            return true;
        }
        return false;
    }

    @Override
    public void onLiveUpdated(TLLiveEntity newLiveEntity) {

    }

    @Override
    public void onLiveReplayUpdated(TLLiveEntity newLiveEntity) {

    }

    @Override
    public void setRoomData(MultipleTitleListBean multipleTitleListBean) {

    }

    @Override
    public void removeLive(TLLiveEntity liveEntity) {
    }

    public void onMatchEvent(TLTopMatchEvent event) {
        if (this.ivNearTop == null) {
            return;
        }
        // A visible avatar reacts only to a failed match, by hiding and dropping its top padding.
        // A hidden avatar reacts only to a success: it loads the avatar URL built from the event
        // message and reserves 60 dp of top padding.
        if (this.ivNearTop.getVisibility() == View.VISIBLE) {
            TLLogger.debug(TAG, "match:" + "1" + ":" + event.getMatched() + ":" + event.getMessage());
            if (!event.getMatched())//未找到匹配的用户，隐藏速配头像。
            {
                this.ivNearTop.setVisibility(GONE);
                setPadding(0, 0, 0, 0);
            }
        } else {
            TLLogger.debug(TAG, "match:" + "0" + ":" + event.getMatched() + ":" + event.getMessage());
            if (event.getMatched()) {
                TLImageShowUtil.loadImageWithCallback(TLUrlManager.joinAvatarUrl(event.getMessage()), this.ivNearTop, null);
                this.ivNearTop.setVisibility(VISIBLE);
                setPadding(0, PixelsUtils.dp2px(context, 60), 0, 0);
            }
        }
    }

    class NearHandler extends TLHttpResponseHandler {

        /**
         * Its onLaunch runs after every successful first page.
         */
        private MarketGuide marketGuide = new MarketGuide();

        @Override
        public void handleResult(@NonNull String url, int requestCode, final JSONObject resultJson) {

            if ("/mapi/video/nearList".equals(url)) {
                // The spinner stops on success and on failure alike.
                TLHomeNearView.this.setRefreshing(false);
                if (requestCode != 0) {
                    // This undoes loadPage's increment so the same page is requested next time;
                    // page 1 stays at 1.
                    if (currentPage > 1) {
                        currentPage--;
                    }
                    return;
                }
                serverTime = resultJson.optLong("time");
                List<TLLiveEntity> datalist = TLLiveEntity.getDataListFromJson(resultJson, true);
                ArrayList<TLLiveEntity> newList = (ArrayList<TLLiveEntity>) datalist;
                // The shared list gets the unfiltered page, before own-stream removal and the
                // footer row.
                allLiveList.clear();
                allLiveList.addAll(newList);
                // Computed before the own stream is removed, so dropping that one row does not end
                // paging.
                canLoadMore = newList.size() >= PAGE_SIZE;
                //处理下主播状态问题。
                for (TLLiveEntity e : allLiveList) {
                    // Removes the current user's own stream from newList when its liveStatus is 0.
                    // The loop walks allLiveList, so newList is not changed while it is being
                    // iterated.
                    if (e.getLiveUser().numUin() == TLUserManager.getUserInfo().numUin()
                            && e.liveStatus == 0) {
                        newList.remove(e);
                    }
                }
                setShowBottom(false);
                if (currentPage == 1) {
                    // For a short page, an empty TLLiveEntity is appended as the footer row. It
                    // has no live user, so exposure skips it.
                    if (!canLoadMore) {
                        setShowBottom(true);
                        newList.add(new TLLiveEntity());
                    }
                    dataList.clear();
                    dataList.addAll(newList);
                    resetAdapter();
                    // Exposure runs one second after the adapter change, and only for the tab
                    // index the callback reports as current.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onTabSelected(callback.getCurrentTabIndex());
                        }
                    }, 1000);
                    marketGuide.onLaunch(context);
                } else {
                    // Drops new rows whose liveId already appears in dataList, so a stream that
                    // moved between pages is not shown twice.
                    for (TLLiveEntity r : allLiveList) {
                        for (int i = 0; i < dataList.size(); i++) {
                            TLLiveEntity rr = dataList.get(i);
                            if (r.liveId.equals(rr.liveId)) {
                                newList.remove(r);
                            }
                        }
                    }
                    // The insert start is the old size, taken before adding. For example, 20
                    // existing rows plus 18 new ones notify an insert of 18 at position 20.
                    int positionStart = dataList.size();
                    if (!canLoadMore) {
                        setShowBottom(true);
                        newList.add(new TLLiveEntity());
                    }
                    TLLogger.debug(TAG, "bNearCanLoadMore:" + canLoadMore + ":" + newList.size());
                    dataList.addAll(newList);
                    insertItems(positionStart, newList.size());
                }
                // Every row with liveStatus 0 in the whole list, not just the new ones, is added
                // to its chat channel by room id, cast to int.
                for (int i = 0; i < dataList.size(); ++i) {
                    TLLiveEntity x = dataList.get(i);
                    if (x.liveStatus == 0) {
                        TLChatServerBinder.QuickAddChannel(1, (int) x.liveRoomId);
                    }
                }
            } else if ("/mapi/video/matchingList".equals(url)) {
                // The loading dialog closes on any matching response, whether it succeeded or
                // failed.
                dismissLoadingDialog();
                if (requestCode != 0) {
                    bMatching = false;
                    return;
                }

                List<TLLiveEntity> datalist = TLLiveEntity.getDataListFromJson(resultJson, true);
                ArrayList<TLLiveEntity> newList = (ArrayList<TLLiveEntity>) datalist;
                if (newList == null || newList.size() == 0) {
                    T.showMessage(context, "暂时没有合适匹配的用户");
                    bMatching = false;
                    return;
                } else {
                    // matchLists maps liveId to the expiry time from getNextTime(). Once it holds
                    // 10 entries, no match is opened. Expired entries are dropped before counting.
                    Iterator<Map.Entry<String, String>> it = matchLists.entrySet().iterator();
                    while (it.hasNext()) {
                        try {
                            // A value that fails to parse is logged and kept, so it still counts
                            // toward the cap.
                            if (Long.valueOf(it.next().getValue()) <= System.currentTimeMillis()) {
                                it.remove();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (matchLists.size() >= 10) {
                        bMatching = false;
                        T.showMessage(context, "每个整点最多速配10次哦~");
                        return;
                    }
                    // Takes the first candidate that is not stored or whose stored expiry has
                    // passed, records it until the next whole hour, saves the map and opens the
                    // room with source "3". An entry whose value cannot be parsed is overwritten
                    // and used.
                    for (TLLiveEntity r : newList) {
                        if (matchLists.containsKey(r.liveId)) {
                            String t = matchLists.get(r.liveId);
                            try {
                                if (Long.valueOf(t) > System.currentTimeMillis()) {
                                    continue;
                                }
                                matchLists.remove(r.liveId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        TLLogger.debug(TAG, "match:" + getNextTime());
                        matchLists.put(r.liveId, getNextTime() + "");
                        TLSystemMsgUtil.saveMatchList(matchLists);
                        TLOpenVideoUtil.openLiveRoomWithSource(context, r, "3");
                        bMatching = false;
                        return;
                    }
                    // Reached only when every candidate is still inside its hour window; the same
                    // cap message is shown.
                    bMatching = false;
                    T.showMessage(context, "每个整点最多速配10次哦~");

                }
            }
            // Reached after a successful nearby response or a response for any other URL; failed
            // nearby responses and every matching-list path return before this.
            callback.onLoadFinished();
        }
    }
}
