/*
 * Opens a screen hosting TLSetSecretInfoFragment for a flag, a tag and a TLUserInfo. start stores
 * the three as extras under "flag", "tag" and "detail", and onCreate reads them back under the
 * same keys, so renaming a key in one place means renaming it in the other.
 */
package weldabex.com.quokka.module.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.model.TLUserInfo;

public class TLSetSecretInfoActivity extends TLParentActivity
{
    private int flag;
    private int tag;
    private TLUserInfo userInfo;
    private TLSetSecretInfoFragment fragment;

    public static void start(Context context, int flag, int tag, TLUserInfo userInfo)
    {
        Intent intent = new Intent(context, TLSetSecretInfoActivity.class);
        intent.putExtra("flag", flag);
        intent.putExtra("tag", tag);
        intent.putExtra("detail", userInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_secret_info);
        Bundle bundle = getIntent().getExtras();
        flag = bundle.getInt("flag");
        tag = bundle.getInt("tag");
        userInfo = (TLUserInfo) bundle.getSerializable("detail");
        fragment = TLSetSecretInfoFragment.newInstance(flag, tag, userInfo);
        // replace puts the fragment into rl_content of activity_set_secret_info; commit schedules
        // the transaction rather than running it at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.rl_content, fragment).commit();
    }
}
