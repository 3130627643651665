/*
 * Shows a popup with one action that removes manager status from the user passed to setUser. show
 * dims the activity window to alpha 0.7 and centres the popup on the decor view, and every dismiss
 * restores alpha 1. Tapping the action dismisses the popup and opens a confirmation dialog.
 * Confirming posts two EventBus events carrying the target user's identifier and the logged-in
 * user's identifier. setUser must be called before confirming, because the positive button reads
 * user.identifier.
 */
package weldabex.com.quokka.module.stream.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import org.greenrobot.eventbus.EventBus;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.stream.event.TLManageListDeleteEvent;
import weldabex.com.quokka.module.stream.event.TLSetManagerEvent;

public class TLCancelManagerWindow extends PopupWindow implements View.OnClickListener {
    private Activity activity = null;
    /**
     * This is read when the dialog is confirmed, not when the action is tapped, so any setUser
     * call in between changes the user the events target.
     */
    TLUserBase user;

    public TLCancelManagerWindow(Activity activity) {
        this.activity = activity;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.user_cancel_manager_window, null, false);

        view.findViewById(R.id.tv_remove_manager).setOnClickListener(this);

        this.setContentView(view);
        this.setAnimationStyle(R.style.AnimCenterNoEnter);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // A non-null background is set so that PopupWindow's outside-touch and back-key dismissal
        // work on platform versions that require one.
        setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setUser(TLUserBase user) {
        this.user = user;
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Runs after every dismissal, including the failure path in showAtLocation, so the dimming
        // applied in show never outlives the popup.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1f;
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_remove_manager:
                // The logged-in user's identifier is captured now and handed to the dialog; the
                // popup is dismissed right away, since the dialog is a separate window.
                String adminId = TLUserManager.getUserInfo().identifier;
                confirmRemoveManager(adminId);
                dismiss();
                break;
            default:
                break;
        }
    }

    public void show() {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.7f;
        activity.getWindow().setAttributes(lp);
        View parent = activity.getWindow().getDecorView();
        this.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        try {
            super.showAtLocation(parent, gravity, x, y);
        } catch (Exception e) {
            e.printStackTrace();
            dismiss();
        }
    }

    private void confirmRemoveManager(final String userId) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        String title = activity.getString(R.string.is_sure_to_delete_manager);
        dialog.setCancelable(true)
                .setMessage(title)
                .setPositiveButton(activity.getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The set-manager event is posted first, with 0 as its first argument,
                        // then the target user identifier and the acting user's identifier,
                        // followed by the manage-list delete event for the same target.
                        EventBus.getDefault().post(new TLSetManagerEvent(0, user.identifier, userId));
                        EventBus.getDefault().post(new TLManageListDeleteEvent(user.identifier));
                    }
                })
                .setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.create().show();
    }
}
