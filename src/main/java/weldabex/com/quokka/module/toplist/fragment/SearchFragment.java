/*
 * Searches for users or for rooms by keyword; the isRoom argument picks the mode, the list and the
 * request. Each text edit resets to page 1 and issues a request of 15 results. The shared
 * responseHandler fills the list, replacing it when refreshPending is set and appending otherwise.
 * The scroll listener requests the next page when scrolling stops at the bottom and more results
 * may exist. Follow and unfollow actions from the adapter update one user's state in place.
 */
package weldabex.com.quokka.module.toplist.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestHandle;
import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.base.json.GsonBinder;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.aosp.SwipeRefreshLayout;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.model.TLRoomEntity;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.DeviceUtils;
import weldabex.com.quokka.common.util.RecycleViewUtil;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.network.http.handler.TLAttenHandler;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.stream.TLMultStreamActivity;
import weldabex.com.quokka.module.toplist.adapter.SearchAdapter;
import weldabex.com.quokka.module.usercenter.TLUserCenterOthersActivity;

public class SearchFragment extends TLParentFragment implements View.OnClickListener, SearchAdapter.FollowCallback {


    public static final String TAG = "SearchFragment";


    /**
     * A response with fewer than this many results sets hasMore to false, ending load-more.
     */
    final private static int PAGE_SIZE = 15;
    /**
     * One-based page sent with each request; load-more increments it before sending, and a failed
     * response steps it back.
     */
    int page = 1;
    private View rootView = null;
    Activity activity28 = null;
    /**
     * Only the list matching isRoom is created; the other stays null and is handed to the adapter
     * that way.
     */
    List<TLUserInfo> userList = null;
    List<TLRoomEntity> roomList = null;
    SearchAdapter adapter;
    /**
     * Set on every text edit. The next successful response clears the list before appending to it.
     * Load-more is also blocked while it is set.
     */
    boolean refreshPending = false;
    private TextView cancelButton;
    ImageView clearButton;
    /**
     * Kept so the retry tap and load-more repeat the last typed search.
     */
    String keyword = "";

    private boolean loadEnabled = true;

    private boolean isRoom;
    private EditText searchEdit;
    TLQuokkaHttpRequestManager httpManager = new TLQuokkaHttpRequestManager();
    /**
     * The latest search request, cancelled before a new one is sent and when the fragment is
     * destroyed.
     */
    private RequestHandle requestHandle;
    SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Computed from each successful response's size and checked by the scroll listener before
     * loading another page.
     */
    boolean hasMore;

    RelativeLayout noDataLayout;
    ImageView noDataImage;
    TextView noDataText;

    TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // An empty text only hides the clear button, because search returns at once.
            // refreshPending then stays set, and the old results remain until a later non-empty
            // search succeeds.
            refreshPending = true;
            if (!TextUtils.isEmpty(editable.toString())) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.GONE);
            }
            page = 1;
            keyword = editable.toString();
            search(keyword);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.search_fragment, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Read here because initAdapter, called later from onActivityCreated, builds the list
            // and adapter for this mode.
            isRoom = bundle.getBoolean("isRoom");
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initAdapter must run first: it sets activity28 and the adapter, and initViews uses both.
        initAdapter();
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestHandle != null) {
            // Stops the search still in flight when the fragment goes away.
            requestHandle.cancel(true);
        }
    }

    private void initAdapter() {
        activity28 = this.getActivity();
        if (isRoom) {
            roomList = new ArrayList<>();
        } else {
            userList = new ArrayList<>();
        }
        adapter = new SearchAdapter(activity28, userList, isRoom, roomList);
        adapter.setFollowCallback(this);
    }

    private void initViews() {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.llListView);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_search);
        LinearLayoutManager manager = new LinearLayoutManager(activity28);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
        cancelButton = (TextView) rootView.findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(this);
        clearButton = (ImageView) rootView.findViewById(R.id.iv_cancel_edit);
        clearButton.setOnClickListener(this);
        searchEdit = (EditText) rootView.findViewById(R.id.edt_search);
        searchEdit.addTextChangedListener(searchWatcher);

        noDataLayout = (RelativeLayout) rootView.findViewById(R.id.rl_no_data);
        noDataImage = (ImageView) rootView.findViewById(R.id.iv_no_data);
        noDataText = (TextView) rootView.findViewById(R.id.tv_no_data);
        // The no-data area doubles as a retry button; onClick decides whether a tap searches
        // again.
        noDataLayout.setOnClickListener(this);

        if (isRoom) {
            searchEdit.setHint("输入房间名/房间ID");
        }
    }

    public void finishActivity() {
        activity28.finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                finishActivity();
                break;
            case R.id.iv_cancel_edit:
                searchEdit.setText("");
                break;
            case R.id.rl_no_data:
                // A tap retries only after the network-error message. When the text is the
                // no-results message, the tap is ignored.
                if (noDataText.getText().toString().equals(getString(R.string.search_no_data))) {
                    return;
                }
                search(keyword);
                break;
        }
    }

    private void search(String keyword) {
        // An empty keyword sends no request and leaves every view as it is.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // When offline, the list is hidden and the network-error state is shown, which makes the
        // no-data area a retry button.
        if (!DeviceUtils.isNetworkAvailable(activity28)) {
            refreshLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            noDataImage.setImageResource(R.drawable.icon_noweb);
            noDataText.setText(getString(R.string.search_net_bad));
            return;
        }
        refreshLayout.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
        if (requestHandle != null) {
            // Keeps a single search in flight at a time.
            requestHandle.cancel(true);
        }
        if (isRoom) {
            requestHandle = httpManager.searchRoom(keyword, page, PAGE_SIZE, responseHandler);
        } else {
            requestHandle = httpManager.searchVideo(keyword, page, PAGE_SIZE, responseHandler);
        }
    }


    private TLHttpResponseHandler responseHandler = new TLHttpResponseHandler() {
        @Override
        public void handleResult(@NonNull String tag, int code, JSONObject jsonString) {
            // Refreshing stops for every response code. Only code 0 updates the list; other codes
            // only step back a page that was advanced for the failed request.
            refreshLayout.setRefreshing(false);
            switch (code) {
                case 0:
                    // The request tag tells which search answered: this path fills userList and
                    // the room path fills roomList.
                    if ((tag.equals("/mapi/video/search.html"))) {
                        if (refreshPending) {
                            refreshPending = false;
                            userList.clear();
                        }
                        try {
                            JSONArray array = jsonString.getJSONArray("retData");
                            // Example: 15 results give hasMore true; 9 results give false, so no
                            // further page is requested.
                            hasMore = array.length() >= PAGE_SIZE;

                            // Only an empty first page shows the no-results state. An empty later
                            // page keeps the existing rows visible.
                            if (page == 1 && array.length() == 0) {
                                refreshLayout.setVisibility(View.GONE);
                                noDataLayout.setVisibility(View.VISIBLE);
                                noDataImage.setImageResource(R.drawable.icon_nobody);
                                noDataText.setText(getString(R.string.search_no_data));
                            } else {
                                refreshLayout.setVisibility(View.VISIBLE);
                                noDataLayout.setVisibility(View.GONE);
                            }
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                // The opt getters fill absent fields with 0 or an empty string
                                // instead of failing the whole page.
                                String uin = object.optString("uin");
                                String nick = object.optString("onlynick");
                                int customFace = object.optInt("customface");
                                int praiseNum = object.optInt("praise_num");
                                int fansNum = object.optInt("fan_num");
                                int state = object.optInt("flag");
                                String authority = object.optString("authority");
                                int grades = object.optInt("grades");
                                int sex = object.optInt("gender");
                                String signature = object.optString("signature");
                                int blackFlag = object.optInt("black_flag");
                                int exp_level = object.optInt("exp_level");
                                TLUserInfo userInfo = new TLUserInfo();
                                userInfo.name = nick;
                                userInfo.fansNum = fansNum;
                                userInfo.priseNum = praiseNum;
                                userInfo.state = state;
                                userInfo.identifier = uin;
                                userInfo.customFace = customFace;
                                userInfo.authority = authority;
                                userInfo.sex = sex;
                                userInfo.signature = signature;
                                userInfo.blackFlag = blackFlag;
                                userInfo.level = exp_level;
                                userInfo.roles = object.optString("style_type");
                                userList.add(userInfo);
                            }
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if ((tag.equals("/pmapi/multiple/room/search/room"))) {
                        if (refreshPending) {
                            refreshPending = false;
                            roomList.clear();
                        }
                        try {
                            JSONArray retData = jsonString.getJSONArray("retData");
                            hasMore = retData.length() >= PAGE_SIZE;

                            if (page == 1 && retData.length() == 0) {
                                refreshLayout.setVisibility(View.GONE);
                                noDataLayout.setVisibility(View.VISIBLE);
                                noDataImage.setImageResource(R.drawable.icon_nobody);
                                noDataText.setText(getString(R.string.search_no_data));
                            } else {
                                refreshLayout.setVisibility(View.VISIBLE);
                                noDataLayout.setVisibility(View.GONE);
                            }
                            for (int i = 0; i < retData.length(); i++) {
                                JSONObject object = retData.getJSONObject(i);
                                // Each room object is re-serialized to a string and bound to
                                // TLRoomEntity by Gson.
                                TLRoomEntity entity = (TLRoomEntity) GsonBinder.fromJson(object.toString(), TLRoomEntity.class);
                                roomList.add(entity);
                            }
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    break;
                default:
                    // Undoes the increment made by load-more, so the next scroll at the bottom
                    // asks for the same page again. Example: a failed page 3 sets page back to 2.
                    // Page 1 is never lowered.
                    if (page > 1) {
                        page -= 1;
                    }
                    break;
            }
        }
    };

    /**
     * Set by any scroll movement and cleared when a load starts. A later idle event can load again
     * only after the list moves once more.
     */
    boolean canLoadMore = false;

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Load the next page once scrolling stops at the bottom
            if (!refreshLayout.isRefreshing() && canLoadMore && !refreshPending
                    && newState == RecyclerView.SCROLL_STATE_IDLE
                    && RecycleViewUtil.isAtBottom(recyclerView)
                    && hasMore) {
                canLoadMore = false;
                // The page advances before the request; a failure response moves it back.
                page += 1;
                search(keyword);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            canLoadMore = true;
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    @Override
    public void onFollowAction(final int position, final int state, final int followType, final TLUserInfo info) {
        // followType 1 reports follow success and 2 reports unfollow success. On success the
        // chosen state is written to the matching user in the list.
        httpManager.followVideo(followType, info.identifier, "3", "", new TLAttenHandler() {
            @Override
            protected void onDataSuccess(@NonNull String tag, JSONObject jsonString) {
                super.onDataSuccess(tag, jsonString);
                // The reply can arrive after the fragment has been detached, and getString would
                // then throw, so the update is skipped.
                if (!isAdded()) return;
                // The user is found again by indexOf rather than the passed position, since a new
                // search may have reshuffled the list. If the user is gone, only the success
                // message is shown.
                int index = userList.indexOf(info);
                if (index >= 0) {
                    userList.get(index).state = state;
                    adapter.notifyItemChanged(index);
                }
                if (followType == 2) {
                    T.showMessage(activity28, getString(R.string.unfollow_success));
                } else if (followType == 1) {
                    T.showMessage(activity28, getString(R.string.follow_success));
                }
            }

            @Override
            protected void onError2(String tag, int retCode, JSONObject jsonString) {
                super.onError2(tag, retCode, jsonString);
                // The error message is taken from the response JSON, with an empty default.
                showToastWithMessage(activity28, jsonString, "");
            }
        });

    }

    @Override
    public void onUserClick(TLUserInfo user) {
        // Tapping your own entry does nothing.
        if (TLUserManager.isCurrentUser((TLUserBase) user)) return;
        TLUserCenterOthersActivity.start(activity28, user);
    }

    @Override
    public void onRoomClick(TLRoomEntity data) {
        Intent intent = new Intent(activity28, TLMultStreamActivity.class);
        intent.putExtra("entity",data);
        // The room opens with the entity and a fixed type of "-1".
        intent.putExtra("type","-1");
        activity28.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page-time analytics under TAG, paired with onPageEnd in onPause.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }
}
