/*
 * Renders the header row of a topic page from a HotTopicBean: the topic image, name and content
 * count, plus either a follow button or a more-info icon depending on whether the topic is already
 * followed. The binder inflates the row and passes its callback to each ViewHolder. Each holder
 * sends clicks on both buttons to one listener, which sends visitors to login, asks for
 * confirmation before acting on a followed topic, and otherwise calls the callback at once.
 * JokeTopicPagePresenter.onFollowTopic calls updateFollowState on the holder after a follow
 * request succeeds.
 */
package weldabex.com.quokka.module.joke.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.recycler.TLItemViewBinder;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.joke.topic.HotTopicBean;
import weldabex.com.quokka.module.login.LoginHelper;

class JokeTopicPageHeadViewBinder extends TLItemViewBinder<HotTopicBean, JokeTopicPageHeadViewBinder.ViewHolder> {

    /**
     * Shared by every holder this binder creates; if it is null, clicks from logged-in users do
     * nothing.
     */
    private JokeTopicPageCallback callback;

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.joke_item_home_page_head, parent, false);
        return new ViewHolder(root, callback);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HotTopicBean item) {
        holder.bind(item);
    }

    public JokeTopicPageHeadViewBinder(JokeTopicPageCallback callback) {
        this.callback = callback;
    }

    public interface JokeTopicPageCallback {
        void onFollowClick(View view, @NonNull HotTopicBean bean, ViewHolder holder);
    }

    public static class ViewHolder extends TLViewHolder {

        /**
         * Set only by bind, so it stays null until the first bind and the listener's null check
         * drops any earlier clicks.
         */
        HotTopicBean topic;

        protected View itemView;
        protected SelectableRoundedImageView imageView;
        protected TextView nameView;
        protected TextView descView;
        protected TextView followView;
        private ImageView moreView;

        public ViewHolder(View itemView, final JokeTopicPageCallback callback) {
            super(itemView);
            bindViews(itemView);
            // One listener serves both followView and moreView, and it reads topic at click time,
            // so a recycled holder acts on whichever topic was bound last.
            final View.OnClickListener listener = new View.OnClickListener() {

                @Override
                public void onClick(final View view) {
                    // Visitors are sent to a forced login instead of changing follow state, and
                    // the click itself goes no further.
                    if (TLUserManager.isVisitor()) {
                        LoginHelper.startForceLogin(getContext(), 17);
                        return;
                    }
                    if (topic != null && callback != null) {
                        // A followed topic shows only moreView (see bind), so this branch shows a
                        // one-item list dialog whose only entry is the cancel-follow text; picking
                        // it calls the callback, and dismissing it calls nothing.
                        if(topic.isFollowed()) {
                            String unfollow = getContext().getString(R.string.joke_cancel_follow);;
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    callback.onFollowClick(view, topic, ViewHolder.this);
                                }
                            };
                            new AlertDialog.Builder(getContext()).setItems(new String[]{unfollow}, listener).show();
                        } else {
                            // An unfollowed topic is passed to the callback straight away, with no
                            // confirmation.
                            callback.onFollowClick(view, topic, ViewHolder.this);
                        }
                    }
                }
            };
            followView.setOnClickListener(listener);
            moreView.setOnClickListener(listener);
        }

        private void bindViews(View itemView) {
            this.imageView = (SelectableRoundedImageView) itemView.findViewById(R.id.iv_image);
            this.nameView = (TextView) itemView.findViewById(R.id.tv_name);
            this.descView = (TextView) itemView.findViewById(R.id.tv_desc);
            this.followView = (TextView) itemView.findViewById(R.id.tv_follow);
            this.moreView = (ImageView) itemView.findViewById(R.id.iv_more_info);
        }

        /**
         * Shows exactly one of followView and moreView, chosen by isFollowed; the topic stored
         * here is what later clicks act on.
         */
        public void bind(HotTopicBean topic) {
            this.topic = topic;
            TLImageShowUtil.loadImageOrResource(topic.getImageUrl(), R.drawable.ic_topic_default, imageView);
            nameView.setText(topic.getName());
            // The content count is formatted into the joke_topic_content_count string resource.
            String desc = getContext().getString(R.string.joke_topic_content_count, topic.getContentCount());
            descView.setText(desc);
            if (topic.isFollowed()) {
                followView.setVisibility(View.GONE);
                moreView.setVisibility(View.VISIBLE);
            } else {
                moreView.setVisibility(View.GONE);
                followView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Unlike bind, this always shows followView and hides moreView. After a follow, the button
         * stays visible with the followed text and the unatten background until the row is bound
         * again.
         */
        public void updateFollowState(boolean followed) {
            if (followed) {
                followView.setText(R.string.user_is_followed);
                followView.setBackgroundResource(R.drawable.joke_item_unatten_bg);
            } else {
                followView.setText(R.string.user_follow);
                followView.setBackgroundResource(R.drawable.joke_item_atten_bg);
            }
            followView.setVisibility(View.VISIBLE);
            moreView.setVisibility(View.GONE);
        }
    }
}
