package standin.shadows;

import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

/**
 * Stand-in for a phone's Wi-Fi DHCP answer: a phone off Wi-Fi answers WifiManager.getDhcpInfo()
 * with an empty DhcpInfo (every address 0), where Robolectric's ShadowWifiManager answers null
 * until a test sets one. A DhcpInfo set with setDhcpInfo (a phone on a Wi-Fi network) is answered
 * as before; the other answers stay Robolectric's.
 */
@Implements(WifiManager.class)
public class ShadowWifiDhcp extends ShadowWifiManager {

    @Implementation
    @Override
    protected DhcpInfo getDhcpInfo() {
        DhcpInfo info = super.getDhcpInfo();
        return info == null ? new DhcpInfo() : info;
    }
}
