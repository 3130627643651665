/*
 * Runnable that sets the fragment's user name text from the live user's display name and then
 * refreshes the imitation view.
 */
package weldabex.com.quokka.module.stream.chatpanel;

class TLChatPanelFragment$12
  implements Runnable
{
  final TLChatPanelFragment fragment;
  
  TLChatPanelFragment$12(TLChatPanelFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void run()
  {
    this.fragment.userNameView.setText(this.fragment.liveEntity.getLiveUser().toDisplayName());
    this.fragment.imitationView.refresh();
  }
}
