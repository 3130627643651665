package standin.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the natives that chatRoomLib gives MarsBridge (and for loading stlport_shared,
 * marsxlog, marsstn and chatRoomLib) under Robolectric. The chat stand-in does not use Mars as its
 * transport, so nothing is pending and pushes go nowhere.
 */
@Implements(className = "com.weldabex.natives.MarsBridge", isInAndroidSdk = false)
public class ShadowMarsBridge {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static byte[] M2CGetSendData(int taskId) {
        return new byte[0];
    }

    @Implementation
    protected static void M2COnPush(int cmdId, byte[] data) {
    }

    @Implementation
    protected static void M2CReportConnectInfo(int status, int longlink_status) {
    }
}
