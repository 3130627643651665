/*
 * Timer task that polls system messages through the fragment each time it fires, on the timer's
 * own thread.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import java.util.TimerTask;

class TLChatPanelFragment$24
  extends TimerTask
{
  final TLChatPanelFragment fragment;
  
  TLChatPanelFragment$24(TLChatPanelFragment fragment)
  {
    super();
    this.fragment = fragment;
  }
  
  @Override
  public void run()
  {
    this.fragment.pollSystemMessages();
  }
}
