/*
 * Performance record for a file upload, fixed to the FILE_UPLOAD value. It appends size, name and
 * duration, which callers fill through the setters before appendParams runs.
 */
package weldabex.com.quokka.module.statistic;

import android.util.Log;

import com.weldabex.common.util.TLLogger;

import org.json.JSONObject;

public class TLFileUploadEntity extends TLPerformceStatisticEntity {

    private static final long serialVersionUID = 1534146747895658997L;

    private static final String logTag = "TLImageCompressEntity";

    /**
     * Shared key names so the payload always uses the same three keys.
     */
    private static final String SIZE_KEY = "size";
    private static final String NAME_KEY = "name";
    private static final String DURATION_KEY = "duration";

    // 文件大小
    private long fileSize;
    // 文件名
    private String fileName;
    // 耗时
    private long duration;

    public TLFileUploadEntity() {
        super(TLStatisticEnum.Performance.FILE_UPLOAD.value);
    }

    @Override
    public void appendParams(JSONObject param) {
        super.appendParams(param);
        try {
            param.put(SIZE_KEY, fileSize);
            // A null file name is dropped from the JSON by org.json's put.
            param.put(NAME_KEY, fileName);
            param.put(DURATION_KEY, duration);
        } catch (Exception e) {
            TLLogger.logWithThrowable(logTag, "addStatisticParams: e", Log.ERROR, e);
        }
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
