/*
 * Runnable that scrolls the message list to its last item when auto-scroll is on and the last user
 * scroll was more than 10,000 ms ago.
 */
package weldabex.com.quokka.module.stream.chatpanel;

class TLChatPanelFragment$23
  implements Runnable
{
  final TLChatPanelFragment fragment;
  
  TLChatPanelFragment$23(TLChatPanelFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void run()
  {
    long future = System.currentTimeMillis();
    long history = this.fragment.scrollListener.getLastScrollTime();
    if ((this.fragment.autoScroll) && (future - history > 10000L))
    {
      int lastPosition = this.fragment.messages.size() - 1;
      // At least two messages are needed, because with one message lastPosition is 0 and no scroll
      // happens.
      if (lastPosition > 0) {
        this.fragment.messageRecyclerView.scrollToPosition(lastPosition);
      }
    }
  }
}
