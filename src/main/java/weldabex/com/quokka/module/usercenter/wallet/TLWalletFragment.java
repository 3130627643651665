/*
 * Builds the wallet screen from TLWalletInfo, with a top GridLayout of currency balances and a
 * RecyclerView of wallet entries using SPAN_COUNT columns. TLWalletPresent delivers data to
 * onWalletInfo from the disk cache when the views are set up, and from the network on each
 * onResume. Each delivery rebuilds the grid and replaces the entry list. The presenter is created
 * in initData before initViews triggers loading, and its requests are cancelled in onDestroyView.
 * The top bar's right text opens a settings popup, and a More cell opens the full currency list.
 */
package weldabex.com.quokka.module.usercenter.wallet;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldabex.widget.TLAppTopBar;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentFragment;

/**
 * 钱包
 */

public class TLWalletFragment extends TLParentFragment implements View.OnClickListener, IWalletCallback {

    /**
     * Column count shared by the top grid, the RecyclerView layout manager and TLWalletAdapter's
     * divider rule, so changing it here changes all three.
     */
    public static final int SPAN_COUNT = 3;

    private GridLayout topGrid;
    private View rootView;
    /**
     * Backing list owned by this fragment and handed to TLWalletAdapter, which reads it directly.
     */
    private ArrayList<TLWalletItem> items;
    private TLWalletPresent present;
    private TLWalletAdapter adapter;
    private LinearLayout.LayoutParams itemParams;
    private TLWalletSettingWindow settingWindow;
    private TLAppTopBar topBar;

    public TLWalletFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_wallet, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the presenter's pending wallet requests when the view goes away.
        present.cancelRequests();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);

        // initData must run first, because initViews calls loadData, which uses the presenter and
        // adapter created there.
        initData();
        initViews();
    }

    private void initData() {
        items = new ArrayList<>();
        adapter = new TLWalletAdapter(activity, items);
        present = new TLWalletPresent(this);
        itemParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        itemParams.weight = 1;
    }

    private void initViews() {
        topBar = rootView.findViewById(R.id.tl_app_top_bar);
        topBar.setBackgroundColor(ContextCompat.getColor(activity, R.color.instead_primary));
        topBar.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettingWindow();
            }
        });

        topGrid = rootView.findViewById(R.id.ll_top);
        topGrid.setColumnCount(SPAN_COUNT);
        // Two rows of three give six slots, which ends at MORE_INDEX 5.
        topGrid.setRowCount(2);

        RecyclerView rvData = rootView.findViewById(R.id.rv_data);
        rvData.setLayoutManager(new GridLayoutManager(activity, SPAN_COUNT));
        rvData.setAdapter(adapter);

        loadData();
    }

    final void showSettingWindow() {
        // Returns without showing the popup when the fragment is not attached.
        if (!isAdded()) return;

        // The popup is created once and reused, and a tap while it is showing does nothing.
        if (settingWindow == null) {
            settingWindow = new TLWalletSettingWindow(activity);
        }

        if (!settingWindow.isShowing()) {
            settingWindow.showAsDropDown(topBar.getRightTextView());
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen fetches again; at first start the
        // cached load in onActivityCreated comes before this.
        refreshData();
    }

    private void loadData() {
        present.loadCache();
    }

    private void refreshData() {
        present.requestWalletInfo();
    }

    /**
     * The grid slot that always becomes the More cell when the loop reaches it.
     */
    public static final int MORE_INDEX = 5; //显示更多的值

    @Override
    public void onWalletInfo(int rc, TLWalletInfo walletInfo) {
        // Only rc 0 replaces the entry list; the grid rebuild below runs in either case.
        if (rc == 0) {
            items.clear();
            items.addAll(walletInfo.getItems());
            adapter.notifyDataSetChanged();
        }

        // Old cells are removed first, so a cache delivery followed by a network delivery does not
        // pile up cells.
        topGrid.removeAllViews();

        // Runs one slot past the currency count so a More cell can follow the last currency. With
        // 2 currencies, slots 0 and 1 are currencies and slot 2 is More. With 8 currencies, slots
        // 0 to 4 are currencies and slot 5 is More, and then the loop breaks.
        for (int i = 0; i < walletInfo.getMoneyList().size() + 1; i++) {
            // Row is i / SPAN_COUNT and column is i % SPAN_COUNT, each with weight 1, so slot 4
            // lands at row 1, column 1. A zero width and height let the weights split the grid
            // evenly.
            GridLayout.Spec rowSpec = GridLayout.spec(i / SPAN_COUNT, 1, 1f);
            GridLayout.Spec columnSpec = GridLayout.spec(i % SPAN_COUNT, 1f);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
            params.height = 0;
            params.width = 0;


            if (i != MORE_INDEX && i < walletInfo.getMoneyList().size()) {
                TLWalletMoneyView walletMoneyView = new TLWalletMoneyView(activity);
                walletMoneyView.setData(walletInfo.getMoneyList().get(i));
                topGrid.addView(walletMoneyView, params);
            } else {
                TextView moreView = new TextView(getContext());
                moreView.setText(getString(R.string.more));
                moreView.setGravity(Gravity.CENTER);
                moreView.setTextColor(Color.WHITE);
                moreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                topGrid.addView(moreView, params);

                // The More cell passes the whole money list, including currencies the grid did not
                // show.
                moreView.setOnClickListener(v -> onMoreClick(walletInfo, v));

                // Stops after the More cell, whichever condition placed it.
                break;
            }
        }
    }

    private void onMoreClick(TLWalletInfo walletInfo, View v) {
        List<TLWalletMoney> list = walletInfo.getMoneyList();
        TLWalletMoneyActivity.start(getContext(), list);
    }
}
