/*
 * Shows every wallet currency in a vertical list, with a switch that hides zero balances. The list
 * arrives as a serialized Intent extra from start and is copied into allMoney. displayedMoney is
 * the filtered list the adapter holds by reference, and it is rebuilt in place on each toggle. The
 * switch state is kept in user preferences under wallet_zero_limit and restored in onCreate.
 */
package weldabex.com.quokka.module.usercenter.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;

import com.weldabex.common.util.TLListUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLUserSpHelper;
import weldabex.com.quokka.common.widgets.TLCatchExceptionLinearLayoutManager;
import weldabex.com.quokka.module.setting.UISwitchButton;

public class TLWalletMoneyActivity extends AppCompatActivity {

    public static final String EXTRA_MONEY_LIST = "money_list";
    /**
     * The full unfiltered list, filled only in onCreate.
     */
    private List<TLWalletMoney> allMoney = new ArrayList<>();
    /**
     * The adapter's backing list; only applyZeroLimit changes it, and always follows with
     * notifyDataSetChanged.
     */
    private List<TLWalletMoney> displayedMoney = new ArrayList<>();
    private TLMoreMoneyAdapter moreAdapter;

    private UISwitchButton zeroLimitSwitch;

    public static void start(Context context, List<TLWalletMoney> walletMoneyList) {
        Intent intent = new Intent(context, TLWalletMoneyActivity.class);
        // The cast expects the caller to pass a List that is also Serializable, such as an
        // ArrayList.
        intent.putExtra(EXTRA_MONEY_LIST, (Serializable) walletMoneyList);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tlwallet_money);
        List<TLWalletMoney> moneyList = (List<TLWalletMoney>) getIntent().getSerializableExtra(EXTRA_MONEY_LIST);
        TLListUtils.addAllIfNotEmpty(allMoney, moneyList);

        zeroLimitSwitch = findViewById(R.id.ui_switch_button);
        zeroLimitSwitch.setOnCheckedChangeListener((v, isChecked) -> onZeroLimitChanged(v, isChecked));
        RecyclerView rv = findViewById(R.id.wallet_money_rv);
        rv.setLayoutManager(new TLCatchExceptionLinearLayoutManager((this)));
        // displayedMoney is still empty here, and loadZeroLimitState fills it.
        moreAdapter = new TLMoreMoneyAdapter(this, displayedMoney);
        rv.setAdapter(moreAdapter);

        // Must come after the adapter is created, because applyZeroLimit notifies moreAdapter.
        loadZeroLimitState();
    }

    private void onZeroLimitChanged(CompoundButton v, boolean isChecked) {
        applyZeroLimit(isChecked);
    }

    private void loadZeroLimitState() {
        TLUserSpHelper uts = TLUserSpHelper.getInstance();
        boolean isZeroLimit = uts.getBoolean("wallet_zero_limit", false);
        zeroLimitSwitch.setChecked(isZeroLimit);
        // Called directly, so the list is filled from the stored state whether or not setChecked
        // triggers the listener.
        applyZeroLimit(isZeroLimit);
    }

    private void applyZeroLimit(boolean isZeroLimit) {
        // Each change is saved at once, so the choice carries over to the next visit.
        TLUserSpHelper.getInstance().putBoolean("wallet_zero_limit", isZeroLimit);
        displayedMoney.clear();
        if (isZeroLimit) {
            for (TLWalletMoney money : allMoney) {
                // The test is strictly greater than zero, so a balance of exactly 0.0 is hidden,
                // as is any negative one.
                if (money.getLeftMoney() > 0) {
                    displayedMoney.add(money);
                }
            }
        } else {
            displayedMoney.addAll(allMoney);
        }
        moreAdapter.notifyDataSetChanged();
    }
}
