/*
 * Host screen for the coin detail fragment. launch packs the money type and name into intent
 * extras, and onCreate reads them back and puts a new fragment into the content container.
 */
package weldabex.com.quokka.module.usercenter.wallet.blb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;

public class TLBLBActivity extends TLParentActivity {

    public static void launch(Context context, int moneyType, String moneyName){
        Intent intent = new Intent(context, TLBLBActivity.class);
        intent.putExtra(TLBLBFragment.EXTRA_MONEY_NAME, moneyName);
        intent.putExtra(TLBLBFragment.EXTRA_MONEY_TYPE, moneyType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);
        // -1 is used when the extra is absent and is handed to the fragment unchanged.
        int moneyType = getIntent().getIntExtra(TLBLBFragment.EXTRA_MONEY_TYPE, -1);
        String moneyName = getIntent().getStringExtra(TLBLBFragment.EXTRA_MONEY_NAME);
        // replace runs on every onCreate, so after recreation any restored fragment in rl_content
        // is swapped for a fresh one built from the intent.
        getSupportFragmentManager().beginTransaction().replace(R.id.rl_content,TLBLBFragment.newInstance(moneyType,moneyName)).commit();
    }
}
