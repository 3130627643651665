package weldabex.com.quokka.module.message;

import android.app.Activity;

import com.weldabex.common.util.FileUtil;

import java.io.File;

import weldabex.com.quokka.common.T;

/**
 * Saves a copy of an image off the main thread, then shows a toast.
 */
class TLChatViewBase$22$1 implements Runnable {
    final TLChatViewBase$22 this$1;
    final File val$file;
    final String val$path;

    TLChatViewBase$22$1(TLChatViewBase$22 this$1, String str, File file) {
        this.this$1 = this$1;
        this.val$path = str;
        this.val$file = file;
    }

    @Override
    public void run() {
        // The copy runs on a worker thread. The toast must go back through runOnUiThread, which
        // requires the context to be an Activity.
        FileUtil.copyFile(this.val$path, this.val$file.getAbsolutePath());
        ((Activity) this.this$1.this$0.getContext()).runOnUiThread(() -> showSaveToast(this.val$file.getAbsolutePath()));
    }

    private void showSaveToast(String path) {
        T.showMessage(this.this$1.this$0.getContext(), "\u4fdd\u5b58\u6210\u529f" + path);
    }
}
