/*
 * Shows the signed-in user's own profile page: the identity header, follow, fan and video counts,
 * money balances, top contributors and a menu of entry points. onActivityCreated reads the cached
 * user, fills the header, builds the request manager and adds menu rows from stored configuration.
 * Each onResume then sends requests for the profile, the counts, the contributor list and the
 * balance. ApiResponseHandler sends each reply, picked by its action path, to the matching view
 * setter. EventBus events deliver count and avatar changes to the same views on the main thread,
 * and a single onClick switch on view id opens the other screens.
 */
package weldabex.com.quokka.module.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.db.tool.TLListMessageDaoTool;
import com.weldabex.natives.TLChatServerBinder;
import com.weldabex.web.TLWebViewActivity;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.LoadingDialog;
import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.TLConst;
import weldabex.com.quokka.common.TLMedalView;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.model.TLFollowNum;
import weldabex.com.quokka.common.model.TLLeftMoney;
import weldabex.com.quokka.common.model.TLSelectItem;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.TLMoneyUtil;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.common.widgets.TLHeadView;
import weldabex.com.quokka.common.widgets.TLUserLevelView;
import weldabex.com.quokka.module.account.TLAccountActivity;
import weldabex.com.quokka.module.earnings.TLEarningsActivity;
import weldabex.com.quokka.module.live.TLLiveActivity;
import weldabex.com.quokka.module.rank.TLContributeActivity;
import weldabex.com.quokka.module.rank.TLContributeTop3smallView;
import weldabex.com.quokka.module.setting.TLSettingActivity;
import weldabex.com.quokka.module.setting.talent.TLArtGiftActivity;
import weldabex.com.quokka.module.usercenter.TLFollowFansActivity;
import weldabex.com.quokka.module.usercenter.TLSelectItemView;
import weldabex.com.quokka.module.usercenter.TLSentBeanView;
import weldabex.com.quokka.module.usercenter.TLUserAvatarEvent;
import weldabex.com.quokka.module.usercenter.TLUserCenterOthersActivity;
import weldabex.com.quokka.module.usercenter.TLUserCoverActivity;
import weldabex.com.quokka.module.usercenter.TLUserHeadActivity;
import weldabex.com.quokka.module.usercenter.event.TLNumSynEvent;

/**
 * Views must be bound by bindViews before showUserInfo or any response runs, because those methods
 * write straight into the fields bound there without null checks, except for levelText,
 * liveShowText and msgNumView.
 */
public class LiveSelfCenterFragment extends TLParentFragment implements View.OnClickListener {
    private static final String TAG = "LiveSelfCenterFragment";
    /**
     * Page opened in the web view when the game row is tapped; it is static, so every instance of
     * the fragment shares it.
     */
    private static String gameUrl = "http://www.showroom.example/m/game";

    /**
     * newInstance writes the argument keys below, but onActivityCreated takes the user from
     * TLUserManager rather than from the arguments.
     */
    public static final String KEY_PAGE_INDEX = "curr_page_index";
    public static final String KEY_USER_INFO = "key_user_info";

    protected View rootView;
    protected ScrollView scrollView;

    protected FrameLayout chatLayout;
    protected View msgNumView;

    protected TLHeadView headView;
    protected TextView nameText;
    protected ImageView sexIcon;
    protected ImageView rankIcon;
    protected TLUserLevelView levelView;
    protected TextView idText;
    protected ImageView nextIcon;
    protected RelativeLayout userInfoLayout;

    protected LinearLayout rootLayout;
    protected TextView followNumText;
    protected TextView followNameText;
    protected LinearLayout followLayout;
    protected View divider;
    protected TextView fanNumText;
    protected TextView fansNameText;
    protected LinearLayout fansLayout;

    protected LinearLayout othersLayout;

    protected TLSelectItemView sendPresentItem;
    protected TLSelectItemView liveShowItem;
    protected TLSelectItemView receiveItem;
    protected TLSelectItemView accountItem;
    protected TLSelectItemView levelItem;
    protected TLSelectItemView talentItem;
    protected TLSelectItemView gameItem;
    protected TLSelectItemView setItem;

    protected TLSentBeanView sentBeanView;

    protected LinearLayout topLayout;
    protected LinearLayout addLayout;
    protected TLSelectItemView medalItem;

    private TLContributeTop3smallView contributeTop3View;

    private Activity activity;
    /**
     * The user being displayed; personInfo replies refresh this same object in place before it is
     * shown again.
     */
    private TLUserInfo userInfo;
    /**
     * Both are created in initRequestManager only when a cached user exists; onResume and the
     * retry path depend on them.
     */
    private TLQuokkaHttpRequestManager requestManager;
    private ApiResponseHandler responseHandler;
    private LoadingDialog loadingDialog;

    private TextView receiveAmountText;
    private TextView accountAmountText;
    private TextView liveShowText;
    private TextView levelText;
    private TLMedalView medalView;
    private ImageView nobleIcon;
    private ImageView headCoverIcon;

    /**
     * Remaining retries for a failed balance request; it is only ever decremented, so it limits
     * retries over the fragment's whole life, not per resume.
     */
    private int retryCount = 3;

    /**
     * Packs the page index and the user into the arguments bundle; putSerializable needs
     * TLUserInfo to be Serializable.
     */
    public static LiveSelfCenterFragment newInstance(@NonNull TLUserInfo userInfo, int index) {
        LiveSelfCenterFragment frag = new LiveSelfCenterFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_PAGE_INDEX, index);
        bundle.putSerializable(KEY_USER_INFO, userInfo);
        frag.setArguments(bundle);
        return frag;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered before inflation and released in onDestroyView, so the two @Subscribe
        // handlers receive events only while this view hierarchy exists.
        EventBus.getDefault().register(this);
        rootView = inflater.inflate(R.layout.fragment_live_self_center, container, false);
        // bindViews also creates the child views of the rows and attaches the click listeners, so
        // every field it sets is ready when onCreateView returns.
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Log.i("---", "---LiveSelfCenterFragment()---");
        this.activity = getActivity();
        this.userInfo = TLUserManager.getUserInfo();
        // With no cached user the app forces a login and the request manager is never built.
        if (userInfo == null) {
            QuokkaApp.getInstance().forceLogin();
        } else {
            // activity must already be assigned at this point, because showUserInfo reads
            // resources through it.
            showUserInfo(userInfo);
            initRequestManager();
            initMenuItems();
        }

    }

    private void initRequestManager() {
        requestManager = new TLQuokkaHttpRequestManager();
        responseHandler = new ApiResponseHandler();
    }

    @Override
    public void onResume() {
        super.onResume();
        TLLogger.debug(TAG, "onResume:");

        // Requests run asynchronously; their results come back to responseHandler.onDataSuccess
        // and are matched by action path, so the order of the calls here does not set the order of
        // the updates.
        MobclickAgent.onPageStart(TAG);
        requestManager.requestPersonInfo(userInfo.identifier, responseHandler);
        requestManager.requestFollowNum(userInfo.identifier, responseHandler);

        // Gives the avatar view focus, including in touch mode, on every resume.
        headView.requestFocusFromTouch();
        headView.requestFocus();

        // The stored room id is a long that is narrowed to int, keeping only its low 32 bits; a
        // missing key passes 0.
        TLChatServerBinder.QuickAddChannel(1, (int) TLCommonVariables.getInstance().getLong("key_room_id", 0L));

        loadPagedList();
        loadLeftMoney();
    }

    /**
     * Asks for page 1 with 15 entries of list type 2 for this user; the contribute case of the
     * handler parses the reply into contributeTop3View.
     */
    private void loadPagedList() {
        requestManager.requestContributeList(2, userInfo.identifier, 1
                , 15, responseHandler);
    }

    /**
     * Also called from onError2 to retry the balance request.
     */
    private void loadLeftMoney() {
        requestManager.requestLeftMoney(responseHandler);
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    /**
     * Binds every layout view, adds code-built content views to the menu rows, sets the initial
     * red dots and registers this fragment as the click listener.
     */
    private void bindViews(View view) {
        this.msgNumView = view.findViewById(R.id.v_msg_num);
        this.chatLayout = (FrameLayout) view.findViewById(R.id.fl_chat);

        this.headView = (TLHeadView) view.findViewById(R.id.tl_head);
        this.headCoverIcon = (ImageView) view.findViewById(R.id.tl_headcover);
        this.nameText = (TextView) view.findViewById(R.id.tv_user_name);
        this.sexIcon = (ImageView) view.findViewById(R.id.iv_user_sex);
        this.rankIcon = (ImageView) view.findViewById(R.id.iv_user_rank);
        this.levelView = (TLUserLevelView) view.findViewById(R.id.tl_user_level);
        this.idText = (TextView) view.findViewById(R.id.tv_uin);
        this.nextIcon = (ImageView) view.findViewById(R.id.iv_next);
        this.userInfoLayout = (RelativeLayout) view.findViewById(R.id.rl_user_info);
        this.userInfoLayout.setOnClickListener(this);

        this.followNumText = (TextView) view.findViewById(R.id.tv_follow_num);
        this.followNameText = (TextView) view.findViewById(R.id.tv_follow_name);
        this.followLayout = (LinearLayout) view.findViewById(R.id.ll_follow);
        this.divider = view.findViewById(R.id.divider);
        this.fanNumText = (TextView) view.findViewById(R.id.tv_fan_num);
        this.fansNameText = (TextView) view.findViewById(R.id.tv_fans_name);
        this.fansLayout = (LinearLayout) view.findViewById(R.id.ll_fans);

        this.othersLayout = (LinearLayout) view.findViewById(R.id.ll_others);

        this.sendPresentItem = (TLSelectItemView) view.findViewById(R.id.tlsiv_send_present);
        this.levelItem = (TLSelectItemView) view.findViewById(R.id.tlsiv_level);

        this.rootLayout = (LinearLayout) view.findViewById(R.id.ll_root);

        this.scrollView = (ScrollView) view.findViewById(R.id.rl_parent);

        this.liveShowItem = (TLSelectItemView) view.findViewById(R.id.tlsiv_live_show);
        this.receiveItem = (TLSelectItemView) view.findViewById(R.id.tlsiv_receive);
        this.accountItem = (TLSelectItemView) view.findViewById(R.id.tlsiv_account);
        this.talentItem = (TLSelectItemView) view.findViewById(R.id.tlsiv_talent);
        this.gameItem = (TLSelectItemView) view.findViewById(R.id.tlsiv_game);
        this.setItem = (TLSelectItemView) view.findViewById(R.id.tlsiv_set);

        this.sentBeanView = (TLSentBeanView) view.findViewById(R.id.tlsbv);
        // INVISIBLE rather than GONE, so the view keeps its space in the layout while hidden.
        sentBeanView.setVisibility(View.INVISIBLE);

        this.topLayout = (LinearLayout) view.findViewById(R.id.ll_top);
        this.addLayout = (LinearLayout) view.findViewById(R.id.ll_add);
        this.medalItem = (TLSelectItemView) view.findViewById(R.id.tlsiv_medal);
        this.nobleIcon = (ImageView) view.findViewById(R.id.iv_noble);

        // Built in code and placed inside the send-present row; the contribute reply fills it with
        // users.
        contributeTop3View = new TLContributeTop3smallView(getContext());
        sendPresentItem.addContent(contributeTop3View);

        // Shared grey color for the small 12sp value texts added to the receive, account and
        // live-show rows.
        int color = getContext().getResources().getColor(R.color.cl_999999);

        // Filled by showMoney with the received amount.
        receiveAmountText = new TextView(getContext());
        receiveAmountText.setTextColor(color);
        receiveAmountText.setGravity(Gravity.CENTER);
        receiveAmountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        receiveItem.addContent(receiveAmountText);

        accountAmountText = new TextView(getContext());
        accountAmountText.setTextColor(color);
        accountAmountText.setGravity(Gravity.CENTER);
        accountAmountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        accountItem.addContent(accountAmountText);

        // Filled by setVideoNum, both from the follow-count reply and from TLNumSynEvent type 3.
        liveShowText = new TextView(getContext());
        liveShowText.setTextColor(color);
        liveShowText.setGravity(Gravity.CENTER);
        liveShowText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        liveShowItem.addContent(liveShowText);

        // Bold, in the primary color, and set to "Lv." plus the level in showUserInfo.
        levelText = new TextView(getContext());
        levelText.setTextColor(getContext().getResources().getColor(R.color.instead_primary));
        levelText.setTypeface(Typeface.DEFAULT_BOLD);
        levelText.setGravity(Gravity.CENTER);
        levelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        levelItem.addContent(levelText);

        // Filled from the user's medal data in showUserInfo; tapping the medal row calls its
        // jumpToMedal.
        medalView = new TLMedalView(getContext());
        medalView.setItemPadding(3);
        medalItem.addContent(medalView);

        // The stored flag defaults to true, so the game row shows a red dot until the first tap on
        // that row saves false.
        boolean isFirstOpenGame = TLCommonVariables.getInstance().getBoolean("is_first_open_game", true);
        setRedDot(gameItem, isFirstOpenGame);


        this.fansLayout.setOnClickListener(this);
        this.followLayout.setOnClickListener(this);
        this.sendPresentItem.setOnClickListener(this);
        this.nextIcon.setOnClickListener(this);
        this.headView.setOnClickListener(this);
        this.setItem.setOnClickListener(this);
        this.receiveItem.setOnClickListener(this);
        this.accountItem.setOnClickListener(this);
        this.liveShowItem.setOnClickListener(this);
        this.levelItem.setOnClickListener(this);
        this.gameItem.setOnClickListener(this);
        this.medalItem.setOnClickListener(this);
        this.chatLayout.setOnClickListener(this);
        this.talentItem.setOnClickListener(this);
        // Unread messages in list 0 call showRedDot; otherwise hideRedDot hides msgNumView.
        if (TLListMessageDaoTool.getInstance().hasUnread(0)) {
            showRedDot();
        } else {
            hideRedDot();
        }

    }

    /**
     * Called with the cached user and again after every personInfo reply, so each branch sets or
     * clears every style it uses; this keeps a repeat call from leaving stale styling behind.
     */
    private void showUserInfo(TLUserInfo userInfo) {
        // The default text uses identifier; for a special id, show_uin replaces it and the badge,
        // the round background and white text are added, while the else branch removes them and
        // uses black text.
        String idStr = String.format(getString(R.string.user_center_id), userInfo.identifier);
        if (userInfo.isUserIdLiang()) {
            idText.setBackgroundResource(R.drawable.round_id);
            Drawable mLeft = activity.getResources().getDrawable(R.drawable.badge_icon_liang);
            idText.setCompoundDrawablesWithIntrinsicBounds(mLeft, null, null, null);
            idText.setTextColor(activity.getResources().getColor(R.color.white));
            idStr = String.format(getString(R.string.user_center_id), userInfo.getShow_uin());
            idText.setText(idStr);
        } else {
            idText.setBackground(null);
            idText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            idText.setTextColor(activity.getResources().getColor(R.color.black));
            idText.setText(idStr);
        }

        // The display name goes through maskArabic before it is shown.
        String displayName = TLStringUtils.maskArabic(userInfo.toDisplayName());
        nameText.setText(displayName);
        // Neither male nor female removes the sex icon entirely (GONE).
        if (userInfo.isMale()) {
            sexIcon.setVisibility(View.VISIBLE);
            sexIcon.setImageResource(R.drawable.sex_icon_male);
        } else if (userInfo.isFemale()) {
            sexIcon.setVisibility(View.VISIBLE);
            sexIcon.setImageResource(R.drawable.sex_icon_female);
        } else {
            sexIcon.setVisibility(View.GONE);
        }

        levelView.setUserLevel(userInfo.level);
        headView.setUser(userInfo);
        headView.setIvHeadRoles(userInfo.roles);
        // The null check lets this run even if levelText has not been created.
        if (levelText != null) {
            levelText.setText("Lv." + userInfo.level);
        }
        medalView.setData2(userInfo.getMedal(), null);
        // Both icons are hidden first, so only the matching case shows them again; for example,
        // type 7 shows the marquis badge and frame.
        headCoverIcon.setVisibility(View.GONE);
        nobleIcon.setVisibility(View.GONE);
        switch (userInfo.getUserIdType()) {
            case 5:
                this.nobleIcon.setImageResource(R.drawable.badge_icon_king);
                headCoverIcon.setBackgroundResource(R.drawable.avatarframe_king);
                headCoverIcon.setVisibility(View.VISIBLE);
                nobleIcon.setVisibility(View.VISIBLE);
                break;
            case 6:
                this.nobleIcon.setImageResource(R.drawable.badge_icon_duke);
                headCoverIcon.setBackgroundResource(R.drawable.avatarframe_duke);
                headCoverIcon.setVisibility(View.VISIBLE);
                nobleIcon.setVisibility(View.VISIBLE);
                break;
            case 7:
                this.nobleIcon.setImageResource(R.drawable.badge_icon_marquis);
                headCoverIcon.setBackgroundResource(R.drawable.avatarframe_marquis);
                headCoverIcon.setVisibility(View.VISIBLE);
                nobleIcon.setVisibility(View.VISIBLE);
                break;
            // Types 8 and 9 share the count frame, and types 10 to 12 share the viscount frame;
            // only the badge differs.
            case 8:
                this.nobleIcon.setImageResource(R.drawable.badge_icon_count_2);
                headCoverIcon.setBackgroundResource(R.drawable.avatarframe_count);
                headCoverIcon.setVisibility(View.VISIBLE);
                nobleIcon.setVisibility(View.VISIBLE);
                break;
            case 9:
                this.nobleIcon.setImageResource(R.drawable.badge_icon_count_1);
                headCoverIcon.setBackgroundResource(R.drawable.avatarframe_count);
                headCoverIcon.setVisibility(View.VISIBLE);
                nobleIcon.setVisibility(View.VISIBLE);
                break;
            case 10:
                this.nobleIcon.setImageResource(R.drawable.badge_icon_viscount_3);
                headCoverIcon.setBackgroundResource(R.drawable.avatarframe_viscount);
                headCoverIcon.setVisibility(View.VISIBLE);
                nobleIcon.setVisibility(View.VISIBLE);
                break;
            case 11:
                this.nobleIcon.setImageResource(R.drawable.badge_icon_viscount_2);
                headCoverIcon.setBackgroundResource(R.drawable.avatarframe_viscount);
                headCoverIcon.setVisibility(View.VISIBLE);
                nobleIcon.setVisibility(View.VISIBLE);
                break;
            case 12:
                this.nobleIcon.setImageResource(R.drawable.badge_icon_viscount_1);
                headCoverIcon.setBackgroundResource(R.drawable.avatarframe_viscount);
                headCoverIcon.setVisibility(View.VISIBLE);
                nobleIcon.setVisibility(View.VISIBLE);
                break;
            // Types 13 to 19 show only the badge, and the head frame stays hidden from the reset
            // above.
            case 13:
                this.nobleIcon.setImageResource(R.drawable.badge_icon_baron_3);
                nobleIcon.setVisibility(View.VISIBLE);
                break;
            case 14:
                this.nobleIcon.setImageResource(R.drawable.badge_icon_baron_2);
                nobleIcon.setVisibility(View.VISIBLE);
                break;
            case 15:
                this.nobleIcon.setImageResource(R.drawable.badge_icon_baron_1);
                nobleIcon.setVisibility(View.VISIBLE);
                break;
            case 16:
                this.nobleIcon.setImageResource(R.drawable.badge_icon_knight_4);
                nobleIcon.setVisibility(View.VISIBLE);
                break;
            case 17:
                this.nobleIcon.setImageResource(R.drawable.badge_icon_knight_3);
                nobleIcon.setVisibility(View.VISIBLE);
                break;
            case 18:
                this.nobleIcon.setImageResource(R.drawable.badge_icon_knight_2);
                nobleIcon.setVisibility(View.VISIBLE);
                break;
            case 19:
                this.nobleIcon.setImageResource(R.drawable.badge_icon_knight_1);
                nobleIcon.setVisibility(View.VISIBLE);
                break;
            // Any other type keeps both icons hidden.
            default:
                headCoverIcon.setVisibility(View.GONE);
                this.nobleIcon.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * A null row is ignored; true sets a 10dp square red dot as the row's content, and false
     * clears the content.
     */
    private void setRedDot(TLSelectItemView mLSelectItemView, boolean isShowRedDot) {
        if (mLSelectItemView == null) {
            return;
        }
        if (isShowRedDot) {
            View redDot = new View(getContext());
            final int size = PixelsUtils.dip2px(getContext(), 10);
            redDot.setBackgroundResource(R.drawable.red_point);
            mLSelectItemView.setContent(redDot, new ViewGroup.LayoutParams(size, size));
        } else {
            mLSelectItemView.clearContent();
        }
    }


    /**
     * Follow, fan and video counts are shown as plain decimal strings; for example, 1200 shows as
     * "1200" with no grouping.
     */
    private void setFollowNum(int num) {
        followNumText.setText(String.valueOf(num));
    }

    private void setFanNum(int num) {
        fanNumText.setText(String.valueOf(num));
    }

    private void setVideoNum(int num) {
        if (liveShowText != null) {
            liveShowText.setText(String.valueOf(num));
        }
    }

    /**
     * 显示乐币余额和收到的乐券
     */
    private void showMoney(String leftMoney, String coin, String luckGiftCoin) {
        // Null or empty strings leave the previous text unchanged. Each amount is parsed as a
        // double, divided by TLMoneyUtil.tenThousandRate, turned back into text with
        // String.valueOf and then grouped by formatThousands. The quotient is therefore always a
        // decimal string, for example "25.0", and it uses exponent form such as "1.0E7" from 10
        // million upward. Non-numeric text throws NumberFormatException from Double.valueOf.
        if (!TextUtils.isEmpty(leftMoney)) {
            String lelebi = activity.getResources().getString(R.string.lelebi_and_charge);
            accountAmountText.setText(TLStringUtils.formatThousands(String.valueOf(Double.valueOf(leftMoney) / TLMoneyUtil.tenThousandRate)) + lelebi);
        }
        if (!TextUtils.isEmpty(coin)) {
            String lequan = activity.getResources().getString(R.string.lequan);
            receiveAmountText.setText(TLStringUtils.formatThousands(String.valueOf(Double.valueOf(coin) / TLMoneyUtil.tenThousandRate)) + lequan);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; the chat layout has a listener but its branch does
        // nothing.
        int id = v.getId();
        if (id == R.id.fl_chat) {
            // 聊天入口点击不做处理
        } else if (id == R.id.iv_avatar || id == R.id.tl_head) {
            startActivity(TLUserHeadActivity.createIntent(activity, userInfo));
        } else if (id == R.id.iv_next) {
            TLUserCenterOthersActivity.start(activity, userInfo);
        } else if (id == R.id.ll_fans) {
            Intent intent = new Intent(activity, TLFollowFansActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("type", 2);
            bundle.putSerializable("user", userInfo);
            intent.putExtras(bundle);
            startActivity(intent);

        } else if (id == R.id.ll_follow) {
            Intent intent = new Intent(activity, TLFollowFansActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            bundle.putSerializable("user", userInfo);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (id == R.id.rl_cover) {
            startActivity(TLUserCoverActivity.newIntent(activity, userInfo));
        } else if (id == R.id.rl_user_info) {
            //个人头像背景点击跳转个人主页
            TLUserCenterOthersActivity.start(activity, userInfo);
        } else if (id == R.id.tlsiv_account) {
            TLAccountActivity.start(activity);
        } else if (id == R.id.tlsiv_game) {
            // The flag is saved as false and the dot is cleared before opening the page, so later
            // binds and returns show the row without the dot.
            TLCommonVariables.getInstance().putBoolean("is_first_open_game", false);
            setRedDot(gameItem, false);
            startActivity(TLWebViewActivity.createIntent(activity, gameUrl));
        } else if (id == R.id.tlsiv_level) {
            TLCommonVariables.getInstance().getString("level_info_web", "");
            // The level page URL is built by joining the current url entity's urlTarget and
            // TLConst.levelIndexPath.
            String url = TLUrlManager.getUrlEntity().urlTarget + TLConst.levelIndexPath;
            startActivity(TLWebViewActivity.createIntent(activity, url));
        } else if (id == R.id.tlsiv_live_show) {
            Intent intent = new Intent(activity, TLLiveActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("user", userInfo);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (id == R.id.tlsiv_medal) {
            medalView.jumpToMedal();
        } else if (id == R.id.tlsiv_receive) {
            Intent intent = new Intent(activity, TLEarningsActivity.class);
            activity.startActivity(intent);
        } else if (id == R.id.tlsiv_send_present) {
            // Opens the contributor page with uin 0 rather than this user's identifier.
            TLContributeActivity.openWebWithUin(activity, 0);
        } else if (id == R.id.tlsiv_set) {
            startActivity(new Intent(activity, TLSettingActivity.class));
        } else if (id == R.id.tlsiv_talent) {
            TLArtGiftActivity.start(activity);
        }
    }

    /**
     * event.num holds the count, despite the local name type; event.type picks the counter: 1 is
     * follow, 2 is fans, 3 is videos, and any other value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TLNumSynEvent event) {
        int type = event.num;

        if (1 == event.type) {
            setFollowNum(type);
        } else if (2 == event.type) {
            setFanNum(type);
        } else if (3 == event.type) {
            setVideoNum(type);
        }
    }

    /**
     * A null avatar is ignored, so the head view keeps its current image.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TLUserAvatarEvent tLUserAvatarEvent) {
        if (tLUserAvatarEvent.avatar != null) {
            headView.setIvHead(tLUserAvatarEvent.avatar);
        }
    }


    /**
     * Balances the register call in onCreateView; without it the EventBus would keep a reference
     * to this fragment after its view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 根据保存的菜单配置初始化每个菜单项，并显示到相应的位置
     */
    private void initMenuItems() {
        // The stored JSON list of TLSelectItem decides the extra rows. For each item, a position
        // from 11 to 19 inserts its row into the top group at index position minus 10, so 13
        // becomes index 3. A position from 21 to 29 inserts into the second group at index
        // position minus 20. Anything else, including 10, 20 and 0, is appended to the second
        // group. An insert index larger than the group's current child count throws
        // IndexOutOfBoundsException, so the stored positions must fit the rows already in that
        // group.
        LinearLayout topItems = (LinearLayout) rootView.findViewById(R.id.ll_top_items);
        LinearLayout secondItems = (LinearLayout) rootView.findViewById(R.id.ll_second_items);
        // The second group starts hidden and becomes visible again only in the loop below.
        secondItems.setVisibility(View.GONE);

        String data = TLCommonVariables.getInstance().getString("user_center_menu_data", "");
        Type type = new TypeToken<ArrayList<TLSelectItem>>() {
        }.getType();
        // The stored default is an empty string, for which Gson returns null; the method returns
        // early when the list parses to nothing, leaving the second group hidden.
        ArrayList<TLSelectItem> dataList = new Gson().fromJson(data, type);
        if (TLListUtils.isEmpty(dataList)) {
            return;
        }
        for (TLSelectItem item : dataList) {
            TLSelectItemView view = new TLSelectItemView(activity);
            view.setData(item);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, PixelsUtils.dip2px(activity, 43));
            int position = item.getPosition();

            if (position > 10 && position < 20) {
                position -= 10;
                topItems.addView(view, position, params);
            } else if (position > 20 && position < 30) {
                position -= 20;
                secondItems.addView(view, position, params);
            } else {
                //不在上述范围内的菜单项加到最后
                secondItems.addView(view, params);
            }
        }

        // The second group becomes visible when at least one of its rows is not GONE; otherwise it
        // stays hidden.
        for (int i = 0; i < secondItems.getChildCount(); i++) {
            View view = secondItems.getChildAt(i);
            if (view != null && view.getVisibility() != View.GONE) {
                secondItems.setVisibility(View.VISIBLE);
            }
        }

    }


    /**
     * Handles the replies to every request this fragment sends, matched by action path; a reply
     * that arrives after the fragment is detached, or that has no retData object, changes nothing.
     */
    private class ApiResponseHandler extends TLHttpDefaultResponseHandler {

        @Override
        protected void onDataSuccess(@NonNull String action, JSONObject response) {
            if (!isAdded()) return;

            TLLogger.debug(TAG, "functionName:" + action + ";object" + response.toString());
            JSONObject retData = response.optJSONObject("retData");
            if (retData == null) return;

            switch (action) {
                case "/mapi/video/followNum.html": {

                    // The follow-count reply updates three counters and passes the sent value to
                    // sentBeanView.
                    TLFollowNum followNum = new Gson().fromJson(retData.toString(), TLFollowNum.class);

                    setFanNum(followNum.getFanNum());
                    setFollowNum(followNum.getFollowNum());
                    setVideoNum(followNum.getVidNum());
                    String sentBean = followNum.getSent();
                    showSentBean(sentBean);
                }
                break;
                case "/mapi/user/leftMoney.html": {
                    // Money and the received amount go to showMoney; the third value is passed
                    // along as well.
                    TLLeftMoney leftMoney = new Gson().fromJson(retData.toString(), TLLeftMoney.class);
                    leftMoney.getUnit();
                    String money = leftMoney.getMoney();
                    String coin = leftMoney.getReceived();
                    String luckGift = leftMoney.getRecverRed();
                    showMoney(money, coin, luckGift);
                }
                break;
                case "/mapi/user/personInfo.html": {

                    // The whole response, not retData, is parsed into the displayed user. The
                    // global cached user is replaced only when its identifier matches this one,
                    // and then the header is redrawn.
                    userInfo.getJsonInfo(response);
                    if (userInfo.identifier.equals(TLUserManager.getUserInfo().identifier)) {
                        TLUserManager.setUserInfo(userInfo);
                    }
                    showUserInfo(userInfo);
                }
                break;
                // Contributors are parsed from retData's dataList and handed to the top-three view
                // in the order the server sent them.
                case "/mapi/suibo/contribute.html": {
                    ArrayList<TLUserInfo> userInfoArrayList = parseUserList(retData);
                    TLLogger.debug(TAG, "selfcenter" + response.toString());
                    contributeTop3View.setData(userInfoArrayList);
                }
                break;
            }
        }

        /**
         * Builds minimal TLUserInfo objects. uin, customface and onlynick are required. exp_level
         * and style_type are optional and fall back to 0 and an empty string. A missing required
         * field or a missing dataList throws JSONException, which is caught, so the method returns
         * the users parsed before the failure, possibly none.
         */
        private ArrayList<TLUserInfo> parseUserList(JSONObject retData) {
            ArrayList<TLUserInfo> userList = new ArrayList<>();

            if (retData == null) {
                return userList;
            }
            try {
                JSONArray dataList = retData.getJSONArray("dataList");

                TLUserInfo user;
                JSONObject json;
                for (int i = 0; i < dataList.length(); i++) {
                    json = dataList.getJSONObject(i);
                    String pUid = json.getString("uin");
                    int headSign = json.getInt("customface");
                    String nick = json.getString("onlynick");
                    user = new TLUserInfo();
                    user.customFace = headSign;
                    user.identifier = pUid;
                    user.name = nick;
                    user.level = json.optInt("exp_level");
                    user.roles = json.optString("style_type");
                    userList.add(user);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return userList;
        }

        @Override
        protected void onError2(String action, int code, JSONObject response) {
            super.onError2(action, code, response);
            if ("/mapi/user/leftMoney.html".equals(action) && retryCount > 0) {
                retryCount--;
                loadLeftMoney();
            }
        }

        @Override
        protected void onFinish(String action) {
            super.onFinish(action);
            if (isAdded()) {
                hideLoading();
            }
        }
    }

    /**
     * The raw sent string from the follow-count reply is passed through unchanged.
     */
    private void showSentBean(String sentBean) {
        sentBeanView.setData(sentBean);
    }


    /**
     * 判断是否显示消息气泡
     */
    public boolean shouldShowMsgBadge() {
        return false;
    }

    public void showRedDot() {
        // 目前不显示消息气泡
    }

    /**
     * The null check lets this be called before bindViews has assigned msgNumView.
     */
    public void hideRedDot() {
        if (msgNumView != null) {
            msgNumView.setVisibility(View.GONE);
        }
    }

}
