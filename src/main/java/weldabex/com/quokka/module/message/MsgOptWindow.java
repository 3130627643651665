/*
 * Builds a transparent, wrap-content popup with two text options, "start group" and "QR". It
 * passes clicks on either option to a single Callback. The window inflates its layout and wires
 * the listeners in the constructor, so setCallback may be called any time before the user taps.
 * Clicks made while no callback is set are ignored.
 */
package weldabex.com.quokka.module.message;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import weldabex.com.quokka.R;

public class MsgOptWindow extends PopupWindow implements View.OnClickListener {

	private static final String TAG = "MsgOptWindow";
	
    protected View contentView;

    protected TextView startGroupText;
    private TextView qrText;

    private Callback callback;

    public MsgOptWindow(Context context) {
    	super(context);
    	
        init(context);
    }

    private void init(Context context) {
		Log.d(TAG, "init() called with: context = [" + context + "]");
		// With a null parent, the root's layout params are dropped, so the popup's size comes from
		// the setWidth and setHeight calls below.
		View view = LayoutInflater.from(context).inflate(R.layout.window_msg_opt, null);
		setContentView(view);

		// 设置弹出窗体动画效果
		setAnimationStyle(R.style.AnimCenterNoEnter);
		// Being focusable and touchable outside, together with a non-null background, lets a tap
		// outside the popup or the back key dismiss it.
		setFocusable(true);
		setOutsideTouchable(true);
		// The fully transparent colour supplies the required background without drawing anything
		// behind the layout.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		setBackgroundDrawable(dw);

		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        bindViews(view);
    }

    private void bindViews(View root) {
        startGroupText = (TextView) root.findViewById(R.id.tv_start_group);
        qrText = (TextView) root.findViewById(R.id.tv_qr);

        startGroupText.setOnClickListener(this);
        qrText.setOnClickListener(this);
    }

    /**
     * Clicks are told apart by view id, and each branch checks the callback for null first.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_start_group) {
            if (callback != null) {
                callback.onStartGroupClick(v);
            }
        } else if (v.getId() == R.id.tv_qr) {
            if (callback != null) {
                callback.onQrClick(v);
            }
        }
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onStartGroupClick(View view);
        void onQrClick(View view);
    }
}
