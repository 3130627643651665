/*
 * Runs three jobs on one MainClassHandler after login and checks each effect in the Store or in
 * the user preferences. The jobs are one postAction call and two message codes. Each effect is
 * awaited, since the jobs finish in the background. rows counts a table's rows for one uin while
 * holding the Store's lock.
 */
package weldabex.com.quokka.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.api.Account;
import standin.api.Store;
import weldabex.com.quokka.common.TLUserSpHelper;
import weldabex.com.quokka.module.AppFixture;

/**
 * Each message code of the background handler runs its own job: the unread count goes up
 * (postAction), the wallet check fetches the pay-password state, the device report is uploaded
 * (off Wi-Fi too).
 */
@RunWith(RobolectricTestRunner.class)
public class MainClassHandlerTest {

    @Test
    public void messageCodesRunTheirJobs() {
        final Account account = AppFixture.login("13900000021", "secret1");
        final Store store = AppFixture.standins().api.store();
        MainClassHandler handler = new MainClassHandler();

        // postAction(7) must lead to exactly one a_unread row for this uin, and that row's badge
        // must read "7".
        handler.postAction(7);
        AppFixture.waitUntil("the unread upload", () -> rows(store, "a_unread", account.uin) == 1);
        JsonObject unread = store.table("a_unread").get(0);
        assertEquals("7", unread.get("badge").getAsString());

        handler.sendEmptyMessage(MainClassHandler.MSG_CHECK_WALLET);
        AppFixture.waitUntil("the wallet check", () -> TLUserSpHelper.getInstance().getString("user_wallet", null) != null);
        // The default true makes this assertion fail if user_pay_pwd_set was never written, so it
        // checks that the wallet job stored false.
        assertTrue(!TLUserSpHelper.getInstance().getBoolean("user_pay_pwd_set", true));

        // The phone leaves its Wi-Fi network: the device report still goes out.
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(null);
        handler.sendEmptyMessage(MainClassHandler.MSG_SEND_DEVICE_INFO);
        AppFixture.waitUntil("the device report", () -> rows(store, "a_devices", account.uin) == 1);
    }

    private static int rows(Store store, String table, int uin) {
        // Holds the store's monitor while walking the list, so code that synchronizes on the same
        // store cannot change it during the count.
        synchronized (store) {
            int n = 0;
            List<JsonObject> list = store.table(table);
            for (JsonObject row : list) {
                // Every row of the table needs a uin field, because get returns null for a missing
                // key and getAsInt would then throw.
                if (row.get("uin").getAsInt() == uin) {
                    n++;
                }
            }
            return n;
        }
    }
}
