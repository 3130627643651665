package weldabex.com.quokka.common.widgets.emoji;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import weldabex.com.quokka.common.model.TLEmotion;

/**
 * The emoji panel of the chat input: the user's emotions, page by page; a tap hands the emotion
 * to the callback.
 */
public class TLEmojiPanelView extends FrameLayout {

    /** The album of the user's own emotions. */
    public static final String DEFAULT_ALBUM_ID = "0";

    private Callback callback;

    public TLEmojiPanelView(Context context) {
        super(context);
        TLEmotionView emotionView = new TLEmotionView(context);
        addView(emotionView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emotionView.setCallback(new TLEmotionView.Callback() {
            @Override
            public void onEmotionClicked(@NonNull String albumId, long emotionId, @NonNull TLEmotion emotion) {
                if (callback != null) {
                    callback.onEmotionSelected(emotion);
                }
            }
        });
        emotionView.setData(DEFAULT_ALBUM_ID);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onEmotionSelected(TLEmotion emotion);
    }
}
