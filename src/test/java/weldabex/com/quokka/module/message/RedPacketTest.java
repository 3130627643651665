package weldabex.com.quokka.module.message;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.weldabex.natives.TLChatParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.api.Account;
import standin.api.PartDPaths;
import weldabex.com.quokka.R;
import weldabex.com.quokka.module.PartD;
import weldabex.com.quokka.module.main.TLMainActivity;

/**
 * D3: a red packet a friend sends into the chat opens from its row; the money drawn goes to the
 * wallet and the popup shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {

    @Test
    public void aRedPacketFromAFriendOpensIntoTheWallet() {
        Account bob = PartD.user("13900000421", "Bob");
        Account ann = PartD.login("13900000422", "Ann");
        PartD.befriend(ann, bob);
        TLMainActivity main = PartD.main();
        PartD.Peer peer = new PartD.Peer(bob);
        JsonObject packet = PartDPaths.newRedPacket(PartD.store(), bob.uin, 1, 5, "single", "for Ann");
        peer.send(ann.uin, "[red packet]", TLChatParams.CHAT_MSG_TYPE.GroupRed.VALUE, packet.toString());
        double balance = PartDPaths.wallet(PartD.store(), ann.uin).get("balance").getAsDouble();

        TLChatViewBase chat = PartD.openChat(main, "[red packet]");
        RecyclerView messages = chat.findViewById(R.id.rv_message);
        PartD.tap(PartD.rowWith(messages, "for Ann").findViewById(R.id.tv_greet));
        final Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.red_popup_iv_open).performClick();

        PartD.waitUntil("the money drawn", () -> "5".equals(((TextView) popup.findViewById(R.id.red_popup_money_tv)).getText().toString()));
        assertEquals(balance + 5, PartDPaths.wallet(PartD.store(), ann.uin).get("balance").getAsDouble(), 0.001);
        peer.close();
    }
}
