package weldabex.com.quokka.module.stream.chatpanel;

import android.widget.PopupWindow;

/**
 * Dismiss callback installed in initView. Dismissing triggers no further work.
 */
class TLManageWindow$1 implements PopupWindow.OnDismissListener {
    final TLManageWindow outer;

    TLManageWindow$1 (TLManageWindow manageWindow) {
        outer = manageWindow;
    }

    @Override
    public void onDismiss() {
    }
}
