// Stand-in for Meituan Walle's channel reader (no registry serves it): getChannel(context, default) reads the
// channel written into the APK's signing block; an app run from a build holds none, so the default
// comes back.
package com.meituan.android.walle;

import android.content.Context;

public class WalleChannelReader {

    private WalleChannelReader() {
    }

    public static String getChannel(Context context, String defaultChannel) {
        return defaultChannel;
    }
}
