/*
 * Runs when a task gift finishes. In multi mode, and when not cancelled, it clears the helper's
 * running flag, asks the server to end the task and resets the lyric and imitation views. The
 * reply goes to the nested handler.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.view.View;

import com.weldabex.common.util.TLLogger;

import weldabex.com.quokka.common.model.TLTaskGift;

class TLMultChatPanelFragment$16
        implements Runnable {
    final TLMultChatPanelFragment fragment;
    /**
     * When true, run does nothing at all.
     */
    final boolean cancelled;
    final TLTaskGift taskGift;
    final boolean userAdd;
    final boolean endById;

    TLMultChatPanelFragment$16(TLMultChatPanelFragment paramTLMultChatPanelFragment, boolean paramBoolean1, TLTaskGift paramTLTaskGift, boolean paramBoolean2, boolean paramBoolean3) {
        this.fragment = paramTLMultChatPanelFragment;
        this.cancelled = paramBoolean1;
        this.taskGift = paramTLTaskGift;
        this.userAdd = paramBoolean2;
        this.endById = paramBoolean3;
    }

    @Override
    public void run() {
        if ((this.fragment.isMultiMode()) && (!this.cancelled)) {
            this.fragment.taskGiftHelper.setRunning(false);
            // With no gift the method returns here, so the views below stay as they are even
            // though running is already false.
            if (this.taskGift == null) {
                TLLogger.log("TLMultChatPanelFragment", "onCompletion().taskGift is null.", 6);
                return;
            }
            TLMultChatPanelFragment$16$1 local1 = new TLMultChatPanelFragment$16$1(this);
            int i;
            // The last request argument is 2 for a user-added gift and 1 otherwise.
            if (this.userAdd) {
                i = 2;
            } else {
                i = 1;
            }
            if (this.endById) {
                this.fragment.httpManager.endTaskById(this.taskGift.getId(), this.fragment.liveEntity.liveId, this.fragment.liveEntity.liveRoomId, this.fragment.liveEntity.liveRoomServerId, i, local1);
            } else {
                // In this branch endById is always false, and 2 is passed as a fixed second
                // argument.
                this.fragment.httpManager.endTask(String.valueOf(this.taskGift.getId()), 2, this.fragment.liveEntity.liveRoomId, this.fragment.liveEntity.liveRoomServerId, this.fragment.liveEntity.liveId, this.endById, i, local1);
            }
            this.fragment.lyricView.stop();
            this.fragment.lyricView.setVisibility(View.GONE);
            this.fragment.imitationView.stop();
            this.fragment.imitationView.setbOnMission(false);
        }
    }
}
