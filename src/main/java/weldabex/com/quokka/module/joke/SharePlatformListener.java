/*
 * Reacts to a platform share started by ShareInteractionListener. Success refreshes the whole
 * list, and the end of the share hides the fragment's loading state. A finished upload runs the
 * base handling and then posts the funny as changed.
 */
package weldabex.com.quokka.module.joke;

import android.content.Context;

import weldabex.com.quokka.module.joke.bean.Funny;
import weldabex.com.quokka.module.joke.bean.FunnyComment;
import weldabex.com.quokka.module.usercenter.myjoke.TLPlatformActionSimpleListener;

class SharePlatformListener extends TLPlatformActionSimpleListener {

    final ShareInteractionListener owner;

    SharePlatformListener(ShareInteractionListener l, Context context, Funny funny, FunnyComment comment) {
        super(context, funny, comment);
        owner = l;
    }

    @Override
    public void onShareSuccess() {
        owner.fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public void onShareEnd() {
        owner.fragment.hideLoading();
    }

    @Override
    public void onUploadDone() {
        super.onUploadDone();

        owner.fragment.postJokeChanged(owner.funny);
    }
}
