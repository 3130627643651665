/*
 * Both tests insert one "f_blacks" row that pairs the signed-in uin with another account as
 * blackuin. They then open the settings screen, click rl_black, and build TLBlackActivity from the
 * captured intent. The first test waits for the adapter count and then for a shown, measured row,
 * checks its size and placement, long-presses it, picks remove in the popup, and checks the store
 * and the empty view. The second test tears the screen down right after the remove click, then
 * waits on the store and idles, so the answer is handled after onDestroy.
 */
package weldabex.com.quokka.module.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.module.AppFixture;
import weldabex.com.quokka.module.SocialFixture;
import weldabex.com.quokka.module.setting.TLSettingActivity;

/**
 * The blacklist opened from the settings lists the users the server holds as blacked,
 * their rows on screen inside the pull-to-refresh; taking one off the list (long press, "remove")
 * takes him off on the server and on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BlackListTest {

    @Test
    public void aUserTakenOffTheListLeavesItOnTheServer() {
        final Account me = AppFixture.login("13900000081", "secret");
        Account other = AppFixture.registerPhone("13900000082", "secret");
        // This name is the text the row must show below.
        other.name = "Blacked One";
        JsonObject row = new JsonObject();
        row.addProperty("uin", me.uin);
        row.addProperty("blackuin", other.uin);
        AppFixture.standins().api.store().insert("f_blacks", row);

        TLSettingActivity settings = Robolectric.buildActivity(TLSettingActivity.class).setup().get();
        settings.findViewById(R.id.rl_black).performClick();
        Intent opened = AppFixture.nextStarted(settings, TLBlackActivity.class);
        TLBlackActivity screen = Robolectric.buildActivity(TLBlackActivity.class, opened).setup().get();

        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_black);
        AppFixture.waitUntil("the blacklist", () -> list.getAdapter().getItemCount() == 1);
        // The holder must exist, be shown and have a height above zero, because the size and
        // position checks below read a laid-out row.
        AppFixture.waitUntil("the blacked user's row on screen", () -> list.findViewHolderForAdapterPosition(0) != null
                && list.findViewHolderForAdapterPosition(0).itemView.isShown()
                && list.findViewHolderForAdapterPosition(0).itemView.getHeight() > 0);
        // Reference identity: the list's direct parent must be the llListView view itself.
        assertTrue(screen.findViewById(R.id.llListView) == list.getParent());
        View item = list.findViewHolderForAdapterPosition(0).itemView;
        SocialFixture.layOut(screen.getWindow().getDecorView());
        // For example, a 1500 px list allows a row of at most 186 px, so a row that fills the page
        // fails.
        assertTrue("a row is as high as its user, not the page: " + item.getHeight() + "px", item.getHeight() < list.getHeight() / 8);
        int[] head = new int[2];
        int[] name = new int[2];
        item.findViewById(R.id.tl_head).getLocationInWindow(head);
        item.findViewById(R.id.tv_user_name).getLocationInWindow(name);
        assertTrue("the name beside the head", name[0] >= head[0] + item.findViewById(R.id.tl_head).getWidth());
        assertEquals("Blacked One", ((TextView) item.findViewById(R.id.tv_user_name)).getText().toString());

        item.performLongClick();
        // Robolectric's shadow application keeps the last shown PopupWindow, so this finds the
        // options the long press opened.
        PopupWindow options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        options.getContentView().findViewById(R.id.tv_remove_black).performClick();
        // The screen is checked first; the store check then shows that the removal reached the
        // server and not only the adapter.
        AppFixture.waitUntil("the row gone", () -> list.getAdapter().getItemCount() == 0);
        assertTrue(AppFixture.standins().api.store().table("f_blacks").stream()
                .noneMatch(r -> r.get("uin").getAsInt() == me.uin));
        // With the last row gone, the empty text becomes visible.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_empty).getVisibility());
    }

    /** A user taken off the list just before the screen is left is taken off once the server answers. */
    @Test
    public void aRemovalAnsweredAfterTheScreenIsLeftLands() {
        final Account me = AppFixture.login("13900000138", "secret");
        Account other = AppFixture.registerPhone("13900000139", "secret");
        JsonObject row = new JsonObject();
        row.addProperty("uin", me.uin);
        row.addProperty("blackuin", other.uin);
        AppFixture.standins().api.store().insert("f_blacks", row);
        TLSettingActivity settings = Robolectric.buildActivity(TLSettingActivity.class).setup().get();
        settings.findViewById(R.id.rl_black).performClick();
        ActivityController<TLBlackActivity> screen = Robolectric.buildActivity(TLBlackActivity.class,
                AppFixture.nextStarted(settings, TLBlackActivity.class)).setup();
        final RecyclerView list = (RecyclerView) screen.get().findViewById(R.id.rv_black);
        AppFixture.waitUntil("the blacked user's row", () -> list.findViewHolderForAdapterPosition(0) != null);

        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_remove_black).performClick();
        // The screen is torn down straight after the click, so the removal's answer, if still
        // pending, arrives after onDestroy.
        screen.pause().stop().destroy();
        AppFixture.waitUntil("the removal on the server", () -> AppFixture.standins().api.store().table("f_blacks").stream()
                .noneMatch(r -> r.get("uin").getAsInt() == me.uin));
        // Runs 300 ms more of scheduled work, so anything the late answer triggers runs while the
        // test is still running.
        AppFixture.idleFor(300);
    }
}
