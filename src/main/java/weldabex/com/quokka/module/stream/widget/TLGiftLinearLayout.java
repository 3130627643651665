/*
 * Holds gift views in a LinearLayout and fades out and removes a view when a handler message
 * carrying it is processed. The constants give a count cap, the fade length and a display time in
 * milliseconds. layoutParams holds wrap-content sizing with a 5 dp bottom margin. bindView and
 * onGiftEvent have empty bodies.
 */
package weldabex.com.quokka.module.stream.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.weldabex.common.util.PixelsUtils;

public class TLGiftLinearLayout extends LinearLayout
{
    public static final int MAX_COUNT = 6;

    public static final int FADE_DURATION = 300;

    public static final int DISPLAY_TIME = 5000; // milliseconds
    private Context context;

    private LinearLayout.LayoutParams layoutParams;

    // Fades out and removes the view carried by the message
    private Handler handler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message message)
        {
            final View view = (View) message.obj;

            fadeOut(view);
            return true;
        }
    });

    public TLGiftLinearLayout(Context context)
    {
        super(context);

        this.context = context;

        initLayoutParams();
    }

    public TLGiftLinearLayout(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);

        this.context = context;

        initLayoutParams();
    }

    private void initLayoutParams()
    {
        layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 5 dp margin is converted to pixels with the context's display density, so the gap
        // between stacked views matches across screens.
        layoutParams.bottomMargin = PixelsUtils.dpToPx(context, 5.0F);
    }

    final void fadeOut(final View view)
    {
        // Alpha animates to 0 over 300 ms, and the view is removed only in onAnimationEnd, so the
        // fade is visible before the layout closes the gap.
        view.animate().alpha(0).setDuration(FADE_DURATION).setListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);

                view.clearAnimation();
                removeView(view);
            }
        }).start();
    }

    private void bindView(View view, int position)
    {
    }

    public void onGiftEvent(String roomId, String sendUserId)
    {
    }
}
