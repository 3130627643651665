/*
 * Shows one user's profile page: header, counts, personal details, badges and the follow, message
 * and block controls, with a different layout when the user is the signed-in user. The user comes
 * from the fragment arguments or saved state. After that, each resume sends four requests whose
 * replies come back through one shared handler and fill the views. Follow-count events from
 * EventBus update the counts, and block and unblock requests change both the user's blackFlag and
 * the bottom bar. Views are bound in onCreateView, and the user, request manager and handler are
 * set up in onActivityCreated, so callbacks can assume both are ready.
 */
package weldabex.com.quokka.module.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.common.util.TLLogger;
import com.weldabex.web.TLWebViewActivity;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.ActionSheetDialog;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLConst;
import weldabex.com.quokka.common.TLMedalView;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.model.TLFollowNum;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.DateUtils;
import weldabex.com.quokka.common.util.TLDialogUtil;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.TLOpenThirdAppUtils;
import weldabex.com.quokka.common.util.TLOpenVideoUtil;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.util.network.http.handler.TLAttenHandler;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.common.widgets.TLHeadView;
import weldabex.com.quokka.common.widgets.TLUserLevelView;
import weldabex.com.quokka.module.live.TLLiveActivity;
import weldabex.com.quokka.module.rank.TLContributeActivity;
import weldabex.com.quokka.module.rank.TLContributeTop3smallView;
import weldabex.com.quokka.module.usercenter.event.TLNumSynEvent;
import weldabex.com.quokka.module.usercenter.event.TLSetBlackEvent;
import weldabex.com.quokka.module.usercenter.message.TLMessageActivity;

/**
 * Fragment that serves as the click listener for every clickable view in the profile, so onClick
 * dispatches on view id.
 */
public class TLUserPageFragment extends TLParentFragment implements View.OnClickListener {
    private static final String TAG = "TLUserPageFragment";

    /**
     * Host activity, captured in onActivityCreated and used for strings, resources, dialogs and
     * navigation from then on.
     */
    Activity activity;
    /**
     * Stays null when no user could be restored; onResume and onDestroyView check it to skip
     * requests on a page that is closing.
     */
    TLQuokkaHttpRequestManager requestManager;

    /**
     * Shared reply handler for the profile requests, choosing what to update by the API path each
     * reply carries.
     */
    private class ApiResponseHandler extends TLHttpDefaultResponseHandler {
        @Override
        protected void onDataSuccess(@NonNull String apiUrl, JSONObject dataJsonObject) {
            // A reply with no retData object is ignored for every path, so a malformed reply
            // leaves the views as they were.
            JSONObject retDataObj = dataJsonObject.optJSONObject("retData");
            if(null == retDataObj) {
                return;
            }

            switch (apiUrl) {
                // Stores the follow and fan counts in the fields so later events can replace them,
                // then shows them along with the video count and the sent-bean value.
                case "/mapi/video/followNum.html":
                    Gson gson = new Gson();
                    TLFollowNum follow = gson.fromJson(retDataObj.toString(), TLFollowNum.class);
                    followNum = follow.getFollowNum();
                    fanNum = follow.getFanNum();
                    setFanNum(fanNum);
                    setFollowNum(followNum);
                    setVidNum(follow.getVidNum());
                    setSentBean(follow.getSent());
                    break;
                // The server value goes through userInfo.setState, and the button reads it back
                // through isFollowed, so the two stay in step.
                case "/mapi/video/isFollow.html":
                    int isFollow = retDataObj.optInt("isFollow");
                    userInfo.setState(isFollow);
                    updateFollowState(userInfo.isFollowed());
                    break;
                // Passes the whole data object, not just retData, to getJsonInfo, then re-binds
                // the updated user onto the header and details.
                case "/mapi/user/personInfo.html":
                    userInfo.getJsonInfo(dataJsonObject, true);
                    bindUserInfo(userInfo);
                    break;
                // Reply to the list requested in loadVideoList; the parsed users fill the small
                // top-three view inside the send-present item.
                case "/mapi/suibo/contribute.html":
                    ArrayList<TLUserInfo> users = parseUserList(retDataObj);
                    TLLogger.debug(TAG, "userpage:" + retDataObj.toString());
                    top3View.setData(users);
                    break;
            }
        }

        /**
         * Builds light TLUserInfo entries from retData.dataList. It returns an empty list for a
         * null object or a missing array, and a partial list if a later entry is malformed.
         */
        private ArrayList<TLUserInfo> parseUserList(JSONObject dataObject) {
            ArrayList<TLUserInfo> users = new ArrayList<>();
            if (dataObject == null)
                return users;
            JSONArray dataArray;
            try {
                // getJSONArray throws when dataList is missing or not an array; the catch then
                // returns the users gathered so far, which is none.
                dataArray = dataObject.getJSONArray("dataList");
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject object = dataArray.getJSONObject(i);
                    // uin, customface and onlynick use the throwing getters, so an entry missing
                    // any of them stops the loop there. For example, if the third of five entries
                    // lacks onlynick, the result holds two users.
                    String uin = object.getString("uin");
                    int customFace = object.getInt("customface");
                    String nickName = object.getString("onlynick");
                    TLUserInfo userInfo = new TLUserInfo();
                    userInfo.customFace = customFace;
                    userInfo.identifier = uin;
                    userInfo.name = nickName;
                    // Level and role are optional; missing keys give 0 and an empty string.
                    userInfo.level = object.optInt("exp_level");
                    userInfo.roles = object.optString("style_type");
                    users.add(userInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return users;
        }
    }

    /**
     * Created in onActivityCreated together with requestManager and passed to every profile
     * request.
     */
    ApiResponseHandler responseHandler;

    public static final String pageIndexKey = "curr_page_index";
    public static final String userInfoKey = "key_user_info";

    /**
     * The profile owner; the network replies and the follow and block actions change this one
     * object in place, and onSaveInstanceState saves it.
     */
    TLUserInfo userInfo;
    /**
     * Last known counts, written by the followNum reply and by TLNumSynEvent.
     */
    private int followNum;
    private int fanNum;
    /**
     * Sum of event.num over every type-3 TLNumSynEvent received.
     */
    private int pendingNum;
    //个人中心字段
    private boolean isSelf;
    /**
     * Cached from userInfo in refreshHeader; the header avatar and the large image both use it.
     */
    private String avatarUrl;
    private int pageState = -1;

    /**
     * Puts the index and the serializable user into the arguments, where onActivityCreated reads
     * the user back first.
     */
    public static TLUserPageFragment newInstance(@NonNull TLUserInfo userInfo, int currIndex) {
        TLUserPageFragment fragment = new TLUserPageFragment();
        final Bundle args = new Bundle();
        args.putInt(pageIndexKey, currIndex);
        args.putSerializable(userInfoKey, userInfo);
        fragment.setArguments(args);
        return fragment;
    }

    //个人中心控件
    private TLMedalView medalView;
    /**
     * Frame over the avatar and badge icon next to the name; bindUserInfo hides both first and
     * then shows them only for some user id types.
     */
    private ImageView headCoverIcon;
    private ImageView nobleIcon;
    /**
     * Made in code, not in the layout, and placed inside the send-present item by initViews.
     */
    private TLContributeTop3smallView top3View;

    protected View rootView;

    protected FrameLayout topLayout;

    protected TextView followNumText;
    protected TextView followNameText;
    protected LinearLayout followLayout;
    protected View dividerView;
    protected TextView fanNumText;
    protected TextView fansNameText;
    protected LinearLayout fansLayout;

    protected LinearLayout othersLayout;
    protected TextView ageLabel;
    protected TextView ageText;
    protected RelativeLayout ageLayout;
    protected TextView homeLabel;
    protected TextView cityText;
    protected RelativeLayout homeLayout;
    protected TextView jobLabel;
    protected TextView jobText;
    protected RelativeLayout jobLayout;
    protected TextView weiboLabel;
    protected TextView weiboDetail;
    protected RelativeLayout weiboLayout;
    protected TextView taobaoLabel;
    protected TextView taobaoDetail;
    protected RelativeLayout taobaoLayout;
    protected TextView signTitle;
    protected TextView signText;
    protected LinearLayout signLayout;

    protected ScrollView scrollView;

    protected TextView attenStateText;
    protected ImageView attenIcon;
    protected RelativeLayout attenStateLayout;
    protected View line;
    protected TextView messageText;
    protected RelativeLayout sendMessageLayout;
    protected LinearLayout bottomLayout;
    protected ImageView backButton;
    protected ImageView blackButton;

    protected TLHeadView headView;
    protected TextView nameText;
    protected ImageView sexIcon;
    protected ImageView rankIcon;
    protected TLUserLevelView levelView;
    protected TextView idText;

    protected ImageView bigHeadIcon;
    protected ImageView bigBgIcon;

    protected TextView livingStateText;
    /**
     * Sent-bean summary, hidden on the signed-in user's own page and filled from the followNum
     * reply.
     */
    protected TLSentBeanView sentBeanView;
    protected TLSelectItemView sendPresentItem;
    protected TLSelectItemView liveShowItem;
    protected TLSelectItemView medalItem;
    protected LinearLayout otherItemsLayout;
    /**
     * Made in code in initViews and added to the live-show item; setVidNum still checks it for
     * null.
     */
    protected TextView vidNumText;

    /**
     * Type codes for the follow and fans lists; loadVideoList picks between them, and onClick
     * passes the same values 1 and 2 as literals.
     */
    public final static int TYPE_FOLLOW = 1;
    public final static int TYPE_FANS = 2;

    /**
     * Built lazily the first time showActionSheet runs; the block handlers update its single item
     * when it exists.
     */
    ActionSheetDialog actionSheet;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are looked up here, before onActivityCreated runs refreshHeader and before any
        // reply handler writes to them.
        rootView = inflater.inflate(R.layout.fragment_user, container, false);
        // Registered here and unregistered in onDestroyView, so the fragment gets count events
        // only while its views exist.
        EventBus.getDefault().register(this);
        initViews(rootView);
        // On API 19 and above the root view fits the system windows; below that it does not.
        if (Build.VERSION.SDK_INT >= 19) {
            rootView.setFitsSystemWindows(true);
        } else {
            rootView.setFitsSystemWindows(false);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Stored before anything that can call dismissOrFinish, updateFollowState or bindUserInfo,
        // all of which use the activity.
        activity = getActivity();

        // The arguments take priority; saved state is used only when the arguments give no user.
        final Bundle intentBundle = getArguments();
        if (null != intentBundle) {
            userInfo = (TLUserInfo) intentBundle.getSerializable(userInfoKey);
        }

        if (null == userInfo && null != savedInstanceState) {
            userInfo = (TLUserInfo) savedInstanceState.getSerializable(userInfoKey);
        }

        // With no user the error is reported to Bugly and the page closes; requestManager stays
        // null, so onResume sends nothing.
        if (null == userInfo) {
            CrashReport.postCatchedException(new NullPointerException("TLUserCenterOthersFragment onActivityCreated() mUser:" + userInfo));
            dismissOrFinish();
            return;
        }

        // Decided once here; it picks the edit versus more icon, the hidden sections and the list
        // type in loadVideoList.
        isSelf = TLUserManager.isCurrentUser((TLUserBase) userInfo);

        requestManager = new TLQuokkaHttpRequestManager();
        responseHandler = new ApiResponseHandler();

        // Shows the data already in userInfo at once; onResume then refreshes it from the server.
        refreshHeader();
    }

    @Override
    public void onResume() {
        super.onResume();
        TLLogger.debug(TAG, "onResume: ");

        MobclickAgent.onPageStart(TAG);
        // Puts focus on the avatar view on each resume; onHiddenChanged does the same when the
        // fragment is shown again.
        headView.requestFocusFromTouch();
        headView.requestFocus();
        // Null only when onActivityCreated found no user and began closing the page.
        if (null == requestManager) {
            return;
        }
        // Four requests are sent on every resume, so returning from edit, follow lists or chat
        // reloads counts, details and follow state. All replies go to responseHandler and may
        // arrive in any order.
        requestManager.requestFollowNum(userInfo.identifier, responseHandler);
        requestManager.requestPersonInfo(userInfo.identifier, responseHandler);
        requestManager.requestIsFollow(userInfo.identifier, responseHandler);
        loadVideoList();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        TLLogger.debug(TAG, "onHiddenChanged() called with: " + "hidden = [" + hidden + "]");
        // Focus is restored only when the fragment becomes visible, not when it is hidden.
        if (!hidden) {
            headView.requestFocusFromTouch();
            headView.requestFocus();
        }
    }

    @Override
    public void onDestroyView() {
        // Pending requests are cancelled so no reply reaches the handlers after the views are
        // gone.
        if (null != requestManager) {
            requestManager.cancelAll();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void loadVideoList() {
        // Own page asks with TYPE_FANS (2), another user's page with TYPE_FOLLOW (1); both ask for
        // page 1 with 15 entries, and the reply fills top3View.
        int type = isSelf ? TYPE_FANS : TYPE_FOLLOW;
        requestManager.requestContributeList(type, userInfo.identifier, 1, 15, responseHandler);
    }

    private void refreshHeader() {
        if (null == userInfo) {
            return;
        }
        // The third argument of setAvatar is false here; the same URL then loads into the large
        // head image from the image cache.
        avatarUrl = userInfo.getAvatarUrl();
        headView.setAvatar(avatarUrl, userInfo.numUin(), false);
        // 大图
        TLImageShowUtil.loadImageCached(avatarUrl, bigHeadIcon);

        // Binds the details the passed-in user already carries before any server reply arrives.
        bindUserInfo(userInfo);

        // Focus goes to the head view and is allowed in touch mode.
        headView.requestFocus();
        headView.requestFocusFromTouch();
        headView.setFocusableInTouchMode(true);
    }

    /**
     * 绑定个人信息
     *
     * @param user
     */
    private void bindUserInfo(TLUserInfo user) {
        // Also reached from the personInfo reply, which may arrive after the fragment is detached;
        // the check stops resource and view access then.
        if (!isAdded())
            return;

        if (null == user)
            return;

        idText.setText("ID: " + user.identifier);
        // Users with the liang flag get a round badge background, a leading badge icon, white text
        // and their show uin instead of the raw identifier.
        if (user.isUserIdLiang()) {
            idText.setBackgroundResource(R.drawable.round_id);
            Drawable drawable = activity.getResources().getDrawable(
                    R.drawable.badge_icon_liang);
            idText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            idText.setTextColor(activity.getResources().getColor(R.color.white));
            idText.setText("ID: " + user.getShow_uin());
        }

        // The name and signature both go through maskArabic before display; an empty signature
        // shows the no_sign string instead.
        nameText.setText(TLStringUtils.maskArabic(user.toDisplayName()));
        if (TextUtils.isEmpty(user.signature)) {
            signText.setText(getResources().getString(R.string.no_sign));
        } else {
            signText.setText(TLStringUtils.maskArabic(user.signature));
        }

        // sex 1 shows the male icon, 2 the female icon, and any other value hides the icon.
        if (user.sex == 1) {
            sexIcon.setVisibility(View.VISIBLE);
            sexIcon.setImageResource(R.drawable.sex_icon_male);
        } else if (user.sex == 2) {
            sexIcon.setVisibility(View.VISIBLE);
            sexIcon.setImageResource(R.drawable.sex_icon_female);
        } else {
            sexIcon.setVisibility(View.GONE);
        }

        showBirthday(user.birthdate);

        // Shows "province city" joined by one space when a province is set. The city is not
        // checked, so an empty city leaves a trailing space; with no province the mars string is
        // shown.
        if (!TextUtils.isEmpty(user.getProvince())) {
            cityText.setText(user.getProvince() + " " + user.getCity());
        } else {
            cityText.setText(getString(R.string.mars));
        }

        if (!TextUtils.isEmpty(user.profession)) {
            jobLayout.setVisibility(View.VISIBLE);
            jobText.setText(user.profession);
        } else {
            jobLayout.setVisibility(View.GONE);
        }

        // Only visibility depends on the bound account; the taobao detail text is not set here,
        // and a click opens bind_taobao_url.
        if (!TextUtils.isEmpty(user.bind_taobao)) {
            taobaoLayout.setVisibility(View.VISIBLE);
        } else {
            taobaoLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(user.bind_weibo)) {
            weiboLayout.setVisibility(View.VISIBLE);
            weiboDetail.setText(user.bind_weibo);
        } else {
            weiboLayout.setVisibility(View.GONE);
        }

        headView.setUser(user);
        levelView.setUserLevel(user.level);
        headView.setIvHeadRoles(user.roles);

        // Both are hidden first, so switching to a user whose type has no badge clears the
        // previous one.
        nobleIcon.setVisibility(View.GONE);
        headCoverIcon.setVisibility(View.GONE);
        // Types 5 to 12 set both a badge and an avatar frame, with 8–9 sharing one frame and 10–12
        // sharing another. Types 13 to 19 set only the badge, so the frame stays hidden. For
        // example, type 14 shows the second baron badge and no frame.
        switch (user.getUserIdType()) {
            case 5:
                nobleIcon.setImageResource(R.drawable.badge_icon_king);
                headCoverIcon.setBackgroundResource(R.drawable.avatarframe_king);
                headCoverIcon.setVisibility(View.VISIBLE);
                nobleIcon.setVisibility(View.VISIBLE);
                break;
            case 6:
                nobleIcon.setImageResource(R.drawable.badge_icon_duke);
                headCoverIcon.setBackgroundResource(R.drawable.avatarframe_duke);
                headCoverIcon.setVisibility(View.VISIBLE);
                nobleIcon.setVisibility(View.VISIBLE);
                break;
            case 7:
                nobleIcon.setImageResource(R.drawable.badge_icon_marquis);
                headCoverIcon.setBackgroundResource(R.drawable.avatarframe_marquis);
                headCoverIcon.setVisibility(View.VISIBLE);
                nobleIcon.setVisibility(View.VISIBLE);
                break;

            case 8:
                nobleIcon.setImageResource(R.drawable.badge_icon_count_2);
                headCoverIcon.setBackgroundResource(R.drawable.avatarframe_count);
                headCoverIcon.setVisibility(View.VISIBLE);
                nobleIcon.setVisibility(View.VISIBLE);
                break;
            case 9:
                nobleIcon.setImageResource(R.drawable.badge_icon_count_1);
                headCoverIcon.setBackgroundResource(R.drawable.avatarframe_count);
                headCoverIcon.setVisibility(View.VISIBLE);
                nobleIcon.setVisibility(View.VISIBLE);
                break;

            case 10:
                nobleIcon.setImageResource(R.drawable.badge_icon_viscount_3);
                headCoverIcon.setBackgroundResource(R.drawable.avatarframe_viscount);
                headCoverIcon.setVisibility(View.VISIBLE);
                nobleIcon.setVisibility(View.VISIBLE);
                break;
            case 11:
                nobleIcon.setImageResource(R.drawable.badge_icon_viscount_2);
                headCoverIcon.setBackgroundResource(R.drawable.avatarframe_viscount);
                headCoverIcon.setVisibility(View.VISIBLE);
                nobleIcon.setVisibility(View.VISIBLE);
                break;
            case 12:
                nobleIcon.setImageResource(R.drawable.badge_icon_viscount_1);
                headCoverIcon.setBackgroundResource(R.drawable.avatarframe_viscount);
                headCoverIcon.setVisibility(View.VISIBLE);
                nobleIcon.setVisibility(View.VISIBLE);
                break;

            case 13:
                nobleIcon.setImageResource(R.drawable.badge_icon_baron_3);
                nobleIcon.setVisibility(View.VISIBLE);
                break;
            case 14:
                nobleIcon.setImageResource(R.drawable.badge_icon_baron_2);
                nobleIcon.setVisibility(View.VISIBLE);
                break;
            case 15:
                nobleIcon.setImageResource(R.drawable.badge_icon_baron_1);
                nobleIcon.setVisibility(View.VISIBLE);
                break;
            case 16:
                nobleIcon.setImageResource(R.drawable.badge_icon_knight_4);
                nobleIcon.setVisibility(View.VISIBLE);
                break;
            case 17:
                nobleIcon.setImageResource(R.drawable.badge_icon_knight_3);
                nobleIcon.setVisibility(View.VISIBLE);
                break;
            case 18:
                nobleIcon.setImageResource(R.drawable.badge_icon_knight_2);
                nobleIcon.setVisibility(View.VISIBLE);
                break;
            case 19:
                nobleIcon.setImageResource(R.drawable.badge_icon_knight_1);
                nobleIcon.setVisibility(View.VISIBLE);
                break;
            // Every type not listed above shows neither the badge nor the frame.
            default:
                headCoverIcon.setVisibility(View.GONE);
                nobleIcon.setVisibility(View.GONE);
                break;
        }

        // Uses the userInfo field, which is the same object passed as user in every call shown.
        updateButtons(userInfo, isSelf);

    }

    private void showBirthday(String birthday) {
        // An empty label from DateUtils shows the guess string. Otherwise the label and the zodiac
        // sign from the same birthday are joined by a space.
        String dateText = DateUtils.getRoundedHourLabel(birthday);

        if (TextUtils.isEmpty(dateText)) {
            ageText.setText(getString(R.string.guess));
        } else {
            String zodiac = DateUtils.getZodiac(birthday);
            ageText.setText(dateText + " " + zodiac);
        }
    }

    private void updateButtons(TLUserInfo user, boolean isMine) {
        // The signed-in user's page hides the follow and message bar, the live state, the sent
        // beans and the extra items, and turns the corner button into edit.
        if (isMine) {
            bottomLayout.setVisibility(View.GONE);
            blackButton.setImageResource(R.drawable.btn_edit);
            livingStateText.setVisibility(View.GONE);
            sentBeanView.setVisibility(View.GONE);
            otherItemsLayout.setVisibility(View.GONE);
        } else {
            blackButton.setImageResource(R.drawable.selector_more);
            // The live-state text shows only if the user has video info, and the defaultEnabled
            // flag checked next can still hide it.
            if (null != user.getVideoInfo()) {
                livingStateText.setVisibility(View.VISIBLE);
            } else {
                livingStateText.setVisibility(View.GONE);
            }

            if(!TLConst.defaultEnabled){
                livingStateText.setVisibility(View.GONE);
            }
            sentBeanView.setVisibility(View.VISIBLE);
            otherItemsLayout.setVisibility(View.VISIBLE);
            medalView.setData2(user.getMedal(), user.identifier);
            // blackFlag 1 hides the follow and message bar and shows the blocked icon. Any other
            // value, including 3, shows the bar and refreshes the follow button.
            if (user.blackFlag == 1) {
                bottomLayout.setVisibility(View.GONE);
                blackButton.setImageResource(R.drawable.black_set);
            } else {
                bottomLayout.setVisibility(View.VISIBLE);
                blackButton.setImageResource(R.drawable.selector_more);
                updateFollowState(user.isFollowed());
            }
        }
    }


    private void setFollowNum(int num) {
        followNumText.setText(String.valueOf(num));
    }

    private void setFanNum(int num) {
        fanNumText.setText(String.valueOf(num));
    }

    private void setVidNum(int num) {
        // vidNumText is made in initViews, but the check still skips the update if it is null.
        if (vidNumText != null) {
            vidNumText.setText(String.valueOf(num));
        }
    }

    private void setSentBean(String num) {
        sentBeanView.setData(num);
    }

    /**
     * Changes only text and icon; the follow state itself lives in userInfo and is set by the
     * callers.
     */
    private void updateFollowState(boolean isFollowed) {
        if (isFollowed) {
            attenStateText.setText(activity.getString(R.string.user_is_followed));
            attenIcon.setImageResource(R.drawable.icon_others_followed);
        } else {
            attenStateText.setText(activity.getString(R.string.user_follow));
            attenIcon.setImageResource(R.drawable.icon_others_follow);
            attenIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Several ids map to one action; iv_avatar, rl_send_present and rl_live_show are handled
        // here though initViews registers only the tl_head and tlsiv ids as listeners.
        switch (v.getId()) {
            case R.id.tl_head:
            case R.id.iv_avatar:
                startActivity(TLUserHeadActivity.createIntent(activity, userInfo));
                break;
            case R.id.rl_atten_state:
                // Reads the current state to choose the action: 2 when the user is followed, 1
                // otherwise. userInfo and the button change only in the success callback, so a
                // failed request leaves both as they were.
                if (userInfo.isFollowed()) {
                    requestManager.followVideo(2, userInfo.identifier, "6", "",
                            new TLAttenHandler() {
                                @Override
                                protected void onDataSuccess(@NonNull String message, JSONObject dataJsonObject) {
                                    super.onDataSuccess(message, dataJsonObject);
                                    updateFollowState(false);
                                    userInfo.setState(0);
                                    T.showMessage(activity, getString(R.string.unfollow_success));
                                }
                            });
                } else {
                    requestManager.followVideo(1, userInfo.identifier, "6", "",
                            new TLAttenHandler() {
                                @Override
                                protected void onDataSuccess(@NonNull String message, JSONObject dataJsonObject) {
                                    super.onDataSuccess(message, dataJsonObject);
                                    updateFollowState(true);
                                    userInfo.setState(1);
                                    T.showMessage(activity, getString(R.string.follow_success));
                                }
                            });
                }
                break;
            // The corner button opens the edit screen on the signed-in user's own page and the
            // block action sheet on any other user's page.
            case R.id.iv_black:
                if (isSelf) {
                    TLEditInfoActivity.start(activity, userInfo);
                } else {
                    showActionSheet();
                }
                break;
            case R.id.rl_send_message:
                TLMessageActivity.startLiveChat(activity, userInfo);
                break;
            case R.id.iv_back:
                activity.finish();
                break;
            // The list type goes under key "type" as 1 for follows and 2 for fans, matching
            // TYPE_FOLLOW and TYPE_FANS, with the user under key "user".
            case R.id.ll_follow:
                Intent intent1 = new Intent(activity, TLFollowFansActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putInt("type", 1);
                bundle1.putSerializable("user", userInfo);
                intent1.putExtras(bundle1);
                startActivity(intent1);
                break;
            case R.id.ll_fans:
                Intent intent2 = new Intent(activity, TLFollowFansActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putInt("type", 2);
                bundle2.putSerializable("user", userInfo);
                intent2.putExtras(bundle2);
                startActivity(intent2);
                break;
            // Opens the user's live room from getVideoInfo; updateButtons shows this text only
            // when that info is non-null.
            case R.id.tv_living_state://直播
                TLOpenVideoUtil.openLiveRoomWithSource(activity, userInfo.getVideoInfo(), "6");
                break;
            case R.id.tlsiv_send_present:
            case R.id.rl_send_present:
                TLContributeActivity.openWebWithUin(activity, userInfo.numUin());
                break;
            case R.id.tlsiv_live_show:
            case R.id.rl_live_show:
                Intent intent = new Intent(activity, TLLiveActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("user", userInfo);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.tlsiv_medal:
                medalView.jumpToMedal();
                break;
            case R.id.rl_taobao:
                if (!TextUtils.isEmpty(userInfo.bind_taobao_url)) {
                    TLOpenThirdAppUtils.openUrl(activity, userInfo.bind_taobao_url);
                }
                break;

            // Opens the weibo jump page in the in-app web view only when a weibo url is bound.
            case R.id.rl_weibo:
                if (!TextUtils.isEmpty(userInfo.bind_weibo_url)) {
                    Intent toWeb = new Intent();
                    toWeb.setClass(activity, TLWebViewActivity.class);
                    // Every occurrence of the prefix is removed, so a bound value given with or
                    // without the prefix gives the same id. For example, "weibo.com/abc" becomes
                    // "weibo.com/weibo.com/abc" and then "abc", and "abc" also ends as "abc".
                    String weiBoId = "weibo.com/" + userInfo.bind_weibo_url;
                    String prefix = "weibo.com/";
                    if (weiBoId.contains(prefix)) {
                        weiBoId = weiBoId.replace(prefix, "");
                    }
                    // The jump page sits under urlTarget from TLUrlManager, with the id as the
                    // weiBoId query value.
                    toWeb.putExtra("weburl", TLUrlManager.getUrlEntity().urlTarget + "api/temp/JumpWeiBo?weiBoId=" + weiBoId);
                    startActivity(toWeb);
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TLNumSynEvent event) {
        // Type 1 replaces the follow count and type 2 the fan count, both stored and shown. Type 3
        // is added to pendingNum and shown nowhere, and other types are ignored.
        if (1 == event.type) {
            followNum = event.num;
            setFollowNum(followNum);
        } else if (2 == event.type) {
            fanNum = event.num;
            setFanNum(fanNum);
        } else if (3 == event.type) {
            pendingNum += event.num;
        }
    }

    /**
     * Asks for confirmation first; only confirm sends the block request (action 1) for uid, and
     * cancel does nothing.
     */
    final void confirmBlack(final int uid) {
        TLDialogUtil.getInstance().showDialogWithNeutral(activity,
                getString(R.string.black_confirm),
                "",
                getString(R.string.sure),
                getString(R.string.cancel),
                true, new TLDialogUtil.DialogCallBack() {
                    @Override
                    public void onConfirm() {
                        requestManager.setBlack(1, uid, blackHandler);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Handles replies to the block request; results for other API paths are ignored.
     */
    TLHttpResponseHandler blackHandler = new TLHttpResponseHandler() {
        @Override
        public void handleResult(@NonNull String api, int code, JSONObject data) {
            // Replies can arrive after the fragment is detached, and getResources would then fail.
            if (!isAdded()) {
                return;
            }

            switch (api) {
                case "/mapi/black/setBlack.html":
                    // Code 0 hides the follow and message bar, shows the blocked icon and turns
                    // the sheet item into "cancel block".
                    if (code == 0) {
                        T.showMessage(activity, getResources().getString(R.string.black_success));
                        bottomLayout.setVisibility(View.GONE);
                        blackButton.setImageResource(R.drawable.black_set);
                        if (actionSheet != null) {
                            actionSheet.setItemText(getResources().getString(R.string.black_cancel));
                        }
                        // The flag is set locally, so later sheet clicks offer unblocking; the
                        // event then tells other screens about the change.
                        userInfo.blackFlag = 1;
                        EventBus.getDefault().post(new TLSetBlackEvent(userInfo));
                    } else {
                        // A failed request keeps the bar visible and shows the failure message.
                        bottomLayout.setVisibility(View.VISIBLE);
                        T.showMessage(activity, getResources().getString(R.string.black_fail));
                    }
                    break;

            }
        }
    };

    private void blackUser() {
        // Sends the same block request as the confirm dialog, but skips the dialog and uses the
        // numeric uin from userInfo.
        requestManager.setBlack(1, userInfo.numUin(), blackHandler);
    }

    /**
     * Binds every layout view and registers the clickable ones with this fragment, then builds the
     * top-three, video-count and medal views in code and adds them to their items.
     */
    private void initViews(View rootView) {

        topLayout = (FrameLayout) rootView.findViewById(R.id.fl_top);

        followNumText = (TextView) rootView.findViewById(R.id.tv_follow_num);
        followNameText = (TextView) rootView.findViewById(R.id.tv_follow_name);
        followLayout = (LinearLayout) rootView.findViewById(R.id.ll_follow);
        followLayout.setOnClickListener(this);
        dividerView = (View) rootView.findViewById(R.id.divider);
        fanNumText = (TextView) rootView.findViewById(R.id.tv_fan_num);
        fansNameText = (TextView) rootView.findViewById(R.id.tv_fans_name);
        fansLayout = (LinearLayout) rootView.findViewById(R.id.ll_fans);
        fansLayout.setOnClickListener(this);

        othersLayout = (LinearLayout) rootView.findViewById(R.id.ll_others);
        ageLabel = (TextView) rootView.findViewById(R.id.tv_user_age);
        ageText = (TextView) rootView.findViewById(R.id.tv_user_age_detail);
        ageLayout = (RelativeLayout) rootView.findViewById(R.id.rl_age);
        homeLabel = (TextView) rootView.findViewById(R.id.tv_user_home);
        cityText = (TextView) rootView.findViewById(R.id.tv_detail_city);
        homeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_home);
        jobLabel = (TextView) rootView.findViewById(R.id.tv_user_job);
        jobText = (TextView) rootView.findViewById(R.id.tv_user_job_detail);
        jobLayout = (RelativeLayout) rootView.findViewById(R.id.rl_job);
        weiboLabel = (TextView) rootView.findViewById(R.id.tv_user_weibo);
        weiboDetail = (TextView) rootView.findViewById(R.id.tv_user_weibo_detail);
        weiboLayout = (RelativeLayout) rootView.findViewById(R.id.rl_weibo);
        weiboLayout.setOnClickListener(this);
        taobaoLabel = (TextView) rootView.findViewById(R.id.tv_user_taobao);
        taobaoDetail = (TextView) rootView.findViewById(R.id.tv_user_taobao_detail);
        taobaoLayout = (RelativeLayout) rootView.findViewById(R.id.rl_taobao);
        taobaoLayout.setOnClickListener(this);
        signTitle = (TextView) rootView.findViewById(R.id.tv_sign_title);
        signText = (TextView) rootView.findViewById(R.id.tv_sign);
        signLayout = (LinearLayout) rootView.findViewById(R.id.ll_sign);

        scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);

        attenStateText = (TextView) rootView.findViewById(R.id.tv_atten_state);
        attenIcon = (ImageView) rootView.findViewById(R.id.iv_atten);
        attenStateLayout = (RelativeLayout) rootView.findViewById(R.id.rl_atten_state);
        attenStateLayout.setOnClickListener(this);
        line = (View) rootView.findViewById(R.id.v_line);
        messageText = (TextView) rootView.findViewById(R.id.tv_message);
        sendMessageLayout = (RelativeLayout) rootView.findViewById(R.id.rl_send_message);
        sendMessageLayout.setOnClickListener(this);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.ll_bottom);
        backButton = (ImageView) rootView.findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        blackButton = (ImageView) rootView.findViewById(R.id.iv_black);
        blackButton.setOnClickListener(this);

        headView = (TLHeadView) rootView.findViewById(R.id.tl_head);
        headView.setOnClickListener(this);
        nameText = (TextView) rootView.findViewById(R.id.tv_user_name);
        sexIcon = (ImageView) rootView.findViewById(R.id.iv_user_sex);
        rankIcon = (ImageView) rootView.findViewById(R.id.iv_user_rank);
        levelView = (TLUserLevelView) rootView.findViewById(R.id.tl_user_level);
        idText = (TextView) rootView.findViewById(R.id.tv_uin);

        bigHeadIcon = (ImageView) rootView.findViewById(R.id.iv_big_head);
        bigBgIcon = (ImageView) rootView.findViewById(R.id.iv_big_bg);

        livingStateText = (TextView) rootView.findViewById(R.id.tv_living_state);
        livingStateText.setOnClickListener(this);
        sentBeanView = (TLSentBeanView) rootView.findViewById(R.id.tl_sent_bean_view);
        sendPresentItem = (TLSelectItemView) rootView.findViewById(R.id.tlsiv_send_present);
        sendPresentItem.setOnClickListener(this);
        medalItem = (TLSelectItemView) rootView.findViewById(R.id.tlsiv_medal);
        medalItem.setOnClickListener(this);
        liveShowItem = (TLSelectItemView) rootView.findViewById(R.id.tlsiv_live_show);
        liveShowItem.setOnClickListener(this);

        nobleIcon = (ImageView) rootView.findViewById(R.id.iv_noble);

        // Built from getContext, so this must run while the fragment is attached, as it is in
        // onCreateView.
        top3View = new TLContributeTop3smallView(getContext());
        sendPresentItem.addContent(top3View);

        // The video count is shown as centred 12sp text in the cl_999999 colour inside the
        // live-show item.
        int vidColor = getContext().getResources().getColor(R.color.cl_999999);
        vidNumText = new TextView(getContext());
        vidNumText.setTextColor(vidColor);
        vidNumText.setGravity(Gravity.CENTER);
        vidNumText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        liveShowItem.addContent(vidNumText);

        // Item padding 5 is passed to setItemPadding; updateButtons later fills the medals for a
        // user other than the signed-in one.
        medalView = new TLMedalView(getContext());
        medalView.setItemPadding(5);
        medalItem.addContent(medalView);

        otherItemsLayout = (LinearLayout) rootView.findViewById(R.id.ll_other_items);

        headCoverIcon = (ImageView) rootView.findViewById(R.id.tl_headcover);
    }

    /**
     * The one item reads "cancel block" when blackFlag is 1 or 3 and "block" otherwise.
     */
    private void showActionSheet() {
        String string = getResources().getString(R.string.black);
        if (userInfo.blackFlag == 1 || userInfo.blackFlag == 3) {
            string = getResources().getString(R.string.black_cancel);
        }
        // The dialog is built once and reused; its text is still set before each show because
        // blackFlag can change between shows.
        if (actionSheet == null) {
            actionSheet = new ActionSheetDialog.Builder(activity)
                    .setItems(new String[]{string}).setCancelText(getResources().getString(R.string.cancel))
                    .setCancelable(true)
                    .setListener(actionSheetListener)
                    .setStyle(R.style.ActionSheetDialogStyleIOS8)
                    .create();
        }
        actionSheet.setItemText(string);
        actionSheet.show();
    }

    /**
     * Back-style close: an open action sheet is dismissed first, and the activity finishes only
     * when no sheet is showing.
     */
    public void dismissOrFinish() {
        if (actionSheet != null && actionSheet.isShowing()) {
            actionSheet.dismiss();
        } else {
            activity.finish();
        }
    }

    /**
     * Listener for the block action sheet; dismissing it does nothing.
     */
    private ActionSheetDialog.ActionSheetListener actionSheetListener = new ActionSheetDialog.ActionSheetListener() {
        @Override
        public void onDismiss(ActionSheetDialog actionSheetDialog, boolean isCancel) {

        }

        @Override
        public void onItemClick(ActionSheetDialog actionSheetDialog, int which) {
            // Item 0 is the only action. A blackFlag of 1 or 3 sends the unblock request (action
            // 2) at once; any other value first asks for confirmation through confirmBlack.
            if (which == 0) {
                if (userInfo.blackFlag == 1 || userInfo.blackFlag == 3) {
                    requestManager.setBlack(2, userInfo.numUin(), unblackHandler);
                } else {
                    confirmBlack(userInfo.numUin());
                }
            }
        }
    };

    /**
     * Handles the unblock reply; any non-zero code or missing data or retData returns without
     * changes or message.
     */
    TLHttpResponseHandler unblackHandler = new TLHttpResponseHandler() {
        @Override
        public void handleResult(@NonNull String api, int code, JSONObject data) {
            if (code != 0) {
                return;
            }
            if (data == null) {
                return;
            }
            JSONObject retData = data.optJSONObject("retData");
            if (retData == null) {
                return;
            }
            if (actionSheet != null) {
                actionSheet.setItemText(getResources().getString(R.string.black));
            }

            // The flag is updated only when the reply carries black_flag; otherwise the old value
            // stays, and the next sheet click may offer unblocking again.
            int black_flag = retData.optInt("black_flag", -1);
            if (black_flag != -1) {
                userInfo.blackFlag = black_flag;
            }
            // Restores the more icon and the follow and message bar whether or not black_flag was
            // present.
            blackButton.setImageResource(R.drawable.selector_more);
            bottomLayout.setVisibility(View.VISIBLE);
            T.showMessage(activity, getString(R.string.remove_black_success));
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the user so onActivityCreated can restore it when the arguments do not hold one.
        if (outState != null) {
            outState.putSerializable(userInfoKey, userInfo);
        }
        super.onSaveInstanceState(outState);
    }

}
