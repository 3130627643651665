package weldabex.com.quokka.common.circle.interfaces;

/**
 * A comment as the moment widgets show it.
 */
public interface IComment<T> {

    String getCommentCreatorName();

    /** The name of the user replied to, or empty for a comment on the moment. */
    String getReplyerName();

    String getCommentContent();

    String getCommentCreatorUin();

    T getData();
}
