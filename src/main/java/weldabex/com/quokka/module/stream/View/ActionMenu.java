/*
 * A share menu whose buttons sit stacked at the bottom centre and fan upward when toggled, then
 * slide back when toggled again. addItems builds seven ImageViews that share one LayoutParams
 * sized from a drawable. Each view is tagged with its SHARE_ code and wired to one click listener.
 * toggle runs a 200 ms translation on all items at once, flips the expanded flag and reports the
 * new state. A click on an item reports its tag to the ItemSelectedListener and then toggles, so
 * choosing an item from the open menu also collapses it.
 */
package weldabex.com.quokka.module.Stream.View;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.R;

public class ActionMenu extends RelativeLayout {

    /**
     * These codes are stored as view tags and passed to onItemSelected; they are not stack
     * positions, e.g. the fourth item from the bottom carries SHARE_PYQ (4).
     */
    public static final int SHARE_WEIBO = 0;
    public static final int SHARE_QZONE = 1;
    public static final int SHARE_QQ = 2;
    public static final int SHARE_WEIXIN = 3;
    public static final int SHARE_PYQ = 4;
    public static final int ITEM_UNUSED = 5;
    public static final int SHARE_FACEBOOK = 6;
    public static final int SHARE_TWITTER = 7;
    private Context context;
    /**
     * Upward step between expanded items: 50 dp in pixels, e.g. 150 px at a display density of
     * 3.0.
     */
    private int itemDistance;
    private List<View> itemViews;
    /**
     * Attached to every expand and collapse animation set.
     */
    private AnimatorListenerAdapter animatorListener;
    private ItemClickListener clickListener;
    private ItemSelectedListener itemSelectedListener;
    private ToggleListener toggleListener;
    /**
     * Rebuilt on each expand or collapse, so it holds only the animators of the latest run.
     */
    private ObjectAnimator[] animators;

    private boolean expanded = false;

    public ActionMenu(Context context) {
        this(context, null);
    }

    public ActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        animatorListener = new MenuAnimatorEndListener(this);
        this.context = context;
        init();
    }

    private void init() {
        itemDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
        clickListener = new ItemClickListener();
        itemViews = new ArrayList<View>();
        addItems();
    }

    private void addItems() {
        setGravity(CENTER_HORIZONTAL);
        // Every item takes this drawable's intrinsic size, whatever image it shows.
        Drawable bg = getResources().getDrawable(R.mipmap.bg_share_weixin_n);
        int height = bg.getIntrinsicHeight();
        int width = bg.getIntrinsicWidth();
        // This single LayoutParams instance is shared by all items, so a later change to it
        // affects every item.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        // -1 is RelativeLayout.TRUE; with CENTER_HORIZONTAL gravity all items start on top of each
        // other at the bottom centre.
        params.addRule(ALIGN_PARENT_BOTTOM, -1);

        ImageView imageView = new ImageView(context);
        imageView = new ImageView(context);
        imageView.setLayoutParams(params);
        imageView.setTag(SHARE_WEIBO);
        imageView.setImageResource(R.drawable.bg_share_weibo);
        imageView.setOnClickListener(clickListener);
        addView(imageView);
        // The order items are added to itemViews sets how far each one travels when expanded.
        itemViews.add(imageView);


        imageView = new ImageView(context);
        imageView.setLayoutParams(params);
        imageView.setTag(SHARE_QZONE);
        imageView.setImageResource(R.drawable.bg_share_qzone);
        imageView.setOnClickListener(clickListener);
        addView(imageView);
        itemViews.add(imageView);

        imageView = new ImageView(context);
        imageView.setLayoutParams(params);
        imageView.setTag(SHARE_QQ);
        imageView.setImageResource(R.drawable.bg_share_qq);
        imageView.setOnClickListener(clickListener);
        addView(imageView);
        itemViews.add(imageView);


        imageView = new ImageView(context);
        imageView.setLayoutParams(params);
        imageView.setTag(SHARE_PYQ);
        imageView.setImageResource(R.drawable.bg_share_pyq);
        imageView.setOnClickListener(clickListener);
        addView(imageView);
        itemViews.add(imageView);

        imageView = new ImageView(context);
        imageView.setLayoutParams(params);
        imageView.setTag(SHARE_WEIXIN);
        imageView.setImageResource(R.drawable.bg_share_weixin);
        imageView.setOnClickListener(clickListener);
        addView(imageView);
        itemViews.add(imageView);

        imageView = new ImageView(context);
        imageView.setLayoutParams(params);
        imageView.setTag(SHARE_FACEBOOK);
        imageView.setImageResource(R.drawable.selector_login_fb);
        imageView.setOnClickListener(clickListener);
        addView(imageView);
        itemViews.add(imageView);

        imageView = new ImageView(context);
        imageView.setLayoutParams(params);
        imageView.setTag(SHARE_TWITTER);
        imageView.setImageResource(R.drawable.selector_login_twitter);
        imageView.setOnClickListener(clickListener);
        addView(imageView);
        itemViews.add(imageView);
    }

    /**
     * Nothing happens while the view is disabled; expanded is flipped as soon as the animation
     * starts, not when it ends, and the listener gets the new value.
     */
    public void toggle() {
        if (isEnabled()) {
            if (expanded) {
                collapse();
                this.expanded = false;
            } else {
                expand();
                this.expanded = true;
            }
            if (toggleListener != null) {
                toggleListener.onToggled(expanded);
            }
        }
    }

    /**
     * All items animate in parallel over 200 ms; item i moves up by (i + 1) item distances.
     */
    private void expand() {
        AnimatorSet animSetXY = new AnimatorSet();
        animSetXY.setDuration(200);
        int length = itemViews.size();
        this.animators = new ObjectAnimator[length];
        for (int i = 0; i < length; i++) {
            View view = itemViews.get(i);
            // With itemDistance 150 px the first item ends at translationY -150 and the seventh at
            // -1050.
            animators[i] = expandAnimator(view, i);
        }

        animSetXY.playTogether(animators);
        animSetXY.addListener(animatorListener);
        animSetXY.start();
    }

    private void collapse() {
        AnimatorSet animSetXY = new AnimatorSet();
        animSetXY.setDuration(200);
        int length = itemViews.size();
        this.animators = new ObjectAnimator[length];
        for (int i = 0; i < length; i++) {
            View view = itemViews.get(i);
            // A single target value of 0 animates from each item's current offset, so a collapse
            // started during an expand still brings every item back to the bottom.
            animators[i] = collapseAnimator(view);
        }

        animSetXY.playTogether(animators);
        animSetXY.addListener(animatorListener);
        animSetXY.start();
    }

    private ObjectAnimator collapseAnimator(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y,
                new float[] {0F});
        animator.setDuration(200);
        return animator;
    }

    private ObjectAnimator expandAnimator(View view, int position) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y,
                new float[] { -itemDistance * (position + 1) });
        animator.setDuration(200);
        return animator;
    }

    public interface ItemSelectedListener {
        void onItemSelected(int position);
    }

    public interface ToggleListener {
        void onToggled(boolean expanded);
    }

    public void setItemSelectedListener(ItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    public void setToggleListener(ToggleListener toggleListener) {
        this.toggleListener = toggleListener;
    }

    public boolean isExpanded() {
        return expanded;
    }

    private class ItemClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            if (itemSelectedListener != null) {
                // The tag is the SHARE_ code set in addItems, unboxed from Integer.
                itemSelectedListener.onItemSelected((int) view.getTag());
            }
            // Toggles even when no selection listener is set, subject to toggle's enabled check.
            ActionMenu.this.toggle();
        }
    }
}
