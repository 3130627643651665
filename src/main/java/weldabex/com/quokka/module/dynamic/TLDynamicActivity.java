/*
 * Hosts TLDynamicFragment in the rl_content container of an otherwise empty layout, with
 * swipe-back turned off; start opens it from any Context with no extras.
 */
package weldabex.com.quokka.module.dynamic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.jude.swipbackhelper.SwipeBackHelper;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;

public class TLDynamicActivity extends TLParentActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, TLDynamicActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.empty_layout);
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
        // The fragment is built on every onCreate, but only a fresh start adds it to the
        // container.
        TLDynamicFragment fragment = new TLDynamicFragment();
        // A new fragment is added only on a fresh onCreate; a restored one is kept.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.rl_content, fragment).commit();
        }
    }

}
