/*
 * Binds one friend request per row from a list held by reference, so the list and the adapter
 * share changes. The action button is enabled only while the request's friend state is nonzero.
 * Clicking it passes the request's user object to the callback, and clicking elsewhere on the row
 * opens that user's profile.
 */
package weldabex.com.quokka.module.friend;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldabex.base.ICallback;

import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.UserInfoResponse;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.module.nearby.TLDetailInfoActivity;

/**
 * Friend requests: avatar, name and the request text. A pending request (friend state 1) shows an
 * accept button that hands the user to the click callback; an accepted one shows "added".
 */
public class NewFriendAdapter extends RecyclerView.Adapter<NewFriendAdapter.ViewHolder> {

    /**
     * Held by reference; a null list gives a count of 0.
     */
    private List<UserInfoResponse> userInfos;
    private ICallback callback;

    public NewFriendAdapter(List<UserInfoResponse> userInfos) {
        this.userInfos = userInfos;
    }

    /**
     * Read on each click, so it can be set or replaced after rows are bound; while it is null,
     * accept taps do nothing.
     */
    public void setOnItemClickCallback(ICallback callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_friend, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final UserInfoResponse user = userInfos.get(position);
        TLImageShowUtil.loadAvatar(user.getAvatarUrl(), holder.avatarView, user.uin);
        holder.nameView.setText(user.getName());
        holder.msgView.setText(user.getAddInfo());
        // Any nonzero state counts as pending. Only 0 shows the added label and disables the
        // button, and a disabled view does not run its click listener.
        boolean pending = user.getFriendState() != 0;
        holder.actionView.setText(pending ? R.string.friend_accept : R.string.friend_added);
        holder.actionView.setEnabled(pending);
        // Listeners are set again on every bind because holders are reused for other positions;
        // each listener captures the user of the current position.
        holder.actionView.setOnClickListener(v -> {
            if (callback != null) {
                callback.callback(user);
            }
        });
        holder.itemView.setOnClickListener(v -> TLDetailInfoActivity.start(v.getContext(), user.uin));
    }

    @Override
    public int getItemCount() {
        return userInfos == null ? 0 : userInfos.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        TextView nameView;
        TextView msgView;
        TextView actionView;

        ViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.sriv_avatar);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            msgView = (TextView) itemView.findViewById(R.id.tv_msg);
            actionView = (TextView) itemView.findViewById(R.id.tv_action);
        }
    }
}
