/*
 * Download listener for a voice message's file. On success it stores the downloaded path on the
 * message, saves the message with a false flag and plays that file. On failure it plays the path
 * captured when the listener was built. Progress reports are ignored.
 */
package weldabex.com.quokka.module.message;

import weldabex.com.quokka.common.util.network.http.okhttp.DownloadManager;
import weldabex.com.quokka.common.util.network.im.TLIMMsgManager;
import weldabex.com.quokka.module.message.bean.TLIMMessage;

class TLChatViewBase$13 implements DownloadManager.OnDownloadListener {
    final TLChatViewBase this$0;
    final String val$filePath;
    final TLIMMessage val$message;

    TLChatViewBase$13(TLChatViewBase this$0, TLIMMessage tLIMMessage, String str) {
        this.this$0 = this$0;
        this.val$message = tLIMMessage;
        this.val$filePath = str;
    }

    @Override
    public void onProgress(int percent) {
    }

    @Override
    public void onSuccess(String tag, String downloadFilePath, String url) {
        this.val$message.setFilePath(downloadFilePath);
        TLIMMsgManager.getInstance().saveMessage(this.val$message, false);
        this.this$0.mediaPlayer.play(downloadFilePath);
    }

    @Override
    public void onFailure() {
        this.this$0.mediaPlayer.play(this.val$filePath);
    }
}
