/*
 * Shows a confirm dialog whose texts, close icon and cancel state can be set at any time. Each
 * setter stores its value and calls applyTexts, which pushes every stored value to the views once
 * onCreate has found them. Clicks on the three buttons go to onClick. It either dismisses the
 * dialog or hands the button to an OnConfirmClickListener, whose confirm callback also forwards to
 * onOkClick.
 */
package weldabex.com.quokka.common;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.TextView;

import weldabex.com.quokka.R;

/**
 * Centred dialog with a message, cancel and confirm buttons and a close icon. Texts set before
 * onCreate are kept and applied once the views exist.
 */
public class TLConfirmDialog extends TLBaseDialog implements View.OnClickListener {

    /**
     * Null until onCreate runs; applyTexts treats a null messageView as the sign that the views
     * are not there yet.
     */
    private TextView messageView, cancelView, okView;
    private View closeView;
    /**
     * Stored texts; a null one leaves the layout's own text for that view in place.
     */
    private String message, cancelText, okText;
    private boolean closeVisible = true;
    private boolean cancelEnabled = true;
    private OnConfirmClickListener listener;

    public TLConfirmDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * The views are looked up before applyTexts, so values set before the dialog was first shown
     * are applied here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_confirm_dialog);
        messageView = (TextView) findViewById(R.id.confirm_message_tv);
        cancelView = (TextView) findViewById(R.id.confirm_cancel_tv);
        okView = (TextView) findViewById(R.id.confirm_ok_tv);
        closeView = findViewById(R.id.confirm_close_iv);
        cancelView.setOnClickListener(this);
        okView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        applyTexts();
    }

    private void applyTexts() {
        // Before onCreate only the fields change; onCreate pushes the same values again.
        if (messageView == null) {
            return;
        }
        if (message != null) {
            messageView.setText(message);
        }
        if (cancelText != null) {
            cancelView.setText(cancelText);
        }
        if (okText != null) {
            okView.setText(okText);
        }
        closeView.setVisibility(closeVisible ? View.VISIBLE : View.GONE);
        cancelView.setEnabled(cancelEnabled);
        // A disabled cancel button ignores taps and is drawn at 40% opacity.
        cancelView.setAlpha(cancelEnabled ? 1f : 0.4f);
    }

    public void setMessage(@StringRes int resId) {
        message = getContext().getString(resId);
        applyTexts();
    }

    public void setOkText(@StringRes int resId) {
        okText = getContext().getString(resId);
        applyTexts();
    }

    /** Same as {@link #setOkText(int)}. */
    public void setConfirmText(@StringRes int resId) {
        setOkText(resId);
    }

    public void setCancelText(@StringRes int resId) {
        cancelText = getContext().getString(resId);
        applyTexts();
    }

    public void setCloseVisible(boolean visible) {
        closeVisible = visible;
        applyTexts();
    }

    public void setCancelEnabled(boolean enabled) {
        cancelEnabled = enabled;
        applyTexts();
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.listener = listener;
    }

    /**
     * Without a listener every button closes the dialog; with one, the listener decides.
     */
    @Override
    public void onClick(View v) {
        // With a listener set, no button dismisses the dialog by itself; the listener must call
        // dismiss when it wants the dialog closed.
        if (listener == null) {
            dismiss();
            return;
        }
        // Views other than these three ids are ignored.
        int id = v.getId();
        if (id == R.id.confirm_ok_tv) {
            listener.onConfirmClick(this, v);
        } else if (id == R.id.confirm_cancel_tv) {
            listener.onCancelClick(this, v);
        } else if (id == R.id.confirm_close_iv) {
            listener.onCloseClick(this, v);
        }
    }

    /**
     * Button callbacks; override those needed. The confirm button reaches both onConfirmClick and,
     * through it, onOkClick.
     */
    public abstract static class OnConfirmClickListener {

        /**
         * An override that does not call super stops onOkClick from being reached.
         */
        public void onConfirmClick(TLConfirmDialog dialog, View button) {
            onOkClick(dialog, button);
        }

        public void onOkClick(TLConfirmDialog dialog, View button) {
        }

        public void onCancelClick(TLConfirmDialog dialog, View button) {
        }

        public void onCloseClick(TLConfirmDialog dialog, View button) {
        }
    }
}
