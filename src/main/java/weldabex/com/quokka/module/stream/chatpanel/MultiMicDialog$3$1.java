package weldabex.com.quokka.module.stream.chatpanel;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.weldabex.common.util.TLListUtils;
import com.tencent.mars.xlog.Log;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.recycler.TLRecyclerAdapter;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.user.TLUserManager;

/**
 * Lists the dialog's mic users. Each row's actions depend on that user's status and on whether the
 * viewer is a manager.
 */
class MultiMicDialog$3$1 extends TLRecyclerAdapter {

    final MultiMicDialog$3 pager;

    MultiMicDialog$3$1(MultiMicDialog$3 pagerAdapter) {
        pager = pagerAdapter;
    }

    @Override
    @NonNull
    public TLViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int position) {
        View view = LayoutInflater.from(pager.dialog.getContext())
                .inflate(R.layout.item_multi_mic, parent, false);
        return new TLViewHolder(view);
    }

    /**
     * Each position is its own view type, so a holder is only reused for the same position.
     * onCreateViewHolder's second argument is therefore that position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull TLViewHolder holder, final int position) {
        if (pager.dialog.micUsers.size() == 0) {
            return;
        }
        final MicUserData data = pager.dialog.micUsers.get(position);
        // A null entry leaves the holder exactly as it was.
        if (data == null) {
            return;
        }
        SelectableRoundedImageView avatar = (SelectableRoundedImageView) holder.findView(R.id.multitem_img);
        TextView nameText = (TextView) holder.findView(R.id.multitem_name);
        ImageView sexyIcon = (ImageView) holder.findView(R.id.multitem_sexy);
        TextView ageText = (TextView) holder.findView(R.id.multitem_age);
        TextView noButton = (TextView) holder.findView(R.id.multitem_no);
        TextView agreeButton = (TextView) holder.findView(R.id.multitem_agree);
        TextView offlineButton = (TextView) holder.findView(R.id.multitem_offline);
        TextView applyButton = (TextView) holder.findView(R.id.multitem_apply);
        TextView waitApplyText = (TextView) holder.findView(R.id.multitem_wait);
        TLImageShowUtil.loadAvatar(data.getAvatarUrl(), avatar, data.getUin());
        nameText.setText(data.getNick());
        ageText.setText("" + data.getAge());
        // Gender 1 shows the boy icon. Any other value shows the girl icon.
        if (data.getGender() == 1) {
            sexyIcon.setImageResource(R.drawable.boy);
        } else {
            sexyIcon.setImageResource(R.drawable.girl);
        }

        // Everything starts hidden, so only the status branch below decides what shows.
        noButton.setVisibility(View.GONE);
        agreeButton.setVisibility(View.GONE);
        offlineButton.setVisibility(View.GONE);
        applyButton.setVisibility(View.GONE);
        waitApplyText.setVisibility(View.GONE);

        final int status = data.getMicStatus();
        Log.i("---", "---onBindViewHolder---" + status);

        // The status, not the row index, goes into each click listener.
        noButton.setOnClickListener(new MultiMicDialog$3$1$1(this, status, data));
        agreeButton.setOnClickListener(new MultiMicDialog$3$1$2(this, status, data));
        offlineButton.setOnClickListener(new MultiMicDialog$3$1$3(this, status, data));
        applyButton.setOnClickListener(new MultiMicDialog$3$1$4(this, status, data));
        switch (status) {
            // Waiting: the current user's own row collapses, and other users' rows show the wait
            // text.
            case 2:
                waitApplyText.setVisibility(View.VISIBLE);
                pager.dialog.setItemExpanded(data.getUin() == TLUserManager.getUserInfo().numUin() ? false : true, holder.itemView);
                break;
            // Managers see other users' rows with an offline button. Non-managers see every
            // status-3 row collapsed.
            case 3:
                offlineButton.setVisibility(View.VISIBLE);
                if (pager.dialog.isManager) {
                    pager.dialog.setItemExpanded(data.getUin() == TLUserManager.getUserInfo().numUin() ? false : true, holder.itemView);
                } else {
                    pager.dialog.setItemExpanded(false, holder.itemView);
                }
                break;
            // Managers get reject and agree. Other users see the wait text, with both buttons
            // INVISIBLE so they keep their space.
            case 1:
                noButton.setVisibility(View.VISIBLE);
                agreeButton.setVisibility(View.VISIBLE);
                pager.dialog.setItemExpanded(true, holder.itemView);
                if (!pager.dialog.isManager) {
                    waitApplyText.setVisibility(View.VISIBLE);
                    noButton.setVisibility(View.INVISIBLE);
                    agreeButton.setVisibility(View.INVISIBLE);
                }
                break;
            // Any other status shows no controls and leaves the row's size as it was last set.
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return TLListUtils.size(pager.dialog.micUsers);
    }
}
