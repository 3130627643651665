/*
 * One top-grid cell for a currency. It inflates its layout into itself, shows the icon, name and
 * converted balance, and on tap forwards the stored type and name to WalletJumpUtil. setData must
 * run before a tap so that type and name are set.
 */
package weldabex.com.quokka.module.usercenter.wallet;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.TLStringUtils;

public class TLWalletMoneyView extends FrameLayout implements View.OnClickListener {

    private ImageView iconView;
    private TextView beansText;
    private TextView beansValueText;

    private int type;
    private String name;


    public TLWalletMoneyView(@NonNull Context context) {
        // The shorter constructors chain to the three-argument one, so initViews runs whichever
        // one is used.
        this(context, null);
    }

    public TLWalletMoneyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TLWalletMoneyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.item_wallet_money, this);
        iconView = root.findViewById(R.id.iv_money_icon);
        beansText = root.findViewById(R.id.tv_beans);
        beansValueText = root.findViewById(R.id.tv_beans_value);

        // The whole cell is clickable, and the view is its own listener.
        setOnClickListener(this);
    }

    public void setData(TLWalletMoney data) {
        // type and name are kept for onClick because the data object itself is not retained.
        type = data.getType();
        name = data.getName();

        TLImageShowUtil.loadImageCached(data.getIconUrl(), iconView);

        beansText.setText(name);

        // The balance is divided by the rate, turned into a string by concatenation, then grouped:
        // leftMoney 1234500.0 with percent 100 gives "12345.0" before formatThousands.
        beansValueText.setText(TLStringUtils.formatThousands(data.getLeftMoney() / data.getPercent() + ""));
    }


    @Override
    public void onClick(View v) {
        WalletJumpUtil.jumpTo(getContext(), type, name);
    }
}
