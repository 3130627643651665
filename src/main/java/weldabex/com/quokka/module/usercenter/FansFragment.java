/*
 * Shows the followers of the user passed in the arguments as a paged, pull-to-refresh list,
 * fetched with requestFollowList and appended as the user scrolls. onCreateView reads the
 * arguments and registers on EventBus in initData, then binds the views and starts the first
 * refresh. Every request goes through loadFans, which keeps page and the loading flag, and every
 * reply comes back to responseHandler, which merges rows, sets hasMore and posts the total count.
 * Follow taps from FansAdapter call followVideo and update the row's state in place. A
 * TLSetBlackEvent removes that user from the list, but only on the current user's own list.
 */
package weldabex.com.quokka.module.usercenter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.common.util.TLLogger;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.aosp.SwipeRefreshLayout;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.DeviceUtils;
import weldabex.com.quokka.common.util.RecycleViewUtil;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.network.http.handler.TLAttenHandler;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.usercenter.event.TLNumSynEvent;
import weldabex.com.quokka.module.usercenter.event.TLSetBlackEvent;

public class FansFragment extends LazyFragment implements View.OnClickListener, FansAdapter.FollowCallback{
    private static final String KEY_USER = "key_user";
    private static final String KEY_IS_FROM_PUSH = "key_is_from_push";
    
    /**
     * Page request types for loadFans: REFRESH_PAGE restarts at page 1, and LOAD_MORE_PAGE moves
     * to the next page.
     */
    private static final int REFRESH_PAGE = 1;
    private static final int LOAD_MORE_PAGE = 2;

    public static final String TAG = "FansFragment";
    
    Context context = null;
    
    /**
     * Set by any scroll and cleared when a load-more starts, so reaching the bottom again needs a
     * fresh scroll.
     */
    boolean scrolled = false;
    private View rootView = null;
    RecyclerView recyclerView = null;
    SwipeRefreshLayout refreshLayout = null;
    List<TLUserInfo> fans = null;
    FansAdapter adapter = null;
    /**
     * Holds the rows of the latest reply only while responseHandler merges them, then is cleared.
     */
    Vector<TLUserInfo> pendingFans = null;
    
    /**
     * True while a follow-list request is in flight, so refresh, lazy load and scroll cannot send
     * overlapping requests.
     */
    boolean loading = false;
    int page = 1;
    boolean hasMore;
    
    int fanNum;
    TLUserInfo user;
    private boolean fromPush;
    private int followChangeCount;
    private boolean requested;
    private boolean isSelf;

    TLQuokkaHttpRequestManager httpManager = new TLQuokkaHttpRequestManager();
    TextView emptyView = null;
    
    public static FansFragment newInstance(@NonNull TLUserInfo user) {
        return newInstance(user, false);
    }
    
    public static FansFragment newInstance(@NonNull TLUserInfo user, boolean fromPush) {
        FansFragment ft = new FansFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_USER, user);
        args.putBoolean(KEY_IS_FROM_PUSH, fromPush);
        ft.setArguments(args);
        return ft;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fans_layout, container, false);
        TLLogger.debug("ChildFragment", "FansFragment onCreateView: ");
        initData();
        initViews();
        viewCreated = true;
        return rootView;
    }
    
        
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FansFragment");
        TLLogger.debug("ChildFragment", "FansFragment onResume: ");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FansFragment");
    }

    /**
     * Java precedence reads this as (!requested && userVisible) || fromPush, so a fragment opened
     * from a push reloads on every lazy-load call, while other fragments load once after they
     * become visible. Overlap with the refresh started in initViews is blocked by the loading
     * flag.
     */
    @Override
    protected void onLazyLoad() {
        if (!requested && userVisible || fromPush) {
            requested = true;
            loadFans(REFRESH_PAGE);
        }
    }
    
    /**
     * Must run before initViews, because the adapter and the user read from the arguments are
     * needed to bind the list and send the first request.
     */
    private void initData() {
		context = getActivity();
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		fans = new ArrayList<TLUserInfo>();
		pendingFans = new Vector<TLUserInfo>();
		adapter = new FansAdapter(context, fans);
		adapter.setFollowCallback(this);
		Bundle args = getArguments();
        if (args != null) {
            user = (TLUserInfo) args.getSerializable(KEY_USER);
            isSelf = TLUserManager.isCurrentUser(user);
            fromPush = args.getBoolean(KEY_IS_FROM_PUSH);
        }
    }

    private void initViews() {
        emptyView = (TextView) rootView.findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_follow) ;
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.llListView);
        refreshLayout.setRefreshing(false);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFans(REFRESH_PAGE);
            }
        });
        
        LinearLayoutManager lm = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(lm);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setAdapter(adapter);
        loadFans(REFRESH_PAGE);
    }

    /**
     * 获取粉丝数据
     */
    private void loadFans(final int type) {
        if (DeviceUtils.isNetworkAvailable(context)) {
            if (!loading) {
                loading = true;
                refreshLayout.setRefreshing(true);
                if (type == REFRESH_PAGE) {
                    page = 1;
                } else {
                    page++;
                }
                httpManager.requestFollowList(2, page, user.identifier, 0, responseHandler);
            }
        } else {
            loading = false;
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Reply handler shared by every follow-list request. Loading and the spinner are reset first,
     * whatever the outcome, so a failed reply does not block later loads.
     */
    private TLHttpResponseHandler responseHandler = new TLHttpResponseHandler() {
        @Override
        public void handleResult(@NonNull String url, int retCode, JSONObject result) {
            loading = false;
            refreshLayout.setRefreshing(false);
            if (url.equals("/mapi/video/followList.html") && retCode == 0) {
                int lastCount;
                ArrayList<TLUserInfo> newDatas = parseFans(result);
                TLLogger.debug(TAG, "--" + result.toString());
                // A reply with 15 or more rows marks that more pages may exist. A reply with 14
                // rows stops scroll paging until the next refresh.
                hasMore = newDatas.size() >= 15;
                pendingFans.addAll(newDatas);
                if (page == 1) {
                    fans.clear();
                    fans.addAll(newDatas);
                    adapter.notifyDataSetChanged();
                } else {
                    lastCount = fans.size();
                    for (TLUserInfo f : pendingFans) {
                        if (fans.contains(f)) {
                            newDatas.remove(f);
                        }
                    }
                    fans.addAll(newDatas);
                    adapter.notifyItemRangeInserted(lastCount, newDatas.size());
                }
                // The empty text shows only for an empty first page, with wording that depends on
                // whether the list belongs to the current user.
                if (page == 1 && fans.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    if (TLUserManager.isCurrentUser(user)) {
                        emptyView.setText(getString(R.string.fans_empty));
                    } else {
                        emptyView.setText(getString(R.string.fans_empty_other));
                    }
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                pendingFans.clear();
                // fanNum here is the total that parseFans read from retData, not the size of the
                // loaded list.
                adapter.setUserId(fanNum);
                EventBus.getDefault().post(new TLNumSynEvent(2, fanNum));
            } else if (url.equals("/mapi/video/followList.html") && page > 1) {
                page--;
            }
        };
    };
    
    /**
     * The lookup uses indexOf on the event's user, so nothing happens when that user is not in the
     * loaded pages.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TLSetBlackEvent event) {
        if (TLUserManager.isCurrentUser(user)) {
            int index = fans.indexOf(event.user);
            if (index >= 0) {
                fans.remove(index);
                adapter.notifyItemRemoved(index);
            }
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_back:
            ((TLFollowFansActivity) context).finish();
            break;
        }
    }
    
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Load-more starts only when no refresh is running, a scroll has happened since the
            // last load, scrolling has stopped at the bottom, and the last reply marked more
            // pages.
            if (!refreshLayout.isRefreshing() && scrolled && newState == RecyclerView.SCROLL_STATE_IDLE
                    && RecycleViewUtil.isAtBottom(FansFragment.this.recyclerView)) {
                if (hasMore) {
                    scrolled = false;
                    loadFans(LOAD_MORE_PAGE);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            scrolled = true;
            super.onScrolled(recyclerView, dx, dy);
        }
    };
    
    @Override
    public void onFollowStateChanged(final int position, final int newState, final int alreadyFollow, TLUserInfo user) {
        if (position >= fans.size()) {
            return;
        }
        final int action = alreadyFollow;
        final TLUserInfo target = user;
        httpManager.followVideo(action, user.identifier, "5", "", new TLAttenHandler() {
            @Override
            protected void onDataSuccess(@NonNull String url, JSONObject result) {
                super.onDataSuccess(url, result);
                int index = fans.indexOf(target);
                if (index >= 0) {
                    fans.get(index).state = newState;
                    adapter.notifyItemChanged(index);
                }
                changeFollowCount(action);
                if (action == 2) {
                    T.showMessage(context, getString(R.string.unfollow_success));
                } else if (action == 1) {
                    T.showMessage(context, getString(R.string.follow_success));
                }
            }
            
            @Override
            protected void onError2(String url, int retCode, JSONObject result) {
                super.onError2(url, retCode, result);
            }
        });
    }

    @Override
    public void onItemClick(TLUserInfo user) {
        if (TLUserManager.isCurrentUser(user)) return;
        TLUserCenterOthersActivity.start(context, user);
    }
    
    /**
     * 解析粉丝列表数据
     */
    private ArrayList<TLUserInfo> parseFans(JSONObject result) {
        ArrayList<TLUserInfo> newDatas = new ArrayList<TLUserInfo>();
        try {
            JSONObject retData = result.getJSONObject("retData");
            fanNum = retData.optInt("fan_num");
            JSONArray list = retData.getJSONArray("dataList");
            TLUserInfo item = null;
            for (int i = 0; i < list.length(); i++) {
                JSONObject fan = list.getJSONObject(i);
                int liveNum = fan.optInt("vid_num");
                String nickname = fan.optString("nickname");
                // This local shadows the fanNum field, so each row gets its own count while the
                // field keeps the list total.
                int fanNum = fan.optInt("fan_num");
                int roleId = fan.optInt("customface");
                int flag = fan.optInt("flag");
                String openId = fan.optString("pid");
                String uin = fan.optString("srcuin");
                String authentication = fan.optString("authority");
                int grades = fan.optInt("grades");
                int gender = fan.optInt("gender");
                String signature = fan.optString("signature");
                item = new TLUserInfo();
                item.name = nickname;
                item.identifier = uin;
                item.platformId = openId;
                item.customFace = roleId;
                item.fansNum = fanNum;
                item.liveNum = liveNum;
                item.state = flag;
                item.authority = authentication;
                item.sex = gender;
                item.signature = signature;
                item.level = fan.optInt("exp_level");
                item.roles = fan.optString("style_type");
                newDatas.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return newDatas;
    }
    
    /**
     * Counts follows made here, minus unfollows, and never goes below zero.
     */
    private void changeFollowCount(int action) {
        if (action == 2) {
            if (followChangeCount > 0) {
                followChangeCount--;
            }
        } else if (action == 1) {
            followChangeCount++;
        }
    }

    @Override
    public void onDestroy() {
        httpManager.cancelAll();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
