/*
 * Checks through the package manager that the manifest binds exactly one account-authenticator
 * service and one sync-adapter service to the app's classes, and that the authority string
 * resolves to TLAccountProvider. It then launches TLAuthenticatorActivity and expects one account
 * of the app's type with automatic sync turned on and a 60-second periodic sync.
 */
package weldabex.com.quokka.keepalive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.module.AppFixture;

/**
 * The manifest registers the account authenticator, the sync adapter and the sync provider;
 * the authenticator's screen adds the app's account, syncing itself every minute.
 */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {

    @Test
    public void theAuthenticatorScreenAddsTheSyncingAccount() {
        // Starts the Standins servers before any of the app's components run.
        AppFixture.standins();
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        assertEquals(TLAuthenticationService.class.getName(),
                service(pm.queryIntentServices(new Intent("android.accounts.AccountAuthenticator").setPackage(app.getPackageName()), PackageManager.GET_META_DATA)));
        assertEquals(TLSyncService.class.getName(),
                service(pm.queryIntentServices(new Intent("android.content.SyncAdapter").setPackage(app.getPackageName()), PackageManager.GET_META_DATA)));
        String authority = app.getString(R.string.account_auth_provide);
        // The authority is read from resources, so the manifest and R.string.account_auth_provide
        // must agree; otherwise this lookup returns null and the test fails.
        assertEquals(TLAccountProvider.class.getName(), pm.resolveContentProvider(authority, 0).name);
        // The platform creates the app's providers when its process starts.
        app.getContentResolver().acquireContentProviderClient(authority).release();

        Robolectric.buildActivity(TLAuthenticatorActivity.class).setup();
        Account[] accounts = AccountManager.get(app).getAccountsByType(app.getString(R.string.account_auth_type));
        assertEquals(1, accounts.length);
        assertTrue(ContentResolver.getSyncAutomatically(accounts[0], authority));
        // The period is in seconds, so 60 means once a minute; only the first periodic sync is
        // checked.
        assertEquals(60, ContentResolver.getPeriodicSyncs(accounts[0], authority).get(0).period);
    }

    private static String service(List<ResolveInfo> found) {
        // Exactly one match is required, so a missing or duplicate registration fails here.
        assertEquals(1, found.size());
        return found.get(0).serviceInfo.name;
    }
}
