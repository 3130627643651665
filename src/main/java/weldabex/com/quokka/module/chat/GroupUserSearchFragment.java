/*
 * Lets the user pick friends for a group by searching, keeps the chosen ones in a horizontal
 * avatar strip, and hands them back to the calling activity. Arguments seed the selected list.
 * Friends and phone contacts are loaded from the local database on a worker thread. Each change to
 * the search text filters the friends off the main thread and swaps the results into the friend
 * list. The selected flag is stored on the UserInfoResponse objects themselves, so the strip and
 * the friend rows agree while both hold the same instances.
 */
package weldabex.com.quokka.module.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.weldabex.common.util.HandlerUtil;
import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TextUtil;
import com.weldabex.db.TLDBContact;
import com.weldabex.db.TLDBFriend;
import com.weldabex.db.TLDBUserInfo;
import com.weldabex.db.tool.TLDBContactDaoTool;
import com.weldabex.db.tool.TLDBFriendTool;
import com.weldabex.db.tool.TLDBUserInfoDaoTool;
import com.weldabex.widget.TLAppTopBar;
import com.weldabex.widget.TLSimpleTextWatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.model.UserInfoResponse;
import weldabex.com.quokka.common.recycler.decoration.HorizontalDividerItemDecoration;
import weldabex.com.quokka.common.widgets.TLCatchExceptionLinearLayoutManager;
import weldabex.com.quokka.module.message.viewholder.HorAvatarViewBinder;
import weldabex.com.quokka.module.message.viewholder.MultiFriendSelectViewBinder;

/**
 * Hosts two adapters: selectedAdapter shows selectedUsers directly, and friendAdapter shows
 * friendItems, which only a search fills.
 */
public class GroupUserSearchFragment extends TLParentFragment {

    private static final String TAG = "GroupUserSearchFragment";
    public static final String EXTRA_SELECTED_USER = "selected_user";
    /**
     * Backs selectedAdapter directly, so each add or remove here must be followed by the matching
     * notify call on that adapter.
     */
    ArrayList<UserInfoResponse> selectedUsers;
    /**
     * Replaced wholesale by loadData's worker, and read by searchUsers' worker as the pool to
     * filter.
     */
    List<UserInfoResponse> friends;
    private TLAppTopBar topBar;
    private RecyclerView userList;
    private RecyclerView friendList;
    private View rootView;
    private MultiTypeAdapter selectedAdapter;
    private EditText searchEdit;

    MultiTypeAdapter friendAdapter;
    private ImageView searchIcon;

    /**
     * The passed list is put in the arguments as a Serializable and read back by initArguments.
     */
    public static GroupUserSearchFragment newInstance(ArrayList<UserInfoResponse> selectedUsers) {
        GroupUserSearchFragment fragment = new GroupUserSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_SELECTED_USER, selectedUsers);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_group_user_search, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initArguments creates the adapters that initViews attaches, and loadData
        // calls updateEmptyView, which needs the views found by initViews.
        initArguments(getArguments());
        initViews(rootView);
        loadData();
    }

    private void loadData() {

        updateEmptyView();
        updateCompleteButton(TLListUtils.size(selectedUsers));
        // The worker iterates this copy rather than selectedUsers, which the main thread keeps
        // changing as the user taps.
        final List<UserInfoResponse> selectedSnapshot = new ArrayList<>(selectedUsers);
        HandlerUtil.postToWorkerThread(new Runnable() {
            @Override
            public void run() {
                List<TLDBFriend> friendList = TLDBFriendTool.getInstance().getFriends();
                // The swap below puts the already-selected instances into friends, so a search
                // shows them with their selected flag set. Toggling such a row then changes the
                // same object that the strip holds.
                friends = toUserInfoList(friendList);
                contacts = TLDBContactDaoTool.getInstance().getContacts();
                // 用已选中的对象替换好友列表中的对应项
                for (UserInfoResponse user : selectedSnapshot) {
                    int index = friends.indexOf(user);
                    if (index >= 0) {
                        friends.set(index, user);
                    }
                }
            }
        });
    }

    /**
     * Converts database friends to sorted UserInfoResponse items. It returns an empty list for a
     * null or empty input and skips null entries.
     */
    private List<UserInfoResponse> toUserInfoList(List<TLDBFriend> friendList) {
        ArrayList<UserInfoResponse> list = new ArrayList<>();
        if (TLListUtils.isEmpty(friendList)) {
            return list;
        }
        for (TLDBFriend friend : friendList) {
            if (friend == null) {
                continue;
            }
            TLDBUserInfo userInfo = TLDBUserInfoDaoTool.getInstance().findUserInfo(friend.getFriendUserId());
            UserInfoResponse response;
            // When no stored user info exists, a minimal user is built from the friend's id and
            // remark, with 0 as its third value.
            if (userInfo == null) {
                TLUserBase userBase = new TLUserBase(friend.getFriendUserId(), friend.getRemark(), 0);
                response = new UserInfoResponse(userBase);
            } else {
                response = new UserInfoResponse(userInfo);
            }
            list.add(response);
        }
        // Uses UserInfoResponse's natural ordering, which determines the order the search results
        // appear in.
        Collections.sort(list);
        return list;
    }

    private void initArguments(Bundle arguments) {
        selectedUsers = new ArrayList<>();
        if (arguments != null) {
            // Unchecked cast of the Serializable stored by newInstance. addAllIfNotEmpty is
            // expected to leave selectedUsers empty when nothing was passed.
            ArrayList<UserInfoResponse> users = (ArrayList<UserInfoResponse>) arguments.getSerializable(EXTRA_SELECTED_USER);
            TLListUtils.addAllIfNotEmpty(selectedUsers, users);
            for (UserInfoResponse user : selectedUsers) {
                // Marks incoming users as chosen so their rows render as selected once they show
                // up in the friend list.
                user.setSelected(true);
            }
        }
        friends = new ArrayList<>();
        selectedAdapter = new MultiTypeAdapter(selectedUsers);
        HorAvatarViewBinder avatarViewBinder = new HorAvatarViewBinder();
        avatarViewBinder.setOnItemClickListener((position, user) -> removeSelectedUser(position,user));
        selectedAdapter.register(UserInfoResponse.class, avatarViewBinder);

        // friendItems starts empty and is filled only by searchUsers, so no friend rows appear
        // until the search text changes.
        friendItems = new Items();
        friendAdapter = new MultiTypeAdapter(friendItems);
        MultiFriendSelectViewBinder multiFriendSelectViewBinder = new MultiFriendSelectViewBinder();

        multiFriendSelectViewBinder.setIconResources(R.drawable.msg_icon_choose_add,R.drawable.msg_icon_choose_add_disabled);

        multiFriendSelectViewBinder.setOnItemClickListener((position, userInfo) -> toggleFriendSelection(position,userInfo));
        friendAdapter.register(UserInfoResponse.class,multiFriendSelectViewBinder);

    }

    /**
     * Removes the user from the list, clears its selected flag and refreshes its friend row.
     */
    private void removeSelectedUser(int position,UserInfoResponse user) {
        // The list removal relies on UserInfoResponse equality, while notifyItemRemoved uses the
        // adapter position passed in by the binder.
        selectedUsers.remove(user);
        user.setSelected(false);
        selectedAdapter.notifyItemRemoved(position);
        // The removed object may be a different but equal instance from the one in friendItems, so
        // that row's flag is cleared explicitly as well.
        int friendIndex = friendItems.indexOf(user);
        if (friendIndex >= 0) {
            ((UserInfoResponse) friendItems.get(friendIndex)).setSelected(false);
            friendAdapter.notifyItemChanged(friendIndex);
        }

        updateEmptyView();
        updateCompleteButton(TLListUtils.size(selectedUsers));

    }

    /**
     * Flips the flag first. updateSelection then compares the new flag with whether the user is
     * already in selectedUsers to decide between adding and removing.
     */
    private void toggleFriendSelection(int position,UserInfoResponse user) {
        user.setSelected(!user.isSelected());
        updateSelection(user, selectedUsers.contains(user));
        friendAdapter.notifyItemChanged(position);
        updateCompleteButton(selectedUsers.size());
    }

    private Items friendItems;

    private void initViews(View rootView) {
        topBar = (TLAppTopBar) rootView.findViewById(R.id.tl_app_top_bar);
        topBar.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing if the fragment is detached or has no activity, so no result is set
                // on a missing activity.
                if(!isAdded() || activity == null){
                    return;
                }
                Intent data = new Intent();
                // The result goes under the same key used for the input arguments, so the caller
                // reads it back the same way.
                data.putExtra(EXTRA_SELECTED_USER,selectedUsers);
                activity.setResult(Activity.RESULT_OK,data);
                activity.finish();
            }
        });
        userList = (RecyclerView) rootView.findViewById(R.id.rv_user);

        searchEdit = (EditText) rootView.findViewById(R.id.et_search);
        searchIcon = (ImageView)rootView.findViewById(R.id.iv_search);


        friendList = (RecyclerView) rootView.findViewById(R.id.rv_friend);
        // The avatar strip scrolls horizontally. The friend list below uses a vertical layout
        // manager.
        TLCatchExceptionLinearLayoutManager llm = new TLCatchExceptionLinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        userList.setLayoutManager(llm);
        userList.setAdapter(selectedAdapter);
        // A 1dp divider in the given colour, inset by the base start and end paddings.
        int offset = PixelsUtils.dpToPx(activity, 1);
        int startPadding = getResources().getDimensionPixelSize(R.dimen.weldabex_base_start_padding);
        int endPadding = getResources().getDimensionPixelSize(R.dimen.weldabex_base_end_padding);
        HorizontalDividerItemDecoration decoration = new HorizontalDividerItemDecoration.Builder(activity)
                .colorResId(R.color.cl_f2f2f2)
                .size(offset)
                .margin(startPadding, endPadding)
                .build();

        friendList.addItemDecoration(decoration);



        friendList.setLayoutManager(new TLCatchExceptionLinearLayoutManager(getContext()));
        friendList.setAdapter(friendAdapter);

        searchEdit.addTextChangedListener(new TLSimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Runs a new search on every text change, including when the field is cleared. An
                // empty key matches every friend.
                searchUsers(s.toString());
            }
        });
    }

    /**
     * b says whether item was already in selectedUsers. It is added only when newly selected and
     * absent, and removed only when deselected and present, so repeated calls never duplicate it.
     */
    private void updateSelection(UserInfoResponse item, boolean b) {
        if (item.isSelected()) {
            if (!b) {
                // Taken before the add, so it equals the new item's position at the end of the
                // list.
                int startIndex = selectedUsers.size();
                selectedUsers.add(item);
                selectedAdapter.notifyItemInserted(startIndex);
            }
        } else {
            if (b) {
                // Read before removal, because the index is gone once the item is removed.
                int position = selectedUsers.indexOf(item);
                selectedUsers.remove(item);
                selectedAdapter.notifyItemRemoved(position);
            }
        }

        updateEmptyView();
    }

    /**
     * An empty selection hides the avatar strip and shows the search icon in its place.
     */
    private void updateEmptyView() {

        if (TLListUtils.isEmpty(selectedUsers)) {
            userList.setVisibility(View.GONE);
            searchIcon.setVisibility(View.VISIBLE);

        } else {
            userList.setVisibility(View.VISIBLE);
            searchIcon.setVisibility(View.GONE);
        }
    }

    /**
     * With at least one user chosen, the count is appended and the bar's right-text colour is used, e.g. 3
     * selected gives "<complete text>(3)". With none, the plain text is shown in grey.
     */
    protected void updateCompleteButton(int selectTotal) {
        String textFormat = getString(R.string.im_complete);
        if (selectTotal >= 1) {
            textFormat = String.format(Locale.getDefault(), "%s(%d)", textFormat, selectTotal);
            topBar.setRightTextColor(ContextCompat.getColor(activity, R.color.weldabex_base_title_right_text_color));
        } else {
            topBar.setRightTextColor(ContextCompat.getColor(activity, R.color.cl_999999));
        }
        topBar.setRightText(textFormat);
    }

    List<TLDBContact> contacts;

    /**
     * Filtering runs on a worker thread. The results are applied to friendItems only on the main
     * thread, where the adapter reads them.
     */
    private void searchUsers(String targetKey) {

        HandlerUtil.postToWorkerThread(new Runnable() {
            @Override
            public void run() {


                final List<UserInfoResponse> results = filterUsers(targetKey, friends, contacts);

                HandlerUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        friendItems.clear();
                        friendItems.addAll(results);
                        // A full refresh, because the result set can change arbitrarily between
                        // keystrokes.
                        friendAdapter.notifyDataSetChanged();
                    }
                });

            }
        });

    }

    /**
     * Matching is case-sensitive containment. A friend matches on remark first, then on onlynick,
     * then on the decimal uin. For example, the key "12" matches uin 4123. Friends keep their
     * original order.
     */
    @NonNull
    protected List<UserInfoResponse> filterUsers(String targetKey, List<UserInfoResponse> friends, List<TLDBContact> contacts) {
        List<UserInfoResponse> userInfos = new ArrayList<>();
        // With no friends the result is empty even if contacts match, because phone matches are
        // resolved only against friends.
        if (TLListUtils.isEmpty(friends)) {
            return userInfos;
        }

        for (int i = 0; i < friends.size(); i++) {
            UserInfoResponse user = friends.get(i);
            if (TextUtil.isNotEmpty(user.remark) && user.remark.contains(targetKey)) {
                userInfos.add(user);
            } else if (TextUtil.isNotEmpty(user.onlynick) && user.onlynick.contains(targetKey)) {
                userInfos.add(user);
            } else if (String.valueOf(user.uin).contains(targetKey)) {
                userInfos.add(user);
            }
        }
        //对通讯录中的好友进行操作筛选
        ArrayList<Integer> phoneList = new ArrayList<>();
        if (!TLListUtils.isEmpty(contacts)) {
            for (TLDBContact contact : contacts) {
                String phone = contact.getPhone();
                int contactUin = contact.getContactUin();
                // A contact counts only if its phone contains the key and it is linked to a
                // positive uin. For example, phone "13800" with contactUin 42 matches the key
                // "380".
                if (TextUtil.isNotEmpty(phone) && phone.contains(targetKey) && contactUin > 0) {
                    phoneList.add(contactUin);
                }
            }
        }
        if (!TLListUtils.isEmpty(phoneList)) {
            ArrayList<UserInfoResponse> userList = new ArrayList<>();
            for (int id : phoneList) {
                // Maps each matched contact uin to the first friend with the same numUin. Contacts
                // who are not friends drop out here.
                for (UserInfoResponse user : friends) {
                    int numUin = user.numUin();
                    if (id == numUin) {
                        userList.add(user);
                        break;
                    }
                }
            }
            if (!TLListUtils.isEmpty(userList)) {
                for (UserInfoResponse user : userList) {
                    // Skips friends that already matched by name or uin, so each appears once.
                    // Phone-only matches follow the name matches.
                    if (!userInfos.contains(user)) {
                        userInfos.add(user);
                    }
                }
            }
        }

        return userInfos;
    }
}
