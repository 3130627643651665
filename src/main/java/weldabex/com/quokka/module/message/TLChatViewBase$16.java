/*
 * Upload callback for a message whose attachment has a given type. onComplete reads the uploaded
 * file's path from the JSON reply and writes it into the message's attach info. Type 10 patches
 * the url in the location JSON, type 6 patches the url in the audio JSON, and any other type gets
 * a new file attachment. A missing url, an unparsable attach JSON or onError sets state 2. Success
 * sets progress to 100 and hands the message to postMessageDelayed.
 */
package weldabex.com.quokka.module.message;

import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TextUtil;

import weldabex.com.quokka.common.model.CheckFileExist;
import weldabex.com.quokka.common.util.network.http.upload.GUploadCallBack;
import weldabex.com.quokka.module.message.bean.AttachAudio;
import weldabex.com.quokka.module.message.bean.AttachFile;
import weldabex.com.quokka.module.message.bean.AttachLocation;
import weldabex.com.quokka.module.message.bean.TLIMMessage;

class TLChatViewBase$16 implements GUploadCallBack {
    final TLChatViewBase this$0;
    final TLIMMessage val$message;
    final int val$type;

    TLChatViewBase$16(TLChatViewBase this$0, TLIMMessage tLIMMessage, int i) {
        this.this$0 = this$0;
        this.val$message = tLIMMessage;
        this.val$type = i;
    }

    @Override
    public void onResult(String result) {
    }

    @Override
    public void onComplete(int retCode, String msg) {
        TLLogger.debug("TLChatLayout:Base", "onFinishWithError() called with: key = [" + retCode + "], result = [" + msg + "]");
        // If this parse yields null, url stays null and the empty check below fails the message.
        CheckFileExist checkFileExist = (CheckFileExist) GsonBinder.fromJson(msg, CheckFileExist.class);
        String url = null;
        if (checkFileExist != null) {
            url = checkFileExist.getFilePath();
        }
        if (TextUtil.isEmpty(url)) {
            this.val$message.setState(2);
            notifyMessageChanged();
            return;
        }
        String attachJson;
        if (this.val$type == 10) {
            // Only the url field is replaced; the other location fields pass through the parse and
            // re-serialise round trip.
            AttachLocation attachLocation = (AttachLocation) GsonBinder.fromJson(this.val$message.getAttachInfo(), AttachLocation.class);
            if (attachLocation == null) {
                this.val$message.setState(2);
                notifyMessageChanged();
                return;
            }
            attachLocation.url = url;
            attachJson = GsonBinder.toJson(attachLocation);
            this.val$message.setAttachInfo(attachJson);
            finishMessage(this.val$message);
        } else if (this.val$type == 6) {
            AttachAudio attachAudio = (AttachAudio) GsonBinder.fromJson(this.val$message.getAttachInfo(), AttachAudio.class);
            if (attachAudio == null) {
                this.val$message.setState(2);
                notifyMessageChanged();
                return;
            }
            attachAudio.url = url;
            attachJson = GsonBinder.toJson(attachAudio);
            this.val$message.setAttachInfo(attachJson);
            finishMessage(this.val$message);
        } else {
            // Unlike the two branches above, the old attach info is replaced outright rather than
            // patched.
            this.val$message.setAttachInfo(GsonBinder.toJson(new AttachFile(url)));
            finishMessage(this.val$message);
        }
    }

    public void finishMessage(TLIMMessage message) {
        // Progress is forced to 100 before notifying, so the last value the row is notified with
        // is 100, whatever onProgress last reported.
        message.setProcess(100);
        notifyMessageChanged();
        this.this$0.postMessageDelayed(message);
    }

    @Override
    public void onError(String errorMsg) {
        TLLogger.debug("TLChatLayout:Base", "onCancelled() called with: result = [" + errorMsg + "]");
        this.val$message.setState(2);
        notifyMessageChanged();
    }

    @Override
    public void onProgress(int byteLength) {
        TLLogger.debugPlain("TLChatLayout:Base", "onProcess() called with: byteLength = [" + byteLength + "]");
        // The stored process value is the raw number passed in, named byteLength, not a computed
        // percentage.
        this.val$message.setProcess(byteLength);
        notifyMessageChanged();
    }

    private void notifyMessageChanged() {
        // The index is looked up on each call because the shared list can change between upload
        // events; a message no longer present gives -1, which is passed on as is.
        int position = this.this$0.messages.indexOf(this.val$message);
        TLLogger.debug("TLChatLayout:Base", "notifyMessage() called position:" + position);
        this.this$0.adapter.c(position);
    }
}
