package weldabex.com.quokka.common;

/**
 * Shared constants: preference keys, web paths and a few app-wide flags.
 */
public class TLConst {

    /** Whether the live room's default controls are enabled; set by the room screens. */
    public static boolean defaultEnabled = true;

    /** true while a live room's chat panel is on screen. */
    public static boolean liveRoomVisible = false;

    /** Level page, relative to urlTarget. */
    public static final String levelIndexPath = "m/level/index.html";

    /** Version of the URL list from /mapi/config/urlConfig. */
    public static final String urlVersion = "key_url_version";

    /** 1: avatars are compressed step by step before upload. */
    public static final String imgCompress = "key_img_compress";

    /** Lowest level a user entering a room is announced at. */
    public static final String KEY_ENTER_LEVEL = "key_enter_level";

    /** Level needed to go live (config "anchorLevel"). */
    public static final String ANCHOR_LEVEL = "key_anchor_level";
    public static final String levelLimit = ANCHOR_LEVEL;
    public static final String LIVE_LEVEL_LIMIT = ANCHOR_LEVEL;

    /** Login type; it picks the avatar count needed to go live (0: 3, else 5). */
    public static final String loginType = "key_login_type";
    public static final String LIVE_FACE_LIMIT_TYPE = loginType;

    /** Whether the match entry is open (config "matching.isOpen"). */
    public static final String MATCH_ISOPEN = "key_match_is_open";
    public static final String matchIsOpen = MATCH_ISOPEN;
    public static final String TOP_MATCH_ENABLED = MATCH_ISOPEN;

    /** Image of the match entry (config "matching.imgUrl"). */
    public static final String MATCH_URL = "key_match_img_url";
    public static final String matchImgUrl = MATCH_URL;
    public static final String TOP_MATCH_DATA = MATCH_URL;

    public static class LIVE {
        /** Most chat messages a room list keeps. */
        public static final int MAX_MESSAGE_COUNT = 233;
        public static final int defaultWidth = MAX_MESSAGE_COUNT;
    }
}
