// Stand-in for com.hys.utils.ToastUtils (a small helper library that no registry serves): one toast
// at a time, the last one replaced by the next.
package com.hys.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    private static ToastUtils instance;
    private Toast toast;

    private ToastUtils() {
    }

    public static synchronized ToastUtils getInstance() {
        if (instance == null) {
            instance = new ToastUtils();
        }
        return instance;
    }

    public void showToast(Context context, String text) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }
}
