/*
 * Abstract FrameLayout base extended by the send-preview bottom views in this package; it adds no
 * state or behaviour and only passes both constructors straight through to FrameLayout.
 */
package weldabex.com.quokka.module.chat.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public  abstract class BaseSeedBottomView extends FrameLayout {
    private static final String TAG = "BaseSeedBottomView";
    // region constructor

    public BaseSeedBottomView(@NonNull Context context) {
        super(context);
    }

    public BaseSeedBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    // endregion constructor


}
