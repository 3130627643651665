/*
 * Shows each FunnyFollow as a list row with the user's avatar, name, follow text and a follow
 * button. createViewHolder inflates joke_item_follow and gives the binder's callback to a new
 * ViewHolder. bindViewHolder casts the item to FunnyFollow and passes it through bind to the
 * holder's bindFollow. The holder keeps the bound follow and its user. A later tap on the button
 * reports both, with the user's current follow state, to the callback.
 */
package weldabex.com.quokka.module.joke.follow;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.recycler.TLItemViewBinder;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.module.joke.bean.FunnyFollow;
import weldabex.com.quokka.module.joke.bean.FunnyUser;

/**
 * 趣图用户关注列表条目
 *
 */
class JokeUserFollowViewBinder extends TLItemViewBinder {

    /**
     * Tells the owner that the follow button was tapped. followType is the user's getIsFunnyFollow
     * value: 0 not followed, 2 mutual, anything else followed.
     */
    interface Callback {
        void onFollowClick(ViewHolder viewHolder, FunnyFollow follow, int followType);
    }

    /**
     * Given to every ViewHolder this binder creates. It may be null, and then button taps do
     * nothing.
     */
    private Callback callback;

    public JokeUserFollowViewBinder(Callback callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return newViewHolder(inflater, parent);
    }

    @Override
    protected void bindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        // The casts need the adapter to send this binder only ViewHolders it created and
        // FunnyFollow items.
        bind((ViewHolder) holder, (FunnyFollow) item);
    }

    @NonNull
    protected ViewHolder newViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.joke_item_follow, parent, false);
        return new ViewHolder(view, callback);
    }

    protected void bind(@NonNull ViewHolder holder, @NonNull FunnyFollow follow) {
        holder.bindFollow(follow);
    }

    public static class ViewHolder extends TLViewHolder implements View.OnClickListener {
        protected SelectableRoundedImageView avatarView; //头像
        protected TextView nameView; //用户名
        protected TextView contentView; //内容
        protected TextView followButton; //关注按钮
        protected LinearLayout contentLayout;

        /**
         * Kept from the last bindFollow so onClick can pass the row's current data to the
         * callback.
         */
        private FunnyFollow follow;
        private FunnyUser user;
        private Callback callback;

        public ViewHolder(View viewRoot, Callback callback) {
            super(viewRoot);
            this.callback = callback;
            initViews(viewRoot);
        }

        public void bindFollow(FunnyFollow follow) {
            this.follow = follow;
            //关注内容
            contentView.setText(follow.getContent());
            // The content text is set before this null check, so a follow with no user still shows
            // its text. Its name, avatar and button views are then left untouched.
            this.user = this.follow.getUser();
            if (user == null) {
                return;
            }
            nameView.setText(this.user.toDisplayName());
            //头像
            TLImageShowUtil.loadAvatarSimple(this.user.getAvatarUrl(), avatarView, this.user.numUin());
            //是否已关注
            updateFollowButton(this.user.getIsFunnyFollow());
        }

        // 0: 未关注, 2: 互相关注, 其他: 已关注
        private void updateFollowButton(int funnyFollow) {
            // For example, 0 gives joke_item_atten on the atten background, 2 gives the
            // mutual-follow text, and 1 or any other value gives the followed text. Both non-zero
            // cases use the unatten background.
            if (funnyFollow == 0) {
                followButton.setText(R.string.joke_item_atten);
                followButton.setBackgroundResource(R.drawable.joke_item_atten_bg);
            } else if (funnyFollow == 2) {
                followButton.setText(R.string.joke_follow_each_other);
                followButton.setBackgroundResource(R.drawable.joke_item_unatten_bg);
            } else {
                followButton.setText(R.string.joke_item_followed);
                followButton.setBackgroundResource(R.drawable.joke_item_unatten_bg);
            }
        }

        private void initViews(View parent) {
            avatarView = (SelectableRoundedImageView) parent.findViewById(R.id.sriv_head);
            nameView = (TextView) parent.findViewById(R.id.tv_name);
            contentView = (TextView) parent.findViewById(R.id.tv_content);
            contentLayout = (LinearLayout) parent.findViewById(R.id.ll_content);
            followButton = (TextView) parent.findViewById(R.id.tv_follow);
            // The holder is its own listener, so the click is routed through onClick, where the
            // bound data is available.
            followButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // user is null before the first bind, or when the last follow had no user, so those
            // taps are ignored.
            if (user == null || callback == null) {
                return;
            }
            if (v.getId() == R.id.tv_follow) {
                callback.onFollowClick(this, follow, user.getIsFunnyFollow());
            }
        }
    }
}
