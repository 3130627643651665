/*
 * Shows the summary screen after a multi-person live room ends. onCreateView inflates the layout,
 * binds the widgets and asks a TLMultiEndPresenter for the room's end data. Results come back
 * through onEndSummary, which fills in the champion's profile, the audience count and a row of
 * recommended rooms, and through onEndCancel, which turns the follow button into a disabled
 * followed label. The return button finishes the host activity.
 */
package weldabex.com.quokka.module.stream.multi;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldabex.common.util.PixelsUtils;

import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.ResourcesUtil;
import weldabex.com.quokka.common.util.TLOpenVideoUtil;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.common.widgets.TLHeadView;
import weldabex.com.quokka.common.widgets.TLRecommendView;
import weldabex.com.quokka.common.widgets.TLUserLevelView;
import weldabex.com.quokka.module.stream.TLRoomUtil;

/**
 * 多人房间直播结束Fragment
 */
public class TLMultiEndFragment extends TLParentFragment implements View.OnClickListener, TLMultiEndCallback {

    private View rootView;

    private TLHeadView headView;
    private TextView userNameView;
    private TLUserLevelView userLevelView;
    private TextView idView;
    private TextView followButton;
    private TextView audienceText;
    private LinearLayout liverLayout, liversLayout;
    private TLLiveEntity liveEntity;
    private TLMultiEndPresenter presenter;
    /**
     * Set only when a summary arrives with a champion. The follow click reads its identifier, and
     * that click can only happen then, because the follow button is made visible only in that
     * branch.
     */
    private TLUserInfo championUser;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_multi_end, container, false);
        // initViews must run before loadData because the callbacks write into the bound views. The
        // follow button starts hidden, so it cannot be pressed before a champion is known.
        initViews();
        loadData();
        return rootView;
    }

    private void initViews() {
        headView = (TLHeadView) ResourcesUtil.findView(rootView, R.id.tl_head);
        userNameView = (TextView) ResourcesUtil.findView(rootView, R.id.tv_user_name);
        userLevelView = (TLUserLevelView) ResourcesUtil.findView(rootView, R.id.tl_user_level);
        idView = (TextView) ResourcesUtil.findView(rootView, R.id.tv_id);
        followButton = (TextView) ResourcesUtil.findView(rootView, R.id.btn_follow);
        followButton.setOnClickListener(this);
        followButton.setVisibility(View.GONE);
        audienceText = (TextView) ResourcesUtil.findView(rootView, R.id.multi_end_audience_tv);
        liverLayout = (LinearLayout) ResourcesUtil.findView(rootView, R.id.multi_end_liver_lay);
        liversLayout = (LinearLayout) ResourcesUtil.findView(rootView, R.id.multi_end_livers_lay);
        ResourcesUtil.findView(rootView, R.id.tv_return).setOnClickListener(this);
    }

    private void loadData() {
        // Reads the room's live entity. The end request uses its live id and live user; the follow
        // action uses its live id.
        liveEntity = TLRoomUtil.getLiveEntity();
        presenter = new TLMultiEndPresenter(this);
        presenter.loadEndData(liveEntity.liveId, liveEntity.getLiveUser().identifier);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_follow:
                // Following uses the champion's identifier, not the room's live user. On success
                // the presenter calls onEndCancel to mark the button as followed.
                presenter.followUser(championUser.identifier, liveEntity.liveId);
                break;
            case R.id.tv_return:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onEndSummary(int watchCount, int likeCount, TLUserInfo championUser, final List<TLLiveEntity> list) {
        // A result can arrive after the fragment has been detached; in that case nothing is drawn.
        if (!isAdded()) {
            return;
        }

        if (championUser != null) {
            this.championUser = championUser;
            // 头像
            headView.setAvatar(championUser.getAvatarUrl(), championUser.numUin(), false);
            // The audience text is filled only inside the champion branch, so a summary without a
            // champion leaves it unchanged.
            audienceText.setText(TLStringUtils.formatWanCn(watchCount));
            userNameView.setText(championUser.name);
            userLevelView.setUserLevel(championUser.level);
            // The follow button stays hidden when the champion is the signed-in user, so nobody is
            // offered a follow of themselves.
            if (TLUserManager.isCurrentUser((TLUserBase) championUser)) {
                followButton.setVisibility(View.GONE);
            } else {
                followButton.setVisibility(View.VISIBLE);
            }
            idView.setText(getString(R.string.suibo_id) + ":" + championUser.identifier);
            // For a user flagged by isUserIdLiang, the id line gets a rounded background, a
            // leading badge icon and white text. It also shows the getShow_uin value in place of
            // the plain identifier set just above.
            if (championUser.isUserIdLiang()) {
                idView.setBackgroundResource(R.drawable.round_id);
                Drawable icon = activity.getResources().getDrawable(R.drawable.badge_icon_liang);
                idView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                idView.setTextColor(activity.getResources().getColor(R.color.white));
                idView.setText(getString(R.string.suibo_id) + ":" + championUser.getShow_uin());
            }
            // An already-followed champion gets the same disabled label as a successful follow.
            if (championUser.isFollowed()) {
                onEndCancel();
            }
        }

        if (list != null && list.size() > 0) {
            liverLayout.setVisibility(View.VISIBLE);
            // Clearing first keeps a repeated summary from appending a second set of cards.
            liversLayout.removeAllViews();
            for (int i = 0; i < list.size(); i++) {
                TLRecommendView recommendView = new TLRecommendView(getActivity());
                // Each card is 72 by 72 dp with 10 dp on its left and right, so three cards take 3
                // × (72 + 20) = 276 dp of row width.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(PixelsUtils.dip2px(getActivity(), 72), PixelsUtils.dip2px(getActivity(), 72));
                params.setMargins(PixelsUtils.dip2px(getActivity(), 10), 0, PixelsUtils.dip2px(getActivity(), 10), 0);
                recommendView.setLayoutParams(params);
                recommendView.setIvBg(list.get(i).liveThumbnail);
                final int finalI = i;
                recommendView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                        // Tapping a card closes this end screen's activity and opens the chosen
                        // room with the source tag "5".
                        TLOpenVideoUtil.openLiveRoomWithSource(getActivity(), list.get(finalI), "5");
                    }
                });
                liversLayout.addView(recommendView);
            }
        }
    }

    @Override
    public void onEndCancel() {
        // Disabling clicks stops repeated follow requests once the user is followed.
        followButton.setClickable(false);
        followButton.setText(getString(R.string.user_is_followed));
    }
}
