package weldabex.com.quokka.module;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;

import standin.api.Account;
import standin.api.PartEPaths;
import standin.api.Store;
import weldabex.com.quokka.module.main.TLMainActivity;

/**
 * What the tests of part E share: users and jokes on the API stand-in, the main screen with its
 * joke tab, and finding a fragment or a list row as the user sees them.
 */
public final class PartE {

    private PartE() {
    }

    public static Store store() {
        return PartA.standins().api.store();
    }

    /** Logs in through the app's own request (part A's helper) under this phone and a name. */
    public static Account login(String phone, String name) {
        PartA.grantStartPermissions();
        Account account = PartA.login(phone, "secret" + phone);
        account.name = name;
        return account;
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
                    PartA.standins().api.baseUrl() + "/api" + path).openConnection();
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
        PartA.waitUntil(type.getSimpleName(), () -> find(manager, type) != null);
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
        PartA.waitUntil("row " + position, () -> laidOut(list).findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static int rowCount(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }
}
