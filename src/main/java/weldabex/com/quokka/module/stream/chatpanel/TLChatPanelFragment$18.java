/*
 * Listener for the add-wealth window. It toggles live visibility through the fragment callback
 * when one is set, stores a new money value and requests the balance again. It clears the window
 * reference when showing fails.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.text.TextUtils;

import weldabex.com.quokka.module.stream.widget.ChatAddWealthWindow;

class TLChatPanelFragment$18
  implements ChatAddWealthWindow.OnItemBuyListener
{
  final TLChatPanelFragment fragment;
  
  TLChatPanelFragment$18(TLChatPanelFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void onClosed()
  {
    if (this.fragment.callback != null) {
      this.fragment.callback.setLiveVisible(true);
    }
  }
  
  @Override
  public void onMoneyChanged(String money)
  {
    if (TextUtils.isEmpty(money)) {
      return;
    }
    // The text is parsed as a float and cast to long, which truncates toward zero, so "12.9" is
    // stored as 12.
    float m = Float.parseFloat(money);
    this.fragment.money = ((long)m);
    this.fragment.requestUserMoney();
  }
  
  @Override
  public void onRefresh()
  {
    if (this.fragment.callback != null) {
      this.fragment.callback.setLiveVisible(false);
    }
  }
  
  @Override
  public void onShowFailed()
  {
    this.fragment.addWealthWindow = null;
  }
}
