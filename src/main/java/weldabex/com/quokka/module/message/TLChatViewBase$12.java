/*
 * Audio player callback tied to one message: start marks the message as playing and completion
 * marks it as not playing, each followed by updateMessage on the chat view.
 */
package weldabex.com.quokka.module.message;

import com.weldabex.common.util.TLLogger;

import weldabex.com.quokka.module.message.bean.TLIMMessage;
import weldabex.com.quokka.module.stream.live.player.IAudioPlayerCallback;

class TLChatViewBase$12 implements IAudioPlayerCallback {
    final TLChatViewBase this$0;
    final TLIMMessage val$message;

    TLChatViewBase$12(TLChatViewBase this$0, TLIMMessage tLIMMessage) {
        this.this$0 = this$0;
        this.val$message = tLIMMessage;
    }

    @Override
    public void onStart() {
        TLLogger.debugPlain("TLChatLayout:Base", "onPrepared() called");
        // The flag is set before updateMessage so the view receives the message in its new state.
        this.val$message.setAudioPlay(true);
        this.this$0.updateMessage(this.val$message);
    }

    @Override
    public void onCompletion2() {
        TLLogger.debugPlain("TLChatLayout:Base", "onCompletion() called");
        this.val$message.setAudioPlay(false);
        this.this$0.updateMessage(this.val$message);
    }
}
