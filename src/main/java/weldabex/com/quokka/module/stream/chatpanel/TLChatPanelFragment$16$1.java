/*
 * Response handler for the finish-task request sent by the completion runnable. Success only logs
 * the task's id and song name, and a failure shows a task-end error toast.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.support.annotation.NonNull;

import com.weldabex.common.util.TLLogger;

import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;

class TLChatPanelFragment$16$1
  extends TLHttpDefaultResponseHandler
{
  final TLChatPanelFragment$16 completionTask;
  
  TLChatPanelFragment$16$1(TLChatPanelFragment$16 completionTask)
  {
    super();
    this.completionTask = completionTask;
  }
  
  @Override
  protected void onDataSuccess(@NonNull String relativeUrl, JSONObject json)
  {
    TLLogger.debug("TLChatPanelFragment", "任务:" + this.completionTask.taskGift.getId() + this.completionTask.taskGift.getSongName() + "结束.");
  }
  
  @Override
  protected void onError2(String relativeUrl, int errCode, JSONObject json)
  {
    // The default error handling runs first. The toast is then shown only while the fragment is
    // still added and not detached, because it uses the fragment's activity.
    super.onError2(relativeUrl, errCode, json);
    if ((this.completionTask.fragment.isAdded()) && (!this.completionTask.fragment.isDetached())) {
      showToastWithResId(this.completionTask.fragment.activity, json, R.string.task_end_error);
    }
  }
}
