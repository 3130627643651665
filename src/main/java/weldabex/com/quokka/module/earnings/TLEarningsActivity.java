/*
 * Hosts a TLEarningsFragment in an otherwise empty layout. start launches the activity from a
 * given context, and onCreate builds a new fragment and places it in rl_content.
 */
package weldabex.com.quokka.module.earnings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;

public class TLEarningsActivity extends TLParentActivity {

    private TLEarningsFragment fragment;

    public static void start(Context context) {
        Intent intent = new Intent(context, TLEarningsActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.empty_layout);
        fragment = TLEarningsFragment.newInstance();
        // Runs on every create, including after recreation, so any fragment restored into
        // rl_content is replaced by a new one.
        getSupportFragmentManager().beginTransaction().replace(R.id.rl_content, fragment).commit();
    }

}
