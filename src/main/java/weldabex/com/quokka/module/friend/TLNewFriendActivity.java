/*
 * Hosts a TLNewFriendFragment in the rl_content container of a generic empty layout; start opens
 * this screen from a given Context.
 */
package weldabex.com.quokka.module.friend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;

public class TLNewFriendActivity extends TLParentActivity {
    private static final String TAG = "TLNewFriendActivity";

    public static void start(Context context) {
        context.startActivity(new Intent(context, TLNewFriendActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.empty_layout);
        // The fragment gets no arguments; the activity only supplies its container.
        TLNewFriendFragment fragment = new TLNewFriendFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.rl_content, fragment)
                .commit();
    }
}
