package weldabex.com.quokka.common;

import android.view.View;

/**
 * Receives single and double taps on one view (see {@link com.weldabex.base.BaseOnDoubleClickListener}).
 */
public interface OnDoubleClickListener {

    void onSingleClick(View v);

    void onDoubleClick(View v);
}
