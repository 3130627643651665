/*
 * Builds a full-width alert anchored at the bottom, with a message and one confirm button. Text
 * set before the dialog is created is kept in fields and applied in onCreate, while text set
 * afterwards goes straight to the views, so the setters work either side of show. A click on the
 * confirm button either dismisses the dialog or, when a listener is set, leaves closing to that
 * listener.
 */
package weldabex.com.quokka.common;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import weldabex.com.quokka.R;

public class TLAlertDialog extends TLBaseDialog implements View.OnClickListener{
    /**
     * These views stay null until onCreate runs; the setters check for that before touching them.
     */
    private TextView messageView, confirmView;
    private String message, confirmText;
    private OnConfirmClickListener confirmListener;

    public TLAlertDialog(@NonNull Context context) {
        super(context, R.style.BottomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_alert);
        applyLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        messageView = (TextView) findViewById(R.id.tv_msg);
        confirmView = (TextView) findViewById(R.id.tv_ok);
        confirmView.setOnClickListener(this);
        // A null or empty stored text leaves the layout's own text in place.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
        }
    }

    public void setMessage(@StringRes int resId) {
        setMessage(getContext().getResources().getString(resId));
    }

    public void setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public void setConfirmText(@StringRes int resId) {
        setConfirmText(getContext().getResources().getString(resId));
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        if (confirmView != null) {
            confirmView.setText(confirmText);
        }
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.confirmListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_ok) {
            // Dismissal is automatic only without a listener; a listener that wants the dialog
            // closed must call dismiss on the dialog it receives.
            if (confirmListener == null) {
                dismiss();
            } else {
                confirmListener.onConfirm(this, v);
            }
        }
    }

    public interface OnConfirmClickListener {
        void onConfirm(TLAlertDialog dialog, View clickView);
    }
}
