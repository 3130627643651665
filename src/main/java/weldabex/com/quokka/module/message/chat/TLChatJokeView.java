/*
 * Shows a shared joke in a chat message as a card with title, description and cover image, and
 * tapping the card opens JokeDetailActivity for that joke. Messages of type 24 or 25 carry a
 * JokeCommentForward in their attach info JSON; they use the message content as the title and the
 * comment text as the description. Other types carry a Funny, cached on the message as attach data
 * after the first parse; they use a title built from the poster's display name and the joke text.
 * Both paths then load the joke's cover, falling back to a bundled asset when it is empty, and
 * point the card's click at the current joke.
 */
package weldabex.com.quokka.module.message.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TextUtil;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.module.joke.JokeDetailActivity;
import weldabex.com.quokka.module.joke.bean.Funny;
import weldabex.com.quokka.module.joke.bean.FunnyComment;
import weldabex.com.quokka.module.joke.bean.JokeCommentForward;
import weldabex.com.quokka.module.message.bean.TLIMMessage;

public class TLChatJokeView extends TLChatMsgViewBase {

	private static final String TAG = "TLChatWebView";

    protected TextView descView;
    /**
     * 封面图
     */
    protected SelectableRoundedImageView coverView;
    /**
     * 标题
     */
    protected TextView titleView;
    protected View footerView;
    protected SelectableRoundedImageView avatarView;
    protected RelativeLayout containerLayout;

    public TLChatJokeView(Context context) {
		this(context, null);
	}

	public TLChatJokeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TLChatJokeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		init(context);
	}

	private void init(final Context context) {
		TLLogger.debug(TAG, "init() called with: context = [" + context + "]");

		View view = LayoutInflater.from(context).inflate(R.layout.view_chat_joke, this,
				false);
		addView(view);

		// The search starts from this view, so the ids are found inside the child that was just
		// inflated.
		bindViews(this);
	}

	@Override
	public void setData(TLIMMessage message) {
		super.setData(message);
		if (message == null) {
			return;
		}

        final Funny funny;
        // Forwarded comments are parsed from JSON on every bind and are not cached on the message.
        if(message.getType() == 24 || message.getType() == 25) {
            String attachInfo = message.getAttachInfo();

            final JokeCommentForward commentForward = (JokeCommentForward) GsonBinder.fromJson(attachInfo, JokeCommentForward.class);
            funny = commentForward == null ? null : commentForward.getFunny();
            FunnyComment comment = commentForward == null ? null : commentForward.getComment();
            // Without a joke or comment the card is cleared, so it does not keep the text, cover
            // and click target of the message bound before it.
            if(funny == null || funny.getUser() == null || comment == null || comment.getUser() == null) {
                titleView.setText("");
                descView.setText("");
                coverView.setImageDrawable(null);
                containerLayout.setOnClickListener(null);
                return;
            }
            TLUserBase user = comment.getUser();
            String name = "";
            if(user != null) {
                name = user.toDisplayName();
            }
            titleView.setText(message.getContent());
            descView.setText(comment.getContent());
            // The avatar stays hidden for forwarded comments.
            avatarView.setVisibility(View.GONE);
        } else {
            Object attachData = message.getAttachData();
            if (attachData instanceof Funny) {
                funny = (Funny) attachData;
            } else {
                funny = (Funny) GsonBinder.fromJson(message.getAttachInfo(), Funny.class);
                message.setAttachData(funny);
            }

            // This branch returns without clearing the card, so it keeps whatever the previous
            // bind set.
            if (funny == null || funny.getUser() == null) {
                return;
            }
            TLUserBase user = funny.getUser();
            String name = "";
            if(user != null) {
                name = user.toDisplayName();
            }
            titleView.setText(getContext().getString(R.string.message_chat_joke_title, name));
            String desc = funny.getContent();
            // An empty joke text is replaced by a fixed placeholder description.
            if (TextUtil.isEmpty(desc)) {
                desc = "分享段子";
            }
            descView.setText(desc);
            TLImageShowUtil.loadAvatarSimple(user.getAvatarUrl(), avatarView, user.numUin());
            avatarView.setVisibility(View.GONE);
        }

        // funny is non-null here, since both branches return early when it is missing.
        String coverImage = funny.getCoverImage();
        if (TextUtil.isEmpty(coverImage)) {
            TLImageShowUtil.loadImageCached(TLImageShowUtil.getAssetUrl("joke_share_image.png"), coverView);
        } else {
            TLImageShowUtil.loadImageCached(coverImage, coverView);
        }
        // A new listener on each bind captures this message's joke, replacing the one set by the
        // previous bind.
        containerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                JokeDetailActivity.startWithFunny(getContext(), funny);
            }
        });
	}

	/**
	 * Each id must exist in the inflated layout with the type it is cast to.
	 */
	private void bindViews(View v) {
        avatarView = (SelectableRoundedImageView) v.findViewById(R.id.iv_avatar);
        titleView = (TextView) v.findViewById(R.id.tv_title);
        coverView = (SelectableRoundedImageView) v.findViewById(R.id.iv_image);
        descView = (TextView) v.findViewById(R.id.tv_desc);
        containerLayout = (RelativeLayout) v.findViewById(R.id.rl_container);
	}
}
