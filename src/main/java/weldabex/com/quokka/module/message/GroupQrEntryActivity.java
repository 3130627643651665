/*
 * Previews a group reached through a QR code and lets the user join it. onCreate reads the group
 * id, inviter id and creation time from the intent, binds the views and loads the group. The
 * preview shows the member count, then fetches full user records for the members to draw the name
 * and avatar. Tapping the entry text sends a join request. On success the user is added to the
 * local member list, the group is reloaded, marked and saved, an IM event is sent, and the group
 * chat opens before this screen finishes. If the preview load fails, the entry text stops
 * responding.
 */
package weldabex.com.quokka.module.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.weldabex.widget.TLAppTopBar;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.model.GroupInfo;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.model.VerUser;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.network.im.event.TLIMSendGroupMessageEvent;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.data.DataHelper;
import weldabex.com.quokka.module.usercenter.message.TLMessageActivity;

public class GroupQrEntryActivity extends TLParentActivity {

    private static final String TAG = "GroupQrEntryActivity";
    public static final String EXTRA_GROUP_ID = "param_group_id";
    public static final String EXTRA_INVITE_ID = "invite_id";
    public static final String EXTRA_CREATE_TIME = "param_create_time";

    protected TLAppTopBar topBar;
    protected GroupAvatarView avatarView;
    protected TextView nameTextView;
    protected TextView countTextView;
    protected TextView entryTextView;

    /**
     * Both ids default to 0 when their extra is missing.
     */
    int groupId;
    int inviteId;
    private String createTime;

    private TLQuokkaHttpRequestManager requestManager;

    boolean submitting;


    /**
     * fromUserId is stored under EXTRA_INVITE_ID and becomes inviteId.
     */
    public static void start(Context context, int fromUserId, int groupId, String createTime) {
        Intent i = new Intent(context, GroupQrEntryActivity.class);
        i.putExtra(EXTRA_INVITE_ID, fromUserId);
        i.putExtra(EXTRA_GROUP_ID, groupId);
        i.putExtra(EXTRA_CREATE_TIME, createTime);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.activity_group_qr_entry);

        readIntentExtras();
        initViews();
        loadGroupInfo();
    }

    private void readIntentExtras() {
        groupId = getIntent().getIntExtra(EXTRA_GROUP_ID, 0);
        inviteId = getIntent().getIntExtra(EXTRA_INVITE_ID, 0);
        createTime = getIntent().getStringExtra(EXTRA_CREATE_TIME);
        // Created here, before any tap can reach joinGroup, which uses it.
        requestManager = new TLQuokkaHttpRequestManager();
    }

    private void initViews() {
        topBar = (TLAppTopBar) findViewById(R.id.tl_app_top_bar);
        avatarView = (GroupAvatarView) findViewById(R.id.gav_group);
        nameTextView = (TextView) findViewById(R.id.tv_name);
        countTextView = (TextView) findViewById(R.id.tv_count);
        entryTextView = (TextView) findViewById(R.id.tv_entry);
        entryTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                joinGroup();
            }
        });
    }

    /**
     * submitting blocks repeated taps while a request is in flight. It is reset when the request
     * fails, and on success the activity finishes.
     */
    final void joinGroup() {
        if (submitting) {
            return;
        }

        submitting = true;

        //本人uid
        TLUserInfo userInfo = TLUserManager.getUserInfo();
        // The current user's uin and version form the single VerUser that is added locally and
        // passed to the IM event.
        VerUser mineInfo = new VerUser(userInfo.numUin(), userInfo.getVersion());
        final ArrayList inviteeIds = new ArrayList<Integer>(1);
        inviteeIds.add(userInfo.numUin());

        ArrayList verUsers = new ArrayList(1);//占1人位置
        verUsers.add(mineInfo);
        // createTime is forwarded as read from the intent, and it is null if that extra was
        // absent.
        requestManager.joinGroupByQr(groupId, inviteId, createTime, new TLHttpDefaultResponseHandler() {
            @Override
            protected void onDataSuccess(@NonNull String s, @NonNull JSONObject jsonObject) {
                // Records the user as a member locally before the group is reloaded from the
                // repository.
                DataHelper.getGroupInfoRepository().addLocalMembers(groupId, verUsers);
                DataHelper.getGroupInfoRepository().loadGroup(groupId, new DataCallback<GroupInfo>() {
                    @Override
                    public void onSuccess(@NonNull GroupInfo rs) {
                        // The server saves a joined group to his group chats; the copy kept from
                        // the preview, asked as a non-member, said it was not.
                        rs.setIsAddrBook(true);
                        DataHelper.getGroupInfoRepository().saveGroup(rs);
                        // Hands the group, the joined VerUser list and inviteId to the IM
                        // members-invited event.
                        TLIMSendGroupMessageEvent.sendMembersInvited(groupId, rs, verUsers, inviteId);

                        TLMessageActivity.startGroup(GroupQrEntryActivity.this, null, groupId);

                        finish();
                    }

                    @Override
                    public void onFailure(int errorCode, @Nullable String error) {
                        // The join has already succeeded, so the chat still opens and the screen
                        // closes even when the reload fails. submitting stays set because the
                        // activity is ending.
                        TLMessageActivity.startGroup(GroupQrEntryActivity.this, null, groupId);
                        finish();
                    }
                });
            }

            @Override
            protected void onError2(String s, int i, JSONObject jsonObject) {
                super.onError2(s, i, jsonObject);
                // Clearing the flag lets the user tap again after a failure.
                submitting = false;
            }
        });
    }

    private void loadGroupInfo() {
        DataHelper.getGroupInfoRepository().loadGroup(groupId, new DataCallback<GroupInfo>() {
            @Override
            public void onSuccess(@NonNull GroupInfo groupInfo) {
                // The count comes from getMemberNum, while the avatar uses the member list fetched
                // below.
                countTextView.setText(getString(R.string.group_member_count, groupInfo.getMemberNum()));
                ArrayList<VerUser> userInfos = new ArrayList<>(groupInfo.getMemberList());
                // Resolves each member VerUser into a full TLUserInfo before the name and avatar
                // are drawn.
                DataHelper.getUserRepository().getUserInfos(userInfos, new DataCallback<List<TLUserInfo>>() {
                    private final int avatarSize = 60;

                    @Override
                    public void onSuccess(@NonNull List<TLUserInfo> rs) {
                        ArrayList<TLUserBase> members = new ArrayList<>(rs);
                        // Replaces the group's member list with the fetched records, so the avatar
                        // is drawn from them.
                        groupInfo.setMemberList(members);

                        nameTextView.setText(groupInfo.getDisplayGroupName());
                        GroupAvatarView.showGroupAvatar(avatarView, avatarSize, groupInfo.getMemberList());
                    }

                    @Override
                    public void onFailure(int errorCode, @Nullable String error) {
                        // If the user lookup fails, the name and avatar fall back to the members
                        // that the group load returned.
                        nameTextView.setText(groupInfo.getDisplayGroupName());
                        GroupAvatarView.showGroupAvatar(avatarView, avatarSize, groupInfo.getMemberList());
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, @Nullable String error) {
                // Without group data the entry text stops reacting to taps, so no join can be
                // sent, and the name, count and avatar stay empty.
                entryTextView.setClickable(false);
            }
        });

    }
}
