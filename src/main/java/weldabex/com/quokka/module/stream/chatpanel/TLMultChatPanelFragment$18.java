/*
 * Listener for the add-wealth window. Close and refresh report to the fragment callback with true
 * and false. A money change updates the fragment's balance and its views, and a failed show clears
 * the window reference.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.text.TextUtils;

import weldabex.com.quokka.module.stream.widget.ChatAddWealthWindow;

class TLMultChatPanelFragment$18
        implements ChatAddWealthWindow.OnItemBuyListener {
    final TLMultChatPanelFragment fragment;

    TLMultChatPanelFragment$18(TLMultChatPanelFragment paramTLMultChatPanelFragment) {
        this.fragment = paramTLMultChatPanelFragment;
    }

    @Override
    public void onClosed() {
        if (this.fragment.callback != null) {
            this.fragment.callback.onWealthWindowChanged(true);
        }
    }

    @Override
    public void onMoneyChanged(String paramString) {
        if (TextUtils.isEmpty(paramString)) {
            return;
        }
        // A non-numeric string makes parseFloat throw. The cast then drops the fraction, so "12.9"
        // becomes 12.
        float f = Float.parseFloat(paramString);
        this.fragment.money = ((long) f);
        TLMultChatPanelFragment.refreshMoneyViews(this.fragment);
    }

    @Override
    public void onRefresh() {
        if (this.fragment.callback != null) {
            this.fragment.callback.onWealthWindowChanged(false);
        }
    }

    @Override
    public void onShowFailed() {
        this.fragment.addWealthWindow = null;
    }
}
