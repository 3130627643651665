package weldabex.com.quokka.common.widgets;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import weldabex.com.quokka.R;

/**
 * Shows one process-wide spinner dialog held in static fields; each show dismisses the previous
 * dialog first. With outsideCancel false the dialog cannot be cancelled by the user, and if it is
 * cancelled anyway it is shown again. Both Activity checks skip showing over a finishing Activity.
 */
public class CustomProgressDialog {
    private static Context context;
    static ProgressDialog dialog;

    public static void show(final Context ctx, String msg, boolean outsideCancel, boolean isCancel) {
        if (ctx instanceof Activity) {
            // Checked before dismissing, so a finishing caller leaves any existing dialog up.
            if (((Activity) ctx).isFinishing()) return;
        }
        dismiss();
        context = ctx;
        // A null context, or one without a theme, leaves no dialog, since the previous one was
        // dismissed above.
        if (null == context || null == context.getTheme())
            return;
        dialog = new ProgressDialog(context);
        // Null or empty messages use the please_watting string.
        if (TextUtils.isEmpty(msg)) {
            msg = context.getString(R.string.please_watting);
        }
        dialog.setMessage(msg);
        dialog.setIndeterminate(true);

        dialog.setCancelable(outsideCancel);
        if (!outsideCancel) {
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    CustomProgressDialog.dialog.show();
                }
            });
        }
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        if (context instanceof Activity) {
            // Checked again just before showing, clearing both fields so no stale dialog remains.
            if (((Activity) context).isFinishing()) {
                dialog = null;
                context = null;
                return;
            }
        }
        dialog.show();
    }

    /**
     * No-op unless showing. Otherwise the dialog is dismissed, also when its Activity is finishing,
     * and both fields are cleared.
     */
    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            // With a showing dialog but no stored context, nothing is dismissed and the fields are
            // kept.
            if (null == context) return;
            dialog.dismiss();
            dialog = null;
            context = null;
        }
    }
}
