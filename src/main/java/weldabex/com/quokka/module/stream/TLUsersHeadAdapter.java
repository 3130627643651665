/*
 * Shows chat users as a row of round avatars, each with a frame picked by the user's id type, a
 * manager or owner marker, and a tap that goes to one UserHeadItemClickListener. The adapter works
 * directly on the list passed to its constructor, so updateUserChat edits and re-sorts that same
 * list before redrawing. Since getItemCount stops at 100 entries, the order UserOrderComparator
 * leaves after each update decides which users appear.
 */
package weldabex.com.quokka.module.stream;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.weldabex.natives.TLChatParams;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLUserChat;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;

public class TLUsersHeadAdapter extends RecyclerView.Adapter {
    private static final String TAG = "TLUsersHeadAdapter";
    Context context = null;
    /**
     * The constructor replaces this empty list with the caller's list by reference, so sorting
     * here also reorders the caller's list.
     */
    private List<TLUserChat> userChats = new ArrayList<>();
    private int sortMode=0;
    UserHeadItemClickListener itemClickListener;
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public TLUsersHeadAdapter(Context context, List<TLUserChat> chats) {
        this.context = context;
        this.userChats = chats;
    }

    /**
     * Holds the five child views found once per inflated row, so binding does not search the item
     * layout again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        ImageView levelIcon;
        ImageView manageIcon;
        ImageView ownerIcon;
        ImageView headCover;

        private ViewHolder(View itemView) {
            super(itemView);
            avatar = (CircleImageView) itemView.findViewById(R.id.v_head);
            levelIcon = (ImageView) itemView.findViewById(R.id.v_level);
            manageIcon = (ImageView) itemView.findViewById(R.id.v_manage);
            ownerIcon = (ImageView) itemView.findViewById(R.id.v_owner);
            headCover = (ImageView) itemView.findViewById(R.id.v_headcover);
        }
    }

    /**
     * Copies show_uin and userIdentify onto the first entry whose identifier matches, then
     * re-sorts and redraws everything because the sort can move entries. A show_uin that is not a
     * decimal integer makes Integer.parseInt throw NumberFormatException before any field changes.
     * An identifier with no match still triggers the sort and the full refresh.
     */
    public void updateUserChat(TLUserChat data) {
        for (int i = 0; i < userChats.size(); i++) {
            if (userChats.get(i).identifier.equals(data.identifier)) {
                userChats.get(i).setShow_uin(Integer.parseInt(data.getShow_uin()));
                userChats.get(i).setUserIdentify(data.getUserIdentify());
                notifyItemChanged(i);
                break;
            }
        }
        Collections.sort(userChats, new UserOrderComparator(this));
        notifyDataSetChanged();
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.user_multhead_item, parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        return holder;
    }

    /**
     * Rows are recycled, so every branch below must set or clear each view; skipping one would
     * leave the previous user's frame or icon showing.
     */
    public void bindItem(ViewHolder holder, int i) {
        final TLUserChat user = userChats.get(i);

        TLImageShowUtil.loadAvatar(
                TLUrlManager.getAvatarUrlForPid(user.uin, user.getCustomFace(), false), holder.avatar, user.uin);
        user.getUserIdType();
        // Id type 5 gets the king frame, 6 duke, 7 marquis, 8 and 9 share the count frame, and 10
        // to 12 share the viscount frame; any other type clears the frame with resource 0.
        switch (user.getUserIdType()) {
            case 5:
                holder.headCover.setImageResource(R.drawable.avatarframe_king);
                break;
            case 6:
                holder.headCover.setImageResource(R.drawable.avatarframe_duke);
                break;
            case 7:
                holder.headCover.setImageResource(R.drawable.avatarframe_marquis);
                break;
            case 8:
                holder.headCover.setImageResource(R.drawable.avatarframe_count);
                break;
            case 9:
                holder.headCover.setImageResource(R.drawable.avatarframe_count);
                break;
            case 10:
                holder.headCover.setImageResource(R.drawable.avatarframe_viscount);
                break;
            case 11:
                holder.headCover.setImageResource(R.drawable.avatarframe_viscount);
                break;
            case 12:
                holder.headCover.setImageResource(R.drawable.avatarframe_viscount);
                break;
            default:
                holder.headCover.setImageResource(0);
                break;
        }
        holder.levelIcon.setVisibility(View.GONE);
        // The super manager check runs first, so it wins over the room-manager and caretaker bits
        // in rank; either of those bits alone shows the plain manage icon.
        if (user.isSuperManager()) {
            holder.manageIcon.setImageResource(R.drawable.studio_icon_barrage_superm);
            holder.manageIcon.setVisibility(View.VISIBLE);
        } else if ((user.rank & TLChatParams.RoomUserRankType.USER_RANK_ROOMMAN.VALUE) != 0
                || (user.rank & TLChatParams.RoomUserRankType.USER_RANK_CARETAKER.VALUE) != 0) {
            holder.manageIcon.setImageResource(R.drawable.studio_icon_barrage_manage);
            holder.manageIcon.setVisibility(View.VISIBLE);
        } else {
            holder.manageIcon.setVisibility(View.GONE);
        }

        if (user.isOwner) {
            holder.ownerIcon.setVisibility(View.VISIBLE);
        } else {
            holder.ownerIcon.setVisibility(View.GONE);
        }
        // A fresh listener is made on each bind so a recycled view reports the user it shows now,
        // not the one it showed before.
        holder.itemView.setOnClickListener(new HeadClickListener(this, user));
    }

    @Override
    public int getItemCount() {
        int count = userChats.size();
        // For example, 250 users give 100 rows, and entries from index 100 on are never bound.
        if (count > 100) {
            return 100;
        }
        return count;
    }

    public void setSortMode(int mode) {
        sortMode = mode;

    }


    public void setItemClickListener(UserHeadItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**头像点击事件
     */
    public interface UserHeadItemClickListener{
        void onItemClick(TLUserChat user);
    }

    /**
     * Sorts by descending getSortType, so sort types 3, 7, 5 become 7, 5, 3. Equal values return
     * 0, and Collections.sort is stable, so ties keep their earlier order.
     */
    static class UserOrderComparator implements Comparator {
        final TLUsersHeadAdapter adapter;

        UserOrderComparator(TLUsersHeadAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareSortType((TLUserChat) lhs, (TLUserChat) rhs);
        }
        public int compareSortType(TLUserChat lhs, TLUserChat rhs) {
            if (lhs.getSortType() > rhs.getSortType()) {
                return -1;
            } else if (lhs.getSortType() < rhs.getSortType()) {
                return 1;
            }
            return 0;

        }
    }

    static class HeadClickListener implements View.OnClickListener {
        final TLUsersHeadAdapter adapter;
        final TLUserChat chat;

        HeadClickListener(TLUsersHeadAdapter adapter, TLUserChat chat) {
            this.adapter = adapter;
            this.chat = chat;
        }

        @Override
        public void onClick(View v) {
            // The listener is read at click time, so one set after binding still applies; with
            // none set, taps do nothing.
            if (adapter.itemClickListener != null)
                adapter.itemClickListener.onItemClick(chat);
        }
    }
}
