/*
 * Runs one live room end to end under Robolectric: a logged-in fan opens the host's live through
 * the same call the lists use, sends a packet from the chat panel's send dialog, and then grabs it
 * from the popup. A RoomPeer keeps the host in the chat room, so the room count reaching two means
 * the fan has logged on too. Private state of the panel and the send dialog is read through the
 * reflective field helpers, and shares are found by scanning the API store's share table. Each
 * step waits on a shown or stored result before the next click, because replies arrive
 * asynchronously.
 */
package weldabex.com.quokka.module.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.util.TLOpenVideoUtil;
import weldabex.com.quokka.module.AppFixture;
import weldabex.com.quokka.module.SocialFixture;
import weldabex.com.quokka.module.stream.chatpanel.TLChatPanelFragment;
import weldabex.com.quokka.module.stream.widget.ChatSendRedDialog;
import weldabex.com.quokka.module.stream.widget.RedPopWindow;

/**
 * A viewer sends a red packet of 20 beans in two shares; the room hears of it and
 * pops it up. Grabbing first asks for a share of the live, which is reported to
 * /mapi/video/share.html; after it the grab wins half the packet.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {

    @Test
    public void aSharedViewerGrabsHalfOfTheRedPacketSent() throws Exception {
        Account fan = AppFixture.login("13900000141", "pw1");
        // The asserts below read this balance as 100 beans in the dialog and drop it by 200000 for
        // a 20-bean packet, so one bean counts as 10000 units of money.
        fan.money = 1000000;
        fan.name = "Lucky"; // the words the chat's grab line starts with
        Account host = AppFixture.standins().seedAccount("13900000142", "pw2");
        // The host joins its own room, whose id is its uin, before the viewer enters, so only the
        // viewer's logon can bring the count to two.
        RoomPeer hostLink = new RoomPeer(host, host.uin);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        TLLiveEntity live = WatchLiveTest.liveOf(host);
        TLOpenVideoUtil.openLiveRoom(list, live);
        // openLiveRoom only starts an intent from the plain list activity, so the room screen is
        // built here from the intent it left.
        ActivityController<TLStreamActivity> controller = Robolectric.buildActivity(TLStreamActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        final TLStreamActivity room = controller.get();
        // The wait also needs the panel's private money field, because the send dialog opened
        // below works from that balance.
        AppFixture.waitUntil("the viewer's balance in the panel", () -> AppFixture.standins().chat.roomCount(host.uin) == 2
                && room.chatFragment != null && room.chatFragment.getView() != null
                && (Double) field(room.chatFragment, "money") > 0);

        room.chatFragment.getView().findViewById(R.id.iv_send_red_bag).performClick();
        // The click shows a dialog, which is then taken as the latest one the dialog shadow
        // recorded.
        final Dialog send = ShadowDialog.getLatestDialog();
        assertNotNull("the send dialog's close button draws", ((ImageView) send.findViewById(R.id.iv_close_red)).getDrawable());
        // the label shows the panel's balance at once; the send checks the one the dialog asks for
        AppFixture.waitUntil("the sender's balance", () -> WatchLiveTest.hasText(send.findViewById(R.id.tv_user_money), "100")
                && (Double) field(send, ChatSendRedDialog.class, "money") > 0);
        assertEquals("Best wishes!", ((EditText) send.findViewById(R.id.tv_red_title)).getHint().toString());
        assertEquals("Total beans", ((EditText) send.findViewById(R.id.tv_ledou_num)).getHint().toString());
        // The card: close at the top, the greeting, each count beside its label, Send at the bottom.
        View card = send.getWindow().getDecorView();
        SocialFixture.assertStacked(card, R.id.iv_close_red, R.id.tv_red_title, R.id.tv_num, R.id.tv_ledou_num, R.id.tv_user_money, R.id.tv_send);
        TextView packets = (TextView) ((ViewGroup) send.findViewById(R.id.tv_num).getParent()).getChildAt(0);
        assertEquals("Packets", packets.getText().toString());
        // The label's right edge may not pass the field's left edge, which puts the label to the
        // field's left.
        assertTrue("the label beside its field", packets.getRight() <= send.findViewById(R.id.tv_num).getLeft());
        // more beans than the balance holds are refused before anything is sent
        ((EditText) send.findViewById(R.id.tv_ledou_num)).setText("200");
        ((EditText) send.findViewById(R.id.tv_num)).setText("2");
        // 200 beans against a balance of 100 beans must be refused on the client.
        send.findViewById(R.id.tv_send).performClick();
        // The refusal is its own dialog, found by the platform message id, and dismissing it
        // leaves the send dialog open for the second try.
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals("You don't have enough beans", ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
        refused.dismiss();
        ((EditText) send.findViewById(R.id.tv_ledou_num)).setText("20");
        ((EditText) send.findViewById(R.id.tv_num)).setText("2");
        // 20 beans in 2 packets, so each share is 10 beans.
        send.findViewById(R.id.tv_send).performClick();
        // The panel's pending-packet counter shows 1 once the room has heard of the packet.
        AppFixture.waitUntil("the packet in the room", () -> WatchLiveTest.hasText(room.chatFragment.getView().findViewById(R.id.tv_red_num), "1"));
        room.chatFragment.getView().findViewById(R.id.iv_get_red_bag).performClick();
        AppFixture.waitUntil("the packet opened", () -> popup(room) != null && popup(room).isShowing());
        // 1000000 − 20 × 10000 = 800000: the sender is charged when sending, before anyone grabs.
        assertEquals(800000, fan.money);
        assertNotNull("the packet's close button draws", ((ImageView) popup(room).getContentView().findViewById(R.id.iv_send_close)).getDrawable());
        assertNotNull("the packet's open button draws", ((ImageView) popup(room).getContentView().findViewById(R.id.iv_user_open)).getDrawable());
        assertEquals("Share the live to open it",
                ((TextView) popup(room).getContentView().findViewById(R.id.tv_user_share_get)).getText().toString());

        // Registers this package as installed in Robolectric's package manager before the share
        // popup opens, so the share path sees it.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        popup(room).getContentView().findViewById(R.id.iv_user_open).performClick();
        // The share sheet is a separate window, the latest popup the application shadow tracks,
        // not the red packet popup.
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        share.getContentView().findViewById(R.id.share_to_qq_friend).performClick();
        // shareOf matches on vid, which is the live's id built by liveOf, so the wait ends when
        // this live's share row is stored.
        AppFixture.waitUntil("the share reported", () -> shareOf(live.liveId) != null);
        assertEquals(String.valueOf(fan.uin), shareOf(live.liveId).get("uin").getAsString());

        // A second tap on the same open button, now that the live was shared, grabs instead of
        // asking for a share.
        popup(room).getContentView().findViewById(R.id.iv_user_open).performClick();
        // Half of 20 beans is 10, so 800000 + 10 × 10000 = 900000.
        AppFixture.waitUntil("the grab won", () -> fan.money == 900000);
        AppFixture.waitUntil("the grab told in the chat", () -> {
            // The decor view is laid out on each poll, so chat rows added since the last poll are
            // children hasText can walk.
            SocialFixture.layOut(room.getWindow().getDecorView());
            return WatchLiveTest.hasText(room.chatFragment.getView(), "Lucky Lucky opened a red packet");
        });
        controller.pause().stop().destroy();
        // Lets work queued by the destroy settle before the host's connection goes.
        AppFixture.idleFor(500);
        hostLink.close();
    }

    /**
     * Null until the panel creates its popup, which is why the wait above checks for null first.
     */
    private static RedPopWindow popup(TLStreamActivity room) throws Exception {
        return (RedPopWindow) field(room.chatFragment, "redPopWindow");
    }

    /**
     * Returns the first share row whose vid equals the given id, or null when there is none yet,
     * which the wait above relies on.
     */
    private static JsonObject shareOf(String vid) {
        for (JsonObject share : AppFixture.standins().api.store().table("share")) {
            if (vid.equals(share.get("vid").getAsString())) {
                return share;
            }
        }
        return null;
    }

    /**
     * getDeclaredField sees only fields declared on the class it is called on, so the declaring
     * class is passed rather than the owner's own class.
     */
    private static Object field(Object owner, String name) throws Exception {
        return field(owner, TLChatPanelFragment.class, name);
    }

    /**
     * setAccessible lets private fields be read, and a name not declared on type throws
     * NoSuchFieldException.
     */
    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
