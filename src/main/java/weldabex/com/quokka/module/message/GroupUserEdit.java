/*
 * Plain holder that pairs a drawable resource id with a count, both settable after construction.
 * STATE_DEFAULT and STATE_ALT are 0 and 1 and are not read inside the class.
 */
package weldabex.com.quokka.module.message;

import android.support.annotation.DrawableRes;

public class GroupUserEdit {

    public static final int STATE_DEFAULT = 0;

    public static final int STATE_ALT = 1;

    private int iconRes;

    private int count;

    /**
     * Leaves iconRes and count at 0.
     */
    public GroupUserEdit() {
    }

    public GroupUserEdit(@DrawableRes int iconRes, int count) {
        this.iconRes = iconRes;
        this.count = count;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(@DrawableRes int iconRes) {
        this.iconRes = iconRes;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
