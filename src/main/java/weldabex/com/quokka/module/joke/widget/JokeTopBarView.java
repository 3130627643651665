/*
 * Provides a header bar with a round cover image, a name, a follow button, a "more info" icon and
 * a share icon, and reports taps to one Callback. Two drawables for the follow button are loaded
 * once at init, one normal and one transparent. setTransparent and getUnselectedBackground share
 * the transparent flag, so later follow-state calls pick the matching background. setFollowState
 * and setFollowed both decide whether the follow button or the more-info icon is visible;
 * setFollowed also sets the button's text and background.
 */
package weldabex.com.quokka.module.joke.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.weldabex.common.util.TLLogger;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.util.TLImageShowUtil;

public class JokeTopBarView extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "JokeTopbarView";
    protected TextView nameView;
    protected TextView followView;
    protected ImageView moreInfoView;
    protected SelectableRoundedImageView coverImage;
    protected ImageView shareView;
    private LinearLayout followLayout;

    private Context context;
    private Callback callback;
    /**
     * Kept as fields so setTransparent can compare the follow button's current background to them
     * by identity.
     */
    private Drawable normalBackground;
    private Drawable transparentBackground;
    private boolean transparent;

    public JokeTopBarView(Context context) {
        this(context, null);
    }

    public JokeTopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        TLLogger.debug(TAG, "init() called with: context = [" + context + "]");
        // Inflates the layout with this view as parent, so bindViews can look the children up on
        // this.
        inflate(context, R.layout.joke_ui_top_bar, this);
        bindViews(this);
        normalBackground = ContextCompat.getDrawable(getContext(), R.drawable.joke_item_atten_bg);
        transparentBackground = ContextCompat.getDrawable(getContext(), R.drawable.joke_item_atten_trans_bg);
    }

    private void bindViews(View root) {
        coverImage = (SelectableRoundedImageView) root.findViewById(R.id.iv_cover);
        nameView = (TextView) root.findViewById(R.id.tv_name);
        followView = (TextView) root.findViewById(R.id.tv_follow);
        moreInfoView = (ImageView) root.findViewById(R.id.iv_more_info);
        shareView = (ImageView) root.findViewById(R.id.iv_share);
        shareView.setOnClickListener(this);
        followLayout = ((LinearLayout) root.findViewById(R.id.ll_follow));
        followView.setOnClickListener(this);
        moreInfoView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps are dropped until setCallback has been called.
        if (callback == null) {
            return;
        }
        if (v.getId() == R.id.tv_follow) {
            // The follow button and the more-info icon share one callback method; the receiver
            // tells them apart by v.getId().
            callback.onFollowOrMoreClick(this, v);
        } else if (v.getId() == R.id.iv_more_info) {
            callback.onFollowOrMoreClick(this, v);
        } else if (v.getId() == R.id.iv_share) {
            callback.onShareClick(this, v);
        }
    }

    public void loadCover(String url, @DrawableRes int errorHolder) {
        // The same drawable resource is passed in both fallback slots of the image loader.
        TLImageShowUtil.loadImageWithFallback(url, coverImage, errorHolder, errorHolder, null);
    }

    public void setText(String text) {
        nameView.setText(text);
    }

    /**
     * A followed user gets the more-info icon in place of the follow button. An unfollowed user
     * gets the follow button with the background that matches the current transparency.
     */
    public void setFollowState(boolean followed) {
        if (followed) {
            followView.setVisibility(View.GONE);
            moreInfoView.setVisibility(View.VISIBLE);
        } else {
            moreInfoView.setVisibility(View.GONE);
            followView.setBackground(getUnselectedBackground());
            followView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike setFollowState, this always shows the follow button, labelled for either state, and
     * hides the more-info icon.
     */
    public void setFollowed(boolean followed) {
        if (followed) {
            followView.setText(R.string.user_is_followed);
            // This background is not one of the two cached drawables, so setTransparent leaves it
            // untouched.
            followView.setBackgroundResource(R.drawable.joke_item_unatten_bg);
        } else {
            followView.setText(R.string.user_follow);
            followView.setBackground(getUnselectedBackground());
        }
        followView.setVisibility(View.VISIBLE);
        moreInfoView.setVisibility(View.GONE);
    }

    public void setShareVisible(int visibility) {
        shareView.setVisibility(visibility);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setFollowHide(boolean hide) {
        if (hide) {
            // INVISIBLE keeps the follow area's space in the layout, so the name and other items
            // do not shift.
            followLayout.setVisibility(View.INVISIBLE);
        } else {
            followLayout.setVisibility(View.VISIBLE);
        }
    }

    public View getShareView() {
        return shareView;
    }

    public void setTextColor(int color) {
        nameView.setTextColor(color);
    }

    /**
     * Swaps only when the button currently shows exactly one of the two cached drawables. A
     * background set by resource in setFollowed(true) is left as it is. The flag is stored in
     * either case, so later calls to getUnselectedBackground use it.
     */
    public void setTransparent(boolean transparent) {
        TLLogger.debug(TAG, "setTransparent() called with: transparent = [" + transparent + "]");
        this.transparent = transparent;
        if (transparent && followView.getBackground() == normalBackground) {
            followView.setBackground(transparentBackground);
        } else if (!transparent && followView.getBackground() == transparentBackground) {
            followView.setBackground(normalBackground);
        }
    }

    /**
     * Returns the shared cached instance, which is what lets the identity checks in setTransparent
     * recognise it later.
     */
    public Drawable getUnselectedBackground() {
        Log.d(TAG, "getUnselectedBackground: " + this.transparent);
        if (this.transparent) {
            return this.transparentBackground;
        } else {
            return this.normalBackground;
        }
    }

    public interface Callback {
        void onFollowOrMoreClick(@NonNull JokeTopBarView jokeTopBarView, @NonNull View v);

        void onShareClick(@NonNull JokeTopBarView jokeTopBarView, @NonNull View v);

    }
}
