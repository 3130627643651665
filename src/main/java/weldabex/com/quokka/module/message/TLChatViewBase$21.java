/*
 * Download listener for a chat photo that reports progress through EventBus and records download
 * stats. Progress posts step 2 with the percent. Success stores the file path on the message and
 * saves it; when the save calls back, it posts step 1 with the path. Failure posts step 3 at 100.
 * Success and failure both set the elapsed time on the stats entity and report it.
 */
package weldabex.com.quokka.module.message;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

import weldabex.com.quokka.common.util.TLFileUtils;
import weldabex.com.quokka.common.util.network.http.okhttp.DownloadManager;
import weldabex.com.quokka.common.util.network.im.TLIMMsgManager;
import weldabex.com.quokka.module.message.bean.TLIMMessage;
import weldabex.com.quokka.module.statistic.TLImageDownloadEntity;
import weldabex.com.quokka.module.usercenter.event.TLPhotoDownloadEvent;

class TLChatViewBase$21 implements DownloadManager.OnDownloadListener {
    /**
     * One event object is reused for every post from this listener: it is created on the first
     * post and updated afterwards, so subscribers receive the same instance each time.
     */
    private TLPhotoDownloadEvent downloadEvent;
    final TLChatViewBase this$0;
    final String val$imageKey;
    final TLIMMessage val$message;
    final TLImageDownloadEntity val$statEntity;
    final long val$startTime;

    TLChatViewBase$21(TLChatViewBase this$0, long j, TLIMMessage tLIMMessage, String str, TLImageDownloadEntity tLImageDownloadEntity) {
        this.this$0 = this$0;
        this.val$startTime = j;
        this.val$message = tLIMMessage;
        this.val$imageKey = str;
        this.val$statEntity = tLImageDownloadEntity;
    }

    @Override
    public void onProgress(int percent) {
        postDownloadEvent(this.val$imageKey, 2, null, percent);
    }

    @Override
    public void onSuccess(String tag, String filePath, String url) {
        // Elapsed time is measured against System.currentTimeMillis; for example, a start of 1000
        // and a finish at 1450 give a duration of 450.
        long cost = System.currentTimeMillis() - this.val$startTime;
        this.val$message.setFilePath(filePath);
        TLIMMsgManager.getInstance().saveMessage(this.val$message, false, new TLChatViewBase$21$1(this, filePath));
        this.val$statEntity.setDuration(cost);
        // The size is measured with the folder-size helper on the downloaded file path.
        this.val$statEntity.setSize(TLFileUtils.getFolderSize(new File(filePath)));
        this.val$statEntity.report();
    }

    @Override
    public void onFailure() {
        long cost = System.currentTimeMillis() - this.val$startTime;
        postDownloadEvent(this.val$imageKey, 3, null, 100);
        this.val$statEntity.setDuration(cost);
        this.val$statEntity.statusCode = -888;
        this.val$statEntity.retCode = -888;
        this.val$statEntity.report();
    }

    final void postDownloadEvent(String imageKey, int step, String filePath, int progress) {
        if (this.downloadEvent == null) {
            this.downloadEvent = new TLPhotoDownloadEvent(imageKey, step, filePath, progress);
        } else {
            this.downloadEvent.update(imageKey, step, filePath, progress);
        }
        EventBus.getDefault().post(this.downloadEvent);
    }
}
