/*
 * Shows a paged charm ranking for the user passed in its arguments. initData reads that user and
 * builds the adapter. initViews wires the list and asks for page 1. Each response goes through
 * parseUsers, which also records the viewer's own rank and row position, and then the adapter is
 * split and refreshed. Pull-to-refresh reloads from page 1, and reaching the bottom after a scroll
 * loads the next page. The loading flag and the page counter are shared between requestData and
 * the response handler. While the viewer's own row is out of sight, a floating contribute view is
 * pinned to the top or bottom of bottomContainer.
 */
package weldabex.com.quokka.module.rank;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.common.util.TLLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.aosp.SwipeRefreshLayout;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.model.TLCharmRank;
import weldabex.com.quokka.common.model.TLListUser;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.util.DeviceUtils;
import weldabex.com.quokka.common.util.RecycleViewUtil;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.user.TLUserManager;

public class TLCharmFragment extends TLParentFragment implements View.OnClickListener {
    public static final String USER_KEY = "user";
    private static final String TAG = "TLCharmFragment";
    private static final int TYPE_REFRESH = 1;
    private static final int TYPE_LOAD_MORE = 2;
    private static final int PAGE_SIZE = 15;
    private TLCharmRank charmRank;
    private TLUserBase user;
    private TLListUser selfUser;
    /**
     * The adapter position of the own row, set in parseUsers as rank minus 3.
     */
    private int selfPosition;
    private TLHttpResponseHandler responseHandler = new TLBaseRankResponseHandler();
    private Activity activity;
    private View rootView;
    SwipeRefreshLayout refreshLayout;
    private TLContributeView contributeView;
    private FrameLayout bottomContainer;
    RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private TLCharmAdapter adapter;
    /**
     * Set by any scroll and cleared when a load-more starts, so becoming idle without a fresh
     * scroll does not request another page.
     */
    boolean scrolled = false;
    private TextView emptyView;
    private View lineView;
    private ArrayList<TLListUser> users;
    private String userId;
    boolean hasMore;
    /**
     * A 1-based page counter. It is raised before a load-more request and lowered again if that
     * request fails.
     */
    private int page = 1;
    /**
     * Blocks a new request while one is still in flight. It is reset on success, on error and when
     * the network is down.
     */
    private boolean loading = false;
    private boolean isSelf = false;
    TLQuokkaHttpRequestManager requestManager = new TLQuokkaHttpRequestManager();

    public static TLCharmFragment newInstance(Bundle bundle) {
        TLCharmFragment charmFragment = new TLCharmFragment();
        charmFragment.setArguments(bundle);
        return charmFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.contribute_layout, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        initViews();
    }

    private void initData() {
        activity = getActivity();
        users = new ArrayList<>();
        Bundle bundle = getArguments();
        if (bundle != null) {
            TLUserBase user = (TLUserBase) bundle.getSerializable(USER_KEY);
            // Without a serialized user the host screen is finished.
            if (user == null) {
                TLLogger.log(TAG, "bundle KEY_USER is null.", 5);
                activity.finish();
                return;
            }
            userId = user.identifier;
            this.user = user;
            // Compares the shown user with the logged-in user to decide whether this is the
            // viewer's own ranking.
            if (TextUtils.equals(user.identifier, TLUserManager.getUserInfo().identifier)) {
                isSelf = true;
            }
        }
        adapter = new TLCharmAdapter(activity, users, isSelf);

    }

    private void initViews() {
        rootView.findViewById(R.id.tv_back).setOnClickListener(this);
        TextView title = (TextView) rootView.findViewById(R.id.tv_title);
        setTitle(title);
        lineView = rootView.findViewById(R.id.v_line);
        emptyView = (TextView) rootView.findViewById(R.id.tv_empty);
        bottomContainer = (FrameLayout) rootView.findViewById(R.id.fl_bottom);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.llListView);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_contribute);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData(TYPE_REFRESH);
            }
        });
        requestData(TYPE_REFRESH);

    }

    /**
     * Protected so that a subclass can show a different title on the same screen.
     */
    protected void setTitle(TextView title) {
        title.setText(R.string.charm_title);
    }

    public void goBack() {
        getActivity().finish();
    }


    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // A page is requested only when the list is not refreshing, the user has scrolled,
            // scrolling has stopped, the list sits at its bottom and the last page was full.
            if (!refreshLayout.isRefreshing() && scrolled && newState == RecyclerView.SCROLL_STATE_IDLE
                    && RecycleViewUtil.isAtBottom(TLCharmFragment.this.recyclerView) && hasMore) {
                scrolled = false;
                requestData(TYPE_LOAD_MORE);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            scrolled = true;
            super.onScrolled(recyclerView, dx, dy);
            //更新贡献值View
            updateContributeView(dx, dy);
        }
    };

    /**
     * 更新用户的贡献值排行view
     */
    private void updateContributeView(int dx, int dy) {
        // The tip variant is never repositioned here.
        if (contributeView == null || contributeView instanceof TLContributeTipView) {
            return;
        }
        if (charmRank == null) {
            contributeView.setVisibility(View.GONE);
            return;
        }
        // A negative rank leaves the view exactly as it was.
        if (charmRank.getRank() < 0) {
            return;
        }
        int layoutTop = layoutManager.findFirstVisibleItemPosition();
        int layoutBottom = layoutManager.findLastVisibleItemPosition();
        if (selfPosition < 1 && layoutTop < 1) {
            contributeView.setVisibility(View.GONE);
        } else if (selfPosition <= layoutTop) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contributeView.getLayoutParams();
            layoutParams.gravity = Gravity.TOP;
            contributeView.setLayoutParams(layoutParams);
            contributeView.setShadowType(2);
            contributeView.setVisibility(View.VISIBLE);
        } else if (selfPosition >= layoutBottom) {
            int completeBottom = layoutManager.findLastCompletelyVisibleItemPosition();
            // When the last visible row is fully shown, the list has scrolled no further than this
            // row, so the floating copy is hidden. If the list also starts fully visible at row 0,
            // the inline own row draws its own shadow instead.
            if (completeBottom == layoutBottom) {
                contributeView.setVisibility(View.GONE);
                if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(completeBottom);
                    if (viewHolder instanceof SelfViewHolder) {
                        ((SelfViewHolder) viewHolder).setShadowVisible(true);
                        adapter.notifyItemChanged(completeBottom);
                    }
                }
                return;
            }

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contributeView.getLayoutParams();
            layoutParams.gravity = Gravity.BOTTOM;
            contributeView.setLayoutParams(layoutParams);
            contributeView.setShadowType(1);
            contributeView.setVisibility(View.VISIBLE);
        } else {
            contributeView.setVisibility(View.GONE);
        }

    }

    public class TLBaseRankResponseHandler extends TLHttpDefaultResponseHandler {
        @Override
        protected void onError2(String msg, int retCode, JSONObject errorJson) {
            refreshLayout.setRefreshing(false);
            loading = false;
            if (page > 1) {
                page--;
            }
        }

        @Override
        protected void onDataSuccess(@NonNull String api, JSONObject jsonData) {
            // Responses from other APIs pass through this handler without any effect.
            if (api.equals("/mapi/suibo/charm")) {
                loading = false;
                try {
                    JSONObject retDataObject = jsonData.getJSONObject("retData");
                    // parseUsers also updates charmRank, selfPosition and the adapter's rank as a
                    // side effect, before they are used below.
                    ArrayList<TLListUser> listUsers = parseUsers(retDataObject);
                    if (page == 1) {
                        users.clear();
                        users.addAll(listUsers);
                    } else {
                        users.addAll(listUsers);
                    }
                    // A full page of 15 counts as possibly having more. When the last page holds
                    // exactly 15 rows, one more request is made and comes back empty.
                    hasMore = !(listUsers.size() < PAGE_SIZE);
                    adapter.splitUsers();
                    adapter.notifyDataSetChanged();
                    refreshLayout.setRefreshing(false);
                    if (users.size() > 0) {
                        emptyView.setVisibility(View.INVISIBLE);
                        lineView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        lineView.setVisibility(View.VISIBLE);
                    }
                    if (charmRank != null) {
                        // selfUser is built only on the first response with a rank, from the shown
                        // user's profile plus that rank's charm and description. Later pages keep
                        // those first values.
                        if (selfUser == null) {
                            selfUser = new TLListUser();
                            selfUser.customFace = user.customFace;
                            selfUser.level = user.level;
                            selfUser.identifier = user.identifier;
                            selfUser.name = user.name;
                            selfUser.roles = user.roles;
                            selfUser.setCharmNum(charmRank.getCharmNum());
                            selfUser.setDesc(charmRank.getDesc());
                        }
                        adapter.setHighlightPosition(selfPosition);
                        updateSelfView(selfUser, charmRank.getRank());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 请求数据
     *
     * @param type 请求加载的类型
     */
    private void requestData(final int type) {
        // With no network the spinner is stopped at once and no request is sent.
        if (!DeviceUtils.isNetworkAvailable(activity)) {
            loading = false;
            refreshLayout.setRefreshing(false);
            return;
        }
        if (loading) {
            return;
        }
        loading = true;
        refreshLayout.setRefreshing(true);
        // Example: after page 2, a load-more asks for page 3, and if it fails page returns to 2.
        if (type == TYPE_REFRESH) {
            page = 1;
        } else {
            page++;
        }
        requestManager.requestCharm(userId, page, PAGE_SIZE, responseHandler);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            goBack();
        }
    }

    @Override
    public void onDestroy() {
        // Pending requests are canceled before the fragment is destroyed.
        requestManager.cancelAll();
        super.onDestroy();
    }

    /**
     * A null user removes the floating view. The first call with a user creates a
     * TLContributeDstView at the bottom with shadow type 1, and later calls only rebind it.
     */
    private void updateSelfView(TLListUser user, int rank) {
        if (user == null) {
            if (contributeView != null) {
                bottomContainer.removeView(contributeView);
            }
            return;
        }
        if (contributeView == null) {
            contributeView = new TLContributeDstView(activity);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            bottomContainer.addView(contributeView, layoutParams);
            contributeView.setShadowType(1);
        }
        contributeView.bindUser(user, rank);
    }

    private ArrayList<TLListUser> parseUsers(JSONObject retData) {
        ArrayList<TLListUser> users = new ArrayList<>();
        try {
            JSONArray data = retData.getJSONArray("dataList");
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                // getString throws if "uin" is missing. The catch below then returns only the rows
                // parsed so far, and "myRank" is not read.
                String avatar = item.getString("uin");
                long donate = item.optLong("received_donate");
                int customFace = item.optInt("customface");
                String name = item.optString("onlynick");
                String desc = item.optString("desc");
                long charmNum = item.optLong("charm_num");
                TLListUser user1 = new TLListUser();
                user1.customFace = customFace;
                user1.identifier = avatar;
                user1.setDonate(donate);
                user1.name = name;
                user1.level = item.optInt("exp_level");
                user1.roles = item.optString("style_type");
                user1.setCharmNum(charmNum);
                user1.setDesc(desc);
                users.add(user1);
            }
            JSONObject jsonObject = retData.optJSONObject("myRank");
            TLCharmRank rank = null;
            if (jsonObject != null) {
                rank = new Gson().fromJson(jsonObject.toString(), TLCharmRank.class);
            }
            // A rank is accepted only when it has a non-empty description. Otherwise the previous
            // charmRank and selfPosition stay as they were.
            if (rank != null && !TextUtils.isEmpty(rank.getDesc())) {
                charmRank = rank;
                adapter.setRank(rank);
                // Position 0 holds the top-three panel, so rank 4 maps to position 1 and rank 5 to
                // position 2.
                selfPosition = charmRank.getRank() - 3;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return users;
    }
}
