/*
 * Fragment that only inflates the invalid-QR-code layout and keeps its root view, with no
 * arguments, listeners or other state.
 */
package weldabex.com.quokka.module.usercenter.qrcode;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentFragment;

/**
 * 二维码已失效
 */
public class QrCodeInvalidFragment extends TLParentFragment {

	public static final String TAG = "QrCodeInvalidFragment";

	private View rootView;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.fragment_qr_code_invalid, container, false);
		return rootView;
	}
}
