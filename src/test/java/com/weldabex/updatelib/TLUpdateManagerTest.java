package com.weldabex.updatelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.Standins;

/**
 * The update library as an app would use it: a check against the app's own API (the version path
 * of the API stand-in) reports the newest release of its type, and a failed request ends in onError.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TLUpdateManagerTest {
    private static final String API = "http://service.example/api";

    @BeforeClass
    public static void start() {
        Standins.start();
    }

    @AfterClass
    public static void stop() {
        Standins.stop();
    }

    @Test
    public void serverCheckReportsTheNewestReleaseOfItsType() {
        // There are two android releases and one ios release with a higher number. The answer must
        // be the newer android release, so the type filter is applied before the newest release is
        // picked.
        release("android", "0.0.4", "http://cdn.example/quokka-0.0.4.apk");
        release("android", "0.0.5", "http://cdn.example/quokka-0.0.5.apk");
        release("ios", "0.0.9", "http://cdn.example/quokka-0.0.9.ipa");
        Answer answer = check(API + "/mapi/version/info.html");
        assertEquals(TLUpdateManager.TYPE_TL, answer.channel);
        assertNull(answer.error);
        assertEquals("0.0.5", answer.result.versionName);
        assertEquals("http://cdn.example/quokka-0.0.5.apk", answer.result.downloadUrl);
        // The seeded rows carry no version code, so 0 is expected.
        assertEquals(0, answer.result.versionCode);
        assertTrue(AppUtils.isVersionOlder("0.0.3", answer.result.versionName));
        assertFalse(AppUtils.isVersionOlder("0.0.5", answer.result.versionName));
    }

    @Test
    public void failedRequestEndsInError() {
        // An unknown path makes the request fail, which leads to onError with the library's fixed
        // message and no result.
        Answer answer = check(API + "/mapi/no/such/path.html");
        assertEquals(TLUpdateManager.TYPE_TL, answer.channel);
        assertNull(answer.result);
        assertEquals("请求出错", answer.error);
    }

    @Test
    public void versionsCompareByNumberAndPadShortOnes() {
        // Parts compare as numbers, so 3 < 10 decides the second part. A shorter version is
        // padded, so 1.9 acts as 1.9.0 < 1.9.1. For 2.0 against 1.99.99, 2 > 1 decides at the
        // first part.
        assertTrue(AppUtils.isVersionOlder("1.2.3", "1.10"));
        assertTrue(AppUtils.isVersionOlder("1.9", "1.9.1"));
        assertFalse(AppUtils.isVersionOlder("2.0", "1.99.99"));
    }

    /** A release the server has for a type of client. */
    private static void release(String type, String version, String url) {
        JsonObject release = new JsonObject();
        release.addProperty("type", type);
        release.addProperty("version", version);
        release.addProperty("url", url);
        Standins.start().api.store().insert("a_releases", release);
    }

    private static Answer check(String url) {
        final Answer answer = new Answer();
        TLUpdateEntity entity = new TLUpdateEntity();
        entity.url = url;
        entity.type = "android";
        TLUpdateManager.create(TLUpdateManager.TYPE_TL, new UpdateDataInterface() {
            @Override
            public void onResult(int channel, ResultEntity entity) {
                answer.channel = channel;
                answer.result = entity;
            }

            @Override
            public void onError(int channel, String error) {
                answer.channel = channel;
                answer.error = error;
            }
        }, entity).startCheck();
        long deadline = System.currentTimeMillis() + 10000;
        // A channel of 0 means no callback has run yet, which works only while TYPE_TL is
        // non-zero. Idling the main looper runs whatever the check posted to it. After ten seconds
        // the loop returns whatever Answer holds.
        while (answer.channel == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of swallowing it.
                Thread.currentThread().interrupt();
            }
        }
        return answer;
    }

    /**
     * The callbacks fill these fields, and the one left null tells which of the two callbacks ran.
     */
    static class Answer {
        int channel;
        ResultEntity result;
        String error;
    }
}
