// Stand-in for the MobTech ShareSDK (no registry serves it): share and sign-in finish at once as for a
// user who completed them, calling the listener back on the main thread.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getId() {
        return 22;
    }

    @Override
    protected java.util.HashMap<String, Object> userInfo() {
        java.util.HashMap<String, Object> info = new java.util.HashMap<>();
        info.put("openid", getDb().getUserId());
        info.put("unionid", getDb().getUserId());
        info.put("nickname", getDb().getUserName());
        info.put("headimgurl", "");
        info.put("sex", 1);
        info.put("country", "Country");
        info.put("province", "Province");
        info.put("city", "City");
        info.put("language", "en");
        return info;
    }
}
