/*
 * Gives a view an outline of its full current size with corners rounded by mRadius pixels; the
 * size is read again on each getOutline call.
 */
package weldabex.com.quokka.module.stream.widget;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * 视频控件的圆角轮廓 (配合 setClipToOutline 使用)
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class TextureVideoViewOutlineProvider extends ViewOutlineProvider {
    private final float mRadius;

    public TextureVideoViewOutlineProvider(float radius) {
        this.mRadius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mRadius);
    }
}
