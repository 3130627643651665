/*
 * Adds nothing to SwitchCompat. The three constructors pass through so that the switch can be
 * built in code, inflated from XML or given a default style attribute.
 */
package weldabex.com.quokka.module.setting;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

/**
 * On/off switch of the settings screens; listeners get CompoundButton check changes.
 */
public class UISwitchButton extends SwitchCompat {

    public UISwitchButton(Context context) {
        super(context);
    }

    public UISwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Needed for inflation with a style attribute; the call goes straight to SwitchCompat.
     */
    public UISwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
