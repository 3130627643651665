/*
 * Builds a centred confirm dialog from the cl_layout_confirm_dialog layout, with a title, a text
 * body or a custom view, and negative and positive buttons. Code outside this package and its
 * subclasses sets it up through the nested Builder. The Builder stores the chosen texts, flags and
 * listeners and copies them onto a new dialog in build(). Button taps go through onClick, which
 * dismisses the dialog and then runs the matching optional callback. Texts can be given as a
 * string resource id, a String or any CharSequence.
 */
package weldabex.com.quokka.common.widgets;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.diql.common.util.DisplayUtil;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLBaseDialog;

public class TLCommonDialog extends TLBaseDialog implements View.OnClickListener {

    private TextView titleView;
    private TextView contentView;
    private TextView negativeView;
    private TextView positiveView;

    /**
     * Both callbacks may stay null, in which case a button tap only dismisses the dialog.
     */
    private OnNegativeCallback negativeCallback;
    private OnPositiveCallback positiveCallback;

    private Context context;
    private FrameLayout contentLayout;

    /**
     * Uses R.style.Dialog as the theme. Both constructors are protected, so callers elsewhere
     * create dialogs through Builder.
     */
    protected TLCommonDialog(@NonNull Context context) {
        this(context, R.style.Dialog);
    }

    protected TLCommonDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
        // The layout has to be set before the findViewById calls below, because those lookups
        // search the views this call creates.
        setContentView(R.layout.cl_layout_confirm_dialog);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        // The width is 80% of the default display width, truncated to an int: a 1080-pixel-wide
        // display gives (int) 864.0 = 864. The height wraps the content.
        lp.width = (int) (0.8 * display.getWidth());
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);

        titleView = (TextView) findViewById(R.id.confirm_dialog_title_tv);
        contentView = (TextView) findViewById(R.id.confirm_dialog_content_tv);
        negativeView = (TextView) findViewById(R.id.confirm_dialog_negative_tv);
        positiveView = (TextView) findViewById(R.id.confirm_dialog_positive_tv);
        contentLayout = (FrameLayout) findViewById(R.id.confirm_dialog_content_fl);

        // Both buttons share this dialog as their listener, and onClick tells them apart by view
        // id.
        negativeView.setOnClickListener(this);
        positiveView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_dialog_negative_tv:
                // The dialog is dismissed before the callback runs, and this happens whether or
                // not a callback is set.
                dismiss();
                if (negativeCallback != null) {
                    negativeCallback.onNegativeClick();
                }
                break;
            case R.id.confirm_dialog_positive_tv:
                dismiss();
                if (positiveCallback != null) {
                    positiveCallback.onPositiveClick();
                }
                break;
        }
    }

    public void setNegativeCallback(OnNegativeCallback callback) {
        negativeCallback = callback;
    }

    public void setPositiveCallback(OnPositiveCallback callback) {
        positiveCallback = callback;
    }

    // 设置标题
    public void setTitleText(Object title) {
        setText(titleView, title);
    }

    // 设置内容
    public void setContentText(Object content) {
        setText(contentView, content);
    }

    // 设置标题 是否可见
    public void setTitleVisible(boolean show) {
        titleView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    // 设置取消按钮显示/隐藏
    public void setNegativeVisible(boolean show) {
        negativeView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    // 设置取消文字
    public void setNegativeText(Object negative) {
        setText(negativeView, negative);
    }

    // 设置确定按钮文字
    public void setPositiveText(Object positive) {
        setText(positiveView, positive);
    }

    /**
     * Picks the setter by runtime type. An Integer is read as a string resource id through the
     * stored context, and a String or any other CharSequence is shown as is. Null or any other
     * type matches no branch, so the view keeps its current text; for example, setTitleText("Hi")
     * takes the String branch.
     */
    private void setText(TextView textView, Object object) {
        if (object instanceof Integer) {
            textView.setText(context.getResources().getString((Integer) object));
        } else if (object instanceof String) {
            textView.setText((String) object);
        } else if (object instanceof CharSequence) {
            textView.setText((CharSequence) object);
        }
    }

    /**
     * Collects settings without touching any view, and nothing is created until build() or show()
     * is called. Content and button texts left null or empty keep the texts from the layout, while
     * a missing title hides the title view.
     */
    public static class Builder {
        private String title, negativeText, positiveText;
        private CharSequence content;
        private boolean titleVisible = true;
        private boolean negativeVisible = true;
        private Context context;
        /**
         * Both flags default to false, so a built dialog is not cancelable and ignores outside
         * touches unless these setters pass true.
         */
        private boolean canceledOnTouchOutside, cancelable;

        private OnNegativeCallback negativeCallback;
        private OnPositiveCallback positiveCallback;
        private DialogInterface.OnCancelListener cancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder setTitleVisible(boolean titleVisible) {
            this.titleVisible = titleVisible;
            return this;
        }

        public Builder setNegativeVisible(boolean negativeVisible) {
            this.negativeVisible = negativeVisible;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            canceledOnTouchOutside = cancel;
            return this;
        }

        public Builder setCancelable(boolean cancel) {
            this.cancelable = cancel;
            return this;
        }

        public Builder setNegativeCallback(OnNegativeCallback callback) {
            this.negativeCallback = callback;
            return this;
        }

        public Builder setPositiveCallback(OnPositiveCallback callback) {
            this.positiveCallback = callback;
            return this;
        }

        public Builder setCancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        /**
         * Creates a new dialog with the default theme on every call, so calling it twice gives two
         * separate dialogs that share the same listeners.
         */
        public TLCommonDialog build() {
            TLCommonDialog dialog = new TLCommonDialog(this.context);
            // An empty or null title hides the title view even when titleVisible is true;
            // titleVisible only matters once a title text exists. For example, setTitle("")
            // followed by setTitleVisible(true) still leaves the title hidden.
            if (TextUtils.isEmpty(title)) {
                dialog.setTitleVisible(false);
            } else {
                dialog.setTitleVisible(titleVisible);
                dialog.setTitleText(title);
            }
            dialog.setNegativeVisible(negativeVisible);

            if (!TextUtils.isEmpty(content)) {
                dialog.setContentText(content);
            }

            if (!TextUtils.isEmpty(negativeText)) {
                dialog.setNegativeText(negativeText);
            }

            if (!TextUtils.isEmpty(positiveText)) {
                dialog.setPositiveText(positiveText);
            }
            // These two setters run every time, even when the Builder setters were never called,
            // so the false defaults always reach the dialog.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            // Null listeners are skipped, which leaves the dialog's own fields as they were after
            // construction.
            if (negativeCallback != null) {
                dialog.setNegativeCallback(negativeCallback);
            }
            if (positiveCallback != null) {
                dialog.setPositiveCallback(positiveCallback);
            }
            if (cancelListener != null) {
                dialog.setOnCancelListener(cancelListener);
            }
            return dialog;
        }

        /**
         * Returns the shown dialog so the caller can keep it and dismiss it later.
         */
        public TLCommonDialog show() {
            TLCommonDialog dialog = this.build();
            dialog.show();
            return dialog;
        }
    }

    /**
     * Replaces whatever the content frame holds with v, sized by width and height (pixel values or
     * LayoutParams constants such as MATCH_PARENT). The view is inset on all four sides by
     * DisplayUtil.b(getContext(), 15.0F). Passing null only empties the frame.
     */
    public void setCustomContent(View v, int width, int height) {
        contentLayout.removeAllViews();
        if (v == null) {
            return;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        int margin = DisplayUtil.b(getContext(), 15.0F);
        params.setMargins(margin, margin, margin, margin);
        contentLayout.addView(v, params);
    }

    public interface OnNegativeCallback {
        void onNegativeClick();
    }

    public interface OnPositiveCallback {
        void onPositiveClick();
    }
}
