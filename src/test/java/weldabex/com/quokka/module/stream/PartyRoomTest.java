package weldabex.com.quokka.module.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.natives.TLChatParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.api.Account;
import standin.chat.Frame;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.job.chat.Chat;
import weldabex.com.quokka.common.model.TLRoomEntity;
import weldabex.com.quokka.module.AppFixture;
import weldabex.com.quokka.module.LiveFixture;
import weldabex.com.quokka.module.SocialFixture;
import weldabex.com.quokka.module.stream.chatpanel.managerlist.TLManagerActivity;
import weldabex.com.quokka.module.stream.widget.TLMultChatUserInfoWindow;

/**
 * A user enters another user's party room as the rooms tab opens it; the room logs on
 * to the chat stand-in and the mic list the server pushes puts the owner on a seat of the panel;
 * a head in the head list opens that user's card;
 * the mic status counts the one on a seat, not the one waiting; the visitor's text and barrage
 * reach the owner's client; the visitor's mic button opens the mic list, where a user waiting for a
 * seat shows as waiting. The panel's close and heads lie clear of the room's close, "0 watching" and
 * the owner's takings stand apart, a star the room gives draws, the card shows its follow and gift,
 * and with the visitor on a seat the seats' time has no placeholder words. The owner in his
 * party room kicks one visitor and blacklists another from the manage window (his card's "Manage"),
 * and each is put out of the room; the kicked one leaves the heads, the blacklisted one shows in
 * room info's blacklist and, taken off it, comes in again. A visitor made a manager there shows in
 * room info's manager count and list; with two, that list
 * shows the owner first, each manager can be cancelled, and the manage window's manager list shows both (with his
 * live room's); one removed from it is gone when it opens again.
 */
@RunWith(RobolectricTestRunner.class)
public class PartyRoomTest {

    @Test
    public void theVisitorSeesTheOwnerOnAMicSeat() throws Exception {
        Account visitor = AppFixture.login("13900000161", "pw1");
        visitor.money = 1000000;
        Account owner = AppFixture.standins().seedAccount("13900000162", "pw2");
        long roomId = 200000 + owner.uin;
        RoomPeer ownerLink = new RoomPeer(owner, roomId);
        ActivityController<TLMultStreamActivity> controller = enter(owner, "Night talk");
        final TLMultStreamActivity screen = controller.get();
        AppFixture.waitUntil("the visitor in the chat room", () -> AppFixture.standins().chat.roomCount(roomId) == 2);

        Chat.MicUserInfo seat = Chat.MicUserInfo.newBuilder().setState(3).setMicIndex(0)
                .setUser(Chat.UserInfo.newBuilder().setUin(owner.uin).setPid(1).setOnlynick("Ann")).build();
        Chat.MicUserInfo waiting = Chat.MicUserInfo.newBuilder().setState(2)
                .setUser(Chat.UserInfo.newBuilder().setUin(owner.uin + 1).setPid(1).setOnlynick("Bo")).build();
        ownerLink.sendProto(2010, Chat.MultipleMicInitList.newBuilder().addOnlineList(seat).addOnlineList(waiting)
                .build().toByteArray());
        AppFixture.waitUntil("the owner on a seat", () -> WatchLiveTest.hasText(screen.chatFragment.getView(), "Ann(" + owner.uin + ")"));
        View panel = screen.chatFragment.getView();
        // A head in the head list opens that user's card.
        RecyclerView heads = panel.findViewById(R.id.rv_user_head);
        AppFixture.waitUntil("the heads", () -> heads.getChildCount() > 0);
        heads.getChildAt(0).performClick();
        assertTrue("the head opens the user card",
                shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof TLMultChatUserInfoWindow);
        View card = cardOf(heads, owner);
        LiveFixture.assertUserCardLaidOut(card, R.id.rl_follow, R.id.rl_multgift);
        for (int control : new int[]{R.id.rl_follow, R.id.rl_multgift}) {
            assertTrue("the card's follow and gift show", card.findViewById(control).isShown() && card.findViewById(control).getHeight() > 0);
        }
        assertTrue(WatchLiveTest.hasText(card.findViewById(R.id.rl_multgift), "Gift"));
        assertNotNull("the gift panel's close button draws", ((ImageView) panel.findViewById(R.id.gift_close)).getDrawable());
        assertEquals("the seated owner alone on the mics", screen.getString(R.string.mic_status, 1),
                ((TextView) panel.findViewById(R.id.tv_mic_status)).getText().toString());
        ((EditText) panel.findViewById(R.id.edt_input)).setText("hello room");
        panel.findViewById(R.id.rl_down_arrow).performClick();
        AppFixture.waitUntil("the text at the owner", () -> ownerLink.frames.stream().anyMatch(
                frame -> frame.kind == Frame.JSON && frame.text().contains("hello room")));
        panel.findViewById(R.id.rl_switch).performClick();
        ((EditText) panel.findViewById(R.id.edt_input)).setText("a barrage");
        panel.findViewById(R.id.rl_down_arrow).performClick();
        AppFixture.waitUntil("the barrage at the owner", () -> ownerLink.frames.stream().anyMatch(
                frame -> frame.kind == Frame.JSON && frame.text().contains("a barrage")));

        int seatsBottom = panel.findViewById(R.id.fl_seats).getBottom();
        assertTrue("the enter banner and the messages lie below the seats", seatsBottom <= panel.findViewById(R.id.v_enter).getTop()
                && seatsBottom <= panel.findViewById(R.id.rv_message).getTop());
        // The room's close (over the pager) keeps clear of the panel's close and heads; the count and takings stand apart.
        ViewGroup root = screen.findViewById(R.id.rl_root);
        View roomClose = root.getChildAt(root.getChildCount() - 1);
        SocialFixture.layOut(screen.getWindow().getDecorView());
        for (int covered : new int[]{R.id.btn_return, R.id.rv_user_head}) {
            assertFalse(Rect.intersects(bounds(roomClose), bounds(panel.findViewById(covered))));
        }
        assertTrue("\"0 watching\" and the takings apart",
                panel.findViewById(R.id.tv_rank).getLeft() > panel.findViewById(R.id.tv_users_num).getRight());
        // A star the room gives shows on the panel.
        JsonObject given = new JsonObject();
        given.addProperty(TLChatParams.JSKEY.CMD, TLChatParams.CMD.IM_CHAT_SVR_ROOM_STAR_NOTIFY.VALUE);
        given.addProperty("surplusNum", 2);
        given.addProperty("showTime", 60);
        AppFixture.standins().chat.broadcast(roomId, given);
        ViewGroup star = panel.findViewById(R.id.rl_star);
        AppFixture.waitUntil("the star", () -> star.getVisibility() == View.VISIBLE);
        assertNotNull("the star draws", ((ImageView) star.getChildAt(0)).getDrawable());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        screen.chatFragment.getView().findViewById(R.id.ll_connect).performClick();
        final ViewGroup pager = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.vp_mic);
        AppFixture.waitUntil("Bo waiting in the mic list", () -> {
            ViewGroup rows = pager.getChildCount() == 0 ? null : (ViewGroup) pager.getChildAt(0);
            for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
                View mic = rows.getChildAt(i);
                if (mic.isShown() && WatchLiveTest.hasText(mic, "Bo") && mic.findViewById(R.id.multitem_wait).isShown()) {
                    return true;
                }
            }
            return false;
        });
        // On a seat himself, the visitor sees the seats' time without placeholder words.
        ownerLink.sendProto(2012, Chat.MultipleMicOnlineListUpdate.newBuilder().setUpdateType(0).setUser(Chat.MicUserInfo.newBuilder()
                .setState(3).setMicIndex(1).setUser(Chat.UserInfo.newBuilder().setUin(visitor.uin).setPid(1).setOnlynick("Cy"))).build().toByteArray());
        RecyclerView seats = panel.findViewById(R.id.rv_mic);
        AppFixture.waitUntil("the seats' time", () -> seats.getChildAt(0).findViewById(R.id.itemchat_duration).isShown());
        assertEquals("", ((TextView) seats.getChildAt(0).findViewById(R.id.itemchat_duration)).getText().toString());
        ownerLink.close();
        controller.pause().stop().destroy();
        AppFixture.idleFor(500);
    }

    @Test
    public void theOwnerKicksOneVisitorAndBlacklistsAnother() throws Exception {
        Account owner = AppFixture.login("13900003201", "pw1");
        ActivityController<TLMultStreamActivity> controller = enter(owner, "Quiet corner");
        TLMultStreamActivity screen = controller.get();
        long roomId = 200000 + owner.uin;
        AppFixture.waitUntil("the owner in his room", () -> AppFixture.standins().chat.roomCount(roomId) == 1 && screen.chatFragment.getView() != null);
        RecyclerView heads = screen.chatFragment.getView().findViewById(R.id.rv_user_head);

        Account kickedUser = AppFixture.standins().seedAccount("13900003202", "pw2");
        RoomPeer kicked = new RoomPeer(kickedUser, roomId);
        View card = cardOf(heads, kickedUser);
        card.findViewById(R.id.tv_opt).performClick();
        View manage = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        manage.findViewById(R.id.tv_set_kick).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        kicked.await(TLChatParams.CMD.IM_CHAT_SRV_KICKOUT);
        AppFixture.waitUntil("the kicked visitor out", () -> AppFixture.standins().chat.roomCount(roomId) == 1);
        manage.findViewById(R.id.tv_cancel).performClick();
        card.findViewById(R.id.iv_close).performClick();
        AppFixture.waitUntil("the kicked visitor off the heads", () -> !names(heads).contains(kickedUser.name));

        Account blackedUser = AppFixture.standins().seedAccount("13900003203", "pw3");
        RoomPeer blacked = new RoomPeer(blackedUser, roomId);
        cardOf(heads, blackedUser).findViewById(R.id.tv_opt).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_black).performClick();
        blacked.await(TLChatParams.CMD.IM_CHAT_SRV_KICKOUT);
        AppFixture.waitUntil("the blacklisted visitor out", () -> AppFixture.standins().chat.roomCount(roomId) == 1);
        // Room info -> Blacklist lists him; taken off there, he can come in again.
        RecyclerView rows = manageList(info(screen), R.id.roominfo_black);
        AppFixture.waitUntil("the blacklisted visitor listed", () -> rows.getChildCount() == 1 && WatchLiveTest.hasText(rows.getChildAt(0), blackedUser.name));
        rows.getChildAt(0).findViewById(R.id.itemmanage_cancel).performClick();
        AppFixture.waitUntil("the visitor off the blacklist", () -> AppFixture.standins().api.store().table("room_black").stream()
                .noneMatch(row -> row.get("uin").getAsInt() == blackedUser.uin));
        RoomPeer back = new RoomPeer(blackedUser, roomId);
        AppFixture.waitUntil("the visitor back in the room", () -> AppFixture.standins().chat.roomCount(roomId) == 2);
        back.close();
        kicked.close();
        blacked.close();
        controller.pause().stop().destroy();
        AppFixture.idleFor(500);
    }

    @Test
    public void theOwnerMakesAVisitorAManager() throws Exception {
        Account owner = AppFixture.login("13900003204", "pw1");
        ActivityController<TLMultStreamActivity> controller = enter(owner, "Tea corner");
        TLMultStreamActivity screen = controller.get();
        long roomId = 200000 + owner.uin;
        AppFixture.waitUntil("the owner in his room", () -> AppFixture.standins().chat.roomCount(roomId) == 1 && screen.chatFragment.getView() != null);
        Account guest = AppFixture.standins().seedAccount("13900003205", "pw2");
        Account second = AppFixture.standins().seedAccount("13900003206", "pw3");
        RoomPeer peer = new RoomPeer(guest, roomId);
        RoomPeer secondPeer = new RoomPeer(second, roomId);
        View manage = null;
        View card = null;
        for (Account made : new Account[]{guest, second}) {
            if (card != null) {
                manage.findViewById(R.id.tv_cancel).performClick();
                card.findViewById(R.id.iv_close).performClick();
            }
            card = cardOf(screen.chatFragment.getView().findViewById(R.id.rv_user_head), made);
            card.findViewById(R.id.tv_opt).performClick();
            manage = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            manage.findViewById(R.id.tv_set_manager).performClick();
            AppFixture.waitUntil(made.name + " made a manager", () -> AppFixture.standins().api.store().table("c_room_managers").stream()
                    .anyMatch(row -> row.get("uin").getAsInt() == made.uin));
        }
        // One the owner made a manager in his live room (its rows are under his uin) is in the list too.
        Account live = AppFixture.standins().seedAccount("13900003207", "pw4");
        JsonObject liveManager = new JsonObject();
        liveManager.addProperty("host", String.valueOf(owner.uin));
        liveManager.addProperty("uin", live.uin);
        AppFixture.standins().api.store().insert("c_room_managers", liveManager);
        // The manage window's manager list shows all three: under a bar (the tip beside the back arrow), rows with
        // the name right of the head and the count above the first.
        manage.findViewById(R.id.tv_manager_list).performClick();
        TLManagerActivity list = Robolectric.buildActivity(TLManagerActivity.class, AppFixture.nextStarted(screen, TLManagerActivity.class)).setup().get();
        RecyclerView managers = list.findViewById(R.id.lv);
        SocialFixture.layOut(list.getWindow().getDecorView());
        Rect back = bounds(list.findViewById(R.id.iv_left));
        Rect tip = bounds(list.findViewById(R.id.tv_top_tip));
        assertTrue(tip + " beside " + back, tip.left >= back.right && tip.top < back.bottom && tip.bottom > back.top && bounds(managers).top >= back.bottom);
        AppFixture.waitUntil("the manage window's managers", () -> WatchLiveTest.hasText(managers, guest.name)
                && WatchLiveTest.hasText(managers, second.name) && WatchLiveTest.hasText(managers, live.name));
        SocialFixture.layOut(list.getWindow().getDecorView());
        View first = managers.getChildAt(0);
        Rect head = bounds(first.findViewById(R.id.iv_user_head));
        assertTrue("a manager's row wraps it", first.getHeight() < managers.getHeight() / 4);
        assertTrue("the name right of the head", bounds(first.findViewById(R.id.tv_user_name)).left >= head.right);
        assertTrue("the count above the head", bounds(first.findViewById(R.id.tv_top)).bottom <= head.top);
        // Removed there, he is gone from the list when it opens again.
        for (int i = 0; i < managers.getChildCount(); i++) {
            if (WatchLiveTest.hasText(managers.getChildAt(i), live.name)) {
                managers.getChildAt(i).performLongClick();
            }
        }
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_remove_manager).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppFixture.waitUntil("the room hears the removal", () -> String.valueOf(live.uin)
                .equals(peer.await(TLChatParams.CMD.IM_CHAT_SRV_MODIFY_MANGER).getString("dstUin")));
        list.findViewById(R.id.iv_left).performClick();
        manage.findViewById(R.id.tv_manager_list).performClick();
        View again = Robolectric.buildActivity(TLManagerActivity.class, AppFixture.nextStarted(screen, TLManagerActivity.class))
                .setup().get().findViewById(R.id.lv);
        AppFixture.waitUntil("the managers again", () -> WatchLiveTest.hasText(again, guest.name) && WatchLiveTest.hasText(again, second.name));
        assertFalse("the removed manager is gone", WatchLiveTest.hasText(again, live.name));
        // Room info counts them; its manager list shows the owner first, then each manager, who can be cancelled.
        TLRoomInfoActivity info = info(screen);
        TextView count = info.findViewById(R.id.roominfo_num);
        assertTrue(count.getText().toString(), count.getText().toString().startsWith(screen.getString(R.string.manager) + "2/"));
        RecyclerView rows = manageList(info, R.id.roominfo_num);
        AppFixture.waitUntil("the owner and managers listed", () -> rows.getChildCount() == 3);
        assertTrue(WatchLiveTest.hasText(rows.getChildAt(0), screen.getString(R.string.room_owner)) && WatchLiveTest.hasText(rows.getChildAt(0), owner.name));
        for (int i = 1; i < 3; i++) {
            assertTrue(WatchLiveTest.hasText(rows.getChildAt(i), (i == 1 ? guest : second).name));
            assertTrue(rows.getChildAt(i).findViewById(R.id.itemmanage_cancel).isShown());
        }
        rows.getChildAt(2).findViewById(R.id.itemmanage_cancel).performClick();
        AppFixture.waitUntil("the second manager cancelled", () -> AppFixture.standins().api.store().table("c_room_managers").stream()
                .noneMatch(row -> row.get("uin").getAsInt() == second.uin));
        peer.close();
        secondPeer.close();
        controller.pause().stop().destroy();
        AppFixture.idleFor(500);
    }

    /** The room info that the room panel's look button opens, once it has loaded. */
    private static TLRoomInfoActivity info(TLMultStreamActivity screen) {
        screen.chatFragment.getView().findViewById(R.id.tv_user_look).performClick();
        TLRoomInfoActivity info = Robolectric.buildActivity(TLRoomInfoActivity.class, AppFixture.nextStarted(screen, TLRoomInfoActivity.class)).setup().get();
        AppFixture.waitUntil("the room info", () -> !((TextView) info.findViewById(R.id.roominfo_name)).getText().toString().isEmpty());
        return info;
    }

    /** The list that room info's managers' or blacklist's entry opens. */
    private static RecyclerView manageList(TLRoomInfoActivity info, int entry) {
        info.findViewById(entry).performClick();
        return Robolectric.buildActivity(TLRoomManageActivity.class, AppFixture.nextStarted(info, TLRoomManageActivity.class))
                .setup().get().findViewById(R.id.manage_rcy);
    }

    /** The owner's party room (a stand-in room row), entered with type "0" as the rooms tab does. */
    static ActivityController<TLMultStreamActivity> enter(Account owner, String name) {
        JsonObject row = new JsonObject();
        row.addProperty("uin", owner.uin);
        row.addProperty("room_id", 200000 + owner.uin);
        row.addProperty("room_name", name);
        AppFixture.standins().api.store().insert("room", row);
        TLRoomEntity room = GsonBinder.fromJson(row.toString(), TLRoomEntity.class);
        return Robolectric.buildActivity(TLMultStreamActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TLMultStreamActivity.class)
                        .putExtra("entity", room).putExtra("type", "0")).setup();
    }

    private static Rect bounds(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** The names on the cards of the heads in the head list, each head tapped. */
    private static List<String> names(RecyclerView heads) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < heads.getChildCount(); i++) {
            heads.getChildAt(i).performClick();
            View card = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            names.add(((TextView) card.findViewById(R.id.tv_user_name)).getText().toString());
        }
        return names;
    }

    /** Taps the heads in the head list until the user card shows this user: the card's view. */
    private static View cardOf(RecyclerView heads, Account user) {
        View[] card = new View[1];
        AppFixture.waitUntil(user.name + "'s card", () -> {
            for (int i = 0; i < heads.getChildCount(); i++) {
                heads.getChildAt(i).performClick();
                card[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
                if (user.name.equals(((TextView) card[0].findViewById(R.id.tv_user_name)).getText().toString())) {
                    return true;
                }
            }
            return false;
        });
        return card[0];
    }
}
