package weldabex.com.quokka.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.weldabex.base.BaseApp;
import com.weldabex.base.TLGlobalDefineProxy;
import com.weldabex.base.WeldabexBaseInitUtil;
import com.weldabex.common.util.TLLogger;
import com.weldabex.share.util.ThirdUtil;

import java.util.List;
import java.util.Stack;

import weldabex.com.quokka.module.login.BaseLoginActivity;
import weldabex.com.quokka.module.login.LoginHelper;
import weldabex.com.quokka.thirdparty.TLXGHelper;

/**
 * The Application: sets up the build values, the third-party SDKs and keeps the stack of live
 * activities (oldest first).
 */
public class QuokkaApp extends BaseApp {

    private static final String TAG = "QuokkaApp";

    private static QuokkaApp app;

    private final TLActivityTracker activityTracker = new TLActivityTracker();

    @Override
    public void onCreate() {
        app = this;
        TLOverAll.overAllEnabled = true;
        super.onCreate();
    }

    @Override
    public void onPreInit(Application application) {
        TLGlobalDefineProxy.init(new TLGlobalDefine(application));
        registerActivityLifecycleCallbacks(activityTracker);
    }

    @Override
    public void onInit(Application application) {
        WeldabexBaseInitUtil.initEmojiCompat(application);
        ThirdUtil.init(application, TLGlobalDefineProxy.isDebug());
    }

    @Override
    public void onPostInit(Application application) {
        if (TLGlobalDefineProxy.isPushEnabled()) {
            TLXGHelper.registerPush2(application, false);
        }
        TLLogger.debug(TAG, "onPostInit() done");
    }

    public static QuokkaApp getInstance() {
        return app;
    }

    /** Same as {@link #getInstance()}. */
    public static QuokkaApp initOnMainProcess() {
        return getInstance();
    }

    /** Same as {@link #getInstance()}. */
    public static QuokkaApp getApp() {
        return getInstance();
    }

    public static Context getContext() {
        return getInstance();
    }

    /** Same as {@link #getContext()}. */
    public static Context getAppContext() {
        return getContext();
    }

    /**
     * Every created and not yet destroyed activity, oldest first.
     */
    public Stack<Activity> getActivityStack() {
        return activityTracker.getActivityStack();
    }

    /** Same as {@link #getActivityStack()}. */
    public Stack<Activity> dispatchPreInit() {
        return getActivityStack();
    }

    /** Same as {@link #getActivityStack()}. */
    public List<Activity> getActivities() {
        return getActivityStack();
    }

    /** Same as {@link #getActivityStack()}. */
    public List<Activity> getActivityList() {
        return getActivityStack();
    }

    /**
     * Finishes every activity above the first one, going back to the bottom screen.
     */
    public void dispatchPostInit() {
        Stack<Activity> stack = getActivityStack();
        for (int i = stack.size() - 1; i >= 1; i--) {
            stack.get(i).finish();
        }
    }

    public boolean isDebug() {
        return TLGlobalDefineProxy.isDebug();
    }

    /** Same as {@link #isDebug()}. */
    public boolean dispatchInit() {
        return isDebug();
    }

    /**
     * The version line of the settings page stays hidden until the store channel is reviewed.
     */
    public boolean shouldHideVersion() {
        return !StoreHelper.isStoreChannel();
    }

    public boolean isInForeground() {
        return activityTracker.isInForeground();
    }

    /**
     * Opens the login screen on top, unless the top screen already is one.
     */
    public void forceLogin() {
        Stack<Activity> stack = getActivityStack();
        if (!stack.isEmpty()) {
            Activity top = stack.peek();
            if (top instanceof TLParentActivity && ((TLParentActivity) top).isLoginActivity() && !top.isFinishing()) {
                return;
            }
        }
        BaseLoginActivity.startForceLogin(this);
    }

    /**
     * Closes every screen and opens the login screen.
     */
    public void exitToLogin() {
        for (Activity activity : getActivityStack()) {
            activity.finish();
        }
        BaseLoginActivity.startForceLogin(this);
    }

    /**
     * true when a session is stored. Otherwise false, after opening the login screen when
     * loginIfNeeded is set.
     */
    public boolean ensureLoggedIn(boolean loginIfNeeded) {
        if (!LoginHelper.isSessionMissing()) {
            return true;
        }
        if (loginIfNeeded) {
            forceLogin();
        }
        return false;
    }
}
