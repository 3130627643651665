/*
 * Bottom preview for forwarding a joke post or a comment on one: it inflates a cover image, a
 * title and a description, and fills them from a Funny or a JokeCommentForward. Both setData
 * overloads load the post's cover, or a bundled asset image when the cover is empty. They put the
 * poster's display name into a string resource for the title and show the post or comment text as
 * the description. Either overload returns without touching the views when a required object is
 * missing, which leaves earlier content in place.
 */
package weldabex.com.quokka.module.chat.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TextUtil;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.module.joke.bean.Funny;
import weldabex.com.quokka.module.joke.bean.FunnyComment;
import weldabex.com.quokka.module.joke.bean.JokeCommentForward;

public class SendBottomJokeView extends BaseSeedBottomView {
    private static final String TAG5 = "SeedBottomJokeView";
    protected RelativeLayout contentLayout;
    protected ImageView coverView;
    protected TextView titleView;
    protected TextView descView;

    // region constructor

    public SendBottomJokeView(@NonNull Context context) {
        this(context, null);
    }

    public SendBottomJokeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        TLLogger.debug(TAG5, "init() called with: context = [" + context + "]");
        inflate(context, R.layout.message_dialog_send_bottom_joke, this);
        bindViews(this);
    }

    private void bindViews(View view) {
        coverView = (ImageView) view.findViewById(R.id.iv_image);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        descView = (TextView) view.findViewById(R.id.tv_desc);
        contentLayout = (RelativeLayout) view.findViewById(R.id.rl_content);
    }

    // endregion constructor


    public void setData(Funny data) {
        // A missing user also returns early, because the title needs the poster's display name.
        if (data == null || data.getUser() == null) {
            return;
        }
        String cover = data.getCoverImage();
        // An empty cover falls back to the bundled joke_share_image.png asset, which is loaded
        // through the same cached loader.
        if (TextUtil.isEmpty(cover)) {
            TLImageShowUtil.loadImageCached(TLImageShowUtil.getAssetUrl("joke_share_image.png"), coverView);
        } else {
            TLImageShowUtil.loadImageCached(cover, coverView);
        }
        String name = data.getUser().toDisplayName();
        // The name fills the message_joke_forward format string, and the description shows the
        // post's own content.
        titleView.setText(getContext().getString(R.string.message_joke_forward, name));
        descView.setText(data.getContent());
    }


    public void setData(JokeCommentForward data) {
        if (data == null) {
            return;
        }
        Funny funny = data.getFunny();
        FunnyComment comment = data.getComment();
        // The post, its user and the comment must all be present; if any one is missing, the
        // method returns before any view changes.
        if (funny == null || funny.getUser() == null) {
            return;
        }
        if (comment == null) {
            return;
        }
        String cover = funny.getCoverImage();
        if (TextUtil.isEmpty(cover)) {
            TLImageShowUtil.loadImageCached(TLImageShowUtil.getAssetUrl("joke_share_image.png"), coverView);
        } else {
            TLImageShowUtil.loadImageCached(cover, coverView);
        }
        String name = funny.getUser().toDisplayName();
        // The title uses the comment-forward format with the post author's name, while the
        // description shows the comment text rather than the post.
        titleView.setText(getContext().getString(R.string.message_joke_comment_forward, name));
        descView.setText(comment.getContent());
    }
}
