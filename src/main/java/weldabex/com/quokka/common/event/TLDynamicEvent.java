/*
 * Mutable event holder whose fields start at their defaults, 0 or null, and are filled in through
 * setters before the event is passed on. It can carry an int type, a dynamic id, a MomentsInfo, a
 * LikesInfo, a CommentInfo and a TLDBDynamicNews record. Nothing here ties which fields are set to
 * the type value, so any getter may return null.
 */
package weldabex.com.quokka.common.event;

import com.weldabex.db.TLDBDynamicNews;

import weldabex.com.quokka.common.model.CommentInfo;
import weldabex.com.quokka.common.model.LikesInfo;
import weldabex.com.quokka.common.model.MomentsInfo;

public class TLDynamicEvent extends TLBaseEvent{


    private int type;
    private long dynamicId;
    private MomentsInfo moments;
    private LikesInfo likes;
    private CommentInfo comment;

    private TLDBDynamicNews news;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(long dynamicId) {
        this.dynamicId = dynamicId;
    }

    public MomentsInfo getMoments() {
        return moments;
    }

    public void setMoments(MomentsInfo moments) {
        this.moments = moments;
    }

    public LikesInfo getLikes() {
        return likes;
    }

    public void setLikes(LikesInfo likes) {
        this.likes = likes;
    }

    public CommentInfo getComment() {
        return comment;
    }

    public void setComment(CommentInfo comment) {
        this.comment = comment;
    }

    public void setNews(TLDBDynamicNews news) {
        this.news = news;
    }

    public TLDBDynamicNews getNews() {
        return news;
    }
}
