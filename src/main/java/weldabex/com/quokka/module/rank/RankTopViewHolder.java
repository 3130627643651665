/*
 * Caches every view of the panel that shows the top three of the ranking. Each of the three slots
 * has its own avatar, background, name, level badge, value text, tip and containers. The
 * constructor takes the item view's context and then resolves all views in one pass, so later code
 * binds data by setting these fields without any further lookups.
 */
package weldabex.com.quokka.module.rank;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.common.widgets.TLUserLevelView;

/**
 * 排行榜前3的面板
 */

public class RankTopViewHolder extends TLViewHolder {
    private static final String TAG = "RankTopViewHolder";
    /**
     * The first slot's fields run down to firstLayout, then the second slot's, then the third
     * slot's, each group in the same order.
     */
    protected CircleImageView firstAvatar;
    protected ImageView firstBg;
    protected TextView firstName;
    protected TLUserLevelView firstLevelView;
    protected TextView firstDona;
    protected FrameLayout firstFrame;
    protected TextView firstTip;
    protected LinearLayout firstLayout;
    protected CircleImageView secondAvatar;
    protected TextView secondName;
    protected TLUserLevelView secondLevelView;
    protected LinearLayout secondFrame;
    protected ImageView secondBg;
    protected TextView secondDona;
    protected RelativeLayout secondRoot;
    protected TextView secondTip;
    protected LinearLayout secondLayout;
    protected CircleImageView thirdAvatar;
    protected ImageView thirdBg;
    protected TextView thirdName;
    protected TLUserLevelView thirdLevelView;
    protected LinearLayout thirdFrame;
    protected TextView thirdDona;
    protected RelativeLayout thirdRoot;
    protected TextView thirdTip;
    protected LinearLayout thirdLayout;
    protected LinearLayout bottomLayout;
    protected View rootLayout;
    private Context context;

    public RankTopViewHolder(View itemView) {
        super(itemView);
        // Stored before initViews runs, so it is set whenever the holder exists.
        context = itemView.getContext();
        initViews(itemView);
    }

    /**
     * Each cast must match the widget type used in the layout for that id, or construction throws
     * ClassCastException. A missing id leaves its field null. The second and third slots each have
     * a RelativeLayout root that the first slot lacks.
     */
    private void initViews(View itemView) {
        firstAvatar = (CircleImageView) itemView.findViewById(R.id.iv_first);
        firstBg = (ImageView) itemView.findViewById(R.id.iv_bg_first);
        firstName = (TextView) itemView.findViewById(R.id.tv_first_name);
        firstLevelView = (TLUserLevelView) itemView.findViewById(R.id.tl_iv_first_level);
        firstDona = (TextView) itemView.findViewById(R.id.tv_first_dona);
        firstFrame = (FrameLayout) itemView.findViewById(R.id.fl_first);
        firstTip = (TextView) itemView.findViewById(R.id.tv_first_tip);
        firstLayout = (LinearLayout) itemView.findViewById(R.id.ll_first);
        secondAvatar = (CircleImageView) itemView.findViewById(R.id.iv_second);
        secondName = (TextView) itemView.findViewById(R.id.tv_second_name);
        secondLevelView = (TLUserLevelView) itemView.findViewById(R.id.tl_iv_second_level);
        secondFrame = (LinearLayout) itemView.findViewById(R.id.fl_second);
        secondBg = (ImageView) itemView.findViewById(R.id.iv_bg_second);
        secondDona = (TextView) itemView.findViewById(R.id.tv_second_dona);
        secondRoot = (RelativeLayout) itemView.findViewById(R.id.rl_second);
        secondTip = (TextView) itemView.findViewById(R.id.tv_second_tip);
        secondLayout = (LinearLayout) itemView.findViewById(R.id.ll_second);
        thirdAvatar = (CircleImageView) itemView.findViewById(R.id.iv_third);
        thirdBg = (ImageView) itemView.findViewById(R.id.iv_bg_third);
        thirdName = (TextView) itemView.findViewById(R.id.tv_third_name);
        thirdLevelView = (TLUserLevelView) itemView.findViewById(R.id.tl_iv_third_level);
        thirdFrame = (LinearLayout) itemView.findViewById(R.id.fl_third);
        thirdDona = (TextView) itemView.findViewById(R.id.tv_third_dona);
        thirdRoot = (RelativeLayout) itemView.findViewById(R.id.rl_third);
        thirdTip = (TextView) itemView.findViewById(R.id.tv_third_tip);
        thirdLayout = (LinearLayout) itemView.findViewById(R.id.ll_third);
        bottomLayout = (LinearLayout) itemView.findViewById(R.id.ll_bottom);
        // Kept as the whole item view rather than a child, so code can change the panel as a
        // single unit.
        rootLayout = itemView;
    }
}
