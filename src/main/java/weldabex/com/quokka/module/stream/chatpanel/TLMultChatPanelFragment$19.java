/*
 * Listener for one red packet's popup. It resumes red packet handling after a flagged dismissal
 * and marks the packet as pending when the user is not in the room. It also keeps the
 * remaining-packet badge in step with the fragment's list and passes share clicks on.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.view.View;

import weldabex.com.quokka.common.model.TLRedPacket;
import weldabex.com.quokka.module.stream.widget.RedPopWindow;

class TLMultChatPanelFragment$19
        implements RedPopWindow.OnGetRedResultListener {
    final TLMultChatPanelFragment fragment;
    final TLRedPacket redPacket;

    TLMultChatPanelFragment$19(TLMultChatPanelFragment paramTLMultChatPanelFragment, TLRedPacket paramTLRedPacket) {
        this.fragment = paramTLMultChatPanelFragment;
        this.redPacket = paramTLRedPacket;
    }

    @Override
    public void onDismissed(boolean paramBoolean) {
        if (paramBoolean) {
            TLMultChatPanelFragment.resumeRedPacket(this.fragment);
        }
    }

    @Override
    public void onNotInRoom(boolean paramBoolean) {
        if (paramBoolean) {
            // The id is stored as a string, together with the pending and notice flags.
            this.fragment.redPacketManager.setPacketId(String.valueOf(this.redPacket.packetID));
            this.fragment.redPacketManager.setPending(true);
            this.fragment.redPacketManager.setShowNotice(true);
        }
    }

    @Override
    public void onRedGot(TLRedPacket paramTLRedPacket) {
        if (this.fragment.redPackets.contains(paramTLRedPacket)) {
            this.fragment.redPackets.remove(paramTLRedPacket);
        }
        // The badge shows the remaining count: three packets with one claimed show "2". Once the
        // list is empty, the badge is reset and hidden along with the whole red packet layout.
        if (this.fragment.redPackets.size() > 0) {
            this.fragment.redNumText.setVisibility(View.VISIBLE);
            this.fragment.redNumText.setText("" + this.fragment.redPackets.size());
            return;
        }
        this.fragment.redNumText.setText("0");
        this.fragment.redNumText.setVisibility(View.GONE);
        this.fragment.getRedLayout.setVisibility(View.GONE);
    }

    @Override
    public void onShareClicked() {
        TLMultChatPanelFragment.onRedPacketShared(this.fragment);
    }
}
