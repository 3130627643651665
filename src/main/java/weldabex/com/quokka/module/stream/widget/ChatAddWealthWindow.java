/*
 * Shows a centered popup for buying in-app currency: a row of pay-type tabs above a ViewPager
 * whose pages each list the products for one pay type, plus a remaining-balance label. On
 * construction it builds the views, fills the tabs from a serialized cache file, and then sends
 * the two network requests. The shared responseHandler either updates the balance label or parses
 * the goods list, rewrites the cache and rebuilds the tabs. Pages live in four parallel lists that
 * stay the same length and index-aligned with the tabs. Purchases go through PayTools, and on
 * dismissal the last balance is reported to the OnItemBuyListener.
 */
package weldabex.com.quokka.module.stream.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.aosp.SwipeRefreshLayout;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLOnPageChangeListener;
import weldabex.com.quokka.common.model.TLProduct;
import weldabex.com.quokka.common.model.TLSerializableObject;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.util.TLFileUtils;
import weldabex.com.quokka.common.util.TLMoneyUtil;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.network.im.TLIMMsgManager;
import weldabex.com.quokka.common.widgets.TLPayTypeView;
import weldabex.com.quokka.module.account.PayTools;
import weldabex.com.quokka.module.account.TLAccountAdapter;
import weldabex.com.quokka.module.toplist.adapter.DestoryTopPagerAdapter;

public class ChatAddWealthWindow extends PopupWindow implements View.OnClickListener, PayTools.OnChangeUserMoney, TLAccountAdapter.ChargeListener {
    private static final String TAG = "ChatAddWealthWindow";

    private static final int POPUP_WIDTH = 300;

    Activity activity;
    TextView remainMoneyView;
    /**
     * Raw balance string as received, before scaling; it is overwritten by the left-money
     * response, setData3 and the PayTools callback, and passed to onMoneyChanged when the popup
     * closes.
     */
    String money;

    private TLUserBase user;
    /**
     * Tab positions for each pay type; they start at 0 to 3 and are overwritten by populateTabs.
     * Being static, they are shared by every instance, and the tab click listeners read them when
     * the tab is clicked.
     */
    public static int wechatIndex = 0;
    public static int aliIndex = 1;
    public static int paypalIndex = 2;
    public static int googleIndex = 3;
    private ArrayList<TLPayTypeView> payTypeViews = new ArrayList<>();

    ViewPager chargePager;
    private DestoryTopPagerAdapter pagerAdapter;
    /**
     * adapters, refreshLayouts, recyclerViews and productLists are parallel: entry i of each
     * belongs to page i, and addPage and the shrink branch of populateTabs are the only places
     * that change their sizes.
     */
    private ArrayList<RecyclerView.Adapter> adapters = new ArrayList<>();
    ArrayList<SwipeRefreshLayout> refreshLayouts = new ArrayList<>();
    private ArrayList<RecyclerView> recyclerViews = new ArrayList<>();
    private ArrayList<ArrayList<TLProduct>> productLists = new ArrayList<>();
    private ImageView rockImage;
    private LinearLayout typesLayout;
    /**
     * Remembered tab selection, reapplied at the end of every populateTabs so a selection made
     * before the tabs exist still takes effect.
     */
    private int selectedIndex;
    private TLOnPageChangeListener pageChangeListener;
    private List<String> tabTitles = new ArrayList<>();
    /**
     * Passed to PayTools.pay2 with each purchase.
     */
    private String roomId = "";
    private TLQuokkaHttpRequestManager requestManager = new TLQuokkaHttpRequestManager();

    OnItemBuyListener buyListener;
    public interface OnItemBuyListener {
        void onShowFailed();

        void onClosed();

        void onRefresh();
        void onMoneyChanged(String money);
    }

    /**
     * Order matters: initViews shows cached tabs immediately, then refreshAll sends the requests
     * whose responses replace them.
     */
    public ChatAddWealthWindow(Activity activity, TLUserBase user, String money, String roomId) {
        this.activity = activity;
        this.user = user;
        this.money = money;
        this.roomId = roomId;
        initViews();
        refreshAll();
    }

    /**
     * Stops any running pull-to-refresh spinners before reloading.
     */
    private void refreshAll() {
        for (SwipeRefreshLayout layout : refreshLayouts) {
            layout.setRefreshing(false);
        }
        loadData();
    }

    private void initViews() {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.chat_add_wealth_window_layout, null, false);
        typesLayout = (LinearLayout) contentView.findViewById(R.id.ll_types);
        remainMoneyView = (TextView) contentView.findViewById(R.id.txt_remain);
        chargePager = (ViewPager) contentView.findViewById(R.id.vp_charge);
        LayoutInflater inflater = LayoutInflater.from(activity);
        pagerAdapter = new DestoryTopPagerAdapter(refreshLayouts);
        chargePager.setAdapter(pagerAdapter);

        // Not read after this point; the width is recomputed for setWidth below.
        final int popWidth = PixelsUtils.dp2px(activity, POPUP_WIDTH);

        //箭头
        rockImage = (ImageView) contentView.findViewById(R.id.iv_title_rock);
		rockImage.setBackgroundColor(Color.WHITE);
        ImageView close = (ImageView) contentView.findViewById(R.id.iv_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Runs before setContentView so the pager already has cached pages when the popup first
        // appears.
        loadCache();
        setContentView(contentView);

        setAnimationStyle(R.style.AnimScaleCenter);
        setFocusable(true);
        setOutsideTouchable(true);
        // A non-null background, even an empty bitmap drawable, is what lets the outside-touch and
        // focus settings dismiss the popup.
        setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));
        setWidth(PixelsUtils.dp2px(activity, POPUP_WIDTH));
        // The popup is a fixed 300 by 400 dp box, converted to pixels for the current screen
        // density.
        setHeight(PixelsUtils.dp2px(activity, 400));
        setOnDismissListener(dismissListener);
    }

    /**
     * Both calls share responseHandler, which tells the replies apart by action path, so they can
     * finish in either order.
     */
    final void loadData() {
        requestBalance();
        requestGoodsList();
    }

    /**
     * Issues the goods-list request on a fresh request manager instance.
     */
    private void requestBalance() {
        new TLQuokkaHttpRequestManager().requestGoodsList(responseHandler);
    }

    /**
     * Issues the left-money request on the shared requestManager.
     */
    private void requestGoodsList() {
        requestManager.requestLeftMoney(responseHandler);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        try {
            super.showAtLocation(parent, gravity, x, y);
        } catch (Exception e) {
            TLLogger.debug("MyException", " Fuck");
            e.printStackTrace();
            if (buyListener != null) {
                buyListener.onShowFailed();
            }
        }
    }

    public void show() {
        // Anchors on the activity's decor view so the popup is centered on the whole window.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public void setOnItemBuyListener(OnItemBuyListener listener) {
        this.buyListener = listener;
    }

    private TLHttpResponseHandler responseHandler = new TLHttpResponseHandler() {
        @Override
        public void handleResult(@NonNull String actionPath, int retCode, JSONObject result) {
            // Replies with a non-zero retCode are ignored, so the label and tabs keep their
            // previous or cached state.
            if (retCode == 0) {
                if ("/mapi/user/leftMoney.html".equals(actionPath)) {
                    try {
                        JSONObject retData = result.getJSONObject("retData");
                        // The balance string is parsed as a double, divided by
                        // TLMoneyUtil.tenThousandRate, turned back into a string and passed
                        // through formatThousands before going into the addwealth_remain format.
                        String money = retData.optString("money");
                        TLIMMsgManager.getInstance().setSequenceNum(Long.valueOf(money));
                        ChatAddWealthWindow.this.money = money;
                        remainMoneyView.setText(String.format(activity.getString(R.string.addwealth_remain), TLStringUtils.formatThousands(String.valueOf(Double.valueOf(money) / TLMoneyUtil.tenThousandRate))));
                        for (SwipeRefreshLayout layout : refreshLayouts) {
                            layout.setRefreshing(false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("/mapi/order/goodsList.html".equals(actionPath)) {
                    parseProductList(result);
                    for (SwipeRefreshLayout layout : refreshLayouts) {
                        layout.setRefreshing(false);
                    }
                }
            }
        }
    };

    /**
     * 设置选中的tab，需要等控件初始化时才能设置
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        // An index outside the tab range leaves every tab unselected, but the value is still
        // stored for the next populateTabs.
        for (int i = 0; i < payTypeViews.size(); i++) {
            if (index == i) {
                payTypeViews.get(i).setSelected(true);
            } else {
                payTypeViews.get(i).setSelected(false);
            }
        }
    }

    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            // Hands the latest balance back to the caller, then restores full window opacity.
            if (buyListener != null) {
                buyListener.onMoneyChanged(money);
            }
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 1.0f;
            activity.getWindow().setAttributes(lp);
        }
    };


    private void parseProductList(JSONObject result) {
        // Outer list index is the tab; each inner list holds the products of one entry of retData.
        ArrayList<ArrayList<TLProduct>> productArrayMap = new ArrayList<>();
        try {
            JSONArray retData = result.getJSONArray("retData");
            // If a JSONException occurs partway through, the tabs parsed so far are still saved
            // and shown, and a missing retData leaves an empty list that overwrites the cache.
            int length = retData.length();
            for (int i = 0; i < length; i++) {
                ArrayList<TLProduct> productTabs = new ArrayList<>();
                JSONArray list = retData.getJSONObject(i).getJSONArray("list");
                int listLength = list.length();
                for (int j = 0; j < listLength; j++) {
                    JSONObject jj = list.getJSONObject(j);
                    String goodsName = jj.optString("goods_name");
                    int price = jj.optInt("goods_price");
                    String note = jj.optString("goods_note");
                    long gold = jj.optLong("goods_money");
                    String goodsId = jj.optString("goods_id");
                    int payType = jj.optInt("paytype");
                    TLProduct product = new TLProduct();
                    // The subject line is built from the charge_titel string with the price
                    // inserted. Price and gold are stored as strings, and the "paytype" value
                    // becomes goodsType, which later chooses the tab label.
                    product.subject = String.format(activity.getString(R.string.charge_titel), String.valueOf(price));
                    product.price = price + "";
                    product.body = note;
                    product.gold = gold + "";
                    product.goodsID = goodsId;
                    product.goodsType = payType;
                    productTabs.add(product);
                }
                productArrayMap.add(productTabs);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        saveCachedProducts(productArrayMap);
        populateTabs(productArrayMap);
    }

    public void setData3(String money) {
        TLLogger.debug(TAG, "setData() called with: money = [" + money + "]");
        // Updates the label straight away, then calls requestGoodsList, which sends the left-money
        // request.
        this.money = money;
        remainMoneyView.setText(String.format(activity.getString(R.string.addwealth_remain), TLStringUtils.formatThousands(String.valueOf(Double.valueOf(this.money) / TLMoneyUtil.tenThousandRate))));
        requestGoodsList();
    }

    @Override
    public void onCharge(TLProduct product) {
        // Registers this window as the PayTools balance listener before paying, so the resulting
        // onMoneyChanged updates this label.
        PayTools.getInstance().setUserMoneyListener(this);
        PayTools.getInstance().pay2(product, roomId, activity);
    }

    @Override
    public void onMoneyChanged(String money) {
        // Same scaling and formatting as the left-money response, but without refreshing anything
        // else.
        this.money = money;
        remainMoneyView.setText(String.format(activity.getString(R.string.addwealth_remain), TLStringUtils.formatThousands(String.valueOf(Double.valueOf(this.money) / TLMoneyUtil.tenThousandRate))));
    }

    /**
     * 本地文件，用于数据的缓存
     */
    private File walletListFile;

    /**
     * 读取缓存的充值商品列表
     */
	@SuppressWarnings("unchecked")
    private ArrayList<ArrayList<TLProduct>> loadCachedProducts() {
        ArrayList<ArrayList<TLProduct>> tabs = null;
        // The resolved file is kept so saveCachedProducts can reuse it.
        walletListFile = TLFileUtils.getAppFile("wealth", "wealthlist.dat");
        try {
            if (walletListFile != null) {
                tabs = (ArrayList<ArrayList<TLProduct>>) TLSerializableObject.readObject(walletListFile);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return tabs;
    }


    private void saveCachedProducts(@NonNull ArrayList<ArrayList<TLProduct>> tabTitles) {
        // Resolves the file itself in case it was never loaded; if it still cannot be resolved,
        // nothing is written.
        if (walletListFile == null) {
            walletListFile = TLFileUtils.getAppFile("wealth", "wealthlist.dat");
        }
        if (walletListFile != null) {
            try {
                TLSerializableObject.writeObject(tabTitles, walletListFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void loadCache() {
        ArrayList<ArrayList<TLProduct>> tabs = loadCachedProducts();
        populateTabs(tabs);
    }

    /**
     * 初始化商品列表Products 数据
     */
    private void populateTabs(ArrayList<ArrayList<TLProduct>> tabs) {
        // Empty input leaves the current tabs and pages untouched, so an empty cache or reply does
        // not clear what is on screen.
        if (TLListUtils.isEmpty(tabs)) {
            return;
        }
        payTypeViews.clear();
        typesLayout.removeAllViews();
        // Grows or shrinks the page count to match the tab count. addPage appends to all four
        // parallel lists together, and a shrink removes from all four.
        if (refreshLayouts.size() < tabs.size()) {
            // For example, 2 pages and 4 tabs adds 2 pages, while 4 pages and 3 tabs removes the
            // last entry of each list once.
            int number = tabs.size() - refreshLayouts.size();
            for (int i = 0; i < number; i++) {
                addPage();
            }
        } else if (refreshLayouts.size() > tabs.size()) {
            int number = refreshLayouts.size() - tabs.size();
            for (int i = 0; i < number; i++) {
                refreshLayouts.remove(refreshLayouts.size() - 1);
                recyclerViews.remove(recyclerViews.size() - 1);
                productLists.remove(productLists.size() - 1);
                adapters.remove(adapters.size() - 1);
            }
        }

        // Clears centering and margin on the indicator image; the page-change listener created
        // below takes it over.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rockImage.getLayoutParams();
        lp.removeRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.leftMargin = 0;
        rockImage.setLayoutParams(lp);
        for (int tabIndex = 0; tabIndex < tabs.size(); tabIndex++) {
            List<TLProduct> products = tabs.get(tabIndex);
            // The first product's goodsType decides the tab's label, icon and click target, so
            // each inner list must contain at least one product.
            int type = products.get(0).goodsType;
            // Refills the list that addPage gave to this page's adapter, then tells that adapter
            // the data changed.
            productLists.get(tabIndex).clear();
            productLists.get(tabIndex).addAll(products);
            adapters.get(tabIndex).notifyDataSetChanged();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            // Equal weights with zero width split the tab row evenly among all tabs.
            layoutParams.weight = 1;
            TLPayTypeView view = new TLPayTypeView(activity);
            view.setTextViewColor(R.drawable.color_pay_type_selector_room);
            // 支付类型：4 微信，2 支付宝，7 PayPal，8 Google
            if (type == 4) {
                view.setPayInfo(activity.getString(R.string.charge_wechat), R.drawable.selector_wechat_room);
                wechatIndex = tabIndex;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chargePager.setCurrentItem(wechatIndex);
                    }
                });
            } else if (type == 2) {
                view.setPayInfo(activity.getString(R.string.charge_ali), R.drawable.selector_alipay_room);
                aliIndex = tabIndex;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chargePager.setCurrentItem(aliIndex);
                    }
                });
            } else if (type == 7) {
                view.setPayInfo(activity.getString(R.string.charge_paypal), R.drawable.selector_paypal_room);
                paypalIndex = tabIndex;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chargePager.setCurrentItem(paypalIndex);
                    }
                });
            } else if (type == 8) {
                view.setPayInfo(activity.getString(R.string.charge_google), R.drawable.selector_google_room);
                googleIndex = tabIndex;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chargePager.setCurrentItem(googleIndex);
                    }
                });
            }
            // A tab with any other type is still added, so indices stay aligned with the pages,
            // but it has no label, icon or click listener.
            payTypeViews.add(view);
            typesLayout.addView(view, layoutParams);
        }

        // Created on every rebuild; it moves rockImage across the 300 dp width and updates tab
        // selection as the pager scrolls.
        pageChangeListener = new TLOnPageChangeListener(activity, rockImage, PixelsUtils.dp2px(activity, 300), payTypeViews) {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                setSelectedIndex(position);
            }
        };
        chargePager.addOnPageChangeListener(pageChangeListener);
        pagerAdapter.notifyDataSetChanged();
        // Reapplies the stored selection to the newly built tab views.
        setSelectedIndex(selectedIndex);

    }

    @SuppressWarnings("deprecation")
	private void addPage() {
        // Builds one pager page: a refresh layout wrapping a RecyclerView whose adapter reports
        // purchases back through onCharge.
        View viewAli = LayoutInflater.from(activity).inflate(R.layout.view_pay_list, null);
        SwipeRefreshLayout refreshLayoutAli = (SwipeRefreshLayout) viewAli.findViewById(R.id.refreashView_ali);
        RecyclerView recyclerViewAli = (RecyclerView) viewAli.findViewById(R.id.add_wealth_ali);
        refreshLayoutAli.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
        recyclerViewAli.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
        recyclerViewAli.setLayoutManager(new LinearLayoutManager(activity));
        ArrayList<TLProduct> emptyList = new ArrayList<>();
        // The same emptyList object goes to the adapter and into productLists, and populateTabs
        // fills it later.
        final TLAccountAdapter adapter = new TLAccountAdapter(activity,
                emptyList, R.layout.addwealth_window_item);
        recyclerViewAli.setAdapter(adapter);
        adapter.setChargeListener(this);
        refreshLayoutAli.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling down on any page reloads both the balance and the goods list.
                loadData();
            }
        });
        // All four lists are appended together so index i refers to the same page in each.
        productLists.add(emptyList);
        refreshLayouts.add(refreshLayoutAli);
        recyclerViews.add(recyclerViewAli);
        adapters.add(adapter);
    }
}
