/*
 * Shows the signed-in user's own profile page: header with avatar, name, id, level and medals,
 * follow, fan and video counts, coin balances, top contributors, and menu rows that open other
 * screens. onCreateView binds the views, and onActivityCreated then reads the cached user. With no
 * user it forces login and stops; otherwise it fills the header, creates the request objects and
 * builds the stored menu rows. Each onResume sends follow-count, profile, contributor and balance
 * requests through one shared ApiResponseHandler, which routes each reply by endpoint path to the
 * matching setter. Count updates from elsewhere arrive as EventBus events between onCreateView and
 * onDestroyView.
 */
package weldabex.com.quokka.module.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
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
import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.TLConst;
import weldabex.com.quokka.common.TLMedalView;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.model.TLFollowNum;
import weldabex.com.quokka.common.model.TLLeftMoney;
import weldabex.com.quokka.common.model.TLSelectItem;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.ResourcesUtil;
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
import weldabex.com.quokka.module.setting.talent.TLArtGiftActivity;
import weldabex.com.quokka.module.usercenter.event.TLNumSynEvent;
import weldabex.com.quokka.module.usercenter.message.TLListMessageActivity;

/**
 * The fragment itself is the click listener for every tappable row, so onClick dispatches on the
 * clicked view's id.
 */
public class TLSelfCenterFragment extends TLParentFragment implements View.OnClickListener {
    private static final String TAG = "LiveSelfCenterFragment";
    protected View rootView;
    protected View msgNumView;
    protected FrameLayout chatFrame;
    protected TLHeadView headView;
    protected TextView nameView;
    protected ImageView sexIcon;
    protected ImageView rankIcon;
    protected TLUserLevelView levelView;
    protected TextView uinView;
    protected RelativeLayout userInfoLayout;
    protected TextView followNumView;
    protected TextView followNameView;
    protected LinearLayout followLayout;
    protected View divider;
    protected TextView fanNumView;
    protected TextView fansNameView;
    protected LinearLayout fansLayout;
    protected LinearLayout othersLayout;
    protected TLSelectItemView sendPresentItem;
    private TLContributeTop3smallView contributeView;
    private TextView receiveTextView;
    private TextView accountTextView;
    private TextView liveShowTextView;
    private TextView levelTextView;
    private TLMedalView medalView;
    protected TLSelectItemView levelItem;
    protected LinearLayout rootLayout;
    protected ScrollView scrollView;
    protected TLSelectItemView liveShowItem;
    protected TLSelectItemView receiveItem;
    protected TLSelectItemView accountItem;
    protected TLSelectItemView talentItem;
    protected TLSelectItemView gameItem;
    protected RelativeLayout topLayout;
    protected LinearLayout addLayout;
    protected TLSelectItemView medalItem;

    /**
     * Set in onActivityCreated and used as the context for every screen launch and for resource
     * strings in showMoney.
     */
    private Activity activity;
    /**
     * The cached user at creation time; the personInfo reply updates this same object in place
     * before it is redrawn.
     */
    private TLUserInfo userInfo;
    /**
     * Stays null when onActivityCreated returns early for a missing user, which is why onResume
     * checks it before any request.
     */
    private TLQuokkaHttpRequestManager requestManager;

    /**
     * Page opened in a web view when the game row is tapped.
     */
    private static String gameUrl = "http://www.liveapp.example/m/game";
    private ApiResponseHandler responseHandler;
    /**
     * Budget for re-sending the balance request after errors; it only counts down and is never
     * reset, so three retries in total are allowed per fragment instance, across all resumes.
     */
    private int leftMoneyRetries = 3;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration here is paired with unregister in onDestroyView, so the two event handlers
        // only run while the view exists.
        EventBus.getDefault().register(this);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_self_center, container, false);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated().");
        activity = getActivity();
        // showUserInfo, initRequestObjects and buildMenuItems all depend on this object, so they
        // only run when it is non-null.
        userInfo = TLUserManager.getUserInfo();
        // Without a cached user the method returns before creating requestManager, which leaves
        // onResume's canRequest false and suppresses all network calls.
        if (userInfo == null) {
            QuokkaApp.initOnMainProcess().forceLogin();
            return;
        }
        showUserInfo(userInfo);
        initRequestObjects();
        buildMenuItems();
    }

    /**
     * Must run before showUserInfo, which writes into levelTextView and medalView, both created
     * here rather than taken from the layout.
     */
    @SuppressWarnings("deprecation")
    private void bindViews(View view) {
        msgNumView = view.findViewById(R.id.v_msg_num);
        chatFrame = (FrameLayout) view.findViewById(R.id.fl_chat);
        headView = (TLHeadView) view.findViewById(R.id.tl_head);
        nameView = (TextView) view.findViewById(R.id.tv_user_name);
        sexIcon = (ImageView) view.findViewById(R.id.iv_user_sex);
        rankIcon = (ImageView) view.findViewById(R.id.iv_user_rank);
        levelView = (TLUserLevelView) view.findViewById(R.id.tl_user_level);
        uinView = (TextView) view.findViewById(R.id.tv_uin);
        userInfoLayout = (RelativeLayout) view.findViewById(R.id.rl_user_info);
        userInfoLayout.setOnClickListener(this);
        followNumView = (TextView) view.findViewById(R.id.tv_follow_num);
        followNameView = (TextView) view.findViewById(R.id.tv_follow_name);
        followLayout = (LinearLayout) view.findViewById(R.id.ll_follow);
        divider = view.findViewById(R.id.divider);
        fanNumView = (TextView) view.findViewById(R.id.tv_fan_num);
        fansNameView = (TextView) view.findViewById(R.id.tv_fans_name);
        fansLayout = (LinearLayout) view.findViewById(R.id.ll_fans);
        othersLayout = (LinearLayout) view.findViewById(R.id.ll_others);
        sendPresentItem = (TLSelectItemView) view.findViewById(R.id.tlsiv_send_present);
        levelItem = (TLSelectItemView) view.findViewById(R.id.tlsiv_level);
        rootLayout = (LinearLayout) view.findViewById(R.id.ll_root);
        scrollView = (ScrollView) view.findViewById(R.id.rl_parent);
        liveShowItem = (TLSelectItemView) view.findViewById(R.id.tlsiv_live_show);
        receiveItem = (TLSelectItemView) view.findViewById(R.id.tlsiv_receive);
        accountItem = (TLSelectItemView) view.findViewById(R.id.tlsiv_account);
        talentItem = (TLSelectItemView) view.findViewById(R.id.tlsiv_talent);
        gameItem = (TLSelectItemView) view.findViewById(R.id.tlsiv_game);
        topLayout = (RelativeLayout) view.findViewById(R.id.ll_top);
        addLayout = (LinearLayout) view.findViewById(R.id.ll_add);
        medalItem = (TLSelectItemView) view.findViewById(R.id.tlsiv_medal);
        ResourcesUtil.findView(view, R.id.mine_back_iv).setOnClickListener(this);
        // The top-three contributor strip is built in code and placed inside the send-present row;
        // the contribute.html reply later fills it.
        contributeView = new TLContributeTop3smallView(getContext());
        sendPresentItem.addContent(contributeView);
        // The three value labels share this gray and the 12 sp size below; only the level label
        // uses a different colour and a bold face.
        int textSecondaryColor = getContext().getResources().getColor(R.color.cl_999999);
        float textSize = 12;
        receiveTextView = new TextView(getContext());
        receiveTextView.setTextColor(textSecondaryColor);
        receiveTextView.setGravity(Gravity.CENTER);
        receiveTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        receiveItem.addContent(receiveTextView);

        accountTextView = new TextView(getContext());
        accountTextView.setTextColor(textSecondaryColor);
        accountTextView.setGravity(Gravity.CENTER);
        accountTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        accountItem.addContent(accountTextView);

        liveShowTextView = new TextView(getContext());
        liveShowTextView.setTextColor(textSecondaryColor);
        liveShowTextView.setGravity(Gravity.CENTER);
        liveShowTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        liveShowItem.addContent(liveShowTextView);

        levelTextView = new TextView(getContext());
        levelTextView
                .setTextColor(getContext().getResources().getColor(R.color.instead_primary));
        levelTextView.setTypeface(Typeface.DEFAULT_BOLD);
        levelTextView.setGravity(Gravity.CENTER);
        levelTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        levelItem.addContent(levelTextView);

        medalView = new TLMedalView(getContext());
        // Spacing between medal icons is set before the view is added to the medal row.
        medalView.setItemPadding(3);
        medalItem.addContent(medalView);

        // Defaults to true, so the game row shows a red dot until the first tap stores false under
        // this key.
        boolean gameDotShow = TLCommonVariables.getInstance()
                .getBoolean("is_first_open_game", true);
        setRedDot(gameItem, gameDotShow);

        fansLayout.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        sendPresentItem.setOnClickListener(this);
        headView.setOnClickListener(this);
        receiveItem.setOnClickListener(this);
        accountItem.setOnClickListener(this);
        liveShowItem.setOnClickListener(this);
        levelItem.setOnClickListener(this);
        gameItem.setOnClickListener(this);
        medalItem.setOnClickListener(this);
        chatFrame.setOnClickListener(this);
        // The talent row is only shown and only clickable when the stored flag equals 1; any other
        // value, including the default 0, hides it.
        if (TLCommonVariables.getInstance().getInt("gift_task_open", 0) == 1) {
            talentItem.setVisibility(View.VISIBLE);
            talentItem.setOnClickListener(this);
        } else {
            talentItem.setVisibility(View.GONE);
        }

        // 显示消息提醒点
        if (TLListMessageDaoTool.getInstance().hasUnread(0)) {
            showMessageDot();
        } else {
            hideMessageDot();
        }
    }

    /**
     * Both objects live for the fragment's lifetime, and the single handler receives the replies
     * of all four request types.
     */
    private void initRequestObjects() {
        requestManager = new TLQuokkaHttpRequestManager();
        responseHandler = new ApiResponseHandler();
    }

    @Override
    public void onResume() {
        super.onResume();
        TLLogger.debug(TAG, "onResume: ");
        MobclickAgent.onPageStart(TAG);
        // Both conditions fail together when no user was found in onActivityCreated, because
        // requestManager is created only after that check.
        boolean canRequest = userInfo != null && requestManager != null;
        if (canRequest) {
            // Both replies land in ApiResponseHandler, where followNum.html updates the three
            // counts and personInfo.html refreshes the header.
            requestManager.requestFollowNum(userInfo.identifier, responseHandler);
            requestManager.requestPersonInfo(userInfo.identifier, responseHandler);
        }
        headView.requestFocusFromTouch();
        headView.requestFocus();
        // The stored room id is read as a long and narrowed to int, so values beyond the int range
        // would wrap.
        TLChatServerBinder.QuickAddChannel(1,
                (int) TLCommonVariables.getInstance().getLong("key_room_id", 0L));
        if (canRequest) {
            // Contributors and balance are requested on every resume, so returning from the
            // account or earnings screens refreshes the figures.
            requestContributeList();
            requestLeftMoney();
        }
    }

    private void requestContributeList() {
        // The fixed numeric arguments are passed through unchanged; the reply is handled in the
        // contribute.html case and drawn by contributeView.
        requestManager.requestContributeList(2, userInfo.identifier, 1, 15, responseHandler);
    }

    private void requestLeftMoney() {
        // Also re-sent from onError2 while leftMoneyRetries is above zero.
        requestManager.requestLeftMoney(responseHandler);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume under the same TAG so the analytics page session is
        // closed.
        MobclickAgent.onPageEnd(TAG);
    }

    /**
     * Runs once at activity creation and again after every profile reply, so each view's content
     * is set, not added to.
     */
    private void showUserInfo(TLUserInfo me) {
        // The user_center_id resource is a format string that receives the identifier.
        String id = String.format(getString(R.string.user_center_id), me.identifier);
        uinView.setText(id);
        String name = TLStringUtils.maskArabic(me.toDisplayName());
        nameView.setText(name);
        if (me.isMale()) {
            sexIcon.setVisibility(View.VISIBLE);
            sexIcon.setImageResource(R.drawable.sex_icon_male);
        } else if (me.isFemale()) {
            sexIcon.setVisibility(View.VISIBLE);
            sexIcon.setImageResource(R.drawable.sex_icon_female);
        } else {
            sexIcon.setVisibility(View.GONE);
        }
        // 不展示性別
        sexIcon.setVisibility(View.GONE);
        // The numeric level drives both the badge view here and the "Lv." text label below.
        levelView.setUserLevel(me.level);
        headView.setUser(me);
        headView.setIvHeadRoles(me.roles);

        // Guarded because levelTextView is only created in bindViews.
        if (levelTextView != null) {
            levelTextView.setText("Lv." + me.level);
        }

        // The medal data comes from the user object; the second argument is passed as null.
        medalView.setData2(me.getMedal(), null);
    }

    /**
     * A null item is ignored; true puts a 10 dp red dot into the item's content area through
     * setContent, and false calls clearContent on the item.
     */
    private void setRedDot(TLSelectItemView view, boolean isShow) {
        if (view == null) return;
        if (isShow) {
            View redPoint = new View(getContext());
            // Converting 10 dp to pixels keeps the dot the same physical size on every screen
            // density.
            int w_h = PixelsUtils.dpToPx(getContext(), 10.0F);
            redPoint.setBackgroundResource(R.drawable.red_point);
            view.setContent(redPoint, new ViewGroup.LayoutParams(w_h, w_h));
        } else {
            view.clearContent();
        }
    }

    /**
     * Called both from the followNum reply and from TLNumSynEvent type 1, so the last writer wins.
     */
    private void setFollowNum(int num) {
        followNumView.setText(String.valueOf(num));
    }

    private void setFanNum(int num) {
        fanNumView.setText(String.valueOf(num));
    }

    /**
     * Null-checked because liveShowTextView is created in bindViews, not inflated from the layout.
     */
    private void setVideoNum(int num) {
        if (liveShowTextView != null) {
            liveShowTextView.setText(String.valueOf(num));
        }
    }

    /**
     * 接口返回货币信息
     */
    private void showMoney(String money, String received, String recverRed) {
        // Empty strings leave the previous text in place; non-numeric text makes Double.valueOf
        // throw NumberFormatException, which is not caught here.
        if (!TextUtils.isEmpty(money)) {
            // The amount is divided by TLMoneyUtil.tenThousandRate, converted back to text with
            // String.valueOf, grouped by formatThousands, and followed by the unit string.
            String pre = activity.getResources().getString(R.string.lelebi_and_charge);
            accountTextView.setText(TLStringUtils
                    .formatThousands(String.valueOf(Double.valueOf(money) / TLMoneyUtil.tenThousandRate))
                    + pre);
        }

        // The received amount is scaled and formatted the same way as the balance, with a
        // different unit string appended.
        if (!TextUtils.isEmpty(received)) {
            String pre = activity.getResources().getString(R.string.lequan);
            receiveTextView
                    .setText(TLStringUtils.formatThousands(String.valueOf(Double.valueOf(received) / TLMoneyUtil.tenThousandRate)) + pre);
        }
    }

    @Override
    public void onClick(View view) {
        // Each case opens the screen for one row; ids with no case are ignored.
        switch (view.getId()) {
            case R.id.fl_chat:
                // The message-list entry starts from the chat frame.
                TLListMessageActivity.startOnRoom(activity);
                break;
            case R.id.tlsiv_send_present:
                TLContributeActivity.openWebWithUin(activity, 0);
                break;
            case R.id.tlsiv_receive:
                // Plain intent with no extras; the earnings screen gets nothing from this
                // fragment.
                Intent intent0 = new Intent(activity, TLEarningsActivity.class);
                activity.startActivity(intent0);
                break;
            case R.id.tlsiv_account:
                TLAccountActivity.start(activity);
                break;
            case R.id.rl_cover:
                startActivity(TLUserCoverActivity.newIntent(activity, userInfo));
                break;
            case R.id.tlsiv_live_show:
                Intent intentShows = new Intent(activity, TLLiveActivity.class);
                Bundle bundle1 = new Bundle();
                // The whole user object is passed as a Serializable under the key "user".
                bundle1.putSerializable("user", userInfo);
                intentShows.putExtras(bundle1);
                startActivity(intentShows);
                break;
            case R.id.iv_avatar:
            case R.id.tl_head:
                startActivity(TLUserHeadActivity.createIntent(activity, userInfo));
                break;
            case R.id.tlsiv_talent:
                TLArtGiftActivity.start(activity);
                break;
            case R.id.ll_fans:
                Intent intent2 = new Intent(activity, TLFollowFansActivity.class);
                Bundle bundle2 = new Bundle();
                // The fans row passes type 2, the same code TLNumSynEvent uses for fan counts.
                bundle2.putInt("type", 2);
                bundle2.putSerializable("user", userInfo);
                intent2.putExtras(bundle2);
                startActivity(intent2);
                break;
            case R.id.ll_follow:
                Intent intent3 = new Intent(activity, TLFollowFansActivity.class);
                Bundle bundle3 = new Bundle();
                // The follow row passes type 1, matching TLNumSynEvent's follow count code.
                bundle3.putInt("type", 1);
                bundle3.putSerializable("user", userInfo);
                intent3.putExtras(bundle3);
                startActivity(intent3);
                break;
            case R.id.tlsiv_level:
                TLCommonVariables.getInstance().getString("level_info_web", "");
                // The level page address is the URL entity's urlTarget joined with
                // TLConst.levelIndexPath.
                String mainUrl = TLUrlManager.getUrlEntity().urlTarget + TLConst.levelIndexPath;
                startActivity(TLWebViewActivity.createIntent(activity, mainUrl));
                break;
            case R.id.tlsiv_game:
                // The flag is stored as false before the page opens, so the dot stays hidden the
                // next time bindViews runs.
                TLCommonVariables.getInstance().putBoolean("is_first_open_game", false);
                setRedDot(gameItem, false);
                startActivity(TLWebViewActivity.createIntent(activity, gameUrl));
                break;
            case R.id.tlsiv_medal:
                medalView.jumpToMedal();
                break;
            case R.id.mine_back_iv:
                // The back arrow closes the whole hosting activity, not just this fragment.
                getActivity().finish();
                break;
        }
    }

    /**
     * 同步关注数、粉丝数和视频数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TLNumSynEvent event) {
        // Type 1 updates follow count, 2 fan count, 3 video count; any other type is ignored.
        int num = event.num;
        if (1 == event.type) {
            setFollowNum(num);
        } else if (2 == event.type) {
            setFanNum(num);
        } else if (3 == event.type) {
            setVideoNum(num);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TLUserAvatarEvent event) {
        // A null avatar is ignored, so the head view keeps its current image.
        if (event.avatar != null) {
            headView.setIvHead(event.avatar);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reads a JSON list of TLSelectItem from TLCommonVariables and inserts one 43 dp row per item
     * into one of two containers chosen by the item's position code.
     */
    private void buildMenuItems() {
        LinearLayout topItems = (LinearLayout) rootView.findViewById(R.id.ll_top_items);
        LinearLayout secondItems = (LinearLayout) rootView.findViewById(R.id.ll_second_items);
        // The second group starts hidden and is only shown by the loop at the end if it ends up
        // with a child that is not GONE.
        secondItems.setVisibility(View.GONE);
        String menuData = TLCommonVariables.getInstance().getString("user_center_menu_data", "");
        Type type = new TypeToken<ArrayList<TLSelectItem>>() {
        }.getType();
        ArrayList<TLSelectItem> list = new Gson().fromJson(menuData, type);
        // TLListUtils.isEmpty guards against a missing or empty menu; in that case no rows are
        // added and the second group stays hidden.
        if (TLListUtils.isEmpty(list)) return;
        for (TLSelectItem item : list) {
            TLSelectItemView itemView = new TLSelectItemView(activity);
            itemView.setData(item);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    PixelsUtils.dpToPx(activity, 43.0F));
            int position = item.getPosition();
            // A code in 11..19 picks the top group and 21..29 the second group, with the tens
            // removed as the child index; for example 13 inserts at index 3 of the top group.
            // Codes 10, 20, 30 and all others are appended to the end of the second group.
            if (position > 10 && position < 20) {
                position = position - 10;
                // ViewGroup.addView requires the index to be no larger than the current child
                // count, so insertion indexes depend on the rows already in the layout and on list
                // order.
                topItems.addView(itemView, position, params);
            } else if (position > 20 && position < 30) {
                position = position - 20;
                secondItems.addView(itemView, position, params);
            } else {
                secondItems.addView(itemView, params);
            }
        }
        // Any child whose visibility is not GONE makes the second group visible.
        for (int i = 0; i < secondItems.getChildCount(); i++) {
            View child = secondItems.getChildAt(i);
            if (child != null) {
                if (child.getVisibility() != View.GONE) {
                    secondItems.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void showMessageDot() {
        if (msgNumView != null) {
            msgNumView.setVisibility(View.VISIBLE);
        }
    }

    public void hideMessageDot() {
        if (msgNumView != null) {
            msgNumView.setVisibility(View.GONE);
        }
    }

    /**
     * One instance serves every request; replies are told apart only by functionName, the endpoint
     * path.
     */
    private class ApiResponseHandler extends TLHttpDefaultResponseHandler {
        @Override
        protected void onDataSuccess(@NonNull String functionName, JSONObject object) {
            // Replies can arrive after the fragment is detached, and touching views or resources
            // then would fail, so they are dropped.
            if (!isAdded()) return;
            TLLogger.debug(TAG, "functionName:" + functionName + ";object" + object.toString());
            JSONObject retData = object.optJSONObject("retData");
            // Each case reads from retData, so a reply without it is ignored completely.
            if (retData == null) return;
            switch (functionName) {
                case "/mapi/video/followNum.html":
                    // The counts object is mapped with Gson and written to all three count labels
                    // at once.
                    TLFollowNum num = new Gson().fromJson(retData.toString(), TLFollowNum.class);
                    setFanNum(num.getFanNum());
                    setFollowNum(num.getFollowNum());
                    setVideoNum(num.getVidNum());
                    break;
                case "/mapi/user/personInfo.html":
                    // Receives the whole response, not just retData, and fills the existing
                    // userInfo object.
                    userInfo.getJsonInfo(object);
                    // The stored user is only replaced when the identifiers match.
                    if (userInfo.identifier.equals(TLUserManager.getUserInfo().identifier)) {
                        TLUserManager.setUserInfo(userInfo);
                    }
                    showUserInfo(userInfo);
                    break;
                case "/mapi/user/leftMoney.html":
                    TLLeftMoney leftMoney = new Gson().fromJson(retData.toString(), TLLeftMoney.class);
                    leftMoney.getUnit();
                    // Balance and received amounts stay strings here; showMoney does the numeric
                    // parsing and scaling.
                    String leb = leftMoney.getMoney();
                    String recv = leftMoney.getReceived();
                    String recvd = leftMoney.getRecverRed();
                    showMoney(leb, recv, recvd);
                    break;
                case "/mapi/suibo/contribute.html":
                    // An empty list comes back when dataList is missing or malformed, and the
                    // strip is still given that list.
                    ArrayList<TLUserInfo> list = parseUserList(retData);
                    TLLogger.debug(TAG, "selfcenter" + object.toString());
                    contributeView.setData(list);
                    break;
            }
        }

        /**
         * Builds lightweight TLUserInfo entries with only the fields the contributor strip needs:
         * id, face number, name, level and roles.
         */
        private ArrayList<TLUserInfo> parseUserList(JSONObject retData) {
            ArrayList<TLUserInfo> list = new ArrayList<>();
            if (retData == null) return list;
            try {
                JSONArray dataList = retData.getJSONArray("dataList");
                for (int i = 0; i < dataList.length(); i++) {
                    JSONObject jsonObject = dataList.getJSONObject(i);
                    // getString and getInt throw JSONException when a key is absent; the catch
                    // then keeps the entries parsed before the bad one and drops the rest.
                    String uin = jsonObject.getString("uin");
                    int userIcon = jsonObject.getInt("customface");
                    String userName = jsonObject.getString("onlynick");
                    TLUserInfo info = new TLUserInfo();
                    info.customFace = userIcon;
                    info.identifier = uin;
                    info.name = userName;
                    // optInt and optString fall back to 0 and an empty string, so a missing level
                    // or role does not abort parsing.
                    info.level = jsonObject.optInt("exp_level");
                    info.roles = jsonObject.optString("style_type");
                    list.add(info);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return list;
        }

        @Override
        protected void onError2(String functionName, int code, JSONObject response) {
            // Base handling runs first; only balance failures trigger a retry here.
            super.onError2(functionName, code, response);
            if ("/mapi/user/leftMoney.html".equals(functionName)) {
                // With the budget at 3 the request is re-sent at most three times; after that
                // further errors are left to the base handler.
                if (leftMoneyRetries > 0) {
                    leftMoneyRetries--;
                    requestLeftMoney();
                }
            }
        }

        @Override
        protected void onFinish(String functionName) {
            // A loading indicator is hidden only while the fragment is still attached.
            super.onFinish(functionName);
            if (isAdded()) {
                hideLoading();
            }
        }
    }
}
