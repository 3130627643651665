package weldabex.com.quokka.module.nearby;

import com.weldabex.db.TLDBGreet;

import java.util.List;

import weldabex.com.quokka.common.model.MomentsInfo;
import weldabex.com.quokka.common.model.UserInfoResponse;

/**
 * Callbacks from the user detail loader to its screen: profile, moments paging, greets, follow and
 * block results, and photo state.
 */
public interface IDetaiInfoViewCallback {
    void showLoading();

    void hideLoading();

    void showUserInfo(UserInfoResponse myUserInfo);

    void showFullUserInfo(UserInfoResponse myUserInfo);

    void showMoments(List<MomentsInfo> list);

    void showEmpty();

    void appendMoments(List<MomentsInfo> list);

    void dismissDialog();

    void onFollowSuccess();

    void onFollowFailed();

    void onBlockSuccess();

    void onBlockFailed();

    void onRefreshFinished();

    void showGreets(List<TLDBGreet> list);

    void onGreetCountLoaded(int size);

    void onMomentsCountLoaded(int size);

    void onPhotosLoaded();

    void onPhotosEmpty();
}
