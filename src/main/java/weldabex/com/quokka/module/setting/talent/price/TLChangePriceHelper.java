/*
 * Drives the price editor for both the dialog and the fragment. The constructor stores the live
 * identifiers, wires the RecyclerView and change button, and requests the current gift prices. The
 * response is parsed on a DataAsyncTask into GiftPriceModel, which refills the list shared with
 * TLChangePriceAdapter and sets the allowed change count. Tapping change reads three entries by
 * field name from that same list, which the adapter has already updated from the user's edits. It
 * rejects any entry below MIN_PRICE, then sends the prices. On success it decrements the count,
 * disables editing once no changes remain, and notifies the callback. The count limit applies only
 * when a live entity was given.
 */
package weldabex.com.quokka.module.setting.talent.price;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLListUtils;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.model.GiftPrice;
import weldabex.com.quokka.common.model.GiftPriceModel;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.recycler.decoration.HorizontalDividerItemDecoration;
import weldabex.com.quokka.common.util.TLMoneyUtil;
import weldabex.com.quokka.common.util.network.http.DataAsyncTask;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;

/**
 * 设置商品价格。
 */

public class TLChangePriceHelper implements View.OnClickListener {

    private static final String TAG = "TLChangePriceHelper";

    /**
     * One displayed unit expressed in stored money units, matching the adapter's conversion. A
     * displayed price of 0 therefore fails the check.
     */
    private static final int MIN_PRICE = (int) (1.0d * TLMoneyUtil.tenThousandRate);
    /**
     * Used until a response replaces it with the server's allowed number.
     */
    private static final int DEFAULT_CHANGE_NUM = 2;

    TLChangePriceAdapter adapter;
    ArrayList<GiftPrice> prices;
    int changeCount = DEFAULT_CHANGE_NUM;

    private TLQuokkaHttpRequestManager requestManager = new TLQuokkaHttpRequestManager();
    private RecyclerView recyclerView;
    private TextView changeButton;
    private boolean hasLiveEntity;
    /**
     * These defaults (null, -1, null) are sent as-is when no live entity is given.
     */
    private String liveId = null;
    private long liveRoomId = -1;
    private String liveRoomServerId = null;

    Callback callback;
    Context context;

    public TLChangePriceHelper(@NonNull RecyclerView recyclerView, @NonNull TextView changeButton, TLLiveEntity liveEntity) {
        this.context = recyclerView.getContext();
        this.recyclerView = recyclerView;
        this.changeButton = changeButton;

        if (liveEntity != null) {
            hasLiveEntity = true;
            liveId = liveEntity.liveId;
            liveRoomId = liveEntity.liveRoomId;
            liveRoomServerId = liveEntity.liveRoomServerId;
        }

        // The adapter must exist before initRecyclerView attaches it. The request goes last so the
        // list and adapter are ready when the response arrives.
        initAdapter();
        initRecyclerView();
        requestPrices();
    }

    private void initAdapter() {
        prices = new ArrayList<>();
        adapter = new TLChangePriceAdapter(prices);
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.ItemDecoration divider = new HorizontalDividerItemDecoration.Builder(context).colorResId(R
                .color.cl_eae9e9).size(PixelsUtils.dip2px(context, 11.0F)).build();
        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(adapter);
        changeButton.setOnClickListener(this);
    }

    private void requestPrices() {
        requestManager.requestAnchorGiftInfo(liveId, liveRoomId, liveRoomServerId, new
                TLHttpDefaultResponseHandler() {
                    @Override
                    protected void onDataSuccess(@NonNull String key, JSONObject data) {
                        Type type = new TypeToken<GiftPriceModel>() {}.getType();
                        new DataAsyncTask<GiftPriceModel>(type) {
                            @Override
                            protected void onDataReceived(GiftPriceModel parsed) {
                                // Cleared even when parsing yields null, so a failed parse shows
                                // an empty list and keeps the previous changeCount.
                                prices.clear();
                                if (parsed != null) {
                                    TLListUtils.addAllIfNotEmpty(prices, parsed.getGiftList());
                                    changeCount = parsed.getAllowChangeNum();
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }.execute(data);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_change) {
            submitPrices();
        }
    }

    private void submitPrices() {
        if (canChangePrice()) {
            // A field missing from the list reads as 0 and fails the minimum check. For example,
            // if no gift_3 entry arrived, bBeans is 0 and the too-low toast is shown.
            long sBeans = getPrice("gift_1");
            long mBeans = getPrice("gift_2");
            long bBeans = getPrice("gift_3");

            if (sBeans < MIN_PRICE || mBeans < MIN_PRICE || bBeans < MIN_PRICE) {
                T.showToast(context, R.string.task_gift_price_too_low);
                return;
            }

            requestManager.setAnchorGift(sBeans, mBeans, bBeans, liveRoomId, liveRoomServerId,
                    liveId, new TLHttpDefaultResponseHandler() {
                        @Override
                        protected void onDataSuccess(@NonNull String key, JSONObject data) {
                            T.showToast(context, R.string.task_gift_price_modify_success);
                            // Counted only on success. Without a live entity the count still
                            // drops, but canChangePrice stays true.
                            changeCount--;

                            // Example with a count of 2: after the first success the count is 1
                            // and editing stays on, and after the second it is 0 and editing turns
                            // off.
                            if (!canChangePrice())
                                adapter.setEnabled(false);

                            if (callback != null)
                                callback.onPriceChanged();
                        }

                        @Override
                        protected void onError2(String msg, int code, JSONObject errObj) {
                            super.onError2(msg, code, errObj);
                            showToastWithResId(context, errObj, R.string.task_gift_price_modify_failed);
                        }
                    });
        } else {
            T.showToast(context, R.string.task_gift_price_modify_limit);
        }
    }

    /**
     * Returns the first entry whose field matches, in stored money units rather than displayed
     * ones.
     */
    private long getPrice(String filed) {
        if (prices == null)
            return 0;
        for (GiftPrice gp : prices) {
            if (TextUtils.equals(gp.getFiled(), filed))
                return gp.getMoney();
        }
        return 0;
    }

    final boolean canChangePrice() {
        // With no live entity this is always true. With one, at least one change must remain.
        return !hasLiveEntity || changeCount >= 1;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onPriceChanged();
    }
}
