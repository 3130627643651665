// Stand-in for Tencent Mars (no registry serves it; the real one is native): a plain stand-in that
// keeps the settings it is given; no long link is opened, so no callback is made.
package com.tencent.mars.app;

public class AppLogic {

    public static class AccountInfo {
        public long uin;
        public String userName;
    }

    public static class DeviceInfo {
        public String devicename;
        public String devicetype;
    }

    public interface ICallBack {
        AccountInfo getAccountInfo();

        int getClientVersion();

        DeviceInfo getDeviceType();
    }

    private static ICallBack callBack;

    private AppLogic() {
    }

    public static void setCallBack(ICallBack cb) {
        callBack = cb;
    }
}
