/*
 * Sends a heartbeat to the chat server. startHeartbeat hands one task to TLTimer's schedule with
 * the given delay and period, and each run of the task sends the JSON {"cmd":1} through
 * TLChatServerBinder.
 */
package weldabex.com.quokka.module.stream;

import com.weldabex.natives.TLChatServerBinder;

import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class TLHeartTimer extends TLTimer {

    private final static String TAG = "TLHeartTimer";

    public void startHeartbeat(long delay, long period) {
        schedule(heartbeatTask, delay, period);
    }

    private TimerTask heartbeatTask = new TimerTask() {
        @Override
        public void run() {
            // 发送心跳
            JSONObject json = new JSONObject();
            try {
                // Cannot fail for this fixed non-null key. The catch exists only because put
                // declares JSONException.
                json.put("cmd", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            TLChatServerBinder.SendJsonData(json.toString());
        }
    };
}
