/*
 * Binds one comment row in a joke detail list: the commenter's avatar and nick, comment text with
 * clickable links, a god-comment badge, the praise icon and count, an optional video or image
 * thumbnail, and a footer. The footer shows either a reply count or the latest reply. The outer
 * binder keeps one callback and one mode and pushes both into each holder on every bind; the
 * holder treats the mode as its position when it picks the footer. Taps, long presses and report
 * clicks become ItemCallback calls that carry the bound comment, while avatar and nick taps open
 * the commenter's user page directly.
 */
package weldabex.com.quokka.module.joke.viewholder;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.weldabex.common.util.TLListUtils;

import org.diql.common.util.DisplayUtil;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.Image;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.recycler.TLItemViewBinder;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.module.joke.bean.Funny;
import weldabex.com.quokka.module.joke.bean.FunnyComment;
import weldabex.com.quokka.module.joke.bean.VideoBean;
import weldabex.com.quokka.module.joke.home.JokeUserPageActivity;
import weldabex.com.quokka.module.joke.util.JokeTextUtil;
import weldabex.com.quokka.module.joke.widget.ImageText;
import weldabex.com.quokka.module.joke.widget.ReportWindow;

/**
 * Items bound here are cast to FunnyComment and the holder to this ViewHolder, so any other item
 * type reaching this binder throws ClassCastException.
 */
public class JokeDetailCommentViewBinder extends TLItemViewBinder {
    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return createViewHolder(layoutInflater, viewGroup);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object o) {
        bindComment((ViewHolder) viewHolder, (FunnyComment) o);
    }

    @NonNull
    protected ViewHolder createViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.item_joke_detail_comment, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    /**
     * Shared by every holder this binder binds and copied into a holder on each bind, so a newly
     * set callback reaches a row only when that row is next bound.
     */
    private ViewHolder.ItemCallback itemCallback;
    /**
     * Passed to ViewHolder.bind as its position argument: zero or less gives the reply-count
     * footer, anything greater gives the latest-reply footer. It defaults to 0.
     */
    private int commentMode;

    /**
     * Setting the callback after bind is harmless, because every listener reads the holder's
     * callback field only at tap time.
     */
    protected void bindComment(@NonNull ViewHolder viewHolder, @NonNull FunnyComment data) {
        viewHolder.bind(commentMode, data);
        viewHolder.setCallback(itemCallback);
    }
    public void setItemCallback(ViewHolder.ItemCallback itemCallback) {
        this.itemCallback = itemCallback;
    }
    @Override
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        super.setOnItemClickListener(onItemClickListener);
    }
    public void setCommentMode(int commentMode) {
        this.commentMode = commentMode;
    }

    /**
     * The bound comment and callback live in fields, so the click handlers registered once in
     * bindViews act on whichever comment was bound last.
     */
    public static class ViewHolder extends TLViewHolder implements View.OnClickListener {
        private SelectableRoundedImageView avatarView;
        private ImageView godCommentView;
        private TextView nickView;
        private TextView contentView;
        private FrameLayout mediaLayout;
        private ImageView mediaImage;
        private ImageView videoIcon;
        private TextView lastCommentView;
        private LinearLayout lastCommentLayout;
        private TextView lastNickView;
        private TextView commentCountView;
        private ImageText praiseView;
        private ImageView shareView;
        /**
         * One popup per holder, created with the holder and reused across binds; its callback is
         * replaced on every bind so a report names the currently bound comment.
         */
        ReportWindow reportWindow;

        FunnyComment comment;
        ItemCallback callback;
        /**
         * Holds the mode passed to bind, not the adapter position.
         */
        private int position;

        ViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
            reportWindow = new ReportWindow(getContext());
        }

        private void bindViews(View itemView) {
            avatarView = (SelectableRoundedImageView) itemView.findViewById(R.id.sriv_avatar);
            nickView = (TextView) itemView.findViewById(R.id.tv_nick);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            lastCommentView = (TextView) itemView.findViewById(R.id.tv_last_comment);
            praiseView = (ImageText) itemView.findViewById(R.id.it_praise);
            godCommentView = (ImageView) itemView.findViewById(R.id.iv_god_comment);
            shareView = (ImageView) itemView.findViewById(R.id.iv_share);
            mediaLayout = (FrameLayout) itemView.findViewById(R.id.fl_media);
            mediaImage = (ImageView) itemView.findViewById(R.id.sriv_media);
            videoIcon = (ImageView) itemView.findViewById(R.id.iv_video);
            lastCommentLayout = (LinearLayout) itemView.findViewById(R.id.ll_last_comment);
            lastNickView = (TextView) itemView.findViewById(R.id.tv_last_nick);
            commentCountView = (TextView) itemView.findViewById(R.id.tv_comment_count);

            // Only these three views get this holder as their listener, once at creation; the
            // other clickable views get new listeners in bind because those listeners capture the
            // bound comment.
            shareView.setOnClickListener(this);
            mediaLayout.setOnClickListener(this);
            commentCountView.setOnClickListener(this);
        }

        public void setCallback(ItemCallback callback) {
            this.callback = callback;
        }

        /**
         * Every view's visibility is set on both branches, because a recycled holder still carries
         * the previous comment's state.
         */
        public void bind(int position, @NonNull final FunnyComment comment) {
            this.position = position;
            this.comment = comment;
            // content
            final CharSequence commentText = JokeTextUtil.buildCommentText(getContext(), comment);
            contentView.setText(commentText);
            // LinkMovementMethod makes the clickable spans inside the built text respond to taps.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
            // The check runs on the built text, so a comment whose text builds to nothing
            // collapses the content view entirely.
            if (TLStringUtils.isNullOrEmpty(commentText.toString())) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);
            }

            if (comment.isGodComment()) {
                godCommentView.setVisibility(View.VISIBLE);
            } else {
                godCommentView.setVisibility(View.GONE);
            }

            // Both sizes are passed with the drawable on either branch, so the praise icon keeps
            // one size whether selected or not.
            int iconWith = getContext().getResources().getDimensionPixelOffset(R.dimen.joke_list_item_image_text_image_width);
            int iconHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.joke_list_item_image_text_image_height);
            // isZan chooses the selected praise drawable; the number beside it is getZans
            // formatted by formatWanCn.
            if (comment.isZan()) {
                Drawable icon = ContextCompat.getDrawable(getContext(), R.drawable.jokes_button_praise_s);
                praiseView.setLeftDrawable(icon, iconWith, iconHeight);
            } else {
                Drawable icon = ContextCompat.getDrawable(getContext(), R.drawable.jokes_button_praise_n);
                praiseView.setLeftDrawable(icon, iconWith, iconHeight);
            }
            praiseView.setText(TLStringUtils.formatWanCn(comment.getZans()));
            praiseView.setOnClickListener(v -> onPraiseClick(comment, v));

            bindMedia(comment.getCommentFlag(), comment.getFunny());
            bindUser(comment.getUser());
            reportWindow.setCallback(new ReportWindow.Callback() {
                @Override
                public void onReportClick(View v) {
                    if (callback!=null) {
                        callback.onReportClick(comment.getCommentId(), comment);
                    }
                }
            });
            // Long press opens the report popup anchored to the text; returning true consumes the
            // press, so no plain click follows.
            contentView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (reportWindow != null) {
                        reportWindow.showOnView(v, false);
                    }
                    return true;
                }
            });

            // One listener serves both avatar and nick. It reads the comment's user at tap time
            // and does nothing when there is no user.
            View.OnClickListener clickUserListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (comment != null && comment.getUser() != null) {
                        JokeUserPageActivity.start(getContext(), comment.getUser().numUin());
                    }
                }
            };
            avatarView.setOnClickListener(clickUserListener);
            nickView.setOnClickListener(clickUserListener);
            // Here position is the binder's commentMode.
            bindFooter(position, comment);
        }

        private void onPraiseClick(FunnyComment comment, View view) {
            if (callback != null) {
                callback.onPraiseClick(comment);
            }
        }

        /**
         * Each branch hides the footer part it does not use. With mode 0 or below, the
         * latest-reply block is hidden and the reply count shows if positive; above 0, the count
         * is hidden and the latest reply shows if present.
         */
        private void bindFooter(int position, @NonNull FunnyComment data) {
            if (position <= 0) {
                lastCommentLayout.setVisibility(View.GONE);
                bindCommentCount(data.getRespondNum());
            } else {
                commentCountView.setVisibility(View.GONE);
                bindLastComment(data.getLastComment());
            }
        }

        /**
         * A flag of 0 or a missing post hides the thumbnail. Flag 1 shows the play icon and takes
         * the size from the post's VideoBean; any other flag takes the size from the first image
         * in the image list. The cover image loads in every shown case.
         */
        private void bindMedia(int commentFlag, Funny funny) {
            if (commentFlag == 0 || funny == null) {
                mediaLayout.setVisibility(View.GONE);
                return;
            }
            mediaLayout.setVisibility(View.VISIBLE);
            TLImageShowUtil.loadImageCached(funny.getCoverImage(), mediaImage);

            int width = 0;
            int height = 0;
            if (commentFlag == 1) {
                videoIcon.setVisibility(View.VISIBLE);
                VideoBean videoBean = funny.getVideo();
                if (videoBean != null) {
                    width = videoBean.getWidth();
                    height = videoBean.getHeight();
                }
            } else {
                videoIcon.setVisibility(View.GONE);
                Image image = TLListUtils.getItem(funny.getImgList(), 0);
                if (image != null) {
                    width = image.getWidth();
                    height = image.getHeight();
                }
            }
            int mediaMaxWidth = DisplayUtil.dip2px(getContext(), 180.0F);
            int maxWidth = 0;
            int maxHeight = 0;
            // A missing or zero dimension falls back to a square 180dp frame.
            if (width * height == 0) {
                maxWidth = mediaMaxWidth;
                maxHeight = mediaMaxWidth;
            } else {
                // The frame's longer side ends up at 180dp and the other side keeps the aspect
                // ratio. A 1080×1920 video gives scl 1.78, so the frame is 180dp tall and about
                // 101dp wide; a 1920×1080 image gives 180dp wide and about 101dp tall.
                double scl = (double) height / (double) width;
                if (scl >= 1) {
                    maxWidth = mediaMaxWidth;
                    maxHeight = (int) ((double)mediaMaxWidth / scl);
                } else {
                    maxHeight = mediaMaxWidth;
                    maxWidth = (int) ((double)mediaMaxWidth * scl);
                }
            }
            ViewGroup.LayoutParams lp = mediaLayout.getLayoutParams();
            lp.width = maxHeight;
            lp.height = maxWidth;
            mediaLayout.setLayoutParams(lp);
        }

        /**
         * Hidden for zero or negative counts; otherwise the count is formatted through
         * joke_comment_count_info.
         */
        private void bindCommentCount(int count) {
            if (count <= 0) {
                commentCountView.setVisibility(View.GONE);
            } else {
                commentCountView.setVisibility(View.VISIBLE);
                commentCountView.setText(getContext().getString(R.string.joke_comment_count_info, count));
            }
        }

        /**
         * A missing latest reply hides the whole block. A reply without a user shows an empty nick
         * whose tap does nothing.
         */
        private void bindLastComment(FunnyComment lastComment) {
            if (lastComment == null) {
                lastCommentLayout.setVisibility(View.GONE);
                return;
            }
            lastCommentLayout.setVisibility(View.VISIBLE);
            final TLUserBase user = lastComment.getUser();
            String userName = "";
            if (user != null) {
                userName = user.toDisplayName();
            }
            lastNickView.setText(userName);
            lastNickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (user != null) {
                        JokeUserPageActivity.start(getContext(), user.numUin());
                    }
                }
            });

            CharSequence commentText = JokeTextUtil.buildCommentText(getContext(), lastComment);
            lastCommentView.setMovementMethod(LinkMovementMethod.getInstance());
            lastCommentView.setText(commentText);
            lastCommentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The reply's comment id is passed as the callback's position argument.
                    if (callback!=null) {
                        callback.onContentClick(lastComment.getCommentId(), lastComment);
                    }
                }
            });
        }

        /**
         * With no user, the avatar and nick are cleared, so nothing from an earlier bind remains.
         */
        private void bindUser(TLUserBase user) {
            if (user != null) {
                TLImageShowUtil.loadAvatarSimple(user.getAvatarUrl(), avatarView, user.numUin());
                nickView.setText(user.toDisplayName());
            } else {
                avatarView.setImageDrawable(null);
                nickView.setText("");
            }
        }

        /**
         * Taps before the first bind are ignored. Taps on the media frame and on the reply count
         * both lead to onMediaClick.
         */
        @Override
        public void onClick(View view) {
            if (comment == null) {
                return;
            }
            switch (view.getId()) {
                case R.id.iv_share: shareOnClick(); break;
                case R.id.fl_media:
                case R.id.tv_comment_count: mediaOnClick(); break;
            }
        }

        private void shareOnClick() {
            callback.onShareClick(this, comment);
        }

        private void mediaOnClick() {
            callback.onMediaClick(this, comment);
        }


        /**
         * Row events for the host. In the calls made here, the int argument of onContentClick and
         * onReportClick is a comment id.
         */
        public interface ItemCallback {
            public void onContentClick(int position, FunnyComment comment);
            public void onPraiseClick(FunnyComment comment);
            public void onShareClick(ViewHolder holder, FunnyComment comment);
            public void onReportClick(int position, FunnyComment comment);
            public void onMediaClick(ViewHolder holder, @NonNull FunnyComment comment);
        }
    }
}
