/*
 * Persists the two values MarketGuide relies on in shared preferences: the version name the user
 * went to comment on, and the time the rating prompt was last shown. Every method treats a null
 * context as nothing stored: reads return false or 0, and writes do nothing.
 */
package weldabex.com.quokka.module.nearby;

import android.content.Context;

import com.weldabex.base.util.AppUtils;
import com.weldabex.base.util.SharedPreferencesUtil;

import weldabex.com.quokka.common.util.DateUtils;

public class MarketGuideUtil {

    private MarketGuideUtil() {
    }

    private static final String TAG = "MarketGuideUtil";

    private static final String KEY_GUIDE_TIME = "market_guide_time";
    private static final String KEY_COMMENT_VERSION = "market_comment_version";

    /**
     * 是否已经对当前版本评论过了
     */
    public static boolean isCommentedCurrentVersion(Context context) {
        if (context == null) {
            return false;
        }
        String flag = SharedPreferencesUtil.getString2(context, KEY_COMMENT_VERSION);
        // Only an exact match with the current version name counts, so a new version name enables
        // the prompt again.
        return flag != null && flag.equals(AppUtils.getVersionName2(context));
    }

    public static void saveCommentVersion(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferencesUtil.putString2(context, KEY_COMMENT_VERSION, AppUtils.getVersionName2(context));
    }

    public static void saveGuideTime(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferencesUtil.putLong2(context, KEY_GUIDE_TIME, DateUtils.getCurrentMillis(true));
    }

    public static long getGuideTime(Context context) {
        if (context == null) {
            return 0;
        }
        return SharedPreferencesUtil.getLong2(context, KEY_GUIDE_TIME, 0L);
    }
}
