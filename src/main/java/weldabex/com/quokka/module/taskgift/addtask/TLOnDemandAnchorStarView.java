/*
 * Row of five star images plus a tasks label that shows a rating by toggling each star's selected
 * state; the layout decides what each state looks like. setData lights stars from the left up to
 * the given count. A tap on the tasks label is passed to a listener set by the caller.
 */
package weldabex.com.quokka.module.taskgift.addtask;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLLogger;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.R;

/**
 * 主播星级显示
 */

public class TLOnDemandAnchorStarView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "TLOnDemandAnchorStarVie";

    protected TextView tasksView;
    protected ImageView star1, star2, star3, star4, star5;

    /**
     * Holds the five stars in display order, so list index 0 is the leftmost star.
     */
    private List<ImageView> stars = new ArrayList<>(5);

    private OnItemClickListener itemClickListener;

    private int starCount;

    public TLOnDemandAnchorStarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    public TLOnDemandAnchorStarView(Context context) {
        this(context, null);
    }

    public TLOnDemandAnchorStarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews() {
        // Inflating with this view as the parent attaches the layout's children here, so the
        // findViewById calls below search them.
        inflate(getContext(), R.layout.view_anchor_star, this);

        star1 = (ImageView) findViewById(R.id.iv_star01);
        star2 = (ImageView) findViewById(R.id.iv_star02);
        star3 = (ImageView) findViewById(R.id.iv_star03);
        star4 = (ImageView) findViewById(R.id.iv_star04);
        star5 = (ImageView) findViewById(R.id.iv_star05);
        tasksView = (TextView) findViewById(R.id.tv_anchor_tasks);
        tasksView.setOnClickListener(this);


        stars.add(star1);
        stars.add(star2);
        stars.add(star3);
        stars.add(star4);
        stars.add(star5);
    }

    public void setData(int starCount) {
        updateStars(starCount);
    }

    private void updateStars(int starCount) {
        this.starCount = starCount;

        // Index i is lit when i + 1 <= starCount. A count of 3 lights indices 0 to 2 and clears 3
        // and 4; 0 or less clears all five; 5 or more lights all five.
        for (int index = 0; index < stars.size(); index++) {
            if (index + 1 > starCount) {
                TLListUtils.getItem(stars, index).setSelected(false);
            } else {
                TLListUtils.getItem(stars, index).setSelected(true);
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Without a listener the click is only logged and dropped.
        if (itemClickListener == null) {
            TLLogger.log(TAG, "onClick(). mOnItemClickListener is null.", 4);
            return;
        }

        // Only the tasks label registers this view as its click listener, so it is the only id
        // handled.
        if (v.getId() == R.id.tv_anchor_tasks) {

            if (this.itemClickListener != null) {
                this.itemClickListener.onItemClick(v);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {

        void onItemClick(View view);
    }
}
