/*
 * Shows a paged list of recommended users with tick boxes and sends one batch-follow request for
 * the ticked ones. loadUsers pages through the server under the loading guard, and the single
 * responseHandler serves both the list reply and the batch-follow reply, told apart by request
 * path. parseUsers puts each user whose flag is 0 into allUsers and pre-ticks it in selectedUsers,
 * while userList holds every row shown. The select-all button, the adapter callback and the
 * adapter mode keep these collections and each row's state in step.
 */
package weldabex.com.quokka.module.recommend;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.common.util.TLLogger;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.aosp.SwipeRefreshLayout;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.DeviceUtils;
import weldabex.com.quokka.common.util.RecycleViewUtil;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;

public class TLRecommendFragment extends TLParentFragment implements View.OnClickListener,
        TLRecommendAdapter.RecommendCallback {

    public static final String TAG = "TLRecommendFragment";

    private Activity activity = null;
    private View rootView = null;
    private RecyclerView recyclerView = null;
    SwipeRefreshLayout refreshLayout = null;
    ImageView selectAllButton = null;

    /**
     * Users parsed with flag 0, the pool select-all acts on; cleared only when page 1 arrives, so
     * it grows across pages.
     */
    Vector<TLUserInfo> allUsers = null;   //全部可选项
    /**
     * Ticked users whose identifiers form the batch-follow request.
     */
    Vector<TLUserInfo> selectedUsers = null;  //已选中的项

    /**
     * Rows shown in the list; changed in place with clear/addAll, then the adapter is notified.
     */
    List<TLUserInfo> userList = null;
    TLRecommendAdapter adapter = null;
    /**
     * Set while a list request is pending so refresh and load-more cannot overlap; cleared by any
     * response or when the network is down.
     */
    boolean loading = false;
    /**
     * Set by any scroll and cleared when load-more fires, so one scroll that ends at the bottom
     * loads one page.
     */
    boolean scrolled = false;
    boolean hasMore;
    /**
     * 1-based page of the latest list request.
     */
    int pageIndex = 1;

    private static final int PAGE_SIZE = 15;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.recommend_fragment, container, false);

        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData must come first: initViews attaches the adapter it creates, and loadUsers uses
        // refreshLayout from initViews.
        initData();
        initViews();
        loadUsers(TYPE_REFRESH);  //初始加载
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.iv_all_or_not) {
            // Cleared up front: selecting all refills it from allUsers, deselecting leaves it
            // empty.
            selectedUsers.clear();  //一次先清空已选中的项
            if (adapter.getMode() == 2) {
                adapter.setMode(1);
                for (TLUserInfo user : userList) {
                    // Only unticked rows (state 0) become ticked (2); other states stay as they
                    // are, and the reverse branch undoes only state 2.
                    if (user.state == 0) {
                        user.state = 2;
                    }
                }

                // Copies allUsers, so only users parsed with flag 0 can be selected this way.
                selectedUsers.addAll(allUsers);
                adapter.notifyDataSetChanged();
                selectAllButton.setImageResource(R.drawable.recommend_btn_selected_n);
            } else if (adapter.getMode() == 1) {
                adapter.setMode(2);
                for (TLUserInfo user : userList) {
                    if (user.state == 2) {
                        user.state = 0;
                    }
                }
                adapter.notifyDataSetChanged();
                selectAllButton.setImageResource(R.drawable.recommend_btn_select_n);
            }

        } else if (id == R.id.tv_enter) {  //关注发送请求
            activity.finish();
            TLQuokkaHttpRequestManager requestManager = new TLQuokkaHttpRequestManager();
            List<String> identifers = new ArrayList<>();
            for (TLUserInfo user : selectedUsers) {
                identifers.add(user.identifier);
            }
            // Example: List.toString gives "[12, 34]"; dropping the brackets and every space
            // leaves "12,34". No selection gives "[]" and then "", so no request is sent.
            String strNoBlank = identifers.toString();
            strNoBlank = strNoBlank.substring(1, strNoBlank.length() - 1).replaceAll(" ", "");  //去掉空格
            if (!TextUtils.isEmpty(strNoBlank)) {
                requestManager.batchFollow(strNoBlank, 1, responseHandler);
            }

        }

    }


    /**
     * 子项关注或关注状态变化回调
     *
     * @param position
     * @param state
     * @param selectedCount
     * @param item
     */
    @Override
    public void onFollowAction(int position, int state, int selectedCount, TLUserInfo item) {
        // Applies the state the adapter reports and redraws only that row.
        userList.get(position).state = state;
        adapter.notifyItemChanged(position);
        if (state == 2) {   //关注
            selectedUsers.add(userList.get(position));
            // Counts are compared: with 5 users in allUsers, ticking the fifth switches to mode 1
            // and the selected icon.
            if (selectedUsers.size() == allUsers.size()) {  //换为全选
                adapter.setMode(1);
                selectAllButton.setImageResource(R.drawable.recommend_btn_selected_n);
            }
        } else if (state == 0) {  //取消关注
            // indexOf matches by equals; when the row is not in selectedUsers, mode and icon are
            // left unchanged.
            int index = selectedUsers.indexOf(userList.get(position));
            if (index != -1) {
                selectedUsers.remove(index);
                adapter.setMode(2);

                selectAllButton.setImageResource(R.drawable.recommend_btn_select_n);
            }


        }


    }


    private void initData() {
        activity = getActivity();
        userList = new ArrayList<>();
        adapter = new TLRecommendAdapter(activity, userList);
        adapter.setCallback(this);
        allUsers = new Vector<>();
        selectedUsers = new Vector<>();
    }


    private void initViews() {
        selectAllButton = (ImageView) rootView.findViewById(R.id.iv_all_or_not);
        selectAllButton.setOnClickListener(this);
        TextView tvEnter = (TextView) rootView.findViewById(R.id.tv_enter);
        tvEnter.setOnClickListener(this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_recommend);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.llListView);
        refreshLayout.setRefreshing(false);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            //下拉刷新回调
            @Override
            public void onRefresh() {
                loadUsers(TYPE_REFRESH);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        // Load-more needs a scroll since the last trigger, an idle list,
        // RecycleViewUtil.isAtBottom and hasMore, and is skipped while the refresh spinner shows.
        RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //正在刷新时不触发加载更多
                if (refreshLayout.isRefreshing()) {
                    return;
                }
                //如果此时有更多数据，才触发加载更多
                if (scrolled && newState == RecyclerView.SCROLL_STATE_IDLE && RecycleViewUtil.isAtBottom
                        (recyclerView) && hasMore) {
                    //取消滚动标识，后续有滚动行为的话才执行加载更多
                    scrolled = false;
                    loadUsers(TYPE_LOAD_MORE);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                //标识有滚动行为
                scrolled = true;
                super.onScrolled(recyclerView, dx, dy);
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setAdapter(adapter);
    }


    /**
     * Any loadUsers type other than TYPE_REFRESH is treated as load-more.
     */
    private static final int TYPE_REFRESH = 1;
    private static final int TYPE_LOAD_MORE = 2;
    private static final int STATE_ALL_SELECTED = 1;
    private static final int STATE_NONE_SELECTED = 2;


    private void loadUsers(int type) {
        // Without a network only the spinner and loading flag are reset; pageIndex is left as is.
        if (!DeviceUtils.isNetworkAvailable(activity)) {
            loading = false;
            refreshLayout.setRefreshing(false);
            return;
        }
        if (loading == true) {
            return;
        }
        loading = true;
        refreshLayout.setRefreshing(true);
        // Example: with pages 1 and 2 loaded, load-more asks for page 3; a refresh goes back to 1.
        if (type == TYPE_REFRESH) {
            pageIndex = 1;
        } else {
            pageIndex++;
        }

        TLQuokkaHttpRequestManager requestManager = new TLQuokkaHttpRequestManager();
        requestManager.requestFollowVideoList(pageIndex, PAGE_SIZE, responseHandler);
    }


    /**
     * 用户关注请求成功参数响应
     */

    private TLHttpResponseHandler responseHandler = new TLHttpResponseHandler() {
        @Override
        public void handleResult(@NonNull String s, int code, JSONObject jsonObject) {
            // Runs for every reply, the batch-follow one included, so the spinner and loading flag
            // are reset whatever path came back.
            loading = false;
            refreshLayout.setRefreshing(false);

            if (s.equals("/mapi/videoFollow/index.html")) {
                if (code == 0) {
                    if (pageIndex == 1) {
                        // Page 1 replaces everything; the vectors are cleared before parseUsers
                        // because parseUsers adds to them.
                        allUsers.clear();
                        selectedUsers.clear();
                    }
                    ArrayList<TLUserInfo> dataList = parseUsers(jsonObject);


                    // With PAGE_SIZE 15, a page of 15 rows keeps load-more possible, while 9 rows
                    // ends it.
                    hasMore = (dataList.size() >= PAGE_SIZE);
                    if (pageIndex == 1) {  //首页
                        // A fresh first page starts in mode 1 with the selected icon, matching
                        // parseUsers pre-ticking every flag-0 user.
                        adapter.setMode(1);
                        selectAllButton.setImageResource(R.drawable.recommend_btn_selected_n);
                        userList.clear();
                        userList.addAll(dataList);
                        adapter.notifyDataSetChanged();
                    } else {
                        // New rows are reported as a range from the old size: 15 rows shown plus
                        // 15 new gives positions 15 to 29.
                        int lastIndex = userList.size();
                        userList.addAll(dataList);
                        adapter.notifyItemRangeInserted(lastIndex, dataList.size());
                    }
                } else if (pageIndex > 1) {
                    // A failed load-more steps back so the next trigger asks for the same page
                    // again.
                    pageIndex--;
                }
            } else if (s.equals("/mapi/videoFollow/batch.html")) {   //推荐用户批量关注
                if (code == 0) {
                    TLLogger.debug("API", "Suc");

                }
            }
        }
    };


    private ArrayList<TLUserInfo> parseUsers(JSONObject jsonObject) {
        TLLogger.debug("dev", jsonObject.toString() + "dev json");
        ArrayList<TLUserInfo> users = new ArrayList<>();
        try {
            // On malformed JSON the catch returns the rows parsed so far, possibly none.
            JSONObject retDataObject = jsonObject.getJSONObject("retData");
            JSONArray dataListArray = retDataObject.getJSONArray("dataList");
            for (int i = 0; i < dataListArray.length(); i++) {
                JSONObject userObj = dataListArray.getJSONObject(i);
                TLUserInfo user = new TLUserInfo();
                int viedoNum = userObj.optInt("vid_num");
                int fanNum = userObj.optInt("fan_num");
                int followNum = userObj.optInt("flag");
                String nickName = userObj.optString("nickname");
                String user_id = userObj.optString("dstuin");
                user.identifier = user_id;
                user.fansNum = fanNum;
                user.liveNum = viedoNum;
                user.state = followNum;
                user.customFace = userObj.optInt("customface");
                user.name = nickName;
                user.level = userObj.optInt("exp_level");
                user.roles = userObj.optString("style_type");
                // Flag 0 rows are ticked and added to both vectors; rows with any other flag are
                // shown but never enter allUsers.
                if (user.state == 0) {
                    user.state = 2;
                    allUsers.add(user);
                    selectedUsers.add(user);
                }
                users.add(user);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return users;
    }


/**
 * 界面显示随着应用生命周期变化
 */

@Override
public void onResume()
{
    // MobclickAgent page start here pairs with page end in onPause under the same TAG.
    super.onResume();
    //  友盟统计 界面显示
    MobclickAgent.onPageStart(TAG);
}

    @Override
    public void onPause()
    {
        super.onPause();
        //  友盟统计
        MobclickAgent.onPageEnd(TAG);
    }


}
