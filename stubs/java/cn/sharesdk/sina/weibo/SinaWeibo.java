// Stand-in for the MobTech ShareSDK (no registry serves it): share and sign-in finish at once as for a
// user who completed them, calling the listener back on the main thread.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
    public static final String NAME = "SinaWeibo";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getId() {
        return 1;
    }

    @Override
    protected java.util.HashMap<String, Object> userInfo() {
        java.util.HashMap<String, Object> info = super.userInfo();
        info.put("location", "Province City");
        return info;
    }
}
