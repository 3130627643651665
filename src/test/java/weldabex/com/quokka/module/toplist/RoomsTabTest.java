/*
 * Seeds one row in the store's "room" table owned by the logged-in account, builds TLMainActivity
 * with Robolectric and reaches the rooms fragment through the public static roomsTab helper, which
 * other tests can call as well. Every step that waits on asynchronous work polls with
 * AppFixture.waitUntil instead of asserting at once. The order matters: seed the store, build the
 * activity, open the tab, wait for the list row, lay out and check the card, then check the two
 * TLMultStreamActivity intents. The second intent is checked only after the fragment's roomEntity
 * field, read by name through LiveFixture.field, is filled.
 */
package weldabex.com.quokka.module.toplist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLRoomEntity;
import weldabex.com.quokka.module.AppFixture;
import weldabex.com.quokka.module.LiveFixture;
import weldabex.com.quokka.module.SocialFixture;
import weldabex.com.quokka.module.main.SeekMainFragment;
import weldabex.com.quokka.module.main.TLMainActivity;
import weldabex.com.quokka.module.stream.TLMultStreamActivity;

/**
 * The rooms tab of the main screen lists the party rooms their owners made; a room opens the
 * party room screen with that room, and the tab's start button opens its owner's own room.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomsTabTest {

    /**
     * The main screen's rooms tab, as the user opens it.
     */
    public static Fragment roomsTab(TLMainActivity main) {
        // Waits until the content container holds a SeekMainFragment, so the shell read next is
        // that fragment and not an earlier one, and its view exists.
        AppFixture.waitUntil("the main fragment", () -> main.getSupportFragmentManager().findFragmentById(R.id.rl_content) instanceof SeekMainFragment);
        final Fragment shell = main.getSupportFragmentManager().findFragmentById(R.id.rl_content);
        // Clicking this view is what makes the shell add the child fragment tagged "room".
        shell.getView().findViewById(R.id.rl_live_stream).performClick();
        // Both checks are needed: the tag lookup can return the fragment before its view is
        // created, and callers call getView() on the result.
        AppFixture.waitUntil("the rooms tab", () -> shell.getChildFragmentManager().findFragmentByTag("room") != null
                && shell.getChildFragmentManager().findFragmentByTag("room").getView() != null);
        return shell.getChildFragmentManager().findFragmentByTag("room");
    }

    @Test
    public void roomsTabListsTheRoomAndOpensIt() {
        Account owner = AppFixture.login("13900000331", "owner331");
        JsonObject room = new JsonObject();
        // The row's uin is the owner's, so this one room is both the listed room and the owner's
        // own room, and both intents below carry 200331.
        room.addProperty("uin", owner.uin);
        room.addProperty("room_id", 200331);
        room.addProperty("room_name", "Room331");
        room.addProperty("webrtc_room_id", "room200331");
        room.addProperty("limit_num", 7);
        AppFixture.standins().api.store().insert("room", room);

        final TLMainActivity main = Robolectric.buildActivity(TLMainActivity.class).setup().get();
        Fragment rooms = roomsTab(main);

        // A one-slot array holds the list because a lambda may only capture effectively final
        // locals.
        final RecyclerView[] list = new RecyclerView[1];
        AppFixture.waitUntil("the room", () -> {
            list[0] = rooms.getView().findViewById(R.id.lv);
            // A child count of exactly 1 means the single seeded room has been bound and laid out,
            // so getChildAt(0) below is that row.
            return list[0] != null && list[0].getAdapter() != null && list[0].getChildCount() == 1;
        });
        assertEquals("Room331", ((TextView) list[0].getChildAt(0).findViewById(R.id.roomitem_name)).getText().toString());
        // The card: the cover fills it, the count over the cover, the name under it.
        View card = list[0].getChildAt(0);
        // Positions and widths stay zero until this layout pass, so the layout assertions must
        // come after it.
        SocialFixture.layOut(main.getWindow().getDecorView());
        SocialFixture.assertStacked(card, R.id.roomitem_img, R.id.roomitem_name);
        // Integer arithmetic: for a 400 px card the bound is 400 * 3 / 4 = 300, so the cover must
        // be at least 301 px wide.
        assertTrue("the cover fills the card's width", card.findViewById(R.id.roomitem_img).getWidth() > card.getWidth() * 3 / 4);

        list[0].getChildAt(0).performClick();
        Intent toRoom = AppFixture.nextStarted(main, TLMultStreamActivity.class);
        assertEquals(200331L, ((TLRoomEntity) toRoom.getSerializableExtra("entity")).getRoom_id());

        // The start button is pressed only after roomEntity is set, and the assertion below
        // expects that room's id, 200331.
        AppFixture.waitUntil("the owner's room", () -> LiveFixture.field(rooms, "roomEntity") != null);
        ImageView start = rooms.getView().findViewById(R.id.room_live_btn);
        assertNotNull("the start button draws an image", start.getDrawable());
        start.performClick();
        Intent toOwnRoom = AppFixture.nextStarted(main, TLMultStreamActivity.class);
        assertEquals(200331L, ((TLRoomEntity) toOwnRoom.getSerializableExtra("entity")).getRoom_id());
        // getStringExtra returns null if the extra was put as a number, so this also checks that
        // "type" is stored as the string "-2".
        assertEquals("-2", toOwnRoom.getStringExtra("type"));
    }
}
