/*
 * A StandardGSYVideoPlayer that keeps every behaviour of the base player and changes only the
 * layout it inflates; each constructor passes straight through to the base class.
 */
package weldabex.com.quokka.module.stream.player;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import weldabex.com.quokka.R;

public class NoControlGsyVideoPlayer extends StandardGSYVideoPlayer {

    public NoControlGsyVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }


    public NoControlGsyVideoPlayer(Context context) {
        super(context);
    }

    public NoControlGsyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * The base player inflates whatever layout this returns, so this is the one place the player's
     * look is replaced.
     */
    @Override
    public int getLayoutId() {
        return R.layout.video_layout_no_control;
    }
}
