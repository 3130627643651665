/*
 * Builds a TLRoomAttenView for one room type and returns it as the fragment's whole view, with a
 * callback whose methods do nothing or return fixed values. The room type comes from setRoomType
 * before the view is built, or from the saved state after the system re-creates the fragment.
 * onSaveInstanceState stores it again, so a restored fragment builds the same list.
 */
package weldabex.com.quokka.module.main;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.module.toplist.widget.HomeViewImpl;
import weldabex.com.quokka.module.toplist.widget.TLRoomAttenView;

/**
 * One page of TLNewRoomFragment: the rooms of one title type, in a TLRoomAttenView as
 * TLRoomFragment builds its pages. Each resume reloads the list once it is a minute old.
 */
public class TLRoomListFragment extends TLParentFragment {

    private static final String KEY_ROOM_TYPE = "room_type";

    /**
     * Read only when the view is built; changing it later does not affect an existing view, only
     * the next one and the saved state.
     */
    private int roomType;
    private TLRoomAttenView roomView;

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // After re-creation setRoomType may not have been called again, so the saved value wins;
        // the current field is the fallback when the key is absent.
        if (savedInstanceState != null) {
            roomType = savedInstanceState.getInt(KEY_ROOM_TYPE, roomType);
        }
        // The callback ignores load and tab events, reports tab index 0 and says nothing more can
        // be loaded.
        roomView = new TLRoomAttenView(getActivity(), new HomeViewImpl.Callback() {
            @Override
            public void onLoadStart() {
            }

            @Override
            public void onLoadFinished() {
            }

            @Override
            public void selectTab(int index) {
            }

            @Override
            public int getCurrentTabIndex() {
                return 0;
            }

            @Override
            public boolean canLoadMore() {
                return false;
            }

            @Override
            public void setLoading(boolean show) {
            }
        }, true, roomType);
        return roomView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // roomView stays null until onCreateView has run.
        if (roomView != null) {
            roomView.refreshData(false, false);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_ROOM_TYPE, roomType);
    }
}
