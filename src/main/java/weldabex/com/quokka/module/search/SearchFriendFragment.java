/*
 * Searches the current user's friends held locally. initData refreshes the friend list, reads it,
 * looks up each friend's stored user record, and keeps only the records it finds. search filters
 * those records and hands the matches to SearchFriendAdapter. Selecting a result opens
 * TLMessageActivity with an identifier built from the user's gender value.
 */
package weldabex.com.quokka.module.search;

import com.weldabex.db.TLDBFriend;
import com.weldabex.db.TLDBUserInfo;
import com.weldabex.db.tool.TLDBFriendTool;
import com.weldabex.db.tool.TLDBUserInfoDaoTool;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.module.usercenter.message.TLMessageActivity;

/**
 * 搜索好友。<br>
 * <p>
 */
public class SearchFriendFragment extends SearchBaseFragment implements SearchFriendAdapter.OnFriendSearchCallback {

    private SearchFriendAdapter adapter;
    private List<TLDBFriend> friends;
    private List<TLDBUserInfo> users;

    @Override
    void initData() {
        friends = new ArrayList<>();
        // The refresh call is made before getFriends so that the read comes after it.
        TLDBFriendTool.getInstance().notifyFriendList2();
        List<TLDBFriend> TLDBFriends = TLDBFriendTool.getInstance().getFriends();
        friends.addAll(TLDBFriends);
        users = new ArrayList<>();
        for (int i = 0; i < friends.size(); i++) {
            TLDBFriend friend = friends.get(i);
            TLDBUserInfo user = TLDBUserInfoDaoTool.getInstance().findUserInfo(friend.getFriendUserId());
            // Friends with no stored user record are skipped, so users can hold fewer entries than
            // friends.
            if (user != null) {
                users.add(user);
            }
        }
        adapter = new SearchFriendAdapter(getActivity());
        adapter.setCallback(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onFriendSelected(TLDBUserInfo user) {
        TLUserBase userBase = new TLUserBase();
        userBase.identifier = "" + user.getGender();
        TLMessageActivity.start(getActivity(), userBase);
    }

    @Override
    public void search(String keyword) {
        List<TLDBUserInfo> list = new ArrayList<>();
        for (int i = 0; i < users.size(); i++) {
            TLDBUserInfo user = users.get(i);
            // A user matches on city, then on nickname (only when it is non-null), then on the
            // gender value as text. The else-if chain adds each user at most once.
            if (user.city.contains(keyword)) {
                list.add(user);
            } else if (user.nickname != null && user.nickname.contains(keyword)) {
                list.add(user);
            } else if (String.valueOf(user.gender).contains(keyword)) {
                list.add(user);
            }
        }
        // With no match, the adapter keeps its earlier rows but the content area is hidden.
        if (list.size() == 0) {
            showEmpty(true);
            showContent(false);
        } else {
            adapter.setUsers(list);
            showEmpty(false);
            showContent(true);
        }
    }
}
