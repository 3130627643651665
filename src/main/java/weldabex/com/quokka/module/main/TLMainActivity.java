/*
 * Hosts the app's single main fragment in R.id.rl_content and checks for app upgrades. onCreate
 * registers a download-complete receiver and requests a remote config. The config response is
 * stored in shared preferences, then a live-mode or seek-mode fragment is created; a failed or
 * empty response creates the same fragment without storing anything. In live mode, a newer remote
 * version shows an upgrade dialog, and the APK is fetched through DownloadManager. When the
 * broadcast's id matches downloadId, the APK is installed, but only after its package name and
 * signatures match the installed app; on Android O and later this first passes through the
 * unknown-sources settings screen and onActivityResult.
 */
package weldabex.com.quokka.module.main;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.weldabex.base.TLGlobalDefineProxy;
import com.weldabex.base.bean.TLApiResponse;
import com.weldabex.base.http.TLHttpDataResponseHandler;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.base.util.SharedPreferencesUtil;
import com.weldabex.common.util.TLLogger;

import org.json.JSONObject;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.util.DateUtils;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.module.earnings.ConfigBean;
import weldabex.com.quokka.module.earnings.UpgradeConfig;
import weldabex.com.quokka.module.statistic.TLStartDurationEntity;

/**
 * 主窗口
 */
public class TLMainActivity extends TLParentActivity
{
	/**
	 * Key under which the support library keeps fragment state in the activity bundle. Removing it
	 * stops fragments from being recreated, so the main fragment is always rebuilt through
	 * requestConfig.
	 */
	private static final String fragmentsStateKey = "android:support:fragments";
	
	/**
	 * Builds an explicit intent carrying the push type, the live entity and the same-account flag.
	 * The main fragment reads these later through handleNewIntent or getIntent.
	 */
	public static void launch(Context context, int pushType, TLLiveEntity liveEntity, boolean isSameAccont)
	{
		Intent intent = new Intent(context, TLMainActivity.class);
		intent.putExtra("push_type", pushType);//标识来自于哪个可推送的页面
        intent.putExtra("live_entity",liveEntity);
        intent.putExtra("is_same_account",isSameAccont);
		context.startActivity(intent);
	}
	
	/**
	 * 直播模块主窗口
	 */
	BaseMainFragment mainFragment;
	/**
	 * Set to this activity in onCreate and used for dialogs, preferences and receiver
	 * registration; it is null before onCreate runs.
	 */
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The fragment state must be dropped before super.onCreate, because super is where
		// FragmentManager restores fragments from the bundle.
		if (savedInstanceState != null)
		{
			if (shouldClearFragmentState())
			{
				savedInstanceState.remove(fragmentsStateKey);
			}
		}
		TLStartDurationEntity.markPoint(7);
		super.onCreate(savedInstanceState);
		TLLogger.debug(tag, "onCreate");
        setContentView(R.layout.empty_layout);
		context = this;
		// Swipe-back is turned off here, so a swipe cannot close the main screen.
		SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
		// Null unless a fragment already sits in rl_content. When it is null, the screen stays
		// empty until the config callback creates the fragment.
		mainFragment = (BaseMainFragment) getSupportFragmentManager().findFragmentById(R.id.rl_content);
		// The receiver is registered before any download can be enqueued, so no completion
		// broadcast is missed. onDestroy unregisters it.
		initDownloader();
		requestConfig();
	}

	/**
	 * Subclasses may override this to keep fragment state. Returning true strips the state both
	 * when saving and when restoring.
	 */
	protected boolean shouldClearFragmentState()
	{
		return true;
	}
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Removal has to come after super, since super is what writes the fragment key into
        // outState.
        super.onSaveInstanceState(outState);
        if (outState != null)
        {
        	if (shouldClearFragmentState())
        	{
        		outState.remove(fragmentsStateKey);
        	}
        }
    }
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without this, later getIntent calls would return the launch intent instead of the newest
		// one.
		setIntent(intent);//replace because Intent will be used by mainFragment | 必须重置一下，否则后面getIntent()拿到的是启动MainActivity时的intent
		if (mainFragment != null)
		{
			mainFragment.handleNewIntent(intent);
		}
	}

	@Override
	public void onBackPressed()
	{
		// The fragment gets the first chance to consume Back. Only when it declines does the
		// activity go to the background; it is not finished.
		if (mainFragment != null && mainFragment.handleBackPressed())
			return;
		
		//将当前Task（多Activity堆集合）切到后台（即不显示任何页面，桌面依然可见）
		this.moveTaskToBack(true);
	}
    /**
     * Fetches the remote config; every path through the handler below ends with mainFragment set.
     */
    private void requestConfig()
    {
        new TLQuokkaHttpRequestManager().requestConfig(new TLHttpDataResponseHandler<ConfigBean>()
        {


            @Override
            protected ConfigBean parseData(@NonNull String result)
            {
                // Turns the raw response into a ConfigBean via Gson. onData then receives the
                // parsed bean as its config argument.
                return parseConfig(result);
            }

            //服务器没有返回正确数据,直接显示主页面
            @Override
            protected void onError2(@NonNull String requestUrl, int errorCode, JSONObject errorInfo)
            {
                super.onError2(requestUrl, errorCode, errorInfo);
                // The null check keeps a fragment that already exists from being replaced if the
                // error and data paths both run.
                if (mainFragment == null)
                {
                    if (TLGlobalDefineProxy.isLiveMode())
                    {
                        mainFragment = SuiboMainFragment.newInstance();
                    }
                    else
                    {
                        mainFragment = SeekMainFragment.newInstance();
                    }
                    // commitAllowingStateLoss avoids the IllegalStateException that commit()
                    // throws when the response arrives after onSaveInstanceState.
                    getSupportFragmentManager().beginTransaction().replace(R.id.rl_content, mainFragment).commitAllowingStateLoss();
                }
            }

            protected ConfigBean parseConfig(String result){
                ConfigBean configBean = GsonBinder.fromJson(result, ConfigBean.class);
                return configBean;
            }
            @Override
            protected void onData(@NonNull String requestUrl, @NonNull TLApiResponse response ,ConfigBean config)
            {
                if(config == null)
                {
                    // A response that did not parse is treated as error code -10 with no info, so
                    // the fallback fragment is still shown.
                    onError2(requestUrl,-10,null);
                    return;
                }

                if (config != null){
                    //更多帖子标题设定
                   SharedPreferencesUtil.putObject(TLMainActivity.this.context,"multipleTitleList",config.getMultipleTitleList());
                    //设置是否显示色影集入口
                    SharedPreferencesUtil.putInt2(TLMainActivity.this.context,"isShowMultiple",config.getShowMultiple());
                    //设置是否显示笑话入口
                    SharedPreferencesUtil.putInt2(TLMainActivity.this.context,"isShowJoke",config.getShowJoke());
                    //设置首次上麦提示内容
                    SharedPreferencesUtil.putString2(TLMainActivity.this.context,"firstMicTips",config.getFirstMicTips());
                    //设置日志上传的服务器地址
                    SharedPreferencesUtil.putString2(TLMainActivity.this.context,"logUploadUrl",config.getLogUploadUrl());
                    //设置贵族权益展示页url
                    SharedPreferencesUtil.putString2(TLMainActivity.this.context,"noblemanUrl",config.getNoblemanUrl());
                    // 设置选号商城
                    SharedPreferencesUtil.putString2(TLMainActivity.this.context, "niceIdShopingUrl", config.getNiceIdShopingUrl());

                    // Clamps the upload interval to at least 10 seconds. For example, 5 is stored
                    // as 10 and 30 as 30; exactly 10 takes the else branch and also stores 10.
                    if (config.getMultipleUploadImageIntervalSec() > 10) {
                        SharedPreferencesUtil.putInt2(TLMainActivity.this.context, "uploadtime", config.getMultipleUploadImageIntervalSec());
                    }else{
                        SharedPreferencesUtil.putInt2(TLMainActivity.this.context, "uploadtime", 10);
                    }

                    // All preferences above are written before the fragment is added, in the same
                    // way as the error path.
                    if (mainFragment == null)
                    {
                        if (TLGlobalDefineProxy.isLiveMode())
                        {
                            mainFragment = SuiboMainFragment.newInstance();
                        }
                        else
                        {
                            mainFragment = SeekMainFragment.newInstance();
                        }
                        getSupportFragmentManager().beginTransaction().replace(R.id.rl_content, mainFragment).commitAllowingStateLoss();
                    }

                    // Upgrade prompts only appear in live mode, and only when the remote
                    // versionCode is strictly greater than the installed one.
                    if (TLGlobalDefineProxy.isLiveMode() && config.getUpgradeConfig() != null){

                        int versionCode = config.getUpgradeConfig().getVersionCode();
                        if (versionCode > getVersionCode(context)){
                            // A forced upgrade is shown on every launch. An optional one is shown
                            // at most once per 24 hours.
                            if (config.getUpgradeConfig().getIsForce() == 1 ) {
                                showUpgradeDialog(config.getUpgradeConfig(),true);
                            }else{
                                long currentTime = DateUtils.getCurrentMillis(true);
                                long deletaTime = currentTime - SharedPreferencesUtil.getLong2(QuokkaApp.initOnMainProcess(), "downloadtime", 0);
                                //(毫秒)1天 1000*60*60*24 = 86400000
                                long oneDay = 86400000;
                                // Example: if the last prompt was at 1,000,000 ms and now is
                                // 86,000,000 ms, the difference is 85,000,000, which is under
                                // 86,400,000, so nothing is shown. With no stored time the default
                                // 0 makes the first prompt appear. The time is recorded when the
                                // dialog is shown, whatever the user picks.
                                if (deletaTime >= oneDay) {

                                    showUpgradeDialog(config.getUpgradeConfig(),false);
                                    SharedPreferencesUtil.putLong2(context, "downloadtime", currentTime);

                                }
                            }
                        }

                    }
                }


            }
        });
    }

    private void showUpgradeDialog(final UpgradeConfig config,boolean isForce) {
        // Without a download URL no dialog appears at all, even for a forced upgrade.
        if (TextUtils.isEmpty(config.getDownloadUrl())) {
            return;
        }

        AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(context);
        final String title;
        if (TextUtils.isEmpty(config.getUpgradeNotice())) {
            title = "版本更新";
        } else {
            title = config.getUpgradeNotice();
        }
        // The forced dialog has only an update button and cannot be cancelled. Pressing it opens a
        // non-cancelable progress message while the download runs.
        if (isForce) {
            mAlertDialog.setMessage(title).setNegativeButton("更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showDownloadingDialog(title);
                    downloadApk(config.getDownloadUrl());
                }
            });
            AlertDialog dialog = mAlertDialog.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        } else {
            // Ignoring only dismisses the dialog and records no version, so the 24-hour rule
            // decides when the prompt comes back.
            mAlertDialog.setCancelable(true).setMessage(title).setPositiveButton("忽略该版本", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setNegativeButton("更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    downloadApk(config.getDownloadUrl());
                }
            }).create().show();
        }
    }

    private void showDownloadingDialog(String noticeTitle) {
        AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(context);
        mAlertDialog.setMessage("正在下载新版本，请稍候");
        AlertDialog dialog = mAlertDialog.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * Id of the last enqueued download. CompleteReceiver compares each broadcast's id against it,
     * and it is also kept in preferences under "downloadid".
     */
    private long downloadId = 0;
    private void downloadApk(String url) {
        // The stored id is loaded first; enqueue below replaces it with the new id.
        downloadId = SharedPreferencesUtil.getLong2(QuokkaApp.initOnMainProcess(), "downloadid", 0);

        //如果apk目录存在，删除其他apk文件
        File location = Environment.getExternalStoragePublicDirectory(storageFolder);
        // Creates the public storageFolder directory if needed, so listFiles below works.
        if (!location.exists() || !location.isDirectory()) {
            location.mkdirs();
        }
        File[] files = location.listFiles();
        if (files != null) {
            for (File file : files) {
                // Deletes every entry whose name contains storageFolder. "suibo.apk" matches, so
                // an earlier download is removed before a new one is written to the same path.
                if (file.getName().contains(storageFolder)) {
                    file.delete();
                }
            }
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // The destination is public/storageFolder/apkFileName. CompleteReceiver and
        // onActivityResult rebuild this same path from getExternalStorageDirectory.
        request.setDestinationInExternalPublicDir(storageFolder, apkFileName);
        request.setTitle(storageFolder);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(false);
        // enqueue returns the system id that the completion broadcast will carry.
        downloadId = downloadManager.enqueue(request);
        SharedPreferencesUtil.putLong2(context,"downloadid",downloadId);
    }

    public static final String storageFolder = "suibo";
    private static final String apkFileName = "suibo.apk";
    private DownloadManager downloadManager;
    /**
     * Wraps downloadManager; CompleteReceiver uses it only to look up a download's status.
     */
    private DownloadManagerPro downloadManagerPro;
    private CompleteReceiver completeReceiver;

    private void initDownloader() {
        downloadManager = (DownloadManager) context.getSystemService(DOWNLOAD_SERVICE);
        downloadManagerPro = new DownloadManagerPro(downloadManager);
        completeReceiver = new CompleteReceiver();
        context.registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Returns silently when the file is missing or fails matchesInstalledPackage, so the user gets
     * no installer in those cases.
     */
    public void installApk(Context context, File file) {
        if (file == null) return;
        if (!file.exists()) return;
        if (!matchesInstalledPackage(context, file)) return;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);

        Uri uri;
        int sdkVersion = Build.VERSION.SDK_INT;
        // From API 24 on, the APK is passed as a content URI from the "<package>.provider"
        // FileProvider authority with read permission granted. Older versions use a plain file URI
        // plus FLAG_ACTIVITY_NEW_TASK.
        if (sdkVersion >= 24) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            String packageName = context.getPackageName();
            uri = FileProvider.getUriForFile(context, packageName + ".provider", file);
        }
        else {
            uri = Uri.fromFile(file);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Accepts the archive only if it parses with at least one signature, has this app's package
     * name, and its signature set equals the installed one. Order does not matter: installed {A}
     * and archive {A} gives true, while archive {A, B} gives false.
     */
    private boolean matchesInstalledPackage(Context context, File file) {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        try {
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
                return false;
            }
            if (!packageName.equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    class CompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The -1 default covers broadcasts without an id. Any other download's completion is
            // ignored.
            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == downloadId) {
                int status = downloadManagerPro.getStatus(downloadId);
                // Only a successful download leads to install; failures are dropped without
                // notice.
                if (status == DownloadManager.STATUS_SUCCESSFUL) {

                    String apkPath = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath())
                            .append(File.separator).append(storageFolder).append(File.separator).append(apkFileName)
                            .toString();
                    installDownloadedApk(context, apkPath);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (completeReceiver != null) {
            // Pairs with the registration in initDownloader, and is guarded in case onCreate ended
            // before the receiver was created.
            context.unregisterReceiver(completeReceiver);
        }
    }

    /**
     * Returns 0 when the package lookup fails, so any positive remote versionCode counts as newer.
     */
    public  int getVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(context.getApplicationContext().getPackageName(), 0);
            return pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

            return 0;
        }
    }

    private void installDownloadedApk(Context context, String apkPath)
    {
        int sdkVersion = Build.VERSION.SDK_INT;
        // From Android O on, installing needs the unknown-sources permission. Without it, the user
        // is sent to that settings page instead.
        if (sdkVersion >= Build.VERSION_CODES.O) {
            boolean b = getPackageManager().canRequestPackageInstalls();

            if (b) {
                installApk(context, new File(apkPath));
            }else {
                // 未允许安装未知来源应用时，跳转到系统设置页
                Toast.makeText(this.context, "需要打开允许来自此来源，请去设置中开启此权限", Toast.LENGTH_SHORT).show();
                Uri packageUri = Uri.parse("package:" + this.context.getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                // onActivityResult checks for this same request code.
                startActivityForResult(intent, 10086);
            }
        }else {
            installApk(context, new File(apkPath));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any resultCode. installApk still returns early when the file is gone or its
        // package or signatures don't match.
        if (requestCode == 10086){
            String apkPath = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath())
                    .append(File.separator).append(storageFolder).append(File.separator).append(apkFileName)
                    .toString();
            installApk(context, new File(apkPath));
        }
    }
}
