/*
 * Binds a fixed nine-cell mic seat panel to a list of seven seat entries; adapter positions 1 and
 * 2 are always hidden, and the other seven positions map onto the list through toDataIndex. A full
 * bind through bindItem draws either an occupied seat (avatar, name with uin, gift count, optional
 * duration, mute or volume icon) or an empty seat (tinted background, plus an add button for
 * managers). Partial binds with the payload strings "audio" or "duration" redraw only the mic icon
 * or the duration text. setMicVolume and setMicDuration change the stored entries without
 * notifying, so a caller must follow them with such a notify for the view to change. Clicks go
 * through small listener classes that capture the seat entry and position at bind time and report
 * data indexes to the registered onChatItemClickListener.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.job.chat.Chat;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.stream.widget.StrokeTextView;

public class MultAdapter extends RecyclerView.Adapter<MultAdapter.ViewHolder> {

    private String TAG = "MultAdapter";
    private Context context;
    /**
     * Starts as seven null entries, one per data slot 0..6, so every shown position draws an empty
     * seat until a real list is supplied. A replacement list needs at least seven entries, because
     * positions 3..8 read slots 1..6.
     */
    private List<MicUserData> micUsers = new ArrayList<MicUserData>(Collections.<MicUserData>nCopies(7, null));
    /**
     * When true, occupied seats show their duration text and the add button stops drawing on every
     * seat.
     */
    private boolean showDuration;
    /**
     * Package-private because MicLayoutClickListener reads it. Managers may mute any seat and see
     * the add button on empty seats.
     */
    boolean isManager;

    /**
     * Looks up every seat sub-view once per inflated cell, so bindItem and the payload path can
     * reuse them without repeated findViewById calls.
     */
    public class ViewHolder extends TLViewHolder {
        public CircleImageView avatar;
        public StrokeTextView nameText;
        public TextView giftNumText;
        private ImageView levelIcon;
        private TextView indexText;
        private ImageView micIcon;
        private ImageView addButton;
        private View rightLine;
        private View bottomLine;
        private StrokeTextView durationText;
        private RelativeLayout micLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            this.avatar = (CircleImageView) itemView.findViewById(R.id.itemchat_avatar);
            this.levelIcon = (ImageView) itemView.findViewById(R.id.itemchat_level);
            this.nameText = (StrokeTextView) itemView.findViewById(R.id.itemchat_name);
            this.giftNumText = (TextView) itemView.findViewById(R.id.itemchat_giftnum);
            this.indexText = (TextView) itemView.findViewById(R.id.itemchat_num);
            this.micIcon = (ImageView) itemView.findViewById(R.id.itemchat_mic);
            this.addButton = (ImageView) itemView.findViewById(R.id.itemchat_add);
            this.rightLine = itemView.findViewById(R.id.itemchat_rline);
            this.bottomLine = itemView.findViewById(R.id.itemchat_aline);
            this.durationText = (StrokeTextView) itemView.findViewById(R.id.itemchat_duration);
            this.micLayout = (RelativeLayout) itemView.findViewById(R.id.itemchat_miclayout);
        }
    }

    @Override
    @NonNull
    public MultAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the cell itself. viewType
        // is ignored, so every position, hidden ones included, uses the same layout.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_multichat, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MultAdapter.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind. Otherwise only the first payload is read, and
        // unknown payload strings change nothing.
        if (payloads.isEmpty()) {
            bindItem(holder, position);
        } else {
            // Positions 1 and 2 are hidden placeholders with no seat of their own
            if (position == 1 || position == 2) {
                return;
            }
            String payload = payloads.get(0).toString();
            if ("audio".equals(payload)) {
                // For a muted seat the icon is left as the last full bind drew it, so volume
                // updates on muted seats are dropped here.
                MicUserData data = micUsers.get(toDataIndex(position));
                if (data != null && !data.isMute()) {
                    holder.micIcon.setImageResource(R.drawable.bg_mult_mic);
                    // The volume is passed straight through as the drawable level, so getVolume
                    // must fall in the range of levels that drawable responds to.
                    holder.micIcon.getDrawable().setLevel(data.getVolume());
                    holder.micIcon.invalidate();
                    holder.micIcon.setFocusable(false);
                    holder.micIcon.setFocusableInTouchMode(false);
                    Log.i("---", "---payloads onBindViewHolder mixIndex:" + data.getMicIndex() + " pos:" + position + " audioLevel:" + data.getVolume());
                }
            } else if ("duration".equals(payload)) {
                // Runs regardless of showDuration and only sets text, so whether the text is
                // visible stays as the last full bind left it.
                MicUserData data = micUsers.get(toDataIndex(position));
                if (data != null) {
                    holder.durationText.setText(data.getDuration());
                    holder.durationText.invalidate();
                    holder.durationText.setFocusable(false);
                    holder.durationText.setFocusableInTouchMode(false);
                    Log.i("---", "---payloads onBindViewHolder mixIndex duration:" + data.getDuration() + " pos:" + position);
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MultAdapter.ViewHolder holder, int position) {
        // RecyclerView uses this form when there are no payloads; it shares bindItem with the
        // payload form.
        bindItem(holder, position);
    }

    /**
     * Indexes passed to these callbacks are data indexes from toDataIndex, not adapter positions.
     * The user argument can be null only in onAddClick, for an empty seat.
     */
    public interface onChatItemClickListener {
        void onAddClick(int index, Chat.MicUserInfo user);
        void onMuteClick(int index, boolean isOn, Chat.MicUserInfo user);
        void onAvatarClick(int index, Chat.MicUserInfo user);
    }

    @Override
    public int getItemCount() {
        // Fixed at nine cells: position 0 for the first seat, two hidden spacer cells at 1 and 2,
        // and positions 3..8 for the other six seats.
        return 9;
    }

    public MultAdapter(Context context) {
        this.context = context;
    }

    /**
     * Unlike setMicUsers this does not notify, so the new flags and list take effect only at the
     * next bind the caller triggers.
     */
    public void setState(boolean manager, boolean duration, List<MicUserData> list) {
        isManager = manager;
        showDuration = duration;
        this.micUsers = list;
    }

    /**
     * Replaces the list by reference and redraws every cell with a full bind.
     */
    public void setMicUsers(List<MicUserData> list) {
        this.micUsers = list;
        notifyDataSetChanged();
    }

    /**
     * index is a data index from 0 to 6; for index 3 the matching adapter position is 5. Only the
     * stored entry changes, and the icon updates on the next bind, full or with the audio payload.
     * Empty slots are skipped.
     */
    public void setMicVolume(int index, int volume) {
        if (index < 0) return;
        if (micUsers.get(index) != null) {
            micUsers.get(index).setVolume(volume);
        }
    }

    /**
     * Same contract as setMicVolume; the new text appears on the next bind, such as one with the
     * duration payload.
     */
    public void setMicDuration(int index, String duration) {
        if (index < 0) return;
        if (micUsers.get(index) != null) {
            micUsers.get(index).setDuration(duration);
        }
    }

    /**
     * Stored only. The gift count is drawn by a full bind, because no payload branch handles it.
     */
    public void setMicGiftNum(int index, long giftnum) {
        if (index < 0) return;
        if (micUsers.get(index) != null) {
            micUsers.get(index).setRecvGiftNum(giftnum);
        }
    }

    /**
     * Every view state is either reset first or set in both the occupied and the empty branch,
     * because a recycled holder keeps whatever the previous bind left.
     */
    public void bindItem(@NonNull MultAdapter.ViewHolder holder, final int position) {
        // Positions 1 and 2 are hidden placeholders in the grid
        if (position == 1 || position == 2) {
            // GONE collapses the spacer cells. The final setVisibility call at the end of this
            // method restores VISIBLE for real seats, in case a recycled holder was hidden here.
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        // Position 0 reads slot 0 and position 5 reads slot 3; positions 1 and 2 never reach this
        // line.
        final MicUserData data = micUsers.get(toDataIndex(position));
        // Hidden first and shown again only for an occupied seat when showDuration is set.
        holder.durationText.setVisibility(View.GONE);
        if (data != null) {
            if (data.isMute()) {
                holder.micIcon.setImageResource(R.drawable.voice_no);
            } else {
                holder.micIcon.setImageResource(R.drawable.bg_mult_mic);
                holder.micIcon.getDrawable().setLevel(data.getVolume());
                holder.micIcon.invalidate();
                holder.micIcon.setFocusable(false);
                holder.micIcon.setFocusableInTouchMode(false);
            }
            Log.i("---", "---pos onBindViewHolder mixIndex:" + data.getMicIndex() + " pos:" + position + " audioLevel:" + data.getVolume());
            holder.giftNumText.setText(String.valueOf(data.getRecvGiftNum()));
            // For example, a nick followed by its uin in parentheses.
            holder.nameText.setText(data.getNick() + "(" + data.getUin() + ")");
            // Clears the empty-seat tint that a recycled holder may carry.
            holder.itemView.setBackground(null);
            // setWillNotDraw(true) stops the button from drawing but leaves it in the layout and
            // clickable, and AddButtonClickListener still reports onAddClick for an occupied seat.
            holder.addButton.setWillNotDraw(true);
            TLImageShowUtil.loadAvatar(data.getAvatarUrl(), holder.avatar, data.getUin());
            holder.levelIcon.setVisibility(View.GONE);
            holder.avatar.setVisibility(View.VISIBLE);
            holder.giftNumText.setVisibility(View.VISIBLE);
            if (showDuration) {
                holder.durationText.setText(data.getDuration());
                holder.durationText.setVisibility(View.VISIBLE);
            }
        } else {
            Log.i("---", "---pos---" + position);
            holder.micIcon.setImageResource(R.drawable.bg_mult_mic);
            // With no volume to show, the level flips relative to what the drawable holds: a level
            // of 0 becomes 1, and any other level becomes 0.
            if (holder.micIcon.getDrawable().getLevel() == 0) {
                holder.micIcon.getDrawable().setLevel(1);
            } else {
                holder.micIcon.getDrawable().setLevel(0);
            }
            holder.micIcon.invalidate();
            holder.micIcon.setFocusable(false);
            holder.micIcon.setFocusableInTouchMode(false);
            // Empty seats take the mult_layout colour as background; the occupied branch clears
            // it.
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.mult_layout));
            holder.nameText.setText("");
            holder.avatar.setVisibility(View.GONE);
            holder.levelIcon.setVisibility(View.GONE);
            if (isManager) {
                holder.addButton.setWillNotDraw(false);
                holder.addButton.setImageResource(R.drawable.chatroom_add_btn);
            } else {
                holder.addButton.setWillNotDraw(true);
            }
            holder.giftNumText.setVisibility(View.GONE);
        }
        // Applied after both branches, so showDuration overrides the manager rule for the add
        // button.
        if (showDuration) {
            holder.addButton.setWillNotDraw(true);
        }
        // Position 0 has no number label. Positions 3..8 are labelled position minus 2, so 3 shows
        // 1 and 8 shows 6.
        if (position == 0) {
            holder.indexText.setVisibility(View.GONE);
        } else {
            holder.indexText.setVisibility(View.VISIBLE);
            holder.indexText.setText("" + (position - 2));
        }
        // Positions 5 and 8 drop the right divider; the bottom divider is shown on every drawn
        // seat.
        if (position == 5 || position == 8) {
            holder.bottomLine.setVisibility(View.VISIBLE);
            holder.rightLine.setVisibility(View.GONE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
            holder.rightLine.setVisibility(View.VISIBLE);
        }

        // Listeners are rebuilt on each bind and capture the entry and position at that moment, so
        // a later list replacement reaches them only after the next bind.
        holder.micLayout.setOnClickListener(new MicLayoutClickListener(this, data, position));
        holder.addButton.setOnClickListener(new AddButtonClickListener(this, position, data));
        holder.nameText.setOnClickListener(new NameClickListener(this, data, position));
        holder.avatar.setOnClickListener(new AvatarClickListener(this, data, position));
        holder.itemView.setVisibility(View.VISIBLE);
    }

    /**
     * Read directly by the nested listener classes; while it is null, every seat tap is ignored.
     */
    onChatItemClickListener listener;

    public void setOnChatItemClickListener(onChatItemClickListener listener) {
        this.listener = listener;
    }

    // Adapter position 0 maps to slot 0, positions 3..8 map to slots 1..6
    int toDataIndex(int pos) {
        // Example: position 5 gives slot 3. Callers handle positions 1 and 2 before calling this.
        return pos > 0 ? pos - 2 : 0;
    }

    static class MicLayoutClickListener implements View.OnClickListener {

        final MultAdapter adapter;
        final MicUserData data;
        final int position;

        MicLayoutClickListener(MultAdapter multAdapter, MicUserData micUserData, int i) {
            adapter = multAdapter;
            data = micUserData;
            position = i;
        }

        @Override
        public void onClick(View view) {
            // Only the seat's own user or a manager may toggle, and empty seats are ignored.
            // TLUserManager.getUserInfo() is read on each tap, so the check follows the current
            // login.
            if (adapter.listener != null && data != null && (data.getUin() == TLUserManager.getUserInfo().numUin() || adapter.isManager)) {
                // The listener receives the new state before the local entry flips; then the cell
                // gets a full rebind that draws the muted or volume icon.
                boolean z = !data.isMute();
                adapter.listener.onMuteClick(adapter.toDataIndex(position), z, data.getBaseMicUserInfo());
                data.setMuteState(z);
                adapter.notifyItemChanged(position);
            }
        }
    }

    static class AddButtonClickListener implements View.OnClickListener {
        final MultAdapter adapter;
        final MicUserData data;
        final int position;

        AddButtonClickListener(MultAdapter multAdapter, int i, MicUserData micUserData) {
            adapter = multAdapter;
            data = micUserData;
            position = i;
        }

        @Override
        public void onClick(View view) {
            if (adapter.listener != null) {
                MultAdapter.onChatItemClickListener listener = adapter.listener;
                int index = adapter.toDataIndex(position);
                MicUserData micUserData = data;
                // Unlike the other listeners this also fires for empty seats, passing null as the
                // user.
                listener.onAddClick(index, micUserData == null ? null : micUserData.getBaseMicUserInfo());
            }
        }
    }

    static class NameClickListener implements View.OnClickListener {

        final MultAdapter adapter;
        final MicUserData data;
        final int position;

        NameClickListener(MultAdapter multAdapter, MicUserData micUserData, int i) {
            adapter = multAdapter;
            data = micUserData;
            position = i;
        }

        @Override
        public void onClick(View view) {
            if (adapter.listener != null && data != null) {
                // Name taps report the same onAvatarClick callback as avatar taps.
                adapter.listener.onAvatarClick(adapter.toDataIndex(position), data.getBaseMicUserInfo());
            }
        }
    }

    static class AvatarClickListener implements View.OnClickListener {

        final MultAdapter adapter;
        final MicUserData data;
        final int position;

        AvatarClickListener(MultAdapter multAdapter, MicUserData micUserData, int i) {
            adapter = multAdapter;
            data = micUserData;
            position = i;
        }

        @Override
        public void onClick(View view) {
            if (adapter.listener != null && data != null) {
                adapter.listener.onAvatarClick(adapter.toDataIndex(position), data.getBaseMicUserInfo());
            }
        }
    }
}
