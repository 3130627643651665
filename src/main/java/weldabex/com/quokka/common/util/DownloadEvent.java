package weldabex.com.quokka.common.util;

/**
 * Posted when a download ends: status 0 is success, filePath is where the file was written.
 */
public class DownloadEvent {

    public final int status;
    public final String filePath;

    public DownloadEvent(int status, String filePath) {
        this.status = status;
        this.filePath = filePath;
    }
}
