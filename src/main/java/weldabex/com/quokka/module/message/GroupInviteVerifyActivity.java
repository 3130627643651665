/*
 * Shows a group invitation that awaits approval and lets the user approve it. The group id and a
 * serialized message come in through the intent. The message's attach-info JSON gives the inviter,
 * the invite reason and the invited members. The header shows the inviter's name and avatar, the
 * reason and a member count, and the grid below shows the members' avatars. Tapping the entry view
 * adds all listed members through the group repository, stores them locally, sends a group packet
 * tied to the message's packet key and closes the screen. The shared fields are filled in the
 * order onCreate calls its steps.
 */
package weldabex.com.quokka.module.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.widget.HeaderGridView;
import com.weldabex.widget.TLAppTopBar;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.model.GroupInfo;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.model.VerUser;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.network.im.event.GroupEventAttachInfo;
import weldabex.com.quokka.common.util.network.im.event.TLIMSendGroupMessageEvent;
import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.data.DataHelper;
import weldabex.com.quokka.module.message.bean.TLIMMessage;

public class GroupInviteVerifyActivity extends TLParentActivity {

    private static final String TAG = "GroupInviteVerifyActivi";

    /**
     * Intent keys shared by launch and readIntentExtras; both sides must use the same constants.
     */
    public static final String EXTRA_GROUP_ID = "group_id";
    public static final String EXTRA_MESSAGE = "message";

    protected TLAppTopBar topBar;
    protected SelectableRoundedImageView avatarView;
    protected TextView nameView;
    protected TextView countView;
    protected TextView reasonView;
    protected TextView entryView;

    HeaderGridView gridView;

    private View headerView;

    /**
     * Filled from the intent; stays 0 when the extra is missing.
     */
    int groupId;
    TLIMMessage message;
    /**
     * Copied from attachInfo in parseAttachInfo and left at 0 when the JSON gives no result.
     */
    int inviterUin;
    private GroupEventAttachInfo attachInfo;

    /**
     * Passed to both the grid and the adapter, so the adapter's first-row and last-row padding
     * matches the columns actually drawn.
     */
    int columnCount = 4;
    /**
     * True while an addMembers request is pending, which blocks repeated taps on the entry view.
     */
    boolean adding;

    /**
     * readIntentExtras reads the message back with getSerializableExtra, and onCreate closes the
     * screen if it comes back null.
     */
    public static void launch(Context context, int groupId, @NonNull TLIMMessage message) {
        Intent intent = new Intent(context, GroupInviteVerifyActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_group_invite_verify);
        readIntentExtras();
        // The return matters: parseAttachInfo dereferences message, so continuing here would fail
        // on a missing extra.
        if (message == null) {
            T.showToast(getApplicationContext(), R.string.data_invalid);
            finish();
            return;
        }
        // Views must exist before loadInviteInfo writes into them, and attachInfo must be parsed
        // first, so this order is required.
        parseAttachInfo();
        initViews();
        loadInviteInfo();
    }

    /**
     * With no attach info the header stays empty, the entry view gets no listener and the grid
     * gets no adapter, so nothing can be approved.
     */
    private void loadInviteInfo() {
        if (attachInfo == null) {
            return;
        }

        // The name and avatar fill in asynchronously. If the lookup fails, the numeric inviter uin
        // is shown instead.
        DataHelper.getUserRepository().getUserInfo(inviterUin, 0, new DataCallback<TLUserInfo>() {
            @Override
            public void onSuccess(@NonNull TLUserInfo s) {
                nameView.setText(s.toDisplayName());
                TLImageShowUtil.loadAvatar(s.getAvatarUrl(), avatarView, s.numUin());
            }

            @Override
            public void onFailure(int code, @Nullable String error) {
                nameView.setText(String.valueOf(inviterUin));
            }
        });

        // Set at once, without waiting for the user lookup above.
        reasonView.setText(attachInfo.getInviteReason());
        final List<VerUser> memberList = attachInfo.getMemberList();
        // An empty or absent member list leaves the count blank and the entry view inert, so
        // addMembers is never reached with nothing to add.
        if (TLListUtils.isEmpty(memberList)) {
            return;
        }

        countView.setText(getString(R.string.group_tip_invite_count, TLListUtils.size(memberList)));
        // The listener captures this same memberList. The approval therefore sends exactly the
        // members parsed from the message.
        entryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addMembers(memberList);
            }
        });
        // The request gets a copy of the list. On success the adapter gets its own copy of the
        // results, and on failure an adapter with a null list replaces any earlier one.
        DataHelper.getUserRepository().getUserInfos((new ArrayList<VerUser>(memberList)), new DataCallback<List<TLUserInfo>>() {
            @Override
            public void onSuccess(@NonNull List<TLUserInfo> s) {
                GroupInviteVerifyAdapter adapter = new GroupInviteVerifyAdapter(new ArrayList<>(s), columnCount);
                gridView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int code, @Nullable String error) {
                GroupInviteVerifyAdapter adapter = new GroupInviteVerifyAdapter(null, columnCount);
                gridView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Converts the members to numeric uins and submits them in one request. adding is cleared on
     * both success and failure, so a failed request can be retried by tapping again.
     */
    private void addMembers(final List<VerUser> memberList) {
        if (TLListUtils.isEmpty(memberList)) {
            return;
        }
        if (adding) return;
        adding = true;
        ArrayList<Integer> list = new ArrayList<>(TLListUtils.size(memberList));
        for (VerUser user : memberList) {
            list.add(user.numUin());
        }
        DataHelper.getGroupInfoRepository().addMembers(groupId, list, new DataCallback<GroupInfo>() {
            @Override
            public void onSuccess(@NonNull GroupInfo s) {
                // The local member store is updated only after the server accepts the request. The
                // packet and finish follow, so the screen closes only once the approval has gone
                // through.
                DataHelper.getGroupInfoRepository().addLocalMembers(groupId, memberList);
                TLIMSendGroupMessageEvent.sendGroupPacket(groupId, s, memberList, inviterUin, message.getPacketKey());
                adding = false;
                finish();
            }

            @Override
            public void onFailure(int code, @Nullable String error) {
                adding = false;
            }
        });
    }

    private void parseAttachInfo() {
        // The null check below covers a parse that yields nothing, and loadInviteInfo then shows
        // no invite data.
        attachInfo = (GroupEventAttachInfo) GsonBinder.fromJson(message.getAttachInfo(), GroupEventAttachInfo.class);
        if (attachInfo != null) {
            inviterUin = attachInfo.getInviterUin();
        }
    }

    private void readIntentExtras() {
        groupId = getIntent().getIntExtra(EXTRA_GROUP_ID, 0);
        message = (TLIMMessage) getIntent().getSerializableExtra(EXTRA_MESSAGE);
    }

    private void initViews() {
        topBar = findViewById(R.id.tl_app_top_bar);
        gridView = findViewById(R.id.header_grid_view);
        // Inflated without a parent and added as a grid header, so the inviter section scrolls
        // together with the avatars.
        headerView = LayoutInflater.from(this).inflate(R.layout.view_group_invite_verify_header, null);
        bindHeaderViews(headerView);
        gridView.setNumColumns(columnCount);
        // Spacing is zero because each cell's own padding, set in the adapter, provides the gaps.
        gridView.setHorizontalSpacing(0);
        gridView.setVerticalSpacing(0);
        gridView.addHeaderView(headerView);
    }

    private void bindHeaderViews(View headerView) {
        avatarView = headerView.findViewById(R.id.sriv_head);
        nameView = headerView.findViewById(R.id.tv_name);
        countView = headerView.findViewById(R.id.tv_count);
        reasonView = headerView.findViewById(R.id.tv_reason);
        entryView = headerView.findViewById(R.id.tv_entry);
    }

}
