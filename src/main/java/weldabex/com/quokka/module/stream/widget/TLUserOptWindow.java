/*
 * A popup with a single action that asks to remove a user from the blacklist. showDimmed dims the
 * host activity's window and centres the popup over it, and dismiss restores the window. Tapping
 * the action posts a TLRemoveBlackEvent for the user set by setUser and then dismisses.
 */
package weldabex.com.quokka.module.stream.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.event.TLRemoveBlackEvent;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;

public class TLUserOptWindow extends PopupWindow implements View.OnClickListener{
    private Activity activity;
    private TLUserBase user;
    private TLQuokkaHttpRequestManager requestManager;

    public TLUserOptWindow(Activity activity) {
        this.activity = activity;
        initView();
    }

    private void initView(){
        requestManager = new TLQuokkaHttpRequestManager();
        View view = LayoutInflater.from(activity).inflate(R.layout.user_opt_window, null, false);
        ((TextView) view.findViewById(R.id.tv_remove_black)).setOnClickListener(this);
        setContentView(view);
        setAnimationStyle(R.style.AnimCenterNoEnter);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap)null));
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving full width and the content's height.
        setWidth(-1);
        setHeight(-2);
    }

    public void setUser(TLUserBase user){
        this.user = user;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Undoes showDimmed by setting alpha back to 1 and clearing the dim flag. This runs on
        // every dismiss, whether or not the popup was shown dimmed.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1f;
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_remove_black:
                removeFromBlacklist();
                dismiss();
                break;
        }
    }

    private void removeFromBlacklist(){
        // user is whatever setUser last stored; without a setUser call the event carries null.
        EventBus.getDefault().post(new TLRemoveBlackEvent(user));
    }

    public void showDimmed(){
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.7f;
        activity.getWindow().setAttributes(lp);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        try {
            super.showAtLocation(parent, gravity, x, y);
        }catch (Exception e){
            e.printStackTrace();
            dismiss();
        }
    }
}
