/*
 * Runnable posted by the prize timer task that calls the fragment's prize timer tick on the prize
 * handler's thread.
 */
package weldabex.com.quokka.module.stream.chatpanel;

class TLChatPanelFragment$20$1
  implements Runnable
{
  final TLChatPanelFragment$20 timerTask;
  
  TLChatPanelFragment$20$1(TLChatPanelFragment$20 timerTask)
  {
    this.timerTask = timerTask;
  }
  
  @Override
  public void run()
  {
    this.timerTask.fragment.onPrizeTimerTick();
  }
}
