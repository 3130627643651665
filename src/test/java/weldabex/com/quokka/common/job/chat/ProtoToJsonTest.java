/*
 * Encodes protobuf messages, hands their bytes with a command number to ProtoToJson.toJsonString,
 * and reads the JSON back under TLChatParams.JSKEY names. A known gift command yields its fields,
 * and an unknown one yields an object holding only the command.
 */
package weldabex.com.quokka.common.job.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.weldabex.natives.TLChatParams;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A room push in protobuf becomes the JSON that the receive job reads, under the protocol's keys;
 * a command the protocol does not know keeps only its number.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProtoToJsonTest {

    @Test
    public void giftPushBecomesJsonUnderTheProtocolKeys() throws Exception {
        // The sender has a nick and the target has none, so the nick seen in the JSON can only
        // come from the sender.
        Anycast.S2CGift gift = Anycast.S2CGift.newBuilder()
                .setSrcInfo(Anycast.PBUserInfo.newBuilder().setUin(7).setNick("ann").setActiveIdentify("a1"))
                .setDstInfo(Anycast.PBUserInfo.newBuilder().setUin(9).setActiveIdentify("b2"))
                .setGiftid(5).setCombo(3).build();
        int cmd = TLChatParams.CMD.IM_CHAT_SRV_USEGIFT.VALUE;

        // The command number selects which message type the bytes are decoded as.
        JSONObject json = new JSONObject(ProtoToJson.toJsonString(cmd, gift.toByteArray()));

        assertEquals(TLChatParams.CMD.IM_CHAT_SRV_USEGIFT, TLChatParams.CMD.Enumeration(json.getInt(TLChatParams.JSKEY.CMD)));
        assertEquals(7, json.getInt(TLChatParams.JSKEY.SRCUIN));
        assertEquals(9, json.getInt(TLChatParams.JSKEY.DSTUIN));
        assertEquals("ann", json.getString(TLChatParams.JSKEY.SRCNICK));
        assertEquals(5, json.getInt(TLChatParams.JSKEY.GIFTID));
        assertEquals(3, json.getInt(TLChatParams.JSKEY.COMBO));
        // the sender's and the target's identify marks stay apart
        assertEquals("a1", json.getString(TLChatParams.JSKEY.ACTIVEIDENTIFY));
        assertEquals("b2", json.getString("activeIdentify"));
    }

    @Test
    public void unknownCommandKeepsOnlyItsNumber() throws Exception {
        // Guards the premise: 4242 must stay outside the known commands for this test to mean
        // anything.
        assertNull(TLChatParams.CMD.Enumeration(4242));
        JSONObject json = new JSONObject(ProtoToJson.toJsonString(4242, new byte[]{1, 2, 3}));
        // A length of 1 shows the three payload bytes added no keys.
        assertEquals(1, json.length());
        assertEquals(4242, json.getInt(TLChatParams.JSKEY.CMD));
    }
}
