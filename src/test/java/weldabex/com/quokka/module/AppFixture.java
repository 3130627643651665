package weldabex.com.quokka.module;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaFormat;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;

import android.support.annotation.NonNull;

import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.common.util.MD5Util;

import cn.finalteam.galleryfinal.ClipImageActivity;
import cn.finalteam.galleryfinal.PhotoSelectActivity;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import standin.Standins;
import standin.api.Account;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.module.login.LoginHelper;

/**
 * What the tests share: the stand-ins, a phone registered on the API stand-in, the
 * permissions a user grants at start, and waiting for the app's HTTP replies on the main looper.
 */
public final class AppFixture {

    private AppFixture() {
    }

    public static Standins standins() {
        return Standins.start();
    }

    /**
     * An account on the API stand-in with this phone and password as the app sends it: its MD5Util
     * hash, which is none (the digest has no algorithm name), kept by the stand-in as "". The phone
     * is on a Wi-Fi network, as the main screen's device report reads it.
     */
    public static Account registerPhone(String phone, String password) {
        onWifi();
        String hash = MD5Util.getStringMd5(password);
        return standins().seedAccount(phone, hash == null ? "" : hash);
    }

    /**
     * Registers the phone on the API stand-in and logs in through the app's own request and auth
     * parsing, as the login screen does.
     */
    public static Account login(String phone, String password) {
        JokeFixture.wakeEventBus();
        LiveFixture.leaveEarlierRooms();
        Account account = registerPhone(phone, password);
        final Object[] result = new Object[1];
        new TLQuokkaHttpRequestManager().loginByMobile(phone, "86", MD5Util.getStringMd5(password),
                new TLHttpResponseHandler() {
                    @Override
                    public void handleResult(@NonNull String functionName, int resultCode, JSONObject json) {
                        result[0] = resultCode == 0 ? LoginHelper.handleAuthResponse(json) : resultCode;
                    }
                });
        waitUntil("login of " + phone, () -> result[0] != null);
        if (!(result[0] instanceof Boolean)) {
            fail("login failed: " + result[0]);
        }
        return account;
    }

    /** The manifest's meta-data as the package manager hands it to the app (TL_PRODUCT_MODE, ...). */
    public static void setMetaData(String name, String value) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                .putString(name, value);
    }

    public static void grantStartPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        onWifi();
    }

    private static void onWifi() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(new DhcpInfo());
    }

    public static Intent launcherIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        return intent;
    }

    /**
     * Runs the main looper until the condition holds, so replies of the HTTP stand-in arrive.
     */
    public static void waitUntil(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!Boolean.TRUE.equals(condition.call())) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what);
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the app's requests run for a while, answering on the main looper.
     */
    public static void idleFor(long millis) {
        final long end = System.currentTimeMillis() + millis;
        waitUntil("idle", () -> System.currentTimeMillis() >= end);
    }

    /**
     * The next activity the given one starts, waiting for it.
     */
    public static Intent nextStarted(final Activity activity, final Class<? extends Activity> expected) {
        final Intent[] found = new Intent[1];
        waitUntil("start of " + expected.getSimpleName(), () -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            while (next != null && (next.getComponent() == null
                    || !expected.getName().equals(next.getComponent().getClassName()))) {
                next = shadowOf(activity).getNextStartedActivity();
            }
            found[0] = next;
            return next != null;
        });
        assertNotNull(found[0]);
        return found[0];
    }

    /**
     * A gallery app on the phone, with the camera and storage granted.
     */
    public static void galleryApp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_SETTINGS);
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.example.gallery";
        gallery.activityInfo.name = "Gallery";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), gallery);
    }

    /**
     * The photo picker a screen just started: a square picture of this size is chosen from the
     * gallery, then clipped.
     */
    public static void pickPicture(String name, int size) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PhotoSelectActivity select = Robolectric.buildActivity(PhotoSelectActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        File picture = new File(app.getCacheDir(), name);
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(select).receiveResult(shadowOf(select).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        Robolectric.buildActivity(ClipImageActivity.class, shadowOf(select).getNextStartedActivity()).setup();
    }

    /**
     * The phone's AAC encoder (Robolectric's codec passes the sound through) and a paced
     * microphone of patterned sound; returns what it recorded.
     */
    public static ByteArrayOutputStream microphone() {
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("OMX.google.aac.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true)
                        .setMediaFormat(MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1)).build()).build());
        ByteArrayOutputStream sound = new ByteArrayOutputStream();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(size / 88); // 44.1 kHz, 16-bit mono
                } catch (InterruptedException e) {
                    return 0;
                }
                synchronized (sound) {
                    for (int i = 0; i < size; i++) {
                        data[offset + i] = (byte) ((sound.size() + i) * 7);
                    }
                    sound.write(data, offset, size);
                }
                return size;
            }
        });
        return sound;
    }
}
