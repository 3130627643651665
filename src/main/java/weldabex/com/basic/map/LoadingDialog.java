/*
 * Shows a fixed-size, centered loading dialog that the user cannot cancel, with an icon that spins
 * while it is visible. The overridden show and dismiss start and clear the rotation, so callers
 * only toggle visibility.
 */
package weldabex.com.basic.map;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import weldabex.com.basic.R;

public class LoadingDialog extends Dialog {

	private Context context;

	/**
	 * dialog动画
	 */
	private Animation rotateAnimation;

	/**
	 * dialog 文字
	 */
	private TextView messageView;

	/**
	 * dialog加载图片
	 */
	private ImageView iconView;

	public LoadingDialog(@NonNull Context context) {
		super(context, R.style.loadingDialogStyle);
		this.context = context;
		init();
	}

	private void init() {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_progress_dialog, null);
		iconView = (ImageView) view.findViewById(R.id.loading_iv);
		rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_rotate_loading);
		messageView = (TextView) view.findViewById(R.id.loading_tv);
		setContentView(view);
		// Centers the window and makes it a 150 dp square, converted to pixels for the current
		// screen.
		getWindow().getAttributes().gravity = Gravity.CENTER;
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		int size = dpToPx(context, 150);
		lp.width = size;
		lp.height = size;
		getWindow().setAttributes(lp);
		// Neither a back press nor an outside touch closes it; only a dismiss call does.
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
	}

	public static int dpToPx(Context context, float dps) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel: 150 dp at density 2.0 gives
		// 300.5, which is cast to 300.
		int px = (int) (dps * scale + 0.5f);

		return px;
	}

	private void startSpinning() {
		// Clearing first restarts the rotation from its beginning if show is called while the icon
		// is already spinning.
		iconView.clearAnimation();

		iconView.startAnimation(rotateAnimation);
	}

	private void stopSpinning() {
		iconView.clearAnimation();
	}

	@Override
	public void show() {
		super.show();
		startSpinning();
	}

	@Override
	public void dismiss() {
		super.dismiss();
		stopSpinning();
	}
}
