/*
 * Abstract base for home tab pages whose rows are room entities, built like HomeListedView.
 * setData copies the tag, request URL and URL type from a nav index, or from getDefaultNavIndex
 * when given null. The getters return those stored values. preloadRooms works out the same window
 * around the first visible row as preloadChannels, through the abstract getters.
 */
package weldabex.com.quokka.module.toplist.widget;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.weldabex.common.util.TLListUtils;

import java.util.ArrayList;

import weldabex.com.quokka.common.model.TLNavIndex;
import weldabex.com.quokka.common.model.TLRoomEntity;

public abstract class RoomListedView extends HomeViewImpl {
    protected static final int START_PAGE = 1;

    protected static final int PAGE_INCREMENT = 1;

    private String tag = null;

    private String url;

    private int urlType;

    public RoomListedView(Activity activity, @NonNull Callback callback) {
        super(activity, callback);
    }

    public abstract void scrollToPosition(int position);

    public abstract void onTabSelected(int index);

    public abstract boolean hasEnoughData();

    public abstract RecyclerView getRecyclerView();

    public abstract ArrayList<TLRoomEntity> getDataList();

    @NonNull
    protected abstract TLNavIndex getDefaultNavIndex();

    @Override
    public void setData(TLNavIndex data) {
        // The subclass default is declared @NonNull, so the three reads below always have an
        // object.
        if (data == null) {
            data = getDefaultNavIndex();
        }

        tag = data.getTag();
        url = data.getUrl();
        urlType = data.getUrlType();
    }

    public void preloadRooms() {
        RecyclerView rv = getRecyclerView();
        if (rv == null) {
            return;
        }

        ArrayList<TLRoomEntity> dataList = getDataList();

        if (TLListUtils.isEmpty(dataList)) {
            return;
        }

        // The cast requires a LinearLayoutManager or a subclass of it; any other manager throws
        // ClassCastException.
        LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
        int firstPos = layoutManager.findFirstVisibleItemPosition();

        // The window runs from three rows before the first visible one, clamped at 0, to two rows
        // after it. For example, firstPos 4 visits 1..6.
        int endIndex = firstPos + 3;
        int beginIndex = firstPos >= 3 ? firstPos - 3 : 0;

        for (int i = beginIndex; i < endIndex; i++) {
            // The size check keeps the index inside the list near its end.
            if (i < dataList.size() && beginIndex >= 0) {
                TLRoomEntity room = dataList.get(i);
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
