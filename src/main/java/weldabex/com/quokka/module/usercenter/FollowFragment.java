/*
 * Shows a paged, pull-to-refresh list of the accounts a given user follows, with a follow or
 * unfollow action on each row. The user comes from the fragment arguments, and initView starts a
 * page-1 request that responseHandler parses into the shared users list backing FollowAdapter.
 * Scrolling to the bottom while hasMore is set asks for the next page. requestData and the handler
 * share isRequesting and page, so only one list request runs at a time and a failed later page
 * rolls page back. The follow count lives in followNum and is posted over EventBus when the shown
 * user is the current user.
 */
package weldabex.com.quokka.module.usercenter;

import android.app.Activity;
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
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.DeviceUtils;
import weldabex.com.quokka.common.util.RecycleViewUtil;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.network.http.handler.TLAttenHandler;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.usercenter.event.TLNumSynEvent;
import weldabex.com.quokka.module.usercenter.event.TLSetBlackEvent;

/**
 * Serves as the adapter's callback for avatar taps and follow toggles, and as the click listener
 * for the back button.
 */
public class FollowFragment extends LazyFragment implements View.OnClickListener, FollowAdapter.FollowCallback {


    private static final String KEY_USER = "key_user";
    private static final String KEY_IS_FROM_PUSH = "key_is_from_push";

    public static final String TAG = "FollowFragment";

    Context             context         = null;
    boolean             scrolled        = false;
    private View rootView = null;
    RecyclerView        recyclerView    = null;
    SwipeRefreshLayout  refreshLayout   = null;
    /**
     * Collects users followed from this screen and is cleared whenever page 1 arrives.
     */
    Vector<TLUserInfo> followedUsers = null;
    /**
     * Holds the latest response's entries only while handleResult runs, and is cleared at the end
     * of every successful list response.
     */
    Vector<TLUserInfo> pageBuffer = null;
    List<TLUserInfo> users = null;
    FollowAdapter adapter = null;
    /**
     * Set while a list request is in flight; the handler clears it on every response, and
     * requestData clears it when there is no network.
     */
    boolean    isRequesting = false;
    /**
     * One-based index of the page last requested.
     */
    int     page            = 1;
    TLUserInfo          userInfo;
    TextView            emptyView;
    boolean    isSelf;
    int             followNum;
    private boolean firstLoadDone;
    private boolean dataLoaded;

    TLQuokkaHttpRequestManager requestManager = new TLQuokkaHttpRequestManager();

    private static final int    MODE_REFRESH    = 0x01;
    private static final int    MODE_LOAD_MORE  = 0x02;
    boolean hasMore = false;

    private TLHttpResponseHandler responseHandler = new TLHttpResponseHandler() {
        @Override
        public void handleResult(@NonNull String url, int resultcode, JSONObject retData) {
            // These run for every response, success or not, so the spinner stops and a new request
            // can start.
            isRequesting = false;
            refreshLayout.setRefreshing(false);
            // A failed later page undoes the increment from requestData, so the next load-more
            // asks for the same page again; for example, if page 3 fails, page returns to 2 and
            // the next scroll requests 3.
            if (url.equals("/mapi/video/followList.html") && resultcode != 0 && page > 1) {
                page--;
            }
            if (url.equals("/mapi/video/followList.html") && resultcode == 0) {
                ArrayList<TLUserInfo> infos = parseUserList(retData);
                // Fifteen or more entries means another page may exist; for example, 12 entries
                // clears hasMore and the scroll listener stops asking. The count is taken before
                // duplicates are dropped.
                hasMore = (infos.size() >= 15 );
                pageBuffer.addAll(infos);
                // Page 1 replaces the whole list and redraws it, while later pages append only new
                // rows and announce just the inserted range.
                if (page == 1) {
                    followedUsers.clear();
                    users.clear();
                    users.addAll(infos);
                    adapter.notifyDataSetChanged();
                } else {
                    int count = users.size();
                    // skip users that are already in the list
                    for (TLUserInfo info : pageBuffer) {
                        // contains relies on TLUserInfo equality, and pageBuffer holds this
                        // response's entries, so any entry already shown is dropped from infos
                        // before the append; count marks where insertion starts.
                        if (users.contains(info)) {
                            infos.remove(info);
                        }
                    }
                    users.addAll(infos);
                    adapter.notifyItemRangeInserted(count, infos.size());
                }

                // The empty state appears only after a page-1 result with no rows, and its wording
                // depends on whether the list belongs to the current user.
                if (page == 1 && users.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    if (TLUserManager.isCurrentUser((TLUserBase) userInfo)) {
                        emptyView.setText(context.getString(R.string.follow_empty));
                    } else {
                        emptyView.setText(context.getString(R.string.follow_empty_other));
                    }
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                pageBuffer.clear();
                // followNum was just refreshed from follow_num in parseUserList.
                adapter.setFanCount((long) followNum);
                if (isSelf) {
                    EventBus.getDefault().post(new TLNumSynEvent(1, followNum));
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are set by newInstance or newInstanceFromPush; without them userInfo stays
        // null.
        Bundle arguments = getArguments();
        if (arguments != null) {
            userInfo = (TLUserInfo) arguments.getSerializable(KEY_USER);
            isSelf = TLUserManager.isCurrentUser((TLUserBase) userInfo);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        rootView = inflater.inflate(R.layout.follow_layout, container,false);
        TLLogger.debug("ChildFragment", "FollowFragment onCreateView: ");
        // initData must run first, because initView attaches the adapter it creates and starts a
        // request that needs context and userInfo.
        initData();
        initView();
        // Setting the LazyFragment flag here lets tryLazyLoad pass its view check even before
        // onViewCreated runs.
        viewCreated = true;
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause to time this page for analytics.
        MobclickAgent.onPageStart(TAG);
        TLLogger.debug("ChildFragment", "FollowFragment onResume: ");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    protected void onLazyLoad() {
        // If the page-1 request from initView is still running, isRequesting turns this call into
        // a no-op; otherwise page 1 is fetched again.
        if (!firstLoadDone) {
            firstLoadDone = true;
            requestData(MODE_REFRESH);
        }
    }

    private void initData() {
        context = getActivity();
        // The check is needed because EventBus rejects registering the same subscriber twice,
        // which could happen if the view is created again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        users = new ArrayList<TLUserInfo>();
        followedUsers = new Vector<>();
        pageBuffer = new Vector<>();
        // The adapter keeps this same users list, so every later change to users has to be
        // followed by a notify call.
        adapter = new FollowAdapter(context, users);
        adapter.setCallback(this);

        Bundle bundle=((Activity) context).getIntent().getExtras();

        // Seeds the follow count from the hosting activity's intent extras; each successful list
        // response overwrites it.
        followNum = bundle.getInt("followData", 0);

    }

    private void initView() {
        emptyView = (TextView) rootView.findViewById(R.id.tv_empty);
        TextView back = (TextView) rootView.findViewById(R.id.tv_back);
        back.setOnClickListener(this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_follow);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.llListView);
        refreshLayout.setRefreshing(false);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData(MODE_REFRESH);
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setAdapter(adapter);
        requestData(MODE_REFRESH);
    }


    /**
     * A refresh resets page to 1, and a load-more advances page before sending. With no network,
     * the spinner and flag are reset and nothing is sent. A call made while a request is in flight
     * is ignored, so pulls and scrolls cannot stack requests.
     */
    private void requestData(final int mode) {
        TLLogger.debug(TAG, "requestData: ");
        if (!DeviceUtils.isNetworkAvailable(context)) {
            isRequesting = false;
            refreshLayout.setRefreshing(false);
            return;
        }

        if (!isRequesting) {
            isRequesting = true;
            refreshLayout.setRefreshing(true);
            if (mode == MODE_REFRESH) {
                page = 1;
            } else {
                page++;
            }
            requestManager.requestFollowList(1, page, userInfo.identifier, 0, responseHandler);
        }
    }

    /**
     * Removes a blacklisted user only when the list belongs to the current user; indexOf uses
     * TLUserInfo equality, and a user not in the list is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TLSetBlackEvent event) {
        if (TLUserManager.isCurrentUser((TLUserBase) userInfo)) {
            int index = users.indexOf(event.user);
            if (index >= 0) {
                users.remove(index);
                adapter.notifyItemRemoved(index);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Closes the hosting TLFollowFansActivity.
        if (id == R.id.tv_back) {
            ((TLFollowFansActivity) context).finish();
        }

    }

    @Override
    public void onAvatarClick(TLUserInfo userInfo) {
        // Tapping one's own avatar does nothing, and any other user opens that user's profile
        // page.
        if (TLUserManager.isCurrentUser((TLUserBase) userInfo)) return;
        TLUserCenterOthersActivity.start(context, userInfo);
    }

    /**
     * scrolled means a load-more needs real movement: it is set on scroll and cleared when a page
     * is requested, so reaching idle at the bottom without scrolling again does not refetch.
     * Requests also wait while the refresh spinner shows.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            scrolled = true;
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if ((newState == RecyclerView.SCROLL_STATE_IDLE)
                    && !refreshLayout.isRefreshing()
                    && scrolled
                    && RecycleViewUtil.isAtBottom(FollowFragment.this.recyclerView)) {
                if (hasMore) {
                    scrolled = false;
                    requestData(MODE_LOAD_MORE);
                }
            }
        }
    };

    @Override
    public void onFollowChanged(final int position, final int stateFlag, final int action, final TLUserInfo user) {
        // Bounds are checked only here; the row is looked up again when the response arrives.
        if (position >= users.size()) return;
        // The user is looked up again by equality rather than by position, since rows may have
        // been inserted or removed while the follow request ran.
        TLAttenHandler responseHandler = new TLAttenHandler() {
            @Override
            protected void onDataSuccess(@NonNull String url, JSONObject retData) {
                super.onDataSuccess(url, retData);
                int index = users.indexOf(user);
                if (index >= 0) {
                    users.get(index).state = stateFlag;
                    adapter.notifyItemChanged(index);
                }
                // Action 1 also records the user and shows the follow message, action 2 shows the
                // unfollow message, and any other action shows nothing.
                updateFollowCount(action);
                if (action == 1) {
                    followedUsers.add(user);
                }
                if (action == 1) {
                    T.showMessage(context,context.getString(R.string.follow_success));
                } else if (action== 2){
                    T.showMessage(context, context.getString(R.string.unfollow_success));
                }
            }
        };
        requestManager.followVideo(action, user.identifier, "4", "", responseHandler);
    }

    /**
     * As a side effect, stores retData.follow_num in followNum, then maps each dataList entry to a
     * TLUserInfo. The opt calls supply defaults for missing fields, but a missing retData or
     * dataList throws, is caught, and returns the rows parsed so far, which is empty if the array
     * is missing.
     */
    private ArrayList<TLUserInfo> parseUserList(JSONObject data) {
        ArrayList<TLUserInfo> list = new ArrayList<>();
        try {
            JSONObject retData = data.getJSONObject("retData");
            followNum = retData.optInt("follow_num");
            JSONArray dataArray = retData.getJSONArray("dataList");
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject liveItem = dataArray.getJSONObject(i);
                int vidNum = liveItem.optInt("vid_num");
                String name = liveItem.optString("nickname");
                int fanNum = liveItem.optInt("fan_num");
                int customFaceId = liveItem.optInt("customface");
                int flag = liveItem.optInt("flag");
                String pid = liveItem.optString("pid");
                String dstuin = liveItem.optString("dstuin");
                String authority = liveItem.optString("authority");
                liveItem.optInt("grades");
                int gender = liveItem.optInt("gender");
                String signature = liveItem.optString("signature");


                TLUserInfo userInfo = new TLUserInfo();
                userInfo.name = name;
                userInfo.customFace = customFaceId;
                userInfo.identifier = dstuin;
                userInfo.platformId = pid;
                userInfo.fansNum = fanNum;
                userInfo.liveNum = vidNum;
                userInfo.state = flag;
                userInfo.authority = authority;
                userInfo.sex = gender;
                userInfo.signature = signature;
                userInfo.level = liveItem.optInt("exp_level");
                userInfo.roles = liveItem.optString("style_type");

                list.add(userInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Action 2 decrements but stops at zero, so a count of 0 stays 0; action 1 increments. The new
     * value is posted only for the current user's own list.
     */
    private void updateFollowCount(int action) {
        if (action == 2) {
            if (followNum > 0) {
                followNum--;
            }
        } else if (action == 1) {
            followNum++;
        }
        if (isSelf) {
            EventBus.getDefault().post(new TLNumSynEvent(1, followNum));
        }
    }


    @Override
    public void onDestroy() {
        // Cancels outstanding requests from this fragment's manager before teardown, then drops
        // the EventBus subscription made in initData.
        requestManager.cancelAll();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public static FollowFragment newInstance(@NonNull TLUserInfo userInfo) {
        FollowFragment fragment = new FollowFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_USER, userInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Works like newInstance but also stores the push flag in the arguments.
     */
    public static FollowFragment newInstanceFromPush(@NonNull TLUserInfo userInfo, boolean isFromPush) {
        FollowFragment fragment = new FollowFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_USER, userInfo);
        bundle.putBoolean(KEY_IS_FROM_PUSH, isFromPush);
        fragment.setArguments(bundle);
        return fragment;
    }

}
