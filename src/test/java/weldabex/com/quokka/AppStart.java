package weldabex.com.quokka;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.Set;

import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.module.AppFixture;
import weldabex.com.quokka.module.main.TLMainActivity;
import weldabex.com.quokka.module.recommend.TLRecommendActivity;

/**
 * The start command (README): starts the stand-ins, launches the app as a phone's launcher does
 * (the manifest's Application and launcher intent, each permission asked for granted as a user
 * grants it), follows and prints each screen the app opens, logs in on the login screen with a
 * phone and password registered on the API stand-in, prints the main screen's tabs, writes it to
 * target/start/screen.png, and prints what the app does next.
 *
 * -Dstart.phone, -Dstart.password: the account; -Dstart.live=true: the manifest's TL_PRODUCT_MODE
 * read as "live".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private final Set<Object> answered = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Application app = RuntimeEnvironment.getApplication();
    private final String phone = System.getProperty("start.phone", "13800138000");
    private final String password = System.getProperty("start.password", "quokka2024");
    private boolean loggedIn;

    @Test
    public void start() throws Exception {
        boolean live = Boolean.getBoolean("start.live");
        if (live) {
            AppFixture.setMetaData("TL_PRODUCT_MODE", "live");
        }
        AppFixture.registerPhone(phone, password);
        System.out.println("[start] " + (live ? "live" : "seek") + " mode; " + phone + " registered on " + AppFixture.standins().api.baseUrl());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity in the manifest", launch);
        open(launch);
        long end = System.currentTimeMillis() + 30000;
        long mainSince = 0;
        while (!(top() instanceof TLMainActivity && tabBar() != null)) {
            if (System.currentTimeMillis() > end) {
                fail("no main screen with its tabs; stuck on " + top().getClass().getName());
            }
            // The main screen chooses its first tab a moment after it opens (in live mode half a
            // second, SuiboMainFragment's delay): it is shot once that tab shows, before any next screen.
            if (top() instanceof TLMainActivity && mainSince == 0) {
                mainSince = System.currentTimeMillis();
            }
            if (top() instanceof TLMainActivity && System.currentTimeMillis() - mainSince < 5000) {
                AppFixture.idleFor(50);
            } else {
                step();
            }
        }
        Fragment shell = ((FragmentActivity) top()).getSupportFragmentManager().findFragmentById(R.id.rl_content);
        StringBuilder tabs = new StringBuilder();
        labels(tabBar(), tabs);
        System.out.println("[start] main screen " + shell.getClass().getSimpleName() + ", tabs:" + tabs);
        File png = screenshot(top(), new File("target/start/screen.png"));
        System.out.println("[start] screen written to " + png.getPath() + "; what follows (key_openid stored: \""
                + TLCommonVariables.getInstance().getString("key_openid", "") + "\", as MD5Util's digest is blank):");
        try {
            for (end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; ) {
                step();
            }
        } catch (Throwable e) {
            System.out.println("[start] the app throws " + e);
        }
    }

    /** One step of a phone: the user's answer on the screen on top, or the next screen opened. */
    private void step() throws Exception {
        Activity top = top();
        ShadowActivity.PermissionsRequest asked = shadowOf(top).getLastRequestedPermission();
        if (asked != null && answered.add(asked)) {
            shadowOf(app).grantPermissions(asked.requestedPermissions);
            System.out.println("[start] permissions granted: " + String.join(", ", asked.requestedPermissions));
            top.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        }
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null && next.getComponent() == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(next, 0);
            if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
                return; // the system's (the permission dialog, answered above)
            }
            next.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        if (next != null) {
            ActivityController<? extends Activity> below = screens.peek();
            below.pause().stop();
            if (below.get().isFinishing()) {
                screens.pop().destroy();
            }
            open(next);
        } else if (top.isFinishing()) {
            screens.pop().pause().stop().destroy();
            assertTrue("the app closed its last screen, " + top.getClass().getName(), !screens.isEmpty());
            screens.peek().restart().resume();
            System.out.println("[start] back to " + top().getClass().getName());
        } else if (!loggedIn && top.findViewById(R.id.login_login_tv) != null && areaCodeShown(top)) {
            View form = loginForm(top);
            ((EditText) form.findViewById(R.id.login_phone_et)).setText(phone);
            ((EditText) form.findViewById(R.id.login_password_et)).setText(password);
            System.out.println("[start] logging in as " + phone);
            form.findViewById(R.id.login_login_tv).performClick();
            loggedIn = true;
        } else if (top instanceof TLRecommendActivity && top.findViewById(R.id.tv_enter) != null) {
            System.out.println("[start] enter, on the recommended hosts");
            top.findViewById(R.id.tv_enter).performClick();
        } else {
            AppFixture.idleFor(50);
        }
    }

    private Activity top() {
        return screens.peek().get();
    }

    /** Creates, starts and resumes the activity the intent names, and prints it with its fragments. */
    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        String name = intent.getComponent().getClassName();
        screens.push(Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), intent).setup());
        AppFixture.idleFor(200);
        StringBuilder line = new StringBuilder("[start] activity ").append(name)
                .append(intent.getBooleanExtra("force_login", false) ? " (force_login)" : "");
        if (top() instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) top()).getSupportFragmentManager().getFragments()) {
                line.append(", fragment ").append(fragment.getClass().getName());
            }
        }
        System.out.println(line);
    }

    /** The login page: the nearest parent of the login button holding the phone field. */
    private static View loginForm(Activity activity) {
        View view = activity.findViewById(R.id.login_login_tv);
        while (view.findViewById(R.id.login_phone_et) == null) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static boolean areaCodeShown(Activity activity) {
        EditText area = loginForm(activity).findViewById(R.id.login_area_et);
        return area == null || area.length() > 0;
    }

    /** The main fragment's tab bar, once a tab is shown in it. */
    private View tabBar() {
        Fragment shell = ((FragmentActivity) top()).getSupportFragmentManager().findFragmentById(R.id.rl_content);
        boolean shown = shell != null && shell.getView() != null && shell.getChildFragmentManager().getFragments().stream()
                .anyMatch(tab -> tab != null && tab.isAdded() && !tab.isHidden());
        if (!shown) {
            return null;
        }
        // Its own bar, beside the tab's container (a tab may hold a bar of the same id).
        ViewGroup root = (ViewGroup) shell.getView();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i).getId() == R.id.ll_tab) {
                return root.getChildAt(i);
            }
        }
        return null;
    }

    private static void labels(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            out.append(' ').append(((TextView) view).getText()).append(view.isSelected() ? " (shown)" : "");
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            labels(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static File screenshot(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        return file;
    }
}
