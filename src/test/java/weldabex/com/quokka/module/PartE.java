package weldabex.com.quokka.module;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.common.util.MD5Util;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import standin.Standins;
import standin.api.Account;
import standin.api.PartEPaths;
import standin.api.Store;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.module.login.LoginHelper;
import weldabex.com.quokka.module.main.TLMainActivity;

/**
 * What the tests of part E share: the stand-ins with users and jokes on them, a login through the
 * app's own request, the main screen with its joke tab, waiting for the app's replies on the main
 * looper, and finding a fragment, a started screen or a list row as the user sees them.
 */
public final class PartE {

    private PartE() {
    }

    public static Store store() {
        return Standins.start().api.store();
    }

    /**
     * Registers the phone on the API stand-in (its password as the app sends it: the MD5Util hash,
     * which is none, kept as "") and logs in through the app's own request and auth parsing, as
     * the login screen does. The user grants the permissions the app asks for at start.
     */
    public static Account login(String phone, String name) {
        grantStartPermissions();
        String hash = MD5Util.getStringMd5("secret");
        Account account = Standins.start().seedAccount(phone, hash == null ? "" : hash);
        account.name = name;
        final Object[] result = new Object[1];
        new TLQuokkaHttpRequestManager().loginByMobile(phone, "86", hash, new TLHttpResponseHandler() {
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

    /**
     * What the user does at the start: grants the permissions the app asks for; and the phone is
     * on a Wi-Fi network, with its DHCP lease.
     */
    public static void grantStartPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setDhcpInfo(new DhcpInfo());
    }

    /** Another user of the stand-in, who never opens the app here. */
    public static Account user(String phone, String name) {
        Account account = store().accountForPhone(phone);
        account.name = name;
        return account;
    }

    /** A text joke by this author, as the stand-in keeps a published one. */
    public static JsonObject joke(Account author, String text) {
        return PartEPaths.newFunny(store(), author.uin, 3, text, "[]");
    }

    /**
     * What another user (not the one in the app) does through the API stand-in: a form POST to a
     * path with his own session. Answers the envelope's retData.
     */
    public static JsonElement post(Account user, String path, String form) {
        try {
            String session = user.sessionKey != null ? user.sessionKey : store().newSession(user);
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    Standins.start().api.baseUrl() + "/api" + path).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write((form + "&uin=" + user.uin + "&sessionkey=" + session).getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
                JsonObject answer = new JsonParser().parse(scanner.useDelimiter("\\A").next()).getAsJsonObject();
                if (answer.get("retCode").getAsInt() != 0) {
                    throw new AssertionError(path + ": " + answer);
                }
                return answer.get("retData");
            }
        } catch (IOException e) {
            throw new AssertionError(path, e);
        }
    }

    public static List<JsonObject> rows(String table) {
        return store().table(table);
    }

    /** The main screen after login; its first tab is the joke feed. */
    public static TLMainActivity main() {
        return Robolectric.buildActivity(TLMainActivity.class).setup().get();
    }

    /**
     * Runs the main looper until the condition holds, so replies of the HTTP stand-in arrive; its
     * clock moves on with the time waited, so delayed posts (a search's debounce) come too.
     */
    public static void waitUntil(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!Boolean.TRUE.equals(condition.call())) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what);
                }
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's requests run for a while, answering on the main looper. */
    public static void idleFor(long millis) {
        final long end = System.currentTimeMillis() + millis;
        waitUntil("idle", () -> System.currentTimeMillis() >= end);
    }

    /** The next activity of this type the given one starts, waiting for it. */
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
        return found[0];
    }

    /** The dialog of this type on screen, once it shows. */
    @SuppressWarnings("unchecked")
    public static <T extends Dialog> T dialog(final Class<T> type) {
        final Dialog[] found = new Dialog[1];
        waitUntil(type.getSimpleName(), () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (type.isInstance(dialog) && dialog.isShowing()) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        });
        return (T) found[0];
    }

    /** The first fragment of this type, searched through every nested fragment manager. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) && fragment.isAdded() && fragment.getView() != null) {
                return (T) fragment;
            }
            if (fragment.isAdded()) {
                T child = find(fragment.getChildFragmentManager(), type);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    public static <T extends Fragment> T waitFor(final FragmentManager manager, final Class<T> type) {
        waitUntil(type.getSimpleName(), () -> find(manager, type) != null);
        return find(manager, type);
    }

    /** Lays the list out on a phone-sized screen so its rows are bound. */
    public static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The row at this adapter position, once the list has laid it out. */
    public static View row(final RecyclerView list, final int position) {
        waitUntil("row " + position, () -> laidOut(list).findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static int rowCount(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }
}
