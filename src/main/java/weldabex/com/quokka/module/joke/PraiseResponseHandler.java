/*
 * Applies the server's answer to a comment praise request. The count moves by one in the direction
 * the server reports, isZan takes the returned relation, and the comment's row is redrawn.
 */
package weldabex.com.quokka.module.joke;

import android.support.annotation.NonNull;

import com.weldabex.base.bean.TLApiResponse;
import com.weldabex.base.http.TLHttpDataResponseHandler;
import com.weldabex.base.json.GsonBinder;

import weldabex.com.quokka.module.joke.bean.FunnyComment;
import weldabex.com.quokka.module.joke.bean.PraiseBean;

class PraiseResponseHandler extends TLHttpDataResponseHandler<PraiseBean> {

    final JokeDetailFragment fragment;
    final FunnyComment comment;

    PraiseResponseHandler(JokeDetailFragment fragment, FunnyComment comment) {
        this.fragment = fragment;
        this.comment = comment;
    }

    @Override
    protected PraiseBean parseData(String response) {
        return GsonBinder.fromJson(response, PraiseBean.class);
    }

    @Override
    protected void onSuccess(@NonNull String message, @NonNull TLApiResponse res, PraiseBean praise) {
        // A null parse result leaves the comment unchanged.
        if (praise == null) return;

        if (praise.isPraised()) {
            comment.setZans(comment.getZans() + 1);
        } else {
            comment.setZans(comment.getZans() - 1);
        }

        comment.setIsZan(praise.getRelation());

        // indexOf finds the row by equals; if the comment is no longer in items, nothing is
        // redrawn.
        int index = fragment.items.indexOf(comment);
        if (index >= 0) {
            fragment.adapter.notifyItemChanged(index);
        }
    }
}
