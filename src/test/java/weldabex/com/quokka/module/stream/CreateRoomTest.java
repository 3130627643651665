package weldabex.com.quokka.module.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.module.AppFixture;
import weldabex.com.quokka.module.SocialFixture;
import weldabex.com.quokka.module.main.TLMainActivity;
import weldabex.com.quokka.module.toplist.RoomsTabTest;

/**
 * A certified user without a room opens the create screen from the rooms tab's start button,
 * picks and clips a cover from the album, which is uploaded, names the room (its field and button
 * say so) and creates it.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateRoomTest {

    @Test
    public void aRoomIsCreatedWithItsNameAndUploadedCover() throws Exception {
        Account owner = AppFixture.login("13900000131", "pw1");
        AppFixture.galleryApp();

        TLMainActivity main = Robolectric.buildActivity(TLMainActivity.class).setup().get();
        RoomsTabTest.roomsTab(main).getView().findViewById(R.id.room_live_btn).performClick();
        // The activity is built from the intent the start button actually fired, so it receives
        // whatever extras the main screen put there.
        TLCreateActivity screen = Robolectric.buildActivity(TLCreateActivity.class,
                AppFixture.nextStarted(main, TLCreateActivity.class)).setup().get();
        // Sampled before the cover is picked, so the later wait succeeds only when this upload
        // adds a row, not because rows already exist.
        final int uploads = AppFixture.standins().api.store().table("d_emotions").size();
        assertNotNull("the close button draws", ((ImageView) screen.findViewById(R.id.create_close)).getDrawable());
        assertNotNull("the cover button draws before a cover is picked", ((ImageView) screen.findViewById(R.id.create_add)).getDrawable());
        // Views need real sizes and positions before their vertical order can be compared.
        SocialFixture.layOut(screen.getWindow().getDecorView());
        SocialFixture.assertStacked(screen.getWindow().getDecorView(), R.id.create_close, R.id.create_add, R.id.create_name, R.id.create_ok);
        screen.findViewById(R.id.create_add).performClick();
        AppFixture.pickPicture("cover.png", 600);
        AppFixture.waitUntil("the cover uploaded", () -> AppFixture.standins().api.store().table("d_emotions").size() > uploads);
        AppFixture.idleFor(1000);

        assertEquals("Room name", ((EditText) screen.findViewById(R.id.create_name)).getHint().toString());
        assertEquals("Create room", ((TextView) screen.findViewById(R.id.create_ok)).getText().toString());
        ((EditText) screen.findViewById(R.id.create_name)).setText("Night talk");
        screen.findViewById(R.id.create_ok).performClick();
        // The screen finishing itself is the only signal taken that creation went through.
        AppFixture.waitUntil("the room made", screen::isFinishing);
        JsonObject room = null;
        // Keeps the last row whose uin matches the owner; if none matches, room stays null and the
        // first assertion below throws.
        for (JsonObject row : AppFixture.standins().api.store().table("room")) {
            room = row.get("uin").getAsInt() == owner.uin ? row : room;
        }
        assertEquals("Night talk", room.get("room_name").getAsString());
        // The stored face URL must point under the upload path, tying the room's cover to the
        // picture uploaded above.
        assertTrue(room.get("face_url").getAsString().contains("/upload/emoji/"));
    }
}
