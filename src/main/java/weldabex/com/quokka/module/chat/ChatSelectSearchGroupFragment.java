/*
 * Group-only search. loadItems requests the group list through DataHelper and keeps the response
 * when it succeeds. Each query then filters those groups by id or display name on a worker thread
 * and posts the results to the main thread.
 */
package weldabex.com.quokka.module.chat;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.weldabex.common.util.HandlerUtil;
import com.weldabex.common.util.TLListUtils;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import weldabex.com.quokka.common.model.GroupInfo;
import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.data.DataHelper;

public class ChatSelectSearchGroupFragment extends ChatSelectSearchFragment {
    List<GroupInfo> groups;

    @Override
    protected void loadItems(@NonNull Items items) {
        DataHelper.getInstance().loadGroups(new DataCallback<List<GroupInfo>>() {
            @Override
            public void onSuccess(@NonNull List<GroupInfo> response) {
                // Only success sets groups. On failure groups keeps its previous value, which is
                // null before any success.
                groups=response;

            }

            @Override
            public void onFailure(int code, @Nullable String msg) { }
        });
    }


    @Override
    protected void startSearch(String text, Items items, MultiTypeAdapter adapter) {
        // While no groups are loaded, the query is ignored and the result list keeps whatever it
        // showed before.
        if(TLListUtils.isEmpty(groups))
            return;

        HandlerUtil.postToWorkerThread(new Runnable() {
            @Override
            public void run() {
                List<GroupInfo> groupInfos=filterGroups(text,groups);
                HandlerUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        items.clear();
                        items.addAll(groupInfos);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }
}
