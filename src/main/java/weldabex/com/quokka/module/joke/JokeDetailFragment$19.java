/*
 * Handles the response for posting a comment through the default HTTP handler. A parsed comment
 * closes and clears the input and gets the sent text, current user, parent and attachment info set
 * locally. For a reply it raises the parent's count. The comment is then added to the list and
 * passed to refreshAfterComment. onFinish clears the reply target, refreshes the hint and clears
 * the sending flag.
 */
package weldabex.com.quokka.module.joke;

import android.support.annotation.NonNull;

import com.weldabex.base.json.GsonBinder;

import org.json.JSONObject;

import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.joke.bean.FunnyComment;

class JokeDetailFragment$19 extends TLHttpDefaultResponseHandler {
    final JokeDetailFragment fragment;
    final String content;
    final FunnyComment parentComment;
    final String attachInfo;
    final boolean refreshFunny;

    JokeDetailFragment$19(JokeDetailFragment fragment, String content, FunnyComment parentComment, String attachInfo, boolean refreshFunny) {
        this.fragment = fragment;
        this.content = content;
        this.parentComment = parentComment;
        this.attachInfo = attachInfo;
        this.refreshFunny = refreshFunny;
    }

    @Override
    protected void onDataSuccess(@NonNull String requestUrl, @NonNull JSONObject rawData) {
        FunnyComment comment = GsonBinder.fromJsonData(rawData, FunnyComment.class);
        // A response that does not parse goes through onError2 with code -10 and leaves the input
        // text in place.
        if (comment == null) {
            onError2(requestUrl, -10, rawData);
            return;
        }
        if (this.fragment.inputDialog.isShowing()) {
            this.fragment.inputDialog.dismiss();
        }
        this.fragment.commentEditText.setText(null);
        this.fragment.inputDialog.setText(null);
        // 8 is View.GONE, so the send button leaves the layout until it is shown again.
        this.fragment.sendView.setVisibility(8);
        comment.setContent(this.content);
        comment.setUser(TLUserManager.getUserInfo());
        comment.setLastComment(this.parentComment);
        if (this.parentComment != null) {
            // The respond count goes up by one, for example from 3 to 4, and the parent row
            // redraws if it is still present.
            this.parentComment.setRespondNum(this.parentComment.getRespondNum() + 1);
            int index = this.fragment.items.indexOf(this.parentComment);
            if (index >= 0) {
                this.fragment.adapter.notifyItemChanged(index);
            }
        }
        comment.setAttachInfo(this.attachInfo);
        this.fragment.addNewComment(comment);
        this.fragment.refreshAfterComment(comment, this.fragment.funny);
        if (this.refreshFunny) {
            this.fragment.postJokeChanged(this.fragment.funny);
        }
    }

    @Override
    protected void onError2(String requestUrl, final int errorCode, JSONObject data) {
        super.onError2(requestUrl, errorCode, data);
        // Nothing extra is shown for errors here; the base handler's onError2 runs first.
        if (!this.fragment.isAdded()) {
            return;
        }
    }

    @Override
    protected void onFinish(String requestUrl) {
        super.onFinish(requestUrl);
        this.fragment.replyTarget = null;
        this.fragment.updateHint();
        this.fragment.sending = false;
    }
}
