/*
 * Parses the praise request's body into a PraiseBean and applies it to the joke. The count and
 * flag are updated and copied onto the source comment when one exists. Then the praise view, the
 * action item and the joke-changed notice are refreshed.
 */
package weldabex.com.quokka.module.joke;

import android.support.annotation.NonNull;

import com.weldabex.base.bean.TLApiResponse;
import com.weldabex.base.http.TLHttpDataResponseHandler;
import com.weldabex.base.json.GsonBinder;

import weldabex.com.quokka.module.joke.bean.PraiseBean;

class JokeDetailFragment$21 extends TLHttpDataResponseHandler {
    final JokeDetailFragment fragment;
    final boolean liked;

    JokeDetailFragment$21(JokeDetailFragment fragment, boolean liked) {
        this.fragment = fragment;
        this.liked = liked;
    }

    @Override
    protected Object parseData(String rawBody) {
        return parsePraiseBean(rawBody);
    }

    @Override
    protected void onResult(@NonNull String tag, @NonNull TLApiResponse response, Object data) {
        onPraiseSuccess(tag, response, (PraiseBean) data);
    }

    protected PraiseBean parsePraiseBean(String rawBody) {
        return (PraiseBean) GsonBinder.fromJson(rawBody, PraiseBean.class);
    }

    protected void onPraiseSuccess(@NonNull String tag, @NonNull TLApiResponse response, PraiseBean data) {
        // A null bean changes nothing.
        if (data == null) {
            return;
        }

        // The count and the flag both follow the server's isPraised.
        if (data.isPraised()) {
            // The count moves by exactly one per response: with 10 praises, a praised result gives
            // 11 and a not-praised result gives 9.
            this.fragment.funny.setZanNum(this.fragment.funny.getZanNum() + 1);
        } else {
            this.fragment.funny.setZanNum(this.fragment.funny.getZanNum() - 1);
        }

        this.fragment.funny.setZan(data.isPraised());

        // The source comment copies the updated count and flag rather than computing its own.
        if (this.fragment.sourceComment != null) {
            this.fragment.sourceComment.setZans(this.fragment.funny.getZanNum());
            this.fragment.sourceComment.setZan(data.isPraised());
        }

        this.fragment.updatePraiseView(this.fragment.funny);
        this.fragment.refreshActionItem();
        this.fragment.postJokeChanged(this.fragment.funny);
    }
}
