/*
 * Handles long-press actions on a photo in a chat view. Type 0 saves the pressed photo to a new
 * image file on a worker thread. Type 1 runs QR-code decoding on it unless the result is an
 * http(s) link.
 */
package weldabex.com.quokka.module.message;

import com.weldabex.common.util.HandlerUtil;

import java.io.File;

import me.iwf.photopicker.event.PhotoOnLongClick;

import weldabex.com.quokka.common.util.DateUtils;
import weldabex.com.quokka.common.util.TLFileUtils;
import weldabex.com.quokka.common.util.TLQRCodeUtil;

class ChatPhotoLongClick implements PhotoOnLongClick {
    final TLChatViewBase chatView;

    ChatPhotoLongClick(TLChatViewBase chatView) {
        this.chatView = chatView;
    }

    @Override
    public void a(int type, String result) {
        if (type == 0) {
            // The file name uses today's date plus the current time, so each save gets its own
            // file.
            File file = TLFileUtils.getExternalFile("images", "SeekU-" + DateUtils.getTodayDate() + "-" + System.currentTimeMillis() + ".jpg");
            // The task is given this listener, the source string and the target file, and is run
            // through the worker-thread helper instead of inline.
            HandlerUtil.postToWorkerThread(new SavePhotoTask(this, result, file));
        } else if (type != 1) {
        } else {
            if (result != null && !result.toLowerCase().startsWith("http")) {
                TLQRCodeUtil.decodeQrcodeImage(result, this.chatView.getContext());
            }
        }
    }
}
