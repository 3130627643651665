/*
 * Shows a sticker-style emotion image in a chat message, sized from the width and height stored in
 * the message's attachment. setData reuses a TLEmotion already cached on the message as attach
 * data, or parses the attach info JSON and stores the result back on the message. It then sets the
 * image view's layout size, capped at maxSize, before loading the image through the cache.
 */
package weldabex.com.quokka.module.message.chat;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLLogger;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLEmotion;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.module.message.bean.TLIMMessage;

public class TLChatEmotionMsgView extends TLChatMsgViewBase {
    private static final String TAG = "TLChatEmotionMsgView";
    private Context viewContext;
    private ImageView imageView;

    /**
     * 140dp converted to pixels in init; the largest side the image may take.
     */
    private int maxSize;

    public TLChatEmotionMsgView(Context context) {
        this(context, null);
    }

    public TLChatEmotionMsgView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TLChatEmotionMsgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.viewContext = context;

        init(context);
    }

    private void init(final Context context) {
        TLLogger.debug(TAG, "init() called with: context = [" + context + "]");

        // Inflated without attaching so it can be added as a child explicitly below.
        imageView = (ImageView) LayoutInflater.from(viewContext).inflate(R.layout.view_chat_emotion_msg, this, false);
        maxSize = PixelsUtils.dp2px(viewContext, 140.0F);

        addView(imageView);
    }

    @Override
    public void setData(TLIMMessage message) {
        super.setData(message);
        if (message == null) {
            return;
        }

        TLEmotion emotion;
        Object attachData = message.getAttachData();
        if (attachData instanceof TLEmotion) {
            emotion = (TLEmotion) attachData;
        } else {
            emotion = (TLEmotion) GsonBinder.fromJson(message.getAttachInfo(), TLEmotion.class);
            // A null parse result is stored too, and is parsed again on the next bind because null
            // fails the instanceof check.
            message.setAttachData(emotion);
        }

        // Returning here leaves the layout size and image from the previous call.
        if (emotion == null) {
            return;
        }

        ViewGroup.LayoutParams lp = imageView.getLayoutParams();

        float width = emotion.getImageWidth();
        float height = emotion.getImageHeight();
        if (width != 0 && height != 0 && width != height) {
            // Images smaller than the cap on both sides keep their own size, so 100x60 stays
            // 100x60.
            if (width < maxSize && height < maxSize) {
                lp.width = (int) width;
                lp.height = (int) height;
            // Other non-square sizes scale the longer side to maxSize and keep the ratio. For example,
            // with maxSize 420px, 600x300 becomes 420x210.
            } else if (width > height) {
                lp.width = maxSize;
                lp.height = (int) (maxSize * height / width);
            } else {
                lp.width = (int) (maxSize * width / height);
                lp.height = maxSize;
            }
        } else {
            // Square or zero-sized images get side min(maxSize, |width|): 200x200 with maxSize 420
            // stays 200x200, and a zero width gives 0x0 even if the height is not zero.
            lp.height = lp.width = (int) Math.min(maxSize, Math.abs(width));
        }
        imageView.setLayoutParams(lp);

        TLLogger.debug(TAG, "setData() called with: " + width + "*" + height);
        TLImageShowUtil.loadImageCached(emotion.getUrl(), imageView);
    }
}
