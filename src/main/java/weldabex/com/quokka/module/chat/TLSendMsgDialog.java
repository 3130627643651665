/*
 * A confirmation dialog shown before sending a message, listing the targets. One target gets an
 * avatar-and-name row, several get a six-column avatar grid, and none hides both. Send forwards to
 * whatever listener is set at click time. Cancel shows a toast only after markShareCancelled.
 */
package weldabex.com.quokka.module.chat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLListUtils;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.model.GroupInfo;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.module.chat.viewholder.GroupAvatarViewBinder;
import weldabex.com.quokka.module.chat.viewholder.UserAvatarViewBinder;
import weldabex.com.quokka.module.message.GroupAvatarView;
import weldabex.com.quokka.module.message.bean.SendTarget;

/**
 * 发送消息确认框
 */
public class TLSendMsgDialog extends AlertDialog {

    private static final String TAG = TLSendMsgDialog.class.getSimpleName();
    /**
     * Root of the inflated layout. setCustomView keeps its first child and treats any later
     * children as custom content.
     */
    private ViewGroup dialogView;
    private SelectableRoundedImageView avatarView;
    private TextView nameView;
    private RecyclerView targetList;
    private LinearLayout userLayout;
    private GroupAvatarView groupAvatarView;
    private MultiTypeAdapter adapter;
    private Items items;
    /**
     * Read when send is clicked, so it can be set after construction. If it is null, the button
     * does nothing beyond the dialog's own handling.
     */
    DialogInterface.OnClickListener confirmListener;

    /**
     * Set only through markShareCancelled, and once set it is never cleared.
     */
    boolean shareCancelled;

    public TLSendMsgDialog(Context context) {
        super(context);

        setTitle(R.string.message_dialog_send_title);

        LayoutInflater inflater = LayoutInflater.from(context);
        dialogView = (ViewGroup) inflater.inflate(R.layout.message_dialog_send, null);

        // The 25dp becomes the left and right spacing passed to setView.
        int margin = PixelsUtils.dpToPx(context, 25);

        avatarView = (SelectableRoundedImageView) dialogView.findViewById(R.id.sriv_avatar);
        nameView = (TextView) dialogView.findViewById(R.id.tv_name);
        userLayout = (LinearLayout) dialogView.findViewById(R.id.layout_user);
        groupAvatarView = (GroupAvatarView) dialogView.findViewById(R.id.group_avatar_view);
        targetList = (RecyclerView) dialogView.findViewById(R.id.rv_target);
        setupTargetList();

        setView(dialogView, margin, 0, margin, 0);

        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.send), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (confirmListener != null) {
                    confirmListener.onClick(dialog, which);
                }
            }
        });

        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (shareCancelled) {
                    T.showToast(context, R.string.share_cancel);
                }
            }
        });
    }

    private void setupTargetList() {
        items = new Items();
        adapter = new MultiTypeAdapter(items);
        adapter.register(GroupInfo.class, new GroupAvatarViewBinder());
        adapter.register(TLUserBase.class, new UserAvatarViewBinder());
        // Targets are laid out six per row, and each row is bound by the binder registered for its
        // class.
        targetList.setLayoutManager(new GridLayoutManager(getContext(), 6));
        targetList.setAdapter(adapter);
    }

    /**
     * A targetMode of 0 shows the single user's avatar. Any other value shows the group avatar. A
     * null user or group leaves the name and image as they were.
     */
    private void bindTarget(int targetMode, GroupInfo group, TLUserBase user) {
        if (targetMode == 0) {
            avatarView.setVisibility(View.VISIBLE);
            groupAvatarView.setVisibility(View.GONE);
            if (user != null) {
                TLImageShowUtil.loadAvatarSimple(user.getAvatarUrl(), avatarView, user.numUin());
                nameView.setText(user.toDisplayName());
            }
        } else {
            avatarView.setVisibility(View.GONE);
            groupAvatarView.setVisibility(View.VISIBLE);
            if (group != null) {
                GroupAvatarView.showGroupAvatar(groupAvatarView, 36, group.getMemberList());
                nameView.setText(group.getDisplayGroupName());
            }
        }
    }

    /**
     * Chooses the layout by target count. Zero hides both views, one binds the single row, and
     * more fill the grid.
     */
    public void setTargets(List<SendTarget> targets) {
        if (TLListUtils.isEmpty(targets)) {
            userLayout.setVisibility(View.GONE);
            targetList.setVisibility(View.GONE);

        } else if (targets.size() == 1) {
            targetList.setVisibility(View.GONE);

            SendTarget target = targets.get(0);
            bindTarget(target.getTargetType(), target.getGroup(), target.getUser());
            userLayout.setVisibility(View.VISIBLE);
        } else {
            targetList.setVisibility(View.VISIBLE);
            userLayout.setVisibility(View.GONE);
            items.clear();
            for (SendTarget item : targets) {
                TLUserBase user = item.getUser();
                int targetType = item.getTargetType();
                GroupInfo group = item.getGroup();
                // A target with a user is always shown as that user, even if its type is 1. For
                // example, type 1 with both user and group set adds only the user. Targets with
                // neither user nor group are skipped.
                if (targetType == 0 || user != null) {
                    if (user != null) items.add(user);
                } else if (targetType == 1 || group != null) {
                    if (group != null) items.add(group);
                }
            }
            adapter.notifyDataSetChanged();

        }
    }


    /**
     * Removes every child after the first before adding, so repeated calls replace the custom view
     * instead of stacking. Passing null just clears it.
     */
    public void setCustomView(View customView) {
        int childTotal = dialogView.getChildCount();
        if (childTotal > 1) {
            dialogView.removeViews(1, childTotal - 1);
        }
        if (customView == null) {
            return;
        }
        dialogView.addView(customView);
    }

    public void setConfirmListener(OnClickListener listener) {
        this.confirmListener = listener;
    }

    /**
     * Only affects the cancel button, which then shows the share-cancelled toast.
     */
    public void markShareCancelled() {
        this.shareCancelled = true;
    }
}
