/*
 * Relays events from the add-wealth window to the fragment: balance updates, close and refresh
 * notices for the fragment's callback, and clearing the window reference when showing fails.
 */
package weldabex.com.quokka.module.stream.multi;

import android.text.TextUtils;

import weldabex.com.quokka.module.stream.widget.ChatAddWealthWindow;

class ItemBuyCallback implements ChatAddWealthWindow.OnItemBuyListener {
    final TLMultiFragment fragment;

    ItemBuyCallback(TLMultiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMoneyChanged(String money) {
        if (TextUtils.isEmpty(money)) {
            return;
        }
        // A value such as "12.9" parses to 12.9f and is truncated to a balance of 12; a
        // non-numeric string throws NumberFormatException.
        float moneyResult = Float.parseFloat(money);
        fragment.balance = (long) moneyResult;
    }

    @Override
    public void onClosed() {
        if (fragment.callback != null) {
            fragment.callback.onWealthWindowChanged(true);
        }
    }

    @Override
    public void onRefresh() {
        if (fragment.callback != null) {
            fragment.callback.onWealthWindowChanged(false);
        }
    }

    @Override
    public void onShowFailed() {
        fragment.addWealthWindow = null;
    }
}
