package weldabex.com.quokka.module.usercenter.event;

import weldabex.com.quokka.common.event.TLBaseEvent;

/**
 * Progress of one photo download: state 1 done (filePath is the local file), 2 loading
 * (progress in percent), 3 failed.
 */
public class TLPhotoDownloadEvent extends TLBaseEvent {

    private String url;
    private int state;
    private String filePath;
    private int progress;

    public TLPhotoDownloadEvent(String url, int state, String filePath, int progress) {
        this.url = url;
        this.state = state;
        this.filePath = filePath;
        this.progress = progress;
    }

    public String getUrl() {
        return url;
    }

    public int getState() {
        return state;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getProgress() {
        return progress;
    }
}
