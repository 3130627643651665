/*
 * Shows one coin's balance, hint text, exchange entries and web-page actions. Type and name arrive
 * as arguments from newInstance. onActivityCreated builds the presenter and binds views, and each
 * onResume asks the presenter for info, which returns through onInfoLoaded and is kept in the info
 * field. Clicks open pages taken from that stored info, with the money type as a parameter, and do
 * nothing until info has arrived. onDestroy detaches the presenter's callback so later responses
 * are not delivered here.
 */
package weldabex.com.quokka.module.usercenter.wallet.blb;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldabex.common.util.TextUtil;
import com.weldabex.web.TLWebViewActivity;
import com.weldabex.widget.TLAppTopBar;

import java.util.LinkedHashMap;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.TLStringUtils;

public class TLBLBFragment extends TLParentFragment implements View.OnClickListener, IBLBCallback {

	public static final String EXTRA_MONEY_TYPE = "money_type";
	public static final String EXTRA_MONEY_NAME = "money_name";
	private Activity activity;
	private View rootView;
	private ImageView logoView;
	private TextView emptyTitleView;
	private TextView remainView;
	private TextView chargeView;
	private TextView cashView;
	private TextView qaView;
	private LinearLayout dynamicLayout;
	private LinearLayout.LayoutParams itemParams;
	private TLBLBInfo info;
	private int moneyType;
	private TLBLBPresent present;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_blb, container, false);
		return rootView;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must be an Activity; it is kept for starting web pages and building exchange
		// views.
		activity = (Activity) context;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initData must run before onResume, because onResume calls the presenter created here.
		initData();
		initViews();
	}

	private void initData() {
		present = new TLBLBPresent(this);
		// One params object is shared by every exchange view: wrap-content width and full height
		// of the row.
		itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// -1 when the argument is missing; the value is still sent in requests and click
		// parameters.
		moneyType = getArguments().getInt(EXTRA_MONEY_TYPE, -1);
	}

	private void initViews() {
		String moneyName = getArguments().getString(EXTRA_MONEY_NAME);
		TLAppTopBar topBar = (TLAppTopBar) rootView.findViewById(R.id.tl_app_top_bar);
		topBar.setTitle(moneyName);
		topBar.setRightText(R.string.record);
		topBar.setRightTextClickListener(this);
		topBar.setLeftImageHide(false);
		topBar.setRightImageHide(true);

		emptyTitleView = (TextView) rootView.findViewById(R.id.tv_empty_title);
		logoView = (ImageView) rootView.findViewById(R.id.iv_blb);
		remainView = (TextView) rootView.findViewById(R.id.tv_remain);
		chargeView = (TextView) rootView.findViewById(R.id.tv_charge);
		cashView = (TextView) rootView.findViewById(R.id.tv_cash);
		qaView = (TextView) rootView.findViewById(R.id.tv_qa);
		dynamicLayout = (LinearLayout) rootView.findViewById(R.id.ll_dynamic);

		chargeView.setOnClickListener(this);
		cashView.setOnClickListener(this);
		qaView.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Info is fetched on every resume, so the balance is reloaded each time the screen comes
		// back, for example after a web page opened from here closes.
		present.requestInfo(moneyType);
	}

	public static TLBLBFragment newInstance(int moneyType, String moneyName) {
		Bundle args = new Bundle();
		args.putInt(EXTRA_MONEY_TYPE, moneyType);
		args.putString(EXTRA_MONEY_NAME, moneyName);
		TLBLBFragment blbFragment = new TLBLBFragment();
		blbFragment.setArguments(args);
		return blbFragment;
	}

	@Override
	public void onClick(View view) {
		// A fresh map is built per click; type 3, for example, is sent as moneyType=3.
		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		params.put("moneyType", String.valueOf(moneyType));
		switch (view.getId()) {
			case R.id.tv_charge:
				if (info != null) {
					TLWebViewActivity.startWebViewWithParams(activity, info.getAccountUrl(), params, 0);
				}
				break;
			case R.id.tv_cash:
				if (info != null) {
					// A status above 0 opens the deposit page. A status of 0 or below, which is
					// also the value when the key is absent, opens the add-address page.
					if (info.getAddressStatus() > 0) {
						TLWebViewActivity.startWebViewWithParams(activity, info.getDepositUrl(), params, 0);
					} else {
						TLWebViewActivity.startWebViewWithParams(activity, info.getAddressAddUrl(), params, 0);
					}
				}
				break;
			case R.id.tv_qa:
				if (info != null) {
					TLWebViewActivity.startWebViewWithParams(activity, info.getQuestionUrl(), params, 0);
				}
				break;
			case R.id.tv_right:
				if (info != null) {
					TLWebViewActivity.startWebView(activity, info.getDetailUrl(), params, 0, true);
				}
				break;
		}
	}

	@Override
	public void onInfoLoaded(int requestType, TLBLBInfo info) {
		// Only request type 0 updates the screen; other values are ignored.
		if (requestType == 0) {
			this.info = info;
			// Old entries are cleared first, because each resume reloads and would otherwise add
			// the items again.
			dynamicLayout.removeAllViews();
			if (TextUtil.isEmpty(info.getHintText())) {
				emptyTitleView.setVisibility(View.GONE);
			} else {
				emptyTitleView.setVisibility(View.VISIBLE);
				emptyTitleView.setText(info.getHintText());
			}
			// One tile is created per item, in list order.
			for (int i = 0; i < this.info.getItemList().size(); i++) {
				TLExchangeView exchangeView = new TLExchangeView(activity);
				TLExchange exchange = this.info.getItemList().get(i);
				exchangeView.setData(exchange);
				dynamicLayout.addView(exchangeView, itemParams);
			}
			// The balance string is shown with thousands grouping.
			remainView.setText(TLStringUtils.formatThousands(this.info.getLeftMoney()));
			// The same logo drawable is passed for both fallback slots, so that logo shows
			// whenever the icon URL cannot be shown.
			TLImageShowUtil.loadImageWithFallback(this.info.getIconUrl(), logoView, R.drawable.bltlogo, R.drawable.bltlogo, null);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the callback here makes the presenter drop responses that finish after the
		// fragment is gone.
		present.detachCallback();
	}
}
