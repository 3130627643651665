package weldabex.com.quokka;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.weldabex.common.util.MD5Util;

import org.junit.BeforeClass;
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
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.Deque;
import java.util.concurrent.Callable;

import standin.Standins;
import weldabex.com.quokka.module.main.TLMainActivity;
import weldabex.com.quokka.module.recommend.TLRecommendActivity;

/**
 * The start command (README): starts the stand-ins, launches the app as a phone's launcher does
 * (the manifest's Application, the package's launcher intent, each permission the app asks for
 * granted as a user grants it), follows every screen the app opens and prints it with its
 * fragments, logs in on the login screen with a phone and password registered on the API stand-in,
 * waits for the main screen's tabs and writes the screen reached to target/start/screen.png.
 *
 * System properties: start.phone, start.password (the account; registered on the stand-in first),
 * start.live=true (the live product mode: the manifest's meta-data TL_PRODUCT_MODE read as "live").
 *
 * Run: mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false [-Dstart.live=true]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    private static final long TIMEOUT_MS = 30000;
    private static final Set<Object> ANSWERED = Collections.newSetFromMap(new IdentityHashMap<>());

    @BeforeClass
    public static void startStandins() {
        Standins.start();
    }

    @Test
    public void start() throws Exception {
        String phone = System.getProperty("start.phone", "13800138000");
        String password = System.getProperty("start.password", "quokka2024");
        boolean live = Boolean.getBoolean("start.live");
        Application app = RuntimeEnvironment.getApplication();
        if (live) {
            // The manifest's meta-data as the package manager hands it to the app.
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                    .putString("TL_PRODUCT_MODE", "live");
        }
        // The account as the app registers it: the password goes as its MD5Util hash, which is
        // none (the digest has no algorithm name), and the stand-in keeps a missing one as "".
        String hash = MD5Util.getStringMd5(password);
        Standins.get().seedAccount(phone, hash == null ? "" : hash);
        System.out.println("[start] " + (live ? "live" : "seek") + " mode; account " + phone + " on " + Standins.get().api.baseUrl());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity in the manifest", launch);
        Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
        screens.push(open(launch));
        boolean loggedIn = false;
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            if (System.currentTimeMillis() > end) {
                fail("no main screen with its tabs; stuck on " + screens.peek().get().getClass().getName());
            }
            Activity top = screens.peek().get();
            if (top instanceof TLMainActivity && tabShown((FragmentActivity) top) != null) {
                break;
            }
            grantAskedPermissions(top);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() == null
                    && (next = resolve(app, next)).getComponent() == null) {
                if (!next.getAction().endsWith(".REQUEST_PERMISSIONS")) {
                    System.out.println("[start] not a screen of the app, left to the system: " + next);
                }
            } else if (next != null) {
                // The screen below is paused and stopped, or closed when it finished itself.
                ActivityController<? extends Activity> below = screens.pop();
                below.pause().stop();
                if (below.get().isFinishing()) {
                    below.destroy();
                } else {
                    screens.push(below);
                }
                screens.push(open(next));
            } else if (top.isFinishing()) {
                screens.pop().pause().stop().destroy();
                assertTrue("the app closed its last screen, " + top.getClass().getName(), !screens.isEmpty());
                screens.peek().restart().resume();
                System.out.println("[start] back to " + screens.peek().get().getClass().getName());
            } else if (!loggedIn && top.findViewById(R.id.login_login_tv) != null) {
                logIn(top, phone, password);
                loggedIn = true;
            } else if (top instanceof TLRecommendActivity && top.findViewById(R.id.tv_enter) != null) {
                // The first live start's page of recommended hosts: its enter button closes it.
                System.out.println("[start] enter, on the recommended hosts");
                top.findViewById(R.id.tv_enter).performClick();
            } else {
                idle(50);
            }
        }
        idle(1000);
        final FragmentActivity main = (FragmentActivity) screens.peek().get();
        Fragment shell = main.getSupportFragmentManager().findFragmentById(R.id.rl_content);
        System.out.println("[start] main fragment " + shell.getClass().getName() + ", tab shown " + tabShown(main).getClass().getName());
        File png = screenshot(main, new File("target/start/screen.png"));
        System.out.println("[start] screen written to " + png.getPath());
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) {
                System.out.println("[start] then the app opens " + next.getComponent().getClassName()
                        + (next.getBooleanExtra("force_login", false) ? " (force_login)" : ""));
            }
        }
    }

    /** An implicit intent with the app's activity that answers it, if one does. */
    private static Intent resolve(Application app, Intent intent) {
        android.content.pm.ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (info != null && app.getPackageName().equals(info.activityInfo.packageName)) {
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        return intent;
    }

    /** Creates, starts and resumes the activity the intent names, and prints it. */
    private static ActivityController<? extends Activity> open(Intent intent) throws Exception {
        String name = intent.getComponent().getClassName();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        Activity activity = controller.get();
        idle(200);
        StringBuilder line = new StringBuilder("[start] activity ").append(name);
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                line.append(", fragment ").append(fragment.getClass().getName());
            }
        }
        System.out.println(line);
        return controller;
    }

    /** What a user does at the permission dialog: grants each permission asked for. */
    private static void grantAskedPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || !ANSWERED.add(request)) {
            return;
        }
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        System.out.println("[start] permissions granted: " + String.join(", ", request.requestedPermissions));
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle(50);
    }

    /** Types the phone and password into the login form and presses its login button. */
    private static void logIn(Activity activity, String phone, String password) {
        waitFor("the login form's area code", () -> {
            EditText area = loginForm(activity).findViewById(R.id.login_area_et);
            return area == null || area.getText().length() > 0;
        });
        View form = loginForm(activity);
        ((EditText) form.findViewById(R.id.login_phone_et)).setText(phone);
        ((EditText) form.findViewById(R.id.login_password_et)).setText(password);
        System.out.println("[start] logging in as " + phone);
        form.findViewById(R.id.login_login_tv).performClick();
    }

    /** The login page: the nearest parent of the login button that holds the phone field. */
    private static View loginForm(Activity activity) {
        View view = activity.findViewById(R.id.login_login_tv);
        while (view.findViewById(R.id.login_phone_et) == null) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The tab the main fragment shows, once it shows one. */
    private static Fragment tabShown(FragmentActivity main) {
        Fragment shell = main.getSupportFragmentManager().findFragmentById(R.id.rl_content);
        if (shell == null || shell.getView() == null) {
            return null;
        }
        for (Fragment child : shell.getChildFragmentManager().getFragments()) {
            if (child != null && child.isAdded() && !child.isHidden()) {
                return child;
            }
        }
        return null;
    }

    private static File screenshot(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        if (decor.getWidth() == 0) {
            android.util.DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            decor.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        return file;
    }

    /** Runs the main looper until the condition holds, so the stand-ins' replies arrive. */
    private static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        try {
            while (!Boolean.TRUE.equals(condition.call())) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what);
                }
                idle(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
    }

    /** Lets the app run: the main looper's clock goes on with the real one. */
    private static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
    }
}
