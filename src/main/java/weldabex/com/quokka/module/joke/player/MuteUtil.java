/*
 * Stores the joke-video mute flag under one preference key, reading false when nothing was saved;
 * toggleMute reads the flag, writes its inverse and returns whichever value is stored afterwards.
 */
package weldabex.com.quokka.module.joke.player;

import weldabex.com.quokka.common.TLUserSpHelper;

public class MuteUtil {

    private static final String TAG = "MuteUtil";
    private static final String MUTE_KEY = "joke_video_mute";

    private MuteUtil() {
    }

    /**
     * Example: saved false and commit succeeds returns true; if commit reports failure it returns
     * false, the unchanged value.
     */
    public static boolean toggleMute() {
        boolean saved = isMuteSaved();
        if (saveMute(!saved)) {
            return !saved;
        } else {
            return saved;
        }
    }

    public static boolean isMuteSaved() {
        return TLUserSpHelper.getInstance().getBoolean(MUTE_KEY, false);
    }

    public static boolean saveMute(boolean mute) {
        return TLUserSpHelper.getInstance().edit().putBoolean(MUTE_KEY, mute).commit();
    }

}
