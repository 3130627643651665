/*
 * Hosts TLSetBasicInfoFragment inside empty_layout. start puts the edit type under "flag" and the
 * user info under "detail" as intent extras; onCreate reads them back under the same keys, builds
 * the fragment through newInstance and places it in rl_content.
 */
package weldabex.com.quokka.module.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.model.TLUserInfo;

public class TLSetBasicInfoActivity extends TLParentActivity
{
    private int flag;
    private TLUserInfo userInfo;
    private TLSetBasicInfoFragment fragment;

    public static void start(Context context, int flag, TLUserInfo userInfo)
    {
        Intent intent = new Intent(context, TLSetBasicInfoActivity.class);
        intent.putExtra("flag", flag);
        intent.putExtra("detail", userInfo);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.empty_layout);
        // getExtras is used without a null check, so the activity expects to be opened through
        // start, which always sets both extras.
        Bundle bundle = getIntent().getExtras();
        flag = bundle.getInt("flag");
        userInfo = (TLUserInfo) bundle.getSerializable("detail");
        fragment = TLSetBasicInfoFragment.newInstance(flag, userInfo);
        getSupportFragmentManager().beginTransaction().replace(R.id.rl_content, fragment).commit();
    }
}
