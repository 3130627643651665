package weldabex.com.quokka.module.main;

import android.app.DownloadManager;
import android.database.Cursor;

/**
 * Reads the state of a download from the system DownloadManager.
 */
public class DownloadManagerPro {

    private final DownloadManager downloadManager;

    public DownloadManagerPro(DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    /**
     * @return one of DownloadManager.STATUS_*, or -1 when the download is unknown
     */
    public int getStatus(long downloadId) {
        Cursor c = null;
        try {
            c = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
            if (c != null && c.moveToFirst()) {
                return c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return -1;
    }
}
