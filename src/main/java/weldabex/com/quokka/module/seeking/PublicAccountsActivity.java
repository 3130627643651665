package weldabex.com.quokka.module.seeking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.weldabex.base.IntentHelper;

import java.util.ArrayList;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.module.seeking.bean.Seeking;
import weldabex.com.quokka.module.seeking.bean.ToolBarBean;

/**
 * 容器，承载公众账户消息界面
 */

public class PublicAccountsActivity extends TLParentActivity {

    private static final String TAG = "PublicAccountsActivity";

    public static final String TAG_PUBLIC_ACCOUNTS = "public_accounts";

    public static final String EXTRA_SEEKING = "seeking";

    /**
     * 钱包助手
     */
    public static void startWalletAccount(Context context) {
        // Each fixed account pairs a constant user id with a user type. Type 2 is the only one
        // that startWithUser gives a toolbar.
        TLUserBase user = new TLUserBase(31084499, "SeekU钱包", 0);
        user.setUserType(2);
        startWithUser(context, user);
    }

    /**
     * 互动提醒
     */
    public static void startReminderAccount(Context context) {
        TLUserBase user = new TLUserBase(31084501, "互动提醒", 0);
        user.setUserType(3);
        startWithUser(context, user);
    }

    /**
     * 老司机的小秘书
     */
    public static void startSecretaryAccount(Context context) {
        TLUserBase user = new TLUserBase(31084500, "老司机的小秘书", 0);
        user.setUserType(4);
        startWithUser(context, user);
    }

    /**
     * Wraps the user in a Seeking with seeking set to 1. Any toolbar is added before the Seeking
     * is serialized into the intent.
     */
    public static void startWithUser(Context context, TLUserBase user) {
        Seeking seeking = new Seeking();
        seeking.setInfo(user);
        seeking.setSeeking(1);
        // Only user type 2 gets the single wallet toolbar entry. Other types leave the toolbar
        // unset.
        if (user.getUserType() == 2) {
            // The capacity is 1 because exactly one entry is added.
            ArrayList<ToolBarBean> toolBarBeans = new ArrayList<>(1);
            ToolBarBean toolBar = new ToolBarBean();
            toolBar.setFont(16);
            toolBar.setText(context.getString(R.string.public_to_wallet));
            toolBar.setUrl(IntentHelper.buildWalletUri("action=wallet"));
            toolBar.setType(3);
            toolBarBeans.add(toolBar);
            seeking.setToolBar(toolBarBeans);
        }
        startWithSeeking(context, seeking);
    }

    public static void startWithSeeking(Context context, Seeking seeking) {
        Intent intent = new Intent(context, PublicAccountsActivity.class);
        intent.putExtra(PublicAccountsActivity.EXTRA_SEEKING, seeking);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.empty_layout);

        PublicAccountsFragment publicAccountsFragment = (PublicAccountsFragment) getSupportFragmentManager().findFragmentByTag(TAG_PUBLIC_ACCOUNTS);

        if (publicAccountsFragment == null) {
            // This is null when the activity was started without EXTRA_SEEKING, and the null is
            // passed unchanged to newInstance.
            Seeking seeking = (Seeking) getIntent().getSerializableExtra(EXTRA_SEEKING);
            publicAccountsFragment = PublicAccountsFragment.newInstance(seeking);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.rl_content, publicAccountsFragment, TAG_PUBLIC_ACCOUNTS)
                    .commit();
        }
    }
}
