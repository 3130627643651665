/*
 * Result handler for a follow or unfollow request. On success it stores the new follow value on
 * the author and updates the top bar from it. It then posts a FunnyUserFollowChangedEvent keyed by
 * the author's numeric uin. Failures are ignored.
 */
package weldabex.com.quokka.module.joke;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;

import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.module.joke.event.FunnyUserFollowChangedEvent;
import weldabex.com.quokka.module.usercenter.myjoke.JokeFollowResult;

class JokeDetailFragment$14 implements DataCallback<JokeFollowResult> {
    final JokeDetailFragment fragment;
    final TLUserBase user;
    final int follow;

    JokeDetailFragment$14(JokeDetailFragment fragment, TLUserBase user, int follow) {
        this.fragment = fragment;
        this.user = user;
        this.follow = follow;
    }

    @Override
    public void onSuccess(@NonNull JokeFollowResult dataWrapper) {
        this.user.setIsFunnyFollow(follow);
        // The top bar's visibility is recomputed from the flag just written, so it changes only
        // after the request succeeds.
        this.fragment.setTopBarVisible(this.user.isFunnyFollow());
        //同步个人中心的关注状态
        EventBus.getDefault().post(new FunnyUserFollowChangedEvent(this.user.numUin(), this.user, follow));
    }

    @Override
    public void onFailure(final int errorCode, @Nullable final String errorDesp) {

    }
}
