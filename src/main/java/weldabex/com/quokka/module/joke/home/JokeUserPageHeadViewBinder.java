/*
 * Binds the header row of a user's joke page. It inflates the head layout and fills the avatar,
 * the name and a joke/fans count line from a FunnyUser. It then shows either a follow button or a
 * more button, depending on whether that user is already followed. The callback given to the
 * binder is handed to each ViewHolder when the holder is created. Both buttons share one click
 * listener that reads the user stored by the latest bind, and setFollowState lets the caller
 * restyle the button once a follow result is known.
 */
package weldabex.com.quokka.module.joke.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;

import java.util.Locale;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.recycler.TLItemViewBinder;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.joke.bean.FunnyUser;
import weldabex.com.quokka.module.login.LoginHelper;

class JokeUserPageHeadViewBinder extends TLItemViewBinder {
    /**
     * Set once in the constructor and captured by every holder created afterwards; if it is null,
     * clicks that get past the login check do nothing.
     */
    private JokeUserPageCallback callback;


    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindUser((ViewHolder) holder, (FunnyUser) item);
    }


    @NonNull
    protected ViewHolder inflateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The row is not attached to the parent here, because the RecyclerView attaches it itself.
        View root = inflater.inflate(R.layout.joke_item_home_page_head, parent, false);
        return new ViewHolder(root, callback);
    }


    protected void bindUser(@NonNull ViewHolder holder, @NonNull FunnyUser user) {
        holder.bind(user);
    }

    public JokeUserPageHeadViewBinder(JokeUserPageCallback callback) {
        this.callback = callback;
    }


    public static class ViewHolder extends TLViewHolder {
        protected View rootView;
        protected SelectableRoundedImageView avatarView;
        protected TextView nameView;
        protected TextView descView;
        protected TextView followButton;
        protected LinearLayout followLayout;
        private ImageView moreButton;
        /**
         * Replaced on each bind, so the click listener always acts on the user currently shown in
         * a recycled holder.
         */
        FunnyUser user;


        public ViewHolder(View rootView, final JokeUserPageCallback callback) {
            super(rootView);
            bindViews(rootView);
            // One listener serves both buttons. Visitors are sent to a forced login. A followed
            // user needs confirmation through a one-item dialog before the callback runs. Any
            // other user goes straight to the callback.
            View.OnClickListener onButtonClickListener = new View.OnClickListener() {
                @Override
                public void onClick(final View view) {

                    if (TLUserManager.isVisitor()) {
                        LoginHelper.startForceLogin(getContext(), 16);
                        return;
                    }
                    // user stays null until bind has run; with no user or no callback the click is
                    // dropped.
                    if (user == null || callback == null) return;
                    if (user.isFunnyFollow()) {
                        final String cancelFollow = getContext().getString(R.string.joke_cancel_follow);
                        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.onFollowClick(view, user, ViewHolder.this);
                            }
                        };
                        // Picking the single cancel-follow item runs the callback; dismissing the
                        // dialog leaves the follow state untouched.
                        new AlertDialog.Builder(getContext()).setItems(new String[]{cancelFollow}, clickListener).show();
                    } else {
                        callback.onFollowClick(view, user, ViewHolder.this);
                    }
                }
            };

            followButton.setOnClickListener(onButtonClickListener);
            moreButton.setOnClickListener(onButtonClickListener);
        }

        private void bindViews(View view) {
            avatarView = (SelectableRoundedImageView) view.findViewById(R.id.iv_image);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            descView = (TextView) view.findViewById(R.id.tv_desc);
            followButton = (TextView) view.findViewById(R.id.tv_follow);
            moreButton = (ImageView) view.findViewById(R.id.iv_more_info);
            followLayout = (LinearLayout) view.findViewById(R.id.ll_follow);

        }

        public void bind(FunnyUser user) {
            this.user = user;

            // INVISIBLE rather than GONE keeps the follow area's space, so the row keeps the same
            // layout on the viewer's own page.
            if (TLUserManager.isCurrentUser(user)) {
                followLayout.setVisibility(View.INVISIBLE);
            } else {
                followLayout.setVisibility(View.VISIBLE);
            }

            TLImageShowUtil.loadAvatarSimple(user.getAvatarUrl(), avatarView, user.numUin());
            nameView.setText(user.toDisplayName());
            String fansCount = getContext().getString(R.string.joke_fans_count, user.getFans());
            String jokeCount = getContext().getString(R.string.joke_joke_count, user.getFunnyNum());
            // Joke count comes first, then fans count, four spaces apart, so both counts share one
            // line of text.
            String desc = String.format(Locale.CHINA, "%s    %s", jokeCount, fansCount);
            descView.setText(desc);
            // Followed users see only the more button, whose click leads to the cancel-follow
            // dialog; others see only the follow button.
            if (user.isFunnyFollow()) {
                followButton.setVisibility(View.GONE);
                moreButton.setVisibility(View.VISIBLE);
            } else {
                moreButton.setVisibility(View.GONE);
                followButton.setVisibility(View.VISIBLE);
            }
        }
        /**
         * Called after a follow request completes. Unlike bind, it always shows the follow button
         * and hides the more button, switching only the text and background between the followed
         * and not-followed styles.
         */
        public void setFollowState(boolean isFollowed) {
            if (isFollowed) {
                followButton.setText(R.string.user_is_followed);
                followButton.setBackgroundResource(R.drawable.joke_item_unatten_bg);
            } else {
                followButton.setText(R.string.user_follow);
                followButton.setBackgroundResource(R.drawable.joke_item_atten_bg);
            }
            followButton.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.GONE);
        }

    }

    /**
     * Receives the clicked view, the bound user and the holder, so the receiver can restyle this
     * row through setFollowState.
     */
    public interface JokeUserPageCallback {

        void onFollowClick(View view, @NonNull FunnyUser user, ViewHolder holder);
    }
}
