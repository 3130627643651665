/*
 * Lists the user's groups. onCreate sets up a MultiTypeAdapter, the list view and the top bar,
 * then asks the group repository for data. The adapter's Items mixes GroupInfo rows with one
 * trailing Integer, and each type is drawn by its own registered binder, so the count row lands
 * after the groups. Tapping a group opens its group chat. The top bar's right icon opens a
 * GroupMsgOptWindow, and a click in that window dismisses it and starts GroupUserActivity.
 */
package weldabex.com.quokka.module.friend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.widget.TLAppTopBar;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.model.GroupInfo;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.recycler.decoration.HorizontalDividerItemDecoration;
import weldabex.com.quokka.common.widgets.TLCatchExceptionLinearLayoutManager;
import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.data.DataHelper;
import weldabex.com.quokka.data.source.GroupInfoRepository;
import weldabex.com.quokka.module.chat.GroupUserActivity;
import weldabex.com.quokka.module.friend.binder.GroupViewBinder;
import weldabex.com.quokka.module.message.viewholder.GroupCountViewBinder;
import weldabex.com.quokka.module.usercenter.message.TLMessageActivity;

public class GroupListActivity extends TLParentActivity {
    private static final String TAG = "GroupListActivity";

    public static void start(Context context) {
        Intent intent = new Intent(context, GroupListActivity.class);
        context.startActivity(intent);
    }

    protected TLAppTopBar topBar;
    protected RecyclerView recyclerView;
    TextView emptyView;
    Items items;
    MultiTypeAdapter adapter;
    private GroupInfoRepository repository;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_group_list);

        initAdapter();
        initViews();
        loadGroups();
    }

    /**
     * Registering by class routes each Items entry to a binder: GroupInfo goes to GroupViewBinder
     * and Integer goes to GroupCountViewBinder.
     */
    private void initAdapter() {
        repository = DataHelper.getGroupInfoRepository();
        items = new Items();
        adapter = new MultiTypeAdapter(items);
        GroupViewBinder viewBinder = new GroupViewBinder();
        viewBinder.setOnItemClickListener((position, group) -> openGroupChat(position, group));
        adapter.register(GroupInfo.class, viewBinder);
        adapter.register(Integer.class, new GroupCountViewBinder());
    }

    /**
     * Builds a TLUserBase with uin 1 and the group's name, then starts the group message screen
     * with the group id. position is not used.
     */
    private void openGroupChat(int position, GroupInfo group) {
        TLUserBase base = new TLUserBase();
        base.setUin(1);
        base.setName(group.getGroupName());
        TLMessageActivity.startGroup(GroupListActivity.this, base, group.getGroupId());
    }

    private void initViews() {
        topBar = (TLAppTopBar) findViewById(R.id.tl_app_top_bar);
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        recyclerView.setLayoutManager(new TLCatchExceptionLinearLayoutManager(this));
        // The 1dp divider is converted to pixels for the screen density, for example 3 px at a
        // density of 3.
        int divideHeight = PixelsUtils.dpToPx(this, 1f);
        RecyclerView.ItemDecoration divider = new HorizontalDividerItemDecoration.Builder(this).colorResId(R.color.instead_fragment_bg).size(divideHeight).build();
        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(adapter);
        topBar.setRightImageClickListener(view -> onTopBarRightClick(view));
    }

    private void onTopBarRightClick(View view) {
        showOptions();
    }

    private GroupMsgOptWindow optWindow;

    /**
     * The window is created once and then reused. A second tap while it is showing is ignored
     * instead of reopening it.
     */
    public void showOptions() {
        if (optWindow == null) {
            optWindow = new GroupMsgOptWindow(this);
            optWindow.setCallback(view -> onOptionSelected((View) view));
        }
        if (optWindow.isShowing()) {
            return;
        }
        optWindow.showAsDropDown(topBar.getIvRight());
    }

    /**
     * Any option click closes the window first and then opens GroupUserActivity with 0 and 0.
     */
    private void onOptionSelected(View view) {
        optWindow.dismiss();
        GroupUserActivity.start(this, 0, 0);
    }

    /**
     * On success the groups are appended followed by their count, so 4 groups give 5 items with
     * the Integer 4 last. On failure only the empty view is shown. Each successful call appends to
     * items, and this method is called only from onCreate.
     */
    private void loadGroups() {
        repository.loadGroups(new DataCallback<List<GroupInfo>>() {
            @Override
            public void onSuccess(@NonNull List<GroupInfo> item) {
                emptyView.setVisibility(View.GONE);
                items.addAll(item);
                items.add(TLListUtils.size(item));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int code, String message) {
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }
}
