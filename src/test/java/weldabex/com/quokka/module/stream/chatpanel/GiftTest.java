package weldabex.com.quokka.module.stream.chatpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weldabex.natives.TLChatParams;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;

import standin.api.Account;
import standin.api.AccountPaths;
import standin.api.ApiServer;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.Gift;
import weldabex.com.quokka.module.AppFixture;
import weldabex.com.quokka.module.LiveFixture;
import weldabex.com.quokka.module.SocialFixture;
import weldabex.com.quokka.module.stream.RoomPeer;

/**
 * From the viewer panel's gift button a viewer who can pay sends a gift the run added to
 * the stand-in's gifts: it costs him its price, the host in the room is told its name and the
 * room shows it; one who cannot pay is offered the recharge window (closed, it stays closed) and
 * nothing is sent; a sunshine gift is paid from the viewer's sunshine.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftTest {

    private static TLAudienceChatFragment roomWithGiftPanel(String hostPhone, String viewerPhone, long money, String giftName) {
        TLAudienceChatFragment panel = enterRoom(hostPhone, viewerPhone, money);
        sendFromGiftPanel(panel, giftName, false);
        return panel;
    }

    private static TLAudienceChatFragment enterRoom(String hostPhone, String viewerPhone, long money) {
        LiveFixture.startedLive(hostPhone, "Host" + hostPhone, "v" + hostPhone);
        Account viewer = AppFixture.login(viewerPhone, "pw");
        viewer.money = money;
        final TLAudienceChatFragment panel = LiveFixture.enterLiveFromHotPage("Host" + hostPhone);
        AppFixture.waitUntil("the room's chat and the balance", () -> panel.chatConnected && panel.money == money);
        return panel;
    }

    /**
     * Picks the gift of this name on the first page of the luxury tab (or of the lucky tab, where a
     * second tap on it picks its first count) and sends it.
     */
    private static void sendFromGiftPanel(TLAudienceChatFragment panel, String giftName, boolean lucky) {
        panel.getView().findViewById(R.id.iv_gift).performClick();
        panel.getView().findViewById(lucky ? R.id.gift_top_type_lucky : R.id.gift_top_type_luxury).performClick();
        final ViewPager pages = panel.getView().findViewById(lucky ? R.id.vp_lugift : R.id.vp_gift);
        final int[] cell = {-1};
        AppFixture.waitUntil("the gift pages", () -> {
            if (pages.getChildCount() == 0) {
                return false;
            }
            RecyclerView page = (RecyclerView) pages.getChildAt(0);
            List<Gift> gifts = ((GiftAdapter) page.getAdapter()).getGifts();
            for (int i = 0; i < gifts.size(); i++) {
                cell[0] = giftName.equals(gifts.get(i).name) ? i : cell[0];
            }
            return cell[0] >= 0 && page.getChildCount() > cell[0];
        });
        ((RecyclerView) pages.getChildAt(0)).getChildAt(cell[0]).performClick();
        if (lucky) {
            ((RecyclerView) pages.getChildAt(0)).getChildAt(cell[0]).performClick();
        }
        panel.getView().findViewById(R.id.gift_content_send).performClick();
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
        Account host = AppFixture.registerPhone("13900000351", "pw13900000351");
        RoomPeer hostLink = new RoomPeer(host, host.uin);
        // A gift of the run's own, after the six the stand-in starts with.
        JsonObject comet = new JsonObject();
        comet.addProperty("name", "Comet");
        comet.addProperty("price", 70000L);
        comet.addProperty("giftType", 0);
        AppFixture.standins().api.store().insert("c_gifts", comet);
        final TLAudienceChatFragment panel = roomWithGiftPanel("13900000351", "13900000352", 10000000L, "Comet");
        Gift gift = (Gift) LiveFixture.field(panel.giftLayout, "selectedLuxuryGift");
        assertEquals(70000L, gift.price);
        JSONObject told = hostLink.await(TLChatParams.CMD.IM_CHAT_SRV_USEGIFT);
        assertEquals("Comet", told.getString("giftName"));
        AppFixture.waitUntil("the gift line", () -> lineShown(panel, " sent " + gift.name));
        AppFixture.waitUntil("the balance after the gift", () -> panel.money == 10000000L - gift.price * panel.giftLayout.giftCount);
        hostLink.close();
        assertTrue(panel.addWealthWindow == null || !panel.addWealthWindow.isShowing());
    }

    @Test
    public void aViewerWhoCannotPayIsOfferedARecharge() throws Exception {
        TLAudienceChatFragment panel = roomWithGiftPanel("13900000353", "13900000354", 100L, "Rose");
        assertTrue(panel.addWealthWindow != null && panel.addWealthWindow.isShowing());
        SocialFixture.layOut(panel.getActivity().getWindow().getDecorView());
        RecyclerView page = (RecyclerView) ((ViewPager) panel.getView().findViewById(R.id.vp_gift)).getChildAt(0);
        ImageView frame = null;
        for (int i = 0; i < page.getChildCount(); i++) {
            ImageView bg = page.getChildAt(i).findViewById(R.id.iv_gift_bg);
            frame = bg.getVisibility() == View.VISIBLE ? bg : frame;
        }
        assertNotNull("the picked gift's frame draws", frame.getDrawable());
        assertNotNull("the recharge window's close button draws",
                ((ImageView) panel.addWealthWindow.getContentView().findViewById(R.id.iv_close)).getDrawable());
        // The server's pay types fall to two at one pull and come back to four at the next: each
        // page then lists its goods again.
        List<?> pages = (List<?>) LiveFixture.field(panel.addWealthWindow, "refreshLayouts");
        AppFixture.waitUntil("four pay pages", () -> pages.size() == 4 && goods(pages, 3) == 3);
        ApiServer api = AppFixture.standins().api;
        api.routeLoggedIn("/mapi/order/goodsList.html", request -> new JsonParser().parse(
                "[{\"list\":[{\"goods_id\":\"2_6\",\"goods_price\":6,\"goods_money\":60000,\"paytype\":2}]},"
                        + "{\"list\":[{\"goods_id\":\"4_6\",\"goods_price\":6,\"goods_money\":60000,\"paytype\":4}]}]"));
        pull(pages.get(0));
        AppFixture.waitUntil("two pay pages", () -> pages.size() == 2);
        AccountPaths.register(api);
        pull(pages.get(0));
        AppFixture.waitUntil("four pay pages again", () -> pages.size() == 4 && goods(pages, 0) == 3);
        for (int tab = 1; tab < 4; tab++) {
            assertEquals("goods on page " + tab, 3, goods(pages, tab));
        }
        AppFixture.idleFor(1000);
        assertFalse(lineShown(panel, " sent "));
        // Closed, the offer stays closed when the balance it asks for comes back.
        AppFixture.standins().api.store().accountForPhone("13900000354").money = 200;
        panel.addWealthWindow.getContentView().findViewById(R.id.iv_close).performClick();
        AppFixture.waitUntil("the balance asked on closing", () -> panel.money == 200);
        assertFalse("the closed offer shown again", panel.addWealthWindow.isShowing());
    }

    /**
     * Sunshine: a viewer with 30 sunshine, who spent 17 minutes in rooms earlier today, sees
     * that time on the panel and sends a sunshine gift (light 10) 3 times over: the host is told of
     * it, its light x 3 is taken from the viewer's sunshine, and the panel's sunshine is what is left.
     */
    @Test
    public void aViewerSendsASunshineGiftFromHisSunshine() throws Exception {
        Account host = AppFixture.registerPhone("13900000355", "pw13900000355");
        RoomPeer hostLink = new RoomPeer(host, host.uin);
        JsonObject sun = new JsonObject();
        sun.addProperty("name", "Sun");
        sun.addProperty("price", 0L);
        sun.addProperty("giftType", 0x8000 | Gift.TYPE_SUNSHINE);
        sun.addProperty("light", 10);
        sun.add("doubleHitGift", new JsonParser().parse("{\"doubleHitList\": [3, 10, 30, 66]}"));
        AppFixture.standins().api.store().insert("c_gifts", sun);
        Account viewer = AppFixture.registerPhone("13900000356", "pw");
        JsonObject sunshine = new JsonObject();
        sunshine.addProperty("uin", viewer.uin);
        sunshine.addProperty("light", 30);
        AppFixture.standins().api.store().insert("c_sunshine", sunshine);
        // An earlier visit of 17 minutes, ended now (less when today began less than 17 minutes ago).
        long now = System.currentTimeMillis();
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        long minutes = Math.min(17, (now - today) / 60000);
        JsonObject visit = new JsonObject();
        visit.addProperty("uin", viewer.uin);
        visit.addProperty("room", 1);
        visit.addProperty("login", now - minutes * 60000);
        visit.addProperty("logout", now);
        AppFixture.standins().api.store().insert("c_room_visits", visit);

        final TLAudienceChatFragment panel = enterRoom("13900000355", "13900000356", 0L);
        final TextView time = panel.getView().findViewById(R.id.tv_time);
        AppFixture.waitUntil("the time in rooms today", () -> String.format("00:%02d", minutes).equals(time.getText().toString()));
        sendFromGiftPanel(panel, "Sun", true);
        assertEquals(3, panel.giftLayout.giftCount);
        assertEquals(0, panel.sunshineBalance);
        JSONObject told = hostLink.await(TLChatParams.CMD.IM_CHAT_SRV_USEGIFT);
        assertEquals("Sun", told.getString("giftName"));
        AppFixture.waitUntil("the light spent", () -> sunshine.get("light").getAsLong() == 0);
        hostLink.close();
    }

    private static int goods(List<?> pages, int page) {
        return ((RecyclerView) ((View) pages.get(page)).findViewById(R.id.add_wealth_ali)).getAdapter().getItemCount();
    }

    /** The pull-to-refresh's refresh, as a user's pull down on the page starts it. */
    private static void pull(Object page) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(page)).onRefresh();
    }
}
