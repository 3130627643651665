/*
 * Top bar of a multi-user room showing the host's avatar, name and follow button, the audience
 * count, a rank value and a horizontal strip of audience heads. The layout is inflated into this
 * LinearLayout on construction and its views are bound once; setters then update them from room
 * data. Clicks on the rank area, the avatar and the follow button go to Callback, the follow click
 * carrying the opposite of the current followed state.
 */
package weldabex.com.quokka.module.stream.multi;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldabex.common.util.PixelsUtils;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLRecycleViewSpaceDecoration;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.util.TLLevelUtils;
import weldabex.com.quokka.common.util.TLMoneyUtil;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.widgets.TLHeadView;
import weldabex.com.quokka.module.stream.TLRoomUtil;
import weldabex.com.quokka.module.stream.TLUsersHeadAdapter;
import weldabex.com.quokka.module.stream.widget.CutRecycleView;

public class MultiDefaultTopView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = MultiDefaultTopView.class.getSimpleName();

    private Context context;
    protected View rootView;

    protected TLHeadView avatarView;
    protected TextView nameText;
    protected ImageView signImage;
    protected TextView timeText;
    protected RelativeLayout hostLayout;
    protected TextView audienceNumText;
    protected LinearLayout nameLayout;
    protected TextView attenText;
    protected RelativeLayout headLayout;
    protected CutRecycleView headRecycleView;
    protected RelativeLayout topDefaultLayout;
    protected TextView rankText;
    protected LinearLayout rankLayout;

    private boolean followed;

    private Callback callback;

    public MultiDefaultTopView(@NonNull Context context) {
        this(context, null);
    }

    public MultiDefaultTopView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiDefaultTopView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The one- and two-argument constructors chain here, so every instance inflates and binds
        // its views.
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        // Inflating with this as the root attaches the layout's children directly to this view.
        inflate(this.context, R.layout.multi_top_default, this);

        initExtra();
        bindViews(this);
    }

    private void bindViews(View rootView) {
        avatarView = (TLHeadView) rootView.findViewById(R.id.fl_avatar);
        avatarView.setRightBottom(R.drawable.ic_icon_shimmirenzheng);
        nameText = (TextView) rootView.findViewById(R.id.tv_user_name);
        signImage = (ImageView) rootView.findViewById(R.id.iv_sign);
        timeText = (TextView) rootView.findViewById(R.id.tv_time);
        hostLayout = (RelativeLayout) rootView.findViewById(R.id.rl_host);
        audienceNumText = (TextView) rootView.findViewById(R.id.tv_users_num);
        nameLayout = (LinearLayout) rootView.findViewById(R.id.ll_name);
        attenText = (TextView) rootView.findViewById(R.id.tv_user_atten);
        headLayout = (RelativeLayout) rootView.findViewById(R.id.rl_head);
        headRecycleView = (CutRecycleView) rootView.findViewById(R.id.rv_user_head);
        topDefaultLayout = (RelativeLayout) rootView.findViewById(R.id.rl_top_default);
        rankText = (TextView) rootView.findViewById(R.id.tv_rank);
        rankLayout = (LinearLayout) rootView.findViewById(R.id.ll_rank);

        // Shows an audience count of 0 until setAudienceNum is called.
        audienceNumText.setText(String.format(context.getString(R.string.live_audiences), String.valueOf(0)));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        headRecycleView.setLayoutManager(linearLayoutManager);
        // The 1dp gap between heads is converted to pixels for the current screen density.
        headRecycleView.addItemDecoration(new TLRecycleViewSpaceDecoration(PixelsUtils.dpToPx(context, 1.0f)));

        rankLayout.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        attenText.setOnClickListener(this);
    }

    public void setUser(TLUserBase user, boolean followed) {
        // The follow state is applied even when user is null; the rest of the bind needs a user.
        setFollowed(followed);

        if(user == null) {
            return;
        }

        nameText.setText(TLStringUtils.maskArabic(user.toDisplayName()));

        TLLevelUtils.applyLevelAndRoles(user, avatarView);

        String avatar = TLUrlManager.buildAvatarUrl(user.numPid(), user.identifier, user.customFace, true);
        avatarView.setAvatar(avatar, user.numUin(), false);
    }

    public void setUserAdapter(TLUsersHeadAdapter adapter) {
        if(headRecycleView != null) {
            headRecycleView.setAdapter(adapter);
        }
    }

    public void setRank(long rank) {
        if (rankText != null) {
            // The rank is divided by TLMoneyUtil.tenThousandRate and truncated toward zero by the
            // cast; with a rate of 10000, 25999 shows as 2.
            double rankD = rank;
            double div = TLMoneyUtil.tenThousandRate;
            // This local shadows the field, so the field is reached through this on the next line.
            String rankText = "" + (long) (rankD / div);
            this.rankText.setText(rankText);
        }
    }

    public void setActiveIdentity(String active) {
        if (avatarView == null) {
            return;
        }
        // An empty or null value leaves any badge already set in place.
        if (TextUtils.isEmpty(active)) {
            return;
        }
        avatarView.setLeftTop(TLUrlManager.getActivityImageUrl(active));
    }

    public void setAudienceNum(long audienceNum) {
        // Negative counts are ignored and the last shown value stays.
        if (audienceNum < 0) {
            return;
        }
        if (audienceNumText != null) {
            String audienceString = String.format(context.getString(R.string.live_audiences), String.valueOf(audienceNum));
            audienceNumText.setText(audienceString);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_rank) {
            if (callback != null) callback.onRankClick(v);
        } else if (v.getId() == R.id.fl_avatar) {
            if (callback != null) callback.onAvatarClick();
        } else if (v.getId() == R.id.tv_user_atten) {
            // Passes the state the user asks for: true to follow when not yet followed.
            if (callback != null) callback.onFollowClick(this, !followed);
        }
    }

    public void setFollowed(boolean followed) {
        // The followed branch also stops any animation and hides the button; the unfollowed branch
        // restyles it without changing its visibility.
        if(followed) {
            TLRoomUtil.setFollowedButton(attenText);
            attenText.clearAnimation();
            attenText.setVisibility(GONE);
        } else {
            TLRoomUtil.setFollowButton(attenText);
        }

        // Stored last; onClick reads it to decide which follow state to request.
        this.followed = followed;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onRankClick(View v);

        void onAvatarClick();

        void onFollowClick(MultiDefaultTopView view, boolean attention);
    }

    private void initExtra() {

    }

}
