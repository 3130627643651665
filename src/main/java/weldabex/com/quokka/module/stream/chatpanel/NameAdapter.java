/*
 * Binds a list of Chat.MicUserInfo entries to rows inflated from item_giftname, each showing a
 * user's nickname and avatar. createHolder builds a ViewHolderLive that looks up the row's views
 * once, and bindHolder hands off to bindItem, which fills them and attaches a click handler. That
 * handler reports the entry and its position to whatever listener setOnItemClickListener stored.
 * The list is held by reference, and setItems only swaps that reference without triggering any
 * redraw itself.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.job.chat.Chat;
import weldabex.com.quokka.common.recycler.TLRecyclerAdapter;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;

public class NameAdapter extends TLRecyclerAdapter {

    private Context context;
    private List<Chat.MicUserInfo> items;
    /**
     * Read at click time rather than bind time, so a listener set after rows are bound still
     * receives their clicks.
     */
    OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(Chat.MicUserInfo info, int position);
    }

    public NameAdapter(Context context, List<Chat.MicUserInfo> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public TLViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_giftname, parent, false);
        return new ViewHolderLive(itemView);
    }

    @Override
    public void bindHolder(@NonNull TLViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(TLViewHolder holder, final int position) {
        // With an empty list the row keeps whatever it showed before, and a null entry likewise
        // returns before any view is touched.
        if (items.size() == 0) return;
        final Chat.MicUserInfo info = items.get(position);
        if (info == null) return;
        // A null or empty nickname sets "" explicitly, so a recycled row never keeps the previous
        // user's name.
        if (!TextUtils.isEmpty(info.getUser().getOnlynick())) {
            ((ViewHolderLive) holder).nameView.setText(info.getUser().getOnlynick());
        } else {
            ((ViewHolderLive) holder).nameView.setText("");
        }

        // The avatar URL is built from the user's uin and custom face value; the uin is also
        // passed to the loader alongside the URL.
        String avatarImageUrl = TLUrlManager
                .getAvatarUrlForPid(info.getUser().getUin(), info.getUser().getCustomface(), false);
        TLImageShowUtil.loadAvatar(avatarImageUrl, ((ViewHolderLive) holder).headView, info.getUser().getUin());


        ((ViewHolderLive) holder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured when this row was bound, not the row's current
                // adapter position.
                if (listener != null) {
                    listener.onItemClick(info, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    class ViewHolderLive extends TLViewHolder {
        TextView titleView;
        TextView nameView;
        CircleImageView headView;

        public ViewHolderLive(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.itemgift_nametitle);
            nameView = (TextView) itemView.findViewById(R.id.itemgift_name);
            headView = (CircleImageView) itemView.findViewById(R.id.itemgift_head);
        }
    }

    public void setItems(List<Chat.MicUserInfo> mItems) {
        this.items = mItems;
    }
}
