package weldabex.com.quokka.module.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.sharesdk.framework.PlatformDb;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.AppFixture;
import weldabex.com.quokka.module.SocialFixture;
import weldabex.com.quokka.module.main.TLMainActivity;

/**
 * The main screen's "mine" tab (live mode) shows the signed-in user; its head opens the profile
 * editor, where a new nickname goes to the server and comes back on the tab, and where a bound
 * Weibo account and a shop link are cleared again. The older centre's rows scroll in its page down
 * to the last, and its tapped blocks are not empty.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    @Test
    public void mineTabShowsMeAndANewNickReachesTheServer() {
        Account me = AppFixture.login("13900000061", "secret");
        // The live product mode (the manifest's meta-data as the package manager hands it over),
        // where the main screen's "mine" tab is this centre.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                .putString("TL_PRODUCT_MODE", "live");
        final TLMainActivity main = Robolectric.buildActivity(TLMainActivity.class).setup().get();
        AppFixture.waitUntil("the main fragment", () -> main.getSupportFragmentManager().findFragmentById(R.id.rl_content) != null);
        Fragment shell = main.getSupportFragmentManager().findFragmentById(R.id.rl_content);
        shell.getView().findViewById(R.id.rl_user_center).performClick();
        AppFixture.waitUntil("the mine tab", () -> shell.getChildFragmentManager().findFragmentByTag("user") != null
                && shell.getChildFragmentManager().findFragmentByTag("user").getView() != null);
        final Fragment mine = shell.getChildFragmentManager().findFragmentByTag("user");
        final TextView name = (TextView) mine.getView().findViewById(R.id.mine_name_tv);
        assertEquals(TLUserManager.getUserInfo().toDisplayName(), name.getText().toString());
        assertEquals(main.getString(R.string.social_mine_id, String.valueOf(me.uin)),
                ((TextView) mine.getView().findViewById(R.id.mine_id_tv)).getText().toString());

        mine.getView().findViewById(R.id.usercenter_head_lay).performClick();
        Intent toEdit = AppFixture.nextStarted(main, TLEditInfoActivity.class);
        TLEditInfoActivity edit = Robolectric.buildActivity(TLEditInfoActivity.class, toEdit).setup().get();
        AppFixture.waitUntil("the nick row", () -> edit.findViewById(R.id.rl_user_nick).getHeight() > 0);
        // The age, from the stand-in's birth date, reads as a number of years.
        assertTrue(((TextView) edit.findViewById(R.id.tv_detail_age)).getText().toString().matches("\\d+ years"));
        edit.findViewById(R.id.rl_user_nick).performClick();
        Intent toNick = AppFixture.nextStarted(edit, TLSetBasicInfoActivity.class);
        TLSetBasicInfoActivity nick = Robolectric.buildActivity(TLSetBasicInfoActivity.class, toNick).setup().get();
        assertNotNull("the clear button draws", ((ImageView) nick.findViewById(R.id.iv_cancel_edit)).getDrawable());
        ((EditText) nick.findViewById(R.id.et_info)).setText("New Nick");
        // Item 11: the back draws, and the save the text makes white reads against its bar.
        assertNotNull("the back button draws", ((ImageView) nick.findViewById(R.id.iv_left)).getDrawable());
        TextView save = (TextView) nick.findViewById(R.id.tv_right);
        assertNotEquals("the save's colour against what lies behind it", save.getCurrentTextColor(), behind(save));
        assertEquals("Save", save.getText().toString());
        nick.findViewById(R.id.tv_right).performClick();

        AppFixture.waitUntil("the nick on the server", () -> "New Nick".equals(me.name));
        AppFixture.waitUntil("the nick on the tab", () -> "New Nick".equals(name.getText().toString()));
    }

    /**
     * The editor's sex, emotion and age pages each show their own
     * choices, in words, and none of the other pages' fields; a tapped choice gets its check mark.
     */
    @Test
    public void eachSecretPageShowsOnlyItsOwnChoices() {
        AppFixture.login("13900000064", "secret");
        final TLEditInfoActivity edit = editor().get();
        AppFixture.waitUntil("the profile", () -> ((TextView) edit.findViewById(R.id.tv_detail_age)).getText().toString().matches("\\d+ years"));

        TLSetSecretInfoActivity sex = page(edit, R.id.rl_user_sex);
        assertNotNull("the back button draws", ((ImageView) sex.findViewById(R.id.iv_left)).getDrawable());
        choose(sex, R.id.rl_user_sex_woman, "Female", R.id.iv_choose_woman);
        assertFalse(sex.findViewById(R.id.rl_user_emotional_single).isShown());
        assertFalse(sex.findViewById(R.id.et_info).isShown());

        TLSetSecretInfoActivity emotion = page(edit, R.id.rl_user_emotional);
        choose(emotion, R.id.rl_user_emotional_married, "Married", R.id.iv_choose_married);
        assertFalse(emotion.findViewById(R.id.rl_user_sex_man).isShown());

        TLSetSecretInfoActivity age = page(edit, R.id.rl_user_age);
        View birthday = age.findViewById(R.id.rl_user_birthday);
        assertTrue(birthday.isShown() && birthday.getHeight() > 0);
        assertTrue(((TextView) age.findViewById(R.id.tv_user_age)).getText().toString().matches("\\d+ years"));
        assertFalse(age.findViewById(R.id.rl_user_sex_man).isShown());
        assertFalse(age.findViewById(R.id.tv_limit_num).isShown());
    }

    /** The editor's page that this row of the profile editor opens, laid out on a phone's screen. */
    private static TLSetSecretInfoActivity page(TLEditInfoActivity edit, int row) {
        edit.findViewById(row).performClick();
        TLSetSecretInfoActivity page = Robolectric.buildActivity(TLSetSecretInfoActivity.class,
                AppFixture.nextStarted(edit, TLSetSecretInfoActivity.class)).setup().get();
        SocialFixture.layOut(page.getWindow().getDecorView());
        return page;
    }

    /** Taps the choice, shown with its words and room to tap, and sees its check mark drawn. */
    private static void choose(TLSetSecretInfoActivity page, int choice, String words, int mark) {
        View row = page.findViewById(choice);
        assertTrue(words + " shown", row.isShown() && row.getHeight() > 0 && SocialFixture.shows(row, words));
        row.performClick();
        ImageView check = (ImageView) page.findViewById(mark);
        assertTrue(check.isShown() && check.getDrawable() != null);
    }

    /** The colour behind a view: the nearest background colour around it, white where none is. */
    private static int behind(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getBackground() instanceof ColorDrawable) {
                return ((ColorDrawable) v.getBackground()).getColor();
            }
        }
        return Color.WHITE;
    }

    @Test
    public void theOlderCentreScrollsToItsLastRow() {
        AppFixture.login("13900000062", "secret");
        Activity caller = Robolectric.setupActivity(Activity.class);
        TLMineLiveActivity.start(caller);
        TLMineLiveActivity centre = Robolectric.buildActivity(TLMineLiveActivity.class,
                AppFixture.nextStarted(caller, TLMineLiveActivity.class)).setup().get();
        final View page = centre.findViewById(R.id.rl_parent);
        final View last = centre.findViewById(R.id.tlsiv_medal);
        AppFixture.waitUntil("the rows laid out in the page", () -> page.getHeight() > 0 && last.getHeight() > 0);
        // The tapped messages, user, following and fans blocks hold what they stand for.
        for (int id : new int[]{R.id.fl_chat, R.id.rl_user_info, R.id.ll_follow, R.id.ll_fans}) {
            assertTrue(centre.findViewById(id).getHeight() > 0);
        }
        assertEquals(R.id.ll_fans, ((View) centre.findViewById(R.id.tv_fans_name).getParent()).getId());
        page.scrollTo(0, last.getBottom());
        assertTrue("the last row scrolls into the page", last.getLocalVisibleRect(new Rect()));
    }

    /** The profile editor, started as the Me tab starts it, for the logged-in user. */
    static ActivityController<TLEditInfoActivity> editor() {
        Activity caller = Robolectric.setupActivity(Activity.class);
        TLEditInfoActivity.start(caller, TLUserManager.getUserInfo());
        return Robolectric.buildActivity(TLEditInfoActivity.class, AppFixture.nextStarted(caller, TLEditInfoActivity.class)).setup();
    }

    /** The sign page's counter counts down the words left as the user types. */
    @Test
    public void theSignCounterCountsTheWordsLeft() {
        AppFixture.login("13900000064", "secret");
        TLEditInfoActivity edit = editor().get();
        edit.findViewById(R.id.rl_user_sign).performClick();
        TLSetBasicInfoActivity sign = Robolectric.buildActivity(TLSetBasicInfoActivity.class,
                AppFixture.nextStarted(edit, TLSetBasicInfoActivity.class)).setup().get();
        ((EditText) sign.findViewById(R.id.et_info)).setText("hello");
        assertEquals("27", ((TextView) sign.findViewById(R.id.tv_limit_num)).getText().toString());
    }

    /**
     * In the profile editor the user binds his Weibo account (signed in through the share
     * SDK) and unbinds it, and sets a shop link and empties it again: each time the editor, read
     * back from the server, shows nothing bound.
     */
    @Test
    public void aBoundWeiboAndAShopLinkAreClearedAgain() {
        AppFixture.login("13900000063", "secret");
        ActivityController<TLEditInfoActivity> controller = editor();
        final TLEditInfoActivity edit = controller.get();
        final TextView weibo = (TextView) edit.findViewById(R.id.tv_user_sina);
        final TextView bindWeibo = (TextView) edit.findViewById(R.id.tv_bind_weibo);
        AppFixture.waitUntil("the profile", () -> edit.getString(R.string.sina_bind).equals(bindWeibo.getText().toString()));
        bindWeibo.performClick();
        AppFixture.waitUntil("the bound account", () -> PlatformDb.STANDIN_USER_NAME.equals(weibo.getText().toString()));
        bindWeibo.performClick();
        AppFixture.waitUntil("the account unbound", () -> edit.getString(R.string.sina_link).equals(weibo.getText().toString()));
        assertEquals(edit.getString(R.string.sina_bind), bindWeibo.getText().toString());

        final TextView bindShop = (TextView) edit.findViewById(R.id.tv_bind_taobao);
        for (String link : new String[]{"http://shop.example/item/1.html", ""}) {
            bindShop.performClick();
            controller.pause();
            TLShopActivity shop = Robolectric.buildActivity(TLShopActivity.class, AppFixture.nextStarted(edit, TLShopActivity.class)).setup().get();
            ((EditText) shop.findViewById(R.id.et_band_shop)).setText(link);
            shop.findViewById(R.id.tv_right).performClick();
            AppFixture.waitUntil("the shop screen closed", shop::isFinishing);
            controller.resume();
            final String label = edit.getString(link.isEmpty() ? R.string.add : R.string.edit);
            AppFixture.waitUntil("the shop link's button", () -> label.equals(bindShop.getText().toString()));
        }
    }
}
