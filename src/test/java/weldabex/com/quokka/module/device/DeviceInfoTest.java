/*
 * Fakes the Wi-Fi DHCP values through Robolectric's WifiManager shadow, creates the device screen,
 * and reads its text rows by position. The device key is the first row, and the gateway and
 * netmask are the last two at creation. The automation row is appended later, so its index is the
 * count taken before the wait.
 */
package weldabex.com.quokka.module.device;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.util.network.chat.DeviceKeyUtil;
import weldabex.com.quokka.module.AppFixture;

/**
 * The device screen lists the app's device key first, the Wi-Fi gateway and netmask as
 * dotted addresses, and, once the check off the main thread ends, whether automation apps are
 * installed.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void listsTheDeviceKeyTheWifiAddressesAndThenTheAutomationCheck() {
        AppFixture.grantStartPermissions();
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0101A8C0;
        dhcp.netmask = 0x00FFFFFF;
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);

        DeviceActivity device = Robolectric.buildActivity(DeviceActivity.class).create().get();
        LinearLayout rows = device.findViewById(R.id.ll_content);
        // Captured before the wait, so the late automation row is looked for at exactly this
        // index.
        int shown = rows.getChildCount();
        assertTrue(text(rows, 0).endsWith(" : " + DeviceKeyUtil.getDeviceKey()));
        assertTrue(text(rows, shown - 2).endsWith(" : 192.168.1.1"));
        assertTrue(text(rows, shown - 1).endsWith(" : 255.255.255.0"));

        AppFixture.waitUntil("the automation check", () -> rows.getChildCount() == shown + 1);
        assertTrue(text(rows, shown).endsWith(" : false"));
    }

    /**
     * Every row read here is cast to TextView; a row of another type would throw
     * ClassCastException.
     */
    private static String text(LinearLayout rows, int index) {
        return ((TextView) rows.getChildAt(index)).getText().toString();
    }
}
