/*
 * Renders one notice row from a FunnyMsg, which pairs a joke post with a comment on it.
 * createViewHolder inflates item_joke_notice into a ViewHolder that looks up its five views once.
 * bindViewHolder then forwards each message to ViewHolder.bind, which fills the nickname, comment
 * text, avatar and a cover thumbnail of the post.
 */
package weldabex.com.quokka.module.joke.viewholder;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.weldabex.common.util.TLListUtils;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.Image;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.recycler.TLItemViewBinder;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.module.joke.bean.Funny;
import weldabex.com.quokka.module.joke.bean.FunnyComment;
import weldabex.com.quokka.module.joke.bean.FunnyMsg;
import weldabex.com.quokka.module.joke.bean.VideoBean;

/**
 * 糗事消息item
 */
public class JokeNoticeViewBinder extends TLItemViewBinder<FunnyMsg, JokeNoticeViewBinder.ViewHolder> {

    @Override
    @NonNull
    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_joke_notice, parent, false));
    }

    /**
     * 填充数据
     */
    @Override
    protected void bindViewHolder(@NonNull ViewHolder holder, @NonNull FunnyMsg msg) {
        holder.bind(msg);
    }

    /**
     * Keeps the row's views so binding does not repeat findViewById. The casts in findViews assume
     * the layout's view types match these fields.
     */
    static class ViewHolder extends TLViewHolder {

        protected SelectableRoundedImageView iconView;
        protected TextView nickView;
        protected TextView commentView;
        protected RelativeLayout contentLayout;
        protected SelectableRoundedImageView avatarView;

        public ViewHolder(View itemView) {
            super(itemView);
            findViews(itemView);
        }

        private void findViews(View itemView) {
            iconView = (SelectableRoundedImageView) itemView.findViewById(R.id.sriv_icon);
            nickView = (TextView) itemView.findViewById(R.id.tv_nick);
            commentView = (TextView) itemView.findViewById(R.id.tv_comment);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.ll_content);
            avatarView = (SelectableRoundedImageView) itemView.findViewById(R.id.sriv_avatar);
        }

        /**
         * When the comment, its user or a cover image is missing, the matching views are
         * cleared.
         */
        public void bind(@NonNull FunnyMsg msg) {
            Funny funny = msg.getFunny();
            FunnyComment comment = msg.getFunnyComment();
            // Every view is cleared first because a recycled holder still shows the previous row.
            // Any part whose data is missing below then stays empty instead of stale.
            nickView.setText(null);
            commentView.setText(null);
            avatarView.setImageDrawable(null);
            iconView.setImageDrawable(null);
            if (comment != null) {
                TLUserBase user = comment.getUser();
                // Nickname and avatar come only from the comment's user, so a comment without one
                // still shows its text but leaves those two views blank.
                if (user != null) {
                    nickView.setText(user.toDisplayName());
                    TLImageShowUtil.loadAvatarSimple(user.getAvatarUrl(), avatarView, user.numUin());
                }
                commentView.setText(comment.getContent());
            }
            if (funny != null) {
                VideoBean video = funny.getVideo();
                // The cover prefers the video's face image. Only a post without a video falls back
                // to the first entry of its image list, and when getItem yields no image the icon
                // stays cleared.
                if (video != null) {
                    TLImageShowUtil.loadImageCached(video.getFaceImg(), iconView);
                } else {
                    Image item = TLListUtils.getItem(funny.getImgList(), 0);
                    if (item != null) {
                        TLImageShowUtil.loadImageCached(item.getUrl(), iconView);
                    }
                }
            }
        }
    }
}
