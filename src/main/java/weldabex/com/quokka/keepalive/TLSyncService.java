/*
 * A bound service that hands a sync adapter's binder to the Android sync framework. The adapter is
 * static: it is built once under a lock in onCreate with the application context and is then
 * shared by every instance of the service. Each sync run only posts a change notification on
 * TLAccountProvider.contentUri.
 */
package weldabex.com.quokka.keepalive;

import android.accounts.Account;
import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class TLSyncService extends Service {

    /**
     * Guards the one-time creation so that concurrent onCreate calls still build a single adapter.
     */
    private static final Object SYNC_LOCK = new Object();
    private static SyncAdapter syncAdapter = null;

    public TLSyncService() {
    }

    @Override
    public void onCreate() {
        synchronized (SYNC_LOCK)
        {
            if(syncAdapter == null)
            {
                // Uses the application context rather than the service, because the static field
                // outlives any one service instance.
                syncAdapter = new SyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Relies on onCreate having set syncAdapter, which the service lifecycle runs before
        // onBind.
        return syncAdapter.getSyncAdapterBinder();
    }

    static class SyncAdapter extends AbstractThreadedSyncAdapter
    {

        public SyncAdapter(Context context, boolean autoInitialize) {
            super(context, autoInitialize);
        }

        @Override
        public void onPerformSync(Account account, Bundle bundle, String s, ContentProviderClient contentProviderClient, SyncResult syncResult) {
            // contentUri is read at sync time, so it holds the resource-based authority only after
            // TLAccountProvider.onCreate has run.
            getContext().getContentResolver().notifyChange(
                    TLAccountProvider.contentUri, //URI where data was modified
                    null,                           //No local observer
                    false);                         //IMPORTANT: Do not sync to network
        }
    }
}
