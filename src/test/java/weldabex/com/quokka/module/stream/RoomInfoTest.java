/*
 * Two tests of the room info screen against a room row seeded straight into the API store's room
 * table. The rename test first opens the owner's room screen, reaches the info screen through the
 * panel's look button, checks its labels and layout, saves a new name and notice, and then waits
 * for the room panel, still open underneath, to show them. The blacklist test seeds a room_black
 * row, opens the info screen directly by room id, follows its blacklist button to the manage
 * screen and cancels the one entry. The layout checks use window coordinates from at, read after
 * SocialFixture.layOut has measured the views.
 */
package weldabex.com.quokka.module.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.weldabex.base.json.GsonBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLRoomEntity;
import weldabex.com.quokka.module.AppFixture;
import weldabex.com.quokka.module.SocialFixture;

/**
 * The owner opens his party room's info from the room's panel, renames it; from
 * there he opens the room's blacklist and takes a user off it.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomInfoTest {

    @Test
    public void theOwnerRenamesHisRoom() throws Exception {
        Account owner = AppFixture.login("13900000141", "pw1");
        // The asserts after the save read this same object, so they depend on the store updating
        // the inserted row in place.
        JsonObject room = seedRoom(owner);
        ActivityController<TLMultStreamActivity> inRoom = theRoom(room);
        // The intent is the one the room panel itself started, so the info screen gets the panel's
        // own extras.
        TLRoomInfoActivity info = Robolectric.buildActivity(TLRoomInfoActivity.class, infoFromTheRoom(inRoom.get())).setup().get();
        final EditText name = info.findViewById(R.id.roominfo_name);
        // The name field is filled asynchronously from the seeded room_name, so the checks wait
        // until it shows.
        AppFixture.waitUntil("the room shown", () -> "Night talk".equals(name.getText().toString()));
        assertNotNull("the close button draws", ((ImageView) info.findViewById(R.id.roominfo_close)).getDrawable());
        assertEquals("Room notice", ((EditText) info.findViewById(R.id.roominfo_info)).getHint().toString());
        assertEquals("Change picture", ((TextView) info.findViewById(R.id.roominfo_change)).getText().toString());
        assertEquals("Save", ((TextView) info.findViewById(R.id.roominfo_save)).getText().toString());
        assertEquals("Blacklist", ((TextView) info.findViewById(R.id.roominfo_black)).getText().toString());
        assertEquals("Guests must ask to join the mic", ((TextView) info.findViewById(R.id.roominfo_apply)).getText().toString());
        // The takings side by side, each over its label; the managers' heads in one row; Save, Blacklist and the managers take a finger.
        SocialFixture.layOut(info.getWindow().getDecorView());
        int[][] takings = {at(info, R.id.roominfo_today), at(info, R.id.roominfo_week), at(info, R.id.roominfo_all)};
        int[][] labels = {at(info, R.id.roominfo_todaytitle), at(info, R.id.roominfo_weektitle), at(info, R.id.roominfo_alltitle)};
        int[] heads = {R.id.roominfo_img0, R.id.roominfo_img1, R.id.roominfo_img2, R.id.roominfo_img3, R.id.roominfo_img4};
        for (int i = 0; i < 3; i++) {
            // The first taking is skipped; each other one shares the first one's y and lies to the
            // right of the one before, so the three read left to right in one row.
            assertTrue("takings " + i + " beside the one before", i == 0 || takings[i][1] == takings[0][1] && takings[i][0] > takings[i - 1][0]);
            // Each label's top must sit at least one taking height below its taking's top, using
            // today's height for all three.
            assertTrue("takings " + i + " over its label", labels[i][1] >= takings[i][1] + info.findViewById(R.id.roominfo_today).getHeight());
        }
        for (int i = 1; i < heads.length; i++) {
            // All five heads share the first head's y and step rightwards.
            assertTrue("head " + i + " in the row", at(info, heads[i])[1] == at(info, heads[0])[1] && at(info, heads[i])[0] > at(info, heads[i - 1])[0]);
        }
        for (int id : new int[]{R.id.roominfo_save, R.id.roominfo_black, R.id.roominfo_num}) {
            // The height is compared in pixels, 48 × density, so at a density of 2.0 a view needs
            // at least 96 px.
            assertTrue(info.getResources().getResourceEntryName(id) + " is 48dp high", info.findViewById(id).getHeight() >= 48 * info.getResources().getDisplayMetrics().density);
        }

        name.setText("Morning talk");
        ((EditText) info.findViewById(R.id.roominfo_info)).setText("Coffee first");
        info.findViewById(R.id.roominfo_save).performClick();
        AppFixture.waitUntil("the room saved", info::isFinishing);
        // The save is expected to have written both fields back to the room row.
        assertEquals("Morning talk", room.get("room_name").getAsString());
        assertEquals("Coffee first", room.get("notice").getAsString());
        // The room, still open under the info, takes the new title and notice.
        View panel = inRoom.get().chatFragment.getView();
        // Both the title and the notice marquee must change before the wait ends.
        AppFixture.waitUntil("the room renamed", () -> "Morning talk".equals(((TextView) panel.findViewById(R.id.tv_title)).getText().toString())
                && SocialFixture.shows(panel.findViewById(R.id.mv_notice), "Coffee first"));
        ViewGroup slides = panel.findViewById(R.id.viewFlipper);
        // The text colour is taken from the first child of the notice flipper.
        int letters = ((TextView) slides.getChildAt(0)).getCurrentTextColor();
        // 4.5:1 is the WCAG AA contrast ratio for normal text, here against the room's black
        // background.
        assertTrue("the notice reads on the black room", ColorUtils.calculateContrast(letters, Color.BLACK) >= 4.5);
        inRoom.pause().stop().destroy();
    }

    @Test
    public void theOwnerTakesAUserOffTheBlacklist() throws Exception {
        Account owner = AppFixture.login("13900000142", "pw1");
        Account troll = AppFixture.standins().seedAccount("13900000143", "pw2");
        JsonObject room = seedRoom(owner);
        JsonObject black = new JsonObject();
        black.addProperty("room_id", room.get("room_id").getAsString());
        black.addProperty("uin", troll.uin);
        // Links the troll's uin to the room id, so the blacklist lists exactly that one user.
        AppFixture.standins().api.store().insert("room_black", black);

        // Opened straight by room id, without the room screen, since only the blacklist is checked
        // here.
        TLRoomInfoActivity info = Robolectric.buildActivity(TLRoomInfoActivity.class, infoIntent(room)).setup().get();
        info.findViewById(R.id.roominfo_black).performClick();
        // The manage screen is built from the intent the blacklist button started.
        TLRoomManageActivity manage = Robolectric.buildActivity(TLRoomManageActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        assertNotNull("the blacklist's close button draws", ((ImageView) manage.findViewById(R.id.manage_close)).getDrawable());
        final RecyclerView list = manage.findViewById(R.id.manage_rcy);
        // The list must show exactly one row, the seeded user, before that row's cancel is tapped.
        AppFixture.waitUntil("the blacklisted user", () -> list.getAdapter() != null && list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.itemmanage_cancel).performClick();

        // The cancel must delete the row on the server side; the list then drops it too.
        AppFixture.waitUntil("the user off the blacklist", () -> AppFixture.standins().api.store().table("room_black").isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    private static int[] at(TLRoomInfoActivity info, int id) {
        // getLocationInWindow fills x at index 0 and y at index 1.
        int[] at = new int[2];
        info.findViewById(id).getLocationInWindow(at);
        return at;
    }

    private static JsonObject seedRoom(Account owner) {
        JsonObject room = new JsonObject();
        room.addProperty("uin", owner.uin);
        // The room id is 200000 plus the owner's uin, as a string; for a uin of 41 it is "200041".
        room.addProperty("room_id", String.valueOf(200000 + owner.uin));
        room.addProperty("room_name", "Night talk");
        room.addProperty("face_url", "");
        // The notice starts empty, so the shown notice after the save can only come from the save.
        room.addProperty("notice", "");
        room.addProperty("micMode", 0);
        AppFixture.standins().api.store().insert("room", room);
        return room;
    }

    /** The owner in his room, as the rooms tab opens it. */
    private static ActivityController<TLMultStreamActivity> theRoom(JsonObject room) {
        // Converts the row through JSON into the entity class the room screen reads from its
        // "entity" extra.
        TLRoomEntity entity = GsonBinder.fromJson(room.toString(), TLRoomEntity.class);
        ActivityController<TLMultStreamActivity> controller = Robolectric.buildActivity(TLMultStreamActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TLMultStreamActivity.class)
                        .putExtra("entity", entity).putExtra("type", "0")).setup();
        final TLMultStreamActivity screen = controller.get();
        // infoFromTheRoom clicks inside the panel's view, so the panel must exist first.
        AppFixture.waitUntil("the room panel", () -> screen.chatFragment != null && screen.chatFragment.getView() != null);
        return controller;
    }

    /** The owner taps the room panel's look button. */
    private static Intent infoFromTheRoom(TLMultStreamActivity screen) {
        screen.chatFragment.getView().findViewById(R.id.tv_user_look).performClick();
        // The look button starts the info screen, and the intent it started is returned for
        // building that screen.
        return AppFixture.nextStarted(screen, TLRoomInfoActivity.class);
    }

    private static Intent infoIntent(JsonObject room) {
        return new Intent(RuntimeEnvironment.getApplication(), TLRoomInfoActivity.class)
                .putExtra("roomId", room.get("room_id").getAsString());
    }
}
