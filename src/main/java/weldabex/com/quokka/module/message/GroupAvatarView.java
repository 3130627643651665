/*
 * Builds a single group avatar by handing the image URLs of up to nine members to the
 * CombineBitmap library, which lays them out in a grid, with two pixels of transparent gap, and
 * puts the result into the given ImageView. The first member's default avatar serves as the
 * placeholder.
 */
package weldabex.com.quokka.module.message;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.othershe.combinebitmap.CombineBitmap;
import com.othershe.combinebitmap.layout.WechatLayoutManager;
import com.weldabex.common.util.TLListUtils;

import java.util.List;

import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.util.TLHeadUtil;

public class GroupAvatarView extends AppCompatImageView {

    public static final int MAX_AVATAR_COUNT = 9;

    public GroupAvatarView(Context context) {
        super(context);
    }

    public GroupAvatarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public static void showGroupAvatar(ImageView imageView, int size, List<TLUserBase> users) {
        // Caps how many avatars are combined; for example, a list of 12 users gives 9.
        int memberCount = Math.min(TLListUtils.size(users), MAX_AVATAR_COUNT);

        TLUserBase firstUser = TLListUtils.getItem(users, 0);
        // An empty list gives a null first user, so 0 is passed as the number used to pick the
        // default avatar.
        int defaultAvatar = TLHeadUtil.getDefaultAvatar(firstUser == null ? 0 : firstUser.numUin());
        CombineBitmap.init(imageView.getContext())
                .setLayoutManager(new WechatLayoutManager())
                .setSize(size)
                .setGap(4 / 2)
                .setGapColor(0)
                .setUrls(getAvatarUrls(users, memberCount))
                .setPlaceholder(defaultAvatar)
                .setImageView(imageView)
                .build();
    }

    private static int[] getDefaultAvatars(List<TLUserBase> users, int memberCount) {
        int[] avatars = new int[memberCount];
        for (int i = 0; i < memberCount; i++) {
            TLUserBase user = TLListUtils.getItem(users, i);
            avatars[i] = TLHeadUtil.getDefaultAvatar(user != null ? user.numUin() : 0);
        }
        return avatars;
    }

    private static String[] getAvatarUrls(List<TLUserBase> users, int memberCount) {
        // Raises a count of 0 to 1, so the combiner always receives at least one URL entry even
        // for an empty list.
        memberCount = (memberCount <= 1) ? 1 : memberCount;
        String[] avatars = new String[memberCount];
        for (int i = 0; i < memberCount; i++) {
            TLUserBase user = TLListUtils.getItem(users, i);
            String avatar = user != null ? user.getAvatarUrl() : null;
            // A missing user or a null avatar URL becomes an empty string, so the array holds no
            // nulls.
            avatars[i] = avatar == null ? "" : avatar;
        }
        return avatars;
    }
}
