/*
 * Handles a tap on one toolbar item according to its type code. Code 1 opens a popup of its
 * sub-items above the anchor view, code 2 forwards the item's command and placeholders to the
 * SendCmdCallback, and code 3 opens its URL; other codes do nothing. The popup is created on first
 * use and kept, so later taps on the same item reuse one window.
 */
package weldabex.com.quokka.module.seeking.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.weldabex.base.IntentHelper;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.web.TLWebViewActivity;

import java.util.List;

import weldabex.com.quokka.module.seeking.SendCmdCallback;
import weldabex.com.quokka.module.seeking.bean.ToolBarBean;
import weldabex.com.quokka.module.usercenter.wallet.TLWalletActivity;

/**
 * 菜单项点击事件监听器
 */

class ItemClickListener implements View.OnClickListener {

    private Context context;
    private View anchor;
    private ToolBarBean item;

    private SendCmdCallback callback;
    private SubItemWindow subItemWindow;

    public ItemClickListener(@NonNull Context context, ToolBarBean item, View anchor, SendCmdCallback callback) {
        this.context = context;
        this.anchor = anchor;
        this.item = item;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        if (item == null) {
            return;
        }
        int type = item.getType();
        switch (type) {
            case 1: // 显示子菜单
                showSubItems();
                break;
            case 2: // 发送命令
                sendCmd(item.getCmd(), item.getPlaceholder());
                break;
            case 3: // 打开链接
                String url = item.getUrl();
                // handleUri reports whether it dealt with the URL itself; only when it returns
                // false is the URL opened in a web view with mode 1. The command supplied here
                // opens the wallet screen when IntentHelper invokes it.
                if (!IntentHelper.handleUri(context, url, new IntentHelper.Command() {
                    @Override
                    public void execute(@NonNull Context context) {
                        TLWalletActivity.start(context);
                    }
                })) {
                    TLWebViewActivity.startWebViewWithMode(context, url, 1);
                }
                break;
            default:
                break;
        }
    }

    private void showSubItems() {
        List<ToolBarBean> subItems = item.getSubItems();
        // SubItemWindow builds its listeners with a null anchor, so type-1 items inside a popup
        // open nothing further. An empty sub-item list also shows nothing.
        if (anchor == null || TLListUtils.isEmpty(subItems)) {
            return;
        }
        if (subItemWindow == null) {
            subItemWindow = new SubItemWindow(context);
        }
        // Refills and measures the window before showAtAnchor, which needs the measured size. If
        // the window is already open, only its contents change.
        subItemWindow.showSubItems(subItems, callback);
        if (!subItemWindow.isShowing()) {
            subItemWindow.showAtAnchor(anchor);
        }
    }

    private void sendCmd(int cmd, List<String> placeholder) {
        if (callback != null) {
            callback.sendCmd(cmd, placeholder);
        }
    }
}
