/*
 * Shows the current user's incoming friend applications and lets the user accept them. After the
 * activity is created, it builds an adapter over the shared userInfos list. It then reads the
 * stored applies on a worker thread and turns each one into a row from the local user-info table.
 * Targets missing from that table are parked in fetchedApplies and fetched over the network in one
 * request, and their results are merged with the apply status and remark. Tapping a row calls
 * agreeFriend and updates the database. Incoming IM friend events add new pending rows at the top.
 */
package weldabex.com.quokka.module.friend;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldabex.base.ICallback;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.HandlerUtil;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.db.TLDBApply;
import com.weldabex.db.TLDBUserInfo;
import com.weldabex.db.tool.TLDBApplyTool;
import com.weldabex.db.tool.TLDBFriendTool;
import com.weldabex.db.tool.TLDBUserInfoDaoTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.event.im.event.TLReceiveIMFriendEvent;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.model.UserInfoResponse;
import weldabex.com.quokka.common.model.VerUser;
import weldabex.com.quokka.common.recycler.decoration.HorizontalDividerItemDecoration;
import weldabex.com.quokka.common.util.DateUtils;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.network.im.event.TLIMSendFriendMsgEvent;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.message.bean.TLIMMessage;
import weldabex.com.quokka.module.statistic.TLAddFriendEntity;

/**
 * 好友申请
 */
public class TLNewFriendFragment extends TLParentFragment {
    private static final String TAG = "TLNewFriendFragment";
    //view
    private View rootView;
    private RecyclerView recyclerView;
    //data
    Activity activity8;
    NewFriendAdapter adapter;
    /**
     * Same list instance the adapter was built with, so rows change by mutating it and then
     * notifying the adapter, never by replacing the reference.
     */
    List<UserInfoResponse> userInfos;
    /**
     * Keyed by target uin; holds applies whose user was not in the local table so the network
     * response can restore their status and remark. It is filled on the worker thread in
     * loadLocalApplies and drained in the response callback, and each entry is removed once
     * matched.
     */
    private final Map<Integer, TLDBApply> fetchedApplies = new ConcurrentHashMap<>();

    TLQuokkaHttpRequestManager httpManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_new_friend, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity8 = getActivity();
        // Registering before loading starts means IM friend events that arrive while the list is
        // still loading are not missed.
        EventBus.getDefault().register(this);
        // initData must run before initView, because initView hands the adapter created here to
        // the RecyclerView.
        initData();
        initView();
        loadNewFriends();

        TLDBApplyTool.getInstance().markAllRead();
    }

    private void initData() {
        httpManager = new TLQuokkaHttpRequestManager();
        setLoadingVisible(true);
        userInfos = new ArrayList<>();
        adapter = new NewFriendAdapter(userInfos);
        // The callback casts its argument to UserInfoResponse, so the adapter must pass the
        // clicked row object itself.
        adapter.setOnItemClickCallback(new ICallback() {
            @Override
            public void callback(Object o) {
                forwardResponse((UserInfoResponse) o);

            }

            public void forwardResponse(UserInfoResponse res) {
                handleItemClick(res);
            }
        });
    }

    /**
     * A friend state of 0 marks the application as already accepted, so tapping such a row does
     * nothing. Any other state sends agreeFriend for that uin. Statistics are collected in entity:
     * the start time is set when the call is made and the stop time in onStart2. An error code is
     * stored on failure, and the entity is reported in onFinish.
     */
    private void handleItemClick(final UserInfoResponse userInfo) {
        TLLogger.debug(TAG, "onItemClick() called with: userInfo = [" + userInfo + "]");

        if (userInfo == null) {
            TLLogger.log(TAG, "onItemClick: userInfo is null", Log.ERROR);
            return;
        } else {
            //已添加
            if (userInfo.getFriendState() == 0) {
                return;
            }
        }

        setLoadingVisible(true);
        final int uin = userInfo.uin;
        final TLAddFriendEntity entity = new TLAddFriendEntity();
        entity.setOperateType(2);
        entity.startTime = DateUtils.getCurrentMillis(true);
        httpManager.agreeFriend(uin, new TLHttpDefaultResponseHandler() {
            @Override
            protected void onStart2(String functionName) {
                super.onStart2(functionName);
                entity.stopTime = DateUtils.getCurrentMillis(true);
            }

            @Override
            protected void onDataSuccess(@NonNull String functionName, JSONObject object) {
                //save to DB=>friend & applies
                TLDBFriendTool.getInstance().restoreFriend(TLUserManager.getUserInfo().numUin(), uin);
                TLDBApplyTool.getInstance().agreeApply(TLUserManager.getUserInfo().numUin(), uin);

                // Builds a type-0 IM message addressed to the accepted uin, passed as a string
                // identifier. It is posted on EventBus so the IM layer can send it.
                TLIMMessage message = new TLIMMessage();
                TLUserBase tlUserBase = new TLUserBase();
                tlUserBase.identifier = "" + uin;
                message.setDstUser(tlUserBase);
                message.setType(0);
                EventBus.getDefault().post(new TLIMSendFriendMsgEvent(message));

                //update UI
                int pos = userInfos.indexOf(userInfo);
                if (pos >= 0) {
                    userInfos.get(pos).setFriendState(0);
                    adapter.notifyItemChanged(pos);
                }
            }

            @Override
            protected void onError2(String functionName, int errorCode, JSONObject object) {
                super.onError2(functionName, errorCode, object);
                entity.statusCode = errorCode;

            }

            @Override
            protected void onFinish(String functionName) {
                super.onFinish(functionName);
                entity.report();
                // Hiding the spinner in onFinish rather than in onDataSuccess keeps it from
                // staying visible after a failed request.
                hideLoading();
            }
        });
    }

    private void initView() {
        TextView tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        rootView.findViewById(R.id.v_top_line).setVisibility(View.GONE);
        // The add entry opens the contacts screen, and the left title button closes the hosting
        // activity.
        rootView.findViewById(R.id
                .ll_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExpandContactsActivity.start(activity8);
            }
        });

        tv_title.setText(R.string.friend_new_friend);
        rootView.findViewById(R.id.tv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity8.finish();
            }
        });

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_friend);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity8));
        HorizontalDividerItemDecoration dividerItemDecoration = new HorizontalDividerItemDecoration
                .Builder(getContext()).colorResId(R.color.cl_f2f2f2)
                .build();
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Runs the database read on a worker thread. The spinner stays visible until loadLocalApplies
     * hides it on the main thread.
     */
    private void loadNewFriends() {
        setLoadingVisible(true);
        HandlerUtil.postToWorkerThread(new Runnable() {
            @Override
            public void run() {
                loadLocalApplies();
            }
        });
    }

    /**
     * Runs on a worker thread. For example, with applies targeting A, B and C where only A and C
     * are in the local table, A and C are kept with their apply status and remark. B is queued for
     * one network request and stored in fetchedApplies. The main thread then replaces the list
     * with [A, C], and B is added when the response arrives. With no applies, the list is cleared,
     * the spinner hidden, and the empty request returns at once.
     */
    final void loadLocalApplies() {
        List<TLDBApply> applies = TLDBApplyTool.getInstance().getAllApplies();
        final List<UserInfoResponse> loaded = new ArrayList<>();
        ArrayList<Integer> uins = new ArrayList<>();
        if (!TLListUtils.isEmpty(applies)) {
            for (TLDBApply apply : applies) {
                UserInfoResponse userInfo = findUserInfo(apply.getTargetId());
                if (userInfo != null) {
                    userInfo.setFriendState(apply.getStatus());
                    userInfo.setAddInfo(apply.getRemark());
                    loaded.add(userInfo);
                } else {
                    // not cached locally, fetched from the network below
                    uins.add(apply.getTargetId());
                    fetchedApplies.put(apply.getTargetId(), apply);
                }
            }
        }
        requestUserInfos(uins, true);
        HandlerUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                userInfos.clear();
                userInfos.addAll(loaded);
                adapter.notifyDataSetChanged();
                hideLoading();
            }
        });
    }

    /**
     * Returns a new UserInfoResponse built from the stored record, or null when the uin is not in
     * the local user-info table.
     */
    private UserInfoResponse findUserInfo(int uin) {
        UserInfoResponse userInfoResponse = null;
        TLDBUserInfo tldbUserInfo = TLDBUserInfoDaoTool.getInstance().findUserInfo(uin);
        if (tldbUserInfo != null) {
            userInfoResponse = new UserInfoResponse(tldbUserInfo);
        }
        return userInfoResponse;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * ASYNC delivery keeps the database lookup off the main thread; only the list change is posted
     * back to it. Only events with uid 1 are handled. A known user is shown as pending (state 1)
     * with the event's remark at the top. An unknown user is fetched with refresh true, so it is
     * also prepended. It has no fetchedApplies entry, so it keeps state 1 and no remark.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(TLReceiveIMFriendEvent event) {
        TLLogger.debug(TAG, "onEvent() called with: event = [" + event + "]");

        if (event.getUid() == 1) {
            if (event.getFriendMsg() == null || event.getFriendMsg().mTLUserBase == null) {
                return;
            }
            final int uin = event.getFriendMsg().mTLUserBase.numUin();
            final UserInfoResponse uir = findUserInfo(uin);
            if (uir != null) {
                uir.setFriendState(1);
                uir.setAddInfo(event.getFriendMsg().remark);
                HandlerUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        userInfos.add(0, uir);
                        adapter.notifyDataSetChanged();
                    }
                });
            } else {
                requestUserInfo(uin, true);
            }
        }

    }

    /**
     * Wraps a single uin in a list so one user goes through the same batch request path.
     */
    private void requestUserInfo(int uin, boolean refresh) {
        ArrayList<Integer> uins = new ArrayList<>();
        uins.add(uin);
        requestUserInfos(uins, refresh);
    }

    /**
     * Builds one VerUser per non-null uin with version 0 and sends them as a JSON array. The
     * request is started on the main thread. An empty or null list sends nothing.
     */
    private void requestUserInfos(List<Integer> uins, final boolean refresh) {
        TLLogger.debug(TAG, "loadFromNet() called with: uins = [" + uins + "]");
        if (TLListUtils.isEmpty(uins)) {
            return;
        }

        ArrayList<VerUser> verUsers = new ArrayList<>();
        for (Integer uin : uins) {
            if (uin == null) {
                continue;
            }
            VerUser verUser = new VerUser();
            verUser.uin = uin;
            verUser.version = 0;
            verUsers.add(verUser);
        }
        final String sVerusers = GsonBinder.toJson(verUsers);

        HandlerUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                httpManager.requestPersonInfoList(new TLHttpDefaultResponseHandler() {
                    @Override
                    protected void onDataSuccess(@NonNull String functionName, JSONObject object) {
                        TLLogger.debug(TAG, "onSuccess() called with: functionName = [" + functionName + "], object = [" + object + "]");
                        // A response without a retData array leaves the list unchanged.
                        JSONArray retData = object.optJSONArray("retData");
                        if (retData == null) {
                            return;
                        }

                        //add to UI
                        List<UserInfoResponse> addToUi = new ArrayList<>();
                        for (int i = 0; i < retData.length(); i++) {
                            JSONObject arrayObj = retData.optJSONObject(i);
                            if (arrayObj != null) {
                                UserInfoResponse uir = GsonBinder.fromJson(arrayObj.toString(),
                                        UserInfoResponse.class);
                                if (uir != null) {
                                    //save userInfo to DB
                                    uir.setFriendState(1);

                                    TLDBUserInfoDaoTool.getInstance().saveUserInfo(uir.toTLDBUserInfo());
                                    TLDBApply apply = fetchedApplies.remove(uir.uin);
                                    if (apply != null) {
                                        uir.setFriendState(apply.getStatus());
                                        uir.setAddInfo(apply.getRemark());
                                    }
                                    addToUi.add(uir);
                                }
                            }
                        }

                        if (!TLListUtils.isEmpty(addToUi)) {
                            // With refresh the fetched rows go above the existing ones; otherwise
                            // they are appended.
                            if (refresh) {
                                userInfos.addAll(0, addToUi);
                            } else {
                                userInfos.addAll(addToUi);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }

                }, sVerusers);
            }
        });
    }

}
