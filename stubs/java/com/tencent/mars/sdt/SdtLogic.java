// Stand-in for Tencent Mars (no registry serves it; the real one is native): a plain stand-in that
// keeps the settings it is given; no long link is opened, so no callback is made.
package com.tencent.mars.sdt;

public class SdtLogic {

    public interface ICallBack {
        void reportSignalDetectResults(String results);
    }

    private static ICallBack callBack;

    private SdtLogic() {
    }

    public static void setCallBack(ICallBack cb) {
        callBack = cb;
    }
}
