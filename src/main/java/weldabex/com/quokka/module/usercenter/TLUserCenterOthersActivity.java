/*
 * Shows another user's page by hosting a TLUserPageFragment built from the TLUserInfo under
 * EXTRA_USER_INFO, which start puts into the intent. Back presses go to the fragment's
 * dismissOrFinish instead of the default handling.
 */
package weldabex.com.quokka.module.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.model.TLUserInfo;

public class TLUserCenterOthersActivity extends TLParentActivity {

    private TLUserPageFragment pageFragment;

    TLUserInfo userInfo;
    private Bundle extras;
    public static final String EXTRA_USER_INFO = "key_user_info";

    public static void start(@NonNull Context context, @NonNull TLUserInfo userInfo) {
        Intent intent = new Intent(context, TLUserCenterOthersActivity.class);
        intent.putExtra(EXTRA_USER_INFO, userInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.empty_layout);
        extras = getIntent().getExtras();
        userInfo = (TLUserInfo) extras.getSerializable(EXTRA_USER_INFO);
        pageFragment = TLUserPageFragment.newInstance(userInfo, 0);
        getSupportFragmentManager().beginTransaction().replace(R.id.rl_content, pageFragment).commit();
    }

    @Override
    public void onBackPressed() {
        // Back is always consumed. Before the fragment is added, pressing back does nothing.
        if (pageFragment != null && pageFragment.isAdded()) {
            pageFragment.dismissOrFinish();
        }
    }

}
