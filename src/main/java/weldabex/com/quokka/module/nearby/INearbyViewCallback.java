package weldabex.com.quokka.module.nearby;

import android.support.annotation.Nullable;

import java.util.List;

import weldabex.com.quokka.common.model.TLNearbyResponse;
import weldabex.com.quokka.module.seeking.bean.Seeking;

public interface INearbyViewCallback {

    /**
     * localData is true for the list read from the cache, false for a network page.
     */
    void netGetNearbySuccess(boolean localData, List<TLNearbyResponse.TLNearbyListResponse> list);

    void onNearbyError();

    void uploadPositionSucess();

    /**
     * seeking may be null, so implementations must handle a missing result.
     */
    void showSeekingFloat(@Nullable Seeking seeking);

    void onContactsUploaded();

    void onContactsUploadFailed();
}
