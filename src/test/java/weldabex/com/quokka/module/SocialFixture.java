package weldabex.com.quokka.module;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Insets;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.common.util.MD5Util;
import com.weldabex.natives.TLChatParams;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.Standins;
import standin.api.Account;
import standin.api.JokePaths;
import standin.api.Store;
import standin.chat.ChatClient;
import standin.chat.Frame;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.network.http.file.FileUpload;
import weldabex.com.quokka.common.util.network.http.upload.GUploadCallBack;
import weldabex.com.quokka.common.util.network.im.TLIMService;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.common.widgets.TLRefreshFoot;
import weldabex.com.quokka.module.login.LoginHelper;
import weldabex.com.quokka.R;
import weldabex.com.quokka.module.main.TLMainActivity;
import weldabex.com.quokka.module.message.TLChatViewBase;
import weldabex.com.quokka.module.message.TLMsgFragment;
import weldabex.com.quokka.module.usercenter.message.TLMessageActivity;

/**
 * What the messages and social tests share: users on the API stand-in, a login through the app's own
 * request, the main screen with the IM service it starts, another user on the IM stand-in, and
 * waiting on the main looper for the stand-ins' replies.
 */
public final class SocialFixture {

    private SocialFixture() {
    }

    public static Standins standins() {
        return Standins.start();
    }

    public static Store store() {
        return standins().api.store();
    }

    /** Another user of the stand-in, who does not open the app here. */
    public static Account user(String phone, String name) {
        Account account = store().accountForPhone(phone);
        account.name = name;
        // The app sends its password as MD5Util's hash, which is none (the digest has no
        // algorithm name): the stand-in keeps that as "".
        String hash = MD5Util.getStringMd5("secret");
        account.password = hash == null ? "" : hash;
        return account;
    }

    /** Registers the user and logs in through the app's request and auth parsing, as the login screen does. */
    public static Account login(String phone, String name) {
        forgetEarlierScreens();
        Account account = user(phone, name);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // The phone is on a Wi-Fi network, as the start-up device report reads it.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(new DhcpInfo());
        final Object[] result = new Object[1];
        new TLQuokkaHttpRequestManager().loginByMobile(phone, "86", MD5Util.getStringMd5("secret"),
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

    /**
     * The main screen after login, with the IM service it starts running. The app starts it once
     * the first tab's joke feed shows a row, so a joke is there.
     */
    public static TLMainActivity main() {
        JokePaths.newFunny(store(), TLUserManager.getUserInfo().numUin(), 3, "a joke", "[]");
        final TLMainActivity main = Robolectric.buildActivity(TLMainActivity.class).setup().get();
        final Application app = RuntimeEnvironment.getApplication();
        final Intent[] service = new Intent[1];
        waitUntil("the IM service start", () -> {
            layOut(main.getWindow().getDecorView());
            Intent next = shadowOf(app).getNextStartedService();
            while (next != null && !TLIMService.class.getName().equals(next.getComponent().getClassName())) {
                next = shadowOf(app).getNextStartedService();
            }
            service[0] = next;
            return next != null;
        });
        Robolectric.buildService(TLIMService.class, service[0]).create().startCommand(0, 1);
        idleFor(500);
        return main;
    }

    /**
     * The screens of earlier tests in this JVM are never destroyed, so their presenters stay
     * subscribed to the static default EventBus and act on this test's events (on their own,
     * long gone views). A fresh default bus leaves them behind.
     */
    private static void forgetEarlierScreens() {
        try {
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The message tab's conversation list, opened from the main screen's tab bar. */
    public static RecyclerView conversations(TLMainActivity main) {
        main.findViewById(R.id.rl_message).performClick();
        TLMsgFragment tab = waitFor(main.getSupportFragmentManager(), TLMsgFragment.class);
        return tab.getView().findViewById(R.id.rv_message);
    }

    /** The chat opened from the conversation list's row that shows this text. */
    public static TLChatViewBase openChat(TLMainActivity main, String rowText) {
        rowWith(conversations(main), rowText).performClick();
        return next(main, TLMessageActivity.class).findViewById(R.id.fl_chat);
    }

    /** Lays the view out on a phone-sized screen, so lists bind their rows. */
    public static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** Lays the whole screen out on a phone-sized screen (not the list alone, as row does) and checks that the view gets room on it. */
    public static void assertHasRoom(Activity screen, View view) {
        view.requestLayout();
        layOut(screen.getWindow().getDecorView());
        assertTrue(screen.getClass().getSimpleName() + " gives the view no room", view.getHeight() > 0);
    }

    /** Checks, on a laid-out screen, that each of these views lies wholly below the one before it. */
    public static void assertStacked(View root, int... ids) {
        for (int i = 1; i < ids.length; i++) {
            View above = root.findViewById(ids[i - 1]), below = root.findViewById(ids[i]);
            assertTrue(name(below) + " below " + name(above), top(below) >= top(above) + above.getHeight() && below.getHeight() > 0);
        }
    }

    /** Checks, on a laid-out screen, that these views stand in one row, each right of the one before. */
    public static void assertInARow(View root, int... ids) {
        View first = root.findViewById(ids[0]);
        for (int i = 1; i < ids.length; i++) {
            View left = root.findViewById(ids[i - 1]), right = root.findViewById(ids[i]);
            int[] l = at(left), r = at(right);
            assertTrue(name(right) + " right of " + name(left), r[0] >= l[0] + left.getWidth() && right.getWidth() > 0
                    && Math.abs(r[1] + right.getHeight() / 2 - top(first) - first.getHeight() / 2) <= Math.max(first.getHeight(), right.getHeight()) / 2);
        }
    }

    /** Where the view lies in its window: x, y. */
    public static int[] at(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at;
    }

    private static int top(View view) {
        return at(view)[1];
    }

    private static String name(View view) {
        return view.getResources().getResourceEntryName(view.getId());
    }

    /**
     * Gives the screen's window the status band a phone gives it (Robolectric's window gets no
     * insets), lays the screen out and checks that each view lies below the band.
     */
    public static void assertBelowStatusBand(Activity screen, int... ids) {
        int band = screen.getResources().getDimensionPixelSize(screen.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        screen.getWindow().getDecorView().dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.statusBars(), Insets.of(0, band, 0, 0)).build());
        layOut(screen.getWindow().getDecorView());
        for (int id : ids) {
            View view = screen.findViewById(id);
            assertTrue(name(view) + " at " + top(view) + " under the status band of " + band, top(view) >= band);
        }
    }

    /** The activity of this class that the given one starts next, built and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        final Intent[] found = new Intent[1];
        waitUntil("start of " + type.getSimpleName(), () -> {
            Intent next = shadowOf(from).getNextStartedActivity();
            while (next != null && (next.getComponent() == null || !type.getName().equals(next.getComponent().getClassName()))) {
                next = shadowOf(from).getNextStartedActivity();
            }
            found[0] = next;
            return next != null;
        });
        assertNotNull(found[0]);
        T activity = Robolectric.buildActivity(type, found[0]).setup().get();
        idleFor(200);
        return activity;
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

    /** The row at this adapter position, once the list, laid out on a phone-sized screen, has bound it. */
    public static View row(final RecyclerView list, final int position) {
        final View[] row = new View[1];
        waitUntil("row " + position, () -> {
            layOut(list);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            row[0] = holder == null ? null : holder.itemView;
            return row[0] != null;
        });
        return row[0];
    }

    /** The list's row that shows this text, once the list, laid out on a phone-sized screen, shows it. */
    public static View rowWith(final RecyclerView list, final String text) {
        final View[] row = new View[1];
        waitUntil("a row with " + text, () -> "the list shows " + texts(list), () -> {
            layOut(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (shows(list.getChildAt(i), text)) {
                    row[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return row[0];
    }

    /** Clicks the view, or the nearest view around it that takes clicks, as a tap on it does. */
    public static void tap(View view) {
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A finger pulls the list down by 300 px from near its top and lifts, on the layout around it
     * (its refresh layout), and the release's animation runs.
     */
    public static void pull(View list) {
        drag(list, 20);
        lift(list);
    }

    private static float fingerX, fingerY;
    private static long fingerDown;

    /**
     * A finger on the layout around the list (its refresh layout) moves 300 px, down from near the
     * list's top (step 20) or up from near its bottom (step -20), and stays there.
     */
    public static void drag(View list, int step) {
        layOut(list.getRootView());
        View layout = (View) list.getParent();
        fingerX = list.getLeft() + list.getWidth() / 2f;
        fingerY = step > 0 ? list.getTop() + 10 : list.getBottom() - 10;
        fingerDown = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(fingerDown, fingerDown, MotionEvent.ACTION_DOWN, fingerX, fingerY, 0));
        for (int move = 1; move <= 15; move++) {
            fingerY += step;
            layout.dispatchTouchEvent(MotionEvent.obtain(fingerDown, fingerDown + move * 16,
                    MotionEvent.ACTION_MOVE, fingerX, fingerY, 0));
        }
        layOut(list.getRootView());
    }

    /** The finger that drag left on the list lifts, and the release's animation runs. */
    public static void lift(View list) {
        ((View) list.getParent()).dispatchTouchEvent(MotionEvent.obtain(fingerDown, fingerDown + 16 * 16,
                MotionEvent.ACTION_UP, fingerX, fingerY, 0));
        AppFixture.idleFor(1000);
    }

    /** The load-more footer of the refresh layout around the list, checked to lie wholly on the screen. */
    public static TLRefreshFoot footerOnScreen(View list) {
        ViewGroup layout = (ViewGroup) list.getParent();
        for (int i = 0; i < layout.getChildCount(); i++) {
            View footer = layout.getChildAt(i);
            if (footer instanceof TLRefreshFoot) {
                assertTrue("the footer at " + top(footer) + ", " + footer.getHeight() + " px high", footer.isShown()
                        && footer.getHeight() > 0 && top(footer) >= 0 && top(footer) + footer.getHeight() <= footer.getRootView().getHeight());
                return (TLRefreshFoot) footer;
            }
        }
        throw new AssertionError("no footer around the list");
    }

    /** The texts the view shows, for failure messages. */
    public static String texts(View view) {
        if (view instanceof TextView) {
            return "'" + ((TextView) view).getText() + "' ";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    /** Whether the view, or one inside it, is a text view showing this text. */
    public static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A group that the creator made before with these members (the stand-in's rows); its id. */
    public static int group(String name, Account creator, Account... members) {
        int groupId = store().nextId();
        JsonObject group = new JsonObject();
        group.addProperty("group_id", groupId);
        group.addProperty("group_name", name);
        group.addProperty("creator", creator.uin);
        group.addProperty("version", 1);
        group.addProperty("is_master_agree", 0);
        store().insert("d_groups", group);
        for (Account member : members) {
            JsonObject row = new JsonObject();
            row.addProperty("group_id", groupId);
            row.addProperty("uin", member.uin);
            row.addProperty("is_disturb", 0);
            row.addProperty("is_addr_book", 1);
            store().insert("group_members", row);
        }
        return groupId;
    }

    /** Two users who became friends before (the stand-in's friend rows, one each way). */
    public static void befriend(Account one, Account other) {
        JsonObject row = new JsonObject();
        row.addProperty("uin", one.uin);
        row.addProperty("dstUin", other.uin);
        store().insert("d_friends", row);
        row = new JsonObject();
        row.addProperty("uin", other.uin);
        row.addProperty("dstUin", one.uin);
        store().insert("d_friends", row);
    }

    /**
     * The file uploaded as a user's app uploads a chat's or a moment's picture, and the name the
     * upload answers for it, which that app then sends on.
     */
    public static String upload(String type, File file, String suffix) {
        final String[] answer = new String[1];
        FileUpload.uploadFile(type, file, suffix, new GUploadCallBack.EmptyUploadCallBack() {
            @Override
            public void onComplete(int taskId, String filePath) {
                answer[0] = filePath;
            }
        });
        waitUntil("the upload of " + file, () -> answer[0] != null);
        return answer[0];
    }

    /** Runs the main looper until the condition holds, so replies of the stand-ins arrive. */
    public static void waitUntil(String what, Callable<Boolean> condition) {
        waitUntil(what, () -> "", condition);
    }

    /** As waitUntil, telling on a time-out what describe says of the state then. */
    public static void waitUntil(String what, Callable<String> describe, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!Boolean.TRUE.equals(condition.call())) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what + "; " + describe.call());
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        final long end = System.currentTimeMillis() + millis;
        waitUntil("idle", () -> System.currentTimeMillis() >= end);
    }

    /**
     * Another user logged in on the IM stand-in from his own device: what reaches him, and what he
     * sends.
     */
    public static final class Peer implements ChatClient.Listener {
        public final Account account;
        public final List<JsonObject> received = new CopyOnWriteArrayList<>();
        private final ChatClient client = new ChatClient(this);
        private volatile boolean connected;

        public Peer(Account account) {
            this.account = account;
            Standins standins = standins();
            client.connect(standins.ip, standins.im.port(), 0, account.uin);
            waitUntil("the IM link of " + account.name, () -> connected);
        }

        /** The first packet of this command (with this text, when text is not null) that reached him. */
        public JsonObject waitFor(final TLChatParams.CMD cmd, final String text) {
            final JsonObject[] found = new JsonObject[1];
            SocialFixture.waitUntil(account.name + "'s " + cmd, () -> {
                for (JsonObject packet : received) {
                    if (packet.get(TLChatParams.JSKEY.CMD).getAsInt() == cmd.VALUE && (text == null
                            || packet.has(TLChatParams.JSKEY.MSG) && packet.get(TLChatParams.JSKEY.MSG).isJsonPrimitive()
                            && text.equals(packet.get(TLChatParams.JSKEY.MSG).getAsString()))) {
                        found[0] = packet;
                        return true;
                    }
                }
                return false;
            });
            return found[0];
        }

        public void send(JsonObject packet) {
            client.send(Frame.json(packet.toString()));
        }

        /** A text to this user, as his app sends it. */
        public void sendText(int dstUin, String text) {
            send(dstUin, text, TLChatParams.CHAT_MSG_TYPE.ChatUinMsg.VALUE, "");
        }

        /** A chat message of this type (TLChatParams.CHAT_MSG_TYPE) to this user, as his app sends it. */
        public void send(int dstUin, String text, int chatType, String attachInfo) {
            send(dstUin, text, chatType, attachInfo, 1);
        }

        /** A live-chat text to this user, as a profile's "Private message" sends it (userOnRoom 0). */
        public void sendLiveText(int dstUin, String text) {
            send(dstUin, text, TLChatParams.CHAT_MSG_TYPE.ChatUinMsg.VALUE, "", 0);
        }

        private void send(int dstUin, String text, int chatType, String attachInfo, int onRoom) {
            JsonObject packet = new JsonObject();
            packet.addProperty(TLChatParams.JSKEY.CMD, TLChatParams.CMD.IM_CHAT_TEXT.VALUE);
            packet.addProperty(TLChatParams.JSKEY.MSG, text);
            packet.addProperty(TLChatParams.JSKEY.DSTUIN, dstUin);
            packet.addProperty(TLChatParams.JSKEY.CHATPUBLIC, false);
            packet.addProperty(TLChatParams.JSKEY.CHATTYPE, chatType);
            packet.addProperty(TLChatParams.JSKEY.PACKETKEY, UUID.randomUUID().toString());
            packet.addProperty(TLChatParams.JSKEY.USER_ONROOM, onRoom);
            packet.addProperty(TLChatParams.JSKEY.ATTACH_INFO, attachInfo);
            send(packet);
        }

        public void close() {
            client.close(false);
        }

        @Override
        public void onConnect(boolean ok) {
            connected = ok;
        }

        @Override
        public void onFrame(Frame frame) {
            if (frame.kind == Frame.JSON) {
                received.add(new JsonParser().parse(frame.text()).getAsJsonObject());
            }
        }

        @Override
        public void onClosed(boolean local) {
            connected = false;
        }

        @Override
        public void onTimer() {
        }
    }
}
