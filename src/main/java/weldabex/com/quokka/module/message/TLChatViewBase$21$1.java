/*
 * Save callback for a downloaded photo: once the message save calls back, it posts a download
 * event with step 1, the saved file path and progress 100 through the outer listener.
 */
package weldabex.com.quokka.module.message;

import com.weldabex.base.ICallback;

class TLChatViewBase$21$1 implements ICallback {
    final TLChatViewBase$21 this$1;
    final String val$filePath;

    TLChatViewBase$21$1(TLChatViewBase$21 this$1, String str) {
        this.this$1 = this$1;
        this.val$filePath = str;
    }

    @Override
    public void callback(Object result) {
        reportProgress((Boolean) result);
    }

    public void reportProgress(Boolean aBoolean) {
        this.this$1.postDownloadEvent(this.this$1.val$imageKey, 1, this.val$filePath, 100);
    }
}
