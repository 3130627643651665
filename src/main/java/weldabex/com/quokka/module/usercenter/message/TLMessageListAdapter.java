package weldabex.com.quokka.module.usercenter.message;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldabex.db.tool.TLMessageDaoTool;

import java.util.ArrayList;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.GroupInfo;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.common.util.DateUtils;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.data.DataHelper;
import weldabex.com.quokka.module.message.bean.TLIMMessage;

/**
 * Conversation list: header entries first (text, icon, the count set by setOrder), then one row per
 * conversation with its avatar, name, last message, time and unread count. A tap or a long press on
 * a conversation goes to the OnItemClick given at construction.
 */
public class TLMessageListAdapter extends RecyclerView.Adapter<TLViewHolder> {

    public interface OnItemClick {
        void onItemClick(TLIMMessage msg);

        void onItemLongClick(TLIMMessage msg);
    }

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_MESSAGE = 2;

    private final ArrayList<TLIMMessage> messages;
    private final Activity activity;
    private final OnItemClick onItemClick;
    private final ArrayList<HeaderItem> headers = new ArrayList<>();
    private TLUserBase currentUser;
    private int order;

    private static class HeaderItem {
        int resId;
        int iconId;
        View.OnClickListener listener;
    }

    public TLMessageListAdapter(ArrayList<TLIMMessage> messages, Activity activity, OnItemClick onItemClick) {
        this.messages = messages;
        this.activity = activity;
        this.onItemClick = onItemClick;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /** Redraws every row from scratch (rows keep no state of their own between binds). */
    public void reset() {
        notifyDataSetChanged();
    }

    /** The count shown on the header entries. */
    public void setOrder(int order) {
        this.order = order;
        notifyItemRangeChanged(0, headers.size());
    }

    /** The user whose conversation is open beside the list: his row is shown selected. */
    public void setCurrentUser(TLUserBase user) {
        this.currentUser = user;
        notifyDataSetChanged();
    }

    public void setHeaderItem(int resId, int iconId, View.OnClickListener lsn) {
        HeaderItem item = new HeaderItem();
        item.resId = resId;
        item.iconId = iconId;
        item.listener = lsn;
        headers.add(item);
        notifyDataSetChanged();
    }

    public void clearHeaderItem() {
        headers.clear();
        notifyDataSetChanged();
    }

    public int getHeaderCount() {
        return headers.size();
    }

    @Override
    public int getItemCount() {
        return headers.size() + messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position < headers.size() ? TYPE_HEADER : TYPE_MESSAGE;
    }

    @Override
    public TLViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_message_list, parent, false);
        return new TLViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TLViewHolder holder, int position) {
        ImageView avatarView = holder.findView(R.id.iv_avatar);
        TextView nameView = holder.findView(R.id.tv_name);
        TextView contentView = holder.findView(R.id.tv_content);
        TextView timeView = holder.findView(R.id.tv_time);
        TextView unreadView = holder.findView(R.id.tv_unread);

        if (getItemViewType(position) == TYPE_HEADER) {
            final HeaderItem item = headers.get(position);
            if (item.iconId != 0 && (item.iconId >>> 24) != 0) avatarView.setImageResource(item.iconId);
            nameView.setText(item.resId != 0 ? activity.getString(item.resId) : "");
            nameView.setSelected(false);
            contentView.setText("");
            timeView.setText("");
            showCount(unreadView, order);
            holder.itemView.setOnClickListener(item.listener);
            holder.itemView.setOnLongClickListener(null);
            return;
        }

        final TLIMMessage msg = messages.get(position - headers.size());
        TLUserBase user = msg.getTargetUser();
        GroupInfo group = msg.getRealGroupId() > 0
                ? DataHelper.getGroupInfoRepository().getCachedGroup(msg.getRealGroupId()) : null;
        if (group != null) {
            nameView.setText(group.getDisplayGroupName());
        } else if (user != null) {
            nameView.setText(user.toDisplayName());
            TLImageShowUtil.loadAvatarSimple(user.getAvatarUrl(), avatarView, user.numUin());
        }
        nameView.setSelected(user != null && currentUser != null && user.identifier != null
                && user.identifier.equals(currentUser.identifier));
        contentView.setText(msg.getContent());
        timeView.setText(msg.getTime() > 0 ? DateUtils.formatRelativeTime(activity, msg.getTime()) : "");
        showCount(unreadView, TLMessageDaoTool.getInstance().countPendingMessages(msg.getGroupid(), msg.getChatMode()));

        holder.itemView.setOnClickListener(v -> onItemClick.onItemClick(msg));
        holder.itemView.setOnLongClickListener(v -> {
            onItemClick.onItemLongClick(msg);
            return true;
        });
    }

    private void showCount(TextView view, int count) {
        if (count > 0) {
            view.setVisibility(View.VISIBLE);
            view.setText(count > 99 ? "99+" : String.valueOf(count));
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
