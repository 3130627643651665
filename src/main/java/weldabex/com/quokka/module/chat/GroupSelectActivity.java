/*
 * Lists the user's groups, marking each one selected when it is already in the selection passed to
 * start. A tap toggles a group in or out of selectedItems, and the top bar's right text returns
 * selectedItems with RESULT_OK and closes the screen. The selection arrives and leaves under
 * FriendSelectActivity's extra keys, so any non-group entries passed in are returned unchanged
 * with it. Groups come from the group repository; if loading fails, a toast shows the message or,
 * when there is none, the code.
 */
package weldabex.com.quokka.module.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.weldabex.base.util.TLAlertUtil;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.widget.TLAppTopBar;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.model.GroupInfo;
import weldabex.com.quokka.common.widgets.TLCatchExceptionLinearLayoutManager;
import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.data.DataHelper;
import weldabex.com.quokka.module.chat.viewholder.GroupSelectViewBinder;

/**
 * Adds groups to a forward selection: the user's groups with a select icon each. The complete
 * button returns the whole selection (users and groups) under FriendSelectActivity's result key;
 * at most 9 targets in all.
 */
public class GroupSelectActivity extends TLParentActivity {

    /**
     * Starts as the selection passed in and is then edited in place by toggleGroup; this is the
     * list returned by returnResult.
     */
    private Items selectedItems = new Items();
    /**
     * The adapter's backing list, so changing it and then notifying the adapter is what refreshes
     * the rows.
     */
    private Items groups = new Items();
    private MultiTypeAdapter adapter;
    private TLAppTopBar topBar;

    public static void start(Activity activity, Items selected, int requestCode) {
        Intent intent = new Intent(activity, GroupSelectActivity.class);
        intent.putExtra(FriendSelectActivity.EXTRA_SELECT_LIST, selected);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_select);
        // Raw cast of the serializable extra; the selection stays empty when nothing usable was
        // passed in.
        TLListUtils.addAllIfNotEmpty(selectedItems, (ArrayList) getIntent().getSerializableExtra(FriendSelectActivity.EXTRA_SELECT_LIST));
        topBar = (TLAppTopBar) findViewById(R.id.tl_app_top_bar);
        topBar.setTitle(R.string.friend_select_multi_group);
        topBar.setRightText(R.string.im_complete);
        topBar.setRightTextClickListener(v -> returnResult());
        adapter = new MultiTypeAdapter(groups);
        GroupSelectViewBinder binder = new GroupSelectViewBinder();
        // The binder reports the tapped row position and its item.
        binder.setOnItemClickListener((position, item) -> toggleGroup(position, (GroupInfo) item));
        adapter.register(GroupInfo.class, binder);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_group);
        recyclerView.setLayoutManager(new TLCatchExceptionLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        DataHelper.getGroupInfoRepository().loadGroups(new DataCallback<List<GroupInfo>>() {
            @Override
            public void onSuccess(@NonNull List<GroupInfo> list) {
                for (GroupInfo group : list) {
                    // Matching uses the items' equals, so a loaded group shows as selected when it
                    // equals an entry of the passed-in selection.
                    group.setSelected(selectedItems.contains(group));
                }
                groups.clear();
                groups.addAll(list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int code, @Nullable String msg) {
                // When the message is null the numeric code is shown instead, for example "-1".
                Toast.makeText(GroupSelectActivity.this, msg != null ? msg : String.valueOf(code),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void toggleGroup(int position, GroupInfo group) {
        boolean selected = !group.isSelected();
        // The limit counts everything in selectedItems, including entries passed in. With 9
        // already held, selecting a tenth shows the alert and changes nothing, while unselecting
        // is always allowed because the check applies only when selecting.
        if (selected && TLListUtils.size(selectedItems) >= 9) {
            TLAlertUtil.showAlertWithButton(this, null, getString(R.string.chat_sent_count_limint_alert),
                    getString(R.string.chat_alert_button_i_know), null);
            return;
        }
        // The flag is set before notifyItemChanged so that the row redraws in its new state.
        group.setSelected(selected);
        if (selected) {
            selectedItems.add(group);
        } else {
            selectedItems.remove(group);
        }
        adapter.notifyItemChanged(position);
    }

    private void returnResult() {
        Intent intent = new Intent();
        // The entire selection goes back to the caller, not only the groups picked on this screen.
        intent.putExtra(FriendSelectActivity.EXTRA_RESULT_LIST, selectedItems);
        setResult(RESULT_OK, intent);
        finish();
    }
}
