/*
 * Shows a fixed square, non-cancelable dialog with a round progress view while DownloadManager
 * saves a URL into the system DCIM folder obtained from FileUtil. The returned Call is kept so the
 * close button can cancel it. Progress callbacks feed the progress view. On success the file goes
 * to FileUtil.scanMediaFile, the dialog closes and a message names the folder; on failure it
 * closes and a toast is posted. startDownload is where the dialog is shown and the call is set, so
 * it has to run first.
 */
package weldabex.com.quokka.common.widgets;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldabex.base.util.AppUtils;
import com.weldabex.common.util.FileUtil;
import com.weldabex.common.util.HandlerUtil;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TextUtil;

import java.io.File;

import okhttp3.Call;

import org.diql.common.util.DisplayUtil;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLBaseDialog;
import weldabex.com.quokka.common.util.network.http.okhttp.DownloadManager;

public class DownloadDialog extends TLBaseDialog implements View.OnClickListener {
    private static final String TAG = "DownloadDialog";
    protected ImageView closeButton;
    protected TextRoundProgress progressView;
    protected TextView tipView;
    private String downloadUrl;
    private DownloadManager downloadManager;
    /**
     * Request returned by DownloadManager for the running download; it stays null until
     * startDownload reaches the download call and is not cleared afterwards.
     */
    private Call call;

    public DownloadDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_download);
        int size = DisplayUtil.dp2px(context, 120);
        applyLayout(size, size, Gravity.CENTER);
        initViews();
        // Back presses and outside touches do not close the dialog, so it ends through the close
        // button or a download result.
        setCancelable(false);
        downloadManager = DownloadManager.getInstance();
    }

    private void initViews() {
        closeButton = findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        progressView = findViewById(R.id.trp_download);
        tipView = findViewById(R.id.tv_tip);
    }

    public void startDownload(String url) {
        if (TextUtil.isEmpty(url)) {
            T.showToast(getContext(), R.string.download_failed);
            return;
        }
        // A call made while the dialog is visible is dropped, so the running download keeps its
        // url and call.
        if (isShowing()) {
            return;
        }
        downloadUrl = url;
        show();
        AppUtils.getProductName();
        final String dir = Environment.DIRECTORY_DCIM;
        final String dirName = FileUtil.getSystemDir2(dir).getAbsolutePath();
        call = downloadManager.download(url, dirName, new DownloadManager.OnDownloadListener() {
            @Override
            public void onSuccess(String url, String name, String fileName) {
                FileUtil.scanMediaFile(getContext(), new File(name), fileName);
                dismiss();
                // The message is posted through HandlerUtil.runOnMainThread so it reaches the UI
                // thread whichever thread delivers the callback.
                HandlerUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        String string =
                                getContext().getString(R.string.download_success_tip, dir);
                        T.showMessage(getContext(), string);
                    }
                });
            }

            @Override
            public void onProgress(int progress) {
                progressView.setProgress(progress);
                TLLogger.debug(TAG, "onDownloading() called with: progress = [" + progress + "]");
            }

            @Override
            public void onFailure() {
                dismiss();
                HandlerUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        T.showToast(getContext(), R.string.download_failed);
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            // Dismissing works even when no download was started; cancel is skipped for a missing
            // or already cancelled call.
            if (call != null && !call.isCanceled()) {
                call.cancel();
            }
            dismiss();
        }
    }
}
