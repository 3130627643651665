/*
 * Handles the upload response for posting a comment with attachment info. A parsed comment clears
 * and closes the input. It is then filled in locally with the sent text, the current user, the
 * parent comment and the attachment info, added to the list, and passed on for refresh and
 * notification. onFinish hides the loading view, clears the reply target, refreshes the input hint
 * and clears the sending flag.
 */
package weldabex.com.quokka.module.joke;

import android.support.annotation.NonNull;

import com.weldabex.base.bean.TLApiResponse;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.TLLogger;

import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.util.network.http.file.HttpFileUploadHandler;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.joke.bean.FunnyComment;

class JokeDetailFragment$18 extends HttpFileUploadHandler {
    final JokeDetailFragment fragment;
    final String content;
    final FunnyComment parentComment;
    final String attachInfo;
    final boolean refreshFunny;

    JokeDetailFragment$18(JokeDetailFragment fragment, String url, String content, FunnyComment parentComment, String attachInfo, boolean refreshFunny) {
        super(url);
        this.fragment = fragment;
        this.content = content;
        this.parentComment = parentComment;
        this.attachInfo = attachInfo;
        this.refreshFunny = refreshFunny;
    }

    @Override
    protected void onUploadSuccess(@NonNull String tag, @NonNull TLApiResponse response, String data) {
        // Empty or unparsable data is only logged at level 6, and the input and dialog keep their
        // text.
        if (TLStringUtils.isNullOrEmpty(data)) {
            TLLogger.log("JokeDetailFragment", tag + ": " + data, 6);
            return;
        }
        FunnyComment comment = (FunnyComment) GsonBinder.fromJson(data, FunnyComment.class);
        if (comment == null) {
            TLLogger.log("JokeDetailFragment", data, 6);
            return;
        }
        if (this.fragment.inputDialog.isShowing()) {
            this.fragment.inputDialog.dismiss();
        }
        this.fragment.commentEditText.setText(null);
        this.fragment.inputDialog.setText(null);
        this.fragment.sendView.setVisibility(8);
        this.fragment.clearCommentInput();
        // Content, author and parent are set from what was sent rather than read from the
        // response.
        comment.setContent(this.content);
        comment.setUser(TLUserManager.getUserInfo());
        comment.setLastComment(this.parentComment);
        if (this.parentComment != null) {
            // A reply raises the parent's respond count by one and redraws that row if it is still
            // in the list.
            this.parentComment.setRespondNum(this.parentComment.getRespondNum() + 1);
            int index = this.fragment.items.indexOf(this.parentComment);
            if (index >= 0) {
                this.fragment.adapter.notifyItemChanged(index);
            }
        }
        comment.setAttachInfo(this.attachInfo);
        this.fragment.addNewComment(comment);
        this.fragment.refreshAfterComment(comment, this.fragment.funny);
        // postJokeChanged runs only when the caller asked for the joke to be refreshed.
        if (this.refreshFunny) {
            this.fragment.postJokeChanged(this.fragment.funny);
        }
    }

    @Override
    protected void onFinish(String tag) {
        super.onFinish(tag);
        this.fragment.hideLoading();
        this.fragment.replyTarget = null;
        this.fragment.updateHint();
        this.fragment.sending = false;
    }
}
