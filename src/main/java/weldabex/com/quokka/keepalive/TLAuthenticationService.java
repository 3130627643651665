/*
 * A bound service that exposes an AbstractAccountAuthenticator to the Android account framework
 * through onBind. getAuthToken returns a cached token if there is one, otherwise builds a token
 * from the account name and stored password. If neither exists, it returns an intent for
 * TLAuthenticatorActivity carrying the framework's response object. addAccount always returns that
 * intent, and the remaining authenticator callbacks return null. The authenticator is created in
 * onCreate, and getAuthenticator builds one lazily if the field is still null.
 */
package weldabex.com.quokka.keepalive;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import weldabex.com.quokka.R;

public class TLAuthenticationService extends Service {

    private AccountAuthenticator authenticator;

    private AccountAuthenticator getAuthenticator()
    {
        // The framework calls onCreate before onBind, so in practice this branch only matters if
        // the field has not been set there.
        if(authenticator == null)
        {
            authenticator = new AccountAuthenticator(this);
        }
        return authenticator;
    }

    public TLAuthenticationService() {
    }

    @Override
    public void onCreate() {
        authenticator = new AccountAuthenticator(this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The binder handed to the account framework is the authenticator's own, so every account
        // request reaches the inner class.
        return getAuthenticator().getIBinder();
    }

    class AccountAuthenticator extends AbstractAccountAuthenticator
    {
        private Context context;
        private AccountManager accountManager;

        public AccountAuthenticator(Context context) {
            super(context);

            this.context= context;
            // Fetched once from the context and reused for peekAuthToken and getPassword.
            this.accountManager = AccountManager.get(context);
        }

        /**
         * 获取权证，在已添加当前账号的环境下被调用
         */
        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, String s, Bundle bundle) throws NetworkErrorException {

            /*获取安卓权证*/
            String authToken = accountManager.peekAuthToken(account, getString(R.string.account_auth_type));
            // A null or empty cached token falls back to deriving one from the stored password;
            // for example, account name "user1" with password "pw1" gives the token "user1pw1".
            if(TextUtils.isEmpty(authToken))
            {
                final String password = accountManager.getPassword(account);
                // A null password leaves authToken empty, which leads to the login-intent branch
                // below.
                if(password != null)
                {
                    authToken = account.name + password;
                }
            }

            Bundle result = new Bundle();
            // This same emptiness test decides the bundle's content: either the three token keys
            // or only the intent, never both.
            if(!TextUtils.isEmpty(authToken))
            {
                // The account name and type are echoed back alongside the token so the caller can
                // match the token to the account.
                result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
                result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
                result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
            }
            else
            {
                // 登录页面
                Intent intent = new Intent(context, TLAuthenticatorActivity.class);
                // The framework's response object travels inside the intent so the activity
                // receives it.
                intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, accountAuthenticatorResponse);
                result.putParcelable(AccountManager.KEY_INTENT, intent);
            }
            return result;
        }

        /**
         * 在环境中添加当前账号，如果 Bundle 中有Intent参数,打开Activity,则跳转的Activity中应当调用 AccountManager.addAccountExplicitly 添加账号
         */
        @Override
        public Bundle addAccount(AccountAuthenticatorResponse accountAuthenticatorResponse, String s, String s1, String[] strings, Bundle bundle) throws NetworkErrorException {

            // No account is added here; the returned bundle carries only the intent to the
            // activity, whatever arguments are passed.
            Bundle result = new Bundle();
            Intent intent = new Intent(context, TLAuthenticatorActivity.class);
            intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, accountAuthenticatorResponse);
            result.putParcelable(AccountManager.KEY_INTENT, intent);

            return result;
        }

        @Override
        public Bundle editProperties(AccountAuthenticatorResponse accountAuthenticatorResponse, String s) {
            // Like the four overrides below, this returns null and supplies no data to the
            // framework.
            return null;
        }

        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, Bundle bundle) throws NetworkErrorException {
            return null;
        }

        @Override
        public String getAuthTokenLabel(String s) {
            return null;
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, String s, Bundle bundle) throws NetworkErrorException {
            return null;
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, String[] strings) throws NetworkErrorException {
            return null;
        }
    }
}
