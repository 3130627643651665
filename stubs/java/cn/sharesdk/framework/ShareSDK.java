// Stand-in for the MobTech ShareSDK (no registry serves it): share and sign-in finish at once as for a
// user who completed them, calling the listener back on the main thread.
package cn.sharesdk.framework;

import java.util.LinkedHashMap;
import java.util.Map;

public class ShareSDK {

    private static final Map<String, Platform> PLATFORMS = new LinkedHashMap<>();

    private ShareSDK() {
    }

    private static synchronized Map<String, Platform> platforms() {
        if (PLATFORMS.isEmpty()) {
            Platform[] all = {new cn.sharesdk.wechat.friends.Wechat(), new cn.sharesdk.wechat.moments.WechatMoments(),
                    new cn.sharesdk.tencent.qq.QQ(), new cn.sharesdk.tencent.qzone.QZone(),
                    new cn.sharesdk.sina.weibo.SinaWeibo(), new cn.sharesdk.facebook.Facebook(),
                    new cn.sharesdk.twitter.Twitter(), new cn.sharesdk.line.Line(),
                    new cn.sharesdk.system.text.ShortMessage()};
            for (Platform p : all) {
                PLATFORMS.put(p.getName(), p);
            }
        }
        return PLATFORMS;
    }

    public static Platform getPlatform(String name) {
        return platforms().get(name);
    }

    public static Platform[] getPlatformList() {
        return platforms().values().toArray(new Platform[0]);
    }

    public static void closeDebug() {
    }
}
