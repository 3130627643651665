package weldabex.com.quokka.module.nearby;

import com.weldabex.db.TLDBGreet;

import java.util.List;

import weldabex.com.quokka.common.model.MomentsInfo;
import weldabex.com.quokka.common.model.UserInfoResponse;

/**
 * Callbacks from the user detail loader to its screen: profile, remark, block and report results,
 * greets, friend apply and agree results, and moments paging.
 */
public interface IDetaiInfoViewCallback {
    void onUserInfoLoaded(UserInfoResponse myUserInfo);

    void onUserInfoUpdated(UserInfoResponse myUserInfo);

    void onUserInfoFailed();

    void onRemarkSaved();

    void onRemarkSaveFailed();

    void onBlackSuccess();

    void onBlackFailed();

    void onReportSuccess();

    void onReportFailed();

    void onGreetingsLoaded(List<TLDBGreet> list);

    void onGreetingSent();

    void onFriendVerifyRequired();

    void onRequestFriendFailed(int result);

    void onAgreeFriendSuccess();

    void onAgreeFriendFailed(int result);

    void onImFailure();

    void onLocalMomentsLoaded(List<MomentsInfo> list);

    void onMomentsLoaded(List<MomentsInfo> list);
}
