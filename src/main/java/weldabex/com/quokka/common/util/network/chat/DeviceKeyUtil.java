package weldabex.com.quokka.common.util.network.chat;

import java.net.NetworkInterface;
import java.util.Collections;

import weldabex.com.quokka.common.TLCommonVariables;

/**
 * The device key: an id made once from the time (TLChatServerBinder.UniqueIdentifierNumeric) and
 * kept in the preferences with that time. Chat, IM and HTTP logins send it as the device's mac.
 */
public class DeviceKeyUtil {

    private static final String KEY_DEVICE_KEY = "key_device_key";
    private static final String KEY_DEVICE_KEY_TIME = "key_device_key_time";

    /**
     * The stored key, or "" when none was saved yet.
     */
    public static String getDeviceKey() {
        return TLCommonVariables.getInstance().getString(KEY_DEVICE_KEY, "");
    }

    public static void saveDeviceKey(String key, long timeMs) {
        TLCommonVariables.getInstance().putString(KEY_DEVICE_KEY, key);
        TLCommonVariables.getInstance().putLong(KEY_DEVICE_KEY_TIME, timeMs);
    }

    /**
     * The hardware address of the wlan0 interface as "aa:bb:cc:dd:ee:ff", or "" when there is none.
     */
    public static String getMacAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(networkInterface.getName())) {
                    continue;
                }
                byte[] address = networkInterface.getHardwareAddress();
                if (address == null) {
                    return "";
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : address) {
                    if (builder.length() > 0) {
                        builder.append(':');
                    }
                    builder.append(String.format("%02x", b));
                }
                return builder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
