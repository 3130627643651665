/*
 * A bottom dialog that lists the users in a mic queue, numbered from 1, with a state label for the
 * current user above the list. setMicUsers copies the caller's list into the dialog's own list and
 * derives the label from the entry whose uin matches the logged-in user's identifier. The
 * anonymous adapter reads that shared list live, so each update ends with notifyDataSetChanged.
 * Row taps and label taps are passed to the Callback.
 */
package weldabex.com.quokka.module.stream.multi;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLListUtils;

import java.util.ArrayList;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLBaseDialog;
import weldabex.com.quokka.common.model.chat.ChatMicUser;
import weldabex.com.quokka.common.recycler.decoration.HorizontalDividerItemDecoration;
import weldabex.com.quokka.common.util.user.TLUserManager;

public class TLJoinDialog extends TLBaseDialog implements View.OnClickListener {
    protected TextView micStateView;
    protected TextView titleView;
    protected RecyclerView recyclerView;

    private Context context;
    private JoinAdapter adapter;
    Callback callback;
    ArrayList<ChatMicUser> micUsers;

    public TLJoinDialog(@NonNull Context context) {
        super(context, R.style.BottomDialog);
        this.context = context;
        setContentView(R.layout.dialog_multi_join);
        // Sizes the dialog to full width and the bottom_dialog_default_h height, anchored to the
        // bottom of the screen.
        applyLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                this.context.getResources().getDimensionPixelOffset(R.dimen.bottom_dialog_default_h) , Gravity.BOTTOM);

        micUsers = new ArrayList<>();
        initViews();
    }

    /**
     * Copies the entries instead of keeping the caller's list, so later changes by the caller
     * don't reach the adapter until this method runs again.
     */
    public void setMicUsers(ArrayList<ChatMicUser> micUsers) {
        if (null == this.micUsers) {
            this.micUsers = new ArrayList<>();
        }
        this.micUsers.clear();
        this.micUsers.addAll(micUsers);

        ChatMicUser user = findSelfUser();
        // When the current user is not in the list, the label is hidden entirely.
        if (null == user) {
            micStateView.setVisibility(View.GONE);
        } else {
            // Only status 4 leaves the label clickable and unselected, with the apply-for-join
            // text. Every other status makes it a non-clickable, selected display; 2 and 3 get
            // their own strings and any other value falls to the end-state string.
            if (user.finalUserStatus == 4) {
                micStateView.setClickable(true);
                micStateView.setText(R.string.multi_apply_for_join);
                micStateView.setSelected(false);
            } else {
                micStateView.setClickable(false);
                micStateView.setSelected(true);
                switch (user.finalUserStatus) {
                    case 2:
                        micStateView.setText(R.string.multi_mic_user_state_is_pk);
                        break;
                    case 3:
                        micStateView.setText(R.string.multi_mic_user_state_will_pk);
                        break;
                    default:
                        micStateView.setText(R.string.multi_mic_user_state_end);
                        break;
                }
            }

            micStateView.setVisibility(View.VISIBLE);
        }
        if (null != adapter) {

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Matches by comparing the user identifier string with each uin rendered as a decimal string,
     * and returns the first match. An empty list returns null before the loop runs.
     */
    private ChatMicUser findSelfUser() {
        String id = TLUserManager.getUserInfo().identifier;
        if (TLListUtils.isEmpty(micUsers)) return null;
        ChatMicUser selfUser = null;
        for (ChatMicUser micUser : micUsers) {
            if (TextUtils.equals(id, String.valueOf(micUser.uin))) {
                selfUser = micUser;
                break;
            }
        }
        return selfUser;
    }

    private void initViews() {
        micStateView = (TextView) findViewById(R.id.tv_mic_state);
        titleView = (TextView) findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The divider is inset by 67dp on the left, so the line starts after the leading part of
        // each row instead of at the edge.
        HorizontalDividerItemDecoration decoration = new HorizontalDividerItemDecoration.Builder(getContext())
                .colorResId(R.color.cl_eae9e9)
                .margin(PixelsUtils.dpToPx(getContext(),67),0)
                .build();
        recyclerView.addItemDecoration(decoration);
        adapter = new JoinAdapter() {
            @Override
            public int getItemCount() {
                // Counts from the shared micUsers field, so the row count always follows the last
                // setMicUsers copy.
                return micUsers == null ? 0: micUsers.size();
            }

            @Override
            public void onBindViewHolder(JoinViewHolder holder, int position) {
                final ChatMicUser user = TLListUtils.getItem(micUsers,position);
                // Rows are numbered from 1 by shifting the 0-based position.
                holder.bindMicUser(position + 1, user);
                // The listener captures the user bound at that moment, and a null item from
                // getItem makes the tap do nothing.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null && user != null) {
                            callback.onUserJoinClick(user.uin, user);
                        }
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
        micStateView.setOnClickListener(this);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // The mic state label is the only id with a branch here, and it fires onMicStateClick
            // only when a callback is set.
            case R.id.tv_mic_state:
                if (callback != null) {
                    callback.onMicStateClick();
                }
                break;
            default:
        }
    }

    @Override
    public void show() {
        super.show();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        public void onMicStateClick();
        public void onUserJoinClick(long uin, ChatMicUser user);
    }
}
