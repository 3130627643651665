/*
 * Shows and maintains the managers of a target uin. onCreate reads the uin, limit and room flag
 * from the arguments and builds the shared managers list and its adapter; onCreateView inflates
 * the layout and starts the first load. A load calls requestRoomManage, whose reply replaces both
 * the list contents and the limit before the adapter is notified; pull-to-refresh repeats the same
 * load. Two EventBus events remove managers, one only locally and one after a delete request. The
 * fragment registers in initViews and unregisters in onDestroyView, so events arrive only while
 * its view exists.
 */
package weldabex.com.quokka.module.stream.chatpanel.managerlist;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldabex.base.http.TLHttpResponseHandler;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.aosp.SwipeRefreshLayout;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.module.stream.event.TLDeleteManageEvent;
import weldabex.com.quokka.module.stream.event.TLManageListDeleteEvent;

public class TLManagerFragment extends TLParentFragment implements View.OnClickListener {

    private static final String TARGET_UIN_KEY = "targetUin";
    private static final String MAX_KEY = "max";
    private static final String IS_ROOM_KEY = "isRoom";

    private View rootView;
    /**
     * Activity captured in onCreate; it is the context for the adapter, the animation and
     * messages, and it is what finishActivity closes.
     */
    Activity activity23;
    SwipeRefreshLayout refreshLayout;
    private  TLQuokkaHttpRequestManager requestManager;
    private String targetUin = "";
    private RecyclerView recyclerView;
    TLManagerAdapter adapter;
    /**
     * This is the same list instance the adapter reads, so every change here must be followed by
     * an adapter notify.
     */
    ArrayList<TLUserInfo> managers;
    private int maxManager;
    private boolean isRoom;
    TextView tipView;
    TextView emptyView;

    public static TLManagerFragment newInstance(String targetUin,int max, boolean isRoom) {
        TLManagerFragment fragment = new TLManagerFragment();
        Bundle args = new Bundle();
        args.putString(TARGET_UIN_KEY, targetUin);
        args.putInt(MAX_KEY, max);
        args.putBoolean(IS_ROOM_KEY, isRoom);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            targetUin = getArguments().getString(TARGET_UIN_KEY);
            // The limit defaults to 5 and the room flag to false only when their keys are missing
            // from the arguments.
            maxManager = getArguments().getInt(MAX_KEY,5);
            isRoom = getArguments().getBoolean(IS_ROOM_KEY,false);
        }
        this.requestManager = new TLQuokkaHttpRequestManager();
        activity23 = getActivity();
        managers = new ArrayList<>();
        // The adapter is built before any view exists, so it starts with an empty list and the
        // argument limit until the first reply arrives.
        adapter = new TLManagerAdapter(activity23, managers, maxManager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tlmanager, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void initViews() {
        // This registration is paired with the unregister in onDestroyView, and initViews runs
        // once per onCreateView.
        EventBus.getDefault().register(this);
        tipView = (TextView) rootView.findViewById(R.id.tv_top_tip);
        emptyView = (TextView) rootView.findViewById(R.id.tv_empty);
        ImageView back = (ImageView) rootView.findViewById(R.id.iv_left);
        TextView middle = (TextView) rootView.findViewById(R.id.tv_title);
        middle.setText(getString(R.string.manager_list));
        back.setOnClickListener(this);

        refreshLayout =  (SwipeRefreshLayout) rootView.findViewById(R.id.llListView);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.llListView);
        refreshLayout.setRefreshing(false);
        // Pull-to-refresh runs the same load as the first display.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadManagers();
            }
        });

        recyclerView = (RecyclerView) rootView.findViewById(R.id.lv);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity23);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);

        // hide the top tip after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation animation = AnimationUtils.loadAnimation(activity23, R.anim.manage_tip_dismiss);
                tipView.setAnimation(animation);
                animation.startNow();
                tipView.setVisibility(View.GONE);
            }
        }, 3000);

        loadManagers();
    }

    final void loadManagers() {
        // The spinner is turned on before the request and off on any reply. Only a result of 0 for
        // the /mapi/roomManage path changes the list, so a failed reply leaves the previous
        // contents shown.
        refreshLayout.setRefreshing(true);
        this.requestManager.requestRoomManage(targetUin, new TLHttpResponseHandler() {
            @Override
            public void handleResult(@NonNull String path, int result, JSONObject retData) {
                refreshLayout.setRefreshing(false);
                if (result == 0 && "/mapi/roomManage".equals(path)) {
                    parseManagers(retData);
                    // The empty text becomes visible when the parsed list has no entries and
                    // INVISIBLE otherwise, so it keeps its space in the layout.
                    if(managers.size() == 0)
                        emptyView.setVisibility(View.VISIBLE);
                    else
                        emptyView.setVisibility(View.INVISIBLE);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    public void finishActivity() {
        activity23.finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                finishActivity();
                // Closes the activity and cancels the pending requests of this request manager.
                requestManager.cancelAll();
                break;
        }
    }

    /**
     * Reads the nested retData object: maxmanager becomes the new limit for both fragment and
     * adapter, and each dataList entry becomes a TLUserInfo built from uin, customface, onlynick,
     * gender and signature. The list is cleared first, so after a JSONException partway through it
     * holds only the entries parsed before the error.
     */
    private void parseManagers(JSONObject jo) {
        managers.clear();
        try {
            JSONObject retData = jo.getJSONObject("retData");
            maxManager = retData.getInt("maxmanager");
            adapter.setMaxManager(maxManager);
            JSONArray array = retData.getJSONArray("dataList");
            for (int i = 0; i < array.length(); i++) {
                JSONObject user = array.getJSONObject(i);
                String numId = user.getString("uin");
                int customFace = user.getInt("customface");
                String name = user.getString("onlynick");
                int sex = user.getInt("gender");
                String sign = user.getString("signature");

                TLUserInfo userInfo = new TLUserInfo();
                userInfo.identifier = numId;
                userInfo.customFace = customFace;
                userInfo.name = name;
                userInfo.sex = sex;
                userInfo.signature = sign;
                managers.add(userInfo);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onEvent(final TLDeleteManageEvent event) {
        // A probe holding only the identifier is used for contains and indexOf, so matching
        // depends on how TLUserInfo defines equals; only the first matching entry is removed.
        TLUserInfo tlUserInfo = new TLUserInfo();
        tlUserInfo.identifier = event.manageUserId;
        if(managers.contains(tlUserInfo)){
            managers.remove(managers.indexOf(tlUserInfo));
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onEvent(TLManageListDeleteEvent event) {
        // In room mode this event is ignored and no request is sent.
        if(isRoom)
            return;
        this.requestManager.deleteRoomManage(event.userId, new TLHttpResponseHandler() {
            @Override
            public void handleResult(@NonNull String path, int result, JSONObject retData) {
                if(result == 0) {
                    try {
                      // On success, the reply's retData string is taken as the removed manager's
                      // id and that entry is dropped from the list. The success message is shown
                      // even when no entry matched or the id could not be read.
                      String manageId =   retData.getString("retData");
                        TLUserInfo tlUserInfo = new TLUserInfo();
                        tlUserInfo.identifier = manageId;
                        if(managers.contains(tlUserInfo)){
                            managers.remove(managers.indexOf(tlUserInfo));
                            adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    T.showMessage(activity23, activity23.getString(R.string.delete_manage_suc));
                }
            }
        });
    }
}
