package weldabex.com.quokka.module.message;

import com.weldabex.common.util.HandlerUtil;

import java.io.File;

import me.iwf.photopicker.event.PhotoOnLongClick;

import weldabex.com.quokka.common.util.DateUtils;
import weldabex.com.quokka.common.util.TLFileUtils;
import weldabex.com.quokka.common.util.TLQRCodeUtil;

/**
 * Long-press actions on a chat photo.
 */
class TLChatViewBase$22 implements PhotoOnLongClick {
    final TLChatViewBase this$0;

    TLChatViewBase$22(TLChatViewBase this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void a(int type, String result) {
        if (type == 0) {
            // The file name uses today's date plus the current time, so each save gets its own
            // file.
            File file = TLFileUtils.getExternalFile("images", "SeekU-" + DateUtils.getTodayDate() + "-" + System.currentTimeMillis() + ".jpg");
            // The copy is handed to a worker thread so the UI is not blocked.
            HandlerUtil.postToWorkerThread(new TLChatViewBase$22$1(this, result, file));
        } else if (type != 1) {
        } else {
            // Type 1 decodes a QR code only for local paths. Results starting with "http" in any
            // letter case are skipped, and other types are ignored.
            if (result != null && !result.toLowerCase().startsWith("http")) {
                TLQRCodeUtil.decodeQrcodeImage(result, this.this$0.getContext());
            }
        }
    }
}
