/*
 * Attachment payload that extends AttachInfo to carry a Funny and one comment, mapped by Gson from
 * the "funny" and "funnyComment" keys. The fields use an m prefix, but the accessors drop it.
 */
package weldabex.com.quokka.module.joke.bean;

import com.google.gson.annotations.SerializedName;

import weldabex.com.quokka.module.message.bean.AttachInfo;

public class JokeCommentForward extends AttachInfo {


    private static final long serialVersionUID = 9191029081192281210L;
    @SerializedName("funnyComment")
    private FunnyComment mComment;
    @SerializedName("funny")
    private Funny mFunny;

    public JokeCommentForward() {

    }

    /**
     * Takes the Funny first and the comment second, the same argument order as FunnyMsg.
     */
    public JokeCommentForward(Funny mFunny, FunnyComment mComment) {
        this.mComment = mComment;
        this.mFunny = mFunny;
    }

    public FunnyComment getComment() {
        return mComment;
    }

    public void setComment(FunnyComment mComment) {
        this.mComment = mComment;
    }

    public Funny getFunny() {
        return mFunny;
    }

    public void setFunny(Funny mFunny) {
        this.mFunny = mFunny;
    }
}
