/*
 * Shows a paged contribution ranking for the user passed under ARG_USER and pins the current
 * user's own rank row over the list. loadPage sends one request at a time through httpManager.
 * TLBaseRankResponseHandler parses the reply with parseUsers, replaces or extends dataList (the
 * list the adapter was built with), then places the own row through updateTipView. Scrolling
 * drives both the next page load and updateTipPosition. The fields page, isLoading, hasMore,
 * myRank and selfPosition are shared between these steps, and page is read again when a reply is
 * handled.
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
import com.weldabex.common.util.TLListUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.aosp.SwipeRefreshLayout;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.model.TLContributeRank;
import weldabex.com.quokka.common.model.TLListUser;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.DeviceUtils;
import weldabex.com.quokka.common.util.RecycleViewUtil;
import weldabex.com.quokka.common.util.TLNumberUtils;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.user.TLUserManager;

public class TLContributeFragment extends TLParentFragment implements View.OnClickListener {
    public static final String ARG_USER = "user";

    private static final int TYPE_REFRESH = 1;
    private static final int TYPE_LOAD_MORE = 2;
    private static final int PAGE_SIZE = 15;

    private Activity activity;
    private View rootView;
    RecyclerView recyclerView;
    private TLContributeAdapter adapter;
    private LinearLayoutManager layoutManager;
    private TextView emptyView;
    /**
     * Set by parseUsers only when a reply carries a myRank with a non-empty desc; when set, the
     * own row is derived from the server rank.
     */
    private TLContributeRank myRank;
    private ArrayList<TLListUser> dataList;
    /**
     * True when the last reply held at least PAGE_SIZE users; this flag gates load-more.
     */
    boolean hasMore;
    /**
     * Set by any scroll movement and cleared when a load-more fires, so an idle event without
     * prior scrolling does not load again.
     */
    boolean isScrolled = false;
    private int page = 1;
    private boolean isLoading = false;
    /**
     * True when the viewed user is the logged-in user; then no own-rank pin is shown and tab type
     * 2 is requested.
     */
    private boolean isSelf = false;
    private String userIdentifier;
    /**
     * Own row position as rank minus 3, so rank 5 gives 2. Its dataList index is selfPosition plus
     * 2, so rank 5 sits at index 4. updateTipPosition compares this value directly with layout
     * positions.
     */
    private int selfPosition;

    TLQuokkaHttpRequestManager httpManager = new TLQuokkaHttpRequestManager();
    private TLHttpResponseHandler responseHandler = new TLBaseRankResponseHandler();

    private FrameLayout bottomContainer;
    private TLContributeView tipView;
    private View dividerLine;
    SwipeRefreshLayout refreshLayout;

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int state) {
            super.onScrollStateChanged(recyclerView, state);
            if (!refreshLayout.isRefreshing() && isScrolled && state == 0 && RecycleViewUtil.isAtBottom(TLContributeFragment.this.recyclerView)) {
                if (hasMore) {
                    isScrolled = false;
                    loadPage(TYPE_LOAD_MORE);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            isScrolled = true;
            super.onScrolled(recyclerView, dx, dy);
            updateTipPosition(dx, dy);
        }
    };

    public static TLContributeFragment newInstance(Bundle bundle) {
        TLContributeFragment fragment = new TLContributeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.contribute_layout, container, false);
        initData();
        initViews();
        return rootView;
    }

    /**
     * Must run before initViews, which attaches the adapter built here. The viewer counts as self
     * when the argument user's identifier equals the logged-in user's. Donation extras are hidden
     * when matchesCurrentUin rejects the identifier.
     */
    private void initData() {
        activity = getActivity();
        dataList = new ArrayList<>();
        Bundle bundle = getArguments();
        if (bundle != null) {
            TLUserBase user = (TLUserBase) bundle.getSerializable(ARG_USER);
            if (user != null && user.identifier.equals(TLUserManager.getUserInfo().identifier)) {
                isSelf = true;
            }
            if (user != null) {
                userIdentifier = user.identifier;
            }
        }
        adapter = new TLContributeAdapter(activity, dataList, isSelf);
        if (!TLUserManager.matchesCurrentUin(userIdentifier)) {
            adapter.setShowExtras(false);
        }
    }

    /**
     * Wires the list, scroll listener and pull-to-refresh, then starts the first load;
     * layoutManager is assigned here before any scroll callback uses it.
     */
    private void initViews() {
        TextView backView = (TextView) rootView.findViewById(R.id.tv_back);
        TextView titleText = (TextView) rootView.findViewById(R.id.tv_title);

        backView.setOnClickListener(this);
        setTitle(titleText);
        dividerLine = rootView.findViewById(R.id.v_line);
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
                loadPage(TYPE_REFRESH);
            }
        });
        loadPage(TYPE_REFRESH);
    }

    /**
     * Protected hook that sets the title text.
     */
    protected void setTitle(TextView titleText) {
        titleText.setText(R.string.contribute_title);
    }

    public void finishPage() {
        getActivity().finish();
    }

    // Pins the own-rank view to the top or bottom while the own row is scrolled out of sight
    private void updateTipPosition(int x, int y) {
        // A TLContributeTipView, used when no rank exists, stays where updateTipView placed it.
        if (tipView == null || tipView instanceof TLContributeTipView) {
            return;
        }
        int firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePos = layoutManager.findLastVisibleItemPosition();
        // Five outcomes. If the own row is at the very top and the list is unscrolled, the pin
        // hides. If the own row is at or above the first visible position, the pin goes to the top
        // with shadow type 2. If it is at or past the last visible position, the pin goes to the
        // bottom unless that last row is fully shown. If it lies strictly in between, the pin
        // hides.
        if (selfPosition < 1 && firstVisiblePos < 1) {
            tipView.setVisibility(View.GONE);
        } else if (selfPosition <= firstVisiblePos) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tipView.getLayoutParams();
            lp.gravity = Gravity.TOP;
            tipView.setLayoutParams(lp);
            tipView.setShadowType(2);
            tipView.setVisibility(View.VISIBLE);
        } else if (selfPosition >= lastVisiblePos){
            int lastCompletedVisiblePos = layoutManager.findLastCompletelyVisibleItemPosition();
            // With the last visible row fully shown, the pin hides. If the list also starts fully
            // at position 0 and that last row is an own-row holder, the holder gets its shadow and
            // is rebound.
            if (lastCompletedVisiblePos == lastVisiblePos) {
                tipView.setVisibility(View.GONE);
                if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(lastCompletedVisiblePos);
                    if (holder instanceof SelfViewHolder) {
                        ((SelfViewHolder) holder).setShadowVisible(true);
                        adapter.notifyItemChanged(lastCompletedVisiblePos);
                    }
                }
            } else {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tipView.getLayoutParams();
                lp.gravity = Gravity.BOTTOM;
                tipView.setLayoutParams(lp);
                tipView.setShadowType(1);
                tipView.setVisibility(View.VISIBLE);
            }
        } else {
            tipView.setVisibility(View.GONE);
        }
    }

    /**
     * A refresh (1) resets page to 1, and a load-more advances it before the request; the error
     * handler steps it back. While isLoading is set, further calls do nothing. Without network,
     * only the spinner and the loading flag are cleared, and page is left unchanged.
     */
    private void loadPage(int action) {
        if (DeviceUtils.isNetworkAvailable(activity)) {
            if (!isLoading) {
                isLoading = true;
                refreshLayout.setRefreshing(true);
                if (action == 1) {
                    page = 1;
                } else {
                    page++;
                }
                // Tab type 2 requests the own list, 1 someone else's.
                int tabType = isSelf ? 2 : 1;
                httpManager.requestContributeList(tabType, userIdentifier, page, 15, responseHandler);
            }
        } else {
            isLoading = false;
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finishPage();
        }
    }

    @Override
    public void onDestroy() {
        // Pending requests are cancelled before the fragment is torn down.
        httpManager.cancelAll();
        super.onDestroy();
    }

    /**
     * Only someone else's list gets the pin. The pin view is created once and later calls only
     * rebind it. A rank of 0 or more creates a TLContributeSelfView and a negative rank a
     * TLContributeTipView; either is added at the bottom with shadow type 1. For the own list or a
     * null user, an existing pin is removed from the container.
     */
    private void updateTipView(TLListUser selfUser, int rank) {
        if (!isSelf && selfUser != null) {
            if (tipView == null) {
                if (rank >= 0) {
                    tipView = new TLContributeSelfView(activity);
                } else {
                    tipView = new TLContributeTipView(activity);
                }
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                bottomContainer.addView(tipView, lp);
                tipView.setShadowType(1);
            }
            tipView.bindUser(selfUser, rank);
        } else if (tipView != null) {
            bottomContainer.removeView(tipView);
        }
    }

    public class TLBaseRankResponseHandler extends TLHttpDefaultResponseHandler {
        @Override
        protected void onError2(String url, int retCode, JSONObject errorJson) {
            refreshLayout.setRefreshing(false);
            isLoading = false;
            if (page > 1) {
                page--;
            }
        }

        @Override
        protected void onDataSuccess(@NonNull String url, JSONObject result) {
            // Replies from any other endpoint are ignored by this handler.
            if (url.equals("/mapi/suibo/contribute.html") || url.equals("/mapi/suibo/charm")) {
                try {
                    JSONObject retData = result.getJSONObject("retData");
                    ArrayList<TLListUser> users = TLContributeFragment.this.parseUsers(retData);
                    // Page 1 replaces the list and later pages append to it.
                    if (page == 1) {
                        dataList.clear();
                        dataList.addAll(users);
                    } else {
                        dataList.addAll(users);
                    }
                    hasMore = users.size() >= PAGE_SIZE;
                    // An own row of type 1 is built locally and appended at the end when all of
                    // these hold: it is someone else's list, no pages remain, the server sent no
                    // myRank, and there are more than three entries.
                    if (!isSelf && !hasMore && myRank == null && dataList.size() > 3) {
                        TLListUser selfUser = buildSelfUser();
                        if (selfUser != null) {
                            selfUser.setType(1);
                            dataList.add(selfUser);
                        }
                    }
                    // splitUsers is called after every change to dataList, before the adapter is
                    // notified.
                    adapter.splitUsers();
                    adapter.notifyDataSetChanged();
                    refreshLayout.setRefreshing(false);
                    isLoading = false;

                    if (dataList.size() > 0) {
                        emptyView.setVisibility(View.INVISIBLE);
                        dividerLine.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        dividerLine.setVisibility(View.VISIBLE);
                    }
                    // The row at selfPosition + 2 is checked first. If it is not the current user,
                    // the whole list is scanned: a match at index 6 gives selfPosition 4 and rank
                    // 7. With no match, a locally built row is used. Either way, its desc comes
                    // from myRank.
                    if (myRank != null) {
                        TLListUser selfUser = TLListUtils.getItem(dataList, selfPosition + 2);
                        if (!TLUserManager.isCurrentUser(selfUser)) {
                            selfUser = null;
                            for (TLListUser user : dataList) {
                                if (TLUserManager.isCurrentUser(user)) {
                                    selfUser = user;
                                    int selfIndex = dataList.indexOf(user);
                                    selfPosition = selfIndex - 2;
                                    myRank.setRank(selfPosition + 3);
                                    break;
                                }
                            }
                        }
                        if (selfUser == null) {
                            selfUser = buildSelfUser();
                        }
                        if (selfUser != null) {
                            selfUser.setDesc(myRank.getDesc());
                            adapter.setHighlightPosition(selfPosition);
                            TLContributeFragment.this.updateTipView(selfUser, myRank.getRank());
                        }
                    } else if (!isSelf) {
                        TLListUser selfUser = buildSelfUser();
                        TLContributeFragment.this.updateTipView(selfUser, -1);
                    }
                } catch (JSONException e) {
                    // A reply without retData is only printed.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads uin, received_donate, customface and onlynick as required fields, and exp_level,
     * style_type and desc as optional ones. A missing required field throws, and the exception is
     * caught here. The users parsed before that point are then returned, and that reply's myRank
     * is not read. myRank, the adapter's rank and selfPosition are set only when myRank has a
     * non-empty desc.
     */
    private ArrayList<TLListUser> parseUsers(JSONObject retData) {
        ArrayList<TLListUser> users = new ArrayList<>();
        try {
            JSONArray dataList = retData.getJSONArray("dataList");

            for (int i = 0; i < dataList.length(); i++) {
                JSONObject jsonObject = dataList.getJSONObject(i);
                String uin = jsonObject.getString("uin");
                long donation = jsonObject.getLong("received_donate");
                int customFace = jsonObject.getInt("customface");
                String nick = jsonObject.getString("onlynick");
                String desc = jsonObject.optString("desc");

                TLListUser user = new TLListUser();
                user.customFace = customFace;
                user.identifier = uin;
                user.setDonate(donation);
                user.name = nick;
                user.level = jsonObject.optInt("exp_level");
                user.roles = jsonObject.optString("style_type");
                user.setDesc(desc);
                users.add(user);
            }
            JSONObject jsonObject = retData.optJSONObject("myRank");
            TLContributeRank rank = null;
            if (jsonObject != null) {
                Gson gson = new Gson();
                rank = gson.fromJson(jsonObject.toString(), TLContributeRank.class);
            }
            if (rank != null && !TextUtils.isEmpty(rank.getDesc())) {
                myRank = rank;
                adapter.setRank(myRank);
                selfPosition = myRank.getRank() - 3;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return users;
    }

    /**
     * Builds the current user's row from the logged-in profile, or returns null when there is no
     * profile. Donate is parsed from myRank's amount only when myRank is set.
     */
    private TLListUser buildSelfUser() {
        TLListUser selfUser = null;
        TLUserInfo userInfo = TLUserManager.getUserInfo();
        if (userInfo != null) {
            selfUser = new TLListUser();
            selfUser.setSex(userInfo.sex);
            selfUser.customFace = userInfo.customFace;
            selfUser.level = userInfo.level;
            selfUser.identifier = userInfo.identifier;
            selfUser.name = userInfo.name;
            selfUser.roles = userInfo.roles;
            if (myRank != null) {
                selfUser.setDonate(TLNumberUtils.parseLongSafe(myRank.getAmount()));
            }
        }
        return selfUser;
    }

}
