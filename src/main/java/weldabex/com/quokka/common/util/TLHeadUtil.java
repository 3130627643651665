/*
 * Maps a user id to one of six bundled default avatar drawables.
 */
package weldabex.com.quokka.common.util;

import weldabex.com.quokka.R;

public class TLHeadUtil {

    private static int[] avatarResIds = new int[]{
            R.drawable.ic_default_avatar_1,
            R.drawable.ic_default_avatar_2,
            R.drawable.ic_default_avatar_3,
            R.drawable.ic_default_avatar_4,
            R.drawable.ic_default_avatar_5,
            R.drawable.ic_default_avatar_6
    };

    public static int getDefaultAvatar(long userId) {
        // e.g. userId 13 gives 13 % 6 = 1, the second avatar; ids must be non-negative because
        // Java's % keeps the sign.
        int position = (int) (userId % 6);
        return avatarResIds[position];
    }


}
