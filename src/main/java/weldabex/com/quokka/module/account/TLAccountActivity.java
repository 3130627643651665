/*
 * Hosts the account fragment in an otherwise empty layout with swipe-back disabled, and forwards
 * activity results to the PayPal helper so that payments started from this screen can report back.
 */
package weldabex.com.quokka.module.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jude.swipbackhelper.SwipeBackHelper;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.paypal.TLPaypalTool;

public class TLAccountActivity extends TLParentActivity {
    public static final String TAG = "TLAccountActivity";

    public static void start(Context context) {
        context.startActivity(new Intent(context, TLAccountActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.empty_layout);
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
        getSupportFragmentManager().beginTransaction().replace(R.id.rl_content, TLAccountFragment.newInstance()).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, whatever its request code, is passed to the PayPal helper.
        TLPaypalTool.handleActivityResult(requestCode,resultCode,data);
    }
}
