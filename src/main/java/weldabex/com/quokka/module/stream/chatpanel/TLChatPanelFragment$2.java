/*
 * Enter-click callback of the chat enter view that passes the clicked user chat straight to
 * TLChatPanelFragment.access$7700.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import weldabex.com.quokka.common.model.TLUserChat;
import weldabex.com.quokka.module.stream.widget.TLChatEnterView;

class TLChatPanelFragment$2
  implements TLChatEnterView.EnterClickCallback
{
  final TLChatPanelFragment fragment;
  
  TLChatPanelFragment$2(TLChatPanelFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void onEnterClick(TLUserChat userChat)
  {
    TLChatPanelFragment.access$7700(this.fragment, userChat);
  }
}
