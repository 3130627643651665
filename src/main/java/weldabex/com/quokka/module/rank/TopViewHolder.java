/*
 * Holds direct references to the views of a top-three ranking layout. Binding code can then set
 * avatars, names, donation and tip texts, level badges and backgrounds without looking them up
 * again. Every field is resolved once in the constructor with findViewById and left public, so
 * callers write to the views directly.
 */
package weldabex.com.quokka.module.rank;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.common.widgets.TLUserLevelView;

/**
 * 排行榜 top3
 */
class TopViewHolder extends TLViewHolder {

    /**
     * Fields come in groups for first, second and third place, and each group has an avatar, a
     * name, a donation text, a tip text and a level view.
     */
    public CircleImageView firstAvatar;

    public TextView firstName;

    public TextView firstDonation;

    public TextView firstTip;

    public TLUserLevelView firstLevel;

    public LinearLayout firstContainer;

    public CircleImageView secondAvatar;

    public TextView secondName;

    public TextView secondDonation;

    public TextView secondTip;

    public TLUserLevelView secondLevel;

    public LinearLayout thirdContainer;

    public CircleImageView thirdAvatar;

    public TextView thirdName;

    public TextView thirdDonation;

    public TextView thirdTip;

    public TLUserLevelView thirdLevel;

    public LinearLayout bottomContainer;

    /**
     * Background images, one for each of the three places.
     */
    public ImageView firstBackground;

    public ImageView secondBackground;

    public ImageView thirdBackground;

    public TopViewHolder(View view) {
        super(view);
        // The view passed in must be the inflated top-three layout. findViewById returns null for
        // an id the layout lacks, and a view of a different class makes the cast throw
        // ClassCastException.
        firstAvatar = (CircleImageView) view
                .findViewById(R.id.iv_first);
        firstName = (TextView) view
                .findViewById(R.id.tv_first_name);
        firstDonation = (TextView) view
                .findViewById(R.id.tv_first_dona);
        firstTip = (TextView) view
                .findViewById(R.id.tv_first_tip);
        firstLevel = (TLUserLevelView) view
                .findViewById(R.id.tl_iv_first_level);
        firstContainer = (LinearLayout) view
                .findViewById(R.id.ll_second);


        secondAvatar = (CircleImageView) view
                .findViewById(R.id.iv_second);
        secondName = (TextView) view
                .findViewById(R.id.tv_second_name);
        secondDonation = (TextView) view
                .findViewById(R.id.tv_second_dona);
        secondTip = (TextView) view
                .findViewById(R.id.tv_second_tip);
        secondLevel = (TLUserLevelView) view
                .findViewById(R.id.tl_iv_second_level);
        thirdContainer = (LinearLayout) view
                .findViewById(R.id.ll_third);

        thirdAvatar = (CircleImageView) view
                .findViewById(R.id.iv_third);
        thirdName = (TextView) view
                .findViewById(R.id.tv_third_name);
        thirdDonation = (TextView) view
                .findViewById(R.id.tv_third_dona);
        thirdTip = (TextView) view
                .findViewById(R.id.tv_third_tip);
        thirdLevel = (TLUserLevelView) view
                .findViewById(R.id.tl_iv_third_level);
        bottomContainer = (LinearLayout) view
                .findViewById(R.id.ll_bottom);

        firstBackground = (ImageView) view
                .findViewById(R.id.iv_bg_first);
        secondBackground = (ImageView) view
                .findViewById(R.id.iv_bg_second);
        thirdBackground = (ImageView) view
                .findViewById(R.id.iv_bg_third);
    }
}
