package weldabex.com.quokka.module.taskgift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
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
import weldabex.com.quokka.module.setting.talent.TLArtGiftActivity;

/**
 * Song library: from the talent settings the host opens his songs, finds a song another
 * host sings, adds it, and on leaving the search his list holds it.
 */
@RunWith(RobolectricTestRunner.class)
public class SongLibraryTest {

    @Test
    public void theHostFindsASongAndAddsItToHisList() {
        Account other = AppFixture.registerPhone("13900000381", "singer381");
        JsonObject song = new JsonObject();
        song.addProperty("uin", String.valueOf(other.uin));
        song.addProperty("song_name", "Moon River");
        song.addProperty("memo", "Moon River");
        song.addProperty("flag", 1);
        AppFixture.standins().api.store().insert("c_songs", song);
        AppFixture.login("13900000382", "host382");

        TLArtGiftActivity talents = Robolectric.buildActivity(TLArtGiftActivity.class).setup().get();
        talents.findViewById(R.id.rl_my_music).performClick();
        Intent toSongs = AppFixture.nextStarted(talents, SetMusicActivity.class);
        final SetMusicActivity songs = Robolectric.buildActivity(SetMusicActivity.class, toSongs).setup().get();
        // Lets the song screen finish loading before the search is opened.
        AppFixture.idleFor(300);
        ImageView back = songs.findViewById(R.id.iv_left);
        assertTrue("the back button draws", back.isShown() && back.getDrawable() != null);
        // Tapping the content area brings up the search box.
        songs.findViewById(R.id.ll_content).performClick();
        EditText search = songs.findViewById(R.id.edt_search);
        search.setText("Moon");
        // Fires the search as the keyboard's search key would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        final RecyclerView list = songs.findViewById(R.id.rv_music);
        // One row: only the seeded song matches "Moon".
        AppFixture.waitUntil("the song found", () -> list.getChildCount() == 1);
        // "Add" is framed by its border, not filled in its own colour, so it reads on the white row.
        TextView add = list.getChildAt(0).findViewById(R.id.tv_action);
        GradientDrawable frame = (GradientDrawable) add.getBackground();
        // Passes with no fill colour at all or a transparent one.
        assertTrue("no fill", frame.getColor() == null || frame.getColor().getDefaultColor() == Color.TRANSPARENT);
        assertTrue("Add reads", ColorUtils.calculateContrast(add.getCurrentTextColor(), Color.WHITE) >= 3);
        add.performClick();
        AppFixture.idleFor(500);
        songs.findViewById(R.id.tv_right_search).performClick();
        // After leaving the search the list reloads with the host's own songs, so its one row must
        // be the added song.
        AppFixture.waitUntil("the song in the host's list", () -> list.getChildCount() == 1
                && "Moon River".equals(((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString()));
        // The seeded row plus the host's copy, so adding inserts a new row rather than changing
        // the other host's.
        assertEquals(2, AppFixture.standins().api.store().table("c_songs").size());
    }
}
