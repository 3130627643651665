package com.weldabex.base;

import android.view.View;

/**
 * UI层面点击事件,使用android.widget按钮
 */

public interface OnDoubleClickListener {
    /**
     * onDoubleClick
     *
     * @param v View
     *
     * @return boolean
     */
    boolean onDoubleClick(View v);
}
