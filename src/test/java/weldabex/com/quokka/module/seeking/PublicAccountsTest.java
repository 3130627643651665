/*
 * One Robolectric test walks from the nearby column to the seeking public account and checks its
 * web page, menu, chat and keyboard toggle. It copies the store's first seeking tool under the
 * text "Say bye" so the menu has two items. On the main screen it waits for the four columns,
 * switches to the fourth (nearby) and taps the floating button twice: the first tap opens the web
 * page, the second the account screen. A menu item's tap must write command 1 for Ann to the
 * server and put the greeting in the chat. The test ends by binding one PublicItemBottom with
 * several button lists in turn, as a recycled row would be bound; find() looks up views by their
 * exact text.
 */
package weldabex.com.quokka.module.seeking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.weldabex.web.TLWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.job.chat.SeekIm;
import weldabex.com.quokka.module.AppFixture;
import weldabex.com.quokka.module.SocialFixture;
import weldabex.com.quokka.module.joke.TLJokeFragment;
import weldabex.com.quokka.module.main.TLMainActivity;
import weldabex.com.quokka.module.nearby.TLNearbyFragment;
import weldabex.com.quokka.module.seeking.widget.PublicItemBottom;

/**
 * The nearby page's floating "seeking" button opens its web page once (the address the
 * store's public account has; it shows the account's name and words), then the public account; the
 * account's bottom menu, each item in its font, sends its command to the server and its greeting to
 * the chat, a row as high as its words; its items side by side; its keyboard button swaps the menu
 * for a text row (its field hidden until then), drawn apart. A message's button bar, set again
 * with other counts as a recycled row is, shows each button once.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicAccountsTest {

    @Test
    public void theSeekingAccountTakesACommand() throws java.io.IOException {
        Account ann = SocialFixture.login("13900000542", "Ann");
        // The row is deep-copied so changing its text leaves the first tool, "Say hello", as it
        // was.
        com.google.gson.JsonObject second = SocialFixture.store().table("d_seeking_tools").get(0).deepCopy();
        second.addProperty("text", "Say bye");
        SocialFixture.store().insert("d_seeking_tools", second);
        TLMainActivity main = SocialFixture.main();
        TLJokeFragment jokes = SocialFixture.waitFor(main.getSupportFragmentManager(), TLJokeFragment.class);
        final ViewPager columns = jokes.getView().findViewById(R.id.side_view_pager);
        // The columns load asynchronously; index 3 is the nearby column only once all four are
        // there.
        SocialFixture.waitUntil("the columns", () -> columns.getAdapter().getCount() == 4);
        columns.setCurrentItem(3);
        TLNearbyFragment nearby = SocialFixture.waitFor(jokes.getChildFragmentManager(), TLNearbyFragment.class);
        View seeking = nearby.getView().findViewById(R.id.fl_float);
        SocialFixture.waitUntil("the seeking button", () -> seeking.getVisibility() == View.VISIBLE);
        seeking.performClick();
        // The web page's address is read from the started intent's EXTRA_URL extra.
        String page = AppFixture.nextStarted(main, TLWebViewActivity.class).getStringExtra(TLWebViewActivity.EXTRA_URL);
        // The address must be the store's url followed by "?", so a query string with the user's
        // keys comes after it.
        assertTrue("the page the store keeps, with the user's keys: " + page,
                page.startsWith(SocialFixture.store().table("d_seeking").get(0).get("url").getAsString() + "?"));
        // Using \A as delimiter makes the Scanner's one token the whole response body.
        String shown = new java.util.Scanner(new java.net.URL(page).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue("the page shows the account's name and words: " + shown,
                shown.contains("<h1>Seeking</h1>") && shown.contains("Say bye: Hello!"));
        // The second tap opens the public account screen instead of the web page.
        seeking.performClick();

        PublicAccountsActivity account = SocialFixture.next(main, PublicAccountsActivity.class);
        SocialFixture.waitUntil("the menu", () -> SocialFixture.shows(account.findViewById(R.id.public_bottom_navigation), "Say hello"));
        View hello = find(account.findViewById(R.id.public_bottom_navigation), "Say hello");
        assertTrue("the menu item's text has a size (its font)", ((android.widget.TextView) hello).getTextSize() > 0);
        // Positions are only meaningful after a layout pass, so the tree is laid out before they
        // are read.
        SocialFixture.layOut(account.getWindow().getDecorView());
        View bye = find(account.findViewById(R.id.public_bottom_navigation), "Say bye");
        int[] helloAt = new int[2], byeAt = new int[2];
        hello.getLocationInWindow(helloAt);
        bye.getLocationInWindow(byeAt);
        // Side by side means the second item starts further right on the same top edge.
        assertTrue("the menu's items sit side by side", byeAt[0] > helloAt[0] && byeAt[1] == helloAt[1]);
        SocialFixture.tap(hello);
        // The tapped item's command reaches the server as cmd 1 for Ann's uin.
        SocialFixture.waitUntil("the command on the server", () -> SocialFixture.store().table("d_seeking_cmds").stream().anyMatch(row ->
                row.get("uin").getAsInt() == ann.uin && row.get("cmd").getAsInt() == 1));
        RecyclerView chat = account.findViewById(R.id.rv_public_chat);
        View row = SocialFixture.rowWith(chat, "Hello!");
        // The row's height is read after another layout pass, so it is the laid-out height.
        SocialFixture.layOut(account.getWindow().getDecorView());
        // A row under half the list's height is sized by its words, not stretched to fill the
        // list.
        assertTrue("the greeting's row is as high as its words, not the list", row.getHeight() < chat.getHeight() / 2);

        final View field = account.findViewById(R.id.et_message);
        assertFalse("the text field hides while the menu shows", field.isShown());
        final ImageView keyboard = account.findViewById(R.id.iv_keyboard);
        // The drawable object is kept to compare identity after the tap.
        final Drawable menu = keyboard.getDrawable();
        assertNotNull("the keyboard button draws", menu);
        keyboard.performClick();
        SocialFixture.waitUntil("the text row", () -> account.findViewById(R.id.ll_edit_bar).getVisibility() == View.VISIBLE);
        // assertNotSame compares object identity, so the button must hold a different drawable
        // instance.
        assertNotSame("the keyboard button draws apart once the text row shows", menu, keyboard.getDrawable());
        SocialFixture.layOut(account.getWindow().getDecorView());
        assertTrue("the text row shows its field", field.isShown() && field.getHeight() > 0);

        // A recycled row's button bar, bound with 3, 1, 3 and then 4 buttons, shows the 4.
        PublicItemBottom bar = new PublicItemBottom(account, null);
        // Bound with 3, 1, 3, then 4 buttons: if old children piled up the bar would hold 11; 4
        // means each bind leaves only the last list's buttons.
        for (int count : new int[]{3, 1, 3, 4}) {
            java.util.List<SeekIm.Button> buttons = new java.util.ArrayList<>();
            for (int i = 0; i < count; i++) {
                buttons.add(SeekIm.Button.newBuilder().setMsg("Item " + i).setSize(14).build());
            }
            bar.setData(buttons);
        }
        assertEquals(4, bar.getChildCount());
    }

    /**
     * A depth-first search checks the view itself before its children and returns the first
     * TextView whose text equals the string exactly, or null when no view in the tree matches.
     */
    private static View find(View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
