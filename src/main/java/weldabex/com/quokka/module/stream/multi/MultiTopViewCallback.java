/*
 * Reacts to taps on the multi-room default top view. A rank tap opens the contribution page for
 * the live user's uin and clears the global defaultEnabled flag. An avatar tap sets the fragment's
 * default user info to the current active identity and room type before showing it. A follow tap
 * sends a follow request for the live user and, on success, shows a toast and marks the view
 * followed.
 */
package weldabex.com.quokka.module.stream.multi;

import android.support.annotation.NonNull;
import android.view.View;

import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLConst;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.util.network.http.handler.TLAttenHandler;
import weldabex.com.quokka.module.rank.TLContributeActivity;

class MultiTopViewCallback implements MultiDefaultTopView.Callback {
    final TLMultiFragment fragment;

    MultiTopViewCallback(TLMultiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRankClick(View v) {
        TLUserBase user = fragment.liveEntity.getLiveUser();
        // A missing live user gives uin 0, which is still passed to the contribution page.
        int uin = (user == null ? 0 : user.numUin());
        TLContributeActivity.openWebWithUin(fragment.activity, uin);
        TLConst.defaultEnabled = false;
    }

    @Override
    public void onAvatarClick() {
        fragment.defaultUserInfo.activeIdentify = fragment.activeIdentity;
        fragment.defaultUserInfo.activeType = fragment.roomType;
        fragment.showUserInfoWindow4(fragment.defaultUserInfo);
    }

    @Override
    public void onFollowClick(final MultiDefaultTopView v, final boolean followed) {
        final TLUserBase liveUser = fragment.liveEntity.getLiveUser();
        // Only the follow direction sends a request; an unfollow tap, or a room without a live
        // user, does nothing.
        if (followed && liveUser != null) { // follow click
            fragment.httpManager.followVideo(1, liveUser.identifier,
                    "1", fragment.liveEntity.liveId, new TLAttenHandler() {
                        @Override
                        protected void onDataSuccess(@NonNull String url, JSONObject response) {
                            super.onDataSuccess(url, response);
                            // Skips the toast and view update when the reply arrives after the
                            // fragment has left its activity, because getString needs an attached
                            // fragment.
                            if (!fragment.isAdded() || fragment.isDetached()) {
                                return;
                            }
                            T.showMessage(fragment.activity, fragment.getString(R.string.follow_success));
                            if (v != null) {
                                v.setFollowed(followed);
                            }
                        }
                    });
        }
    }
}
