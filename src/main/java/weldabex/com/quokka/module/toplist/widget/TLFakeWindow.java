/*
 * Popup of a fixed 267 by 405 dp size, shown centred over the activity's decor view. It shows a
 * user's avatar, a close button and an action text. show dims the whole activity window to 0.7
 * alpha before displaying, and dismiss sets it back to 1.0. If showing throws, showAtLocation
 * prints the exception and calls dismiss, which also undoes the dimming. Both buttons close the
 * popup. The action button then also notifies the FakeCallback, if one has been set.
 */
package weldabex.com.quokka.module.toplist.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLLogger;

import de.hdodenhof.circleimageview.CircleImageView;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.user.TLUserManager;

public class TLFakeWindow extends PopupWindow implements View.OnClickListener {

    private TLUserBase user;
    private Activity activity;

    public TLFakeWindow(Activity activity, TLUserBase user) {
        this.user = user;
        this.activity = activity;
        // initView reads user, so both fields must be assigned before it runs.
        initView();
    }

    private void initView() {
        // With no parent passed to inflate, the root's layout params are dropped; the size is set
        // explicitly further down.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.fake_window_layout, null);
        CircleImageView civHead = (CircleImageView) contentView.findViewById(R.id.iv_head);
        TLImageShowUtil.loadImageCached(user.getAvatarUrl(),civHead);
        ImageView ivClose = (ImageView) contentView.findViewById(R.id.iv_close);
        TextView tvGoExp = (TextView) contentView.findViewById(R.id.tv_go_exp);
        // Users at level 5 or above get a different action text; below that, the layout's own text
        // stays.
        if(TLUserManager.getUserInfo().level>=5){
            tvGoExp.setText(R.string.fake_have_look);
        }
        ivClose.setOnClickListener(this);
        tvGoExp.setOnClickListener(this);

        setContentView(contentView);
        setAnimationStyle(R.style.AnimScaleCenter);
        int w = PixelsUtils.dp2px(activity, 267);
        int h = PixelsUtils.dp2px(activity, 405);
        setWidth(w);
        setHeight(h);
        setFocusable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Undoes the 0.7 dimming applied in show. It runs after super.dismiss, so it also runs
        // when showing fails.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1.0f;
        activity.getWindow().setAttributes(lp);
    }

    public void show() {
        // The dimming goes on the activity's window attributes, not on the popup, so everything
        // behind the popup fades.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.7f;
        activity.getWindow().setAttributes(lp);
        showAtLocation(activity.getWindow().getDecorView(),Gravity.CENTER,0,0);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Showing can throw, for example on a window token error. dismiss then restores the alpha
        // that show has already lowered.
        try {
            super.showAtLocation(parent, gravity, x, y);
        } catch (Exception e) {
            TLLogger.debug("MyException"," Fuck");
            e.printStackTrace();
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_close:
                dismiss();
                break;

            // The popup is dismissed before the callback runs, so the activity is no longer dimmed
            // when the callback starts.
            case R.id.tv_go_exp:
                dismiss();
                if(callback!=null){
                    callback.onExperienceClick();
                }
                break;
        }
    }

    /**
     * Optional; while it is null, the action button only closes the popup.
     */
    private FakeCallback callback;

    public void setCallback(FakeCallback cal){
        this.callback = cal;
    }

    public interface FakeCallback{
        void onExperienceClick();
    }
}
