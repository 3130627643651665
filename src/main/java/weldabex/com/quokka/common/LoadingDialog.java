package weldabex.com.quokka.common;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * The app's loading dialog: the one in {@link weldabex.com.basic.map.LoadingDialog}, under the
 * name the screens use.
 */
public class LoadingDialog extends weldabex.com.basic.map.LoadingDialog {

    public LoadingDialog(@NonNull Context context) {
        super(context);
    }
}
