package weldabex.com.quokka.module.stream;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.weldabex.base.json.GsonBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.api.Account;
import standin.chat.Frame;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.job.chat.Chat;
import weldabex.com.quokka.common.model.TLRoomEntity;
import weldabex.com.quokka.module.PartA;

/**
 * B6 and C11: a user enters another user's party room as the rooms tab opens it; the room logs on
 * to the chat stand-in and the mic list the server pushes puts the owner on a seat of the panel;
 * the visitor's text reaches the owner's client.
 */
@RunWith(RobolectricTestRunner.class)
public class PartyRoomTest {

    @Test
    public void theVisitorSeesTheOwnerOnAMicSeat() throws Exception {
        PartA.login("13900000161", "pw1");
        Account owner = PartA.standins().seedAccount("13900000162", "pw2");
        long roomId = 200000 + owner.uin;
        JsonObject row = new JsonObject();
        row.addProperty("uin", owner.uin);
        row.addProperty("room_id", roomId);
        row.addProperty("room_name", "Night talk");
        PartA.standins().api.store().insert("room", row);
        RoomPeer ownerLink = new RoomPeer(owner, roomId);
        TLRoomEntity room = GsonBinder.fromJson(row.toString(), TLRoomEntity.class);
        ActivityController<TLMultStreamActivity> controller = Robolectric.buildActivity(TLMultStreamActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TLMultStreamActivity.class)
                        .putExtra("entity", room).putExtra("type", "0")).setup();
        final TLMultStreamActivity screen = controller.get();
        PartA.waitUntil("the visitor in the chat room", () -> PartA.standins().chat.roomCount(roomId) == 2);

        Chat.MicUserInfo seat = Chat.MicUserInfo.newBuilder().setState(3).setMicIndex(0)
                .setUser(Chat.UserInfo.newBuilder().setUin(owner.uin).setPid(1).setOnlynick("Ann")).build();
        ownerLink.sendProto(2010, Chat.MultipleMicInitList.newBuilder().addOnlineList(seat).build().toByteArray());
        PartA.waitUntil("the owner on a seat", () -> WatchLiveTest.hasText(screen.chatFragment.getView(), "Ann(" + owner.uin + ")"));
        View panel = screen.chatFragment.getView();
        ((EditText) panel.findViewById(R.id.edt_input)).setText("hello room");
        panel.findViewById(R.id.rl_down_arrow).performClick();
        PartA.waitUntil("the text at the owner", () -> ownerLink.frames.stream().anyMatch(
                frame -> frame.kind == Frame.JSON && frame.text().contains("hello room")));
        ownerLink.close();
        controller.pause().stop().destroy();
        PartA.idleFor(500);
    }
}
