/*
 * Friend-only search. loadItems loads all friends from the local database into sorted
 * UserInfoResponse objects and marks those already in the selection. It also loads the phone
 * contacts. Each query then filters that list, using the contacts for phone matches, on a worker
 * thread and posts the replacement results to the main thread.
 */
package weldabex.com.quokka.module.chat;

import android.support.annotation.NonNull;

import com.weldabex.common.util.HandlerUtil;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.db.TLDBContact;
import com.weldabex.db.TLDBFriend;
import com.weldabex.db.TLDBUserInfo;
import com.weldabex.db.tool.TLDBContactDaoTool;
import com.weldabex.db.tool.TLDBFriendTool;
import com.weldabex.db.tool.TLDBUserInfoDaoTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.model.UserInfoResponse;

public class ChatSelectSearchFriendFragment extends ChatSelectSearchFragment {
    List<UserInfoResponse> friendResponses = new ArrayList<>();
    List<TLDBContact> contacts;


    @NonNull
    private List<UserInfoResponse> buildFriendList(List<TLDBFriend> friends) {
        List<UserInfoResponse> responses = new ArrayList<>();
        if (TLListUtils.isEmpty(friends)) {
            return responses;
        }

        for (TLDBFriend friend : friends) {
            if (null == friend)
                continue;

            TLDBUserInfo tmp = TLDBUserInfoDaoTool.getInstance().findUserInfo(friend.getFriendUserId());
            UserInfoResponse response;

            if (null == tmp) {
                TLUserBase userBase = new TLUserBase(friend.getFriendUserId(), friend.getRemark(), 0);
                response = new UserInfoResponse(userBase);
            } else {
                response = new UserInfoResponse(tmp);
            }


            responses.add(response);
        }

        Collections.sort(responses);

        return responses;
    }


    @Override
    protected void loadItems(@NonNull Items items) {
        // Replaces the previous list rather than appending to it, so calling loadItems again does
        // not duplicate friends.
        friendResponses = buildFriendList(TLDBFriendTool.getInstance().getFriends());
        contacts = TLDBContactDaoTool.getInstance().getContacts();

         // Only TLUserBase entries in the selection are matched, by uin, against the friends.
         // Every friend with that uin is marked selected.
         for(Object object:items){
             if(object instanceof TLUserBase){
                 for (UserInfoResponse response:friendResponses){
                     if(response.uin == ((TLUserBase)object).numUin()){
                         response.setSelected(true);
                     }
                 }
             }
         }
    }

    @Override
    protected void startSearch(String text, Items items, MultiTypeAdapter adapter) {
        postSearch(text, items, adapter);
    }


    //本地做搜索
    private void postSearch(final String text, final Items items, final MultiTypeAdapter adapter) {
        HandlerUtil.postToWorkerThread(new Runnable() {
            @Override
            public void run() {
                // Filtering runs on the worker thread. The shared items list is changed only
                // inside the main-thread runnable, right before notifying the adapter.
                final List<UserInfoResponse> userInfoResponses = filterUsers(text, friendResponses, contacts);

                HandlerUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        items.clear();
                        items.addAll(userInfoResponses);

                        adapter.notifyDataSetChanged();
                    }
                });

            }
        });
    }
}
