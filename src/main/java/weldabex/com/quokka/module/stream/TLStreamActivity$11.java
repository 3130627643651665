/*
 * HTTP response handler for a system message request. It parses retData into TLSystemMsg objects,
 * hands the list to the chat fragment and saves it through TLSystemMsgUtil. sysMsgType is captured
 * at construction and picks between two lists: the value "2" passes true to both setSystemMsgs and
 * saveSystemMsgs, and any other value passes false.
 */
package weldabex.com.quokka.module.stream;

import android.support.annotation.NonNull;

import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.common.util.TLLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.module.stream.chatpanel.TLSystemMsg;

class TLStreamActivity$11 extends TLHttpResponseHandler {
    final TLStreamActivity streamActivity;
    final String sysMsgType;

    TLStreamActivity$11(TLStreamActivity streamActivity, String str) {
        this.streamActivity = streamActivity;
        this.sysMsgType = str;
    }

    @Override
    public void handleResult(@NonNull String url, int rc, JSONObject timeBean) {
        // A null body or an rc of -1 drops the response without logging.
        if (timeBean != null && rc != -1) {
            TLLogger.debug("TLStreamActivity", "systemMsg:" + timeBean.toString());
            // Nothing is parsed or saved while the chat fragment is missing or detached, so the
            // saved list also stays as it was.
            if (streamActivity.chatFragment != null && streamActivity.chatFragment.isAdded()) {
                try {
                    JSONArray serviceInfo = timeBean.getJSONArray("retData");
                    ArrayList<TLSystemMsg> systemMsgs = new ArrayList<>();
                    for (int i = 0; i < serviceInfo.length(); i++) {
                        JSONObject msgData = serviceInfo.getJSONObject(i);
                        // Entries without a content object are skipped, so the list can be shorter
                        // than retData.
                        JSONObject msgContent = msgData.optJSONObject("content");
                        if (msgContent != null) {
                            TLSystemMsg systemMsg = new TLSystemMsg();
                            systemMsg.setAvatar(msgContent.optString("content"));
                            systemMsg.setCount(msgContent.optInt("flag"));
                            systemMsg.setContent(msgData.optString("id"));
                            // optInt gives 0 for a missing or non-numeric key and the result is
                            // widened to long, so a missing endTime becomes 0L.
                            systemMsg.setEndTime((long) msgContent.optInt("endTime"));
                            systemMsg.setStartTime((long) msgContent.optInt("startTime"));
                            systemMsg.setInterval(msgContent.optInt("interval"));
                            systemMsg.setSender(msgData.optString("kind"));
                            systemMsg.setTitle(msgData.optString("start_time"));
                            systemMsg.setJumpUrl(msgData.optString("end_time"));
                            systemMsg.setPriority(msgContent.optInt("num"));
                            systemMsg.setType(msgContent.optInt("sendFor"));
                            systemMsg.setDelay(msgContent.optInt("waitTime"));
                            systemMsg.setUrl(msgContent.optString("url"));
                            systemMsgs.add(systemMsg);
                        }
                    }
                    // An empty retData still calls both methods, with an empty list.
                    streamActivity.chatFragment.setSystemMsgs(systemMsgs, sysMsgType.equals("2"));
                    TLSystemMsgUtil.saveSystemMsgs(systemMsgs, sysMsgType.equals("2"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
