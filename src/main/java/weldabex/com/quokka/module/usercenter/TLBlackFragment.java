/*
 * Shows the user's blacklist as a paged, pull-to-refresh list and lets entries be removed.
 * loadPage sets the shared page counter and sends one request at a time, guarded by isLoading.
 * responseHandler then either replaces the list (page 1) or appends to it, sets hasMore from the
 * page size and toggles the empty view. The scroll listener asks for the next page once scrolling
 * stops at the bottom. A TLRemoveBlackEvent received over EventBus sends a removal request and, on
 * success, drops the matching user from the shared users vector that the adapter displays.
 */
package weldabex.com.quokka.module.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldabex.base.http.TLHttpResponseHandler;

import java.util.ArrayList;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.aosp.SwipeRefreshLayout;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.event.TLRemoveBlackEvent;
import weldabex.com.quokka.common.model.TLListUser;
import weldabex.com.quokka.common.util.DeviceUtils;
import weldabex.com.quokka.common.util.RecycleViewUtil;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;

/**
 * 黑名单列表
 */
public class TLBlackFragment extends TLParentFragment implements View.OnClickListener {

    private View rootView;
    Activity activity;
    TextView emptyView;
    SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    TLBlackAdapter adapter;
    Vector<TLListUser> users;
    private TLQuokkaHttpRequestManager requestManager;
    /**
     * Set by any scroll movement and cleared when a load-more starts, so stopping at the bottom
     * only loads after real scrolling and not on every idle state change.
     */
    boolean scrolled = false;

    /**
     * Page most recently requested. The response handler reads it to choose between replacing and
     * appending, so it changes only in loadPage or in the failure rollback.
     */
    int page = 1;
    private static final int PAGE_SIZE = 15;

    private static final int REFRESH_TYPE = 1;
    private static final int LOAD_MORE_TYPE = 2;

    /**
     * True from sending a request until its response arrives. It blocks a second request, so a
     * pull-to-refresh during a load-more is ignored.
     */
    boolean isLoading = false;
    /**
     * False when the last page held fewer than PAGE_SIZE users. It starts false, so no load-more
     * happens before the first response.
     */
    boolean hasMore;

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // No load-more while the refresh spinner shows; this also covers a request in flight,
            // because loadPage turns the spinner on.
            if (!refreshLayout.isRefreshing()) {
                if (scrolled) {
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE:
                            // 停止滚动且已到底部时加载下一页
                            if (RecycleViewUtil.isAtBottom(recyclerView)) {
                                if (hasMore) {
                                    scrolled = false;
                                    loadPage(LOAD_MORE_TYPE);
                                }
                            }
                            break;
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            scrolled = true;
            super.onScrolled(recyclerView, dx, dy);
        }
    };


    private TLHttpResponseHandler responseHandler = new TLHttpResponseHandler() {

        @Override
        public void handleResult(@NonNull String url, int errCode, JSONObject retData) {
            // Spinner and busy flag are reset first, so every response frees loadPage for the next
            // call, including errors, other URLs and parse failures.
            refreshLayout.setRefreshing(false);
            isLoading = false;
            if (errCode == 0 && url.equals("/mapi/black/getBlack.html")) {
                try {
                    JSONObject data = retData.getJSONObject("retData");
                    ArrayList<TLListUser> newUsers = parseUsers(data);
                    // A first page replaces the list, so a pull-to-refresh drops stale entries;
                    // later pages append after what is already shown.
                    if (page == 1) {
                        users.clear();
                        users.addAll(newUsers);
                    } else {
                        users.addAll(newUsers);
                    }
                    // Example: a full page of 15 keeps hasMore true; a page of 7, or an empty
                    // page, sets it false and stops further load-more.
                    hasMore = newUsers.size() < PAGE_SIZE ? false : true;
                    adapter.notifyDataSetChanged();
                    refreshLayout.setRefreshing(false);
                    if (users.size() > 0) {
                        emptyView.setVisibility(View.INVISIBLE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (errCode != 0 && page > 1) {
                // A failed load-more gives its page back, so the next one asks for it again.
                page--;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registers for TLRemoveBlackEvent; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        rootView = inflater.inflate(R.layout.black_list_layout, container, false);
        // initData must run first, because initViews hands the adapter to the RecyclerView and its
        // final loadPage call needs activity and requestManager.
        initData();
        initViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initData() {
        activity = getActivity();
        users = new Vector<TLListUser>();
        adapter = new TLBlackAdapter(activity, users);
        requestManager = new TLQuokkaHttpRequestManager();
    }

    private void initViews() {
        TextView backView = (TextView) rootView.findViewById(R.id.tv_back);
        backView.setOnClickListener(this);
        emptyView = (TextView) rootView.findViewById(R.id.tv_empty);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.llListView);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_black);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPage(REFRESH_TYPE);
            }
        });

        // Loads page 1 right away and shows the spinner.
        loadPage(REFRESH_TYPE);
    }

    public void goBack() {
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            goBack();
        }
    }

    private void loadPage(int loadType) {
        // Without a network nothing is sent and page stays unchanged, so the next attempt asks for
        // the same page.
        if (DeviceUtils.isNetworkAvailable(activity)) {
            if (!isLoading) {
                isLoading = true;
                refreshLayout.setRefreshing(true);
                if (loadType == REFRESH_TYPE) {
                    // Example: after pages 1 and 2 have loaded, a load-more asks for page 3; a
                    // refresh resets to 1.
                    page = 1;
                } else {
                    page = page + 1;
                }

                requestManager.requestBlackList(page, PAGE_SIZE, responseHandler);

            }
        } else {
            isLoading = false;
            refreshLayout.setRefreshing(false);
        }
    }

    @Subscribe
    public void onEvent(final TLRemoveBlackEvent event) {
        // The list changes only after the server confirms the removal; a failed request leaves it
        // as shown.
        requestManager.setBlack(2, event.user.numUin(), new TLHttpResponseHandler() {
            @Override
            public void handleResult(@NonNull String url, int errCode, JSONObject retData) {
                if (errCode == 0) {
                    int pos = -1;
                    // Linear search by identifier. Only the first match is removed; if none is
                    // found the list stays as it is, but the success message is still shown.
                    for (int i = 0; i < users.size(); i++) {
                        if (users.get(i).identifier.equals(event.user.identifier)) {
                            pos = i;
                            break;
                        }
                    }
                    if (pos >= 0) {
                        users.remove(pos);
                        adapter.notifyDataSetChanged();
                    }

                    // The empty view is shown when the last entry goes. It is never hidden here,
                    // since a removal can only shrink the list.
                    if (users.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    T.showMessage(activity, activity.getString(R.string.remove_black_success));
                }
            }
        });
    }

    /**
     * Builds users from the dataList array. Fields missing from an entry fall back to the opt
     * defaults of empty string or 0.
     */
    private ArrayList<TLListUser> parseUsers(JSONObject data) {
        ArrayList<TLListUser> users = new ArrayList<>();
        try {
            JSONArray jsonArray = data.getJSONArray("dataList");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String identifier = jsonObject.optString("blackuin");
                int authority = jsonObject.optInt("authority");
                int gender = jsonObject.optInt("gender");
                int level = jsonObject.optInt("exp_level");
                int faceId = jsonObject.optInt("customface");
                String name = jsonObject.optString("onlynick");
                String sign = jsonObject.optString("signature");
                TLListUser user = new TLListUser();
                user.customFace = faceId;
                user.identifier = identifier;
                user.name = name;
                user.setAuth(authority);
                user.setSex(gender);
                user.level = level;
                user.roles = jsonObject.optString("style_type");
                user.setSign(sign);
                users.add(user);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return users;
    }

}
