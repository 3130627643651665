/*
 * Builds a stack of share buttons at the bottom centre of a RelativeLayout and slides them upward
 * into a vertical column when toggled. Each button carries its action code as its view tag. One
 * shared click listener reports that code to the action listener and then toggles the menu. toggle
 * flips the opened flag and starts expand or collapse, each an AnimatorSet of per-item
 * translationY animators. A listener disables the layout while a set runs, and toggle returns
 * early while disabled, so taps during the animation do not toggle. The open/closed listener
 * learns the new state as soon as an animation is started, not when it ends.
 */
package weldabex.com.quokka.module.stream.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.R;

/**
 * 一个展开式的菜单
 */
public class ActionMenu extends RelativeLayout {

    // 分享
    public static final int SHARE_WEIBO = 0;
    /**
     * The codes do not follow menu order: items are added with codes 0, 1, 2, 4, 3, 6, 7, 8, and
     * the order of addition, not the code, decides how far each item rises.
     */
    public static final int SHARE_QZONE = 1;
    public static final int SHARE_QQ = 2;
    public static final int SHARE_WEIXIN = 3;
    public static final int SHARE_PYQ = 4;
    public static final int SHARE_UNUSED = 9;
    @Deprecated
    public static final int SHARE_LEGACY = 5;
    public static final int SHARE_FACEBOOK= 6;
    public static final int SHARE_TWITTER = 7;
    public static final int SHARE_WEIXIN_ALT = 8;

    /**
     * Receives the tag code of the tapped item, before the menu toggles.
     */
    public interface OnActionClickListener{
        void onActionClick(int action);
    }

    /**
     * Called from toggle right after expand or collapse is started, so the items are still moving
     * when it runs.
     */
    public interface OnMenuOpenOrClosedListener{
        void onMenuOpenOrClosed(boolean opened);
    }

    private Context context;

    //菜单是否已展开
    private boolean opened = false;

    //相邻菜单的距离,单位:px
    private int itemSpacing;

    //菜单项的点击监听
    private ActionListener clickListener;

    //展开动画组合
    private ObjectAnimator[] animators;

    //菜单项单击事件监听
    private OnActionClickListener actionClickListener;

    /**
     * Items in the order they were added; an item's index sets its lift distance, and both
     * animations walk this list.
     */
    private List<View> itemViews;

    private OnMenuOpenOrClosedListener menuOpenOrClosedListener;

    public ActionMenu(Context context) {
        this(context, null);
    }

    /**
     * Everything is built in init, so all eight items exist before any listener can be set.
     */
    public ActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * With a density of 2.0 the 50dp spacing becomes 100 px, with 3.0 it becomes 150 px; the cast
     * drops any fraction.
     */
    private void init() {
        //item之间的距离约50dp
        itemSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, context.getResources().getDisplayMetrics());
        // A single instance serves every item and tells them apart only by their tag.
        clickListener = new ActionListener();
        itemViews = new ArrayList<>();
        createMenuItems();
    }

    /**
     * 创建菜单项
     */
    private void createMenuItems() {
        //默认形态的子View水平居中
        setGravity(Gravity.CENTER_HORIZONTAL);

        // Every item gets this one drawable's intrinsic size, whatever its own image is.
        Drawable d = getResources().getDrawable(R.drawable.bg_share_weixin_n);
        int height = d.getIntrinsicHeight();
        int width = d.getIntrinsicWidth();


        // One LayoutParams object is shared by all items, so a change to it affects every item.
        RelativeLayout.LayoutParams params = new LayoutParams(width, height);
        // 设置让按钮居于父容器底部
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,-1);

        new ImageView(context);

        // The tag is stored as a boxed Integer, which ActionListener casts back to get the code.
        ImageView weiboView = new ImageView(context);
        weiboView.setLayoutParams(params);
        weiboView.setTag(SHARE_WEIBO);
        weiboView.setImageResource(R.drawable.bg_share_weibo);
        weiboView.setOnClickListener(clickListener);
        addView(weiboView);
        itemViews.add(weiboView);

        ImageView qzoneView = new ImageView(context);
        qzoneView.setLayoutParams(params);
        qzoneView.setTag(SHARE_QZONE);
        qzoneView.setImageResource(R.drawable.bg_share_qzone);
        qzoneView.setOnClickListener(clickListener);
        addView(qzoneView);
        itemViews.add(qzoneView);

        ImageView qqView = new ImageView(context);
        qqView.setLayoutParams(params);
        qqView.setTag(SHARE_QQ);
        qqView.setImageResource(R.drawable.bg_share_qq);
        qqView.setOnClickListener(clickListener);
        addView(qqView);
        itemViews.add(qqView);

        ImageView pyqView = new ImageView(context);
        pyqView.setLayoutParams(params);
        pyqView.setTag(SHARE_PYQ);
        pyqView.setImageResource(R.drawable.bg_share_pyq);
        pyqView.setOnClickListener(clickListener);
        addView(pyqView);
        itemViews.add(pyqView);

        ImageView weixinView = new ImageView(context);
        weixinView.setLayoutParams(params);
        weixinView.setTag(SHARE_WEIXIN);
        weixinView.setImageResource(R.drawable.bg_share_weixin);
        weixinView.setOnClickListener(clickListener);
        addView(weixinView);
        itemViews.add(weixinView);

        ImageView fbView = new ImageView(context);
        fbView.setLayoutParams(params);
        fbView.setTag(SHARE_FACEBOOK);
        fbView.setImageResource(R.drawable.selector_login_fb);
        fbView.setOnClickListener(clickListener);
        addView(fbView);
        itemViews.add(fbView);

        ImageView twtView = new ImageView(context);
        twtView.setLayoutParams(params);
        twtView.setTag(SHARE_TWITTER);
        twtView.setImageResource(R.drawable.selector_login_twitter);
        twtView.setOnClickListener(clickListener);
        addView(twtView);
        itemViews.add(twtView);

        // Uses the same image as the item at index 4 but reports its own code.
        ImageView wxAltView = new ImageView(context);
        wxAltView.setLayoutParams(params);
        wxAltView.setTag(SHARE_WEIXIN_ALT);
        wxAltView.setImageResource(R.drawable.bg_share_weixin);
        wxAltView.setOnClickListener(clickListener);
        addView(wxAltView);
        itemViews.add(wxAltView);

    }

    /**
     * 展开或收缩菜单
     */
    public void toggle() {
        // The animator listener disables this layout for the 200 ms of each animation, so toggles
        // in that time are dropped and opened does not change.
        if (!isEnabled()) {
            return;
        }
        if (opened) {
            collapse();
            opened = false;
        } else {
            expand();
            opened = true;
        }
        if (menuOpenOrClosedListener != null) {
            menuOpenOrClosedListener.onMenuOpenOrClosed(opened);
        }
    }

    // 展开动效
    private void expand() {
        // The set duration overrides each child's duration; all items move in parallel.
        AnimatorSet set = new AnimatorSet();
        set.setDuration(200);
        int count = itemViews.size();
        // The array is rebuilt on each call and only feeds playTogether.
        animators = new ObjectAnimator[count];
        for (int i = 0; i < count; i++){
            View itemView = itemViews.get(i);
            // With 100 px spacing, item 0 rises 100 px and item 7 rises 800 px.
            animators[i] = createExpandAnimator(itemView,i);
        }

        set.playTogether(animators);
        set.addListener(animatorListener);
        set.start();
    }
    // 收缩动画
    private void collapse(){
        // Every item goes back to translationY 0, the shared bottom spot.
        AnimatorSet set = new AnimatorSet();
        set.setDuration(200);
        int count = itemViews.size();
        animators = new ObjectAnimator[count];
        for (int i = 0; i < count; i++){
            View itemView = itemViews.get(i);
            animators[i] = createCollapseAnimator(itemView);
        }

        set.playTogether(animators);
        set.addListener(animatorListener);
        set.start();
    }
    // 动画过程中禁用菜单
    private AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            setEnabled(false);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            setEnabled(true);
        }
    };
    /**
     * With one target value the start is read from the view's current translation when the
     * animator starts.
     */
    private ObjectAnimator createCollapseAnimator(final View view) {
        // 移回原位
        ObjectAnimator animator = ObjectAnimator.ofFloat(view,
                View.TRANSLATION_Y,0);
        animator.setDuration(200);
        return animator;
    }

    /**
     * The product is integer arithmetic before conversion to float; with 150 px spacing, i = 7
     * gives -1200.
     */
    private ObjectAnimator createExpandAnimator(final View view, int i) {
        // 第 i 项向上移动 (i + 1) 个间距
        ObjectAnimator animator = ObjectAnimator.ofFloat(view,
                View.TRANSLATION_Y,
                -itemSpacing * (i + 1));
        animator.setDuration(200);
        return animator;
    }

    public void setOnActionClickListener(OnActionClickListener actionClickListener) {
        this.actionClickListener = actionClickListener;
    }

    public void setOnMenuOpenOrClosedListener(OnMenuOpenOrClosedListener menuOpenOrClosedListener) {
        this.menuOpenOrClosedListener = menuOpenOrClosedListener;
    }

    /**
     * Shows the target state, set as soon as an animation starts.
     */
    public boolean isOpened() {
        return opened;
    }

    /**
     * 菜单项短按监听
     */
    private class ActionListener implements View.OnClickListener {
        /**
         * The action is reported even during an animation, when the following toggle does nothing;
         * tapping the top item of the closed stack reports its code and opens the menu.
         */
        @Override
        public void onClick(View v) {
            if(actionClickListener != null){
                actionClickListener.onActionClick((Integer) v.getTag());
            }
            // 点击后展开或收起菜单
            toggle();
        }

    }

}
