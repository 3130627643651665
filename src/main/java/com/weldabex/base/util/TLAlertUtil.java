/*
 * Shows alert dialogs on an Activity: a plain one-button alert, a non-cancelable alert with a
 * caller-named button and listener, and a deprecated two-button dialog built from a custom layout.
 * Every variant goes through showDialog, which turns a failed show on an invalid window into a log
 * entry instead of a crash. The two AlertDialog variants tint their positive button only after
 * showing, because AlertDialog builds its button views when it is first shown.
 */
package com.weldabex.base.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.weldabex.base.R;
import com.weldabex.common.util.TLLogger;

public class TLAlertUtil {

    private static final String TAG = "TLAlertUtil";

    /**
     * Returns silently when the activity is null or destroyed, since a dialog cannot attach to a
     * dead window.
     */
    public static void showAlert(Activity activity, String title, @NonNull String message) {
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
        AlertDialog altDialog = alertBuilder.create();
        // The listener is empty because an AlertDialog button dismisses the dialog by itself after
        // its listener runs.
        altDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.weldabex_base_alert_sure), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int witch) {
            }
        });
        altDialog.setTitle(title);
        altDialog.setMessage(message);

        int i = ContextCompat.getColor(activity, R.color.instead_primary);

        if (!altDialog.isShowing()) {
            showDialog(altDialog);
        }

        // getButton returns null until the dialog has been shown, so this lookup must stay after
        // showDialog.
        Button button = altDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setTextColor(i);
    }

    /**
     * The caller supplies the button label and listener, and the dialog cannot be closed with back
     * or an outside tap, so the button is the only way out.
     */
    public static void showAlertWithButton(Activity activity, String title, String message, String buttonName, DialogInterface.OnClickListener listener) {
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
        AlertDialog alertDialog = alertBuilder.create();
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, buttonName, listener);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);

        int i = ContextCompat.getColor(activity, R.color.instead_primary);

        if (!alertDialog.isShowing()) {
            showDialog(alertDialog);
        }

        Button button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setTextColor(i);
    }

    @Deprecated
    public static void showTwoButtonAlert(Activity activity, String title, String message, String button1, String button2,
                                          final ButtonCallback callback1, final ButtonCallback callback2) {

        // Uses the layout's own title, content and button views instead of the AlertDialog's, with
        // zero spacing around the custom view.
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_alert_two_button, null);
        alertDialog.setView(view, 0, 0, 0, 0);
        TextView tvDialogTitle = (TextView) view.findViewById(R.id.dialog_title_tv);
        TextView tvDialogContent = (TextView) view.findViewById(R.id.dialog_content_tv);
        TextView tvDialogBtn1 = (TextView) view.findViewById(R.id.dialog_tv1);
        TextView tvDialogBtn2 = (TextView) view.findViewById(R.id.dialog_tv2);
        // A null or whitespace-only title, message or button label hides its view instead of
        // showing empty text; a hidden button gets no click handler.
        if (title != null && !title.trim().isEmpty()) {
            tvDialogTitle.setText(title);
        } else {
            tvDialogTitle.setVisibility(View.GONE);
        }
        if (message != null && !message.trim().isEmpty()) {
            tvDialogContent.setText(message);
        } else {
            tvDialogContent.setVisibility(View.GONE);
        }
        if (button1 != null && !button1.trim().isEmpty()) {
            tvDialogBtn1.setText(button1);
            tvDialogBtn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback runs before dismissal, and a null callback still lets the
                    // button close the dialog.
                    if (callback1 != null) {
                        callback1.onClick();
                    }
                    alertDialog.dismiss();
                }
            });
        } else {
            tvDialogBtn1.setVisibility(View.GONE);
        }
        if (button2 != null && !button2.trim().isEmpty()) {
            tvDialogBtn2.setText(button2);
            tvDialogBtn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback2 != null) {
                        callback2.onClick();
                    }
                    alertDialog.dismiss();
                }
            });
        } else {
            tvDialogBtn2.setVisibility(View.GONE);
        }
        showDialog(alertDialog);
    }


    /**
     * Null dialogs are ignored; a BadTokenException, which show throws when the owning window is
     * no longer valid, is logged at error level and swallowed.
     */
    public static void showDialog(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            TLLogger.logWithThrowable(TAG, "showAlert: ", Log.ERROR, e);
        }
    }

    /**
     * Zero-argument click hook for the showTwoButtonAlert buttons; it receives neither the dialog
     * nor the view.
     */
    public interface ButtonCallback {
        void onClick();
    }

}
