package weldabex.com.quokka.common.widgets;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import weldabex.com.quokka.R;

public class TLToast {

    private Toast toast;

    private static TLToast instance;

    private TLToast() {

    }

    /**
     * Created lazily without synchronisation, so it should only be called from one thread, such as
     * the UI thread.
     */
    public static TLToast getInstance() {
        if (instance == null) {
            instance = new TLToast();
        }
        return instance;
    }

    public void show(Context context, ViewGroup parent, String msg) {
        // With a non-null parent, it only supplies layout params; the layout is not attached to it.
        // In either case, the inflated root is returned.
        View layout = LayoutInflater.from(context).inflate(R.layout.toast_layout, parent, false);
        TextView textView = (TextView) layout.findViewById(R.id.message);
        textView.setText(msg);

        // Each call builds a new Toast and replaces the previous reference.
        toast = new Toast(context);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();

    }
}
