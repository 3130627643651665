/*
 * A full-screen popup that slides in from the bottom and offers moderation actions on one
 * chat-room user: granting or removing manager rank, kicking, blacklisting, muting, and opening
 * the room's manager list. The caller builds it with the room data, then must call setUserInfo
 * before showing it, because onClick and the dialog listeners read userInfo and isManager.
 * updateUserRank later refreshes the rank and label for the same user. Most actions only post
 * EventBus events for other code to carry out, except blacklisting, which also calls the HTTP
 * manager directly. Removing a manager and kicking first pass through confirmation dialogs, whose
 * static listener classes keep a reference back to this window.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldabex.natives.TLChatParams;

import org.greenrobot.eventbus.EventBus;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.stream.chatpanel.event.TLChatBlackEvent;
import weldabex.com.quokka.module.stream.chatpanel.event.TLChatKickEvent;
import weldabex.com.quokka.module.stream.chatpanel.event.TLUserInfoShutUpEvent;
import weldabex.com.quokka.module.stream.chatpanel.managerlist.TLManagerActivity;
import weldabex.com.quokka.module.stream.chatpanel.widgets.OneButtonDialog;
import weldabex.com.quokka.module.stream.event.TLSetManagerEvent;

public class TLManageWindow extends PopupWindow implements View.OnClickListener {

    private PopupWindow.OnDismissListener dismissListener = new WindowDismissListener(this);

    private final Activity activity;
    private TextView setManagerView;
    private TextView kickView;
    private TextView shutUpView;
    private LinearLayout backgroundLayout;

    /**
     * Package-visible so the static listener classes can read outer.userInfo when a dialog button
     * is pressed. It stays null until setUserInfo runs.
     */
    TLUserInfo userInfo;

    private String roomId;
    private int roomType;
    private TLQuokkaHttpRequestManager httpManager;
    /**
     * Derived from the rank bit mask in both setUserInfo and updateUserRank. It decides whether
     * tapping the manager entry asks to remove the rank or posts a grant straight away.
     */
    private boolean isManager;
    /**
     * Flipped after each mute tap that goes through, and used to choose the label shown on the
     * mute entry.
     */
    private boolean isShutUp;
    private boolean canKick;

    public TLManageWindow(Activity activity, String roomId, int roomType, boolean canKick) {

        this.activity = activity;
        this.roomId = roomId;
        this.roomType = roomType;
        httpManager = new TLQuokkaHttpRequestManager();
        this.canKick = canKick;
        initView();

    }

    private void initView() {

        View contentView = LayoutInflater.from(activity).inflate(R.layout.manage_window, null, false);
        setManagerView = (TextView) contentView.findViewById(R.id.tv_set_manager);
        kickView = (TextView) contentView.findViewById(R.id.tv_set_kick);
        // The kick entry gets a click listener only when canKick is true, and is hidden
        // otherwise.
        if (canKick) {
            kickView.setVisibility(View.VISIBLE);
            kickView.setOnClickListener(this);
        } else {
            kickView.setVisibility(View.GONE);
        }
        TextView managerListView = (TextView) contentView.findViewById(R.id.tv_manager_list);
        TextView blackView = (TextView) contentView.findViewById(R.id.tv_black);
        shutUpView = (TextView) contentView.findViewById(R.id.tv_shut_up);
        TextView cancelVeiw = (TextView) contentView.findViewById(R.id.tv_cancel);

        backgroundLayout = (LinearLayout) contentView.findViewById(R.id.ll_bg);

        setManagerView.setOnClickListener(this);
        managerListView.setOnClickListener(this);
        blackView.setOnClickListener(this);
        shutUpView.setOnClickListener(this);
        cancelVeiw.setOnClickListener(this);
        backgroundLayout.setOnClickListener(this);

        setContentView(contentView);
        setAnimationStyle(R.style.AnimBottom);
        setFocusable(true);
        setOutsideTouchable(true);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A non-null background is set together with setOutsideTouchable, the usual PopupWindow
        // setup for outside touches to reach the window. The drawable wraps a null bitmap, so
        // nothing is drawn.
        setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));
        // Width and height both match the parent, so the ll_bg layout covers the screen and a tap
        // anywhere outside the menu entries dismisses the window through onClick.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setOnDismissListener(dismissListener);
    }

    public void setUserInfo(TLUserInfo userInfo, boolean isShutUp) {
        this.userInfo = userInfo;
        this.isShutUp = isShutUp;
        if (this.isShutUp) {
            shutUpView.setText(activity.getString(R.string.shut_up));
            shutUpView.setEnabled(true);
            shutUpView.setOnClickListener(this);
        } else {
            shutUpView.setText(activity.getString(R.string.already_shut_up));
            shutUpView.setEnabled(true);
            shutUpView.setOnClickListener(this);
        }
        // rank is tested as a bit mask. For example, a rank containing only the
        // USER_RANK_CARETAKER bit gives a nonzero AND on the second test, so isManager is true. A
        // rank with neither bit gives 0 for both tests, so isManager is false.
        isManager = ((userInfo.rank & TLChatParams.RoomUserRankType.USER_RANK_ROOMMAN.VALUE) != 0)
                || ((userInfo.rank & TLChatParams.RoomUserRankType.USER_RANK_CARETAKER.VALUE) != 0);

        if (isManager) {
            setManagerView.setText(activity.getString(R.string.delete_manage));
        } else {
            setManagerView.setText(activity.getString(R.string.set_manage));
        }
    }


    /**
     * Updates for any other user are ignored by comparing identifiers, so identifier must not be
     * null and setUserInfo must already have run. The label follows seq rather than the recomputed
     * isManager: 1 shows the delete text, 0 shows the set text, and any other seq leaves the label
     * as it was while isManager still changes.
     */
    public void updateUserRank(int seq, String uin, String identifier, int rank){
        if (!identifier.equals(userInfo.identifier)){
            return;
        }
         userInfo.rank = rank;
        isManager = ((userInfo.rank & TLChatParams.RoomUserRankType.USER_RANK_ROOMMAN.VALUE) != 0) || ((userInfo.rank & TLChatParams.RoomUserRankType.USER_RANK_CARETAKER.VALUE) != 0);

        if (seq == 1){
            setManagerView.setText(activity.getString(R.string.delete_manage));
        } else if (seq == 0){
            setManagerView.setText(activity.getString(R.string.set_manage));
        }
    }


    public void show2() {

        // Anchors the popup to the activity's decor view at the bottom edge, with no offset.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        try {
            super.showAtLocation(parent, gravity, x, y);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_bg:
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_set_manager:
                // If TLUserManager.getUserInfo() returns null, the tap does nothing.
                TLUserInfo tlUserInfo = TLUserManager.getUserInfo();
                if (tlUserInfo != null) {
                    if (isManager) {
                        confirmDeleteManager(tlUserInfo.identifier);
                    } else {
                        // The target's identifier comes first and the acting user's second.
                        // Granting needs no confirmation, unlike removal.
                        EventBus.getDefault().post(new TLSetManagerEvent(1, userInfo.identifier, tlUserInfo.identifier));// 1 set manager
                    }
                }
                break;
            case R.id.tv_set_kick:
                confirmKick();
                break;
            case R.id.tv_manager_list:
                // The manager list opens on top, and this popup is not dismissed.
                Intent outputIntent = TLManagerActivity.newIntent(activity, roomId, roomType, true);
                activity.startActivity(outputIntent);
                break;
            case R.id.tv_black:
                // Blacklisting posts the event and sends the HTTP request at once, with no
                // confirmation, using the target's numeric uin and leaving the window open.
                EventBus.getDefault().post(new TLChatBlackEvent(userInfo.identifier));
                httpManager.setBlack(1, userInfo.numUin(), null);
                break;
            case R.id.tv_shut_up:
                // A super manager target with isShutUp true gets the one-button dialog, and the
                // early return skips the toggle, so neither state nor label changes. Otherwise the
                // event carries the current isShutUp value before it is flipped. For example, an
                // ordinary user with isShutUp true posts true, isShutUp becomes false, and the
                // label switches to already_shut_up.
                if (isShutUp) {
                    if (userInfo.isSuperManager()) {
                        showSuperManagerDialog();
                        return;
                    } else {
                        EventBus.getDefault().post(new TLUserInfoShutUpEvent(userInfo, true));
                    }
                } else {
                    EventBus.getDefault().post(new TLUserInfoShutUpEvent(userInfo, false));

                }

                isShutUp = !isShutUp;

                // The label follows the same mapping setUserInfo uses, so the entry stays
                // consistent with the toggled flag.
                if (isShutUp) {
                    shutUpView.setText(activity.getString(R.string.shut_up));
                } else {
                    shutUpView.setText(activity.getString(R.string.already_shut_up));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Removal requires a cancelable confirmation. identifier is the acting user's, and
     * DeleteManagerConfirmListener sends it.
     */
    private void confirmDeleteManager(final String identifier) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        String confirmMsg = activity.getString(R.string.is_sure_to_delete_manager);
        builder.setCancelable(true).setMessage(confirmMsg).setPositiveButton(activity.getString(R.string.sure), new DeleteManagerConfirmListener(this, identifier))
                .setNegativeButton(activity.getString(R.string.cancel), new DeleteCancelListener(this));
        AlertDialog deleteDialog = builder.create();
        deleteDialog.show();
    }

    /**
     * The message is built from literal text plus the target's display name. Only the positive
     * button posts the kick, through KickConfirmListener.
     */
    private void confirmKick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        String confirmMsg = "确定要踢出" + userInfo.getName() + "吗？\n踢出后，将24小时不得进入房间";
        builder.setCancelable(true).setMessage(confirmMsg).setPositiveButton("踢出", new KickConfirmListener(this))
                .setNegativeButton("点错了", new KickCancelListener(this));
        AlertDialog deleteDialog = builder.create();
        deleteDialog.show();
    }

    private void showSuperManagerDialog() {
        OneButtonDialog dialog = new OneButtonDialog(activity);
        dialog.setOnYesClickListener(new SuperManagerYesListener(this, dialog));
        dialog.show();
    }

    /**
     * Registered in initView, but its callback body is empty, so closing the window triggers
     * nothing further.
     */
    static class WindowDismissListener implements PopupWindow.OnDismissListener {
        final TLManageWindow outer;

        WindowDismissListener (TLManageWindow manageWindow) {
            outer = manageWindow;
        }

        @Override
        public void onDismiss() {
        }
    }

    static class DeleteCancelListener implements DialogInterface.OnClickListener {
        final TLManageWindow outer;

        DeleteCancelListener(TLManageWindow manageWindow) {
            outer = manageWindow;
        }

        public void onClick(DialogInterface dialog, int which) {

            dialog.dismiss();
        }
    }

    /**
     * Carries the acting user's identifier captured when the dialog opened, while the target is
     * read from outer.userInfo only when the button is pressed. If setUserInfo swaps the target in
     * between, the newer target is the one sent.
     */
    static class DeleteManagerConfirmListener implements DialogInterface.OnClickListener {
        final TLManageWindow outer;
        final String identifier;

        DeleteManagerConfirmListener(TLManageWindow manageWindow, String s) {
            outer = manageWindow;
            identifier = s;
        }

        public void onClick(DialogInterface dialog, int which) {

            dialog.dismiss();
            // Code 0 in TLSetManagerEvent marks a removal, the counterpart of the 1 posted
            // directly from onClick.
            EventBus.getDefault().post(new TLSetManagerEvent(0, outer.userInfo.identifier, identifier));             //0, delete manager
        }
    }

    static class KickCancelListener implements DialogInterface.OnClickListener {
        final TLManageWindow outer;

        KickCancelListener(TLManageWindow tlManageWindow) {
            outer = tlManageWindow;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {

            dialog.dismiss();
        }
    }

    /**
     * Like the delete listener, it reads outer.userInfo at confirm time, so it kicks whichever
     * user the window holds when the button is pressed.
     */
    static class KickConfirmListener implements DialogInterface.OnClickListener {
        final TLManageWindow outer;

        KickConfirmListener(TLManageWindow tlManageWindow) {
            outer = tlManageWindow;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {

            dialog.dismiss();
            // Only the target's identifier is sent, and handling the kick is left to the event's
            // subscribers.
            EventBus.getDefault().post(new TLChatKickEvent(outer.userInfo.identifier));
        }
    }

    /**
     * Closes the one-button dialog and does nothing else. Because onClick returned before the
     * toggle, the super manager's mute state and label stay unchanged.
     */
    static class SuperManagerYesListener implements OneButtonDialog.onYesOnclickListener {
        final TLManageWindow outer;
        final OneButtonDialog dialog;

        SuperManagerYesListener(TLManageWindow manageWindow, OneButtonDialog oneButtonDialog) {
            outer = manageWindow;
            dialog = oneButtonDialog;
        }

        @Override
        public void onYesClick() {
            dialog.dismiss();
        }
    }
}
