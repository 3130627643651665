/*
 * Couples a Funny with one FunnyComment, mapped by Gson from the "funny" and "funnyComment" keys.
 * The no-argument constructor leaves both null for Gson or the setters to fill; the two-argument
 * one takes the Funny first.
 */
package weldabex.com.quokka.module.joke.bean;

import com.google.gson.annotations.SerializedName;
import com.weldabex.base.bean.IBean;

public class FunnyMsg implements IBean {

    private static final long serialVersionUID = 4430669724081728483L;

    @SerializedName("funny")
    private Funny funny;

    @SerializedName("funnyComment")
    private FunnyComment funnyComment;

    public FunnyMsg() {
    }

    public FunnyMsg(Funny funny, FunnyComment funnyComment) {
        this.funny = funny;
        this.funnyComment = funnyComment;
    }

    public Funny getFunny() {
        return funny;
    }

    public void setFunny(Funny funny) {
        this.funny = funny;
    }

    public FunnyComment getFunnyComment() {
        return funnyComment;
    }

    public void setFunnyComment(FunnyComment funnyComment) {
        this.funnyComment = funnyComment;
    }
}
