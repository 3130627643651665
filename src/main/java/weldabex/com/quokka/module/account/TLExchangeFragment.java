/*
 * Shows the balance and a list of exchange amounts, lets the user request an exchange by tapping a
 * row, and reloads data on pull-to-refresh. onActivityCreated runs initData before initView:
 * initData stores the activity, creates the list and sends the balance and list requests, and
 * initView then hands that same list object to the adapter so later in-place updates appear. A
 * single responseHandler receives every request's reply and branches on the request URL, updating
 * exchangeList, the balance text and the adapter's receivedMoney. Replies to an exchange request
 * trigger a fresh balance request.
 */
package weldabex.com.quokka.module.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.base.util.TLAlertUtil;
import com.weldabex.common.util.ClipboarUtil;
import com.weldabex.widget.TLAppTopBar;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.aosp.SwipeRefreshLayout;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.util.TLMoneyUtil;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.network.im.TLIMMsgManager;

public class TLExchangeFragment extends TLParentFragment implements View.OnClickListener {
    private View rootView;
    /**
     * Captured in initData and used as the context for the adapter, messages and navigation.
     */
    Activity activity3;
    private TextView exchangeButton;
    private RecyclerView recyclerView;
    private ImageView leftImage;
    SwipeRefreshLayout refreshLayout;
    TextView leftNumText;
    List<String> exchangeList;
    TLExchangeAdapter adapter;

    public static final String TAG = "TLExchangeFragment";
    /**
     * Header amount: the received value already divided by the rate.
     */
    double receivedMoney;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_exchange, container, false);
        return rootView;
    }

    /**
     * The arguments bundle is empty and nothing here reads it.
     */
    public static TLExchangeFragment newInstance() {
        Bundle bundle = new Bundle();
        TLExchangeFragment testFragment = new TLExchangeFragment();
        testFragment.setArguments(bundle);
        return testFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initView passes exchangeList and activity3 to the adapter, and both are
        // set in initData.
        initData(savedInstanceState);
        initView(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        TLQuokkaHttpRequestManager quokkaHttpRequestManager = new TLQuokkaHttpRequestManager();
        // Refetches the balance on every resume, so on first display the balance is requested both
        // here and in loadData.
        quokkaHttpRequestManager.requestLeftMoney(responseHandler);
    }

    /**
     * 初始化view
     */
    private void initView(Bundle savedInstanceState) {
        TLAppTopBar topView = (TLAppTopBar) rootView.findViewById(R.id.tl_app_top_bar);
        topView.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String contentText = getString(R.string.contact_text);
                String QQText = getString(R.string.copy_QQ);
                // Tapping the dialog button copies the contact string resource and shows a
                // confirmation only when the copy reports success.
                TLAlertUtil.showAlertWithButton(getActivity(), null, contentText, QQText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (ClipboarUtil.copyText(getActivity(), getString(R.string.contact_QQ))) {
                            T.showMessage(getContext(), getString(R.string.copy_finish));
                        }
                    }
                });
            }
        });
        exchangeButton = (TextView) rootView.findViewById(R.id.tv_money_exchange);
        exchangeButton.setOnClickListener(this);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refreashView);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_exchange);
        refreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Pull-to-refresh reloads both balance and list; responseHandler clears
                        // the spinner.
                        loadData();
                    }
                });
        leftNumText = (TextView) rootView.findViewById(R.id.tv_left_num);
        leftImage = (ImageView) rootView.findViewById(R.id.iv_left);
        leftImage.setOnClickListener(this);
        // The adapter copies receivedMoney now, so balance replies must also set
        // adapter.receivedMoney for the header to change.
        adapter = new TLExchangeAdapter(activity3, exchangeList, receivedMoney);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new TLExchangeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, double lequan) {
                TLQuokkaHttpRequestManager quokkaHttpRequestManager = new TLQuokkaHttpRequestManager();
                // lequan is the adapter's truncated quotient, so multiplying back gives the list
                // entry rounded down to a multiple of the rate; an entry that is an exact multiple
                // comes back unchanged.
                long number = (long) (lequan * TLMoneyUtil.tenThousandRate);
                // The reply is handled in the exchange URL branch of responseHandler.
                quokkaHttpRequestManager.exchangeCoins(number, responseHandler);
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData(Bundle savedInstanceState) {
        activity3 = getActivity();
        exchangeList = new ArrayList<>();
        loadData();

    }


    /**
     * Sends two independent requests; their replies may arrive in either order and each updates
     * its own part of the screen.
     */
    final void loadData() {
        TLQuokkaHttpRequestManager quokkaHttpRequestManager = new TLQuokkaHttpRequestManager();
        quokkaHttpRequestManager.requestLeftMoney(responseHandler);
        quokkaHttpRequestManager.requestExchangeList(responseHandler);
    }

    final void refreshMoney() {
        TLQuokkaHttpRequestManager quokkaHttpRequestManager = new TLQuokkaHttpRequestManager();
        quokkaHttpRequestManager.requestLeftMoney(responseHandler);
    }

    TLHttpResponseHandler responseHandler = new TLHttpResponseHandler() {
        @Override
        public void handleResult(@NonNull String url, int resultCode, JSONObject result) {
            // Cleared for every reply whatever its URL or result code, so a failed request also
            // ends the refresh spinner.
            refreshLayout.setRefreshing(false);
            if ("/mapi/user/exchange.html".equals(url)) {
                if (resultCode == 0) {
                    refreshLayout.setRefreshing(false);
                    T.showMessage(activity3, activity3.getResources().getString(R.string.exchange_state_success));
                    refreshMoney();
                    // After a successful exchange, the balance is reloaded and a
                    // TLRefreshMoneyEvent is posted on the default EventBus.
                    EventBus.getDefault().post(new TLRefreshMoneyEvent());
                } else if (resultCode == -100003) {
                    T.showMessage(activity3, activity3.getResources().getString(R.string.exchange_state_fail));
                }
            }
            if("/mapi/config/exchangeList.html".equals(url)){
                if (resultCode == 0) {
                    refreshLayout.setRefreshing(false);
                    try {
                        // Cleared in place rather than replaced because the adapter holds this
                        // same list object.
                        if (exchangeList.size() != 0) {
                            exchangeList.clear();
                        }
                        // retData must be an array; each element is stored in its string form and
                        // later parsed as a whole number by the adapter.
                        JSONArray retArray = result.getJSONArray("retData");
                        for (int i = 0; i < retArray.length(); i++) {
                            String s = retArray.getString(i);
                            exchangeList.add(s);

                        }
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        // On a parse error the list may be left partly filled and the adapter is
                        // not notified.
                        e.printStackTrace();
                    }
                }
            }
            if ("/mapi/user/leftMoney.html".equals(url)) {
                refreshLayout.setRefreshing(false);
                if (resultCode == 0) {
                    try {
                        JSONObject retData = result.getJSONObject("retData");
                        String money = retData.optString("money");
                        // The raw money value, before division, goes to TLIMMsgManager; it must be
                        // a whole-number string or Long.valueOf throws.
                        TLIMMsgManager.getInstance().setSequenceNum(Long.valueOf(money));
                        String received = retData.optString("received");
                        // Balance text is money divided by the rate, formatted from its double
                        // string form.
                        leftNumText.setText(TLStringUtils.formatThousands(String.valueOf(Double.valueOf(money) / TLMoneyUtil.tenThousandRate)));
                        receivedMoney = Double.valueOf(received) / TLMoneyUtil.tenThousandRate;
                        // The adapter took its own copy at construction, so its field is updated
                        // before notifying and the header rebinds with the new value.
                        adapter.receivedMoney = receivedMoney;
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // iv_left closes the host activity; tv_money_exchange opens TLAccountActivity.
        if (i == R.id.iv_left) {
            activity3.finish();

        } else if (i == R.id.tv_money_exchange) {
            Intent intent = new Intent();
            intent.setClass(activity3, TLAccountActivity.class);
            startActivity(intent);

        }
    }
}
