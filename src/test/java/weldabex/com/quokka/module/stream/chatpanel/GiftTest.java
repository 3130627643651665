package weldabex.com.quokka.module.stream.chatpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.weldabex.natives.TLChatParams;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.Gift;
import weldabex.com.quokka.module.PartA;
import weldabex.com.quokka.module.PartC;
import weldabex.com.quokka.module.stream.RoomPeer;

/**
 * C3 and C4: from the viewer panel's gift button a viewer who can pay sends a gift the run added to
 * the stand-in's gifts: it costs him its price, the host in the room is told its name and the
 * room shows it; one who cannot pay is offered the recharge window and nothing is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftTest {

    private static TLAudienceChatFragment roomWithGiftPanel(String hostPhone, String viewerPhone, long money, int cell) {
        PartC.startedLive(hostPhone, "Host" + hostPhone, "v" + hostPhone);
        Account viewer = PartA.login(viewerPhone, "pw");
        viewer.money = money;
        final TLAudienceChatFragment panel = PartC.enterLiveFromHotPage("Host" + hostPhone);
        PartA.waitUntil("the room's chat and the balance", () -> panel.chatConnected && panel.money == money);
        panel.getView().findViewById(R.id.iv_gift).performClick();
        // A gift of the luxury tab's first page.
        panel.getView().findViewById(R.id.gift_top_type_luxury).performClick();
        final ViewPager pages = panel.getView().findViewById(R.id.vp_gift);
        PartA.waitUntil("the gift pages", () -> pages.getChildCount() > 0
                && ((RecyclerView) pages.getChildAt(0)).getChildCount() > cell);
        ((RecyclerView) pages.getChildAt(0)).getChildAt(cell).performClick();
        panel.getView().findViewById(R.id.gift_content_send).performClick();
        return panel;
    }

    private static boolean lineShown(TLAudienceChatFragment panel, String part) {
        RecyclerView messages = panel.getView().findViewById(R.id.rv_message);
        for (int i = 0; i < messages.getChildCount(); i++) {
            TextView row = messages.getChildAt(i).findViewById(R.id.tv_content);
            if (row != null && row.getText().toString().contains(part)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aViewerWhoCanPaySendsTheGiftIntoTheRoom() throws Exception {
        Account host = PartA.registerPhone("13900000351", "pw13900000351");
        RoomPeer hostLink = new RoomPeer(host, host.uin);
        // A gift of the run's own, after the six the stand-in starts with.
        JsonObject comet = new JsonObject();
        comet.addProperty("name", "Comet");
        comet.addProperty("price", 70000L);
        comet.addProperty("giftType", 0);
        PartA.standins().api.store().insert("c_gifts", comet);
        final TLAudienceChatFragment panel = roomWithGiftPanel("13900000351", "13900000352", 10000000L, 6);
        Gift gift = (Gift) PartC.field(panel.giftLayout, "selectedLuxuryGift");
        assertEquals(70000L, gift.price);
        JSONObject told = hostLink.await(TLChatParams.CMD.IM_CHAT_SRV_USEGIFT);
        assertEquals("Comet", told.getString("giftName"));
        PartA.waitUntil("the gift line", () -> lineShown(panel, " sent " + gift.name));
        PartA.waitUntil("the balance after the gift", () -> panel.money == 10000000L - gift.price * panel.giftLayout.giftCount);
        hostLink.close();
        assertTrue(panel.addWealthWindow == null || !panel.addWealthWindow.isShowing());
    }

    @Test
    public void aViewerWhoCannotPayIsOfferedARecharge() {
        TLAudienceChatFragment panel = roomWithGiftPanel("13900000353", "13900000354", 100L, 0);
        assertTrue(panel.addWealthWindow != null && panel.addWealthWindow.isShowing());
        assertNotNull("the recharge window's close button draws",
                ((ImageView) panel.addWealthWindow.getContentView().findViewById(R.id.iv_close)).getDrawable());
        PartA.idleFor(1000);
        assertFalse(lineShown(panel, " sent "));
    }
}
