/*
 * Hosts a LiveFragment built from the TLUserInfo passed as the "user" extra, inside an empty
 * layout with swipe-back turned off. Activity results are handed to ShareUtils so that a sharing
 * sign-in flow started from this screen can finish.
 */
package weldabex.com.quokka.module.live;

import android.content.Intent;
import android.os.Bundle;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.weldabex.common.util.TLLogger;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.module.stream.ShareUtils;
import weldabex.com.quokka.module.usercenter.LiveFragment;

public class TLLiveActivity extends TLParentActivity {

    private TLUserInfo userInfo;
    private LiveFragment liveFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.empty_layout);
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
        // The starting intent must carry extras with a Serializable TLUserInfo under "user". If
        // getExtras() returns null, this line throws.
        userInfo = (TLUserInfo) getIntent().getExtras().getSerializable("user");

        liveFragment = LiveFragment.newInstance(userInfo);

        // The fragment replaces whatever is in rl_content, which empty_layout must provide.
        getSupportFragmentManager().beginTransaction().replace(R.id.rl_content, liveFragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result is forwarded after super, so fragments get their own onActivityResult first.
        ShareUtils.getInstance().onAuthActivityResult2(this, requestCode, resultCode, data);
        TLLogger.debugPlain("result", "onActivityResult");
    }
}
