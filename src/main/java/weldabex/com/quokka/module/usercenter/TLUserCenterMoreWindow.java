/*
 * Bottom popup with delete and cancel actions over a given activity. showWindow dims the activity
 * window to alpha 0.7 and then shows the popup at the bottom of the decor view. Alpha 1 and the
 * cleared dim flag are restored by the dismiss listener, or by the catch in showAtLocation if
 * showing throws. Cancel dismisses the popup; delete only notifies the OnMoreListener, which is
 * also told of each dismissal.
 */
package weldabex.com.quokka.module.usercenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import weldabex.com.quokka.R;

public class TLUserCenterMoreWindow extends PopupWindow implements View.OnClickListener {


    Activity activity;


    OnMoreListener moreListener;

    public TLUserCenterMoreWindow(Activity activity) {
        this.activity = activity;
        initView();
    }


    /**
     * Fires for cancel, outside taps and back alike, so every close path undoes the dim set in
     * showWindow.
     */
    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            if (moreListener != null) {
                moreListener.onDismiss();
            }
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 1f;
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            activity.getWindow().setAttributes(lp);
        }
    };

    private void initView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.more_window_layout, null, false);

        TextView deleteView = (TextView) view.findViewById(R.id.tv_delete);
        TextView cancelView = (TextView) view.findViewById(R.id.tv_cancel);

        deleteView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        setContentView(view);

        //设置动画
        setAnimationStyle(R.style.AnimBottom);
        //设置pop可获取焦点
        setFocusable(true);
        //点击外部隐藏pop
        setOutsideTouchable(true);

        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Even an empty background drawable gives the popup a background; PopupWindow relies on
        // one for outside touches and back to dismiss it on older platform versions.
        setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));
        //设置宽高
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setOnDismissListener(dismissListener);
    }

    public void showWindow() {

        // The dim is applied before showing, so it is in place when the popup appears; the
        // overridden showAtLocation reverts it if showing fails.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.7f;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);


        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {

        // Showing can throw, for example when the activity window is no longer valid. The dim is
        // then reverted here, because onDismiss will not run for a popup that never appeared.
        try {
            super.showAtLocation(parent, gravity, x, y);
        } catch (Exception e) {
            e.printStackTrace();
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 1f;
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            activity.getWindow().setAttributes(lp);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tv_cancel:
                dismiss();
                break;
            // Delete does not dismiss the popup; closing it is left to the listener.
            case R.id.tv_delete:
                if (moreListener != null)
                    moreListener.onDelete();
                break;

        }
    }

    public void setOnMoreListener(OnMoreListener listener) {
        this.moreListener = listener;
    }

    public interface OnMoreListener {
        void onDismiss();

        void onDelete();
    }

}
