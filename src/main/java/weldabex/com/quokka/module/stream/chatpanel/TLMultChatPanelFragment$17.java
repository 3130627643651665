/*
 * Listener for the user info popup that routes its actions to fragment helpers. Dismiss and gift
 * go through userHelper, manage opens a shared TLManageWindow and send-message starts a chat. A
 * failed show drops the fragment's reference to the popup.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.module.stream.TLMultStreamActivity;
import weldabex.com.quokka.module.stream.widget.TLMultChatUserInfoWindow;

class TLMultChatPanelFragment$17
        implements TLMultChatUserInfoWindow.UserInfoListener {
    final TLMultChatPanelFragment fragment;

    TLMultChatPanelFragment$17(TLMultChatPanelFragment paramTLMultChatPanelFragment) {
        this.fragment = paramTLMultChatPanelFragment;
    }

    @Override
    public void onDismiss(TLUserInfo paramTLUserInfo) {
        this.fragment.userHelper.handleUser(paramTLUserInfo);
    }

    @Override
    public void onGift(TLUserInfo paramTLUserInfo) {
        // The gift target is built from the user's uin, name and avatar. The identity fields are
        // added only when userHelper exists.
        MicUserData localMicUserData = new MicUserData();
        localMicUserData.setUin(paramTLUserInfo.uin);
        localMicUserData.setNick(paramTLUserInfo.getName());
        localMicUserData.setAvatarUrl(paramTLUserInfo.getAvatarUrl());
        if (this.fragment.userHelper != null) {
            this.fragment.userHelper.handleGiftUser(paramTLUserInfo);
            localMicUserData.setUserIdentify(paramTLUserInfo.getUserIdentify(), paramTLUserInfo.getShow_uin());
        }
        this.fragment.giftLayout.setTargetUser(localMicUserData);
        this.fragment.showGiftPanel();
    }

    @Override
    public void onManage(TLUserInfo paramTLUserInfo) {
        // The window is created once and then reused, so later calls keep the first identifier and
        // retry count.
        if (this.fragment.manageWindow == null) {
            this.fragment.manageWindow = new TLManageWindow(this.fragment.activity, this.fragment.liveEntity.getLiveUser().identifier, ((TLMultStreamActivity) this.fragment.activity).getMaxRetryCount(), true);
        }
        // a locally recorded shut-up time takes precedence over the one from the user info
        Long localLong = (Long) this.fragment.shutUpTimes.get(paramTLUserInfo.identifier);
        // True when the chosen time is zero or below. For example, no local entry with forBitTime
        // 0 gives true, while a local entry of 300 gives false.
        boolean bool = (localLong == null ? Long.valueOf(paramTLUserInfo.forBitTime) : localLong).longValue() <= 0L;
        this.fragment.manageWindow.setUserInfo(paramTLUserInfo, bool);
        this.fragment.manageWindow.showWindow();
    }

    @Override
    public void onSendMessage(TLUserInfo paramTLUserInfo) {
        this.fragment.chatHelper.startChat(paramTLUserInfo);
    }

    @Override
    public void onShowFailed() {
        this.fragment.userInfoWindow = null;
    }
}
