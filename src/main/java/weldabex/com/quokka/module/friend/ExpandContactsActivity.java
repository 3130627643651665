/*
 * Hosts the expandable contacts screen: start launches it, and onCreate inflates an empty
 * container layout and adds a new ExpandContactsFragment into it, where all of the screen's
 * behaviour lives.
 */
package weldabex.com.quokka.module.friend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;

public class ExpandContactsActivity extends TLParentActivity {
    private static final String TAG = "ExpandContactsActivity";

    public static void start(Context context) {
        Intent intent = new Intent(context, ExpandContactsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain rl_content, which is the container the fragment is added to
        // below.
        setContentView(R.layout.empty_layout);
        ExpandContactsFragment fragment = new ExpandContactsFragment();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.rl_content, fragment)
                .commit();
    }
}
