package com.weldabex.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.module.AppFixture;
import weldabex.com.quokka.module.usercenter.TLUserCenterOthersActivity;

/**
 * A web page of the app opens a user's page and counts a game download through its
 * links; its WeChat bind signs in through the share stand-in and hands the result to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    @Test
    public void pageLinksOpenAUserAndCountADownload() {
        final Account me = AppFixture.login("13900000011", "secret");
        TLWebViewActivity screen = openPage("https://www.site.example/m/help.html");
        assertNotNull("the see-through bar's options button draws", ((ImageView) screen.findViewById(R.id.iv_opt_trans)).getDrawable());
        WebView inner = (WebView) find(screen).getView();

        // The JSON after the "?" carries the user, and its uin reaches the started profile screen
        // as the identifier.
        shadowOf(inner).getWebViewClient().shouldOverrideUrlLoading(inner,
                "https://www.site.example/share_userdetail?{\"uin\":\"4242\",\"name\":\"Linked\"}");
        Intent user = AppFixture.nextStarted(screen, TLUserCenterOthersActivity.class);
        TLUserInfo linked = (TLUserInfo) user.getSerializableExtra(TLUserCenterOthersActivity.EXTRA_USER_INFO);
        assertEquals("4242", linked.identifier);

        shadowOf(inner).getWebViewClient().shouldOverrideUrlLoading(inner,
                "https://www.site.example/check_game?{\"gameid\":7,\"package\":\"no.such.game\",\"url\":\"https://www.site.example/game.apk\"}");
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());
        AppFixture.waitUntil("the download counted", () -> AppFixture.standins().api.store().table("f_game_downloads").stream()
                .anyMatch(r -> r.get("uin").getAsInt() == me.uin && r.get("gameid").getAsInt() == 7));
    }

    @Test
    public void wechatBindSignsInAndAnswersThePage() {
        final Account me = AppFixture.login("13900000012", "secret");
        // Registers a package under WeChat's name so the bind path finds the app installed.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        TLWebViewActivity screen = openPage("https://www.site.example/m/bind.html");
        final WebView inner = (WebView) find(screen).getView();

        shadowOf(inner).getWebViewClient().shouldOverrideUrlLoading(inner, "https://www.site.example/wechat_bind");
        // The result comes back as a loaded javascript: URL that calls callback_wx with '1' and
        // the signed-in uin.
        AppFixture.waitUntil("the page told", () -> String.valueOf(shadowOf(inner).getLastLoadedUrl())
                .startsWith("javascript:callback_wx('1','" + me.uin + "'"));
    }

    private static TLWebViewActivity openPage(String url) {
        Activity caller = Robolectric.setupActivity(Activity.class);
        // The caller starts the intent, and the screen is then built from the captured intent, so
        // its extras are the ones createIntent set.
        caller.startActivity(TLWebViewActivity.createIntent(caller, url));
        return Robolectric.buildActivity(TLWebViewActivity.class, AppFixture.nextStarted(caller, TLWebViewActivity.class)).setup().get();
    }

    /** The app's web view; in this host it shows its page in a system web view ({@code getView()}). */
    private static TLWebView find(Activity screen) {
        ViewGroup web = (ViewGroup) screen.findViewById(R.id.flayout_web);
        // Takes the first TLWebView child of flayout_web and fails the test if there is none.
        for (int i = 0; i < web.getChildCount(); i++) {
            if (web.getChildAt(i) instanceof TLWebView) {
                return (TLWebView) web.getChildAt(i);
            }
        }
        throw new AssertionError("no web view");
    }
}
