/*
 * A RecyclerView adapter that shows a strip of user avatars, one item per TLUserChat, each with an
 * avatar frame chosen by the user's id type and manager and owner badges taken from the user's
 * flags and rank bits. The list given to the constructor is stored as it is, so the caller and the
 * adapter share it. updateUser merges new values into the matching entry, re-sorts the whole list
 * by sort type and redraws it. At most 100 items are shown, and taps are passed to a listener set
 * with setClickListener.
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

public class TLMultUsersHeadAdapter extends RecyclerView.Adapter {

    private static final String TAG = "TLUsersHeadAdapter";

    private int mode = 0;
    Context context = null;
    /**
     * The constructor replaces this list; a null list passed there makes getItemCount throw
     * NullPointerException.
     */
    private List<TLUserChat> users = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates this adapter's inner ViewHolder.
        bindUserView((ViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return  inflateViewHolder(parent, viewType);
    }

    public TLMultUsersHeadAdapter(Context context, List<TLUserChat> users) {
        this.context = context;
        this.users = users;
    }

    /**
     * The first entry whose identifier equals the given user's gets that user's show_uin and
     * identify values; getShow_uin is parsed with Integer.parseInt, so a non-numeric string throws
     * NumberFormatException. If nothing matches, the list is still sorted and redrawn.
     */
    public void updateUser(TLUserChat user){
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).identifier.equals(user.identifier)){
                users.get(i).setShow_uin(Integer.parseInt(user.getShow_uin()));
                users.get(i).setUserIdentify(user.getUserIdentify());
                // Redraws the row at its index before sorting, because the sort below can move it.
                notifyItemChanged(i);
                break;
            }
        }

        // Sorts by getSortType from high to low, and Collections.sort keeps equal entries in their
        // old order; sort types 1, 3, 2 end up as 3, 2, 1.
        Collections.sort(users, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                TLUserChat l = (TLUserChat)lhs;
                TLUserChat r = (TLUserChat)rhs;
                if (l.getSortType() > r.getSortType()) {
                    return -1;
                }
                else if (l.getSortType() < r.getSortType()) {
                    return 1;
                }
                return 0;
            }
        });

        // A full refresh is needed because the sort may have moved any row.
        notifyDataSetChanged();
    }

    /**
     * attachToRoot is false because RecyclerView adds the view itself, while passing parent still
     * applies the parent's layout parameters.
     */
    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context)
                .inflate(R.layout.user_multhead_item, parent, false);

        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        CircleImageView head;
        ImageView levelIcon;
        ImageView manageIcon;
        ImageView ownerIcon;
        ImageView headCover;//头像框

        private ViewHolder(View view) {
            super(view);

            head = (CircleImageView)view.findViewById(R.id.v_head);
            levelIcon = (ImageView)view.findViewById(R.id.v_level);
            manageIcon = (ImageView)view.findViewById(R.id.v_manage);
            ownerIcon = (ImageView)view.findViewById(R.id.v_owner);
            headCover = (ImageView)view.findViewById(R.id.v_headcover);
        }
    }

    /**
     * The user is looked up by adapter position and captured as final, so a later click reports
     * the user bound here.
     */
    public void bindUserView(ViewHolder holder, int position) {
        final TLUserChat chat = this.users.get(position);
        String url = TLUrlManager.getAvatarUrlForPid(chat.uin, chat.getCustomFace(), false);
        TLImageShowUtil.loadAvatar(url,holder.head,chat.uin);
        // Id type 5 gets the king frame, 6 duke, 7 marquis, 8 and 9 count, 10 to 12 viscount. Any
        // other value sets resource 0, which clears the frame so a recycled holder does not keep
        // an earlier user's frame.
        switch (chat.getUserIdType()){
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

        // The super manager check comes first. Otherwise rank is a bit mask, and either the
        // room-manager bit or the caretaker bit gives the manage badge.
        if (chat.isSuperManager()) {
            holder.manageIcon.setImageResource(R.drawable.studio_icon_barrage_superm);
            holder.manageIcon.setVisibility(View.VISIBLE);
        }
        else if ((chat.rank & TLChatParams.RoomUserRankType.USER_RANK_ROOMMAN.VALUE) != 0 || (chat.rank & TLChatParams.RoomUserRankType.USER_RANK_CARETAKER.VALUE) != 0) {
            holder.manageIcon.setImageResource(R.drawable.studio_icon_barrage_manage);
            holder.manageIcon.setVisibility(View.VISIBLE);
        }
        else {
            // The badge is hidden explicitly because holders are reused for other users.
            holder.manageIcon.setVisibility(View.GONE);
        }

        if (chat.isOwner) {
            holder.ownerIcon.setVisibility(View.VISIBLE);
        }
        else {
            holder.ownerIcon.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read when the tap happens, so one set after binding still gets
                // the click.
                if (clickListener != null){
                    clickListener.onItemClick(chat);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is capped at 100; with 150 users only the first 100 after sorting are shown.
        int count = users.size();
        if (count > 100) {
            count = 100;
        }
        return count;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    UserHeadItemClickListener clickListener;

    public void setClickListener(UserHeadItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface UserHeadItemClickListener{
        void onItemClick(TLUserChat chat);
    }

}
