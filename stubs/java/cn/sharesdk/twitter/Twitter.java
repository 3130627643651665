// Stand-in for the MobTech ShareSDK (no registry serves it): share and sign-in finish at once as for a
// user who completed them, calling the listener back on the main thread.
package cn.sharesdk.twitter;

import cn.sharesdk.framework.Platform;

public class Twitter extends Platform {
    public static final String NAME = "Twitter";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getId() {
        return 11;
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
