/*
 * Runs the friend search over the network. search forwards the keyword to SearchFriendNetPresent,
 * whose reply arrives in onFriendsLoaded. That method fills a MultiTypeAdapter whose
 * UserInfoResponse rows are drawn by FriendViewBinder. initData must run before search, because it
 * creates the presenter.
 */
package weldabex.com.quokka.module.search;

import com.weldabex.common.util.TLListUtils;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import weldabex.com.quokka.common.model.UserInfoResponse;
import weldabex.com.quokka.module.friend.binder.FriendViewBinder;

/**
 * 搜索朋友网。<br>
 *
 */
public class SearchFriendNetFragment extends SearchBaseFragment implements SearchFriendNetPresent.OnNetFriendCallback {


    private Items items;
    private MultiTypeAdapter adapter;
    private SearchFriendNetPresent present;

    @Override
    void search(String keyword) {
        present.searchFriends(keyword);
    }

    @Override
    void initData() {
        items = new Items();
        adapter = new MultiTypeAdapter(items);
        adapter.register(UserInfoResponse.class, new FriendViewBinder(1));
        present = new SearchFriendNetPresent(this);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFriendsLoaded(int status, List<UserInfoResponse> userInfos) {
        // Status 0 with at least one entry shows the list. Any other status, or an empty list,
        // clears the items and shows the empty area. Each reply replaces the earlier results
        // instead of appending to them.
        if (status == 0 && userInfos.size() > 0) {
            showContent(true);
            showEmpty(false);
            items.clear();
            Items newItems = new Items();
            newItems.addAll(userInfos);
            TLListUtils.addAllIfNotEmpty(items, newItems);
            adapter.notifyDataSetChanged();
        } else {
            showContent(false);
            showEmpty(true);
            items.clear();
            adapter.notifyDataSetChanged();
        }
    }
}
