/*
 * Hosts TLArtGiftFragment in the rl_content container of an otherwise empty layout and takes no
 * intent extras.
 */
package weldabex.com.quokka.module.setting.talent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;

public class TLArtGiftActivity extends TLParentActivity {

    private TLArtGiftFragment fragment;

    public static void start(Context context) {
        Intent intent = new Intent(context, TLArtGiftActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new TLArtGiftFragment();
        setContentView(R.layout.empty_layout);
        // Must follow setContentView, because the rl_content container only exists once the layout
        // is set.
        getSupportFragmentManager().beginTransaction().replace(R.id.rl_content, fragment).commit();
    }
}
