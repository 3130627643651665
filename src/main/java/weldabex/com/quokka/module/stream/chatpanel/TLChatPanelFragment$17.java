/*
 * Listener for the user info window. It opens the manage window, the private chat or the user
 * toggle for the chosen user, and clears the fragment's window reference when showing fails.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.module.stream.TLStreamActivity;
import weldabex.com.quokka.module.stream.widget.TLChatUserInfoWindow;

class TLChatPanelFragment$17
  implements TLChatUserInfoWindow.UserInfoListener
{
  final TLChatPanelFragment fragment;
  
  TLChatPanelFragment$17(TLChatPanelFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void onOptClick(TLUserInfo userInfo)
  {
    // The manage window is built once, for the live user's identifier, and then reused. The
    // activity is cast to TLStreamActivity, so it must be one.
    if (this.fragment.manageWindow == null) {
      this.fragment.manageWindow = new TLManageWindow(this.fragment.activity, this.fragment.liveEntity.getLiveUser().identifier, ((TLStreamActivity)this.fragment.activity).getMaxRetries(), false);
    }
    // forbidTimes maps a user identifier to a millisecond timestamp. For example, a stamp that is
    // 90,000,000 ms old makes isFirst true.
    Long time = (Long)this.fragment.forbidTimes.get(userInfo.identifier);
    // first action on this user, or the last one was at least a day ago
    boolean isFirst = (time == null) || (System.currentTimeMillis() - time.longValue() >= 86400000L);
    this.fragment.manageWindow.setUserInfo(userInfo, isFirst);
    this.fragment.manageWindow.show2();
  }
  
  @Override
  public void onSendMessageClick(TLUserInfo userInfo)
  {
    this.fragment.privateChatHelper.openChat(userInfo);
  }
  
  @Override
  public void onShowFailed()
  {
    this.fragment.userInfoWindow = null;
  }
  
  @Override
  public void onWindowToggled(TLUserInfo userInfo)
  {
    this.fragment.userHelper.toggleUser(userInfo);
  }
}
