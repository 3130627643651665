/*
 * Shows an app update prompt as a standalone activity. start packs the version, download url,
 * release notes, a has-new flag and the new version code into the intent, and onCreate passes them
 * to handleIntent. That builds either a download/cancel dialog or an already-newest notice. A
 * version code ending in 3 or 4 marks the update as forced, which changes what the download and
 * cancel buttons do.
 */
package weldabex.com.quokka.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.weldabex.base.util.AppUtils;

import java.util.Stack;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.util.MobAgentTools;

public class TLShowDialogActivity extends Activity {

	private Context context = null;
	public static final String KEY_VERSION = "version";

	public static final String KEY_URL = "url";
	public static final String KEY_CONTENT="content";
	public static final String KEY_HAS_NEW="hasNew";
	public static final String KEY_VERSION_CODE="versionCode";
	private boolean dialogReady = true;
	long newVersionCode;

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets callers launch this from a non-activity context such as the
	 * application.
	 */
	public static void start(Context c, String version, String url, String content,boolean isNewest,int newVersionCode) {
		Intent in = new Intent(c, TLShowDialogActivity.class);
		in.putExtra(KEY_VERSION, version);
		in.putExtra(KEY_URL, url);
		in.putExtra(KEY_CONTENT,content);
		in.putExtra(KEY_HAS_NEW,isNewest);
		in.putExtra(KEY_VERSION_CODE,newVersionCode);
		in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(in);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		Bundle bundle = getIntent().getExtras();
		handleIntent(bundle);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void handleIntent(Bundle bundle) {
		if (bundle == null) {
			// With no extras there is nothing to show, so the activity closes immediately.
			finish();
			return;
		}
		String url = bundle.getString(KEY_URL);
		String verText = bundle.getString(KEY_VERSION);
		String content=bundle.getString(KEY_CONTENT);
		boolean hasNew = bundle.getBoolean(KEY_HAS_NEW);
		newVersionCode=bundle.getInt(KEY_VERSION_CODE);
		// dialogReady stops this instance from building a second dialog until a button resets it.
		if (dialogReady){
			dialogReady = false;
			showUpdateDialog(url, verText,content,hasNew);
		}else{
			finish();
		}
	}

	/**
	 * 显示更新dialog
	 * @param url
     */
	private void showUpdateDialog(final String url,final String version,String content,boolean hasNew){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (hasNew){
			builder.setCancelable(false)
					.setPositiveButton(getString(R.string.down_and_install), (dialog, which) ->openDownloadUrl(url,dialog,which))
					.setNegativeButton(getString(R.string.cancel), (dialog, which) -> onUpdateCancel(dialog,which));
			builder.setMessage(String.format(getString(R.string.find_new_version),version)+"\n"+content);
			builder.setTitle(getString(R.string.upload_title));
		}else{
			builder.setCancelable(false)
					.setPositiveButton(getString(R.string.sure), (dialog, which) -> onDismissClick(dialog,which));
			String versionName = AppUtils.getVersionName2(context);
			int versionCode = AppUtils.getVersionCode(context);
			// The shown version joins name and code, e.g. name 2.1 and code 35 give 2.1.35.
			builder.setMessage(String.format(getString(R.string.is_newest_version),versionName+"."+versionCode));
		}
		AlertDialog dialog = builder.create();
		// With setCancelable(false) above, neither back nor an outside touch closes it; only a
		// button does.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * 默认浏览器打开下载地址
	 * @param url
     */
	private void openDownloadUrl(String url,DialogInterface dialog,int which){
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri data = Uri.parse(url);
		intent.setData(data);
		try {
			// startActivity throws ActivityNotFoundException when nothing handles the url, which
			// lands in the catch and the no-browser dialog.
			this.startActivity(intent);
			dialogReady = true;
			// A forced update keeps this activity open behind a loading dialog instead of
			// finishing it.
			if (shouldForceUpdate()) {
				LoadingDialog loadingDialog = new LoadingDialog(context);
				loadingDialog.show();
			}else {
				finish();
				MobAgentTools.getInstance().sendEventWithParam(context, "OpenDownLoadEvent", "OpenDownloadType", "默认浏览器打开");
			}
		}catch (Exception ex){
			ex.printStackTrace();
			MobAgentTools.getInstance().sendEventWithParam(context, "OpenDownLoadEvent", "OpenDownloadType", "没有浏览器");
			showNoBrowserDialog();
		}
	}

	/**
	 * 取消更新
	 */
	private void onUpdateCancel(DialogInterface dialog,int which){
		if (shouldForceUpdate()) {
			// Cancelling a forced update finishes every activity in the stack returned by
			// dispatchPreInit, then ends the process.
			Stack<Activity> arrayList = QuokkaApp.initOnMainProcess().dispatchPreInit();
			for (int i = 0; i < arrayList.size(); i++) {
				Activity activity = arrayList.get(i);
				activity.finish();
			}
			System.exit(0);
		}else{
			dialog.dismiss();
			dialogReady = true;
			finish();
		}
	}

	private void onDismissClick(DialogInterface dialog,int which){
		dialog.dismiss();
		dialogReady = true;
		finish();
	}

	//浏览器不可用dialog
	private void showNoBrowserDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false)
				.setPositiveButton(getString(R.string.sure), (dialog, which) -> onNoBrowserConfirm(dialog,which));
		builder.setMessage(getString(R.string.no_browser));
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private void onNoBrowserConfirm(DialogInterface dialog,int which){
		dialog.dismiss();
		dialogReady = true;
		finish();
	}

	// 版本号末位为3或4时强制更新
    private boolean shouldForceUpdate() {
        // A newVersionCode of 1203 gives 3 and forces the update, while 1205 does not; a negative
        // code gives a negative remainder and is never forced.
        int i = (int) (newVersionCode % 10);
        return i == 3 || i == 4;
    }
}
