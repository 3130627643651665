package weldabex.com.quokka.module.message;

import android.app.Activity;

import com.weldabex.common.util.FileUtil;

import java.io.File;

import weldabex.com.quokka.common.T;

/**
 * Saves a copy of an image off the main thread, then shows a toast.
 */
class SavePhotoTask implements Runnable {
    final ChatPhotoLongClick longClick;
    final File file;
    final String path;

    SavePhotoTask(ChatPhotoLongClick longClick, String path, File file) {
        this.longClick = longClick;
        this.path = path;
        this.file = file;
    }

    @Override
    public void run() {
        // The copy runs on a worker thread. The toast must go back through runOnUiThread, which
        // requires the context to be an Activity.
        FileUtil.copyFile(this.path, this.file.getAbsolutePath());
        ((Activity) this.longClick.chatView.getContext()).runOnUiThread(() -> showSaveToast(this.file.getAbsolutePath()));
    }

    private void showSaveToast(String path) {
        T.showMessage(this.longClick.chatView.getContext(), "\u4fdd\u5b58\u6210\u529f" + path);
    }
}
