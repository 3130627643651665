package weldabex.com.quokka.module.stream.multi;

import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.module.stream.chatpanel.TLManageWindow;
import weldabex.com.quokka.module.stream.widget.TLChatUserInfoWindow;

/**
 * Handles actions from the user info window: failed show, toggle, manage and private message.
 */
class MultiUserInfoCallback implements TLChatUserInfoWindow.UserInfoListener {
    final TLMultiFragment fragment;

    MultiUserInfoCallback(TLMultiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onShowFailed() {
        // Drops the fragment's reference to the window whose show failed.
        fragment.userInfoWindow = null;
    }

    @Override
    public void onWindowToggled(TLUserInfo userInfo) {
        fragment.userHelper.cacheUserInfo(userInfo);
    }

    @Override
    public void onOptClick(TLUserInfo user) {
        // The manage window is created once and reused for every user, with the room's manager
        // limit from its host activity.
        if (fragment.manageWindow == null) {
            if (fragment.liveEntity.getLiveUser() == null) {
                return;
            }
            fragment.manageWindow = new TLManageWindow(fragment.activity, fragment.liveEntity.getLiveUser().identifier,
                    ((TLMultiActivity) fragment.activity).maxManagers, false);
        }

        // Show times are kept per user identifier. 86400000 ms is 24 × 60 × 60 × 1000.
        Long showTime = fragment.lastShownTimes.get(user.identifier);
        // reset when never shown or last shown at least one day ago
        boolean resetShowTime = showTime == null || (System.currentTimeMillis() - showTime) >= 86400000L;

        fragment.manageWindow.setUserInfo(user, resetShowTime);
        fragment.manageWindow.show2();
    }

    @Override
    public void onSendMessageClick(TLUserInfo user) {
        fragment.privateChatHelper.showForUser(user);
    }
}
