/*
 * Groups string key constants: user certification under User, page and video settings under Joke,
 * and a wallet key at the top level. All are compile-time constants, so code using them gets the
 * literal inlined.
 */
package weldabex.com.quokka.common;

public class TLUserSpConst {
    public static class User {
        public static final String CERTIFICATED_INFO = "USER_CERTIFICATED_INFO";
    }
    public static final String WALLET_ZERO_LIMIT="wallet_zero_limit";
    public static class Joke {
        public static final String PAGE = "joke_page";
        public static final String VIDEO_MUTE = "joke_video_mute";
        public static final String VIDEO_WIFI_AUTO_PLAY = "joke_video_wifi_auto_play";
        public static final String VIDEO_ALL_NET_AUTO_PLAY = "joke_video_all_net_auto_play";
        public static final String VIDEO_4G_AUTO_PLAY_TIP = "joke_video_4g_auto_play_tip";
    }

}
