/*
 * Player callback that ignores every playback event except an error. An error becomes a call to
 * the subclass's onTaskGift with the TLTaskGift given at construction.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.support.annotation.NonNull;

import weldabex.com.quokka.common.model.TLTaskGift;
import weldabex.com.quokka.module.stream.player.IPlayerStateCallback;

public abstract class ImitatePlayerStatusListener implements IPlayerStateCallback {

    private TLTaskGift taskGift;

    public ImitatePlayerStatusListener(@NonNull TLTaskGift taskGift) {
        this.taskGift = taskGift;
    }

    @Override
    public void onPlayStarted(long startPlayTime, boolean isHardwareDecode, int videoCodecID) {

    }

    @Override
    public void onDurationChanged(long duration) {

    }

    @Override
    public void onPlayStopped() {

    }

    @Override
    public void onPlayProgress(long curPlaySecond, boolean isHardwareDecode, int videoCodecID) {

    }

    @Override
    public void onPlayError(String reason) {
        // The stored task gift is passed on unchanged, and the error reason is not forwarded.
        onTaskGift(taskGift);
    }

    public abstract void onTaskGift(TLTaskGift taskGift);

}
