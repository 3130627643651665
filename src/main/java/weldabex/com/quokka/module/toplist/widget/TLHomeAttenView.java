/*
 * Home tab page that lists followed hosts' live entries in a grid or a linear list, with pull to
 * refresh. A swipe clears exposure records and calls loadPage. refreshData does the same, unless
 * it is throttled by REFRESH_INTERVAL without force. loadPage marks a refresh in progress and
 * sends one request through requestList. AttenHandler then handles the request: onStart2 clears
 * the refreshing state, and onDataSuccess rebuilds the list, queues live rooms and schedules
 * exposure reporting. onFinish notifies the host. Each host is reported at most once until
 * exposure records are cleared. Visitors see VisitorAttenAdapter instead of the data adapter.
 */
package weldabex.com.quokka.module.toplist.widget;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.natives.TLChatServerBinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLNoAlphaItemAnimator26;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.model.TLNavIndex;
import weldabex.com.quokka.common.util.TLOpenVideoUtil;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.earnings.MultipleTitleListBean;
import weldabex.com.quokka.module.nearby.MarketGuide;
import weldabex.com.quokka.module.statistic.TLLiveExposureActionEntity;
import weldabex.com.quokka.module.statistic.TLStatisticEnum;
import weldabex.com.quokka.module.toplist.adapter.TLAttenAdapter;

public class TLHomeAttenView extends HomeListedView implements TLAttenAdapter.OnItemClickListener {
  /**
   * Tag of the default nav index; exposeItem sets action type "0" only when the page's tag equals
   * it.
   */
  public static final String ATTENTION_TAG = "GUANZHU";
  // 接口请求参数
  public static final int PAGE_SIZE = 30;

  private static final int SPAN_COUNT = 2;
  private static final String LOG_TAG = "TLAttenView";
  /**
   * Set once at construction; it picks the layout manager and is also passed to the adapter.
   */
  private final boolean gridMode;
  // 下拉刷新列表
  private SwipeRefreshLayout refreshLayout = null;
  private RecyclerView recyclerView = null;

  private TLAttenAdapter adapter = null;
  private VisitorAttenAdapter visitorAdapter;
  /**
   * Index 0 holds a blank TLLiveEntity placeholder for the header row, so real entries start at 1
   * and an empty result leaves a size of 1.
   */
  private ArrayList<TLLiveEntity> dataList = null;
  /**
   * Maps host id to entity for hosts already reported. Clearing it on refresh lets each host be
   * reported again after a reload.
   */
  private Map<String, TLLiveEntity> exposedHosts;
  private TLQuokkaHttpRequestManager requestManager;
  private TLHttpResponseHandler responseHandler;

  private Activity activity;
  /**
   * Same Callback object as the base class holds; the handler and click code read it from here.
   */
  HomeViewImpl.Callback callback2;

  /**
   * Wall-clock milliseconds of the last accepted loadPage. Its start value of 0 lets the first
   * non-forced refreshData pass the interval check.
   */
  private long lastRefreshTime = 0;

  @Override
  public void setRoomData(MultipleTitleListBean bean) {

  }

  /**
   * 是否正在刷新关注列表
   */
  private boolean isRefreshingAtten = false;
  /**
   * Cleared by the first onFinish, so the empty-list tab switch and onLoadStart happen only once.
   */
  private boolean firstLoad = true;

  public TLHomeAttenView(Activity activity, @NonNull Callback callback, boolean showGrid) {
    super(activity, callback);
    this.activity = activity;
    callback2 = callback;
    gridMode = showGrid;
    // Order matters: the layout must be inflated before views are looked up, and initData creates
    // the adapter that setupListeners attaches.
    setupView();
  }

  private void setupView() {
    inflate(activity, R.layout.attention_list_view, this);
    initData();
    setupListeners();
  }

  private void initData() {
    dataList = new ArrayList<>();
    // Placeholder kept at index 0; the grid span lookup gives it the full row.
    dataList.add(new TLLiveEntity());

    adapter = new TLAttenAdapter(activity, dataList, gridMode);

    exposedHosts = new HashMap<>();

    requestManager = new TLQuokkaHttpRequestManager();
    responseHandler = new AttenHandler();
    // Runs after the adapter exists, because setOnItemClickListener does nothing while adapter is
    // null.
    setOnItemClickListener(this);
  }

  private void setupListeners() {
    refreshLayout = (SwipeRefreshLayout) TLHomeAttenView.this.findViewById(R.id.llListView);
    refreshLayout.setColorSchemeResources(R.color.red);

    recyclerView = (RecyclerView) TLHomeAttenView.this.findViewById(R.id.lv);
    recyclerView.setItemViewCacheSize(1);
    recyclerView.setItemAnimator(new TLNoAlphaItemAnimator26());
    recyclerView.setLayoutManager(createLayoutManager(gridMode));

    visitorAdapter = new VisitorAttenAdapter();

    // Visitors get a separate adapter; refreshData re-checks this on each accepted refresh.
    if (TLUserManager.isVisitor()) {
      recyclerView.setAdapter(visitorAdapter);
    } else {
      recyclerView.setAdapter(adapter);
    }

    setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        clearExposure();
        loadPage(1);
      }
    });

    scrollToPosition(0);
  }

  @NonNull
  private RecyclerView.LayoutManager createLayoutManager(boolean showGrid) {
    return showGrid ? createGridLayoutManager() : new LinearLayoutManager(activity);
  }

  @NonNull
  private GridLayoutManager createGridLayoutManager() {
    GridLayoutManager layoutManager = new GridLayoutManager(activity, SPAN_COUNT);
    // 第一项（头部）占满整行
    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int position) {
        // With SPAN_COUNT 2, position 0 takes both columns and each later item takes one, so items
        // 1 and 2 share the second row.
        return position == 0 ? SPAN_COUNT : 1;
      }
    });
    return layoutManager;
  }

  public void setOnItemClickListener(TLAttenAdapter.OnItemClickListener listener) {
    if (adapter != null) {
      adapter.setOnItemClickListener(listener);
    }
  }

  public void notifyDataChanged() {
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }

  public void notifyItemChanged(int pos) {
    if (adapter != null) {
      adapter.notifyItemChanged(pos);
    }
  }

  public void notifyItemRemoved(int pos) {
    if (adapter != null) {
      adapter.notifyItemRemoved(pos);
    }
  }

  @Override
  public void setRefreshing2(boolean isRefreshing) {
    if (refreshLayout != null) {
      // 不改变下拉刷新的状态
    }
  }

  public void setRefreshing(boolean isRefreshing) {
    if (refreshLayout != null) {
      refreshLayout.setRefreshing(isRefreshing);
    }
  }

  public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
    if (refreshLayout != null) {
      refreshLayout.setOnRefreshListener(listener);
    }
  }

  @Override
  public void scrollToPosition(int position) {
    if (recyclerView != null) {
      recyclerView.smoothScrollToPosition(position);
    }
  }

  public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
    if (recyclerView != null) {
      recyclerView.addOnScrollListener(listener);
    }
  }

  class AttenHandler extends TLHttpDefaultResponseHandler {
    private MarketGuide marketGuide = new MarketGuide();

    private AttenHandler() {
    }

    @Override
    protected void onStart2(String rurl) {
      super.onStart2(rurl);

       // The flag and spinner are cleared when the request starts, not when it finishes, so
       // loadPage accepts a new call from this point on.
       isRefreshingAtten = false;
       setRefreshing(false);
    }

    @Override
    protected void onDataSuccess(@NonNull String url, JSONObject response) {
      // Responses for any other request path leave the list unchanged.
      if (url.equals("/mapi/video/list.html")) {
        ArrayList<TLLiveEntity> list = new ArrayList<>();

        list.addAll(TLLiveEntity.getDataListFromJson(response, true));
        // The list is cleared and the placeholder added back first, so index 0 stays the header
        // and the entries follow it.
        dataList.clear();
        dataList.add(new TLLiveEntity());
        dataList.addAll(list);

        // Exposure is reported one second later through onTabSelected, and only if this page is
        // the selected tab at that moment.
        postDelayed(new Runnable() {
          @Override
          public void run() {
            onTabSelected(callback2.getCurrentTabIndex());
          }
        }, 1000);

        // 直播中的频道号加房间队列
        for (int i = 0; i < dataList.size(); i++) {
          TLLiveEntity hostEntity = dataList.get(i);
          if (hostEntity.liveStatus == 0) {
            TLChatServerBinder.QuickAddChannel(1, (int) hostEntity.liveRoomId);
          }
        }

        // The host's loading indicator is turned off only when entries arrived and tab 0 is the
        // current tab.
        if (list.size() > 0 && callback2.getCurrentTabIndex() == 0) {
          callback2.setLoading(false);
        }

        notifyDataChanged();

        // 显示营销
        marketGuide.onLaunch(activity);
      }
    }

    @Override
    protected void onFinish(String url) {
      super.onFinish(url);
      if (firstLoad) {
        firstLoad = false;
        callback2.onLoadStart();
        // A size below 2 means only the placeholder is present, with no followed entries. In that
        // case the host switches to tab 1 unless it is already there.
        if (dataList.size() < 2 && callback2.getCurrentTabIndex() != 1) {
          callback2.selectTab(1);
        }
      }

      // Called after every request, including the first.
      callback2.onLoadFinished();
    }
  }

  public void clearExposure() {
    if (exposedHosts != null) {
      exposedHosts.clear();
    }
  }

  @Override
  public void onTabSelected(int index) {
    // Only the page whose index matches the selected tab reports exposure.
    if (index == getIndex()) {
      exposeVisibleItems(recyclerView, dataList, getItemTag());
    }
  }

  @NonNull
  @Override
  protected TLNavIndex getDefaultNavIndex() {
    TLNavIndex entity = new TLNavIndex();
    entity.setType(1);
    entity.setTitle(getContext().getString(R.string.main_top_atten));
    entity.setTag(ATTENTION_TAG);
    entity.setUrlType(5);
    entity.setUrl("/mapi/video/list.html");

    return entity;
  }

  private void exposeVisibleItems(RecyclerView recyclerView, ArrayList<TLLiveEntity> dataList, String tag) {
    if (TLListUtils.isEmpty(dataList)) {
      return;
    }

    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
    // Grid mode passes this check too, since GridLayoutManager extends LinearLayoutManager.
    if (layoutManager instanceof LinearLayoutManager) {
      LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
      int lastPosition = llm.findLastVisibleItemPosition();
      int firstPos = llm.findFirstVisibleItemPosition();

      TLLogger.debug(LOG_TAG, dataList.size() + "-----" +lastPosition+"----"+firstPos );
      // When nothing is laid out, both positions are -1 (NO_POSITION), so the loop from 0 to -1
      // runs zero times.
      int startIndex = Math.max(firstPos, 0);

      if (firstPos > lastPosition) {
        return;
      }
      for (int pos = startIndex; pos <= lastPosition; pos++) {
        TLLiveEntity entity = TLListUtils.getItem(dataList, pos);
        // Entries with no live user are skipped because exposeItem keys on the user's identifier;
        // entries with liveStatus 1 are skipped as well.
        if (entity != null && entity.getLiveUser() != null && entity.liveStatus != 1) {
          exposeItem(tag, entity, pos);
        }
      }
    }
  }

  private void exposeItem(String tag, TLLiveEntity entity, int pos) {
    if (exposedHosts == null) {
      return;
    }

    String hostId = entity.getLiveUser().identifier;
    TLLogger.debugPlain(LOG_TAG, "upLoadExposure()start: hostId:" + hostId +
            ".type:" + tag + ".pos:" + pos);

    // 已暴光过不再重复暴光
    if (exposedHosts.containsKey(hostId)) {
      return;
    }

    // The host is recorded before the report goes out, so a second visible row for the same host
    // in one pass is not reported.
    exposedHosts.put(hostId, entity);

    TLLiveExposureActionEntity actionEntity = new TLLiveExposureActionEntity(TLStatisticEnum.Action.LIVER_EXPOSURE.getValue());
    actionEntity.setHostId(hostId);
    // For any other tag, the action type is left unset.
    if (TextUtils.equals(tag, ATTENTION_TAG)) {
      actionEntity.setActionType("0");
    }
    actionEntity.setActionTag(tag);
    actionEntity.setIndex(pos);
    actionEntity.report();

    TLLogger.debugPlain(LOG_TAG, "upLoadExposure()end:   hostId:" + actionEntity.getHostId() +
            ".type:" + actionEntity.getActionType() + ".pos:" + actionEntity.getIndex());

  }

  public void requestList() {
    if (requestManager != null) {
      // Always requests page 1 with PAGE_SIZE items, whatever page number loadPage received.
      requestManager.requestHomeVideoList(getRquestUrl(), getUrlType(), 0, 0, 1, PAGE_SIZE, "", responseHandler);
    }
  }

  // 判断是否正在刷新关注列表
  public boolean isRefreshingAtten() {
    return isRefreshingAtten;
  }

  // 设置正在刷新关注列表的标志位
  public void setbIsRefreshAtten(boolean bIsRefreshingAtten) {
    isRefreshingAtten = bIsRefreshingAtten;
  }

  // 获取关注界面上次刷新时间
  public long getLastRefreshTime() {
    return lastRefreshTime;
  }

  // 设置关注界面上次刷新时间
  public void setLastRefreshTime(long lastRefreshTime) {
    this.lastRefreshTime = lastRefreshTime;
  }

  @Override
  public void onLiveUpdated(TLLiveEntity data) {
    // Matching uses TLLiveEntity.equals. Only the praise count, current audience and status are
    // copied into the stored entry, and then that row is redrawn.
    if (dataList.contains(data)) {
      int pos = dataList.indexOf(data);
      dataList.get(pos).livePraiseNum = data.livePraiseNum;
      dataList.get(pos).liveAudienceCountNow = data.liveAudienceCountNow;
      dataList.get(pos).liveStatus = data.liveStatus;
      notifyItemChanged(pos);
    }
  }

  @Override
  public void onLiveReplayUpdated(TLLiveEntity data) {
    // Same matching as onLiveUpdated, but it copies the current audience and replay counts.
    if (dataList.contains(data)) {
      int pos = dataList.indexOf(data);
      dataList.get(pos).liveAudienceCountNow = data.liveAudienceCountNow;
      dataList.get(pos).liveReplayNum = data.liveReplayNum;
      notifyItemChanged(pos);
    }
  }

  @Override
  public void removeLive(TLLiveEntity data) {
    if (dataList.contains(data)) {
      int pos = dataList.indexOf(data);
      // The position is looked up first so that the adapter can be told exactly which row was
      // removed.
      dataList.remove(pos);
      notifyItemRemoved(pos);
    }
  }

  @Override
  public boolean hasEnoughData() {
    // More than 2 means at least two real entries besides the placeholder.
    return dataList.size() > 2;
  }


  @Override
  public void onItemClick(TLLiveEntity entity, int pos) {
    if (activity == null) {
      return;
    }

    TLOpenVideoUtil.openRoomForSource(activity, entity, "0");
  }

  @Override
  public void onEmptyClick() {
    // 没有关注的人
    callback2.selectTab(1);
  }

  @Override
  public boolean refreshData(boolean forceRefresh, boolean fromFirst) {
    // Without force, a call within 60 seconds of the last accepted loadPage returns false. For
    // example, a call 45 s after it is skipped.
    if (!forceRefresh) {
      if (System.currentTimeMillis() - getLastRefreshTime() < REFRESH_INTERVAL) {
        return false;
      }
    }

    // The adapter is chosen again on each accepted refresh, so a change between visitor and
    // logged-in state takes effect.
    if (TLUserManager.isVisitor()) {
      if (visitorAdapter != getRecyclerView().getAdapter()) {
        getRecyclerView().setAdapter(visitorAdapter);
      }
    } else {
      if (adapter != getRecyclerView().getAdapter()) {
        getRecyclerView().setAdapter(adapter);
      }
    }

    clearExposure();
    if (fromFirst) {
      scrollToPosition(0);
    }

    // loadPage may still skip the request while the refreshing flag is set, but this method
    // returns true either way.
    loadPage(1);

    return true;
  }

  @Override
  public void loadPage(int pageIndex) {
    // The flag blocks a second request until onStart2 clears it.
    if (!isRefreshingAtten()) {
      setLastRefreshTime(System.currentTimeMillis());
      setbIsRefreshAtten(true);
      setRefreshing(true);
      requestList();
    }
  }

  @Override
  public void refresh() {
    // Sends the request directly, leaving the refreshing flag and lastRefreshTime unchanged.
    requestList();
  }

  @Override
  public ArrayList<TLLiveEntity> getDataList() {
    return dataList;
  }

  @Override
  public RecyclerView getRecyclerView() {
    return recyclerView;
  }
}
