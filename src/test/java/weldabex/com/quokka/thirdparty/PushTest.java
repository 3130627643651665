package weldabex.com.quokka.thirdparty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushManager;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.module.AppFixture;
import weldabex.com.quokka.module.login.TLNewLoginActivity;
import weldabex.com.quokka.module.splash.SplashActivity;
import weldabex.com.quokka.module.main.TLMainActivity;

/**
 * A login from the login screen uploads the push token on the xinge channel; a follow push
 * the receiver gets is shown as a notification that opens the app.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void theLoginUploadsTheTokenAndAFollowPushOpensTheApp() throws Exception {
        // The account has to exist in the store before the form logs in with the same phone and
        // password.
        Account account = AppFixture.registerPhone("13900000095", "secret1");
        AppFixture.grantStartPermissions();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, AppFixture.launcherIntent()).setup().get();
        TLNewLoginActivity login = Robolectric.buildActivity(TLNewLoginActivity.class,
                AppFixture.nextStarted(splash, TLNewLoginActivity.class)).setup().get();
        // The form is taken from the fragment tagged "login" through reflection, because the
        // screen does not expose it.
        final View form = loginView(login.getSupportFragmentManager().findFragmentByTag("login"));
        // Waits until the area code field reads +86 before the phone and password are typed.
        AppFixture.waitUntil("the area code", () -> "+86".equals(((EditText) form.findViewById(R.id.login_area_et)).getText().toString()));
        ((EditText) form.findViewById(R.id.login_phone_et)).setText("13900000095");
        ((EditText) form.findViewById(R.id.login_password_et)).setText("secret1");
        form.findViewById(R.id.login_login_tv).performClick();
        // Fails unless the login went on to the main screen.
        AppFixture.nextStarted(login, TLMainActivity.class);
        // The upload happens after the login, so the row is polled for.
        AppFixture.waitUntil("the token upload", () -> token(account) != null);
        assertEquals(XGPushManager.STANDIN_TOKEN, token(account).get("push_msgid_quo").getAsString());
        assertEquals("xinge", token(account).get("msg_channel_quo").getAsString());

        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits the broadcast to this app's receivers. The content is the push's JSON
        // with type 1 and the sender's uin and name.
        app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(app.getPackageName())
                .putExtra("content", "{\"type\":1,\"data\":{\"uin\":\"4242\",\"name\":\"Ann\"}}"));
        // The receiver runs only when the main looper is idled, so the notification is not there
        // before this call.
        shadowOf(Looper.getMainLooper()).idle();
        // The notification id is the uin from the push data, 4242.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(4242);
        assertNotNull(shown);
        // The saved intent is what the notification's PendingIntent would launch.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(TLNewLoginActivity.class.getName(), opens.getComponent().getClassName());
        // The push's type 1 travels on as push_type; the default of 0 makes a missing extra fail.
        assertEquals(1, opens.getIntExtra("push_type", 0));
    }

    private static JsonObject token(Account account) {
        // A linear scan that returns the first row whose uin matches, or null if none does, which
        // the wait above treats as not uploaded yet.
        for (JsonObject row : AppFixture.standins().api.store().table("a_push_tokens")) {
            if (row.get("uin").getAsInt() == account.uin) {
                return row;
            }
        }
        return null;
    }

    /** The login form the fragment keeps (its package-private loginView), as StartAndLoginTest uses it. */
    private static View loginView(Object fragment) throws Exception {
        // getDeclaredField looks only at the fragment's own runtime class and throws
        // NoSuchFieldException if that class does not declare loginView.
        Field field = fragment.getClass().getDeclaredField("loginView");
        field.setAccessible(true);
        return (View) field.get(fragment);
    }
}
