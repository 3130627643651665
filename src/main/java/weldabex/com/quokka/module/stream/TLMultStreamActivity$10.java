/*
 * Handles the system-message HTTP reply by turning each entry of its retData array into a
 * TLSystemMsg, then handing the list to the chat panel and to TLSystemMsgUtil for saving. Nothing
 * happens unless a result arrived, the code is not -1 and the chat panel is attached. The request
 * type captured at construction decides the boolean passed to both consumers.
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

class TLMultStreamActivity$10 extends TLHttpResponseHandler {
    final TLMultStreamActivity activity;
    /**
     * Request type passed in by the caller; setSystemMsgs and saveSystemMsgs get true only when it
     * equals "2". It must be non-null.
     */
    final String msgType;

    TLMultStreamActivity$10(TLMultStreamActivity activity, String msgType) {
        this.activity = activity;
        this.msgType = msgType;
    }

    @Override
    public void handleResult(@NonNull String requestUrl, int code, JSONObject result) {
        if (result != null && code != -1) {
            TLLogger.debug("TLMultStreamActivity", "systemMsg:" + result.toString());
            if (this.activity.chatFragment != null && this.activity.chatFragment.isAdded())
                try {
                    JSONArray retData = result.getJSONArray("retData");
                    ArrayList msgs = new ArrayList();

                    // Entries without a "content" object are skipped. Numeric fields absent from
                    // content become 0 through optInt.
                    for (int index = 0; index < retData.length(); ++index) {
                        JSONObject item = retData.getJSONObject(index);
                        JSONObject content = item.optJSONObject("content");
                        if (content != null) {
                            TLSystemMsg msg = new TLSystemMsg();
                            msg.setAvatar(content.optString("content"));
                            msg.setCount(content.optInt("flag"));
                            msg.setContent(item.optString("id"));
                            // endTime and startTime are read as int and widened to long.
                            msg.setEndTime((long) content.optInt("endTime"));
                            msg.setStartTime((long) content.optInt("startTime"));
                            msg.setInterval(content.optInt("interval"));
                            msg.setSender(item.optString("kind"));
                            msg.setTitle(item.optString("start_time"));
                            msg.setJumpUrl(item.optString("end_time"));
                            msg.setPriority(content.optInt("num"));
                            msg.setType(content.optInt("sendFor"));
                            msg.setDelay(content.optInt("waitTime"));
                            msg.setUrl(content.optString("url"));
                            msgs.add(msg);
                        }
                    }

                    // The list goes to the panel before it is saved. Both calls get the same flag,
                    // so the panel and the saved copy stay under the same type.
                    this.activity.chatFragment.setSystemMsgs(msgs, this.msgType.equals("2"));
                    TLSystemMsgUtil.saveSystemMsgs(msgs, this.msgType.equals("2"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

        }
    }
}
