/*
 * Wraps one private chat popup for a given user, created lazily the first time show or showForUser
 * runs. Message, history and peer calls are forwarded only while a window exists and are dropped
 * otherwise. Dismissing the popup refreshes its list and then tells the callback. onRelease
 * dismisses the window and clears the reference, so the next show builds a new one.
 */
package weldabex.com.quokka.module.stream.chatpanel.helper;

import android.app.Activity;
import android.widget.PopupWindow;

import java.util.ArrayList;

import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.model.TLUserChat;
import weldabex.com.quokka.module.message.bean.TLIMMessage;
import weldabex.com.quokka.module.stream.chatpanel.privatechat.TLPrivateChatWindow;

public class TLPrivateChatHelper extends TLChatBaseHelper {

    public interface OnPrivateChatCallback {
        void onPrivateChatClosed();
    }

    private Activity activity;
    private TLUserBase user;
    OnPrivateChatCallback callback;
    private TLPrivateChatWindow window;

    public TLPrivateChatHelper(Activity activity, TLUserBase user, OnPrivateChatCallback callback) {
        this.activity = activity;
        this.user = user;
        this.callback = callback;
    }

    public void show() {
        ensureWindow();
        window.show();
    }

    public void addMessage(TLIMMessage msg) {
        if (null != window) {
            window.onIncomingMessage(msg);
        }
    }

    public void updateMessage(TLIMMessage msg) {
        if (null != window) {
            window.onOutgoingMessage(msg);
        }
    }

    /**
     * Passes the id on to the window's updateChatTime.
     */
    public void setPeerId(long peerId) {
        if (null != window) {
            window.updateChatTime(peerId);
        }
    }

    /**
     * Opens the conversation for chatUser before showing, so the popup appears with that chat
     * loaded.
     */
    public void showForUser(TLUserChat chatUser) {
        ensureWindow();
        window.openChat(chatUser);
        window.show();
    }

    public void addHistory(ArrayList<TLIMMessage> messages, boolean hasMore, int pageSize) {
        if (null == window) return;
        window.onMessagesLoaded(messages, hasMore, pageSize);
    }

    public boolean isWindowShowing() {
        if (null == window) return false;
        return window.isShowing();
    }

    /**
     * The dismiss listener is set on every call, replacing the previous one, so a window created
     * earlier gets it as well.
     */
    private void ensureWindow() {
        if (null == window) {
            window = new TLPrivateChatWindow(activity, user);
        }
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                onWindowDismissed();
                if (null != callback) {
                    callback.onPrivateChatClosed();
                }
            }
        });
    }

    public void onWindowDismissed() {
        if (null != window) {
            window.refreshList();
        }
    }

    @Override
    public void onRelease() {
        // The reference is cleared afterwards, so isWindowShowing returns false and later forwards
        // are ignored.
        if (null != window) {
            window.dismiss();
            window = null;
        }
    }
}
