/*
 * Reply handler for the end-task request built by the completion runnable. A failure shows the
 * task_end_error toast, and a success only logs the task's id and song name.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.support.annotation.NonNull;

import com.weldabex.common.util.TLLogger;

import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;

class TLMultChatPanelFragment$16$1
        extends TLHttpDefaultResponseHandler {
    final TLMultChatPanelFragment$16 completionTask;

    TLMultChatPanelFragment$16$1(TLMultChatPanelFragment$16 param16) {
        this.completionTask = param16;
    }

    @Override
    protected void onDataFailed(String paramString, int paramInt, JSONObject paramJSONObject) {
        super.onDataFailed(paramString, paramInt, paramJSONObject);
        // The toast is skipped when the fragment is no longer added or is detached, so nothing is
        // shown for a fragment that has left its activity.
        if ((this.completionTask.fragment.isAdded()) && (!this.completionTask.fragment.isDetached())) {
            showToastWithResId(this.completionTask.fragment.activity, paramJSONObject, R.string.task_end_error);
        }
    }

    @Override
    protected void onDataSuccess(@NonNull String paramString, JSONObject paramJSONObject) {
        TLLogger.debug("TLMultChatPanelFragment", "任务:" + this.completionTask.taskGift.getId() + this.completionTask.taskGift.getSongName() + "结束.");
    }
}
