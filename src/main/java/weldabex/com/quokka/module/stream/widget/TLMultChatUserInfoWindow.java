/*
 * Shows a centered popup card for one chat-room user. It binds the views from
 * multchat_user_layout, fills them from a TLUserInfo in refreshView, then sends network requests
 * whose replies refresh the profile, the fan, follow and sent counts, and the follow state.
 * refreshView also picks a role by comparing the viewed user, the host id, the signed-in user and
 * room rank bitmasks, and that role decides what the option button does. Follow taps toggle the
 * state through the request manager and patch the fan count locally; other actions go to a
 * UserInfoListener or are posted on the default EventBus. setUser reuses the window for another
 * user by cancelling pending requests and repeating the load sequence, and dismissing the window
 * cancels them too.
 */
package weldabex.com.quokka.module.stream.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.base.util.SharedPreferencesUtil;
import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.natives.TLChatParams;
import com.weldabex.web.TLWebViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLConst;
import weldabex.com.quokka.common.TLMedalView;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.TLLevelUtils;
import weldabex.com.quokka.common.util.TLMoneyUtil;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.util.network.http.handler.TLAttenHandler;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.common.widgets.TLHeadView;
import weldabex.com.quokka.common.widgets.TLUserLevelView;
import weldabex.com.quokka.module.stream.chatpanel.event.TLUserInfoAttenEvent;
import weldabex.com.quokka.module.stream.chatpanel.event.TLUserInfoReportEvent;
import weldabex.com.quokka.module.stream.chatpanel.event.TLUserInfoShutUpEvent;

public class TLMultChatUserInfoWindow extends PopupWindow implements View.OnClickListener {


	/**
	 * Values for the role field. refreshView assigns NORMAL, MANAGER or REPORT, and onClick on
	 * tv_opt branches on the role: REPORT posts a report event, MANAGER calls onManage, SHUT_UP
	 * posts a shut-up event, and NORMAL does nothing.
	 */
	public static final int ROLE_NORMAL = 0;
	public static final int ROLE_MANAGER = 1;
	public static final int ROLE_REPORT = 2;
	public static final int ROLE_SHUT_UP = 3;

	int followState = 0;  //没关注的为0 ,已关注的为1
	public static final int STATE_NOT_FOLLOWED = 0;
	public static final int STATE_FOLLOWED = 1;
	private static final String TAG = "TLChatUserInfoWindow";

	Activity activity;
	private String roomId;
	private boolean shutUp;  //是否被禁言
	/**
	 * Rank bitmask of the signed-in user in this room. It is set only through setSelfRank or
	 * updateRank and is read only in refreshView's role chain, so a change shows up on the next
	 * refreshView call.
	 */
	private int selfRank;
	private String hostId;
	private TLHeadView headView;
	private TextView nameText;
	private TextView signText;
	private TextView idText;
	private TextView locationText;
	private RelativeLayout followLayout;
	TextView followText;
	ImageView followIcon;
	private RelativeLayout sendMessageLayout;
	private RelativeLayout giftLayout;
	private boolean hideSendMessage;
	private ImageView sexIcon;
	private ImageView nobleIcon;
	private ImageView managerIcon;
	private TLUserLevelView levelView;
	private TextView topBg;
	private ImageView closeButton;
	private ImageView taobaoIcon;
	private ImageView weiboIcon;
	private boolean showOptButton;
	private TLMedalView medalView;
	private TextView optButton;
	private TextView nobleButton;
	private TextView lianButton;
	private FrameLayout bottomLayout;
	private TextView headCover;


	/**
	 * One request manager per window. Every request made here goes through it, so cancelAll in the
	 * dismiss listener and in setUser drops any reply still pending for the old user.
	 */
	TLQuokkaHttpRequestManager requestManager;


	/**
	 * Callbacks to the host screen. onSendMessage, onGift and onManage come from taps,
	 * onShowFailed comes when showAtLocation throws, and onDismiss comes whenever the popup
	 * closes, including the dismiss that runs just before onGift or onSendMessage.
	 */
	public interface UserInfoListener {
		void onSendMessage(TLUserInfo userInfo);

		void onGift(TLUserInfo userInfo);

		void onManage(TLUserInfo userInfo);

		void onShowFailed();

		void onDismiss(TLUserInfo userInfo);
	}

	/**
	 * May be null. In that case the gift and send-message taps do nothing at all, and the window
	 * is not dismissed either.
	 */
	UserInfoListener listener;

	/**
	 * Local copy of the fan count. loadUserStats seeds it from the server, and each successful
	 * follow or unfollow adjusts it by one so the shown number changes without another request.
	 */
	int fanCount;
	TextView fansText;
	TextView attenText;
	TextView sendAmountText;

	/**
	 * Cancels in-flight requests first, so no reply can update views of a closed popup, then
	 * reports the user being shown at that moment.
	 */
	private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			if (requestManager != null) {
				requestManager.cancelAll();
			}
			if (listener != null) {
				listener.onDismiss(userInfo);
			}
		}
	};

	TLUserInfo userInfo;
	private int role = ROLE_NORMAL;
	/**
	 * Shared by the left-money and person-info requests. Only the person-info URL is acted on: its
	 * data is merged into userInfo and the whole card is redrawn. Any error code, or any other
	 * URL, returns without effect.
	 */
	private TLHttpResponseHandler responseHandler = new TLHttpResponseHandler() {
		@Override
		public void handleResult(@NonNull String url, int errCode, JSONObject returnData) {
			if (errCode != 0) {
				return;
			}
			if (url.equals("/mapi/user/personInfo.html")) {
				userInfo.getJsonInfo(returnData);
				refreshView();
			}

		}
	};
	/**
	 * Set by the first follow tap. Once true, a late loadFollowState reply is ignored so it cannot
	 * overwrite the state the user just chose. setUser resets it for the next user.
	 */
	boolean followChanged = false;

	/**
	 * init runs from inside the constructor, so every field it reads, hostId and the two flags
	 * among them, must be assigned before the call. hostId must not be null, because refreshView
	 * calls hostId.equals.
	 */
	public TLMultChatUserInfoWindow(Activity activity, TLUserInfo userInfo, String hostId,
									String roomId, boolean hideSendMessage,
									boolean showOptButton) {
		this.activity = activity;
		this.userInfo = userInfo;
		this.hostId = hostId;
		this.roomId = roomId;
		this.hideSendMessage = hideSendMessage;
		this.showOptButton = showOptButton;
		init();
	}

	/**
	 * Same as the full constructor with showOptButton set to true.
	 */
	public TLMultChatUserInfoWindow(Activity activity, TLUserInfo userInfo,
									String hostId, String roomId,boolean hideSendMessage) {

		this(activity,userInfo,hostId,roomId,hideSendMessage,true);
	}
	/**
	 * Order matters here. All views must be found before refreshView, because refreshView touches
	 * each of them. The visibility chosen here for the send-message row and the option button can
	 * later be overridden by refreshView's role chain and its final showOptButton check. Requests
	 * go out last, and their replies redraw the card asynchronously.
	 */
	private void init() {
		requestManager = new TLQuokkaHttpRequestManager();

		LayoutInflater inflater = LayoutInflater.from(activity);
		// The layout is inflated with no parent, so its own root size is not used; setWidth and
		// setHeight below size the popup instead.
		View view = inflater.inflate(R.layout.multchat_user_layout, null, false);

		nobleButton = (TextView) view.findViewById(R.id.userwd_benoble);
		nobleButton.setOnClickListener(this);
		lianButton = (TextView) view.findViewById(R.id.userwd_beliang);
		lianButton.setOnClickListener(this);

		managerIcon = (ImageView) view.findViewById(R.id.iv_headmanager);
		optButton = (TextView) view.findViewById(R.id.tv_opt);
		closeButton = (ImageView) view.findViewById(R.id.iv_close);
		closeButton.setOnClickListener(this);
		topBg = (TextView) view.findViewById(R.id.userwd_topbg);
		headView = (TLHeadView) view.findViewById(R.id.fl_head);
		headCover = (TextView) view.findViewById(R.id.fl_headcover);
		nameText = (TextView) view.findViewById(R.id.tv_user_name);
		sexIcon = (ImageView) view.findViewById(R.id.iv_sex);
		nobleIcon = (ImageView) view.findViewById(R.id.iv_noble);
		medalView = (TLMedalView) view.findViewById(R.id.tl_badge_view);
		levelView = (TLUserLevelView) view.findViewById(R.id.tl_user_level);
		levelView.setOnClickListener(this);
		idText = (TextView) view.findViewById(R.id.tv_id);

		followLayout = (RelativeLayout) view.findViewById(R.id.rl_follow);
		followText = (TextView) view.findViewById(R.id.tv_follow_state);
		followIcon = (ImageView) view.findViewById(R.id.iv_state);
		signText = (TextView) view.findViewById(R.id.tv_sign);

		fansText = (TextView) view.findViewById(R.id.tv_fans);
		attenText = (TextView) view.findViewById(R.id.tv_atten);
		sendAmountText = (TextView) view.findViewById(R.id.tv_send);
		bottomLayout = (FrameLayout) view.findViewById(R.id.fl_bottom);

		locationText = (TextView) view.findViewById(R.id.tv_location);
		taobaoIcon = (ImageView) view.findViewById(R.id.iv_tb);
		weiboIcon = (ImageView) view.findViewById(R.id.iv_wb);

		sendMessageLayout = (RelativeLayout) view.findViewById(R.id.rl_send_message);
		sendMessageLayout.setOnClickListener(this);
		giftLayout = (RelativeLayout) view.findViewById(R.id.rl_multgift);
		giftLayout.setOnClickListener(this);
		if (hideSendMessage) {
			sendMessageLayout.setVisibility(View.GONE);
		} else {
			sendMessageLayout.setVisibility(View.VISIBLE);
		}
		if (showOptButton) {
			optButton.setVisibility(View.VISIBLE);
		} else {
			optButton.setVisibility(View.GONE);
		}

		refreshView();

		setContentView(view);
		setAnimationStyle(R.style.AnimScaleCenter);
		setFocusable(true);
		setOutsideTouchable(true);
		// A PopupWindow needs some background drawable before outside touches and the back key
		// dismiss it on older Android versions. An empty BitmapDrawable meets that need without
		// drawing anything.
		setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));

		// Fixed width of 280 dp turned into pixels for this screen; at a density of 3.0 this gives
		// 840 px. The height follows the content.
		int displayWidth = PixelsUtils.dipToPx(activity, 280.0F);
		setWidth(displayWidth);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		setOnDismissListener(dismissListener);

		// Both requests use the shared responseHandler, and only the person-info reply changes
		// anything. The stats and follow-state requests use their own handlers.
		requestManager.requestLeftMoney(responseHandler);
		requestManager.requestPersonInfo(userInfo.identifier, responseHandler);
		loadUserStats();

		loadFollowState();
	}

	/**
	 * Only changes the option button while the role is ROLE_SHUT_UP: the label is chosen from the
	 * flag and the button is re-enabled. The flag itself is always stored, and a later tv_opt tap
	 * passes it unchanged in the posted TLUserInfoShutUpEvent.
	 */
	public void setShutUp(boolean b) {
		shutUp = b;
		if (role == ROLE_SHUT_UP) {
			if (shutUp) {
				optButton.setText(activity.getString(R.string.shut_up));
			} else {
				optButton.setText(activity.getString(R.string.already_shut_up));
			}
			optButton.setEnabled(true);
			optButton.setOnClickListener(this);
		}
	}


	/**
	 * One listener serves every clickable view. The view id picks the action, and an id with no
	 * case here is ignored.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.iv_close:
				dismiss();
				break;
			// The event carries followState as it was before the toggle, so 1 means an unfollow is
			// being sent. followChanged is set first so that a pending loadFollowState reply
			// cannot undo the change.
			case R.id.rl_follow:
				if (!followChanged) {
					followChanged = true;
				}
				EventBus.getDefault().post(new TLUserInfoAttenEvent(userInfo.identifier,followState));
				toggleFollow();
				break;
			case R.id.rl_multgift:
				if (listener != null) {
					// Dismiss runs before the callback, so the dismiss listener cancels requests
					// and sends onDismiss before onGift is called.
					dismiss();
					listener.onGift(userInfo);
				}

				break;
			case R.id.rl_send_message:
				if (listener != null) {
					dismiss();
					listener.onSendMessage(userInfo);
				}
				break;
			case R.id.tl_user_level:
				// Builds the level page address from the URL entity's target base plus
				// TLConst.levelIndexPath and opens it in the web view activity, with the popup
				// left open.
				String targetUrl = TLUrlManager.getUrlEntity().urlTarget
						+ TLConst.levelIndexPath;
				Intent intent = TLWebViewActivity.createIntent(activity, targetUrl);
				activity.startActivity(intent);
				break;
			// What this does depends on the role that refreshView last chose, not on the button's
			// label.
			case R.id.tv_opt:
				if (role == TLMultChatUserInfoWindow.ROLE_REPORT) {
					EventBus.getDefault().post(new TLUserInfoReportEvent());
				} else if (role == TLMultChatUserInfoWindow.ROLE_MANAGER) {
					if (listener != null) {
						listener.onManage(userInfo);
					}
				} else if (role == TLMultChatUserInfoWindow.ROLE_SHUT_UP) {
					if (shutUp) {
						EventBus.getDefault().post(new TLUserInfoShutUpEvent(userInfo, true));
					} else {
						EventBus.getDefault().post(new TLUserInfoShutUpEvent(userInfo, false));
					}
				}
				break;

			case R.id.userwd_beliang:
				// The shop URL comes from shared preferences. When it is present,
				// &roomUin=<hostId> is appended as is, so the stored URL has to carry a query
				// already for this to be a valid extra parameter. An empty or missing value makes
				// the tap do nothing.
				String url = SharedPreferencesUtil.getString2(QuokkaApp.getContext(), "niceIdShopingUrl");
				if (!TextUtils.isEmpty(url)) {
					intent = TLWebViewActivity.createIntent(activity, url + "&roomUin=" + hostId);
					activity.startActivity(intent);
				}
				break;
			case R.id.userwd_benoble:
				// Same as the case above, but with the stored noblemanUrl key.
				url = SharedPreferencesUtil.getString2(QuokkaApp.getContext(), "noblemanUrl");
				if (!TextUtils.isEmpty(url)) {
					intent = TLWebViewActivity.createIntent(activity, url + "&roomUin=" + hostId);
					activity.startActivity(intent);
				}
				break;

		}
	}

	/**
	 * Any exception from the platform show call is caught here and reported through onShowFailed
	 * instead of reaching the caller. No listener means it is only logged.
	 */
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		try {
			super.showAtLocation(parent, gravity, x, y);
		} catch (Exception e) {
			TLLogger.debug("MyException", " Fuck");
			e.printStackTrace();
			if (listener != null) {
				listener.onShowFailed();
			}
		}
	}

	/**
	 * Centers the popup over the activity's decor view with no offset, so the activity's window
	 * must already be attached.
	 */
	public void show() {
		showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	/**
	 * Fills the fans, following and sent-amount texts from the follow-number reply. optInt and
	 * optLong give 0 for missing keys, but a missing retData object throws, and the catch then
	 * leaves all three texts and fanCount unchanged.
	 */
	private void loadUserStats() {
		requestManager.requestFollowNum(userInfo.identifier, new TLHttpResponseHandler() {
			@Override
			public void handleResult(@NonNull String url, int errCode, JSONObject returnData) {
				if (errCode == 0) {
					try {
						JSONObject retData = returnData.getJSONObject("retData");
						int fanNum = retData.optInt("fan_num");
						int attenNum = retData.optInt("follow_num");
						long amount = retData.optLong("sent_all_1");
						fansText.setText(fanNum + "");
						attenText.setText(attenNum + "");  //follow_num
						// The amount is divided in double by TLMoneyUtil.tenThousandRate and then
						// cast to long, so any fraction is dropped rather than rounded before the
						// digits are grouped.
						sendAmountText.setText(TLStringUtils.formatGroupedDigits(
										String.valueOf((long) ((double) amount / TLMoneyUtil.tenThousandRate)
										)
						)
						);   // sentall
						// fanCount is stored only after the texts are set, so later follow toggles
						// start from the server value.
						fanCount = fanNum;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Sets followState and userInfo.state from the isFollow flag, unless the user has already
	 * tapped follow. A value other than 0 or 1 is still stored, but leaves the follow text and
	 * icon as they were.
	 */
	private void loadFollowState() {   //获取关注的状态
		requestManager.requestIsFollow(userInfo.identifier, new TLHttpResponseHandler() {
			@Override
			public void handleResult(@NonNull String url, int errCode, JSONObject returnData) {
				if (errCode == 0) {
					if (!followChanged) {
						// Guard for a reply that arrives when the follow views are not there; the
						// state is then left untouched.
						if (followText == null) {
							return;
						}
						try {
							JSONObject retData = returnData.getJSONObject("retData");
							followState = retData.getInt("isFollow");
							userInfo.state = followState;
							if (followState == STATE_NOT_FOLLOWED) {
								followText.setText(activity.getString(R.string.follow));
								followIcon.setImageResource(R.drawable.btn_ziliankan_guanzhu);
								followText.setTextColor(activity.getResources().getColor(R.color.instead_primary));
							} else if (followState == STATE_FOLLOWED) {
								followText.setText(activity.getString(R.string.user_is_followed));
								followText.setTextColor(activity.getResources().getColor(R.color.followed_color));
								followIcon.setImageResource(R.drawable.btn_ziliankan_yiguanzhu);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}

	/**
	 * Sends the opposite of the current followState. The first argument is 2 for the followed case
	 * and 1 for the not-followed case. Local state, the toast, the texts and fanCount change only
	 * in onDataSuccess, so a failed request leaves everything as it was. Any followState other
	 * than 0 or 1 sends nothing.
	 */
	private void toggleFollow() {
		if (followState == STATE_FOLLOWED) {
			requestManager.followVideo(2, userInfo.identifier, "2", roomId, new TLAttenHandler(){
				@Override
				protected void onDataSuccess(@NonNull String url, JSONObject returnData) {
					super.onDataSuccess(url, returnData);
					userInfo.state =  TLMultChatUserInfoWindow.STATE_NOT_FOLLOWED;
					T.showMessage(activity,activity.getString(R.string.unfollow_success));
					followState = TLMultChatUserInfoWindow.STATE_NOT_FOLLOWED;
					followText.setText(activity.getString(R.string.user_follow));
					followText.setTextColor(activity.getResources().getColor(R.color.instead_primary));
					followIcon.setImageResource(R.drawable.btn_ziliankan_guanzhu);
					// Clamped at zero, so an unfollow after the count loaded as 0 shows 0, not -1.
					fanCount--;
					if (fanCount < 0) {
						fanCount = 0;
					}
					fansText.setText(fanCount + "");
				}
			});
		} else if (followState == STATE_NOT_FOLLOWED) {
			requestManager.followVideo(1, userInfo.identifier, "2", roomId, new TLAttenHandler(){
				@Override
				protected void onDataSuccess(@NonNull String url, JSONObject returnData) {
					super.onDataSuccess(url, returnData);
					userInfo.state =  TLMultChatUserInfoWindow.STATE_FOLLOWED;
					T.showMessage(activity,activity.getString(R.string.follow_success));
					followState = TLMultChatUserInfoWindow.STATE_FOLLOWED;
					fanCount++;
					fansText.setText(fanCount+"");
					followText.setText(activity.getString(R.string.user_is_followed));
					followText.setTextColor(activity.getResources().getColor(R.color.followed_color));
					followIcon.setImageResource(R.drawable.btn_ziliankan_yiguanzhu);
				}
			});
		}
	}

	/**
	 * Redraws the whole card from userInfo and recomputes the role. It is called from init, from
	 * setUser and after each person-info reply, so it must be safe to run many times on the same
	 * views.
	 */
	final void refreshView() {
		medalView.setData2(userInfo.getMedal(), userInfo.identifier);
		String headUrl = userInfo.getAvatarUrl();
		// The last avatar URL is kept in the head view's tag. The avatar and the head roles are
		// reloaded only when the URL differs, which avoids reloading the image on every redraw. A
		// null URL skips the reload but is still stored as the tag below.
		if (headUrl != null && !headUrl.equals(headView.getTag())) {
			headView.setAvatarWithColor(headUrl, userInfo.numUin(), true, "#ffffff");
			headView.setIvHeadRoles(userInfo.roles);
		}
		TLLevelUtils.applyLevelAndRoles(userInfo, headView);

		headView.setTag(headUrl);
		levelView.setUserLevel(userInfo.level);

		// Sex 1 and 2 pick the two sex icons; any other value hides the icon.
		if (userInfo.sex == 1) {
			sexIcon.setVisibility(View.VISIBLE);
			sexIcon.setImageResource(R.drawable.sex_icon_male);
		} else if (userInfo.sex == 2) {
			sexIcon.setVisibility(View.VISIBLE);
			sexIcon.setImageResource(R.drawable.sex_icon_female);
		} else {
			sexIcon.setVisibility(View.GONE);
		}

		Log.i("---", "---type---"+userInfo.getUserIdType());
		// All three noble views are hidden first, so a user id type with no case here, or a switch
		// to a lower type after setUser, leaves none of the old decoration showing.
		headCover.setVisibility(View.GONE);
		nobleIcon.setVisibility(View.GONE);
		topBg.setVisibility(View.GONE);
		// Types 5 to 12 show the badge, the avatar frame and the top background. Types 13 to 15
		// show the badge and the background. Types 16 to 19 show only the badge. Types 8 and 9,
		// and 10 to 12, share a frame and background and differ only in the badge.
		switch (userInfo.getUserIdType()){
			case 5:
				nobleIcon.setImageResource(R.drawable.badge_icon_king);
				headCover.setBackgroundResource(R.drawable.avatarframe_king);
				topBg.setBackgroundResource(R.drawable.datacard_bg_king);
				headCover.setVisibility(View.VISIBLE);
				topBg.setVisibility(View.VISIBLE);
				nobleIcon.setVisibility(View.VISIBLE);
				break;
			case 6:
				nobleIcon.setImageResource(R.drawable.badge_icon_duke);
				headCover.setBackgroundResource(R.drawable.avatarframe_duke);
				topBg.setBackgroundResource(R.drawable.datacard_bg_duke);
				headCover.setVisibility(View.VISIBLE);
				topBg.setVisibility(View.VISIBLE);
				nobleIcon.setVisibility(View.VISIBLE);
				break;
			case 7:
				nobleIcon.setImageResource(R.drawable.badge_icon_marquis);
				headCover.setBackgroundResource(R.drawable.avatarframe_marquis);
				topBg.setBackgroundResource(R.drawable.datacard_bg_marquis);
				headCover.setVisibility(View.VISIBLE);
				topBg.setVisibility(View.VISIBLE);
				nobleIcon.setVisibility(View.VISIBLE);
				break;
			case 8:
				nobleIcon.setImageResource(R.drawable.badge_icon_count_2);
				headCover.setBackgroundResource(R.drawable.avatarframe_count);
				topBg.setBackgroundResource(R.drawable.datacard_bg_count);
				headCover.setVisibility(View.VISIBLE);
				topBg.setVisibility(View.VISIBLE);
				nobleIcon.setVisibility(View.VISIBLE);
				break;
			case 9:
				nobleIcon.setImageResource(R.drawable.badge_icon_count_1);
				headCover.setBackgroundResource(R.drawable.avatarframe_count);
				topBg.setBackgroundResource(R.drawable.datacard_bg_count);
				headCover.setVisibility(View.VISIBLE);
				topBg.setVisibility(View.VISIBLE);
				nobleIcon.setVisibility(View.VISIBLE);
				break;
			case 10:
				nobleIcon.setImageResource(R.drawable.badge_icon_viscount_3);
				headCover.setBackgroundResource(R.drawable.avatarframe_viscount);
				topBg.setBackgroundResource(R.drawable.datacard_bg_viscount);
				headCover.setVisibility(View.VISIBLE);
				topBg.setVisibility(View.VISIBLE);
				nobleIcon.setVisibility(View.VISIBLE);
				break;
			case 11:
				nobleIcon.setImageResource(R.drawable.badge_icon_viscount_2);
				headCover.setBackgroundResource(R.drawable.avatarframe_viscount);
				topBg.setBackgroundResource(R.drawable.datacard_bg_viscount);
				headCover.setVisibility(View.VISIBLE);
				topBg.setVisibility(View.VISIBLE);
				nobleIcon.setVisibility(View.VISIBLE);
				break;
			case 12:
				nobleIcon.setImageResource(R.drawable.badge_icon_viscount_1);
				headCover.setBackgroundResource(R.drawable.avatarframe_viscount);
				topBg.setBackgroundResource(R.drawable.datacard_bg_viscount);
				headCover.setVisibility(View.VISIBLE);
				topBg.setVisibility(View.VISIBLE);
				nobleIcon.setVisibility(View.VISIBLE);
				break;
			case 13:
				nobleIcon.setImageResource(R.drawable.badge_icon_baron_3);
				topBg.setBackgroundResource(R.drawable.datacard_bg_baron);
				topBg.setVisibility(View.VISIBLE);
				nobleIcon.setVisibility(View.VISIBLE);
				break;
			case 14:
				nobleIcon.setImageResource(R.drawable.badge_icon_baron_2);
				topBg.setBackgroundResource(R.drawable.datacard_bg_baron);
				topBg.setVisibility(View.VISIBLE);
				nobleIcon.setVisibility(View.VISIBLE);
				break;
			case 15:
				nobleIcon.setImageResource(R.drawable.badge_icon_baron_1);
				topBg.setBackgroundResource(R.drawable.datacard_bg_baron);
				topBg.setVisibility(View.VISIBLE);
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
		}

		// An empty or null signature falls back to the no_sign string. Otherwise the text is
		// passed through TLStringUtils.maskArabic, as the name below is.
		if (!TextUtils.isEmpty(userInfo.signature)) {
			signText.setText(TLStringUtils.maskArabic(userInfo.signature));
		} else {
			signText.setText(activity.getString(R.string.no_sign));
		}
		// The city is added only after a non-empty province. Province "A" with city "B" gives "A
		// B"; a city with no province gives an empty text, which is then replaced by the mars
		// string.
		StringBuilder location = new StringBuilder();
		if (!TextUtils.isEmpty(userInfo.getProvince())) {
			location.append(userInfo.getProvince());
			if (!TextUtils.isEmpty(userInfo.getCity())) {
				location.append(" ").append(userInfo.getCity());
			}
		}
		locationText.setText(location);
		if (TextUtils.isEmpty(location)) {
			locationText.setText(activity.getString(R.string.mars));
		}
		refreshRankIcon();

		nameText.setText(TLStringUtils.maskArabic(userInfo.toDisplayName()));
		// Users for whom isUserIdLiang is true get a rounded background, a leading badge, white
		// text and the shown uin. Everyone else gets the raw identifier in black. Each branch
		// resets what the other sets, since the view is reused across users.
		if (userInfo.isUserIdLiang()) {
			idText.setBackgroundResource(R.drawable.round_id);
			Drawable lianidimg = activity.getResources().getDrawable(R.drawable.badge_icon_liang);
			idText.setCompoundDrawablesWithIntrinsicBounds(lianidimg, null, null, null);
			idText.setTextColor(activity.getResources().getColor(R.color.white));
			idText.setText(String.format(activity.getString(R.string.user_center_id), userInfo.getShow_uin()));
		} else {
			idText.setBackground(null);
			idText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			idText.setTextColor(activity.getResources().getColor(R.color.black));
			idText.setText(String.format(activity.getString(R.string.user_center_id), userInfo.identifier));
		}
		// Listeners are attached again on every redraw; setting the same listener again has no
		// extra effect.
		optButton.setOnClickListener(this);

		followLayout.setOnClickListener(this);

		// Seeds followState from userInfo.state so the follow tap works before loadFollowState
		// replies. Any other state value keeps the previous followState and texts.
		if (userInfo.state == 0) {
			//没关注
			followState = STATE_NOT_FOLLOWED;
			followText.setText(activity.getString(R.string.follow));
			followText.setTextColor(activity.getResources().getColor(R.color.instead_primary));
			followIcon.setImageResource(R.drawable.btn_ziliankan_guanzhu);
		} else if (userInfo.state == 1) {
			//关注
			followState = STATE_FOLLOWED;
			followText.setText(activity.getString(R.string.user_is_followed));
			followText.setTextColor(activity.getResources().getColor(R.color.followed_color));
			followIcon.setImageResource(R.drawable.btn_ziliankan_yiguanzhu);
		}

		// First matching branch wins. 1) The viewer is the host: looking at themselves hides
		// follow, bottom and option, while anyone else gives ROLE_MANAGER. 2) The viewed user is
		// the host: ROLE_REPORT. 3) The viewed user is the viewer. 4) The viewed user has a room
		// rank bit: ROLE_NORMAL. 5) The viewer has a rank bit: ROLE_MANAGER. 6) Otherwise
		// ROLE_NORMAL. When blackFlag is 1, a branch leaves the follow and bottom layouts as they
		// were. Both hostId and TLUserManager.getUserInfo() must be non-null here.
		if (hostId.equals(TLUserManager.getUserInfo().identifier)) {  //主播的话
			if (userInfo.identifier.equals(TLUserManager.getUserInfo().identifier)) { // 点出来的用户就是主播
				followLayout.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
				optButton.setVisibility(View.GONE);
				role = ROLE_NORMAL;
			} else {// 点出来的用户是其他人用户
				role = ROLE_MANAGER;
				optButton.setVisibility(View.VISIBLE);
				optButton.setText(activity.getString(R.string.manager));
				if (userInfo.blackFlag != 1) {
					followLayout.setVisibility(View.VISIBLE);
					bottomLayout.setVisibility(View.VISIBLE);
					if (hideSendMessage) {

						sendMessageLayout.setVisibility(View.GONE);
					} else {
						sendMessageLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		} else if (userInfo.identifier.equals(hostId)) {//主播被点击
			role = ROLE_REPORT;
			optButton.setVisibility(View.VISIBLE);
			optButton.setText(activity.getString(R.string.report));
			if (userInfo.blackFlag != 1) {
				followLayout.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.VISIBLE);
				if (hideSendMessage) {
					sendMessageLayout.setVisibility(View.GONE);
				} else {
					sendMessageLayout.setVisibility(View.VISIBLE);
				}
			}

		} else if (userInfo.identifier.equals(TLUserManager.getUserInfo().identifier)) {//点击自己
			role = ROLE_NORMAL;
			optButton.setVisibility(View.GONE);
			optButton.setVisibility(View.GONE);
			followLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
		} else if ((userInfo.rank & TLChatParams.RoomUserRankType.USER_RANK_ROOMMAN.VALUE) != 0
				|| (userInfo.rank & TLChatParams.RoomUserRankType.USER_RANK_SUPERMAN.VALUE) != 0 || ((userInfo.rank & TLChatParams.RoomUserRankType.USER_RANK_CARETAKER.VALUE) != 0)) {
			role = ROLE_NORMAL;
			optButton.setVisibility(View.GONE);
			if (userInfo.blackFlag != 1) {
				followLayout.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.VISIBLE);
				if (hideSendMessage) {
					sendMessageLayout.setVisibility(View.GONE);
				} else {
					sendMessageLayout.setVisibility(View.VISIBLE);
				}
			}
		} else if ((selfRank & TLChatParams.RoomUserRankType.USER_RANK_ROOMMAN.VALUE) != 0
				|| (selfRank & TLChatParams.RoomUserRankType.USER_RANK_SUPERMAN.VALUE) != 0 || ((selfRank & TLChatParams.RoomUserRankType.USER_RANK_CARETAKER.VALUE) != 0)) {
			role = ROLE_MANAGER;
			optButton.setText(activity.getString(R.string.manager));
			optButton.setVisibility(View.VISIBLE);
			optButton.setEnabled(true);
			optButton.setOnClickListener(this);
			if (userInfo.blackFlag != 1) {
				followLayout.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.VISIBLE);
				if (hideSendMessage) {
					sendMessageLayout.setVisibility(View.GONE);
				} else {
					sendMessageLayout.setVisibility(View.VISIBLE);
				}
			}
		} else {
			role = ROLE_NORMAL;
			optButton.setVisibility(View.GONE);
			if (userInfo.blackFlag != 1) {
				followLayout.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.VISIBLE);
				if (hideSendMessage) {
					sendMessageLayout.setVisibility(View.GONE);
				} else {
					sendMessageLayout.setVisibility(View.VISIBLE);
				}
			}
		}
		// The two bound-account icons are shown only on the host's card, each only when its field
		// is non-empty.
		if (userInfo.identifier.equals(hostId)) {
			if (!TextUtils.isEmpty(userInfo.bind_taobao_url)) {
				taobaoIcon.setVisibility(View.VISIBLE);
			} else {
				taobaoIcon.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(userInfo.bind_weibo)) {
				weiboIcon.setVisibility(View.VISIBLE);
			} else {
				weiboIcon.setVisibility(View.GONE);
			}
		} else {
			taobaoIcon.setVisibility(View.GONE);
			weiboIcon.setVisibility(View.GONE);
		}
		// Applied last so a window built with showOptButton false never shows the option button,
		// whatever the role chain set.
		if (!showOptButton) {
			optButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Reuses the window for another user. Pending replies for the old user are cancelled first,
	 * and followChanged is cleared. The fans and sent texts show "/" until the new stats arrive,
	 * and the same requests as in init are sent again. hostUin must not be null, because
	 * refreshView calls equals on it.
	 */
	public void setUser(TLUserInfo user, String hostUin) {
		requestManager.cancelAll();
		followChanged = false;
		this.userInfo = user;
		this.hostId = hostUin;
		fansText.setText("/");
		sendAmountText.setText("/");
		refreshView();
		requestManager.requestLeftMoney(responseHandler);
		requestManager.requestPersonInfo(this.userInfo.identifier, responseHandler);
		loadUserStats();

		loadFollowState();
	}

	/**
	 * Stores the new rank on the viewed user and/or on the signed-in user, whichever uin matches,
	 * and redraws only the rank icon. The role and the option button stay as they were until the
	 * next refreshView.
	 */
	public void updateRank(int type, String hostUin, String userUin, int rank) {
		if (userUin.equals(userInfo.identifier)) {
			userInfo.rank = rank;
		}
		if (userUin.equals(TLUserManager.getUserInfo().identifier)) {
			selfRank = rank;
		}
		refreshRankIcon();

	}

	/**
	 * Only stored; it takes effect the next time refreshView runs, for example from setUser or a
	 * person-info reply.
	 */
	public void setSelfRank(int rank) {
		this.selfRank = rank;
	}

	/**
	 * The SUPERMAN bit is checked first, so it wins over ROOMMAN or CARETAKER. Those two share the
	 * other icon URL, and a rank with none of the three bits hides the icon.
	 */
	private void refreshRankIcon() {
		if ((userInfo.rank & TLChatParams.RoomUserRankType.USER_RANK_SUPERMAN.VALUE) != 0) {
			TLImageShowUtil.loadImageCached(TLUrlManager.getAdminOrManageIconUrl(true), managerIcon);
			managerIcon.setVisibility(View.VISIBLE);
		} else if ((userInfo.rank & TLChatParams.RoomUserRankType.USER_RANK_ROOMMAN.VALUE) != 0 || ((userInfo.rank & TLChatParams.RoomUserRankType.USER_RANK_CARETAKER.VALUE) != 0)) {
			TLImageShowUtil.loadImageCached(TLUrlManager.getAdminOrManageIconUrl(false), managerIcon);
			managerIcon.setVisibility(View.VISIBLE);
		} else {
			managerIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * Replaces any earlier listener; passing null turns off every callback, including onDismiss.
	 */
	public void setListener(UserInfoListener listener) {
		this.listener = listener;
	}
}
