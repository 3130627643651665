/*
 * Contract between a nearby-people screen and its presenter. The Presenter takes requests such as
 * refresh, loadMore, gender and distance filters, keyword updates and raw JSON responses tagged
 * with a request id, while the View is told about loading, empty, list, seeking and single-item
 * results.
 */
package weldabex.com.quokka.module.nearby;

import android.support.annotation.Nullable;

import com.weldabex.base.mvp.IMvpView;
import com.weldabex.base.mvp.IPresenter;

import java.util.List;

import org.json.JSONObject;

import weldabex.com.quokka.common.model.TLNearbyResponse;
import weldabex.com.quokka.module.seeking.bean.Seeking;
import weldabex.com.quokka.module.usercenter.myjoke.MyJokeContract;

public interface NearbyContract {

    interface View extends IMvpView<NearbyContract.Presenter> {

        void showLoading();

        void hideLoading();

        void showEmpty();

        void onNearbyLoaded(boolean append,List<TLNearbyResponse.TLNearbyListResponse> response);

        void onSeekingLoaded(@Nullable Seeking seeking);

        void onRefreshDone();

        void onItemUpdated(int position, TLNearbyResponse.TLNearbyListResponse item);
    }

    interface Presenter extends IPresenter {

        void refresh();

        void loadMore();

        boolean hasMore();

        void loadNearby(int gender, int dist);

        void loadSeeking(int gender, int dist);

        void stop();

        void updateKeyword(String keyword);

        void handleResponse(JSONObject json, int requestId);

        void loadDetail(int uin,int position);

        void onAttach();

        void onDetach();
    }
}
