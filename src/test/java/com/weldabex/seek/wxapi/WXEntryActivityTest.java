/*
 * Calls WXEntryActivity's two WeChat message callbacks directly and uses Robolectric's shadows to
 * check what each one starts or shows.
 */
package com.weldabex.seek.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Standins;

/**
 * A message WeChat hands to the app brings the app's launcher screen forward; one WeChat
 * only shows is toasted with its text and opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @BeforeClass
    public static void startStandins() {
        Standins.start();
    }

    @Test
    public void aMessageFromWechatOpensTheApp() {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        // An empty message is enough: the started intent must target the component of the
        // package's launch intent.
        entry.onGetMessageFromWXReq(new WXMediaMessage());
        Intent opened = shadowOf(entry).getNextStartedActivity();
        assertEquals(entry.getPackageManager().getLaunchIntentForPackage(entry.getPackageName()).getComponent(),
                opened.getComponent());

        WXMediaMessage shown = new WXMediaMessage();
        WXAppExtendObject extend = new WXAppExtendObject();
        extend.extInfo = "from a friend";
        shown.mediaObject = extend;
        // The extInfo of an app-extend object becomes the toast text, and no activity may follow.
        entry.onShowMessageFromWXReq(shown);
        assertEquals("from a friend", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(entry).getNextStartedActivity());
    }
}
