/*
 * Emoji panel callback for the chat view: a click passes only the emotion object to sendEmotion,
 * and the tip text and image id are not used.
 */
package weldabex.com.quokka.module.message;

import android.support.annotation.NonNull;

import weldabex.com.quokka.common.model.TLEmotion;
import weldabex.com.quokka.common.widgets.emoji.TLEmojiPanelView;

class TLChatViewBase$1 implements TLEmojiPanelView.Callback {
    final TLChatViewBase this$0;

    TLChatViewBase$1(TLChatViewBase this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onEmotionClick(@NonNull String emotionTip, long imageId, @NonNull TLEmotion emotion) {
        this.this$0.sendEmotion(emotion);
    }
}
