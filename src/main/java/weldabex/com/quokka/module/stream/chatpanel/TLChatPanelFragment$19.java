/*
 * Listener for the red packet popup, bound to one packet. It reopens the popup after a dismissal
 * and opens sharing for this packet when the user is not in the room. It updates the
 * remaining-packet badge after a claim and opens the send dialog on share.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import weldabex.com.quokka.common.model.TLRedPacket;
import weldabex.com.quokka.module.stream.widget.RedPopWindow;

class TLChatPanelFragment$19
  implements RedPopWindow.OnGetRedResultListener
{
  final TLChatPanelFragment fragment;
  final TLRedPacket packet;
  
  TLChatPanelFragment$19(TLChatPanelFragment fragment, TLRedPacket packet)
  {
    this.fragment = fragment;
    this.packet = packet;
  }
  
  @Override
  public void onDismissed(boolean isDismissed)
  {
    if (isDismissed) {
      this.fragment.openRedPacketPopup();
    }
  }
  
  @Override
  public void onNotInRoom(boolean isShot)
  {
    if (isShot)
    {
      // Sharing uses the packet captured at construction, not a packet passed in.
      this.fragment.shareHelper.setPacketId(String.valueOf(this.packet.packetID));
      this.fragment.shareHelper.show(true);
    }
  }
  
  @Override
  public void onRedGot(TLRedPacket packet)
  {
    // The claimed packet comes from the popup and can differ from the captured one, so the
    // contains and remove calls match it by equals.
    if (this.fragment.redPackets.contains(packet)) {
      this.fragment.redPackets.remove(packet);
    }
    // For example, with two packets left the badge shows "2". With none left it is set to "0" and
    // hidden, and so is the whole red packet layout.
    if (this.fragment.redPackets.size() > 0)
    {
      this.fragment.redNumView.setVisibility(0);
      this.fragment.redNumView.setText("" + this.fragment.redPackets.size());
      return;
    }
    this.fragment.redNumView.setText("0");
    this.fragment.redNumView.setVisibility(8);
    this.fragment.giftRedLayout.setVisibility(8);
  }
  
  @Override
  public void onShareClicked()
  {
    this.fragment.showSendRedDialog();
  }
}
