/*
 * Carries an immutable pair of a content item and one of its comments, published through the
 * TLBaseEvent type. Both references are fixed at construction and are not null-checked.
 */
package weldabex.com.quokka.module.joke.bean;

import weldabex.com.quokka.common.event.TLBaseEvent;

/**
 * 文娱评论事件
 */

public class FunnyCommentEvent extends TLBaseEvent {

    private final Funny funny;
    private final FunnyComment comment;

    public FunnyCommentEvent(Funny funny, FunnyComment comment) {
        this.funny = funny;
        this.comment = comment;
    }

    public Funny getFunny() {
        return funny;
    }

    public FunnyComment getComment() {
        return comment;
    }
}
