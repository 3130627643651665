/*
 * Reports how one image load went: its URL, load time, the numbers of video and image tasks at
 * that moment, and whether it was shown correctly. The no-argument constructor uses the IMAGE_LOAD
 * event id, while the other lets callers send the same payload under a different event id.
 * appendParams writes the base performance fields and then these five keys.
 */
package weldabex.com.quokka.module.statistic;

import com.weldabex.common.util.TLLogger;

import org.json.JSONObject;

/**
 * 图片加载统计
 */

public class TLImageLoadEntity extends TLPerformceStatisticEntity {
    private static final long serialVersionUID = 3463284181747704776L;

    private static final String TAG ="TLImageLoadEntity" ;
    /**
     * 图片url
     */
    private String url;

    /**
     * 加载图片耗时
     */
    private long duration;


    /**
     * 视频消息数量
     */
    private int videoTaskNum;

    /**
     * 图片消息数量
     */
    private int imgTaskNum;

    /**
     * 是否正确显示
     */
    private boolean display;

    public TLImageLoadEntity() {
        // Delegates to the id constructor so both constructors share the same setup.
        this(TLStatisticEnum.Performance.IMAGE_LOAD.value);
    }

    public TLImageLoadEntity(int eventId) {
        super(eventId);
    }

    @Override
    public void appendParams(JSONObject jsonParams) {
        super.appendParams(jsonParams);
        try {
            jsonParams.put("url", url);
            jsonParams.put("duration", duration);
            jsonParams.put("videoTaskNum", videoTaskNum);
            jsonParams.put("imgTaskNum", imgTaskNum);
            // The boolean is sent as an integer under the key isDisplay: 1 when displayed, 0
            // otherwise.
            jsonParams.put("isDisplay", display?1:0);
        } catch (Exception e) {
            TLLogger.logWithThrowable(TAG, "addStatisticParams: e", 6, e);
        }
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


    public int getVideoTaskNum() {
        return videoTaskNum;
    }

    public void setVideoTaskNum(int videoTaskNum) {
        this.videoTaskNum = videoTaskNum;
    }

    public int getImgTaskNum() {
        return imgTaskNum;
    }

    public void setImgTaskNum(int imgTaskNum) {
        this.imgTaskNum = imgTaskNum;
    }

    public boolean isDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }
}
