/*
 * Shows one column's live rooms in a pull-to-refresh list that is filled by paged video-list
 * requests of PAGE_SIZE entries. newInstance packs the title, content, special entries and id into
 * the arguments. onActivityCreated reads them in initData, which builds the adapter and requests
 * the first page, and then initView wires up the views. Pull-to-refresh and scroll-to-end both go
 * through loadData, which sets page and the loading flag; httpHandler clears that flag, stores the
 * server time, and replaces or appends to liveList. When scrolling stops, live rooms near the top
 * of the screen have their chat channels joined ahead of time.
 */
package weldabex.com.quokka.module.column;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.natives.TLChatServerBinder;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import weldabex.com.aosp.SwipeRefreshLayout;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.util.DeviceUtils;
import weldabex.com.quokka.common.util.TLOpenVideoUtil;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;

public class TLColumnFragment extends TLParentFragment implements View.OnClickListener, TLColumAdapter.OnItemClickListener {
    public final static int TYPE_HEADER = 0;
    public final static int TYPE_ITEM = 1;
    public final static int TYPE_FOOTER = 2;
    /**
     * Sent with every request; a response with fewer entries than this sets hasMore to false,
     * which stops further load-more requests.
     */
    public final static int PAGE_SIZE = 15;
    private static final String TAG = "TLColumnFragment";
    private static final int LOAD_MODE_REFRESH = 1;
    private static final int LOAD_MODE_MORE = 2;
    RecyclerView recyclerView;
    boolean hasMore;
    TLColumAdapter adapter = null;
    /**
     * The adapter holds this same list, so it is only cleared and appended to in place, and the
     * adapter is notified after each change.
     */
    ArrayList<TLLiveEntity> liveList = new ArrayList<TLLiveEntity>();
    private Activity activity4 = null;
    private View rootView;
    private int sourceId;
    SwipeRefreshLayout refreshLayout;
    /**
     * Stops loadData from starting a second request while one is pending. It is set before each
     * request and cleared by any response.
     */
    boolean loading = false;
    /**
     * Set to 1 on refresh and raised by one before each load-more request is built, so it always
     * holds the page of the latest request.
     */
    int page = 1;
    /**
     * Set by every onScrolled call and cleared only when a load-more starts, so a new load-more
     * needs fresh scrolling after the last one.
     */
    boolean userScrolled = false;
    /**
     * The server's nowTime from the latest list response; it stays 0 until then and is passed
     * along with every request made by loadData.
     */
    long serverTime = 0;
    private String title;
    private ImageView backButton;
    private TextView titleView;
    private List<TLSpecialInfo> specialList = new ArrayList<TLSpecialInfo>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_column, container, false);
        return rootView;
    }

    /**
     * The argument keys written here must match those read in initData; the list is cast to
     * Serializable, so a List that does not implement it throws ClassCastException here.
     */
    public static TLColumnFragment newInstance(int specialId, String title, String content, List<TLSpecialInfo> specialInfoList) {
        Bundle args = new Bundle();
        TLColumnFragment fragment = new TLColumnFragment();
        fragment.setArguments(args);
        args.putString("title", title);
        args.putString("content", content);
        args.putSerializable("list", (Serializable) specialInfoList);
        args.putInt("id", specialId);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData must run first, because it creates the adapter and reads the title that
        // initView hands to the RecyclerView and the title bar.
        initData(savedInstanceState);
        initView(savedInstanceState);
    }

    private void initView(Bundle savedInstanceState) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_special);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.rf_layout);
        refreshLayout.setRefreshing(false);
        refreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        loadData(LOAD_MODE_REFRESH);
                    }
                });
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setAdapter(adapter);
        backButton = (ImageView) rootView.findViewById(R.id.iv_left);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        titleView.setText(title);
        backButton.setOnClickListener(this);
    }

    /**
     * Reads the arguments, copies the special entries into specialList and builds the adapter over
     * liveList. The "list" argument must be present, because its size is read with no null check.
     */
    private void initData(Bundle savedInstanceState) {
        activity4 = getActivity();
        Bundle bundle = getArguments();
        title = bundle.getString("title");
        String content = bundle.getString("content");
        sourceId = bundle.getInt("id");
        List<TLSpecialInfo> list = (List<TLSpecialInfo>) bundle.getSerializable("list");
        for (int i = 0; i < list.size(); i++) {
            TLSpecialInfo info = list.get(i);
            specialList.add(info);
        }
        adapter = new TLColumAdapter(activity4, liveList, content, specialList);
        adapter.setOnItemClickListener(this);
        TLQuokkaHttpRequestManager requestManager = new TLQuokkaHttpRequestManager();
        // Requests page 1 directly with server time 0, without going through loadData, so loading
        // is not set for this first request.
        requestManager.requestVideoListWithBanner(6, 0, 0, page, PAGE_SIZE, "", 0, sourceId, httpHandler);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_left) {
            // The back button finishes the hosting activity, not just this fragment.
            activity4.finish();
        }
    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // A load-more needs all of these: no refresh in progress, a scroll since the last
            // load-more, a list at rest, and the last loaded entry visible; hasMore then decides
            // whether the request is sent.
            if (!refreshLayout.isRefreshing() && userScrolled && newState == RecyclerView.SCROLL_STATE_IDLE && isAllLoaded()) {
                if (hasMore) {
                    userScrolled = false;
                    loadData(LOAD_MODE_MORE);
                }

            }

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                int firstVisibleItem = ((LinearLayoutManager) TLColumnFragment.this.recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                int loopSize = 3;
                //预先加入首个可见项附近直播间的频道
                int endCount = firstVisibleItem + loopSize;
                int startCount = 0;
                // For example, firstVisibleItem 5 gives startCount 2 and endCount 8, so indices 2
                // to 7 are checked; firstVisibleItem 1 gives indices 0 to 3. An index past the end
                // of liveList stops the loop.
                if (firstVisibleItem >= loopSize) {
                    startCount = firstVisibleItem - loopSize;
                }

                for (int i = startCount; i < endCount; i++) {
                    if (i >= liveList.size()) {
                        break;
                    }
                    if (startCount < 0) {
                        continue;
                    }
                    TLLiveEntity liveEntity = liveList.get(i);
                    // Only entries whose liveStatus is 0 pass their room id to QuickAddChannel,
                    // and the long id is narrowed to int.
                    if (liveEntity.liveStatus == 0) {
                        TLChatServerBinder.QuickAddChannel(1, (int) liveEntity.liveRoomId);
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            userScrolled = true;
            super.onScrolled(recyclerView, dx, dy);

        }
    };

    private TLHttpResponseHandler httpHandler =
            new TLHttpResponseHandler() {
                @Override
                public void handleResult(@NonNull String urlPath, int code, JSONObject jsonObject) {
                    if (code == 0) {
                        loading = false;
                        refreshLayout.setRefreshing(false);
                        if (urlPath.equals("/mapi/video/list.html")) {
                            JSONObject jsonObject1 = jsonObject.optJSONObject("retData");
                            try {
                                // nowTime is read from the retData object; a JSONException leaves
                                // the previous serverTime in place.
                                serverTime = jsonObject1.getLong("nowTime");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            ArrayList<TLLiveEntity> list = (ArrayList<TLLiveEntity>) TLLiveEntity.getDataListFromJson(jsonObject,true);
                            // For example, a full page of 15 sets hasMore to true, while a page of
                            // 14 or an empty page sets it to false.
                            hasMore = (list.size() >= PAGE_SIZE);
                            // Page 1, from the initial load or a refresh, replaces every entry;
                            // any later page is appended.
                            if (page == 1) {
                                liveList.clear();
                                liveList.addAll(list);
                                adapter.notifyDataSetChanged();
                            } else {
                                // start is taken before addAll. With 15 entries already shown,
                                // start is 16, and c receives 16 and the size of the new page.
                                int start = liveList.size() + 1;
                                liveList.addAll(list);
                                adapter.notifyItemRangeInserted(start, list.size());
                            }
                        }

                    } else {
                        loading = false;
                        refreshLayout.setRefreshing(false);
                    }
                }
            };


    /**
     * Does nothing while a request is pending, and with no network it only stops the spinner. The
     * page changes before the request is built, so a refresh sends 1 and a load-more after page 2
     * sends 3.
     */
    public void loadData(int mode) {
        boolean isNetWorkAvailable = DeviceUtils.isNetworkAvailable(activity4);
        if (isNetWorkAvailable) {
            if (!loading) {
                loading = true;
                refreshLayout.setRefreshing(true);
                if (mode == LOAD_MODE_REFRESH) {
                    page = 1;
                } else {
                    page = page + 1;
                }
                TLQuokkaHttpRequestManager requestManager = new TLQuokkaHttpRequestManager();
                requestManager.requestVideoListWithBanner(6, 0, 0, page, PAGE_SIZE, "", serverTime, sourceId, httpHandler);
            }
        } else {
            loading = false;
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner runs only while the fragment is resumed, and onPause stops it; both methods
        // also mark the page start and end for MobclickAgent under TAG.
        adapter.startBanner();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.stopBanner();
        MobclickAgent.onPageEnd(TAG);
    }


    /**
     * Returns true when the last visible adapter position equals the number of loaded entries;
     * with 15 entries, position 15 must be visible. When nothing is visible the position is -1, so
     * the result is false.
     */
    final boolean isAllLoaded() {
        int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        if (lastVisibleItem == liveList.size()) {
            return true;
        }

        return false;
    }

    @Override
    public void onLiveClick(TLLiveEntity entity, int position) {
        // Opens the live room of the tapped entry in the hosting activity.
        TLOpenVideoUtil.openLiveRoom(activity4, entity);
    }
}
