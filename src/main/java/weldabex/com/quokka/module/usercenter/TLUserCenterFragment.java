/*
 * Builds the profile screen for one user: it inflates the layout, binds the passed user's details,
 * and then refreshes counts, balance, profile and top-contributor avatars from the network on
 * every resume. All four requests share one ApiResponseHandler, which tells the replies apart by
 * their function path and writes the parsed values into the view fields created in initViews.
 * EventBus events can also change the counts, the avatar and the cover between requests. Call
 * order matters: onCreateView inflates rootView, onActivityCreated reads the arguments and builds
 * the views and the request manager, and only then can onResume send requests.
 */
package weldabex.com.quokka.module.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.db.tool.TLListMessageDaoTool;
import com.weldabex.natives.TLChatServerBinder;
import com.weldabex.web.TLWebViewActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.TLConst;
import weldabex.com.quokka.common.TLMedalView;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.TLLevelUtils;
import weldabex.com.quokka.common.util.TLMoneyUtil;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.util.network.im.TLIMMsgManager;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.common.widgets.TLHeadView;
import weldabex.com.quokka.common.widgets.TLUserLevelView;
import weldabex.com.quokka.module.account.TLAccountActivity;
import weldabex.com.quokka.module.earnings.TLEarningsActivity;
import weldabex.com.quokka.module.live.TLLiveActivity;
import weldabex.com.quokka.module.rank.TLContributeActivity;
import weldabex.com.quokka.module.setting.TLSettingActivity;
import weldabex.com.quokka.module.setting.talent.TLArtGiftActivity;
import weldabex.com.quokka.module.stream.event.TLCoverEvent;
import weldabex.com.quokka.module.usercenter.event.TLNumSynEvent;
import weldabex.com.quokka.module.usercenter.message.TLListMessageActivity;

/**
 * Rows and tiles are wired to this fragment as their click listener, and onClick tells them apart
 * by view id.
 */
public class TLUserCenterFragment extends TLParentFragment implements View.OnClickListener {

    /**
     * Argument key for the page index that newInstance stores.
     */
    public static final String CURR_PAGE_INDEX_KEY = "curr_page_index";
    /**
     * Argument key under which the Serializable TLUserInfo travels; onActivityCreated reads it
     * back.
     */
    public static final String USER_INFO_KEY = "key_user_info";

    public static final int PAGE_INDEX_FIRST = 0;
    public static final int PAGE_INDEX_SECOND = 1;

    private static final String TAG = "TLUserCenterFragment";

    private TLUserInfo userInfo;
    private TextView userNameText;
    private TextView liveNumText;//直播的颗数
    ImageView coverView;
    private TextView lequanNumText; //乐券数
    private TextView ledouNumText;//乐豆数
    ProgressBar coverProgress;
    private TextView signatureText;
    private RelativeLayout earningLayout;//收益
    private RelativeLayout accountLayout;//钱包
    private RelativeLayout settingLayout;
    private RelativeLayout liveShowLayout;
    private RelativeLayout sendPresentLayout;
    private RelativeLayout levelLayout;
    private LinearLayout followNumLayout, fansNumLayout, attentionStateLayout, sendLedouLayout;//关注  粉丝,送乐豆
    private TextView editInfoText;//编辑资料
    private TextView followNumText;//关注数量
    private TextView fansNumText;//粉丝数量
    private ImageView sexIcon; //性别
    private TextView uinText;//短Id
    private String emptyText = "";
    private TextView levelText;
    private View wallpaperPending;// 游戏提示红点
    /**
     * The three counts start at 0, so the text views show 0 until the follow-count reply or a
     * TLNumSynEvent arrives. defaultRankCount is the retry budget for failed balance requests and
     * is never reset, so at most three retries happen per fragment instance.
     */
    private int fanCount, liveCount, followCount, defaultRankCount = 3;

    private View rootView;
    private TLHeadView headView;
    private ImageView blackIcon;//是否加入黑名单

    private View pointView;

    private TLQuokkaHttpRequestManager requestManager;
    private String avatarUrl;
    private TLHeadView rankHeadOne;
    private TLHeadView rankHeadTwo;
    private TLHeadView rankHeadThree;

    /**
     * True when the argument user is the logged-in user; this picks the contribute list type and
     * whether onResume calls QuickAddChannel.
     */
    private boolean isSelf;

    private View fansLineView;

    private ImageView messageIcon;

    private SelectableRoundedImageView avatarView;
    private TLUserLevelView userLevelView;
    private TLMedalView medalView;
    private ArrayList<RelativeLayout> pageHeads = new ArrayList<>();

    /**
     * Stays true until the first successful profile reply is bound, so only bindUserInfo calls
     * made before then reload the cover.
     */
    private boolean wallpaperPendingFlag = true;
    private ApiResponseHandler responseHandler;

    /**
     * Both values go into the arguments Bundle so they survive the system recreating the fragment;
     * the user must be non-null because onActivityCreated and onResume read its fields directly.
     */
    public static TLUserCenterFragment newInstance(@NonNull TLUserInfo userInfo, int pageIndex) {
        TLUserCenterFragment userCenterFragment = new TLUserCenterFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(CURR_PAGE_INDEX_KEY, pageIndex);
        bundle.putSerializable(USER_INFO_KEY, userInfo);
        userCenterFragment.setArguments(bundle);
        return userCenterFragment;
    }

    /**
     * Fixed page the game row opens in the web view.
     */
    private static String gameUrl = "http://www.live-app.example/m/game";

    /**
     * Registers with EventBus here and unregisters in onDestroyView, so each created view has
     * exactly one registration. EventBus throws if the same subscriber registers twice while still
     * registered.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        rootView = inflater.inflate(R.layout.fragment_self, container, false);
        // API 19 is KitKat; from there on the root view fits the system windows, and on older
        // versions it does not.
        if (Build.VERSION.SDK_INT >= 19) {
            rootView.setFitsSystemWindows(true);
        } else {
            rootView.setFitsSystemWindows(false);
        }
        return rootView;
    }

    /**
     * Host activity captured in onActivityCreated and used to build every Intent and resource
     * lookup below; it is null before that callback.
     */
    Activity activity40;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity40 = getActivity();
        Bundle bundle = getArguments();
        // With no arguments, userInfo stays null and initViews and onResume would fail when they
        // read its fields.
        if (bundle != null) {
            userInfo = (TLUserInfo) bundle.getSerializable(USER_INFO_KEY);
            isSelf = TLUserManager.isCurrentUser(userInfo);
        }
        // initViews must run before onResume because it creates requestManager and
        // responseHandler, which onResume uses straight away.
        initViews(savedInstanceState);
        Log.d(TAG, "onActivityCreated: ");
    }

    @Override
    public void onResume() {
        super.onResume();
        TLLogger.debug(TAG, "onResume: ");
        MobclickAgent.onPageStart(TAG);
        // Sends four requests on each resume: follow counts, profile, contributor list and
        // balance. Their replies can arrive in any order, and each reply only touches its own
        // views.
        requestManager.requestFollowNum(userInfo.identifier, responseHandler);
        requestManager.requestPersonInfo(userInfo.identifier, responseHandler);
        // Applies the same focus sequence as initViews, so the head view takes focus again after
        // each resume.
        headView.requestFocusFromTouch();
        headView.requestFocus();
        if (isSelf) {
            // The stored room id is a long that defaults to 0 when absent, and the cast to int
            // keeps only its low 32 bits.
            TLChatServerBinder.QuickAddChannel(1, (int) TLCommonVariables.getInstance().getLong("key_room_id", 0L));
        }
        loadFollowList();
        requestLeftMoney();
    }

    /**
     * Picks list type 2 for the user's own profile and 1 for anyone else, and asks for page 1 with
     * 15 entries. Only the first three entries are shown.
     */
    private void loadFollowList() {
        int requestType = 1;
        if (isSelf) {
            requestType = 2;
        }
        requestManager.requestContributeList(requestType, userInfo.identifier, 1, 15, responseHandler);
    }

    /**
     * Also called from the handler when a balance request fails, which gives the retry loop
     * bounded by defaultRankCount.
     */
    private void  requestLeftMoney() {
        requestManager.requestLeftMoney(responseHandler);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    /**
     * Called when a fragment transaction shows or hides this fragment; focus is restored only when
     * it becomes visible again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        TLLogger.debug(TAG, "onHiddenChanged() called with: hidden = [" + hidden + "]");
        if (!hidden) {
            headView.requestFocusFromTouch();
            headView.requestFocus();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view is torn down, so no event handler touches views that are
        // being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Finds and wires every view, binds the argument user, shows the cover and red dots, and then
     * adds the server-configured menu rows. It runs once per onActivityCreated.
     */
    private void initViews(Bundle savedInstanceState) {
        // Only this method creates the request manager and handler, so onResume relies on it
        // having run first.
        requestManager = new TLQuokkaHttpRequestManager();
        responseHandler = new ApiResponseHandler();

        RelativeLayout coverLayout = (RelativeLayout) rootView.findViewById(R.id.rl_cover);
        coverLayout.setOnClickListener(this);

        headView = (TLHeadView) rootView.findViewById(R.id.tl_head);
        pointView = rootView.findViewById(R.id.v_point);
        userNameText = (TextView) rootView.findViewById(R.id.tv_user_name);
        headView.setOnClickListener(this);

        accountLayout = (RelativeLayout) rootView.findViewById(R.id.rl_account);
        accountLayout.setOnClickListener(this);
        earningLayout = (RelativeLayout) rootView.findViewById(R.id.rl_earning);
        earningLayout.setOnClickListener(this);
        settingLayout = (RelativeLayout) rootView.findViewById(R.id.rl_setting);
        settingLayout.setOnClickListener(this);

        RelativeLayout gameLayout = (RelativeLayout) rootView.findViewById(R.id.rl_game);
        gameLayout.setOnClickListener(this);
        RelativeLayout musicLayout = (RelativeLayout) rootView.findViewById(R.id.rl_music);
        musicLayout.setOnClickListener(this);

        // The music row is made visible only when the stored flag equals 1; otherwise it keeps
        // whatever visibility the layout gives it.
        int hasGiftTask = TLCommonVariables.getInstance().getInt("gift_task_open", 0);
        if (hasGiftTask == 1) {
            musicLayout.setVisibility(View.VISIBLE);
        }

        liveShowLayout = (RelativeLayout) rootView.findViewById(R.id.rl_live_show);
        liveShowLayout.setOnClickListener(this);

        lequanNumText = (TextView) rootView.findViewById(R.id.tv_lequan_num);
        ledouNumText = (TextView) rootView.findViewById(R.id.tv_ledou_num);

        sendPresentLayout = (RelativeLayout) rootView.findViewById(R.id.rl_send_present);
        sendPresentLayout.setOnClickListener(this);

        levelLayout = (RelativeLayout) rootView.findViewById(R.id.rl_level);
        levelLayout.setOnClickListener(this);
        followNumLayout = (LinearLayout) rootView.findViewById(R.id.ll_follow_num);
        followNumLayout.setOnClickListener(this);
        fansNumLayout = (LinearLayout) rootView.findViewById(R.id.ll_fans_num);
        fansNumLayout.setOnClickListener(this);

        // The follow-state controls, the send row and the black icon are hidden in this profile
        // view.
        attentionStateLayout = (LinearLayout) rootView.findViewById(R.id.ll_attation_state);
        attentionStateLayout.setVisibility(View.GONE);


        sendLedouLayout = (LinearLayout) rootView.findViewById(R.id.ll_send_ledou);
        sendLedouLayout.setVisibility(View.GONE);
        sendLedouLayout.setOnClickListener(this);

        editInfoText = (TextView) rootView.findViewById(R.id.tv_user_edit_info);

        editInfoText.setVisibility(View.VISIBLE);
        editInfoText.setOnClickListener(this);
        coverView = (ImageView) rootView.findViewById(R.id.iv_center_cover);
        fansNumText = (TextView) rootView.findViewById(R.id.tv_fan_num);
        // The fields are still 0 at this point, so for example the live text reads "0" plus the
        // unit string until data arrives.
        fansNumText.setText(String.valueOf(fanCount));
        liveNumText = (TextView) rootView.findViewById(R.id.tv_live_num);
        liveNumText.setText(String.valueOf(liveCount) + getResources().getString(R.string.chat_red_unit));
        followNumText = (TextView) rootView.findViewById(R.id.tv_follow_num);
        followNumText.setText(String.valueOf(followCount));
        uinText = (TextView) rootView.findViewById(R.id.tv_uin);
        blackIcon = (ImageView) rootView.findViewById(R.id.iv_black);
        blackIcon.setVisibility(View.GONE);
        signatureText = (TextView) rootView.findViewById(R.id.tv_user_sign);
        sexIcon = (ImageView) rootView.findViewById(R.id.iv_user_sex);

        medalView = (TLMedalView) rootView.findViewById(R.id.tl_badge_view);

        rankHeadOne = (TLHeadView) rootView.findViewById(R.id.tl_head_one);
        rankHeadTwo = (TLHeadView) rootView.findViewById(R.id.tl_head_two);
        rankHeadThree = (TLHeadView) rootView.findViewById(R.id.tl_head_three);
        levelText = (TextView) rootView.findViewById(R.id.tv_mylevel);
        coverProgress = (ProgressBar) rootView.findViewById(R.id.pb_cover);
        fansLineView = rootView.findViewById(R.id.v_fans_line);
        fansLineView.setVisibility(View.INVISIBLE);

        userLevelView = (TLUserLevelView)rootView.findViewById(R.id.tl_user_level);

        // Binding while wallpaperPendingFlag is true also loads the cover, and the next check
        // loads it again when the wallpaper is non-empty.
        bindUserInfo(userInfo);


        // An empty or null wallpaper skips loading, and the cover keeps its layout default.
        if (!TextUtils.isEmpty(userInfo.wallpaper)) {
            loadCover(userInfo.wallpaper);
        }

        // The game red dot shows until the game row is first tapped; the stored flag defaults to
        // true, so a fresh install shows it.
        wallpaperPending = rootView.findViewById(R.id.v_red_point);
        boolean isFirstGame = TLCommonVariables.getInstance().getBoolean("is_first_open_game", true);
        wallpaperPending.setVisibility(isFirstGame ? View.VISIBLE : View.GONE);

        //还是为了控制焦点  设置头像默认获取焦点
        headView.requestFocus();
        headView.requestFocusFromTouch();
        headView.setFocusableInTouchMode(true);

        messageIcon = (ImageView) rootView.findViewById(R.id.iv_message);
        messageIcon.setVisibility(View.VISIBLE);
        messageIcon.setOnClickListener(this);
        loadMenuItems();
        updateMessageDot();
    }

    /**
     * Fills the name, id, signature, sex icon, medal, level and avatar from the given user. It is
     * called with the argument user at start-up and again with the same object after the profile
     * reply updates it.
     */
    private void bindUserInfo(TLUserInfo user) {

        // A reply can arrive after the fragment is detached, and getString and getResources would
        // then throw IllegalStateException, so binding stops early.
        if (!isAdded()) {
            return;
        }
        if (user != null) {

            uinText.setText(String.format(getString(R.string.user_center_id), user.identifier));
            userNameText.setText(TLStringUtils.maskArabic(user.toDisplayName()));
            String signature = user.signature;
            if (TextUtils.isEmpty(signature)) {
                signatureText.setText(getResources().getString(R.string.no_sign));
            } else {
                signatureText.setText(TLStringUtils.maskArabic(signature));
            }
            // Sex 1 shows the male icon, 2 shows the female icon, and any other value hides the
            // icon.
            int sex = user.sex;
            if (sex == 1) {
                sexIcon.setVisibility(View.VISIBLE);
                sexIcon.setImageResource(R.drawable.sex_icon_male);
            } else if (sex == 2) {
                sexIcon.setVisibility(View.VISIBLE);
                sexIcon.setImageResource(R.drawable.sex_icon_female);
            } else {
                sexIcon.setVisibility(View.GONE);
            }

            medalView.setData2(user.getMedal(), user.identifier);

            avatarUrl = user.getAvatarUrl();

            levelText.setText("Lv." + user.level);

            headView.setAvatar(avatarUrl, user.numUin(), false);//头像设置

            // The raw level shows as text, for example level 12 becomes "Lv.12", while the wealth
            // level derived from it goes to setHeadLevel.
            int level = TLLevelUtils.getWealthLevel(user.level);

            System.out.println("level----" + level + "-----" + user.level);
            setHeadLevel(level, headView);
            userLevelView.setUserLevel(user.level);

            headView.setIvHeadRoles(user.roles);

        }
        // Once the first profile reply has been bound, the flag is false and later binds leave the
        // cover alone; TLCoverEvent can still change it.
        if (wallpaperPendingFlag) {
            loadCover(user.wallpaper);
        }
    }


    /**
     * Each clickable row opens its own screen; the follow, fans, live and edit screens get the
     * viewed user in a Bundle under "user".
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The head view and the avatar id lead to the same screen.
            case R.id.tl_head:
            case R.id.iv_avatar:
                startActivity(TLUserHeadActivity.createIntent(activity40, userInfo));
                break;
            case R.id.iv_message:
                TLListMessageActivity.startOnRoom(activity40);
                break;
            // Fans and follow open the same activity, with "type" set to 2 for fans and 1 for
            // follows.
            case R.id.ll_fans_num:
                Intent fansintent = new Intent(activity40, TLFollowFansActivity.class);
                Bundle fansbundle = new Bundle();
                fansbundle.putInt("type", 2);
                fansbundle.putSerializable("user", userInfo);
                fansintent.putExtras(fansbundle);
                startActivity(fansintent);
                break;
            case R.id.ll_follow_num:
                Intent followintent = new Intent(activity40, TLFollowFansActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                bundle.putSerializable("user", userInfo);
                followintent.putExtras(bundle);
                startActivity(followintent);
                break;
            case R.id.rl_account:
                Intent accounintent = new Intent(activity40, TLAccountActivity.class);
                activity40.startActivity(accounintent);

                break;
            case R.id.rl_cover:
                startActivity(TLUserCoverActivity.newIntent(activity40, userInfo));
                break;
            case R.id.rl_earning:
                Intent earningintent = new Intent(activity40, TLEarningsActivity.class);
                activity40.startActivity(earningintent);
                break;
            // The first tap hides the red dot and stores false, so the dot stays hidden on later
            // launches; after that the game page opens.
            case R.id.rl_game:
                if (wallpaperPending.getVisibility()==View.VISIBLE){
                    wallpaperPending.setVisibility(View.GONE);
                    TLCommonVariables.getInstance().putBoolean("is_first_open_game", false);
                }
                startActivity(TLWebViewActivity.createIntent(activity40,gameUrl));
                break;
            // The page address is the target base from TLUrlManager joined with the level path
            // constant.
            case R.id.rl_level:
                String levelInfoUrl = TLCommonVariables.getInstance().getString(
                        "level_info_web", "");
                levelInfoUrl = TLUrlManager.getUrlEntity().urlTarget + TLConst.levelIndexPath;
                startActivity(TLWebViewActivity.createIntent(activity40, levelInfoUrl));
                break;
            case R.id.rl_live_show:
                Intent livetvintent = new Intent(activity40, TLLiveActivity.class);
                Bundle userbundle = new Bundle();
                userbundle.putSerializable("user", userInfo);
                livetvintent.putExtras(userbundle);
                startActivity(livetvintent);
                break;
            case R.id.rl_music:
                TLArtGiftActivity.start(activity40);
                break;
            case R.id.rl_send_present:
                // Opens the contribute page with uin 0.
                TLContributeActivity.openWebWithUin(activity40, 0);
                break;
            case R.id.rl_setting:
                startActivity(new Intent(activity40, TLSettingActivity.class));
                break;
            case R.id.tv_user_edit_info:
                Intent userinfointent = new Intent(activity40, TLEditInfoActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("user", userInfo);
                userinfointent.putExtras(bundle2);
                startActivity(userinfointent);
                break;
        }
    }

    /**
     * Protected so a subclass can override it; this version passes 0 to setLevelImg.
     */
    protected void setHeadLevel(int level, TLHeadView headView) {
        headView.setLevelImg(0);
    }

    /**
     * Handles count updates posted elsewhere, delivered on the main thread so the text views can
     * be set directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TLNumSynEvent event) {
        // Types 1 and 2 replace the follow and fan counts, type 3 adds to the live count, and
        // other types are ignored. For example, a live count of 5 with a type 3 event of num -1
        // shows 4.
        if (1 == event.type) {
            followCount = event.num;
            followNumText.setText(String.valueOf(followCount));
        } else if (2 == event.type) {
            fanCount = event.num;
            fansNumText.setText(String.valueOf(fanCount));
        } else if (3 == event.type) {
            liveCount += event.num;
            liveNumText.setText(String.valueOf(liveCount) + getResources().getString(R.string.chat_red_unit));
        }
    }

    /**
     * Replaces the head image only when the event carries a non-null avatar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TLUserAvatarEvent event) {
        if (event.avatar != null) {
            headView.setIvHead(event.avatar);
        }
    }

    /**
     * No thread mode is given, so EventBus delivers this event on the thread that posted it.
     */
    @Subscribe
    public void onEvent(TLCoverEvent event) {
        String coverUrl = event.coverUrl;
        if (!TextUtils.isEmpty(coverUrl)) {
            loadCover(coverUrl);
        }
    }

    /**
     * The first value goes to the ledou text and the second to the lequan text, each divided by
     * TLMoneyUtil.tenThousandRate and formatted with thousands separators. An empty string leaves
     * that text unchanged.
     */
    private void showMoneyInfo(String moneyUnit, String nonrecevier, String receiver) {
        if (!TextUtils.isEmpty(moneyUnit)) {
            // A non-numeric string makes Double.valueOf throw NumberFormatException, which the
            // balance case in the handler catches.
            double num = Double.valueOf(moneyUnit) / TLMoneyUtil.tenThousandRate;
            String newMoneyUnit = TLStringUtils.formatThousands(String.valueOf(num));
            ledouNumText.setText(newMoneyUnit + activity40.getResources().getString(R.string.lelebi));
        }
        if (!TextUtils.isEmpty(nonrecevier)) {
            double num = Double.valueOf(nonrecevier) / TLMoneyUtil.tenThousandRate;
            String newReceiver = TLStringUtils.formatThousands(String.valueOf(num));
            lequanNumText.setText(newReceiver + activity40.getResources().getString(R.string.lequan));
        }
    }

    /**
     * 加载封面
     * @param cover
     */
    private void loadCover(String cover) {
        TLLogger.debug("LoadImageGlide", "cover " + cover);
        // Null or empty cover names do nothing, so the current image stays.
        if (!TextUtils.isEmpty(cover)) {
            String coverUrl = TLUrlManager.getBackgroundImageUrl(cover);
            TLLogger.debug("LoadImageGlide", "coverUrl " + coverUrl);

            if (TextUtils.isEmpty(cover)) {
                coverView.setImageResource(R.drawable.cover_default);
            } else {
                // The progress bar is hidden when loading either succeeds or fails; on failure the
                // default cover is set explicitly as well.
                TLImageShowUtil.loadImageWithFallback(coverUrl, coverView, 0,
                        R.drawable.cover_default,
                        new com.weldabex.base.Callback() {
                            @Override
                            public void onSuccess() {
                                coverProgress.setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onFailure() {
                                coverProgress.setVisibility(View.INVISIBLE);
                                coverView.setImageResource(R.drawable.cover_default);
                            }
                        });
            }
        }

    }




    /**
     * Sets the avatar, the level image and the roles for one contributor head; null arguments
     * return silently. Any exception is caught, so one bad entry cannot break the loop in the
     * contribute reply.
     */
    protected void bindHeadView(TLUserInfo userInfo, TLHeadView headView) {
        if (userInfo == null || headView == null) {
            return;
        }
        try {

            headView.setAvatar(userInfo.getAvatarUrl(), userInfo.numUin(), false);

            int level = TLLevelUtils.getWealthLevel(userInfo.level);
            TLLogger.debug(TAG, level + "----level---" + userInfo.level);
            setHeadLevel(level, headView);
            headView.setIvHeadRoles(userInfo.roles);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Never returns null: a null object gives an empty list.
     */
    private ArrayList<TLUserInfo> parseUserList(JSONObject userObject) {
        ArrayList<TLUserInfo> tlUserInfoList = new ArrayList<>();

        if (userObject == null) {
            return tlUserInfoList;
        }

        // "uin", "customface" and "onlynick" are required, and a missing one throws JSONException,
        // which ends parsing but keeps the entries already added. For example, if the third of
        // five entries lacks "onlynick", two users are returned. A missing "dataList" gives an
        // empty list.
        try {
            JSONArray dataListArray = userObject.getJSONArray("dataList");
            for (int i = 0; i < dataListArray.length(); i++) {
                JSONObject dataObject = dataListArray.getJSONObject(i);
                String uin = dataObject.getString("uin");
                int customface = dataObject.getInt("customface");
                String nick = dataObject.getString("onlynick");
                TLUserInfo tlUserInfo = new TLUserInfo();
                tlUserInfo.customFace = customface;
                tlUserInfo.identifier = uin;
                tlUserInfo.name = nick;
                // The level and roles are optional, defaulting to 0 and "".
                tlUserInfo.level = dataObject.optInt("exp_level");
                tlUserInfo.roles = dataObject.optString("style_type");
                tlUserInfoList.add(tlUserInfo);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tlUserInfoList;
    }

    /**
     * Adds one row per entry of a JSON array stored under "user_center_menu_data". Each entry
     * needs a "title" and a "url", and the url is a path joined to the TLUrlManager target base.
     */
    private void loadMenuItems() {
        LinearLayout addLayout = (LinearLayout) rootView.findViewById(R.id.ll_add);

        // The stored default is "", which new JSONArray rejects with JSONException, so no rows are
        // added when nothing is stored.
        String menusData = TLCommonVariables.getInstance().getString("user_center_menu_data", "");
        try {
            // An entry without "title" throws and ends the loop, but rows added before it stay in
            // the layout.
            JSONArray jsonArray = new JSONArray(menusData);
            for (int i = 0; i < jsonArray.length(); i++) {
                final JSONObject jsonObject = jsonArray.getJSONObject(i);
                TLAddItemView itemView = new TLAddItemView(activity40);
                itemView.setTvTitle(jsonObject.getString("title"));

                // Each row is full width and 48 dp tall, with a 1 dp top margin.
                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                PixelsUtils.dpToPx(activity40, 48));
                params.topMargin = PixelsUtils.dpToPx(activity40, 1);
                // The url is read at click time from the captured entry, so an entry with a title
                // but no url still gets a row, and its click only logs the exception.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            String url = jsonObject.getString("url");
                            Intent intent = TLWebViewActivity.createIntent(activity40, TLUrlManager.getUrlEntity().urlTarget + url);
                            startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                addLayout.addView(itemView, params);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * pointView is set in initViews, so the null check lets callers use these methods before the
     * view exists.
     */
    public void showRedPoint() {
        if (pointView != null) {
            pointView.setVisibility(View.VISIBLE);
        }
    }

    public void hideRedPoint() {
        if (pointView != null) {
            pointView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the message dot when the message table reports unread items for id 0, and hides it
     * otherwise.
     */
    private void updateMessageDot() {
        if (TLListMessageDaoTool.getInstance().hasUnread(0)) {
            pointView.setVisibility(View.VISIBLE);
        } else {
            pointView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Always false, so this fragment never takes over the back press.
     */
    public boolean shouldHandleBack() {
        return false;
    }

    /**
     * One handler for all four requests, keyed by the function path in each reply. retNum 0 means
     * success, and any other value counts as a failure.
     */
    private class ApiResponseHandler extends TLHttpResponseHandler {

        @Override
        public void handleResult(@NonNull String functionName, int retNum, JSONObject retObject) {

            // Replies can come back after the fragment is detached, and touching resources or
            // views then would throw.
            if (!isAdded()) { // this fragment is not attached to an activity
                return;
            }

            // The loading indicator is hidden for every reply that reaches an attached fragment,
            // before success or failure is checked.
            hideLoading();

            // Only balance failures are retried, up to the remaining budget: starting at 3, the
            // count goes down 2, 1, 0, each time sending a new request, and after that failures
            // are ignored. Failures of the other requests change nothing.
            if (retNum != 0) {
                switch (functionName) {
                    case "/mapi/user/leftMoney.html":
                        if (defaultRankCount > 0) {
                            defaultRankCount--;
                            requestLeftMoney();
                        }
                        break;
                }
                return;
            }
            // From here on retObject is used directly for successful replies.
            TLLogger.debug(TAG, "functionName:" + functionName + ";object" + retObject.toString());
            switch (functionName) {
                // The counts are read in order, fans, videos and then follows, and each one is
                // shown as soon as it is read. If "vid_num" is missing, the fan count is already
                // updated and the other two keep their old values.
                case "/mapi/video/followNum.html":
                    try {
                        TLLogger.debug(TAG, retObject.toString());
                        // Any missing field throws JSONException, which is caught and logged, and
                        // that stops the update.
                        JSONObject dataObject = retObject.getJSONObject("retData");
                        fanCount = dataObject.getInt("fan_num");
                        fansNumText.setText(String.valueOf(fanCount));
                        liveCount = dataObject.getInt("vid_num");
                        liveNumText.setText(String.valueOf(liveCount) + getResources().getString(R.string.chat_red_unit));
                        followCount = dataObject.getInt("follow_num");
                        followNumText.setText(String.valueOf(followCount));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "/mapi/user/leftMoney.html":
                    try {
                        TLLogger.debug(TAG, "getUserMoney:" + retObject.toString());
                        JSONObject dataObject = retObject.getJSONObject("retData");
                        String unit = dataObject.getString("unit");
                        String money = dataObject.optString("money");
                        // "money" must be a whole-number string. If it is missing, optString gives
                        // "", and Long.valueOf throws NumberFormatException, which the catch below
                        // handles by skipping the balance update.
                        TLIMMsgManager.getInstance().setSequenceNum(Long.valueOf(money));
                        // These optional fields default to "", and showMoneyInfo skips empty
                        // values.
                        String received = dataObject.optString("received"); //可提现乐券
                        String organger = dataObject.optString("recver_red");
                        // Only the first two values reach a text view: money goes to the ledou
                        // text and received goes to the lequan text.
                        showMoneyInfo(money, received, organger);
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                    break;
                // Merges the reply into the same userInfo object in place, so later clicks pass
                // the updated user to other screens.
                case "/mapi/user/personInfo.html":
                    userInfo.getJsonInfo(retObject);
                    //save user information
                    if (userInfo.identifier.equals(TLUserManager.getUserInfo().identifier)) {
                        TLUserManager.setUserInfo(userInfo);
                    }
                    // The flag is still true during this bind, so the first profile reply loads
                    // its cover; clearing it afterwards stops later replies from reloading it.
                    bindUserInfo(userInfo);
                    wallpaperPendingFlag = false;
                    break;
                // Fills up to three contributor heads from the list in rank order.
                case "/mapi/suibo/contribute.html":
                    try {
                        JSONObject mData = retObject.getJSONObject("retData");
                        ArrayList<TLUserInfo> dataList = parseUserList(mData);
                        TLLogger.debug(TAG, "usercenter" + mData.toString());
                        // All three heads are reset to the placeholder first, so a shorter list
                        // than last time leaves no stale avatars.
                        rankHeadOne.setAvatarRes(R.drawable.lequanranklist_btn_nobody_n, false);
                        rankHeadTwo.setAvatarRes(R.drawable.lequanranklist_btn_nobody_n, false);
                        rankHeadThree.setAvatarRes(R.drawable.lequanranklist_btn_nobody_n, false);
                        ArrayList<TLHeadView> pageHeads = new ArrayList<TLHeadView>();
                        pageHeads.add(rankHeadOne);
                        pageHeads.add(rankHeadTwo);
                        pageHeads.add(rankHeadThree);
                        if (dataList == null) {
                            return;
                        }
                        // At most three entries are bound: five entries fill all three heads,
                        // while two entries fill the first two and leave the third as the
                        // placeholder.
                        int rankSize = 3;
                        if (dataList.size() <= 3) {
                            rankSize = dataList.size();
                        }
                        for (int n = 0; n < rankSize; n++) {
                            TLHeadView headView = pageHeads.get(n);
                            bindHeadView(dataList.get(n), headView);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }
    }
}
