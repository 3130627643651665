/*
 * Recent-chat search over both users and groups. loadItems walks the message list returned for
 * chat mode 1. A message with a positive real group id contributes that group, and any other
 * message contributes its target user. Each query filters both lists on a worker thread and shows
 * matching users followed by matching groups.
 */
package weldabex.com.quokka.module.chat;

import android.support.annotation.NonNull;

import com.weldabex.common.util.HandlerUtil;
import com.weldabex.db.TLDBContact;
import com.weldabex.db.tool.TLDBContactDaoTool;
import com.weldabex.db.tool.TLListMessageDaoTool;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import weldabex.com.quokka.common.model.GroupInfo;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.model.UserInfoResponse;
import weldabex.com.quokka.data.DataHelper;
import weldabex.com.quokka.module.message.bean.TLIMMessage;

public class ChatSelectSearchRecentFragment extends ChatSelectSearchFragment {
    ArrayList<GroupInfo> recentGroups = new ArrayList<>();
    ArrayList<UserInfoResponse> recentUsers = new ArrayList<>();
    List<TLDBContact> contacts;

    @Override
    protected void loadItems(@NonNull Items items) {
        //获取消息列表，然后得到最近的群组和用户
        List<TLIMMessage> messageList = TLListMessageDaoTool.getInstance().getMessagesByChatMode(1);
        for (TLIMMessage message : messageList) {
            int realGroupId = message.getRealGroupId();
            // Messages whose group lookup returns null, or whose target user is null, contribute
            // nothing.
            if(realGroupId >0){
                GroupInfo info =  DataHelper.getInstance().getGroupInfo(realGroupId);
                if(null != info){
                    this.recentGroups.add(info);
                }
            }else{
                TLUserBase base = message.getTargetUser();
                if(null != base){
                    UserInfoResponse response = new UserInfoResponse(base);
                    this.recentUsers.add(response);
                }
            }
        }

        this.contacts = TLDBContactDaoTool.getInstance().getContacts();
    }


    @Override
    protected void startSearch(String text, Items items, MultiTypeAdapter adapter) {
        postSearch(text,items, adapter);
    }



    //本地做搜索
    private void postSearch(final String text, final Items items, final MultiTypeAdapter adapter) {
        HandlerUtil.postToWorkerThread(new Runnable() {
            @Override
            public void run() {
                // Users are filtered with the contact list for phone matches. Groups are filtered
                // by id and name only.
                final List<UserInfoResponse> userInfoResponses = filterUsers(text, recentUsers, contacts);
                final List<GroupInfo> groupInfos = filterGroups(text, recentGroups);

                HandlerUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        items.clear();
                        // Users go in before groups, so in the result list every matching user
                        // appears ahead of every matching group.
                        items.addAll(userInfoResponses);
                        items.addAll(groupInfos);

                        adapter.notifyDataSetChanged();
                    }
                });

            }
        });
    }

}
