/*
 * Static helpers for a live room screen. They hold the current live entity and room type as
 * process-wide state shared by all callers. They also pick entry tip text, find a user among the
 * first rows of a chat list, and style the follow button's two states.
 */
package weldabex.com.quokka.module.stream;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.weldabex.common.util.TLListUtils;

import java.util.Vector;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.model.TLUserChat;
import weldabex.com.quokka.common.util.TLAnimationUtil;

public class TLRoomUtil {
    /**
     * Static, so every caller sees the same live entity until setLiveEntity is called again.
     */
    private static TLLiveEntity liveEntity;

    private static int roomType = 0;


    public static final int TYPE_LEAVE = 0;
    public static final int TYPE_ENTER = 1;


    public static TLLiveEntity getLiveEntity() {
        return liveEntity;
    }

    public static void setLiveEntity(TLLiveEntity liveEntity) {
        TLRoomUtil.liveEntity = liveEntity;
    }

    public static int getRoomType() {
        return roomType;
    }

    public static void setRoomType(int roomType) {
        TLRoomUtil.roomType = roomType;
    }

    /**
     * Values 0 to 5 pick tips 1 to 6. Any other value falls back to the first tip, and a null
     * context gives an empty string.
     */
    public static String getEnterTip(Context context, int val) {
        if (context == null) {
            return "";
        }

        String tip = context.getString(R.string.chat_enter_tip1);
        switch (val) {
            case 0:
                tip = context.getString(R.string.chat_enter_tip1);
                break;
            case 1:
                tip = context.getString(R.string.chat_enter_tip2);
                break;
            case 2:
                tip = context.getString(R.string.chat_enter_tip3);
                break;
            case 3:
                tip = context.getString(R.string.chat_enter_tip4);
                break;
            case 4:
                tip = context.getString(R.string.chat_enter_tip5);
                break;
            case 5:
                tip = context.getString(R.string.chat_enter_tip6);
                break;
        }
        return tip;
    }

    /**
     * Only the first element whose identifier matches is considered. Its index is returned only if
     * it lies below inLines. For example, a match at index 3 with inLines 5 gives 3, a match at 7
     * gives -1, and an empty or null-safe empty vector gives -1.
     */
    public static int findUserIndex(Vector<TLUserChat> vector, String identifier, int inLines) {
        if (TLListUtils.isEmpty(vector)) {
            return -1;
        }

        for (int i = 0; i < vector.size(); i++) {
            if (!vector.get(i).identifier.equals(identifier)) {
                continue;
            }

            if (i < inLines) {
                return i;
            } else {
                break;
            }
        }

        return -1;
    }

    /**
     * Makes the view visible, because the followed state can fade it out.
     */
    public static void setFollowButton(TextView view) {
        view.setVisibility(View.VISIBLE);
        view.setText(view.getContext().getString(R.string.user_follow));
        view.setBackgroundResource(R.drawable.attation_background);
        view.setTextColor(Color.parseColor("#ffffff"));
    }

    /**
     * Shows the followed text and grey colour, then fades the button out.
     */
    public static void setFollowedButton(TextView view) {
        view.setText(view.getContext().getString(R.string.user_is_followed));
        view.setBackgroundResource(R.drawable.attation_already_background);
        view.setTextColor(Color.parseColor("#cccccc"));
        TLAnimationUtil.fadeOut(view);
    }
}
