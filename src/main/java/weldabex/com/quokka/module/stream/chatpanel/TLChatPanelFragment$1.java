/*
 * Runnable that, when run, asks the owning chat panel fragment to request the user's money again.
 */
package weldabex.com.quokka.module.stream.chatpanel;

class TLChatPanelFragment$1
  implements Runnable
{
  final TLChatPanelFragment fragment;
  
  TLChatPanelFragment$1(TLChatPanelFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void run()
  {
    this.fragment.requestUserMoney();
  }
}
