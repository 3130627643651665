/*
 * Measures one image compression by reading the file size, pixel dimensions and extension of the
 * source image and of its compressed result, then reports them as a performance statistic.
 * initOriginInfo must run before initCompressInfo, because the latter compares against the stored
 * source path and falls back to the origin values. Setters let callers override any value, and
 * duration is filled only through setDuration. appendParams writes the base performance fields
 * followed by the six image keys; the source path is never reported.
 */
package weldabex.com.quokka.module.statistic;

import android.graphics.BitmapFactory;

import com.weldabex.common.util.BitmapUtil;
import com.weldabex.common.util.FileUtil;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TextUtil;

import java.io.File;

import org.json.JSONObject;

import weldabex.com.quokka.common.util.TLFileUtils;

/**
 * 图片压缩统计
 */
public class TLImageCompressEntity extends TLPerformceStatisticEntity {

    private static final String TAG = "TLImageCompressEntity";

    /**
     * These strings are the literal JSON keys written by appendParams, so renaming one changes the
     * reported field name.
     */
    private static final String ORIGIN_SIZE_KEY = "orginSize";
    private static final String ORIGIN_RESOLUTION_KEY = "orginResolution";
    private static final String COMPRESS_SIZE_KEY = "compressSize";
    private static final String COMPRESS_RESOLUTION_KEY = "compressResolution";
    private static final String IMAGE_TYPE_KEY = "imgeType";
    private static final String DURATION_KEY = "duration";

    /**
     * 原始文件大小
     */
    private long originSize;

    /**
     * 原始文件分辨率
     */
    private String originResolution;

    /**
     * 压缩文件大小
     */
    private long compressSize;

    /**
     * 压缩文件分辨率
     */
    private String compressResolution;

    /**
     * 图片类型
     */
    private String imageType;

    /**
     * 压缩耗时
     */
    private long duration;

    /**
     * 原始图片路径
     */
    private String sourcePath;

    public TLImageCompressEntity() {
        super(TLStatisticEnum.Performance.IMAGE_COMPRESS.value);
    }

    @Override
    public void appendParams(JSONObject jsonParams) {
        super.appendParams(jsonParams);
        try {
            jsonParams.put(ORIGIN_SIZE_KEY, originSize);
            jsonParams.put(ORIGIN_RESOLUTION_KEY, originResolution);
            jsonParams.put(COMPRESS_SIZE_KEY, compressSize);
            jsonParams.put(COMPRESS_RESOLUTION_KEY, compressResolution);
            jsonParams.put(IMAGE_TYPE_KEY, imageType);
            jsonParams.put(DURATION_KEY, duration);

        } catch (Exception e) {
            // A failure while filling the object is logged at priority 6, and the keys after the
            // failing one are left out instead of the exception reaching the caller.
            TLLogger.logWithThrowable(TAG, "addStatisticParams: e", 6, e);
        }
    }

    public long getOriginSize() {
        return originSize;
    }

    public void setOriginSize(long originSize) {
        this.originSize = originSize;
    }

    public String getOriginResolution() {
        return originResolution;
    }

    public void setOriginResolution(String originResolution) {
        this.originResolution = originResolution;
    }

    public long getCompressSize() {
        return compressSize;
    }

    public void setCompressSize(long compressSize) {
        this.compressSize = compressSize;
    }

    public String getCompressResolution() {
        return compressResolution;
    }

    public void setCompressResolution(String compressResolution) {
        this.compressResolution = compressResolution;
    }

    public String getImageType() {
        return imageType;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Reads everything from the file at path. An empty path returns early and leaves source path,
     * type, size and resolution unchanged, which later makes initCompressInfo copy those defaults.
     * Resolution is formatted as width*height, for example "1080*1920".
     */
    public void initOriginInfo(String path) {
        if (TextUtil.isEmpty(path)) {
            return;
        }
        sourcePath = path;
        imageType =  FileUtil.getFileExtension(path);
        originSize = TLFileUtils.getFolderSize(new File(path));
        BitmapFactory.Options options = BitmapUtil.getBitmapOptions(path);
        originResolution = options.outWidth + "*"+options.outHeight;
    }

    public void initCompressInfo(String path) {
        // 压缩后路径无效或与原图相同时，沿用原图信息
        if (TextUtil.isEmpty(path)
                || TextUtil.isEmpty(sourcePath)
                || sourcePath.equals(path)) {
            compressSize = originSize;
            compressResolution = originResolution;
            return;
        }
        File file = new File(path);
        compressSize = TLFileUtils.getFolderSize(file);
        // Bounds are read from the absolute path of the compressed file and stored in the same
        // width*height form as the origin.
        BitmapFactory.Options options = BitmapUtil.getBitmapOptions(file.getAbsolutePath());
        compressResolution = options.outWidth + "*"+options.outHeight;
    }
}
