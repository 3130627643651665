/*
 * Base binder for joke video items that share one mute setting. isMuted reads the saved value.
 * OnMuteClickListener flips it, passes the new value to GSYVideoManager, and posts a
 * TLJokeMuteEvent on the default EventBus so subscribers can update.
 */
package weldabex.com.quokka.module.joke.viewholder;

import android.view.View;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

import org.greenrobot.eventbus.EventBus;

import weldabex.com.quokka.common.recycler.TLItemViewBinder;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.module.joke.event.TLJokeMuteEvent;
import weldabex.com.quokka.module.joke.player.MuteUtil;

public abstract class BaseJokeVideoViewBinder<T, VH extends TLViewHolder> extends TLItemViewBinder<T, VH> {


    public boolean isMuted() {
        return MuteUtil.isMuteSaved();
    }

    public class OnMuteClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            boolean isMuted = MuteUtil.toggleMute();
            GSYVideoManager.instance().setNeedMute(isMuted);
            EventBus.getDefault().post(new TLJokeMuteEvent(isMuted));
        }
    }
}
