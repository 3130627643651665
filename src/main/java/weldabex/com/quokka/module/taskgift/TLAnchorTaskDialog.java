/*
 * A bottom dialog that lists an anchor's tasks page by page, fetched with the anchor id and an
 * optional keyword, and passes the user's choices to an OnPlayListener. Building the dialog
 * inflates its layout, sets the window to full width and 331dp high at the bottom, wires the views
 * and requests the first page. Swipe-to-refresh and refresh() reload from page 1, while the scroll
 * listener's load-more requests the page held in `page`, which each successful response advances.
 * The `tasks` list is shared with the adapter, so each change to it is followed by an adapter
 * notification.
 */
package weldabex.com.quokka.module.taskgift;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.weldabex.base.IRefresh;
import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLListUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.aosp.SwipeRefreshLayout;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLBaseDialog;
import weldabex.com.quokka.common.model.TLAnchorTask;
import weldabex.com.quokka.common.recycler.DefaultOnScrollListener;
import weldabex.com.quokka.common.recycler.decoration.HorizontalDividerItemDecoration;
import weldabex.com.quokka.common.util.network.http.DataListAsyncTask;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;

public class TLAnchorTaskDialog extends TLBaseDialog implements View.OnClickListener, IRefresh {
    private static final String TAG = "TLAnchorTaskDialog";

    /**
     * Sent as the page size of every request and used as the threshold that decides hasMore.
     */
    public static final int pageSize = 10;
    public static final int firstPage = 1;

    protected TextView talentsView, changePrice;

    protected RecyclerView taskList;
    protected SwipeRefreshLayout refreshLayout;

    RecyclerView.Adapter adapter;

    /**
     * Next page to request: loadPage stores the requested page here and a successful response adds
     * one.
     */
    int page = firstPage;
    ArrayList<TLAnchorTask> tasks = new ArrayList<>();
    TLQuokkaHttpRequestManager requestManager = new TLQuokkaHttpRequestManager();
    String anchorId;
    /**
     * Set from the size of the last received page and read by the scroll listener to decide
     * whether to load more.
     */
    boolean hasMore;

    OnPlayListener listener;

    private String keyword;

    /**
     * Computed once here and handed to the adapter.
     */
    private boolean keywordEmpty;

    /**
     * If listener is null, createDefaultListener() is asked for one. In this class it returns
     * null, so only a subclass can supply a default.
     */
    protected TLAnchorTaskDialog(@NonNull Context context, @NonNull String anchorId, String keyword, OnPlayListener listener) {
        super(context, R.style.BottomDialog);
        setContentView(R.layout.dialog_anchor_task);
        this.anchorId = anchorId;
        this.keyword = keyword;
        this.keywordEmpty = TextUtils.isEmpty(this.keyword);

        this.listener = listener;
        if (this.listener == null) {
            this.listener = createDefaultListener();
        }

        applyLayout(ViewGroup.LayoutParams.MATCH_PARENT, PixelsUtils.dpToPx(getContext(), 331), Gravity.BOTTOM);

        // initViews also sends the first page request, so loading starts as soon as the dialog is
        // built.
        initViews();
    }

    /**
     * With no keyword, keywordEmpty is true and the request is sent with a null keyword.
     */
    public TLAnchorTaskDialog(@NonNull Context context, @NonNull String anchorId, @NonNull OnPlayListener listener) {
        this(context, anchorId, null, listener);
    }

    private void initViews() {
        changePrice = (TextView) findViewById(R.id.tv_change_price);
        talentsView = (TextView) findViewById(R.id.tv_anchor_talents);
        talentsView.setOnClickListener(this);
        taskList = (RecyclerView) findViewById(R.id.rv_task);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.llListView);
        refreshLayout.setRefreshing(false);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPage(firstPage);
            }
        });

        changePrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onChangePriceClick(TLAnchorTaskDialog.this);
            }
        });

        // 适配器
        adapter = new AnchorTaskAdapter(tasks, keywordEmpty,new AnchorTaskAdapter.OnClickListener() {
            @Override
            public void onTaskClick(int position, TLAnchorTask task) {
                if (task == null){
                    return;
                }
                // Flags 1 and 2 remove the task from the list before reporting it. Flag 3 reports
                // it and keeps it in the list. Any other flag makes the tap do nothing.
                int flag=task.getFlag();
                if (flag==1||flag==2) {
                    // 从列表移除
                    int i = tasks.indexOf(task);
                    if (i >= 0) {
                        tasks.remove(task);
                        adapter.notifyItemRemoved(i);

                        dismiss();

                        listener.onTaskSelected(TLAnchorTaskDialog.this, task);
                    }
                }else if (flag==3){
                    dismiss();

                    listener.onTaskSelected(TLAnchorTaskDialog.this, task);
                }
            }

            @Override
            public void onTaskDescClick(int position, TLAnchorTask task) {
                if (task == null) {
                    return;
                }

                // Fetches a description for the task's song and anchor. On success it stores
                // `retData.desc` on the task and redraws the row at the position captured at tap
                // time. If `retData` is absent, the task is left unchanged.
                requestManager.editGroupName(task.getSongId(), anchorId, new TLHttpDefaultResponseHandler() {

                    @Override
                    protected void onDataSuccess(@NonNull String key, JSONObject data) {
                        JSONObject retData = data.optJSONObject("retData");
                        if (retData == null) {
                            return;
                        }
                        String desc = retData.optString("desc");
                        task.setDesc(desc);
                        adapter.notifyItemChanged(position);
                    }
                });
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        taskList.setLayoutManager(layoutManager);

        HorizontalDividerItemDecoration divider = new HorizontalDividerItemDecoration.Builder(getContext())
                .colorResId(R.color.cl_eae9e9).size(PixelsUtils.dpToPx(getContext(), 11)).build();
        taskList.addItemDecoration(divider);

        taskList.setAdapter(adapter);

        // Load-more requests `page`, which already points past the last page received. After page
        // 1 succeeds, it asks for page 2.
        taskList.addOnScrollListener(new DefaultOnScrollListener(refreshLayout, taskList) {
            @Override
            public int getItemCount() {
                return tasks.size();
            }

            @Override
            public void onLoadMore() {
                super.onLoadMore();
                loadPage(page);
            }

            @Override
            public boolean hasMore() {
                return hasMore;
            }
        });

        loadPage(firstPage);
    }

    /**
     * The page is stored before the request because the request reads `this.page`, and the success
     * path increments it. Example: loadPage(1) requests 10 items; 10 come back, so hasMore is true
     * and page becomes 2. Load-more then requests page 2; if 4 come back, hasMore becomes false
     * and page becomes 3.
     */
    final void loadPage(int page) {
        this.page = page;
        TLHttpDefaultResponseHandler httpResponse = new TLHttpDefaultResponseHandler() {
            @Override
            protected void onDataSuccess(@NonNull String key, JSONObject data) {
                // Parsing of the response into a list of TLAnchorTask is done by
                // DataListAsyncTask, which delivers the result to onItemsReceived.
                new DataListAsyncTask<TLAnchorTask>(new TypeToken<ArrayList<TLAnchorTask>>() {
                }.getType()) {
                    @Override
                    protected void onItemsReceived(List<TLAnchorTask> items) {
                        // Page 1 clears the list so a refresh replaces the tasks instead of
                        // appending to them.
                        if (page == 1) {
                            tasks.clear();
                        }
                        // A full page (10 or more items) means more may follow. A shorter page
                        // means no more follow.
                        hasMore = items != null && items.size() >= pageSize;
                        TLListUtils.addAllIfNotEmpty(tasks, items);
                        adapter.notifyDataSetChanged();
                        // The page advances even when the response is empty or short.
                        TLAnchorTaskDialog.this.page++;

                        // Fires when the list is still empty after this load, for example when
                        // page 1 returns no items.
                        if (tasks.size() < 1 && listener != null) {
                            listener.onNoTasks(TLAnchorTaskDialog.this);
                        }
                        stopRefreshing();
                    }
                }.execute(data);
            }

            @Override
            protected void onError2(String key, int errCode, JSONObject response) {
                super.onError2(key, errCode, response);
                stopRefreshing();
            }

            protected void stopRefreshing() {
                refreshLayout.setRefreshing(false);
            }
        };

        // keyword may be null when the dialog was built without one.
        requestManager.requestAnchorTaskList(anchorId, this.page, pageSize, keyword, httpResponse);
    }

    @Override
    public void refresh() {
        loadPage(firstPage);
    }

    @Override
    public void onClick(View view) {
        // The listener is called before the dialog is dismissed.
        if (view.getId() == R.id.tv_anchor_talents && listener != null) {
            // 主播才艺
            listener.onTalentsClick(TLAnchorTaskDialog.this);
            dismiss();
        }
    }

    public void setTalentsVisibility(int visibility){
        talentsView.setVisibility(visibility);
    }

    /**
     * Hook for subclasses; the constructor calls it only when no listener was passed.
     */
    protected OnPlayListener createDefaultListener() {
        return null;
    }

    public interface OnPlayListener {
        /**
         * 主播才艺
         */
        void onTalentsClick(TLAnchorTaskDialog dialog);

        /**
         * 选择任务
         */
        void onTaskSelected(TLAnchorTaskDialog dialog, TLAnchorTask nextTask);

        /**
         * 修改价格
         */
        void onChangePriceClick(TLAnchorTaskDialog dialog);

        /**
         * 没有任务
         */
        void onNoTasks(TLAnchorTaskDialog dialog);
    }
}
