/*
 * Shows a two-column grid of rooms under an ad banner, inside a nested scroll view with
 * pull-to-refresh. A single request manager and a single AttenHandler serve both the ad request
 * and the paged room list request, and the handler tells the two apart by the response URL path.
 * loadPage either resets pageIndex to 0 or advances it, then requests that page; a page-0 response
 * replaces roomList and later pages append to it. lastRefreshTime throttles refreshData to one
 * load per minute unless forced, and attenRefreshing keeps loadPage from starting a second load
 * until the handler reports a request start. Taps on banner pages open a web page, a column screen
 * or a live room, depending on the ad's type.
 */
package weldabex.com.quokka.module.toplist.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.common.util.TLListUtils;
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
import weldabex.com.quokka.common.StoreHelper;
import weldabex.com.quokka.common.TLNoAlphaItemAnimator26;
import weldabex.com.quokka.common.model.TLADInfo;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.model.TLNavIndex;
import weldabex.com.quokka.common.model.TLRoomEntity;
import weldabex.com.quokka.common.util.TLOpenVideoUtil;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.module.column.TLColumnActivity;
import weldabex.com.quokka.module.column.TLSpecialInfo;
import weldabex.com.quokka.module.earnings.MultipleTitleListBean;
import weldabex.com.quokka.module.nearby.MarketGuide;
import weldabex.com.quokka.module.stream.TLMultStreamActivity;
import weldabex.com.quokka.module.toplist.adapter.TLAttenRoomAdapter;

public class TLRoomAttenView extends RoomListedView implements TLAttenRoomAdapter.OnItemClickListener {
    private static final String TAG = "TLRoomAttenView";
    private static final int COLUMN_COUNT = 2;
    private SwipeRefreshLayout refreshLayout = null;
    private RecyclerView recyclerView = null;
    private TLAttenRoomAdapter adapter = null;
    /**
     * Tag given to the default navigation entry built in getDefaultNavIndex.
     */
    public static final String ATTEN_TAG = "GUANZHU";
    /**
     * Backing list shown by the adapter. It is replaced by a new list when page 0 arrives, and the
     * new list is handed to the adapter through setEntities.
     */
    private ArrayList<TLRoomEntity> roomList = null;
    /**
     * Ads currently shown in the banner. Banner clicks index into it by page position, so it must
     * stay in step with the pages passed to the banner.
     */
    ArrayList<TLADInfo> adList = null;
    private final boolean compact;
    private boolean attenRefreshing = false;
    private Map<String, TLRoomEntity> roomCache;
    /**
     * True until the first request finishes. That first onFinish also calls callback.onLoadStart.
     */
    private boolean firstFailure = true;
    private TLQuokkaHttpRequestManager requestManager;
    private TLHttpDefaultResponseHandler responseHandler;
    /**
     * String form of the room type from setRoomData. It sets the adapter mode and is sent as the
     * "type" extra when a room opens.
     */
    private String roomType = "0";
    /**
     * Zero-based page last requested. It is reset to 0 by loadPage(1) and incremented by other
     * load types.
     */
    private int pageIndex = 0;
    public static final int PAGE_SIZE = 20;
    /**
     * Wall-clock milliseconds when loadPage last started a load. refreshData compares against it.
     */
    private long lastRefreshTime;
    public MZBannerView bannerView;
    public NestedScrollView scrollView;
    private boolean hasLoaded;
    Activity activity;
    private HomeViewImpl.Callback callback;
    /**
     * List kind passed unchanged to every room list request.
     */
    private int listType;

    public TLRoomAttenView(Activity activity, @NonNull HomeViewImpl.Callback callback, boolean compact, int listType) {
        super(activity, callback);
        this.activity = activity;
        this.callback = callback;
        this.compact = compact;
        this.listType = listType;
        initView();
    }

    private void initView() {
        inflate(activity, R.layout.room_attention_list_view, this);
        initData();
        initViews();
    }

    /**
     * responseHandler must exist before getAds runs, since the ad request is sent with it, and the
     * adapter must exist before the click listener is set on it.
     */
    private void initData() {
        roomList = new ArrayList<>();
        adList = new ArrayList<>();
        adapter = new TLAttenRoomAdapter(activity, roomList, compact);
        roomCache = new HashMap<>();
        requestManager = new TLQuokkaHttpRequestManager();
        responseHandler = new AttenHandler();
        getAds();
        setOnItemClickListener(this);
    }

    private void initViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.llListView);
        refreshLayout.setColorSchemeResources(R.color.red);
        recyclerView = (RecyclerView) findViewById(R.id.lv);
        bannerView = (MZBannerView) findViewById(R.id.mz_roombanner);
        scrollView = (NestedScrollView) findViewById(R.id.nsv);
        recyclerView.setItemViewCacheSize(1);
        recyclerView.setItemAnimator(new TLNoAlphaItemAnimator26());
        recyclerView.setLayoutManager(createLayoutManager(compact));
        recyclerView.setAdapter(adapter);
        // A pull clears the room cache and restarts from the first page through loadPage(1).
        setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                clearRoomCache();
                loadPage(1);
            }
        });
        scrollToPosition(0);
    }

    /**
     * compact is ignored here. The layout is always a two-column grid.
     */
    @NonNull
    private RecyclerView.LayoutManager createLayoutManager(boolean compact) {
        return createGridLayoutManager();
    }

    @NonNull
    private GridLayoutManager createGridLayoutManager() {
        return new GridLayoutManager(activity, 2);
    }

    public void setOnItemClickListener(TLAttenRoomAdapter.OnItemClickListener onItemClickListener) {
        if (adapter != null) {
            adapter.setOnItemClickListener(onItemClickListener);
        }
    }

    public void resetAdapterState() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void refreshAdapterAt(int position) {
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
    }

    public void onAdapterItemChanged(int position) {
        if (adapter != null) {
            adapter.notifyItemRemoved(position);
        }
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(refreshing);
        }
    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(onRefreshListener);
        }
    }

    /**
     * position is ignored. The nested scroll view is scrolled to the top (33 is View.FOCUS_UP),
     * and the call is posted so it runs after pending layout.
     */
    @Override
    public void scrollToPosition(int position) {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(33);
            }
        });
    }

    public void addScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(onScrollListener);
        }
    }

    public void clearRoomCache() {
        if (roomCache != null) {
            roomCache.clear();
        }
    }

    @Override
    public void onTabSelected(int index) {
        if (index == getIndex()) {
            prepareList(recyclerView, roomList, getItemTag());
        }
    }

    /**
     * Fallback entry for this tab: type 1, URL type 5, the atten title string and ATTEN_TAG.
     */
    @Override
    @NonNull
    protected TLNavIndex getDefaultNavIndex() {
        TLNavIndex navIndex = new TLNavIndex();
        navIndex.setType(1);
        navIndex.setTitle(getContext().getString(R.string.main_top_atten));
        navIndex.setTag(ATTEN_TAG);
        navIndex.setUrlType(5);
        navIndex.setUrl("/mapi/video/list.html");
        return navIndex;
    }

    private void prepareList(RecyclerView recyclerView, ArrayList<TLRoomEntity> list, String tag) {
        if (!TLListUtils.isEmpty(list) && recyclerView.getLayoutManager() != null) {
        }
    }

    /**
     * Always asks for 20 rooms per page, the same value as PAGE_SIZE.
     */
    public void requestPage(int page) {
        if (requestManager != null) {
            requestManager.requestRoomIndexList(listType, page, 20, (TLHttpResponseHandler) responseHandler);
        }
    }

    public boolean isAttenRefreshing() {
        return attenRefreshing;
    }

    public void setbIsRefreshAtten(boolean refreshing) {
        attenRefreshing = refreshing;
    }

    public long getLastRefreshTime() {
        return lastRefreshTime;
    }

    public void setLastRefreshTime(long time) {
        lastRefreshTime = time;
    }

    public void getAds() {
        if (requestManager != null) {
            requestManager.requestAds(responseHandler, true);
        }
    }

    /**
     * adList is cleared first, and every "retData" entry is then turned into a TLADInfo. An ad is
     * kept only when StoreHelper.isStoreChannel() is true, so outside that channel the banner ends
     * up empty and hidden.
     */
    private void parseAds(JSONObject json) {
        adList.clear();
        try {
            JSONArray adArray = json.getJSONArray("retData");
            int i = 0;
            while (i < adArray.length()) {
                JSONObject adJson = adArray.getJSONObject(i);
                int id = adJson.optInt("id");
                int type = adJson.optInt("types");
                int sort = adJson.optInt("sort");
                String imgUrl = adJson.optString("imgurl");
                String content = adJson.optString("content");
                String oprTime = adJson.optString("opr_time");
                // getString, unlike optString, throws when the key is missing. That ends the whole
                // loop in the catch below.
                String title = adJson.getString("title");
                String specialContent = adJson.getString("special_content");
                TLADInfo adInfo = new TLADInfo();
                if (type == 2) {
                    // special_url is first read as a string only to test for empty or "null". The
                    // same key is then read again as an array.
                    String specialUrl = adJson.getString("special_url");
                    // Skips only this ad. Ads after this one are still parsed, and the banner and
                    // adapter are refreshed as usual.
                    if (TextUtils.isEmpty(specialUrl) || "null".equals(specialUrl)) {
                        i++;
                        continue;
                    }
                    JSONArray specialArray = adJson.getJSONArray("special_url");
                    List<TLSpecialInfo> list = new ArrayList<>();
                    for (int j = 0; j < specialArray.length(); j++) {
                        JSONObject specialJson = specialArray.getJSONObject(j);
                        TLSpecialInfo specialInfo = new TLSpecialInfo();
                        String specialImgUrl = specialJson.getString("imgurl");
                        int specialSort = specialJson.getInt("sort");
                        int specialType = specialJson.getInt("types");
                        // The title field of each special entry holds its full image URL, not a
                        // text title.
                        specialInfo.title = TLUrlManager.getUrlEntity().urlImageDownLoad + "/" + specialImgUrl;
                        specialInfo.id = specialSort;
                        specialInfo.type = specialType;
                        specialInfo.content = specialJson.optString("content");
                        if (specialType == 1) {
                            // A parse failure in this content is not caught locally. It goes to
                            // the outer catch and stops parsing of the remaining ads.
                            specialInfo.liveEntity = TLLiveEntity.getTLLiveEntityFromJSONObject(new JSONObject(specialInfo.content));
                        }
                        list.add(specialInfo);
                    }
                    adInfo.list.addAll(list);
                }
                adInfo.id = id;
                adInfo.type = type;
                adInfo.sort = sort;
                // Example: with imgurl "a.png", imgUrl becomes the image download base followed by
                // "/a.png".
                adInfo.imgUrl = TLUrlManager.getUrlEntity().urlImageDownLoad + "/" + imgUrl;
                adInfo.content = content;
                adInfo.opr_time = oprTime;
                adInfo.title = title;
                adInfo.special_content = specialContent;
                // Only type-1 ads with content get a live entity. Bad JSON here is logged and the
                // ad is still kept, without an entity.
                if (type == 1 && !TextUtils.isEmpty(adInfo.content)) {
                    try {
                        adInfo.mLiveEntity = TLLiveEntity.getTLLiveEntityFromJSONObject(new JSONObject(adInfo.content));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (StoreHelper.isStoreChannel()) {
                    adList.add(adInfo);
                }
                i++;
            }
            updateBanner();
            resetAdapterState();
        } catch (JSONException e) {
            // Ads parsed before the failure stay in adList and are still shown, but the adapter is
            // not notified on this path.
            e.printStackTrace();
            updateBanner();
        }
    }

    /**
     * With no ads the banner is hidden and no pages or click listener are set.
     */
    private void updateBanner() {
        if (adList == null || adList.size() == 0) {
            bannerView.setVisibility(View.GONE);
            return;
        }
        bannerView.setVisibility(View.VISIBLE);
        List<String> imageUrls = new ArrayList<>();
        for (int i = 0; i < adList.size(); i++) {
            imageUrls.add(adList.get(i).imgUrl);
        }
        // Pages are built by TLHomeHotView's BannerViewHolder, not by the holder nested in this
        // class.
        bannerView.setPages(imageUrls, new MZHolderCreator() {
            @Override
            public TLHomeHotView.BannerViewHolder createViewHolder() {
                return new TLHomeHotView.BannerViewHolder();
            }
        });
        bannerView.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int position) {
                // Type 0 opens content as a web URL, and type 2 opens the column screen with its
                // special list. Type 1 opens the live room only if its entity parsed, and any
                // other type does nothing.
                if (adList.get(position).type == 0) {
                    if (!TextUtils.isEmpty(adList.get(position).content)) {
                        Intent intent = new Intent(activity, TLWebViewActivity.class);
                        intent.putExtra("weburl", adList.get(position).content);
                        activity.startActivity(intent);
                    }
                } else if (adList.get(position).type == 2) {
                    Intent intent2 = new Intent(activity, TLColumnActivity.class);
                    intent2.putExtra("title", adList.get(position).content);
                    intent2.putExtra("special_content", adList.get(position).special_content);
                    intent2.putExtra("list", (Serializable) adList.get(position).list);
                    intent2.putExtra("id", adList.get(position).id);
                    activity.startActivity(intent2);
                } else if (adList.get(position).type == 1 && adList.get(position).mLiveEntity != null) {
                    TLOpenVideoUtil.openLiveRoom(activity, adList.get(position).mLiveEntity);
                }
            }
        });
    }

    @Override
    public boolean hasEnoughData() {
        // Counts as enough only with three or more rooms.
        return roomList.size() > 2;
    }

    @Override
    public void onItemClick(TLRoomEntity entity, int position) {
        if (activity != null && entity != null) {
            Intent intent = new Intent(activity, TLMultStreamActivity.class);
            intent.putExtra("entity", entity);
            intent.putExtra("type", roomType);
            activity.startActivity(intent);
        }
    }

    /**
     * An empty-list tap asks the host to switch to tab 1.
     */
    @Override
    public void onEmptyClick() {
        callback.selectTab(1);
    }

    /**
     * Example: with force false and the last refresh 59000 ms ago, nothing happens and false is
     * returned. At 60000 ms or more the cache is cleared and page loading starts. true is returned
     * even if loadPage skips because a load is pending.
     */
    @Override
    public boolean refreshData(boolean force, boolean scrollToTop) {
        if (force || System.currentTimeMillis() - getLastRefreshTime() >= 60000) {
            clearRoomCache();
            if (scrollToTop) {
                scrollToPosition(0);
            }
            loadPage(1);
            return true;
        }
        return false;
    }

    @Override
    public void loadPage(int type) {
        // While attenRefreshing is set the call is dropped, and the page index is left as it is.
        if (!isAttenRefreshing()) {
            setLastRefreshTime(System.currentTimeMillis());
            setbIsRefreshAtten(true);
            setRefreshing(true);
            // type 1 restarts from the first page, anything else loads the next one
            if (type == 1) {
                pageIndex = 0;
                // Keeps the current top padding and zeroes the left, right and bottom padding.
                setPadding(0, getPaddingTop(), 0, 0);
            } else {
                pageIndex++;
            }
            requestPage(pageIndex);
        }
    }

    @Override
    public void refresh() {
        // Re-requests the current page and the ads. It bypasses the attenRefreshing guard and
        // leaves lastRefreshTime unchanged.
        reloadPage();
    }

    public void reloadPage() {
        requestPage(pageIndex);
        getAds();
    }

    @Override
    public void setRoomData(MultipleTitleListBean bean) {
        roomType = bean.getType() + "";
        if (adapter != null) {
            adapter.setMode(roomType);
        }
    }

    @Override
    public ArrayList<TLRoomEntity> getDataList() {
        return roomList;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public boolean isRefreshing() {
        if (refreshLayout == null) {
            return false;
        }
        return refreshLayout.isRefreshing();
    }

    public boolean isLoaded() {
        return hasLoaded;
    }

    @Override
    public void onLiveUpdated(TLLiveEntity entity) {
    }

    @Override
    public void setRefreshing2(boolean refreshing) {
    }

    @Override
    public void onLiveReplayUpdated(TLLiveEntity entity) {
    }

    @Override
    public void removeLive(TLLiveEntity entity) {
    }

    /**
     * Handles both the ad response and the room page responses. One instance is shared by every
     * request this view sends.
     */
    class AttenHandler extends TLHttpDefaultResponseHandler {
        private MarketGuide marketGuide = new MarketGuide();

        private AttenHandler() {
        }

        /**
         * attenRefreshing is cleared as soon as a request starts, so loadPage is blocked only
         * between its own call and this start.
         */
        @Override
        protected void onStart2(String url) {
            super.onStart2(url);
            attenRefreshing = false;
        }

        @Override
        protected void onDataSuccess(@NonNull String url, JSONObject json) {
            // The ad response is parsed here and does not touch roomList or pageIndex.
            if (url.equals("/mapi/ads/list.html")) {
                setRefreshing(false);
                parseAds(json);
                return;
            }
            // pageIndex is read when the response arrives. A page-0 response therefore starts a
            // fresh list, and any other page appends to the current one.
            if (pageIndex == 0) {
                roomList = new ArrayList<>();
            }
            roomList.addAll(TLRoomEntity.getDataListFromJson(json, true));
            adapter.setEntities(roomList);
            marketGuide.onLaunch(activity);
            setRefreshing(false);
            // A full adapter refresh is repeated 500 ms later, after the list has already been
            // set.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetAdapterState();
                }
            }, 500);
        }

        /**
         * Runs for ad requests as well as room requests. On the first finish, onLoadStart fires
         * just before onLoadFinished.
         */
        @Override
        protected void onFinish(String url) {
            super.onFinish(url);
            if (firstFailure) {
                firstFailure = false;
                callback.onLoadStart();
            }
            callback.onLoadFinished();
        }
    }

    /**
     * Banner page holder that inflates item_banner and shows the page's image URL.
     */
    public static class BannerViewHolder implements MZViewHolder<String> {
        private ImageView imageView;
        private Context context;

        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_banner, null);
            imageView = (ImageView) view.findViewById(R.id.image_banner);
            this.context = context;
            return view;
        }

        @Override
        public void onBind(Context context, int position, String url) {
            // Uses the context saved in createView, so createView must run before onBind.
            Glide.with(this.context).load(url).into(imageView);
        }
    }
}
