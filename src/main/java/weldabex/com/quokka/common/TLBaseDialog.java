/*
 * A dialog base that adds window sizing helpers and a show that does not throw. applyLayout writes
 * width and height into the window attributes and sets gravity; applyLayoutParams takes the same
 * three values from a LayoutParams and ignores null.
 */
package weldabex.com.quokka.common;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.util.Log;
import android.view.WindowManager;

import com.weldabex.common.util.TLLogger;
import com.tencent.bugly.crashreport.CrashReport;

import weldabex.com.quokka.R;

public class TLBaseDialog extends Dialog {
    private static final String TAG = "TLBaseDialog";

    public TLBaseDialog(@NonNull Context context) {
        super(context, R.style.Dialog);
    }

    public TLBaseDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected void applyLayoutParams(WindowManager.LayoutParams layoutParams) {
        if (layoutParams == null) {
            return;
        }
        applyLayout(layoutParams.width, layoutParams.height, layoutParams.gravity);
    }

    protected void applyLayout(int width, int height, int gravity) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // A fresh LayoutParams stands in when the window returns none, so width and height are
        // still applied.
        if (params == null) {
            params = new WindowManager.LayoutParams();
        }
        params.width = width;
        params.height = height;
        getWindow().setAttributes(params);
        getWindow().setGravity(gravity);
    }

    @Override
    public void show() {
        // Any exception from showing is logged with the context and reported to Bugly instead of
        // reaching the caller.
        try {
            super.show();
        } catch (Exception e) {
            TLLogger.logWithThrowable(TAG, "show(): error. context:" + getContext(), Log.ERROR, e);
            CrashReport.postCatchedException(e);
        }
    }
}
