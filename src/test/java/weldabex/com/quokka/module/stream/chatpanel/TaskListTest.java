/*
 * Covers the host's task-song features. Each test seeds tables in the fixture's API store, starts
 * the host's live and drives the dialogs it gets from ShadowDialog.getLatestDialog. tapTaskIcon
 * opens the music window; the first tap for a host shows the hot songs. A test that needs the
 * host's own songs therefore taps once and cancels before sing() taps again and picks the
 * ViewPager page on screen. sing() returns the lyric view's first child, whose text is the first
 * lyric line without its timestamp.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.weldabex.natives.TLChatParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLAlertDialog;
import weldabex.com.quokka.common.widgets.TLLyricView;
import weldabex.com.quokka.module.AppFixture;
import weldabex.com.quokka.module.LiveFixture;
import weldabex.com.quokka.module.SocialFixture;
import weldabex.com.quokka.module.stream.TLStreamActivity;
import weldabex.com.quokka.module.stream.chatpanel.music.TLSetMusicWindow;
import weldabex.com.quokka.module.taskgift.TLAnchorTaskDialog;
import weldabex.com.quokka.module.taskgift.TLTaskFeedbackDialog;

/**
 * Task list: a viewer asked the live host for a song; the room's chat tells the host, whose
 * "see now" opens the task list with the song asked for. From the task icon: the host
 * adds a hot song to his songs and sings it with its words shown, and reports a fault of a song.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskListTest {

    @Test
    public void theHostSeesTheSongAViewerAskedFor() throws Exception {
        Account host = AppFixture.login("13900000411", "pw411");
        Account fan = AppFixture.registerPhone("13900000412", "pw412");
        JsonObject song = new JsonObject();
        // Song id 5 links this row to song_id in the task and to songid in the chat command below.
        song.addProperty("id", 5);
        song.addProperty("song_name", "Moon Song");
        AppFixture.standins().api.store().insert("c_songs", song);
        JsonObject task = new JsonObject();
        // The task stores the host's uin as a string but the fan's uin as a number, as the store's
        // rows are read.
        task.addProperty("host", String.valueOf(host.uin));
        task.addProperty("song_id", 5);
        task.addProperty("uin", fan.uin);
        task.addProperty("money", 10000);
        task.addProperty("flag", 1);
        AppFixture.standins().api.store().insert("c_tasks", task);
        ActivityController<TLStreamActivity> controller = LiveFixture.hostLive();

        JsonObject asked = new JsonObject();
        // The task gift command names the fan as the sender and refers to song 5 by songid.
        asked.addProperty(TLChatParams.JSKEY.CMD, TLChatParams.CMD.IM_CHAT_SVR_ROOM_TASK_GIFT.VALUE);
        asked.addProperty("srcuin", fan.uin);
        asked.addProperty("srcnick", "Fan");
        asked.addProperty("task_type", 1);
        asked.addProperty("state", 1);
        asked.addProperty("songid", 5);
        asked.addProperty("color", "#FFCC00");
        // roomOf returns 0 until the host is in a room, so the command is broadcast only once a
        // room id exists, and to that id rather than to host.uin.
        AppFixture.waitUntil("the host in the room's chat", () -> AppFixture.standins().chat.roomOf(host.uin) != 0);
        AppFixture.standins().chat.broadcast(AppFixture.standins().chat.roomOf(host.uin), asked);
        // The host is told through a TLAlertDialog; its tv_ok button is the "see now" that opens
        // the task list.
        AppFixture.waitUntil("the host told", () -> ShadowDialog.getLatestDialog() instanceof TLAlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        AppFixture.waitUntil("the task list", () -> ShadowDialog.getLatestDialog() instanceof TLAnchorTaskDialog);
        Dialog list = ShadowDialog.getLatestDialog();
        // Finding the row that shows "Moon Song" in rv_task is the check that the asked-for song
        // appears.
        SocialFixture.rowWith((RecyclerView) list.findViewById(R.id.rv_task), "Moon Song");
        controller.pause().stop().destroy();
        AppFixture.idleFor(500);
    }

    @Test
    public void theHostAddsAHotSongAndSingsItFromTheTaskIcon() throws Exception {
        Account other = AppFixture.registerPhone("13900000413", "pw413");
        // The song belongs to another account, so the host's copy made by the add is a separate
        // row.
        AppFixture.standins().api.store().insert("c_songs", song(other, "Moon Song", "[00:00.00]Moon so bright"));
        Account host = AppFixture.login("13900000414", "pw414");
        ActivityController<TLStreamActivity> controller = LiveFixture.hostLive();
        View panel = LiveFixture.shown(controller.get(), TLHostChatFragment2.class).getView();

        // The first tap ever shows the hot songs.
        Dialog window = tapTaskIcon(panel);
        RecyclerView hot = window.findViewById(R.id.rv_music);
        // The action button on the hot song's row adds it; the row must then show the
        // task_gift_song_added text.
        SocialFixture.rowWith(hot, "Moon Song").findViewById(R.id.tv_action).performClick();
        SocialFixture.rowWith(hot, window.getContext().getString(R.string.task_gift_song_added));
        // Row 0 of c_songs is the other account's song, so the add must have appended row 1 owned
        // by the host's uin.
        assertEquals(String.valueOf(host.uin), AppFixture.standins().api.store().table("c_songs").get(1).get("uin").getAsString());
        // The window is cancelled because sing() taps the task icon again and waits for a new
        // music window to show.
        window.cancel();

        // The lyric "[00:00.00]Moon so bright" must be shown without its timestamp, as "Moon so
        // bright".
        assertEquals("Moon so bright", sing(panel, "Moon Song").getText().toString());
        controller.pause().stop().destroy();
        AppFixture.idleFor(500);
    }

    @Test
    public void theHostReportsAFaultOfTheSongHeSings() throws Exception {
        Account host = AppFixture.login("13900000415", "pw415");
        // insert returns the stored row, whose id is compared with the feedback's songId later.
        JsonObject sun = AppFixture.standins().api.store().insert("c_songs", song(host, "Sun Song", "[00:00.00]Here comes the sun"));
        ActivityController<TLStreamActivity> controller = LiveFixture.hostLive();
        View panel = LiveFixture.shown(controller.get(), TLHostChatFragment2.class).getView();
        // This first tap is spent on the hot songs and cancelled, so the tap inside sing() shows
        // the host's own songs.
        tapTaskIcon(panel).cancel(); // the first tap ever shows the hot songs

        sing(panel, "Sun Song");
        // A click on the lyric view while the song plays opens the feedback dialog.
        panel.findViewById(R.id.lyricView).performClick();
        AppFixture.waitUntil("the feedback", () -> ShadowDialog.getLatestDialog() instanceof TLTaskFeedbackDialog);
        final Dialog feedback = ShadowDialog.getLatestDialog();
        SocialFixture.rowWith((RecyclerView) feedback.findViewById(R.id.recycler_view), "The lyrics were wrong").performClick();
        feedback.findViewById(R.id.tv_commit).performClick();
        AppFixture.waitUntil("the feedback sent", () -> !feedback.isShowing());
        JsonObject row = AppFixture.standins().api.store().table("c_task_feedback").get(0);
        assertEquals(sun.get("id").getAsString(), row.get("songId").getAsString());
        // Choosing "The lyrics were wrong" is stored as the errorCode list "[2]", and songId holds
        // the song's id as text.
        assertEquals("[2]", row.get("errorCode").getAsString());
        controller.pause().stop().destroy();
        AppFixture.idleFor(500);
    }

    /**
     * Builds a c_songs row owned by owner: the uin is stored as text, memo repeats the name, and
     * the lyric is in timestamped lines such as "[00:00.00]text".
     */
    private static JsonObject song(Account owner, String name, String words) {
        JsonObject song = new JsonObject();
        song.addProperty("uin", String.valueOf(owner.uin));
        song.addProperty("song_name", name);
        song.addProperty("memo", name);
        song.addProperty("lyric", words);
        song.addProperty("flag", 1);
        return song;
    }

    /** The host taps the task icon of his panel; the music window it opens. */
    private static Dialog tapTaskIcon(View panel) {
        View icon = panel.findViewById(R.id.fl_task);
        // The task icon must be visible on the host's panel before it is clicked.
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        // The wait ends only when the latest dialog is a TLSetMusicWindow that is showing, so an
        // older dialog left over from a previous step does not count.
        AppFixture.waitUntil("the music window", () -> ShadowDialog.getLatestDialog() instanceof TLSetMusicWindow
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** After the first tap, the icon shows the host's songs; he sings this one. Its words. */
    private static TextView sing(View panel, String name) {
        ViewPager pages = tapTaskIcon(panel).findViewById(R.id.vp_data);
        // The pager is laid out so that its pages have real left edges to compare with the scroll
        // offset.
        SocialFixture.layOut(pages);
        View songs = null;
        for (int i = 0; i < pages.getChildCount(); i++) {
            // The page on screen is the one whose left edge equals scrollX; for example, pages at
            // 0 and 1080 with scrollX 1080 select the second, and if several match, the last one
            // wins.
            if (pages.getChildAt(i).getLeft() == pages.getScrollX()) {
                songs = pages.getChildAt(i); // the page on screen: the songs tab
            }
        }
        // Clicking the action on the named song's row in the songs tab starts singing it.
        SocialFixture.rowWith((RecyclerView) songs.findViewById(R.id.rv_data), name).findViewById(R.id.tv_action).performClick();
        final TLLyricView lyric = panel.findViewById(R.id.lyricView);
        AppFixture.waitUntil("the song's words", () -> lyric.getVisibility() == View.VISIBLE);
        // The lyric view's first child is expected to be the TextView that holds the current line.
        return (TextView) lyric.getChildAt(0);
    }
}
