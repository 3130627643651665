/*
 * Shows an emotion image inside a fixed white 120dp square popup. The constructor builds the
 * padded ImageView as the whole content; setImageUrl loads a new image into that same view, so one
 * window can preview successive emotions.
 */
package weldabex.com.quokka.common.widgets.emoji;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.weldabex.common.util.PixelsUtils;

import weldabex.com.quokka.common.util.TLImageShowUtil;

/**
 * A square popup that shows an emotion enlarged while it is long-pressed.
 */
public class EmotionPreviewWindow extends PopupWindow {

    private static final int SIZE_DP = 120;

    private final ImageView imageView;

    public EmotionPreviewWindow(Context context) {
        super(context);
        int size = PixelsUtils.dp2px(context, SIZE_DP);
        int padding = PixelsUtils.dp2px(context, 8);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setPadding(padding, padding, padding, padding);
        setContentView(imageView);
        setWidth(size);
        setHeight(size);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Not touchable and not focusable, so touch events keep going to the views under the popup
        // instead of the popup taking them.
        setTouchable(false);
        setFocusable(false);
    }

    public void setImageUrl(String url) {
        TLImageShowUtil.loadImageCached(url, imageView);
    }
}
