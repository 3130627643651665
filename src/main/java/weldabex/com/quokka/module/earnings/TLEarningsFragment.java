/*
 * Shows the user's earnings screen. It fetches the balance, the award list and the withdraw
 * configuration, then fills the balance texts, a warning banner and a RecyclerView of awards, and
 * opens web pages or dialogs from its buttons. onActivityCreated registers with EventBus, then
 * initData starts the three loads and initViews binds the views and click listeners. A single
 * response handler tells the two HTTP results apart by URL path. A TLRefreshMoneyEvent reruns the
 * same loads, and withdrawConfigs is shared between the config callback, the withdraw dialog and
 * the reset button.
 */
package weldabex.com.quokka.module.earnings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.common.util.TLLogger;
import com.weldabex.web.TLWebViewActivity;
import com.weldabex.widget.TLAppTopBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.util.TLMoneyUtil;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.util.network.im.TLIMMsgManager;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.data.DataHelper;
import weldabex.com.quokka.module.account.TLExchangeActivity;
import weldabex.com.quokka.module.account.TLRefreshMoneyEvent;

public class TLEarningsFragment extends TLParentFragment implements View.OnClickListener {
    /**
     * One manager for the fragment's lifetime; both of its requests report to responseHandler.
     */
    private TLQuokkaHttpRequestManager requestManager = new TLQuokkaHttpRequestManager();
    Activity activity6;
    private TextView exchangeButton, withdrawButton, resetButton, historyTitle;
    TextView lequanText, earnText, warnText;
    RelativeLayout warnLayout;
    private static final String ACCOUNT_INDEX_URL = "m/account/index.html";
    private static final String CASH_LIST_URL = "m/account/cashList.html";
    private View rootView = null;
    RecyclerView earnRecyclerView;
    TLEarnListAdapter earnAdapter;
    /**
     * Filled by loadWithdrawConfig. The withdraw dialog receives the list itself, while the reset
     * button reads only element 0.
     */
    List<WithdrawConfigListBean> withdrawConfigs;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_earnings, container, false);
        return rootView;
    }

    /**
     * Creates the fragment with an empty argument Bundle; the shown code never reads arguments
     * back.
     */
    public static TLEarningsFragment newInstance() {
        Bundle bundle = new Bundle();
        TLEarningsFragment earningsFragment = new TLEarningsFragment();
        earningsFragment.setArguments(bundle);
        return earningsFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with the unregister in onDestroyView, so onEvent receives refresh events only
        // between the two calls.
        EventBus.getDefault().register(this);
        // initData runs before initViews, so the requests are already issued when the views are
        // bound; responseHandler writes into view fields that initViews assigns.
        initData(savedInstanceState);
        initViews(savedInstanceState);
    }

    private void initData(Bundle savedInstanceState) {
        activity6 = getActivity();
        // Created before loadData so the config callback always has a list to clear and fill.
        withdrawConfigs = new ArrayList<WithdrawConfigListBean>();
        loadData();
    }

    /**
     * Starts three independent loads. The balance and award responses both arrive in
     * responseHandler, while the config result goes to its own callback.
     */
    private void loadData() {
        loadWithdrawConfig();
        requestManager.requestLeftMoney(responseHandler);
        requestManager.requestAwardList(responseHandler);
    }

    private void initViews(Bundle savedInstanceState) {
        TLAppTopBar topBar = (TLAppTopBar) rootView.findViewById(R.id.tl_app_top_bar);

        topBar.setTitle(getString(R.string.earnings));
        topBar.setRightText(R.string.earnings_history);

        exchangeButton = (TextView) rootView.findViewById(R.id.tv_exchange);
        withdrawButton = (TextView) rootView.findViewById(R.id.tv_withdraw);
        lequanText = (TextView) rootView.findViewById(R.id.tv_lequan);
        earnText = (TextView) rootView.findViewById(R.id.tv_earn);
        historyTitle = (TextView) rootView.findViewById(R.id.earn_historytitle);
        // The history title gets the user's id in parentheses: show_uin when isUserIdLiang is
        // true, otherwise identifier, e.g. the title text followed by (10086). Without user info
        // only the title text is shown.
        if (TLUserManager.getUserInfo() != null) {
            if (TLUserManager.getUserInfo().isUserIdLiang()) {
                historyTitle.setText(activity6.getText(R.string.award_records).toString() + "(" + TLUserManager.getUserInfo().getShow_uin() + ")");
            } else {
                historyTitle.setText(activity6.getText(R.string.award_records).toString() + "(" + TLUserManager.getUserInfo().identifier + ")");
            }
        } else {
            historyTitle.setText(activity6.getText(R.string.award_records).toString());
        }
        withdrawButton.setOnClickListener(this);
        exchangeButton.setOnClickListener(this);
        // Opens the cash list page in TLWebViewActivity, with uin, pid and the stored session key
        // appended as URL parameters by TLUrlManager.
        topBar.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> params = new HashMap<>();
                Intent intent = new Intent(activity6, TLWebViewActivity.class);
                params.clear();
                params.put("uin", TLUserManager.getUserInfo().identifier);
                params.put("pid", TLUserManager.getUserInfo().platformId);
                params.put("sessionkey", TLCommonVariables.getInstance().getString("key_request_session_key", null));
                String weburl = TLUrlManager.appendParams(TLUrlManager.getUrlEntity().urlTarget + CASH_LIST_URL, (HashMap) params);
                TLLogger.debug("weburl EARN", TLUrlManager.getUrlEntity().urlTarget + CASH_LIST_URL);
                intent.putExtra("weburl", weburl);
                startActivity(intent);
            }
        });
        warnText = (TextView) rootView.findViewById(R.id.earn_warn);
        resetButton = (TextView) rootView.findViewById(R.id.earn_reset);
        warnLayout = (RelativeLayout) rootView.findViewById(R.id.earn_warnlayout);
        resetButton.setOnClickListener(this);

        earnRecyclerView = (RecyclerView) rootView.findViewById(R.id.earn_rcy);
        // No adapter is set here; one is attached when the award list response arrives.
        earnRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public void onClick(View v) {
        HashMap<String, String> params = new HashMap<>();
        switch (v.getId()) {
            case R.id.iv_left:
                activity6.finish();
                break;
            case R.id.tv_exchange:
                startActivity(new Intent(activity6, TLExchangeActivity.class));
                break;
            case R.id.tv_withdraw:
                // The dialog gets the shared list, which stays empty until the config load
                // succeeds.
                new EarnDialog(withdrawConfigs, getActivity()).show();
                break;
            case R.id.earn_reset:
                // Does nothing until at least one withdraw config has loaded. Only the first
                // entry's skipUrl is used, with the same uin, pid and session key parameters as
                // the cash list page.
                if (withdrawConfigs.size() > 0) {
                    Intent intent = new Intent(activity6, TLWebViewActivity.class);
                    params.clear();
                    params.put("uin", TLUserManager.getUserInfo().identifier);
                    params.put("pid", TLUserManager.getUserInfo().platformId);
                    params.put("sessionkey", TLCommonVariables.getInstance().getString("key_request_session_key", null));
                    String weburl2 = TLUrlManager.appendParams(withdrawConfigs.get(0).getSkipUrl(), (HashMap) params);
                    TLLogger.debug("weburl EARN", withdrawConfigs.get(0).getSkipUrl());
                    intent.putExtra("weburl", weburl2);
                    this.getContext().startActivity(intent);
                }
                break;

            default:
                break;
        }
    }

    private TLHttpResponseHandler responseHandler = new TLHttpResponseHandler() {
        @Override
        public void handleResult(@NonNull String urlPath, int status, JSONObject resultObj) {
            // Non-zero statuses are ignored, leaving the previous texts and list in place.
            if (status == 0) {
                if ("/mapi/user/leftMoney.html".equals(urlPath)) {
                    try {
                        JSONObject retObject = resultObj.getJSONObject("retData");
                        String money = retObject.optString("money");
                        // money must be a numeric string for Long.valueOf, and that value becomes
                        // the TLIMMsgManager sequence number.
                        TLIMMsgManager.getInstance().setSequenceNum(Long.valueOf(money));
                        String earn = retObject.optString("received_unit");
                        String lequan = retObject.optString("unit");
                        String lequanShow = retObject.optString("received");
                        // received is parsed as a double and divided by
                        // TLMoneyUtil.tenThousandRate before thousand-separator formatting,
                        // whereas received_unit is formatted as it came.
                        lequanText.setText(TLStringUtils.formatThousands(String.valueOf(Double.valueOf(lequanShow) / TLMoneyUtil.tenThousandRate)));
                        earnText.setText(TLStringUtils.formatThousands(earn));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("/pmapi/user/award/list".equals(urlPath)) {
                    try {
                        JSONObject retObject = resultObj.getJSONObject("retData");
                        String warn = retObject.optString("withdrawErrMsg");
                        // A non-empty withdrawErrMsg shows the warning layout with that text; an
                        // empty or missing one hides it.
                        if (!TextUtils.isEmpty(warn)) {
                            warnText.setText(warn);
                            warnLayout.setVisibility(View.VISIBLE);
                        } else {
                            warnLayout.setVisibility(View.GONE);
                        }
                        List<TLEarnBean> earnBeanList = new ArrayList<TLEarnBean>();
                        // getJSONArray throws if awardLsit is absent. The catch below then keeps
                        // the previous adapter, although the warning state above has already been
                        // updated.
                        JSONArray earnList = retObject.getJSONArray("awardLsit");
                        for (int i = 0; i < earnList.length(); i++) {
                            JSONObject earn = earnList.getJSONObject(i);
                            String date = earn.optString("date");
                            String money = earn.optString("money");
                            String reason = earn.optString("reason");
                            TLEarnBean earnBean = new TLEarnBean();
                            earnBean.setDate(date);
                            earnBean.setMoney(money);
                            earnBean.setReason(reason);
                            earnBeanList.add(earnBean);
                        }
                        // A new adapter is built for every response, so each refresh replaces the
                        // list instead of merging into it.
                        earnAdapter = new TLEarnListAdapter(activity6, earnBeanList);
                        earnRecyclerView.setAdapter(earnAdapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    @Subscribe
    public void onEvent(TLRefreshMoneyEvent event) {
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void loadWithdrawConfig() {
        DataCallback<ConfigBean> callback = new DataCallback.SimpleDataCallback<ConfigBean>() {
            @Override
            public void onSuccess(@NonNull ConfigBean data) {
                super.onSuccess(data);
                // Replace rather than append, since this runs again on every refresh
                withdrawConfigs.clear();
                withdrawConfigs.addAll(data.getWithdrawConfigList());
            }
        };
        // Only onSuccess is overridden on the SimpleDataCallback, so a load that does not succeed
        // leaves the previous list untouched.
        DataHelper.getInstance().loadConfig(callback);
    }
}
