/*
 * Shows the conversation list for one chat mode as a FrameLayout that wraps a RecyclerView,
 * keeping an in-memory list with one latest message per conversation for the adapter to render.
 * Conversations load from TLListMessageDaoTool for the current chatMode, and each incoming message
 * replaces its group's entry and moves to the top. setFriendMode should run before loadMessages or
 * setTLUserChat, since chatMode decides what is fetched and accepted. When a chat user other than
 * the logged-in user is set, that conversation is pinned first, and a placeholder is created if
 * none exists. Long clicks delete a conversation from the list and from both stores.
 */
package weldabex.com.quokka.module.message;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.weldabex.common.util.PixelsUtils;
import com.weldabex.db.tool.TLListMessageDaoTool;
import com.weldabex.db.tool.TLMessageDaoTool;

import java.util.ArrayList;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.recycler.decoration.HorizontalDividerItemDecoration;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.message.bean.TLIMMessage;
import weldabex.com.quokka.module.usercenter.message.TLMessageListAdapter;

public class TLChatListLayout extends FrameLayout implements TLMessageListAdapter.OnItemClick{
    public static final String TAG = "TLChatListLayout";
    private RecyclerView recyclerView;
    TLMessageListAdapter adapter;
    private LinearLayoutManager layoutManager;
    private Context context;
    private ArrayList<TLIMMessage> messages;
    private TLUserBase currentUser;
    /**
     * Adapter position, headers included, that the next scrollToNextUnread call jumps to; it
     * starts at 0, the top.
     */
    private int unreadPosition = 0;

    private TLUserBase chatUser;
    private boolean friendMode;
    /**
     * 1 in friend mode and 0 otherwise, set by setFriendMode; it filters what loadMessages fetches
     * and what addMessage accepts.
     */
    private int chatMode;

    private ChatListCallback callback;

    public interface ChatListCallback {
        void onMsgItemClick(TLIMMessage msg);
    }

    public TLChatListLayout(@NonNull Context context) {
        super(context);
        this.context = context;
        // initData must run before setupViews, because setupViews attaches the adapter that
        // initData creates.
        initData();
        setupViews();
    }

    public TLChatListLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initData();
        setupViews();
    }

    public TLChatListLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initData();
        setupViews();
    }

    private void setupViews() {
        View v = LayoutInflater.from(context).inflate(R.layout.chat_list_layout, null);
        addView(v);
        recyclerView = (RecyclerView)v.findViewById(R.id.rv_message);

        // Dividers below normal rows start 68dp in from the left, while header rows get full-width
        // dividers with a left margin of 0.
        final int margin = PixelsUtils.dip2px(context, 68f);

        TLChatListLayout layout = this;
        HorizontalDividerItemDecoration decoration = new HorizontalDividerItemDecoration.Builder(getContext())
                .marginProvider(new HorizontalDividerItemDecoration.MarginProvider() {
                    @Override
                    public int dividerLeftMargin(int position, RecyclerView parent) {
                        if (adapter != null && adapter.getHeaderCount() > position) {
                            return 0;
                        }
                        return margin;
                    }
                    @Override
                    public int dividerRightMargin(int position, RecyclerView parent) {
                        return 0;
                    }
                }).size(0).colorProvider((position, parent) -> layout.getDividerColor(position, parent)).build();

        recyclerView.addItemDecoration(decoration);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private int getDividerColor(int position, RecyclerView parent) {
        // Positions below getHeaderCount are header rows and get the lighter divider color; all
        // other rows get the darker one.
        if (adapter != null && adapter.getHeaderCount() > position)
            return ContextCompat.getColor(getContext(), R.color.cl_f2f2f2);
        return ContextCompat.getColor(getContext(), R.color.cl_d8d8d8);
    }

    private void initData() {
        messages = new ArrayList<>();
        currentUser = TLUserManager.getUserInfo();
        // The context is cast to Activity, so building this view from a non-Activity context
        // throws ClassCastException.
        adapter = new TLMessageListAdapter(messages, (Activity)context, this);
    }

    public void loadMessages() {
        messages.clear();
        // Replaces the whole list with the stored conversations for chatMode, then re-pins the
        // chat user's conversation before redrawing.
        ArrayList<TLIMMessage> msgs = TLListMessageDaoTool.getInstance().getMessagesByChatMode(chatMode);
        messages.addAll(msgs);
        ensureChatEntry();
        adapter.refresh();
    }

    public void setOrder(int order) {
        if (adapter != null)
            adapter.setOrder(order);
    }

    public void refresh() {
        if (adapter != null)
            adapter.refresh();
    }

    public void addMessage(TLIMMessage message) {
        // Messages from another chat mode are dropped silently.
        if (message == null || message.getChatMode() != chatMode) return;
        if (messages != null) {
            int position = 0;
            boolean find = false;
            // Linear search by group id, where the first match is removed and the new message goes
            // to index 0, so each group keeps one entry, newest first. For example, [A, B, C] plus
            // a new message for B gives [B', A, C].
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).getGroupid().equals(message.getGroupid())) {
                    find = true;
                    position = i;
                    break;
                }
            }

            if (!find)
                messages.add(0, message);
            else {
                messages.remove(position);
                messages.add(0, message);
            }
        } else {
            messages = new ArrayList<>();
            messages.add(message);
        }

        // Runs after the insert, so the chat user's conversation still ends up first, even ahead
        // of the message just added.
        ensureChatEntry();
        adapter.refresh();
    }

    public void setTLUserChat(TLUserBase user) {
        this.chatUser = user;
        adapter.setCurrentUser(user);
        loadMessages();
    }

    @Override
    public void onItemClick(TLIMMessage msg) {
        if (callback != null) {
            callback.onMsgItemClick(msg);
        }
    }

    @Override
    public void onItemLongClick(TLIMMessage msg) {
        // Only entries present in the list are deleted; both the stored last-message record and
        // all messages of that group are removed.
        if (messages.indexOf(msg) >= 0) {
            messages.remove(msg);

            TLListMessageDaoTool.getInstance().removeLastMessage(msg);
            TLMessageDaoTool.getInstance().deleteByGroup(msg);
            adapter.refresh();
        }
    }

    /**
     * Moves the conversation with the current chat user to the top, creating an empty entry if none exists.
     */
    private void ensureChatEntry() {
        // Does nothing without a chat user, or when the chat user is the logged-in user.
        if (chatUser == null || chatUser.identifier.equals(currentUser.identifier))
            return;

        boolean find = false;
        for (int i = 0,size = messages.size(); i < size; i++) {
            TLIMMessage msg = messages.get(i);
            // Matches on either the sender or the receiver; removing inside the loop is harmless
            // because the loop breaks right after moving the entry.
            if (msg.getSrcUser().identifier.equals(chatUser.identifier)
                    || msg.getDstUser().identifier.equals(chatUser.identifier)) {
                messages.remove(msg);
                messages.add(0, msg);
                find = true;
                break;
            }
        }

        if (!find) {
            TLIMMessage msg = new TLIMMessage();
            msg.setDstUser(chatUser);
            msg.setSrcUser(currentUser);
            msg.setChatMode(chatMode);
            // Uses the same key formula as updateMessageState, so that method can later find this
            // placeholder by group id.
            msg.setGroupid(TLStringUtils.buildKey(
                    chatUser.numUin(), currentUser.numUin(), currentUser.numUin(), chatMode));
            messages.add(0, msg);
        }
    }

    public void reset() {
        if (adapter != null)
            adapter.reset();
    }

    /**
     * Sets state 4 on every listed message whose group id and mode match this user and mode, and
     * saves those with non-empty content as the last message.
     */
    public void updateMessageState(TLUserBase chatUser, int chatMode) {
        String groupId = TLStringUtils.buildKey(chatUser.numUin(), currentUser.numUin(), currentUser.numUin(), chatMode);
        for (TLIMMessage msg : messages) {
            if (msg != null && msg.getGroupid().equals(groupId) && msg.getChatMode() == chatMode) {
                msg.setState(4);
                if (!TextUtils.isEmpty(msg.getContent()))
                    TLListMessageDaoTool.getInstance().saveLastMessage(msg);
            }
        }
    }

    public void scrollToTop() {
        if (recyclerView != null)
            recyclerView.smoothScrollToPosition(0);
    }

    /**
     * Scrolls to the remembered position and advances it to the next conversation with pending messages,
     * wrapping back to 0 when there is none further down.
     */
    public void scrollToNextUnread() {
        if (recyclerView == null || messages == null) return;
        // Scrolls to the stored position first, then computes the next one. With 1 header and
        // pending messages at list indexes 2 and 5, successive calls store 3, then 6, then 0,
        // because nothing beyond 6 is found and the position repeats.
        layoutManager.scrollToPositionWithOffset(unreadPosition, 0);
        layoutManager.setSmoothScrollbarEnabled(true);
        int position = unreadPosition;
        for (int i = 0; i < messages.size(); i++) {
            // Each pass queries the store once per entry until it finds a pending conversation
            // further down.
            int count = TLMessageDaoTool.getInstance().countPendingMessages(messages.get(i).getGroupid(), messages.get(i).getChatMode());
            if (count != 0) {
                position = adapter.getHeaderCount() + i;
                if (position > unreadPosition) {
                    break;
                }
            }
        }
        if (unreadPosition != position) {
            unreadPosition = position;
        }else {
            unreadPosition = 0;
        }
    }

    public void setCallback(ChatListCallback msgCallback) {
        callback = msgCallback;
    }

    /**
     * Added header rows shift every item's position, which the divider logic and the unread offset
     * both account for through getHeaderCount.
     */
    public void setHeaderItem(int resId, int iconId, OnClickListener lsn) {
        if (adapter != null)
            adapter.setHeaderItem(resId, iconId, lsn);
    }

    public void clearHeaderItem() {
        if (adapter != null)
            adapter.clearHeaderItem();
    }

    public boolean isFriendMode() {
        return friendMode;
    }

    public void setFriendMode(boolean friendMode) {
        this.friendMode = friendMode;
        // Selects which chat mode is loaded and accepted; it does not reload the list by itself.
        if (friendMode)
            chatMode = 1;
        else
            chatMode = 0;
    }
}
