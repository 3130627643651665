/*
 * Timer task that, each time it fires, posts the prize tick to the fragment's prize handler
 * instead of running it on the timer thread.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import java.util.TimerTask;

class TLChatPanelFragment$20
  extends TimerTask
{
  final TLChatPanelFragment fragment;
  
  TLChatPanelFragment$20(TLChatPanelFragment fragment)
  {
    super();
    this.fragment = fragment;
  }
  
  @Override
  public void run()
  {
    this.fragment.prizeHandler.post(new TLChatPanelFragment$20$1(this));
  }
}
