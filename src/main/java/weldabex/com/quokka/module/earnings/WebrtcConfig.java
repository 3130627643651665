/*
 * Carries WebRTC settings mapped by Gson: push and watch URLs, an on/off flag and a video encoding
 * type, with getUrl choosing one URL by a type argument.
 */
package weldabex.com.quokka.module.earnings;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WebrtcConfig implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 7490466440897017397L;

    /**
     * 推流地址
     */
    @SerializedName(value = "webrtcUrl")
    private String webrtcUrl;

    /**
     * 拉流地址
     */
    @SerializedName(value = "webrtcWatchUrl")
    private String webrtcWatchUrl;

    /**
     * 是否使用webrtc
     */
    @SerializedName(value = "useWebrtc")
    private int useWebrtc;

    /**
     * 视频编码方式
     */
    @SerializedName(value = "videoEncodeType")
    private int videoEncodeType;

    public WebrtcConfig() {
    }

    /**
     * 类型为1时返回webrtcUrl, 否则返回webrtcWatchUrl
     */
    public String getUrl(int rtc_type) {
        // Example: getUrl(1) returns webrtcUrl, while getUrl(0) or getUrl(2) returns
        // webrtcWatchUrl.
        return rtc_type == 1 ? webrtcUrl : webrtcWatchUrl;
    }

    public int getVideoEncodeType() {
        return videoEncodeType;
    }

    public void setWebrtcUrl(String webrtcUrl) {
        this.webrtcUrl = webrtcUrl;
    }

    public int getUseWebrtc() {
        return useWebrtc;
    }

    public void setUseWebrtc(int useWebrtc) {
        this.useWebrtc = useWebrtc;
    }
}
