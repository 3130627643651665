package weldabex.com.quokka.keepalive;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.QuokkaApp;

public class TLAuthenticatorActivity extends Activity {

    /**
     * Resolved once, when the class loads, from the same resource string the authenticator uses as
     * its token type.
     */
    public static final String ACCOUNT_TYPE = QuokkaApp.initOnMainProcess().getString(R.string.account_auth_type);
    private Context context;

    private AccountManager accountManager;

    public TLAuthenticatorActivity() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        accountManager = (AccountManager) getSystemService(ACCOUNT_SERVICE);
        Account[] accounts = accountManager.getAccountsByType(ACCOUNT_TYPE);
        if(accounts.length > 0)
        {
            Toast.makeText(this, "已添加当前登录的帐户", Toast.LENGTH_SHORT).show();
            finish();
        }

        Account account = new Account(getString(R.string.quokka_app_name), ACCOUNT_TYPE);
        // Added with no password and no user data.
        accountManager.addAccountExplicitly(account, null, null);
        Bundle userData = new Bundle();

        // Uses the authority read in TLAccountProvider.onCreate. Providers are created before
        // activities in the app process, so it is already set here.
        ContentResolver.setIsSyncable(account, TLAccountProvider.authority, 1);
        ContentResolver.setSyncAutomatically(account, TLAccountProvider.authority, true);
        // The period is in seconds; the platform may raise it to its own minimum interval.
        long period = 60;
        ContentResolver.addPeriodicSync(account, TLAccountProvider.authority, userData, period);

        finish();

    }
}
