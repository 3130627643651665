/*
 * Loads the group first when groupId is above 0, then builds the rows on a worker thread. The rows
 * come from the friends list or, in remove mode, from the group's members minus the current user;
 * they are sorted, and a letter header is placed before each run sharing a first letter. The
 * finished rows replace the list on the main thread. Taps toggle users in selectedUsers, the
 * search screen can replace the whole selection, and the top bar shows the count. submit sends the
 * picked uins to the repository according to mode; on success it updates local members, posts the
 * IM event and closes, and on failure it allows another try.
 */
package weldabex.com.quokka.module.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.HandlerUtil;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.db.TLDBFriend;
import com.weldabex.db.TLDBUserInfo;
import com.weldabex.db.tool.TLDBFriendTool;
import com.weldabex.db.tool.TLDBUserInfoDaoTool;
import com.weldabex.widget.TLAppTopBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.model.GroupInfo;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.model.UserInfoResponse;
import weldabex.com.quokka.common.model.VerUser;
import weldabex.com.quokka.common.util.DateUtils;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.util.network.im.event.GroupEventAttachInfo;
import weldabex.com.quokka.common.util.network.im.event.TLIMSendGroupMessageEvent;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.common.widgets.TLCatchExceptionLinearLayoutManager;
import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.data.DataHelper;
import weldabex.com.quokka.data.source.GroupInfoRepository;
import weldabex.com.quokka.module.friend.binder.TextViewBinder;
import weldabex.com.quokka.module.message.bean.TLIMMessage;
import weldabex.com.quokka.module.message.viewholder.MultiFriendSelectViewBinder;
import weldabex.com.quokka.module.usercenter.message.TLMessageActivity;

/**
 * The group member picker of GroupUserActivity: friends (or, when removing, the group's members)
 * grouped by first letter, each with a select icon. The complete button creates the group,
 * invites the picked friends or removes the picked members; subclasses change the list and the
 * button through the hooks.
 */
public class GroupUserBaseFragment extends TLParentFragment {
    /**
     * Request code for the search screen; onActivityResult ignores every other code.
     */
    private static final int REQUEST_SEARCH = 11;

    /**
     * The current pick. It is handed to the search screen and replaced by what that screen
     * returns.
     */
    protected ArrayList<UserInfoResponse> selectedUsers = new ArrayList<>();
    /**
     * These three are read from the arguments and stay 0 when a key is missing, because
     * Bundle.getInt defaults to 0.
     */
    protected int selectCode;
    protected int mode;
    protected int groupId;

    private View rootView;
    private TLAppTopBar topBar;
    private Items items = new Items();
    private MultiTypeAdapter adapter;
    private MultiFriendSelectViewBinder userBinder;
    /**
     * Null until loadGroup succeeds. It stays null when the load fails or groupId is not above 0;
     * then add mode disables no rows and remove mode lists nobody.
     */
    private GroupInfo groupInfo;
    /**
     * Blocks a second submit while a request is outstanding. It is reset only on failure, since
     * success closes the screen.
     */
    private boolean submitting;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept so that onActivityCreated can look up the views.
        rootView = inflater.inflate(R.layout.fragment_group_user, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mode = args.getInt(GroupUserActivity.EXTRA_MODE);
            groupId = args.getInt(GroupUserActivity.EXTRA_GROUP_ID);
            selectCode = args.getInt(GroupUserActivity.EXTRA_SELECT_CODE);
        }
        adapter = new MultiTypeAdapter(items);
        userBinder = new MultiFriendSelectViewBinder();
        // Icon resources for the selected row state and the disabled row state.
        userBinder.setIconResources(R.drawable.msg_icon_choose_selected, R.drawable.msg_icon_choose_add_disabled);
        userBinder.setOnItemClickListener((position, user) -> toggleUser(position, user));
        adapter.register(UserInfoResponse.class, userBinder);
        // Plain String items in the list are the letter headers.
        adapter.register(String.class, new TextViewBinder());

        topBar = (TLAppTopBar) rootView.findViewById(R.id.tl_app_top_bar);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_friend);
        recyclerView.setLayoutManager(new TLCatchExceptionLinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        rootView.findViewById(R.id.search_view).setOnClickListener(
                v -> GroupUserActivity.startSearch(this, selectedUsers, REQUEST_SEARCH));
        // setupTopBar must run after topBar is found, because onSelectCountChanged writes to it.
        setupTopBar(topBar);
        loadUsers();
    }

    protected void setupTopBar(TLAppTopBar topBar) {
        topBar.setTitle(mode == GroupUserActivity.MODE_REMOVE ? R.string.group_remove_member : R.string.group_select_member);
        topBar.setRightTextClickListener(v -> submit());
        // Starts grey with the plain complete text.
        onSelectCountChanged(0);
    }

    /**
     * Example: total 3 formats the complete text followed by "(3)" and switches to the title
     * colour. A total of 0 keeps the plain text in grey.
     */
    protected void onSelectCountChanged(int total) {
        String text = getString(R.string.im_complete);
        if (total >= 1) {
            text = String.format(Locale.getDefault(), "%s(%d)", text, total);
            topBar.setRightTextColor(ContextCompat.getColor(activity, R.color.weldabex_base_title_right_text_color));
        } else {
            topBar.setRightTextColor(ContextCompat.getColor(activity, R.color.cl_999999));
        }
        topBar.setRightText(text);
    }

    /**
     * Turns the users into list rows; the rows are then grouped by their first letter.
     */
    @NonNull
    protected List<UserInfoResponse> convertToResponses(List<TLUserBase> tlUserBases) {
        // Each user becomes a UserInfoResponse, which is the type the user binder is registered
        // for.
        List<UserInfoResponse> responses = new ArrayList<>();
        for (TLUserBase user : tlUserBases) {
            responses.add(new UserInfoResponse(user));
        }
        // Sorting uses UserInfoResponse's natural order, and the header grouping depends on it: if
        // same-letter rows were not adjacent, a letter would get two headers.
        Collections.sort(responses);
        return responses;
    }

    private void loadUsers() {
        // The group is loaded before the rows so that add mode can disable existing members and
        // remove mode can list them.
        if (groupId > 0) {
            DataHelper.getGroupInfoRepository().loadGroup(groupId, new DataCallback<GroupInfo>() {
                @Override
                public void onSuccess(@NonNull GroupInfo group) {
                    groupInfo = group;
                    loadRows();
                }

                @Override
                public void onFailure(int code, @Nullable String msg) {
                    // Rows are still built on failure, just without groupInfo.
                    loadRows();
                }
            });
        } else {
            loadRows();
        }
    }

    private void loadRows() {
        // Members of the group are shown disabled when inviting.
        if (mode == GroupUserActivity.MODE_ADD && groupInfo != null) {
            // Builds a comma-wrapped list of member uins; members 12 and 34, for example, give
            // ",12,34,".
            StringBuilder uins = new StringBuilder(",");
            for (TLUserBase member : groupInfo.getMemberList()) {
                uins.append(member.numUin()).append(",");
            }
            userBinder.setSelectedUins(uins.toString());
        }
        // The database reads run off the main thread. The rows are built in a local list, and only
        // the swap into items happens on the main thread, where the adapter reads them.
        HandlerUtil.postToWorkerThread(() -> {
            List<TLUserBase> users = mode == GroupUserActivity.MODE_REMOVE ? loadMembers() : loadFriends();
            List<UserInfoResponse> responses = convertToResponses(users);
            Items rows = new Items();
            String letter = null;
            for (UserInfoResponse response : responses) {
                // letter starts as null, so the first row always gets a header. First letters A,
                // A, B give the rows A, user, user, B, user.
                if (!response.getFirstLetter().equals(letter)) {
                    letter = response.getFirstLetter();
                    rows.add(letter);
                }
                rows.add(response);
            }
            HandlerUtil.runOnMainThread(() -> {
                items.clear();
                items.addAll(rows);
                adapter.notifyDataSetChanged();
            });
        });
    }

    private List<TLUserBase> loadFriends() {
        List<TLUserBase> users = new ArrayList<>();
        List<TLDBFriend> friends = TLDBFriendTool.getInstance().getFriends();
        // With no friends stored, an empty list results and only an empty page is shown.
        if (friends == null) {
            return users;
        }
        for (TLDBFriend friend : friends) {
            TLDBUserInfo userInfo = TLDBUserInfoDaoTool.getInstance().findUserInfo(friend.getFriendUserId());
            if (userInfo == null) {
                // When no user info is stored, the row is built from the friend's id and remark,
                // with 0 as the third argument.
                users.add(new TLUserBase(friend.getFriendUserId(), friend.getRemark(), 0));
            } else {
                users.add(TLUserBase.create(new UserInfoResponse(userInfo)));
            }
        }
        return users;
    }

    private List<TLUserBase> loadMembers() {
        List<TLUserBase> users = new ArrayList<>();
        if (groupInfo != null) {
            for (TLUserBase member : groupInfo.getMemberList()) {
                // Skips the current user, so nobody can pick themselves for removal.
                if (!TLUserManager.isCurrentUin(member.numUin())) {
                    users.add(member);
                }
            }
        }
        return users;
    }

    private void toggleUser(int position, UserInfoResponse user) {
        // In add mode, a tap on someone already in the group does nothing; membership is decided
        // by TLUserBase equals.
        if (mode == GroupUserActivity.MODE_ADD && groupInfo != null && groupInfo.getMemberList().contains(TLUserBase.create(user))) {
            return;
        }
        user.setSelected(!user.isSelected());
        if (user.isSelected()) {
            // The contains check keeps a user from being added twice.
            if (!selectedUsers.contains(user)) {
                selectedUsers.add(user);
            }
        } else {
            selectedUsers.remove(user);
        }
        adapter.notifyItemChanged(position);
        onSelectCountChanged(selectedUsers.size());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled searches, other request codes and results without data leave the selection
        // unchanged.
        if (requestCode != REQUEST_SEARCH || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        ArrayList<UserInfoResponse> picked = (ArrayList<UserInfoResponse>) data.getSerializableExtra(GroupUserSearchFragment.EXTRA_SELECTED_USER);
        // The search result replaces the selection outright, since it returns the complete
        // selection rather than additions.
        selectedUsers.clear();
        TLListUtils.addAllIfNotEmpty(selectedUsers, picked);
        // Every user row is re-marked against the new selection; header strings are skipped.
        for (Object item : items) {
            if (item instanceof UserInfoResponse) {
                ((UserInfoResponse) item).setSelected(selectedUsers.contains(item));
            }
        }
        adapter.notifyDataSetChanged();
        onSelectCountChanged(selectedUsers.size());
    }

    private void submit() {
        // Does nothing with an empty selection, which is also when the button is grey.
        if (submitting || TLListUtils.isEmpty(selectedUsers)) {
            return;
        }
        submitting = true;
        // uins and verUsers are filled in the same order from the same users.
        final ArrayList<Integer> uins = new ArrayList<>();
        final ArrayList<VerUser> verUsers = new ArrayList<>();
        for (UserInfoResponse user : selectedUsers) {
            uins.add(user.uin);
            verUsers.add(new VerUser(user.uin, user.version));
        }
        final GroupInfoRepository repository = DataHelper.getGroupInfoRepository();
        setLoadingVisible(false);
        if (mode == GroupUserActivity.MODE_CREATE) {
            // /pmapi/user/group/create takes the members' uins ("uins", comma-separated) and
            // answers the new group with them and the creator in it.
            repository.loadGroupByName(TextUtils.join(",", uins), new Callback() {
                @Override
                public void onSuccess(@NonNull GroupInfo group) {
                    // Announces the new members, opens the new group's chat and closes the picker.
                    TLIMSendGroupMessageEvent.sendMembersInvited(group.getGroupId(), group, verUsers, TLUserManager.getUserInfo().numUin());
                    TLMessageActivity.startGroup(activity, null, group.getGroupId());
                    finishPicker();
                }
            });
        } else if (mode == GroupUserActivity.MODE_ADD) {
            repository.addMembers(groupId, uins, new Callback() {
                @Override
                public void onSuccess(@NonNull GroupInfo group) {
                    // The local member list changes only after the server has accepted the invite.
                    repository.addLocalMembers(groupId, verUsers);
                    TLIMSendGroupMessageEvent.sendMembersInvited(groupId, group, verUsers, TLUserManager.getUserInfo().numUin());
                    finishPicker();
                }
            });
        } else if (mode == GroupUserActivity.MODE_REMOVE) {
            repository.removeMembers(groupId, uins, new Callback() {
                @Override
                public void onSuccess(@NonNull GroupInfo group) {
                    // The local members are removed first, then the group is told who was removed.
                    repository.removeLocalMembers(groupId, verUsers);
                    announceKicked(group, verUsers);
                    finishPicker();
                }
            });
        }
    }

    /**
     * Tells the group which members were removed (a type 104 group event).
     */
    private void announceKicked(GroupInfo group, List<VerUser> members) {
        // The attachment carries the group name, the creator and the removed members, and is
        // stored as Gson JSON in the message.
        GroupEventAttachInfo attach = new GroupEventAttachInfo();
        attach.setGroupName(group.getGroupName());
        attach.setCreator(group.getCreator());
        attach.setMemberList(members);
        TLUserBase self = TLUserManager.getUserInfo();
        TLIMMessage message = new TLIMMessage();
        message.setTime(DateUtils.getCurrentMillis(true));
        message.setGroupid(String.valueOf(groupId));
        message.setRealGroupId(groupId);
        message.setSrcUser(self);
        message.setContent(group.getGroupName());
        message.setType(104);
        message.setState(3);
        message.setChatMode(1);
        // Each message gets a fresh random packet key derived from the current user's identifier.
        message.setPacketKey(TLStringUtils.randomUuid(self.identifier));
        message.setAttachInfo(GsonBinder.toJson(attach));
        // Posted on the default EventBus together with the group id for sending.
        EventBus.getDefault().post(new TLIMSendGroupMessageEvent(groupId, message));
    }

    /**
     * The new group is named after its first members, the creator first.
     */
    private void finishPicker() {
        // Reached only from the success paths of submit; the loading view is hidden before the
        // host activity closes.
        hideLoading();
        activity.finish();
    }

    /**
     * Failures show the server's message and allow another try.
     */
    private abstract class Callback implements DataCallback<GroupInfo> {
        @Override
        public void onFailure(int code, @Nullable String msg) {
            // Clearing the flag lets the user press complete again. The server message is shown,
            // with group_edit_failed also passed to showAlert.
            submitting = false;
            hideLoading();
            showAlert(null, msg, R.string.group_edit_failed);
        }
    }
}
