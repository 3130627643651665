/*
 * Reports one image download as a performance statistic, with byte size, URL and elapsed duration
 * set through plain setters. appendParams writes the base performance fields first and then these
 * three keys.
 */
package weldabex.com.quokka.module.statistic;

import com.weldabex.common.util.TLLogger;

import org.json.JSONObject;

/**
 * 图片下载上报统计Entity
 */

public class TLImageDownloadEntity extends TLPerformceStatisticEntity {
    /**
     * Used only as the log tag when filling the JSON fails.
     */
    private static final String TAG = "TLImageCompressEntity";
    private static final long serialVersionUID2 = -3836626599771810328L;
    private static final String SIZE_KEY = "size";
    private static final String URL_KEY = "url";
    private static final String DURATION_KEY = "duration";
    /**
     * 下载图片大小 Bytes
     */
    private long size;

    /**
     * 下载的URL
     */
    private String url;

    /**
     * 下载耗时
     */
    private long duration;

    public TLImageDownloadEntity() {
        super(TLStatisticEnum.Performance.IMAGE_DOWNLOAD.value);
    }

    @Override
    public void appendParams(JSONObject jsonParams) {
        super.appendParams(jsonParams);
        try {
            jsonParams.put(SIZE_KEY, size);
            // A null URL makes put leave the url key out of the payload.
            jsonParams.put(URL_KEY, url);
            jsonParams.put(DURATION_KEY, duration);
        } catch (Exception e) {
            // A failure while putting is logged at priority 6, and the later keys are left out
            // rather than thrown to the caller.
            TLLogger.logWithThrowable(TAG, "addStatisticParams: e", 6, e);
        }
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
