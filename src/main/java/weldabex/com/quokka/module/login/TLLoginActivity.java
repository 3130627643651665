/*
 * Live-mode login screen. onCreate first handles deep links and push launches: a Base64 query of
 * type web becomes a TLLiveEntity. Based on the bottom of the app's activity stack and the push
 * type, or on complete login data, the intent can be redirected to TLMainActivity, and this screen
 * then finishes. Otherwise, if login is not forced and stored login data is complete, it starts
 * the update service, opens the main screen and schedules a popup call five seconds later. Only
 * when neither applies does it attach TLLoginFragment and request the phone-state permission.
 */
package weldabex.com.quokka.module.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.weldabex.base.util.AppUtils;
import com.weldabex.common.util.Base64;
import com.weldabex.common.util.TLLogger;
import com.weldabex.natives.TLChatServerBinder;

import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.TLOverAll;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.util.DeviceUtils;
import weldabex.com.quokka.common.util.network.chat.DeviceKeyUtil;
import weldabex.com.quokka.module.main.TLMainActivity;
import weldabex.com.quokka.module.setting.UpdateService;
import weldabex.com.quokka.module.splash.TLSecondActivity;
import weldabex.com.quokka.module.statistic.TLFirstActionEntity;
import weldabex.com.quokka.module.statistic.TLStatistic;
import weldabex.com.quokka.module.statistic.TLStatisticEnum;
import weldabex.com.quokka.module.stream.TLStreamActivity;

public class TLLoginActivity extends BaseLoginActivity {

    /**
     * Request code for READ_PHONE_STATE; any other code reaching onRequestPermissionsResult also
     * finishes the screen.
     */
    public static final int PHONE_STATE_REQUEST_CODE = 1;
    private static final String TAG = "TLLoginActivity";

    private TLLoginFragment loginFragment;
    /**
     * Kept for the delayed runnable in jumpToMainWithDelay, which runs after finish() has already
     * been called.
     */
    Context activityContext;

    /**
     * Unlike startForceLogin, adds no NEW_TASK flag and no transition.
     */
    public static void launch(Context context, Uri parse) {
        Intent intent = new Intent(context, TLLoginActivity.class);
        intent.putExtra(keyLauncherUri, parse);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before super.onCreate and setContentView, so the window is
        // built without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); //全屏显示
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tllogin);
        activityContext = this;

        // Swipe-back is switched off, so this screen cannot be dismissed by swiping.
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);

        /**
         * 获取invite协议传进来的信息
         */
        Intent intent = getIntent();
        String action = intent.getAction();
        // A MAIN launch skips all deep-link and push handling and goes straight to the login-state
        // check below.
        if (action != null && action.equals(Intent.ACTION_MAIN)) {
        } else {
            Uri inviteUri = (Uri) getIntent().getParcelableExtra(keyLauncherUri);
            Uri uri = intent.getData();
            TLLiveEntity entity = null;
            if (uri != null) {
                // The Uri query is Base64-decoded into JSON; a parse error is only printed and
                // leaves entity null, so the launch continues as a normal one.
                String webContent = Base64.decodeToString(uri.getQuery()).trim();
                TLLogger.debug(TAG, "webContent:" + webContent);
                try {
                    JSONObject jsonObject = new JSONObject(webContent);

                    String type = jsonObject.getString("type");
                    // Only type web yields a live entity. Its extras are written into this
                    // activity's own intent so they travel on if the intent is redirected to
                    // TLMainActivity.
                    if ("web".equals(type)) {
                        JSONObject content = jsonObject.getJSONObject("content");
                        entity = TLLiveEntity.getTLLiveEntityFromJSONObject(content);
                        intent.putExtra("live_entity", entity);
                        intent.putExtra("push_type", -1);
                        intent.putExtra("needUpdate", false);//不需要升级
                        intent.putExtra(TLLoginActivity.keyLauncherUri, inviteUri);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            Stack<Activity> stack = QuokkaApp.initOnMainProcess().getActivityStack();
            // The redirect logic applies only when other activities are already open; the bottom
            // of the stack decides the path.
            if (stack != null && stack.size() > 1) {

                int type = getIntent().getIntExtra("push_type", 0);
                Activity firstActivity = (Activity) QuokkaApp.initOnMainProcess().getActivityStack().get(0);

                // An older login screen at the bottom is closed, and this one carries on as the
                // login screen.
                if (firstActivity instanceof TLLoginActivity) {
                    firstActivity.finish();

                } else if (firstActivity instanceof TLMainActivity) {
                    intent.setClass(this, TLMainActivity.class);
                    intent.putExtra("needUpdate", false);//不需要升级
                    intent.putExtra(TLLoginActivity.keyLauncherUri, inviteUri);

                    // For push_type 2, the screen just closes when TLStreamActivity.currentMode is
                    // 1 and otherwise forwards to main. Type 1 closes unless currentMode is -1.
                    // Type 3 forwards only when a url extra exists. Other types fall through to
                    // the checks below.
                    if (type == 2) {

                        if (TLStreamActivity.currentMode == 1) {
                            finish();
                        } else {
                            startActivity(intent);
                            finish();
                        }
                        return;

                    } else if (type == 1) {

                        if (TLStreamActivity.currentMode != -1) {
                            finish();
                        } else {
                            startActivity(intent);
                            finish();
                        }
                        return;

                    } else if (type == 3) {
                        if (intent.getExtras() == null || intent.getExtras().get("url") == null) {
                            finish();
                        } else {

                            startActivity(intent);
                            finish();
                        }
                        return;
                    }
                }
            }

            //深度链接跳转正常
            if (entity != null) {
                // A deep-linked live entity goes straight to the main screen only when login data
                // is complete; otherwise the entity stays in the intent while the user logs in.
                if (!LoginHelper.isLoginIncomplete()) {
                    intent.setClass(this, TLMainActivity.class);
                    intent.putExtra("live_entity", entity);
                    intent.putExtra("push_type", -1);
                    intent.putExtra("needUpdate", false);//不需要升级
                    intent.putExtra(TLLoginActivity.keyLauncherUri, inviteUri);
                    startActivity(intent);
                    finish();
                    return;
                }
            }

        }


        // Complete stored login data skips the form unless startForceLogin set force_login.
        if (!getIntent().getBooleanExtra("force_login", false) && !LoginHelper.isLoginIncomplete()) {
            jumpToMainWithDelay();
            return;
        }

        // When TLOverAll.overAllEnabled is set, TLSecondActivity opens over this screen with no
        // animation, and onCreate still goes on to attach the fragment beneath it.
        if (TLOverAll.overAllEnabled) {
            // 进入之后直接跳转到splash页面
            Intent mIntent = new Intent(this, TLSecondActivity.class);
            startActivity(mIntent);
            overridePendingTransition(0, 0);
        }


        // Looks up the fragment by tag first, so a recreated activity reuses the restored instance
        // instead of adding a second one; commitAllowingStateLoss does not throw if state was
        // already saved.
        loginFragment = (TLLoginFragment) getSupportFragmentManager().findFragmentByTag("login");
        if (loginFragment == null) {
            loginFragment = new TLLoginFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, loginFragment, "login").commitAllowingStateLoss();
        }


        // On Android 6.0 and later READ_PHONE_STATE is requested at runtime; refusing it closes
        // the screen in onRequestPermissionsResult.
        if (DeviceUtils.isMarshmallowOrLater()) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        PHONE_STATE_REQUEST_CODE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // first_login is the value handleAuthResponse stored. While it is 1, each destroy uploads
        // a NEW_REGISTER event, first generating and saving a device key if none exists.
        if (TLCommonVariables.getInstance().getInt("first_login", 0) == 1) {
            TLFirstActionEntity entity = new TLFirstActionEntity(TLStatisticEnum.Action.NEW_REGISTER.getValue());
            String mac = DeviceKeyUtil.getDeviceKey();
            if (TextUtils.isEmpty(mac)) {
                long currentTime = System.currentTimeMillis();
                mac = TLChatServerBinder.UniqueIdentifierNumeric(currentTime);
                DeviceKeyUtil.saveDeviceKey(mac, currentTime);
            }
            entity.setMac(mac);
            entity.setChannel(AppUtils.getChannel(QuokkaApp.initOnMainProcess()));
            TLStatistic.getInstance().writeAndUpload(entity.toJson());
        }
        if (loginFragment != null) {
            loginFragment.setLoadingSuppressed(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        // Every result is passed on to the login fragment.
        loginFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PHONE_STATE_REQUEST_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    finish();
                }
                return;
            }
            default: {
                finish();
                return;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void jumpToMainWithDelay() {
        //1.check update
        Intent intentService = new Intent(this, UpdateService.class);
        intentService.putExtra("isAutoUpdate", true);
        // startService can throw a RuntimeException, for example when background service starts
        // are refused; catching it means a failure only skips the update check.
        try {
            startService(intentService);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        //2.jump to main
        Intent intent = new Intent(this, TLMainActivity.class);
        // Forwards push_type and live_entity from the launch intent and sets is_same_account to
        // true.
        intent.putExtra("push_type", getIntent().getIntExtra("push_type", 0));
        intent.putExtra("live_entity", getIntent().getSerializableExtra("live_entity"));

        intent.putExtra("is_same_account", true);
        startActivity(intent);
        //3.run after 5s
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ApiService.startActionPop2(activityContext);
            }
        }, 5000);

        finish();
    }


}
