/*
 * Hosts the wallet screen. start launches it with no extras, and onCreate places a new
 * TLWalletFragment into rl_content.
 */
package weldabex.com.quokka.module.usercenter.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;

/**
 * 钱包
 */

public class TLWalletActivity extends TLParentActivity {

    public static void start(Context ctx) {
        Intent it = new Intent(ctx, TLWalletActivity.class);
        ctx.startActivity(it);
    }

    private TLWalletFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fragment = new TLWalletFragment();

        setContentView(R.layout.setting_layout);
        // replace runs on every onCreate, including after recreation, so a new fragment takes the
        // container each time.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.rl_content, fragment).commit();
    }
}
