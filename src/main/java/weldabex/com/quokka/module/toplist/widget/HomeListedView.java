/*
 * Abstract base for home tab pages whose rows are live entries. setData stores the tag, request
 * URL and URL type from a nav index, and the three getters return them. preloadChannels reads the
 * subclass's RecyclerView and list through the abstract getters. It then queues live rooms around
 * the first visible row for quick entry. Until setData runs, the getters return null or 0.
 */
package weldabex.com.quokka.module.toplist.widget;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.weldabex.common.util.TLListUtils;
import com.weldabex.natives.TLChatServerBinder;

import java.util.ArrayList;

import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.model.TLNavIndex;

public abstract class HomeListedView extends HomeViewImpl {
    protected static final int START_PAGE = 1;

    protected static final int PAGE_INCREMENT = 1;

    private String tag = null;

    private String url;

    private int urlType;

    public HomeListedView(Activity activity, @NonNull Callback callback) {
        super(activity, callback);
    }

    public abstract void scrollToPosition(int position);

    public abstract void onTabSelected(int index);

    public abstract boolean hasEnoughData();

    public abstract RecyclerView getRecyclerView();

    public abstract ArrayList<TLLiveEntity> getDataList();

    @NonNull
    protected abstract TLNavIndex getDefaultNavIndex();

    @Override
    public void setData(TLNavIndex data) {
        // A null argument falls back to the subclass default, which is declared @NonNull, so the
        // reads below have an object.
        if (data == null) {
            data = getDefaultNavIndex();
        }

        tag = data.getTag();
        url = data.getUrl();
        urlType = data.getUrlType();
    }

    // 将可见位置附近正在直播的频道加入快速进房队列
    public void preloadChannels() {
        RecyclerView rv = getRecyclerView();
        if (rv == null) {
            return;
        }

        ArrayList<TLLiveEntity> dataList = getDataList();

        if (TLListUtils.isEmpty(dataList)) {
            return;
        }

        // The cast requires a LinearLayoutManager or a subclass such as GridLayoutManager; any
        // other manager throws ClassCastException.
        LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
        int firstPos = layoutManager.findFirstVisibleItemPosition();

        // The window covers three rows before the first visible one, clamped at 0, up to two rows
        // after it. For example, firstPos 5 gives i = 2..7, and firstPos 1 gives i = 0..3.
        int endIndex = firstPos + 3;
        int beginIndex = firstPos >= 3 ? firstPos - 3 : 0;

        for (int i = beginIndex; i < endIndex; i++) {
            // The size check stops the window at the end of the list when the visible row is near
            // the bottom.
            if (i < dataList.size() && beginIndex >= 0) {
                TLLiveEntity live = dataList.get(i);
                // Only entries with liveStatus 0 are queued; the room id is cast to int before it
                // is passed.
                if (live.liveStatus == 0) {
                    TLChatServerBinder.QuickAddChannel(1, (int) live.liveRoomId);
                }
            }
        }
    }

    public String getItemTag() {
        return tag;
    }

    public String getRquestUrl() {
        return url;
    }

    public int getUrlType() {
        return urlType;
    }
}
