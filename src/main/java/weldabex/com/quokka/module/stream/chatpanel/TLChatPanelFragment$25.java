/*
 * Runnable that scrolls the fragment's message list to the bottom when run.
 */
package weldabex.com.quokka.module.stream.chatpanel;

class TLChatPanelFragment$25
  implements Runnable
{
  final TLChatPanelFragment fragment;
  
  TLChatPanelFragment$25(TLChatPanelFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void run()
  {
    this.fragment.scrollMessagesToBottom();
  }
}
