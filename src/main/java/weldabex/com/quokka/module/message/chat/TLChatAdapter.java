/*
 * Shows a list of chat messages in a RecyclerView and asks TLChatViewHolderChatFactory for the
 * holder and view type that match each message's type. Binding a row first reports the message to
 * the callback. It then decides whether to show a time label by comparing the formatted times of
 * neighbouring messages, and branches on the holder's class: tip holders only take the message,
 * while other chat holders load an avatar, set the tip, read, status and failure indicators, and
 * wire click listeners. The constructor's list is kept as the same object, so the adapter reads
 * whatever it contains at bind time. Every user action goes to the optional ChatAdapterCallback;
 * with no callback, clicks do nothing and long clicks return false.
 */
package weldabex.com.quokka.module.message.chat;

import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLTimeUtil;

import java.util.ArrayList;

import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.recycler.TLRecyclerAdapter;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.data.DataHelper;
import weldabex.com.quokka.module.message.bean.TLIMMessage;

public class TLChatAdapter extends TLRecyclerAdapter {
    /**
     * Backing list that getItemCount and getItemViewType index directly, so it must not be null.
     */
    private ArrayList<TLIMMessage> messages;
    private ChatAdapterCallback callback;
    /**
     * Avatar URL used for other senders in non-group messages; null until setDefaultAvatarUrl is
     * called.
     */
    private String defaultAvatarUrl;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createChatViewHolder, which returns a
        // ViewHolderChatBase.
        bindViewHolder((ViewHolderChatBase) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createChatViewHolder(parent, viewType);
    }

    public interface ChatAdapterCallback {
        void onMessageBind(TLIMMessage tlimMessage);

        void onMessageClick(@NonNull TLIMMessage tlimMessage);

        /**
         * Its return value becomes the result of the message view's long-click listener.
         */
        boolean onMessageLongClick(Point lastTouchPoint, @NonNull TLIMMessage tlimMessage);

        void onAvatarClick(TLUserBase srcUser);

        void onRetryClick(TLIMMessage tlimMessage);

        void onTipClick(int tipType, @NonNull TLIMMessage msg);

        void onRefresh();
    }

    public TLChatAdapter(ArrayList<TLIMMessage> messages, ChatAdapterCallback callback) {
        this.messages = messages;
        this.callback = callback;
    }

    @NonNull
    public ViewHolderChatBase createChatViewHolder(@NonNull ViewGroup parent, int viewType) {
        return TLChatViewHolderChatFactory.createViewHolder(parent, viewType);
    }

    public void bindViewHolder(@NonNull ViewHolderChatBase holder, int position) {
        // A null item skips the whole bind, so the holder keeps what it showed before.
        final TLIMMessage item = TLListUtils.getItem(messages, position);
        if (item == null) {
            return;
        }

        if (callback != null) {
            callback.onMessageBind(item);
        }

        String lastTimeLabel = "";
        if (position > 0) {
            lastTimeLabel = TLTimeUtil.formatTimestamp(messages.get(position - 1).getTime());
        }

        // The time shows at position 0, or when the message's own flag is set and its label
        // differs from the previous message's; two flagged messages that format to the same label
        // show it only on the first. The label is passed even when hidden.
        String currTimeLabel = TLTimeUtil.formatTimestamp(item.getTime());

        //第一条或与上一条时间标签不同时显示时间
        if ((item.isbShowTime() && !currTimeLabel.equals(lastTimeLabel)) || position == 0) {
            holder.showTime(true, currTimeLabel);
        } else {
            holder.showTime(false, currTimeLabel);
        }

        // Holders of any other class get only the time row.
        if (holder instanceof ViewHolderChatImpl) {
            bindImplHolder((ViewHolderChatImpl) holder, position, item);
        } else if (holder instanceof ViewHolderChatTip) {
            bindTipHolder((ViewHolderChatTip) holder, position, item);
        }
    }

    private void bindTipHolder(@NonNull ViewHolderChatTip holder, int position, @NonNull TLIMMessage item) {
        holder.bindMessage(item);
    }

    private void bindImplHolder(@NonNull final ViewHolderChatImpl holder, int position, @NonNull final TLIMMessage item) {
        holder.bindMessage(item);

        final TLUserBase srcUser = item.getSrcUser();
        if (srcUser != null) {
            // Group messages fetch user info asynchronously, and the answer may arrive after the
            // holder was recycled for another row, so both paths check isBoundTo before loading.
            if (item.getRealGroupId() > 0) {
                DataHelper.getInstance().getUserInfo(srcUser.numUin(), srcUser.getVersion(), new DataCallback<TLUserInfo>() {
                    @Override
                    public void onSuccess(@NonNull TLUserInfo userInfo) {
                        if (!isBoundTo(holder, item)) {
                            return;
                        }
                        TLImageShowUtil.loadAvatar(userInfo.getAvatarUrl(), holder.headView, userInfo.numUin());
                    }

                    @Override
                    public void onFailure(int code, @Nullable String errorMessage) {
                        if (!isBoundTo(holder, item)) {
                            return;
                        }
                        // On failure the avatar falls back to the URL carried by the message's own
                        // sender.
                        TLImageShowUtil.loadAvatar(srcUser.getAvatarUrl(), holder.headView, srcUser.numUin());
                    }
                });
            } else {
                // Outside groups, the current user's avatar URL comes from TLUrlManager and every
                // other sender gets defaultAvatarUrl.
                if (!TLUserManager.isCurrentUser(item.getSrcUser())) {
                    TLImageShowUtil.loadAvatar(defaultAvatarUrl, holder.headView, item.getSrcUser().numUin());
                } else {
                    TLImageShowUtil.loadAvatar(TLUrlManager.getAvatarUrlForUser(item.getSrcUser(), false), holder.headView, item.getSrcUser().numUin());
                }
            }
        }
        holder.showTip(item.getTipType());
        holder.updateReadState(item.getType(), item.getState());
        holder.updateStatus(item.getType(), item.getState(), item.getDuration());

        holder.msgView.setData(item);

        if (hasSendError(item)) { //如果有错误，显示错误提示信息
            holder.failText.setVisibility(View.VISIBLE);
            holder.failText.setText(item.getErrorMsg());
        } else {
            holder.failText.setVisibility(View.GONE);
        }

        // State 2 shows the retry icon and clears the read state; other states hide the icon,
        // which resets recycled holders.
        if (item.getState() == 2) {
            holder.failIcon.setVisibility(View.VISIBLE);
            holder.clearReadState();
        } else {
            holder.failIcon.setVisibility(View.GONE);
        }

        // These clears run after updateReadState, so chat mode 0, group messages, state 3 and the
        // listed types never show a read state.
        int type = item.getType();
        if (item.getChatMode() == 0
                || item.getRealGroupId() > 0
                || item.getState() == 3
                || type == 5
                || type == 3
                || type == 4
                || type == 14
                || type == 15) {
            holder.clearReadState();
        }

        // The cast needs the factory to always give chat mode 1, type 16 messages a
        // ViewHolderChatRight.
        if (item.getChatMode() == 1 && item.getType() == 16) {
            ((ViewHolderChatRight)holder).readStateView.setVisibility(View.GONE);
        }

        // Listeners are replaced on each bind so the lambdas capture this row's message, not one
        // from an earlier bind of a recycled holder.
        holder.failIcon.setOnClickListener(view -> handleRetryClick(item, view));
        holder.msgView.setOnClickListener(view -> handleMessageClick(item, view));
        holder.msgView.setOnLongClickListener(view -> handleMessageLongClick(holder, item, view));
        holder.headView.setOnClickListener(view -> handleAvatarClick(item, view));
        holder.tipView.setOnClickListener(view -> handleTipClick(item, view));
    }

    /**
     * Compares by reference with the message now at the holder's adapter position, so a holder
     * rebound to another message yields false.
     */
    private boolean isBoundTo(@NonNull RecyclerView.ViewHolder holder, @NonNull TLIMMessage item) {
        return TLListUtils.getItem(messages, holder.getAdapterPosition()) == item;
    }

    private void handleRetryClick(TLIMMessage item, View view) {
        if (callback != null) {
            callback.onRetryClick(item);
        }
    }

    private void handleMessageClick(TLIMMessage item, View view) {
        if (callback != null) {
            callback.onMessageClick(item);
        }
    }

    private boolean handleMessageLongClick(ViewHolderChatImpl holder, TLIMMessage item, View view) {
        if (callback != null) {
            return callback.onMessageLongClick(holder.msgView.getLastTouchPoint(), item);
        }
        return false;
    }

    private void handleAvatarClick(TLIMMessage item, View view) {
        if (callback != null) {
            callback.onAvatarClick(item.getSrcUser());
        }
    }

    private void handleTipClick(TLIMMessage item, View view) {
        if (callback != null) {
            callback.onTipClick(item.getTipType(), item);
        }
    }

    /**
     * A null message counts as an error; otherwise only error code 36 with a non-empty message
     * does, so code 36 with an empty message returns false.
     */
    public boolean hasSendError(final TLIMMessage message) {
        if (message == null) {
            return true;
        } else {
            if (message.getErrorCode() == 36 && !TextUtils.isEmpty(message.getErrorMsg())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Unlike bindViewHolder, this indexes the list directly, so an out-of-range position
        // throws.
        return TLChatViewHolderChatFactory.getViewType(messages.get(position).getType());
    }

    public void setDefaultAvatarUrl(String url) {
        this.defaultAvatarUrl = url;
    }
}
