/*
 * Runnable that closes out a task gift after its playback completes. It clears the helper's
 * playing flag, reports the finished task to the server, then stops and hides the lyric view and
 * resets the imitation view. It does nothing when the fragment is not in live mode or when the run
 * was marked cancelled.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import com.weldabex.common.util.TLLogger;

import weldabex.com.quokka.common.model.TLTaskGift;

class TLChatPanelFragment$16
  implements Runnable
{
  final TLChatPanelFragment fragment;
  final boolean cancelled;
  final TLTaskGift taskGift;
  final boolean secondType;
  final boolean useId;
  
  TLChatPanelFragment$16(TLChatPanelFragment fragment, boolean cancelled, TLTaskGift taskGift, boolean secondType, boolean useId)
  {
    this.fragment = fragment;
    this.cancelled = cancelled;
    this.taskGift = taskGift;
    this.secondType = secondType;
    this.useId = useId;
  }
  
  @Override
  public void run()
  {
    if ((!this.fragment.isLiveMode()) || (this.cancelled)) {
      return;
    }
    // The playing flag is cleared before the null check. A missing gift therefore still frees the
    // helper, but the request is skipped and the views are left as they are.
    this.fragment.taskGiftHelper.setPlaying(false);
    if (this.taskGift == null)
    {
      TLLogger.log("TLChatPanelFragment", "onCompletion().taskGift is null.", 6);
      return;
    }
    TLChatPanelFragment$16$1 responseHandler = new TLChatPanelFragment$16$1(this);
    // For example, secondType true sends taskType 2 and false sends 1.
    int taskType = 1;
    if (this.secondType) {
      taskType = 2;
    }
    // useId picks the endpoint. In the other branch useId is always false, and the id is sent as a
    // string along with the constant 2.
    if (this.useId) {
      this.fragment.httpManager.finishTask(this.taskGift.getId(), this.fragment.liveEntity.liveId, this.fragment.liveEntity.liveRoomId, this.fragment.liveEntity.liveRoomServerId, taskType, responseHandler);
    } else {
      this.fragment.httpManager.finishTaskWithIds(String.valueOf(this.taskGift.getId()), 2, this.fragment.liveEntity.liveRoomId, this.fragment.liveEntity.liveRoomServerId, this.fragment.liveEntity.liveId, this.useId, taskType, responseHandler);
    }
    this.fragment.lyricView.stop();
    this.fragment.lyricView.setVisibility(8);
    this.fragment.imitationView.reset();
    this.fragment.imitationView.setbOnMission(false);
  }
}
