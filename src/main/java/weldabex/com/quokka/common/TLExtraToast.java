/*
 * Shows a custom toast with a main message and, when extra is positive, a second line whose
 * "+extra" text is coloured, which stays up longer and slides upward. The static fields hold the
 * current toast and its views, and each show() call cancels the previous toast before inflating
 * and showing a new one.
 */
package weldabex.com.quokka.common;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.weldabex.common.util.PixelsUtils;

import weldabex.com.quokka.R;

/**
 * 经验、金币 显示优化
 */

public class TLExtraToast {
    private static Toast toast;
    private static View toastView;
    private static TextView messageView;
    private static TextView extraMessageView;

    public static void show(Context context, String message, String extraMessage, int extra) {
        // 取消旧 toast
        if (toast != null) toast.cancel();
        // 加载 toast 新视图
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        toastView = inflater.inflate(R.layout.extra_toast_layout, null);

        messageView = (TextView) toastView.findViewById(R.id.message);
        extraMessageView = (TextView) toastView.findViewById(R.id.message_extra);

        // 让文本中指定的字符串高亮显示
        if (extra > 0) {
            // extraMessage must contain "+extra" (extra 5 gives "+5"), because highlightText
            // passes the index from indexOf straight to setSpan. When extra is 0 or less, the
            // second TextView keeps whatever text the layout gives it.
            highlightText(extraMessageView, extraMessage, "+" + extra);
        }

        toast = new Toast(context);
        // Anchored to the bottom and raised 48dp, converted to pixels for the device density.
        toast.setGravity(Gravity.BOTTOM, 0, PixelsUtils.dp2px(context, 48.0F));
        // 先使用短期显示
        toast.setDuration(Toast.LENGTH_SHORT);
        // 有经验值，则优化为长期显示
        if (extra > 0) {
            toast.setDuration(Toast.LENGTH_LONG);
        }
        messageView.setText(message);
        toast.setView(toastView);

        if ( toast.getView().getParent() != null) {
            return;
        }
        try {
            toast.show();
            // 上移动画
            if (extra > 0) {
                // The rise starts only after show() returns without throwing, and only for the
                // long toast that carries an extra.
                animateViews(context, messageView, extraMessageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void animateViews(final Context context, final View view, final View extraView) {
        Handler handler = new Handler(Looper.getMainLooper());
        // Posted to the main looper so the animators are created and started on the UI thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Both views move to the same translationY, so they shift as a pair; after the
                // 1000ms start delay the move takes 500ms.
                ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationY", -PixelsUtils.dp2px(context, 18.0F));
                ObjectAnimator anim2 = ObjectAnimator.ofFloat(extraView, "translationY", -PixelsUtils.dp2px(context, 18.0F));

                AnimatorSet as = new AnimatorSet();
                as.setStartDelay(1000);
                as.playTogether(anim, anim2);
                as.setDuration(500);
                as.start();
            }
        });
    }

    private static void highlightText(TextView textView, String message, String needle) {
        int start = message.indexOf(needle);

        //创建一个 SpannableStringBuilder对象
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(textView.getContext().getResources().getColor(R.color.exp_color));
        SpannableStringBuilder style = new SpannableStringBuilder(message);
        // Colours needle.length() characters from the first match: with message "Exp +5" and
        // needle "+5", start is 4 and characters 4 to 5 take exp_color.
        style.setSpan(colorSpan, start, start+needle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(style);
    }
}
