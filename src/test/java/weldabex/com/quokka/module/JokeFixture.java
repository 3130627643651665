package weldabex.com.quokka.module;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.common.util.MD5Util;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import standin.Standins;
import standin.api.Account;
import standin.api.JokePaths;
import standin.api.Store;
import weldabex.com.quokka.common.ActionSheetDialog;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.network.im.TLIMService;
import weldabex.com.quokka.module.login.LoginHelper;
import weldabex.com.quokka.module.main.TLMainActivity;

/**
 * What the joke tests share: the stand-ins with users and jokes on them, a login through the
 * app's own request, the main screen with its joke tab, waiting for the app's replies on the main
 * looper, and finding a fragment, a started screen or a list row as the user sees them.
 */
public final class JokeFixture {

    private JokeFixture() {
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
        wakeEventBus();
        AppFixture.grantStartPermissions();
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
        AppFixture.waitUntil("login of " + phone, () -> result[0] != null);
        if (!(result[0] instanceof Boolean)) {
            fail("login failed: " + result[0]);
        }
        return account;
    }

    /**
     * Robolectric keeps one EventBus and one main looper for all the tests of a run and empties the
     * looper after each test: a main-thread delivery an earlier test left queued is dropped while
     * the bus's main poster still takes itself for active, so it never posts again and no MAIN
     * subscriber hears anything. Each test starts as a fresh process does, with that poster idle.
     */
    public static void wakeEventBus() {
        try {
            Field field = EventBus.class.getDeclaredField("mainThreadPoster");
            field.setAccessible(true);
            Object poster = field.get(EventBus.getDefault());
            Field active = poster.getClass().getDeclaredField("handlerActive");
            active.setAccessible(true);
            synchronized (poster) {
                active.setBoolean(poster, false);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Another user of the stand-in, who never opens the app here. */
    public static Account user(String phone, String name) {
        Account account = store().accountForPhone(phone);
        account.name = name;
        return account;
    }

    /**
     * The IM connection the main screen opens once it has the "im" config
     * (SeekMainFragment.applyImConfig -> TLIMService.start), here to the IM stand-in.
     */
    public static void imOnline() {
        Context app = RuntimeEnvironment.getApplication();
        TLIMService.start(app, Standins.start().ip, Standins.start().im.port());
        // The main screen may have started other services (DownloadService) before it.
        Intent started = shadowOf((Application) app).getNextStartedService();
        while (!TLIMService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf((Application) app).getNextStartedService();
        }
        Robolectric.buildService(TLIMService.class, started).create().startCommand(0, 1);
        AppFixture.idleFor(500);
    }

    /** A text joke by this author, as the stand-in keeps a published one. */
    public static JsonObject joke(Account author, String text) {
        return JokePaths.newFunny(store(), author.uin, 3, text, "[]");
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

    /** A reason to report a joke, as the server lists it in its texts (load-text). */
    public static void reportReason(String content, int type) {
        JsonObject reason = new JsonObject();
        reason.addProperty("content", content);
        reason.addProperty("type", type);
        JsonObject row = new JsonObject();
        row.addProperty("list", "funnyReportType");
        row.add("value", reason);
        store().insert("a_texts", row);
    }

    /** Taps the row of the action sheet on screen with this text. */
    public static void pick(String text) {
        ViewGroup sheet = (ViewGroup) ((ViewGroup) dialog(ActionSheetDialog.class).findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < sheet.getChildCount(); i++) {
            if (text.contentEquals(((TextView) sheet.getChildAt(i)).getText())) {
                sheet.getChildAt(i).performClick();
                return;
            }
        }
        fail("no row " + text);
    }

    public static List<JsonObject> rows(String table) {
        synchronized (store()) {
            return new ArrayList<>(store().table(table));
        }
    }

    /** The main screen after login; its first tab is the joke feed. */
    public static TLMainActivity main() {
        return Robolectric.buildActivity(TLMainActivity.class).setup().get();
    }

    /** The next activity of this type the given one starts, waiting for it. */
    public static Intent nextStarted(final Activity activity, final Class<? extends Activity> expected) {
        final Intent[] found = new Intent[1];
        AppFixture.waitUntil("start of " + expected.getSimpleName(), () -> {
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
        AppFixture.waitUntil(type.getSimpleName(), () -> {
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
        AppFixture.waitUntil(type.getSimpleName(), () -> find(manager, type) != null);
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
        AppFixture.waitUntil("row " + position, () -> laidOut(list).findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static int rowCount(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }
}
