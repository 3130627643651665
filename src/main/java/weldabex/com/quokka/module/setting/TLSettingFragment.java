/*
 * Builds the settings screen. Each row's click goes through onClick, and the switches are bound to
 * boolean keys in the user preference store. It shows the combined size of the subtitle, live-show
 * and song folders, and handles logout, cache clearing and the camera permission check before the
 * beauty preview. onActivityCreated runs initFields before initViews, because the views read the
 * directories and activity that initFields sets. Cache clearing runs on an AsyncTask that holds
 * only a weak reference to the fragment. The clearingCache flag blocks a second task until
 * onCacheCleared runs.
 */
package weldabex.com.quokka.module.setting;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldabex.base.TLGlobalDefineProxy;
import com.weldabex.base.util.AppUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TLUnitUtil;
import com.weldabex.db.tool.TLListMessageDaoTool;
import com.weldabex.db.tool.TLMessageDaoTool;
import com.weldabex.web.TLWebViewActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.ActionSheetDialog;
import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.StoreHelper;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.TLUserSpHelper;
import weldabex.com.quokka.common.util.DeviceUtils;
import weldabex.com.quokka.common.util.MobAgentTools;
import weldabex.com.quokka.common.util.TLFileUtils;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.util.network.im.event.TLLogoutIMEvent;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.data.DataHelper;
import weldabex.com.quokka.module.joke.TLJokeFragment;
import weldabex.com.quokka.module.login.BaseLoginActivity;
import weldabex.com.quokka.module.setting.beauty.TLPreviewBeautyActivity;
import weldabex.com.quokka.module.usercenter.TLBlackActivity;
import weldabex.com.quokka.module.usercenter.TLSwitchActivity;
import weldabex.com.quokka.thirdparty.TLXGHelper;

/**
 * 设置页面
 */
public class TLSettingFragment extends TLParentFragment implements View.OnClickListener {

    /**
     * Used both as the log tag and as the page name given to the analytics agent in onResume and
     * onPause.
     */
    private static final String TAG = "TLSettingFragment";
    /**
     * Relative path appended to the URL entity's urlTarget. The uin, pid and sessionkey query
     * parameters are added in onClick.
     */
    public static final String AGREEMENT_PATH = "m/agreement/index.html";
    public static final String REPORT_PATH = "m/account/report.html";

    /**
     * Folder name passed to getExternalFilesDir, so the subtitle cache lives under the app's
     * external files area.
     */
    private static final String SUBTITLES_DIR = "subtitles";
    /**
     * Request code matched in onRequestPermissionsResult so that only this request opens the
     * beauty preview.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 1;
    private File subtitleDir;
    private File tempDir;
    private File songDir;
    private File liveShowDir;
    private TLQuokkaHttpRequestManager requestManager;
    private ActionSheetDialog actionSheet;
    private File dataDir;
    /**
     * 清除缓存的栏目对应的text
     */
    private TextView cacheSizeView;

    /**
     * Set in initFields. It stays null until onActivityCreated has run, and every click handler
     * depends on it.
     */
    Activity activity = null;
    private View rootView = null;

    private UISwitchButton jokeAutoPlaySwitch;
    private UISwitchButton jokeWifiAutoPlaySwitch;
    /**
     * True from the moment a clear task starts until onCacheCleared. It stops repeated taps from
     * starting parallel deletions.
     */
    private boolean clearingCache;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so that initViews can look up every row after the activity has been created.
        rootView = inflater.inflate(R.layout.setting_fragment, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle outState) {
        super.onActivityCreated(outState);
        // initViews reads activity and the directory fields, so initFields has to run first.
        initFields(outState);
        initViews(outState);
    }

    @Override
    public void onDestroyView() {
        // Hides any loading indicator left over from logout before the view goes away.
        hideLoading();
        super.onDestroyView();
    }

    private void initFields(Bundle outState) {
        requestManager = new TLQuokkaHttpRequestManager();
        activity = getActivity();
        // getExternalFilesDir returns null when external storage is unavailable. ClearAsyncTask
        // skips null folders when deleting.
        subtitleDir = getActivity().getExternalFilesDir(SUBTITLES_DIR);

        liveShowDir = TLFileUtils.getAppDir("LiveShow");
        songDir = getActivity().getExternalFilesDir("Song");
        // This database folder is only logged below. It is neither counted in the cache size nor
        // cleared.
        dataDir = new File(DataHelper.getDatabase().getPath());
    }

    private void initViews(Bundle outState) {
        View backView = rootView.findViewById(R.id.iv_left);
        TextView titleView = (TextView) rootView.findViewById(R.id.tv_title);
        backView.setOnClickListener(this);
        titleView.setText(R.string.setting);
        rootView.findViewById(R.id.rl_black).setOnClickListener(this);
        rootView.findViewById(R.id.rl_notice).setOnClickListener(this);
        rootView.findViewById(R.id.rl_clear_cache).setOnClickListener(this);
        RelativeLayout rllayoutBeauty = (RelativeLayout) rootView.findViewById(R.id.rl_beauty);
        rllayoutBeauty.setOnClickListener(this);
        rootView.findViewById(R.id.rl_check_update).setOnClickListener(this);
        rootView.findViewById(R.id.rl_user_protocol).setOnClickListener(this);
        rootView.findViewById(R.id.rl_user_feedback).setOnClickListener(this);
        rootView.findViewById(R.id.rl_logout).setOnClickListener(this);
        RelativeLayout rl4GVideoAutoPlay = (RelativeLayout) rootView.findViewById(R.id.rl_4g_auto_play);
        // The 4G autoplay row is hidden in live mode or outside the store channel. Its click
        // listener is attached only when the row is shown.
        if (TLGlobalDefineProxy.isLiveMode() || !StoreHelper.isStoreChannel())
            rl4GVideoAutoPlay.setVisibility(View.GONE);
        else {
            rl4GVideoAutoPlay.setVisibility(View.VISIBLE);
            rl4GVideoAutoPlay.setOnClickListener(this);
        }
        jokeAutoPlaySwitch = (UISwitchButton) rootView.findViewById(R.id.usb_auto_play);
        // Flipping the switch writes the new value straight to the preference store.
        jokeAutoPlaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                saveJokeAllNetAutoPlay(b);
            }
        });
        // Restores the switch from the stored value, which is true when the key has never been
        // written.
        setJokeAllNetAutoPlay(getJokeAllNetAutoPlay());

        RelativeLayout rlWifiAutoPlay = (RelativeLayout) rootView.findViewById(R.id.rl_wifi_auto_play);
        // Same visibility rule as the 4G row, applied to the Wi-Fi autoplay row.
        if (TLGlobalDefineProxy.isLiveMode() || !StoreHelper.isStoreChannel())
            rlWifiAutoPlay.setVisibility(View.GONE);
        else {
            rlWifiAutoPlay.setVisibility(View.VISIBLE);
            rlWifiAutoPlay.setOnClickListener(this);
        }
        jokeWifiAutoPlaySwitch = (UISwitchButton) rootView.findViewById(R.id.wifi_auto_play);
        jokeWifiAutoPlaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                saveJokeWifiAutoPlay(b);
            }
        });
        setJokeWifiAutoPlay(getJokeWifiAutoPlay());

        UISwitchButton remindSwitch = (UISwitchButton) rootView.findViewById(R.id.the_winning_remind);
        // Defaults to enabled when the key is absent. Each change is written back under the same
        // key.
        remindSwitch.setChecked(TLUserSpHelper.getInstance().getBoolean("settings_wining_remind", true));
        remindSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                TLUserSpHelper.getInstance().putBoolean("settings_wining_remind", isChecked);
            }
        });

        final UISwitchButton giftRainSwitch = (UISwitchButton) rootView.findViewById(R.id.the_giftrain);
        // Gift rain uses the same pattern: default true, and each change is persisted immediately.
        giftRainSwitch.setChecked(TLUserSpHelper.getInstance().getBoolean("settings_gift_rain", true));
        giftRainSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                TLUserSpHelper.getInstance().putBoolean("settings_gift_rain", isChecked);
            }
        });


        TextView tvVersion = (TextView) rootView.findViewById(R.id.tv_version);
        tvVersion.setOnClickListener(this);
        String version = AppUtils.getVersionName2(activity);
        int buildNumber = AppUtils.getVersionCode(activity);
        // Version name and build number are joined with a dot. For example, name 2.3 and build 45
        // give 2.3.45, which is inserted into the app_version format.
        tvVersion.setText(String.format(getString(R.string.app_version), version + "." + buildNumber));

        // The displayed cache is the sum of these three folders only. For example, 1 MB + 2 MB + 0
        // bytes is shown as the formatted 3 MB.
        long subSize = TLFileUtils.getFolderSize(subtitleDir);
        long liveSize = TLFileUtils.getFolderSize(liveShowDir);
        long songSize = TLFileUtils.getFolderSize(songDir);

        TLLogger.debug(TAG, "subSize  " + TLFileUtils.getFolderSize(dataDir));

        cacheSizeView = (TextView) rootView.findViewById(R.id.tv_cache);
        cacheSizeView.setText(TLUnitUtil.formatSize(subSize + liveSize + songSize));

        if (QuokkaApp.getInstance().shouldHideVersion()) {
            tvVersion.setVisibility(View.GONE);
            rootView.findViewById(R.id.tv_copyright).setVisibility(View.GONE);
        }

        // The beauty row is hidden in live mode and shown otherwise.
        if (TLGlobalDefineProxy.isLiveMode()) {
            rllayoutBeauty.setVisibility(View.GONE);
        } else {
            rllayoutBeauty.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Only moves the switch. Its change listener then does the persisting.
     */
    private void setJokeAllNetAutoPlay(boolean allNetAutoPlay) {
        jokeAutoPlaySwitch.setChecked(allNetAutoPlay);
    }

    private void setJokeWifiAutoPlay(boolean wifiAutoPlay) {
        jokeWifiAutoPlaySwitch.setChecked(wifiAutoPlay);
    }

    @Override
    public void onClick(View view) {
        // One listener serves every row, so dispatch is by view id.
        switch (view.getId()) {
            case R.id.iv_left:
                activity.finish();
                break;
            case R.id.rl_black://黑名单列表
                TLBlackActivity.start(activity);
                break;
            case R.id.rl_notice:
                TLSwitchActivity.start(activity);
                break;
            case R.id.rl_clear_cache:
                // The flag is set before the task starts and is cleared only in onCacheCleared, so
                // a tap during a clear is ignored.
                if (!clearingCache) {
                    clearingCache = true;
                    ClearAsyncTask task = new ClearAsyncTask(this);
                    task.execute();
                }
                break;
            case R.id.rl_beauty:// 美颜设置
                openBeautyPreview();
                break;
            case R.id.rl_check_update://检查更新
                // isAutoUpdate=false marks this as a check the user asked for.
                Intent intent = new Intent(activity, UpdateService.class);
                intent.putExtra("isAutoUpdate", false);
                activity.startService(intent);
                break;
            case R.id.rl_user_protocol:
                intent = new Intent(activity, TLWebViewActivity.class);
                HashMap<String, String> params = new HashMap<>();
                // Builds urlTarget + AGREEMENT_PATH with the user's identifier, platform id and
                // stored session key. The session key is null if none was saved.
                params.put("uin", TLUserManager.getUserInfo().identifier);
                params.put("pid", TLUserManager.getUserInfo().platformId);
                params.put("sessionkey", TLCommonVariables.getInstance().getString("key_request_session_key", null));
                String url = TLUrlManager.appendParams(TLUrlManager.getUrlEntity().urlTarget + AGREEMENT_PATH, params);
                TLLogger.debug("weburl USER_AGREEMENT", url);
                intent.putExtra("weburl", url);
                startActivity(intent);
                break;
            case R.id.rl_user_feedback://用户反馈
                intent = new Intent(activity, TLWebViewActivity.class);
                params = new HashMap<>();
                params.put("uin", TLUserManager.getUserInfo().identifier);
                params.put("pid", TLUserManager.getUserInfo().platformId);
                params.put("sessionkey", TLCommonVariables.getInstance().getString("key_request_session_key", null));
                // Same parameters as the agreement page, but with REPORT_PATH. The debug tag is
                // shared with the agreement branch.
                url = TLUrlManager.appendParams(TLUrlManager.getUrlEntity().urlTarget + REPORT_PATH, params);
                TLLogger.debug("weburl USER_AGREEMENT", url);
                intent.putExtra("weburl", url);
                startActivity(intent);
                break;
            case R.id.rl_logout:
                // The theme is set on the activity before the dialog is built, so the action sheet
                // uses that style.
                activity.setTheme(R.style.ActionSheetStyleIOS7);
                // The sheet has one item, confirm, at index 0. actionSheetListener treats that
                // index as logout. The dialog is kept so that dismissOrFinish can close it on
                // back.
                actionSheet = new ActionSheetDialog.Builder(getActivity())
                        .setItems(new String[]{getResources().getString(R.string.sure)})
                        .setCancelText(getResources().getString(R.string.cancel))
                        .setCancelable(true)
                        .setListener(actionSheetListener)
                        .create();
                actionSheet.show();
                break;
            case R.id.rl_4g_auto_play:
                // A row tap toggles the stored value, not the switch directly.
                toggleJokeAllNetAutoPlay();
                break;
            case R.id.rl_wifi_auto_play:
                toggleJokeWifiAutoPlay();
                break;

            default:
                break;
        }
    }

    private void toggleJokeAllNetAutoPlay() {
        // Reads the stored value, negates it and commits it. The switch moves only if the commit
        // returned true, so it never shows a value that failed to save.
        boolean newAllNetAutoPlay = !getJokeAllNetAutoPlay();
        boolean saved = saveJokeAllNetAutoPlay(newAllNetAutoPlay);
        if (saved) {
            setJokeAllNetAutoPlay(newAllNetAutoPlay);
        }
    }

    private void toggleJokeWifiAutoPlay() {
        boolean newWifiAutoPlay = !getJokeWifiAutoPlay();
        boolean saved = saveJokeWifiAutoPlay(newWifiAutoPlay);
        if (saved) {
            setJokeWifiAutoPlay(newWifiAutoPlay);
        }
    }

    public boolean getJokeAllNetAutoPlay() {
        // Defaults to true when the key was never saved.
        boolean allNetAutoPlay = TLUserSpHelper.getInstance().getBoolean("joke_video_all_net_auto_play", true);
        Log.d(TAG, "getJokeVideoAllNetAutoPlay() returned: " + allNetAutoPlay);
        return allNetAutoPlay;
    }

    public boolean saveJokeAllNetAutoPlay(boolean allNetAutoPlay) {
        Log.d(TAG, "saveJokeVideoAllNetAutoPlay() called with: enable = [" + allNetAutoPlay + "]");
        // commit writes synchronously and returns whether the write succeeded, which the toggle
        // methods rely on.
        return TLUserSpHelper.getInstance().edit().putBoolean("joke_video_all_net_auto_play", allNetAutoPlay).commit();
    }

    public boolean getJokeWifiAutoPlay() {
        boolean wifiAutoPlay = TLUserSpHelper.getInstance().getBoolean("joke_video_wifi_auto_play", true);
        Log.d(TAG, "getJokeVideoWifiAutoPlay() returned: " + wifiAutoPlay);
        return wifiAutoPlay;
    }

    public boolean saveJokeWifiAutoPlay(boolean wifiAutoPlay) {
        Log.d(TAG, "saveJokeVideoWifiAutoPlay() called with: enable = [" + wifiAutoPlay + "]");
        return TLUserSpHelper.getInstance().edit().putBoolean("joke_video_wifi_auto_play", wifiAutoPlay).commit();
    }

    /**
     * Only item clicks act. Dismissing or cancelling the sheet does nothing.
     */
    private ActionSheetDialog.ActionSheetListener actionSheetListener = new ActionSheetDialog.ActionSheetListener() {

        @Override
        public void onDismiss(ActionSheetDialog actionSheet, boolean isCancel) {
        }

        @Override
        public void onItemClick(ActionSheetDialog actionSheet, int which) {
            // Index 0 is the single confirm item. The first tracked activity is finished here, and
            // logout finishes the rest from index 1. Push is unregistered and preferences are
            // cleared before logout runs.
            if (which == 0) {
                ((Activity) QuokkaApp.getInstance().getActivities().get(0)).finish();
                MobAgentTools.getInstance().sendEvent(activity, "SwitchAccountOnclicked");
                setLoadingVisible(true);
                TLXGHelper.unregister(activity);

                TLUserSpHelper.getInstance().clear();//清空sp

                logout();

                // 清空通知
                NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                if (null != manager) {
                    manager.cancelAll();
                }
            }
        }
    };

    /**
     * Tells IM to log out through an event and sends the account logout request. It then clears
     * the shared common variables and asks the joke list to refresh. Only while the fragment is
     * still attached does it open the login screen and finish every tracked activity from index 1
     * up. Index 0 was already finished by the caller.
     */
    final void logout() {
        // 登出IM
        EventBus.getDefault().post(new TLLogoutIMEvent());

        // 注销账号
        requestManager.logout(3, null);
        hideLoading();

        TLCommonVariables.getInstance().clear();

        TLJokeFragment.requestRefresh();
        if (isAdded()) {
            startActivity(new Intent(activity, BaseLoginActivity.getLoginClass()));
            for (int i = 1; i < QuokkaApp.getInstance().getActivities().size(); i++) {
                ((Activity) QuokkaApp.getInstance().getActivities().get(i)).finish();
            }
        }

    }

    public void dismissOrFinish() {
        // On back, an open logout sheet is closed first. Only when none is showing is the activity
        // finished.
        if (actionSheet != null && actionSheet.isShowing()) {
            actionSheet.dismiss();
        } else {
            activity.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so analytics records the time spent on this page.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    private void clearDatabases() {
        TLListMessageDaoTool.getInstance().clearAll();//清除列表缓存的消息
        TLMessageDaoTool.getInstance().clearAll();
    }

    private void openBeautyPreview() {
        // Runtime permissions apply from Marshmallow on. Only the missing camera permission is
        // requested, and the preview then opens from onRequestPermissionsResult. On older versions
        // the preview opens at once.
        if (DeviceUtils.isMarshmallowOrLater()) {
            List<String> permissionsToRequest = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(Manifest.permission.CAMERA);
            }
            if (permissionsToRequest.size() > 0) {
                requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), REQUEST_CAMERA_PERMISSION);
                return;
            }
        }
        TLPreviewBeautyActivity.start(activity);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Access counts as granted only for this request code with at least one result and every
        // result granted. For example, [GRANTED] opens the preview, while an empty array or any
        // DENIED does nothing.
        boolean granted = requestCode == REQUEST_CAMERA_PERMISSION && grantResults.length > 0;
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }

        if (granted) {
            TLPreviewBeautyActivity.start(activity);
        }
    }

    private void onCacheCleared(long finalSize) {
        // The flag is reset even if the fragment is no longer attached. The view and toast are
        // touched only while it is.
        clearingCache = false;
        if (isAdded() && !isDetached()) {
            cacheSizeView.setText(TLUnitUtil.formatSize(finalSize));
            T.showMessage(activity, getString(R.string.clear_complete));
        }
    }

    /**
     * Static, with a weak fragment reference, so a running task does not keep a closed screen
     * alive. The folders are copied at construction, and background work never touches the
     * fragment.
     */
    private static class ClearAsyncTask extends AsyncTask<Void, Void, Boolean> {

        private WeakReference<TLSettingFragment> fragmentRef;

        private File subtitleDir;
        private File tempDir;
        private File songDir;

        private File liveShowDir;

        public ClearAsyncTask(@NonNull TLSettingFragment fragment) {
            fragmentRef = new WeakReference<TLSettingFragment>(fragment);
            subtitleDir = fragment.subtitleDir;
            tempDir = fragment.tempDir;
            songDir = fragment.songDir;
            liveShowDir = fragment.liveShowDir;
        }

        /**
         * Deletes each non-null folder and always returns true.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            // 清除字幕文件夹
            if (subtitleDir != null) {
                TLFileUtils.deletePath(subtitleDir.getPath());
            }

            // 清除直播文件夹
            if (liveShowDir != null) {
                TLFileUtils.deletePath(liveShowDir.getPath());
            }

            // 清除歌曲文件夹
            if (songDir != null) {
                TLFileUtils.deletePath(songDir.getPath());
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Runs on the main thread after the deletions finish.
            updateCacheSize(aBoolean);
        }

        protected void updateCacheSize(Boolean aBoolean) {
            // If the fragment has been collected, there is no UI to update and nothing more
            // happens.
            TLSettingFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            // Measures again after deletion, so the shown size is what remains. That is 0 if every
            // folder was fully removed.
            long subSize = TLFileUtils.getFolderSize(subtitleDir);
            long liveSize = TLFileUtils.getFolderSize(liveShowDir);
            long songSize = TLFileUtils.getFolderSize(songDir);
            fragment.onCacheCleared(subSize + liveSize + songSize);
        }
    }
}
