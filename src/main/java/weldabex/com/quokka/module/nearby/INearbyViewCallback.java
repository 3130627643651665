package weldabex.com.quokka.module.nearby;

import android.support.annotation.Nullable;

import java.util.List;

import weldabex.com.quokka.common.model.TLNearbyResponse;
import weldabex.com.quokka.module.seeking.bean.Seeking;

public interface INearbyViewCallback {

    void showLoading();

    void hideLoading();

    void showEmpty();

    void onNearbyLoaded(boolean append, List<TLNearbyResponse.TLNearbyListResponse> response);

    /**
     * seeking may be null, so implementations must handle a missing result.
     */
    void onSeekingLoaded(@Nullable Seeking seeking);

    void onRefreshDone();

    /**
     * position identifies the list row that response replaces.
     */
    void onItemChanged(int position, TLNearbyResponse.TLNearbyListResponse response);
}
