/*
 * Displays the signed-in user's QR code card and lets the user save it or scan another code.
 * initViews fills in the name, sex icon and id from TLUserManager and shows any cached code bitmap
 * at once. It then gets an avatar, either a default resource or a loaded rounded image, and passes
 * it to renderQrCode as the logo. The rendered code arrives on a callback and is shown, and a copy
 * merged onto a larger white bitmap is kept in qrBitmap for saving. The overflow icon opens an
 * action sheet whose items call saveQrCodeToAlbum and scanQrCode.
 */
package weldabex.com.quokka.module.usercenter.qrcode;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.transition.Transition;
import com.weldabex.common.util.BitmapUtil;
import com.weldabex.common.util.FileUtil;
import com.weldabex.common.util.HandlerUtil;
import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TextUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.ActionSheetDialog;
import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.util.DeviceUtils;
import weldabex.com.quokka.common.util.TLHeadUtil;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.TLQRCodeUtil;
import weldabex.com.quokka.common.util.image.SimpleBitmapTarget;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.stream.util.TLBitmapUtil;

/**
 * 我的二维码
 */
public class TLMyQRCodeFragment extends TLParentFragment implements View.OnClickListener {
	ImageView avatarView;
	ImageView qrCodeView;
	/**
	 * Set before initViews runs, so every listener and callback registered there can use it.
	 */
	Activity hostActivity;

	private View rootView;
	private static final int REQUEST_CODE_CAMERA = 1;
	private static final int REQUEST_CODE_PERMISSION = 1;
	/**
	 * Stays null until the main-thread step of renderQrCode runs, and saveQrCodeToAlbum does
	 * nothing before then.
	 */
	Bitmap qrBitmap;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_my_qr_code, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initActivity must come first because the render callback and the click handlers set up
		// in initViews read hostActivity.
		initActivity();
		initViews();
	}

	private void initActivity() {
		hostActivity = getActivity();
	}

	private void initViews() {
		ImageView leftIcon = (ImageView) rootView.findViewById(R.id.iv_left);
		TextView titleView = (TextView) rootView.findViewById(R.id.tv_title);
		ImageView rightIcon = (ImageView) rootView.findViewById(R.id.iv_right);
		leftIcon.setImageResource(R.drawable.topbar_btn_redback_n);
		titleView.setText(getString(R.string.my_qrcode));
		rightIcon.setImageResource(R.drawable.nav_icon_shengluehao);
		leftIcon.setOnClickListener(this);
		rightIcon.setOnClickListener(this);
		avatarView = (ImageView) rootView.findViewById(R.id.iv_head);
		TextView nameView = (TextView) rootView.findViewById(R.id.tv_name);
		TextView idView = (TextView) rootView.findViewById(R.id.tv_id);
		qrCodeView = (ImageView) rootView.findViewById(R.id.iv_qrcode);
		nameView.setText(TLUserManager.getUserInfo().toDisplayName());
		Drawable drawable = null;
		// Only sex values 1 and 2 get an icon; any other value leaves the name without one.
		if (TLUserManager.getUserInfo().sex == 1) {
			// male
			drawable = QuokkaApp.initOnMainProcess().getResources().getDrawable(R.drawable.sex_icon_male);
		} else if (TLUserManager.getUserInfo().sex == 2) {
			// female
			drawable = QuokkaApp.initOnMainProcess().getResources().getDrawable(R.drawable.sex_icon_female);
		}
		if (null != drawable) {
			// setCompoundDrawables uses the drawable's bounds as given, so they are set to its
			// minimum size first; the icon sits to the right of the name with a 7dp gap.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			nameView.setCompoundDrawablePadding(PixelsUtils.dp2px(QuokkaApp.initOnMainProcess(), 7));
			nameView.setCompoundDrawables(null, null, drawable, null);
		}
		idView.setText(String.format(getString(R.string.info_id), TLUserManager.getUserInfo().identifier));
		// The view is sized to TLQRCodeUtil.qrcodeSize, which is the same size renderQrCode asks
		// for.
		resizeQrCodeView();
		// A previously saved code bitmap, if there is one, is shown right away and replaced when
		// renderQrCode delivers a fresh one.
		Bitmap qrcodeBitmap = TLQRCodeUtil.loadQrcodeBitmap();
		if (qrcodeBitmap != null) {
			qrCodeView.setImageBitmap(qrcodeBitmap);
		}

		// With no avatar URL, the default avatar for the user's number is decoded and used both as
		// the head image and as the QR logo.
		if (TextUtil.isEmpty(TLUserManager.getUserInfo().getAvatarUrl())) {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					TLHeadUtil.getDefaultAvatar(TLUserManager.getUserInfo().numUin()));
			avatarView.setImageBitmap(bitmap);
			renderQrCode(bitmap);
		} else {
			// The corner radius is 0dp, and the loaded avatar feeds both the head view and the QR
			// logo, but only once the load succeeds.
			TLImageShowUtil.loadRoundedBitmap(TLUserManager.getUserInfo().getAvatarUrl(), PixelsUtils.dp2px(getActivity(), 0),
					new SimpleBitmapTarget() {
						@Override
						public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
							avatarView.setImageBitmap(resource);
							renderQrCode(resource);
						}
					});
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	private void resizeQrCodeView() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) qrCodeView.getLayoutParams();
		params.height = TLQRCodeUtil.qrcodeSize;
		params.width = TLQRCodeUtil.qrcodeSize;
		qrCodeView.setLayoutParams(params);
	}

	private void renderQrCode(Bitmap logoBitmap) {
		TLQRCodeUtil.createQrcodeWithLogo(logoBitmap, TLQRCodeUtil.qrcodeSize, new TLQRCodeUtil.QRCallback() {
			@Override
			public void onResult(final Bitmap bitmap) {

				// The result is handed to the main thread because the views and qrBitmap are
				// touched there.
				HandlerUtil.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						// The background is 48dp larger than the code in each dimension, so at
						// density 2 a 600px code gives a 696 by 696 px white canvas.
						Bitmap androidbg = Bitmap.createBitmap(bitmap.getWidth() + PixelsUtils.dp2px(hostActivity, 48),
								bitmap.getHeight() + PixelsUtils.dp2px(hostActivity, 48), Bitmap.Config.ARGB_8888);
						androidbg.eraseColor(Color.parseColor("#ffffff"));
						qrBitmap = TLBitmapUtil.mergeBitmap(androidbg, bitmap);
						// The view shows the plain code, and the merged, padded version is kept
						// only for saving; the temporary background is recycled after merging.
						qrCodeView.setImageBitmap(bitmap);
						androidbg.recycle();
					}
				});
			}
		});
	}

	/**
	 * Item indexes follow the setItems order in onClick: 0 saves the picture and 1 scans, and any
	 * other index does nothing.
	 */
	private ActionSheetDialog.ActionSheetListener actionSheetListener = new ActionSheetDialog.ActionSheetListener() {
		@Override
		public void onItemClick(ActionSheetDialog dialog, int whichButton) {
			switch (whichButton) {
				case 0:
					saveQrCodeToAlbum();
					break;
				case 1:
					scanQrCode();
					break;
				default:
					break;
			}
		}

		@Override
		public void onDismiss(ActionSheetDialog dialog, boolean isCancel) {

		}
	};

	@Override
	public void onClick(View v) {
		// Back finishes the host activity, and the overflow icon builds a cancelable action sheet
		// with a cancel entry.
		switch (v.getId()) {
			case R.id.iv_left:
				hostActivity.finish();
				break;
			case R.id.iv_right:
				new ActionSheetDialog.Builder(getActivity())
						.setItems(getResources().getString(R.string.circle_save_pic),
								getResources().getString(R.string.scan_qr_code))
						.setCancelText(getResources().getString(R.string.cancel))
						.setCancelable(true)
						.setListener(actionSheetListener).build().show();
				break;
			default:
				break;
		}
	}

	/**
	 * 保存二维码图片到相册
	 */
	final void saveQrCodeToAlbum() {
		if (qrBitmap == null) {
			return;
		}
		// The merged bitmap is written as JPEG to a new camera file, and a media-scanner broadcast
		// for its URI then lets gallery apps find it.
		File temp = FileUtil.createCameraFile();
		BitmapUtil.saveBitmap(temp, qrBitmap, Bitmap.CompressFormat.JPEG);
		Uri uri = Uri.fromFile(new File(temp.getPath()));
		hostActivity.sendBroadcast(new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

		T.showIconToast(hostActivity, getString(R.string.qr_code_saved_album), R.drawable.myerweima_icon_right, PixelsUtils.dp2px(hostActivity, 118), PixelsUtils.dp2px(hostActivity, 118));
	}

	/**
	 * 扫描二维码
	 */
	final void scanQrCode() {
		// Runtime permission checks are needed only from Marshmallow on, so earlier versions go
		// straight to the scanner.
		if (DeviceUtils.isMarshmallowOrLater()) {
			List<String> permissions = new ArrayList<>();
			if (ActivityCompat.checkSelfPermission(hostActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.CAMERA);
			}
			if (permissions.size() > 0) {
				// Calling the fragment's requestPermissions sends the answer to this fragment's
				// onRequestPermissionsResult, which starts the scanner on success.
				requestPermissions(permissions.toArray(new String[permissions.size()]), REQUEST_CODE_PERMISSION);
				return;
			}
		}
		TLScanQRCodeActivity.start(getActivity());
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Empty results count as refusal, and with this permission code a single denial also
		// blocks the scan.
		boolean canDo = grantResults.length > 0;

		if (requestCode == REQUEST_CODE_PERMISSION) {
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					canDo = false;
					break;
				}
			}
		}

		if (canDo) {
			// 允许扫一扫
			TLScanQRCodeActivity.start(getActivity());
		}
	}
}
