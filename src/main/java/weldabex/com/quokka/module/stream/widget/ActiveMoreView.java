/*
 * Shows up to six activity entries: the first two in a fixed row, the rest in a list whose height
 * a "more" icon animates open and shut. setData rebuilds everything: it clears old views, fills
 * the row and the list, then waits for a layout pass to learn the list's full height before hiding
 * it and showing the icon. The stored height and the expanded flag are shared by setData, that
 * layout listener and animateMore. A tap on any entry goes to onItemClicked, which either passes
 * it to the callback or opens a web page whose URL carries the entry id and the stream user's
 * identifier.
 */
package weldabex.com.quokka.module.stream.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weldabex.common.util.TLLogger;
import com.weldabex.web.TLWebViewActivity;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLConst;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.module.stream.chatpanel.TLActiveModel;

/**
 * The class-level onClick serves only the more icon; entries get their own listeners.
 */
public class ActiveMoreView extends LinearLayout implements View.OnClickListener {

    LinearLayout moreLayout;
    ImageView moreIcon;
    private LinearLayout rootLayout;
    /**
     * With eight models only the first six are kept: two in the row and four in the list.
     */
    private static final int MAX_VISIBLE_ITEMS = 6; //最多显示6个运营位内容
    private Context context;
    /**
     * Tracked so clearViews removes only these entries from rootLayout and leaves the layout
     * file's own children.
     */
    private List<TLActiveView> rootViews = new ArrayList<>();
    private List<TLActiveView> moreViews = new ArrayList<>();
    private ActiveClickCallback callback;
    /**模式：1 时点击交给回调处理，否则打开活动页面*/
    private int mode;
    /**
     * The full measured height of moreLayout. 0 means it has not been measured yet. It is measured
     * again on each setData call that has hidden entries.
     */
    int expandedHeight;
    /**
     * Set true when an open animation ends and false when a close ends; kept across setData calls
     * that still have hidden entries, so the list comes back in the same state.
     */
    boolean expanded;
    private TLLiveEntity liveEntity;

    public interface ActiveClickCallback {
        void onActiveClick(View view, TLActiveModel model);
    }

    public ActiveMoreView(Context context) {
        this(context, null);
    }

    public void setCallback(ActiveClickCallback callback) {
        this.callback = callback;
    }

    public ActiveMoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActiveMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // With a null parent the root's layout attributes from the file are not applied; addView
        // gives it LinearLayout's default params.
        View view = LayoutInflater.from(context).inflate(R.layout.expand_view, null);

        moreLayout = (LinearLayout) view.findViewById(R.id.ll_more);
        moreIcon = (ImageView) view.findViewById(R.id.iv_more);
        moreIcon.setOnClickListener(this);
        rootLayout = (LinearLayout) view.findViewById(R.id.ll_root);

        // Stays hidden until setData gets more than two entries.
        moreLayout.setVisibility(GONE);
        addView(view);
    }

    /**
     * models must be non-null; liveEntity is read only on the web-page path of onItemClicked.
     */
    public void setData(List<TLActiveModel> models, int mode, TLLiveEntity liveEntity) {
        TLLogger.debug("testMode", "setData");
        // subList is a view of the caller's list and is only read here.
        if(models.size()> MAX_VISIBLE_ITEMS) {
            models = models.subList(0, MAX_VISIBLE_ITEMS);
        }
        clearViews();
        this.liveEntity = liveEntity;
        this.mode = mode;
        int count = models.size();
        // An empty list hides the whole view and returns, leaving expanded, the height and the
        // icon as they were.
        if (count <= 0) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(View.VISIBLE);

            // 默认显示前两个，其它的放在更多中，每个活动独立配内容和点击事件
            boolean hasMore = addRootItems(models);
            if (hasMore) {
                // Entries from index 2 on; with five models these are models 2, 3 and 4.
                List<TLActiveModel> activeList = models.subList(2, models.size());
                int size = activeList.size();
                for (int i = 0; i < size; i++) {
                    TLActiveView view = new TLActiveView(context);
                    TLActiveModel model = activeList.get(i);
                    view.setData(model);
                    // Each list entry wraps its content and is centred horizontally in moreLayout.
                    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onItemClicked((TLActiveView) v);
                        }
                    });
                    moreLayout.addView(view, params);
                    moreViews.add(view);
                }
                // The list must be visible to be measured, even if it ends up collapsed.
                moreLayout.setVisibility(VISIBLE);
                // 因为是GONE，所以需要设置更多的layout展现，才能获取到其高度
                // 第一次先获取高度，然后折叠它
                moreLayout.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
                // Cleared so the height of the new entries is measured, not reused from earlier
                // data.
                expandedHeight = 0;
                // Hidden until the height is known, so a tap cannot animate to a zero or stale
                // height.
                moreIcon.setVisibility(GONE);
                if (expandedHeight == 0) {
                    // Layout passes where the list still has zero height are skipped; the listener
                    // removes itself on the first pass with a real height.
                    moreLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (moreLayout.getHeight() != 0) {
                                moreLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                // The list keeps its WRAP_CONTENT height, so if expanded it stays
                                // shown at full size, and the icon keeps its earlier rotation.
                                expandedHeight = moreLayout.getHeight();
                                if (expanded) {
                                    moreLayout.setVisibility(VISIBLE);
                                } else {
                                    moreLayout.setVisibility(GONE);
                                }
                                moreIcon.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                } else {
                    if (expanded) {
                        moreLayout.setVisibility(VISIBLE);
                    } else {
                        moreLayout.setVisibility(GONE);
                    }
                    moreIcon.setVisibility(View.VISIBLE);
                }
            } else {
                // With no hidden entries the icon and list are reset to the closed state, icon
                // rotation included.
                moreIcon.setVisibility(GONE);
                moreLayout.setVisibility(GONE);
                moreIcon.setRotationX(0);
                expanded = false;
            }
        }
    }

    /**
     * With three models, count becomes 2: model 1 is inserted at index 0, then model 0 at index 0,
     * so the row shows model 0 then model 1, ahead of the layout file's children.
     */
    private boolean addRootItems(List<TLActiveModel> models) {
        int count = models.size();
        boolean hasMore = false;
        if (count > 2) {
            count = 2;
            hasMore = true;
        }
        for (int i = count - 1; i >= 0; i--) { //倒序添加view
            TLActiveView view = new TLActiveView(context);
            TLActiveModel model = models.get(i);
            view.setData(model);
            rootLayout.addView(view, 0);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClicked((TLActiveView) v);
                }
            });
            rootViews.add(view);
        }
        return hasMore;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_more) {
            // Uses the height stored at tap time.
            animateMore( moreLayout, expandedHeight);
        }
    }

    /**
     * The direction comes from the expanded flag, which changes only when an animation ends; the
     * icon is unclickable from start to end, so a second tap cannot start an opposite animation.
     */
    private void animateMore(final View view, int height) {
        if (!expanded) {
            // Each frame writes the animated value into the layout height and requests layout; the
            // list ends at a fixed pixel height.
            ValueAnimator animator = ValueAnimator.ofInt(0, height);
            animator.setTarget(view);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    view.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                    view.requestLayout();

                }
            });

            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    moreIcon.setClickable(false);
                    // Made visible at the start because setData left it GONE while collapsed.
                    view.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    moreIcon.setClickable(true);
                    expanded = true;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            // The icon flips from 0 to 180 degrees about its X axis as the list opens; the 300 ms
            // set duration applies to both animators.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(moreIcon, View.ROTATION_X, 0, 180);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(300);
            animatorSet.playTogether(animator, objectAnimator);
            animatorSet.start();
        } else {
            // The list shrinks visibly first and turns GONE only at the end, with its height left
            // at 0 for setData to reset.
            ValueAnimator animator = ValueAnimator.ofInt(height, 0);
            animator.setTarget(view);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    view.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                    view.requestLayout();
                }
            });

            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    moreIcon.setClickable(false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(GONE);
                    moreIcon.setClickable(true);
                    expanded = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(moreIcon, View.ROTATION_X, 180, 0);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(300);
            animatorSet.playTogether(animator, objectAnimator);
            animatorSet.start();
        }
    }

    /**
     * moreLayout holds only entries, so removeAllViews is enough; row entries are removed one by
     * one to keep rootLayout's other children.
     */
    private void clearViews() {
        moreLayout.removeAllViews();
        moreViews.clear();
        int count = rootViews.size();
        for (int i = 0; i < count; i++) {
            TLActiveView view = rootViews.get(i);
            rootLayout.removeView(view);
        }
        rootViews.clear();
    }

    /**
     * Mode 1 hands the tap to the callback and does nothing if none is set; any other mode opens a
     * web page.
     */
    private void onItemClicked(TLActiveView view) {
        TLActiveModel model = view.getModel();
        if (mode == 1) {
            if (callback != null)
                callback.onActiveClick(view, model);
        } else {
            // An entry with a null or empty URL does nothing.
            if(TextUtils.isEmpty(model.getUrl())){
                return;
            }
            String url;
            // The joining character depends on an existing query: "page?b=1" becomes
            // "page?b=1&activeId=…", while "page" becomes "page?activeId=…". Values are appended
            // without URL encoding, and liveEntity and its live user must be non-null.
            if(model.getUrl().contains("?")){
                url = model.getUrl() + "&activeId="+model.getId()+"&dstUin="+liveEntity.getLiveUser().identifier;
            }else {
                url = model.getUrl() + "?activeId="+model.getId()+"&dstUin="+liveEntity.getLiveUser().identifier;
            }
            Intent intent = TLWebViewActivity.createIntent(context, url);
            context.startActivity(intent);
            // TLConst.defaultEnabled is set to false once the page has been started.
            TLConst.defaultEnabled = false;
        }
    }
}
