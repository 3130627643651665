/*
 * Shows the user's coin balance and a pager of recharge product lists, with one page and one
 * pay-type tab for each product group the server returns. When the views are built, a cached copy
 * of the groups is drawn first; loadProducts and loadMoney then fetch fresh data, and
 * renderProducts rebuilds the pages and tabs from the parsed groups. Four parallel lists
 * (refreshLayouts, adapters, recyclerViews, productLists) hold one entry per page, kept the same
 * length and in the same order. A tap on a product starts a payment through PayTools, which
 * reports the new balance back through onMoneyChanged.
 */
package weldabex.com.quokka.module.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.paypal.android.sdk.payments.PayPalService;
import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.base.util.TLAlertUtil;
import com.weldabex.common.util.ClipboarUtil;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.widget.TLAppTopBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.aosp.SwipeRefreshLayout;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLOnPageChangeListener;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.event.im.event.TLMoneyEvent;
import weldabex.com.quokka.common.model.TLProduct;
import weldabex.com.quokka.common.model.TLSerializableObject;
import weldabex.com.quokka.common.util.TLFileUtils;
import weldabex.com.quokka.common.util.TLMoneyUtil;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.network.im.TLIMMsgManager;
import weldabex.com.quokka.common.widgets.TLPayTypeView;
import weldabex.com.quokka.module.toplist.adapter.DestoryTopPagerAdapter;

public class TLAccountFragment extends TLParentFragment implements View.OnClickListener, PayTools.OnChangeUserMoney,
                                                                   TLAccountAdapter.ChargeListener{
    public final static String TAG = "TLAccountFragment";

    private View rootView;
    /**
     * Set in onActivityCreated before initViews runs, because building pages and tabs needs it as
     * the Context.
     */
    private Activity activity2;
    private TextView rechargeText;
    TextView moneyText;
    private LinearLayout typeContainer;
    private ArrayList<TLPayTypeView> payTypeViews = new ArrayList<>();
    private DestoryTopPagerAdapter pagerAdapter;
    ViewPager chargePager;
    private ImageView rockImage;
    private TLOnPageChangeListener pageListener;
    /**
     * Page index of the selected tab, 0 by default, reapplied after every render.
     */
    private int selectedIndex;

    /**
     * Static, so all instances share these. renderProducts writes each one with the page index of
     * its pay type, and the tab click handlers read them at click time.
     */
    public static int wechatIndex = 0;
    public static int aliIndex = 1;
    public static int paypalIndex = 2;
    public static int googleIndex = 3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_account, container, false);
        return rootView;
    }

    public static TLAccountFragment newInstance() {
        TLAccountFragment accountFragment = new TLAccountFragment();
        return accountFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity2 = getActivity();
        // The views must exist before initData starts the network loads, whose callbacks write
        // into them.
        initViews( savedInstanceState );
        initData( savedInstanceState );
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first, right after the loadMoney call made by
        // loadAll.
        loadMoney();
    }
    private void initViews(Bundle savedInstanceState){
        this.typeContainer = (LinearLayout)this.rootView.findViewById(R.id.ll_types);
        TLAppTopBar topBar = (TLAppTopBar) this.rootView.findViewById(R.id.tl_app_top_bar);
        topBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The top bar's right button shows a contact dialog; its button copies the contact
                // string and confirms only when copyText returns true.
                String contactText = getString(R.string.contact_text);
                String copyLabel = getString(R.string.copy_QQ);
                TLAlertUtil.showAlertWithButton(getActivity(), null, contactText, copyLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(ClipboarUtil.copyText(getActivity(), getString(R.string.contact_QQ))){
                            T.showMessage(getContext(), getString(R.string.copy_finish));
                        }


                    }
                });
            }
        });
        this.rockImage = (ImageView)this.rootView.findViewById(R.id.iv_title_rock);
        this.chargePager = (ViewPager)this.rootView.findViewById(R.id.vp_charge);
        // The pager adapter is given refreshLayouts, the same list that addRefreshPage grows and
        // renderProducts shrinks, so its pages follow that list.
        this.pagerAdapter = new DestoryTopPagerAdapter(this.refreshLayouts);
        this.chargePager.setAdapter(this.pagerAdapter);
        this.moneyText = (TextView)this.rootView.findViewById(R.id.tv_left_num);
        ImageView   backImageView = (ImageView)this.rootView.findViewById(R.id.iv_left);
        backImageView.setOnClickListener(this);
        this.rechargeText = (TextView)this.rootView.findViewById(R.id.tv_money_recharge);
        this.rechargeText.setOnClickListener(this);

        // Placed last because rendering the cache uses typeContainer, rockImage, chargePager and
        // pagerAdapter, all assigned above.
        restoreCache();
    }
    private void initData(Bundle savedInstanceState ) {
        loadAll();
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_left:
                // The back arrow ends the whole host activity, not just this fragment.
                activity2.finish();
                break;
            case R.id.tv_money_recharge:
                Intent intent = new Intent();
                intent.setClass(activity2, TLExchangeActivity.class);
                startActivity(intent);
                break;
        }
    }
    /**
     * Also the pull-to-refresh action on every page, so a swipe reloads both the products and the
     * balance.
     */
    final void loadAll(){
        loadProducts();
        loadMoney();
    }
    private void loadMoney(){
        TLQuokkaHttpRequestManager requestManager = new TLQuokkaHttpRequestManager();
        requestManager.requestLeftMoney(new TLHttpResponseHandler() {
            @Override
            public void handleResult(@NonNull String url, int result, JSONObject jsonObject) {
                // Spinners stop before the result is checked, so they also stop when the request
                // fails.
                for(SwipeRefreshLayout refreshLayout : refreshLayouts){
                    refreshLayout.setRefreshing(false);
                }
                // A result of 0 counts as success; anything else leaves the balance text as it
                // was.
                if(result == 0){
                    try {
                        JSONObject data = jsonObject.getJSONObject("retData");
                        String money = data.optString("money");
                        // The raw server value, not the converted one, is what goes to
                        // TLIMMsgManager and, below, into the posted TLMoneyEvent.
                        TLIMMsgManager.getInstance().setSequenceNum(Long.valueOf(money));

                        // Same conversion as in TLAccountAdapter: the raw amount divided by
                        // TLMoneyUtil.tenThousandRate, turned into text, then grouped by
                        // formatThousands.
                        double v1 = Double.valueOf(money) / TLMoneyUtil.tenThousandRate;
                        String coinString =  "" + v1;
                        coinString = TLStringUtils.formatThousands(coinString);
                        moneyText.setText(coinString);
                        EventBus.getDefault().post(new TLMoneyEvent(Long.parseLong(money)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    private void loadProducts(){
        TLQuokkaHttpRequestManager httpRequestManager = new TLQuokkaHttpRequestManager();
        httpRequestManager.requestGoodsList(new TLHttpResponseHandler() {
            @Override
            public void handleResult(@NonNull String url, int result, JSONObject jsonObject) {
                for(SwipeRefreshLayout refreshLayout : refreshLayouts){
                    refreshLayout.setRefreshing(false);
                }
                if(result == 0){
                    parseProducts(jsonObject);

                }
            }
        });
    }
    private void parseProducts(JSONObject jsonObject){
        // getString needs an attached fragment, so a reply that arrives after detaching is
        // dropped.
        if(!isAdded()){
            return;
        }
        ArrayList<ArrayList<TLProduct>> productsList = new ArrayList<>();
        try {
            // The expected shape is retData as an array of groups, each with a "list" array of
            // products; every group becomes one pager page.
            JSONArray data = jsonObject.getJSONArray("retData");
            int size = data.length();
            for (int i = 0; i < size; i++) {
                ArrayList<TLProduct> products = new ArrayList<>();
                JSONArray productArray = data.getJSONObject(i).getJSONArray("list");

                int arraySize = productArray.length();
                for (int x = 0; x < arraySize; x++) {
                    JSONObject productObject = productArray.getJSONObject(x);
                    String goodName = productObject.optString("goods_name");
                    // goods_price feeds both the displayed price and the subject, while
                    // goods_money becomes gold; missing numeric fields read as 0.
                    int giveMoney = productObject.optInt("goods_price");
                    String extraBean = productObject.optString("goods_note");
                    String goodMoney = productObject.optLong("goods_money")+"";
                    String goodsId = productObject.optString("goods_id");
                    int payType = productObject.optInt("paytype");

                    TLProduct product = new TLProduct();
                    product.subject = String.format(getString(R.string.charge_titel), "" + giveMoney);
                    product.price = "" + giveMoney;
                    product.body = extraBean;
                    product.gold = "" + goodMoney;
                    product.goodsID = goodsId;
                    product.goodsType = payType;
                    products.add(product);
                }
                // A group is added only after its inner loop finishes, so a JSONException drops
                // the group it was parsing but keeps the groups already added.
                productsList.add(products);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Writes whatever was parsed, so a partial result replaces the cache and is rendered as
        // well.
        writeCache(productsList);
        this.renderProducts(productsList);
    }

    /**
     * Marks only the view at the given index as selected; an index past the end leaves every view
     * unselected.
     */
    public void selectPayType(int selected) {
        this.selectedIndex = selected;
        for(int i = 0; i < this.payTypeViews.size(); i++){
            if(selected == i){
                payTypeViews.get(i).setSelected(true);
            }else{
                payTypeViews.get(i).setSelected(false);
            }
        }
    }
    @Override
    public void onCharge(TLProduct product) {
        // Registers this fragment before paying, so the balance change from this payment reaches
        // onMoneyChanged.
        PayTools.getInstance().setUserMoneyListener(this);
        PayTools.getInstance().pay2(product, "",  activity2);
    }
    @Override
    public void onDestroyView() {
        Activity activity = this.activity2;
        // Stops the PayPal service through the host activity when the view is torn down.
        Intent intent = new Intent(activity, PayPalService.class);
        this.activity2.stopService(intent);
        super.onDestroyView();
    }

    @Override
    public void onMoneyChanged(String newMoney) {
        // Updates only the balance text; unlike loadMoney, it posts no event and sets no sequence
        // number.
        double v1 = Double.valueOf(newMoney) / TLMoneyUtil.tenThousandRate;
        String coinString =  "" + v1 ;
        coinString = TLStringUtils.formatThousands(coinString);
        moneyText.setText(coinString);
    }

    // Cached product list, shown before the network result arrives
    private File cacheFile = null;
    private ArrayList<ArrayList<TLProduct>> readCache(){
        this.cacheFile = TLFileUtils.getAppFile("wealth", "wealthlist.dat");
        try {
            if(cacheFile != null){
                // Returns null when the file cannot be resolved or reading fails; the cast to
                // ArrayList is unchecked.
                return (ArrayList)TLSerializableObject.readObject(this.cacheFile);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
    private void writeCache(@NonNull ArrayList<ArrayList<TLProduct>> products){
        if(this.cacheFile == null){
            this.cacheFile = TLFileUtils.getAppFile("wealth", "wealthlist.dat");
        }
        if(cacheFile != null){
            try {
                TLSerializableObject.writeObject(products,this.cacheFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    private void restoreCache(){
        this.payTypeViews.clear();
        // Tabs are cleared before the cache read, so with no cache the tab strip stays empty until
        // the network result arrives.
        this.typeContainer.removeAllViews();
        ArrayList<ArrayList<TLProduct>> productList = this.readCache();
        if(productList == null){
            return;
        }
        this.renderProducts(productList);
    }
    private ArrayList<RecyclerView.Adapter> adapters = new ArrayList<>();
    ArrayList<SwipeRefreshLayout> refreshLayouts = new ArrayList<>();
    private ArrayList<RecyclerView> recyclerViews = new ArrayList<>();
    private ArrayList<ArrayList<TLProduct>> productLists = new ArrayList<>();
    private void renderProducts( ArrayList<ArrayList<TLProduct>> productList){
        // An empty or null list returns early, so the pages and tabs already shown stay as they
        // are.
        if(TLListUtils.isEmpty(productList)){
            return;
        }
        this.payTypeViews.clear();
        this.typeContainer.removeAllViews();
        // Brings the page count to the group count. With 1 page and 3 groups, two pages are added;
        // with 3 pages and 2 groups, the last entry of each parallel list is removed.
        if(this.refreshLayouts.size() < productList.size()){
            int added = productList.size() - this.refreshLayouts.size();
            for(int x = 0; x < added; x++){
                addRefreshPage();
            }
        }else if(this.refreshLayouts.size() > productList.size()){
            int removed = this.refreshLayouts.size() - productList.size();
            for(int x = 0; x < removed; x++){
                this.refreshLayouts.remove(this.refreshLayouts.size() - 1);
                this.adapters.remove(this.adapters.size() - 1);
                this.recyclerViews.remove(this.recyclerViews.size() - 1);
                this.productLists.remove(this.productLists.size() - 1);
            }
        }
        // Drops the centring rule and the left margin of rockImage before it is handed to the new
        // page listener below.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.rockImage.getLayoutParams();
        lp.removeRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.leftMargin = 0;
        this.rockImage.setLayoutParams(lp);

        for(int i = 0; i < productList.size(); i++){

            List<TLProduct> products = productList.get(i);
            // Reads the pay type from the first product only, so every group needs at least one
            // product.
            int payType = products.get(0).goodsType;
            // Refills the list object that page's adapter already holds, then notifies it, so no
            // new adapter is needed.
            this.productLists.get(i).clear();
            this.productLists.get(i).addAll(products);
            this.adapters.get(i).notifyDataSetChanged();
            // Zero width with weight 1 gives each tab an equal share of the container's width.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            TLPayTypeView tlPayTypeView = new TLPayTypeView(activity2);
            // Type 4 maps to the WeChat tab, 2 to Alipay, 7 to PayPal and 8 to Google; any other
            // type still gets a tab, but with no label and no click handler.
            if (payType == 4) {
                tlPayTypeView.setPayInfo(activity2.getString(R.string.charge_wechat), R.drawable.selector_wechat);
                TLAccountFragment.wechatIndex = i;
                tlPayTypeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chargePager.setCurrentItem(TLAccountFragment.wechatIndex);
                    }
                });
            } else if (payType == 2) {
                tlPayTypeView.setPayInfo(activity2.getString((R.string.charge_ali)), R.drawable.selector_alipay);
                TLAccountFragment.aliIndex = i;
                tlPayTypeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chargePager.setCurrentItem(TLAccountFragment.aliIndex);
                    }
                });

            } else if (payType == 7) {
                tlPayTypeView.setPayInfo(activity2.getString((R.string.charge_paypal)), R.drawable.selector_paypal);
                TLAccountFragment.paypalIndex = i;
                tlPayTypeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chargePager.setCurrentItem(TLAccountFragment.paypalIndex);
                    }
                });
            }  else if (payType == 8) {
                tlPayTypeView.setPayInfo(activity2.getString((R.string.charge_google)), R.drawable.selector_google);
                TLAccountFragment.googleIndex = i;
                tlPayTypeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chargePager.setCurrentItem(TLAccountFragment.googleIndex);
                    }
                });
            }
            this.payTypeViews.add(tlPayTypeView);
            this.typeContainer.addView(tlPayTypeView, layoutParams);


        }
        // The old listener is removed first so that listeners do not pile up over repeated
        // renders.
        this.chargePager.removeOnPageChangeListener(this.pageListener);
        pageListener = new TLOnPageChangeListener(getActivity(), this.rockImage, this.payTypeViews ){
            @Override
            public void onPageSelected(int position) {
                // Keeps the parent listener's handling and then moves the tab selection to match
                // the page.
                super.onPageSelected(position);
                selectPayType(position);
            }
        };
        this.chargePager.addOnPageChangeListener(this.pageListener);
        // Runs after refreshLayouts has been resized, so the pager sees the new page count.
        this.pagerAdapter.notifyDataSetChanged();
        this.selectPayType(this.selectedIndex);

    }
    private void addRefreshPage(){

        // Inflated with no parent; the ViewPager adapter attaches the page later.
        View refreshView =  android.view.LayoutInflater.from(activity2).inflate(R.layout.view_pay_list, null);
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout)refreshView.findViewById(R.id.refreashView_ali);
        RecyclerView recyclerView = (RecyclerView) refreshView.findViewById(R.id.add_wealth_ali);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity2));
        ArrayList<TLProduct> products = new ArrayList<>();
        // Each page gets its own empty list, which is stored below in productLists and refilled by
        // renderProducts.
        TLAccountAdapter tlAccountAdapter = new TLAccountAdapter(activity2, products, R.layout.add_wealth_item);
        recyclerView.setAdapter(tlAccountAdapter);
        tlAccountAdapter.setChargeListener(this);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadAll();
            }
        });
        // All four lists are appended together to keep them the same length and in the same order.
        this.productLists.add(products);
        this.recyclerViews.add(recyclerView);
        this.adapters.add(tlAccountAdapter);
        this.refreshLayouts.add(refreshLayout);
    }
}
