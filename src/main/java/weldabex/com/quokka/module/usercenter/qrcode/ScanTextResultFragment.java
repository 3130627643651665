/*
 * Shows a scanned text as the page body under a fixed scan-result title, with a back icon that
 * closes the host activity. newInstance packs the type and the text into the arguments, and
 * onActivityCreated reads only the text back, so the fragment must be built through newInstance.
 */
package weldabex.com.quokka.module.usercenter.qrcode;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentFragment;

public class ScanTextResultFragment extends TLParentFragment {
	public static final String TAG = "ScanTextResultFragment";
	public static final String KEY_TYPE = "type"; // 0 普通文本，1 群二维码无效
	public static final String KEY_RESULT = "result"; // 扫描结果

	private View rootView;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_scan_result, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Views are looked up here, after onCreateView has already set rootView.
		TextView titleView = (TextView) rootView.findViewById(R.id.tv_title);
		View leftIcon = rootView.findViewById(R.id.iv_left);
		titleView.setText(getString(R.string.scan_result));
		leftIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The inherited activity field is checked first, and when it is null the tap does
				// nothing.
				if (activity != null) {
					activity.finish();
				}
			}
		});

		// A fragment created without newInstance has no arguments here.
		String result = getArguments().getString(KEY_RESULT);
		TextView resultView = (TextView) rootView.findViewById(R.id.tv_result);
		resultView.setText(result);
	}

	public static ScanTextResultFragment newInstance(int type, String result) {
		ScanTextResultFragment fragment = new ScanTextResultFragment();

		Bundle args = new Bundle();
		args.putInt(KEY_TYPE, type);
		args.putString(KEY_RESULT, result);

		fragment.setArguments(args);
		return fragment;
	}
}
