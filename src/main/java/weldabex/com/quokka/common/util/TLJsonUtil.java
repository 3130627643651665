/*
 * Copies four integer flags from a server JSON object into TLCommonVariables under snake_case
 * keys.
 */
package weldabex.com.quokka.common.util;

import org.json.JSONObject;

import weldabex.com.quokka.common.TLCommonVariables;

public class TLJsonUtil {

    public static void saveCommonFlags(JSONObject jsonObject){
        // optInt yields 0 when a key is missing or not numeric, so absent flags are stored as 0.
        int privateVideo = jsonObject.optInt("privateVideo");
        int noviceTip = jsonObject.optInt("noviceTip");
        int videoNoviceTip = jsonObject.optInt("videoNoviceTip");
        int needLogin = jsonObject.optInt("needLogin");

        TLCommonVariables.getInstance().putInt("private_video", privateVideo);
        TLCommonVariables.getInstance().putInt("novice_tip", noviceTip);
        TLCommonVariables.getInstance().putInt("video_novice_tip", videoNoviceTip);
        TLCommonVariables.getInstance().putInt("need_login", needLogin);

    }
}
