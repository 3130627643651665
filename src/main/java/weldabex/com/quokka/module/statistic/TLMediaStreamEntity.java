/*
 * Action statistic for an audio/video processing step, naming the step and its error message. The
 * STEP_ constants hold the step names getAudio, audioRecodeInit, encodeAudio, getVideo and
 * encodeVideo for use as mediaStep.
 */
package weldabex.com.quokka.module.statistic;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音视频数据处理统计类
 */

public class TLMediaStreamEntity extends TLActionStatisticEntity {

    /**
     * 步骤
     */
    public String mediaStep;

    /**
     * 异常信息
     */
    public String mediaErrorMsg;

    public static final String STEP_GET_AUDIO = "getAudio";

    public static final String STEP_AUDIO_RECODE_INIT = "audioRecodeInit";

    public static final String STEP_ENCODE_AUDIO = "encodeAudio";

    public static final String STEP_GET_VIDEO = "getVideo";

    public static final String STEP_ENCODE_VIDEO = "encodeVideo";

    public TLMediaStreamEntity (int eventId) {
        super(eventId);
    }

    @Override
    public void appendParams(JSONObject jsonParams) {
        super.appendParams(jsonParams);
        try {
            // Both fields are null until assigned, and a null value leaves its key out of the
            // JSON.
            jsonParams.put("mediaStep", mediaStep);
            jsonParams.put("mediaErrorMsg", mediaErrorMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
