/*
 * Full-screen host that puts a new TLExchangeFragment into the rl_content container of an
 * otherwise empty layout.
 */
package weldabex.com.quokka.module.account;

import android.os.Bundle;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;

public class TLExchangeActivity extends TLParentActivity {
    private TLExchangeFragment exchangeFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.empty_layout);
        this.exchangeFragment = TLExchangeFragment.newInstance();
        // replace removes any fragment already in that container first.
        getSupportFragmentManager().beginTransaction().replace(R.id.rl_content, this.exchangeFragment).commit();
    }
}
