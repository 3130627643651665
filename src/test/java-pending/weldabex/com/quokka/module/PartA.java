package weldabex.com.quokka.module;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.weldabex.common.util.MD5Util;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import standin.Standins;
import standin.api.Account;

/**
 * What the tests of part A share: the stand-ins, a phone registered on the API stand-in, the
 * permissions a user grants at start, and waiting for the app's HTTP replies on the main looper.
 */
public final class PartA {

    private PartA() {
    }

    public static Standins standins() {
        return Standins.start();
    }

    /**
     * An account on the API stand-in with this phone and password (sent as MD5, as the app does).
     */
    public static Account registerPhone(String phone, String password) {
        Account account = standins().api.store().accountForPhone(phone);
        account.password = MD5Util.getStringMd5(password);
        return account;
    }

    public static void grantStartPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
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
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        shadowOf(Looper.getMainLooper()).idle();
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
}
