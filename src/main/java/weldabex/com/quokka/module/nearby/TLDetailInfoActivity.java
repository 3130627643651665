/*
 * Shows a user's profile page: a header with avatar, name or remark, gender and age, signature,
 * extra profile rows and greeting history sits as the header of a moments list, and a bottom bar's
 * buttons follow the friend relation. onCreate builds the top bar, bottom bar and moment list,
 * inflates the header, then initData reads the user id from the intent and asks the presenter for
 * the profile and for locally stored moments. The presenter is given this activity and answers
 * through the callback methods here: a loaded profile refreshes relationState, fills the header,
 * switches the bottom bar and then requests greetings, while local moments trigger a network page
 * request whose results are sorted newest first. Dialogs for more actions, report, remark, verify,
 * greeting and friend deletion are created on first use and reused, each passing its input to the
 * presenter; most actions that call showLoading are paired with a hideLoading in the matching
 * callback.
 */
package weldabex.com.quokka.module.nearby;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.joooonho.SelectableRoundedImageView;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.weldabex.common.manager.KeyboardControlMnanager;
import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TextUtil;
import com.weldabex.db.TLDBGreet;
import com.weldabex.db.TLDBUserInfo;
import com.weldabex.db.tool.TLDBGreetDaoTool;
import com.weldabex.db.tool.TLDBUserInfoDaoTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.circle.interfaces.OnRefreshListener;
import weldabex.com.quokka.common.circle.widget.CommentBox;
import weldabex.com.quokka.common.event.TLMomentEvent;
import weldabex.com.quokka.common.event.im.event.TLUpdateRemarkEvent;
import weldabex.com.quokka.common.model.MomentsInfo;
import weldabex.com.quokka.common.model.PhotoBrowseInfo;
import weldabex.com.quokka.common.model.TLShowInfoResponse;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.model.UserInfoResponse;
import weldabex.com.quokka.common.util.ResourcesUtil;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.common.widgets.TLCommonDialog;
import weldabex.com.quokka.module.dynamic.DynamicMsgActivity;
import weldabex.com.quokka.module.dynamic.PhotoBrowseActivity;
import weldabex.com.quokka.module.dynamic.TLDynamicHelper;
import weldabex.com.quokka.module.dynamic.TLDynamicSwipeView;
import weldabex.com.quokka.module.login.LoginHelper;
import weldabex.com.quokka.module.usercenter.message.TLMessageActivity;

/**
 * 用户详细信息页面
 */
public class TLDetailInfoActivity extends TLParentActivity implements View.OnClickListener, IDetaiInfoViewCallback {

	//亲友交互类型
	public static final int STATE_STRANGER = 0;		//无关系

	/**
	 * These values are compared with relationState in updateBottomBar and fillExtraInfo; a status
	 * outside 0 to 2 hits the default case and leaves all three bottom layouts as they were.
	 */
	public static final int STATE_GREET = 1;		//已招呼
	public static final int STATE_VERIFY = 2;		//待审核

	//=================================================================
	private static final String TAG = "TLDetailInfoActivity";

	public static final String USER_INFO_KEY = "user_info";
	/**
	 * Launches the page for one user id; initData reads the extra back with getIntExtra, so it
	 * must stay an int, and an intent without it falls back to id 0.
	 */
	public static void start(Context context, int userId){
		Intent intent = new Intent(context, TLDetailInfoActivity.class);
		intent.putExtra(USER_INFO_KEY, userId);
		context.startActivity(intent);
	}

	//=================================================================
	//通用
	private TextView titleTv;
	private ImageView rightIv;
	private TextView rightTv;

	//controllers
	public int relationState;//0:陌生人, 1:已招呼，2:待审核

	//==============================================================================
	// main view pieces

	// for bottom lay
	private boolean isGreetState;
	/**
	 * For each of the three known relation states updateBottomBar shows exactly one of these
	 * layouts and hides the other two; all three are hidden when the page shows the current user.
	 */
	private LinearLayout bottomLay;	//招呼
	private LinearLayout bottomBlueGreetLay;	//已招呼，蓝色
	private LinearLayout bottomGreenVerifyLay;	//未审核，绿色
	private TextView greetTv, addFriendTv;

	/**
	 * Owns the moments list and the comment box; the header view built in initHeadView is attached
	 * as the list header, so the whole profile scrolls together with the moments.
	 */
	TLDynamicHelper dynamicHelper;

	// for dynamic
	private List<MomentsInfo> moments;		//动态
	/**
	 * True from loadMoreMoments until the next onMomentsLoaded or onLocalMomentsLoaded; it decides
	 * whether a result replaces moments as a first page or is appended as a later page.
	 */
	private boolean isLoadingMore;

	//==============================================================================
	// =================head lay + detail lay===============
	private View decorView, headView;			//总view, 头部view
	private RelativeLayout headInfoLay;
	// =================head===============
	private SelectableRoundedImageView headIv;	//头像
	private TextView nameTv;	//备注或昵称
	private LinearLayout sexLay;
	private ImageView sexIv;	//性别
	private TextView ageTv;		//年龄
	// name表示昵称或备注:  有备注则是备注名，没有则为昵称
	private TextView idTv;		//id or 昵称
	private TextView extendInfoTv;	//详细资料

	// ==================greet===============
	private LinearLayout greetLay, greetDetailLay;
	private TextView greetReplyTv;		//[我]回复Ta的招呼
	private List<TLDBGreet> greets;		//招呼记录
	/**
	 * Written by updateBottomBar: false in the greeted state, true for stranger and pending
	 * verify; onGreetingsLoaded hides the greeting section whenever it is false.
	 */
	private boolean greetEnabled;	//招呼总开关

	// ==================detail===============
	private LinearLayout detailLay;	//存放所要显示的额外信息
	/**
	 * Written by fillExtraInfo and passed to blackReportDialog.setRemarkText when the more dialog
	 * opens.
	 */
	private boolean remarkEnabled;	//备注总开关


	// ==============popup dialog===============
	private TLVerifyDailog verifyDialog;		//验证窗口
	private TLBlackAndReportDialog blackReportDialog;	//黑名单-举报窗口
	private TLRemarkDailog remarkDialog;		//备注窗口
	private TLReportDailog reportDialog;
	private TLGreetDailog greetDialog;			//问候窗口

	private TextView noDataTv;					//暂无动态...

	/**
	 * Held between saveRemark and the presenter's reply, because onRemarkSaved receives no
	 * argument; it is reset to empty when saving fails.
	 */
	private String pendingRemark;				//待修改备注

	private TLCommonDialog commonDialog;		//删除好友窗口

	TLDetailInfoPresenter presenter;

	//==============================================================================
	// 业务
	UserInfoResponse userInfo;
	/**
	 * Read once in initData; every presenter call and every isCurrentUin check on this page uses
	 * it.
	 */
	int userId;
	//==============================================================================

	/**======================= activity =======================//**/
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_info);
		//关闭左滑退出
		SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
		//注册EventBus
		EventBus.getDefault().register(this);

		// Views must exist before initData, which hands headView to dynamicHelper and starts the
		// loads whose callbacks write into these views.
		initMainViews();
		initHeadView();

		initData();
		// Title and right-bar controls depend on userId, so this runs only after initData has read
		// it.
		refreshTitleBar();
	}

	/**
	 * Own profile shows the icon that opens DynamicMsgActivity; another user's profile shows the
	 * text button that opens the blacklist and report dialog.
	 */
	private void refreshTitleBar() {
		if(TLUserManager.isCurrentUin(userId)){
			titleTv.setText(R.string.info_me);
			rightIv.setVisibility(View.VISIBLE);
			rightTv.setVisibility(View.GONE);
		} else {
			titleTv.setText(R.string.info_detail);
			rightIv.setVisibility(View.GONE);
			rightTv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 主界面
	 */
	private void initMainViews() {
		decorView = getWindow().getDecorView().getRootView();

		// ========top bar===========
		findViewById(R.id.v_top_line).setVisibility(View.GONE);
		findViewById(R.id.iv_left).setOnClickListener(this);

		rightIv = (ImageView) findViewById(R.id.iv_right);
		rightIv.setImageResource(R.drawable.myfriend_rightbar_news);
		rightIv.setOnClickListener(this);

		rightTv = (TextView) findViewById(R.id.tv_right);
		rightTv.setText(R.string.info_more);
		rightTv.setOnClickListener(this);

		titleTv = (TextView) findViewById(R.id.tv_title);

		// =========底部菜单===========
		bottomLay = (LinearLayout) findViewById(R.id.info_bottom_lay);
		bottomBlueGreetLay = (LinearLayout) findViewById(R.id.info_bottom_blue_greet_lay);
		bottomGreenVerifyLay = (LinearLayout) findViewById(R.id.info_bottom_green_verify_lay);

		greetTv = (TextView) findViewById(R.id.info_greet_tv);
		greetTv.setOnClickListener(this);
		findViewById(R.id.rl_info_freet).setOnClickListener(this);

		addFriendTv = (TextView) findViewById(R.id.info_add_friends_tv);
		addFriendTv.setOnClickListener(this);
		findViewById(R.id.rl_info_add_friend).setOnClickListener(this);

		findViewById(R.id.info_botom_blue_greet_tv).setOnClickListener(this);
		findViewById(R.id.info_bottom_verify_tv).setOnClickListener(this);

		// ============dynamic view===========
		TLDynamicSwipeView swipeView = (TLDynamicSwipeView) decorView.findViewById(R.id.tl_dynamic_swipe_view);
		CommentBox commentBox = (CommentBox) decorView.findViewById(R.id.dynamic_comment);
		dynamicHelper = new TLDynamicHelper(this, swipeView, commentBox, true);

		// 键盘弹出时隐藏底部布局
		LinearLayout bottomLay = (LinearLayout) findViewById(R.id.ll_bottom);
		// This local refers to ll_bottom, a different view from the info_bottom_lay field; it is
		// hidden while the keyboard is up and shown again when it closes.
		KeyboardControlMnanager.attach(this, (keyboardHeight, isShowing) -> toggleVisibility(bottomLay, keyboardHeight, isShowing));
		//注册EventBus
		dynamicHelper.registerEventBus();
	}

	private static void toggleVisibility(LinearLayout bottomLay, int keyboardHeight, boolean isShowing) {
		if (isShowing) {
			bottomLay.setVisibility(View.GONE);
		} else {
			bottomLay.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 头部view
	 */
	private void initHeadView() {
		// Inflated with a null root; it joins the list only when initData passes it to
		// dynamicHelper.setHeaderView.
		headView = LayoutInflater.from(this).inflate(R.layout.layout_detail_head, null);
		headInfoLay = ResourcesUtil.findView(headView, R.id.info_head_lay);
		headInfoLay.setOnClickListener(this);
		greetLay = ResourcesUtil.findView(headView, R.id.info_greet_lay);
		greetDetailLay = ResourcesUtil.findView(headView, R.id.info_greet_detail_lay);
		detailLay = ResourcesUtil.findView(headView, R.id.info_detail_lay);

		headIv = ResourcesUtil.findView(headView, R.id.info_head_iv);
		headIv.setOnClickListener(this);
		nameTv = ResourcesUtil.findView(headView, R.id.info_name_tv);
		sexLay = ResourcesUtil.findView(headView, R.id.info_sex_lay);
		sexIv = ResourcesUtil.findView(headView, R.id.info_sex_iv);
		ageTv = ResourcesUtil.findView(headView, R.id.info_age_tv);
		idTv = ResourcesUtil.findView(headView, R.id.info_id_tv);
		greetReplyTv = ResourcesUtil.findView(headView, R.id.info_greet_reply_tv);
		greetReplyTv.setOnClickListener(this);
		extendInfoTv = ResourcesUtil.findView(headView, R.id.tv_extend_info);
		// Made visible by onMomentsLoaded when the first network page is empty.
		noDataTv = (TextView) headView.findViewById(R.id.tv_no_data);

		ImageView nextIv = (ImageView) headView.findViewById(R.id.iv_next);
		nextIv.setVisibility(View.VISIBLE);
		nextIv.setOnClickListener(this);

		ResourcesUtil.findView(headView, R.id.info_greet_reply_tv).setOnClickListener(this);
	}

	private void initData() {
		// A missing extra gives 0, which is passed on to the presenter as is.
		userId = getIntent().getIntExtra(USER_INFO_KEY, 0);
		moments = new ArrayList<>();
		greets = new ArrayList<>();

		presenter = new TLDetailInfoPresenter(this);

		//加载数据
		showLoading(true);

		//动态
		dynamicHelper.setRecycleBackground(R.color.cl_f2f2f2);
		dynamicHelper.setHeaderView(this.headView);
		dynamicHelper.bindAdapter();

		//刷新控制
		dynamicHelper.setRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh is switched off again whenever it fires, so only load-more
				// reaches the presenter.
				dynamicHelper.setRefreshEnabled2(false);//下拉刷新在这里无效
			}

			@Override
			public void onLoadMore() {
				loadMoreMoments();
			}
		});

		dynamicHelper.setRefreshEnabled2(false);//下拉刷新在这里无效
		//请求信息
		presenter.loadUserInfo(userId);
		presenter.showLocalMoments(userId);
	}

	/**
	 * 刷新好友关系
	 */
	private void refreshRelation() {
		// Run before relationState is used: after each profile load or update, and each time the
		// more dialog opens.
		relationState = presenter.getFriendStatus(userId);
	}

	/**======================= event/update =======================//**/

	@Override
	public void onClick(View v) {
		// Add friend, greet and the right-bar buttons send visitors to the forced-login page and
		// stop there; accepting a friend request and replying to a greeting have no visitor check.
		switch (v.getId()) {

			case R.id.info_head_iv:		//头像
				openAvatarBrowser(v);
				break;

			case R.id.rl_info_add_friend:
			case R.id.info_add_friends_tv:		//加好友
				if(TLUserManager.isVisitor()){
					LoginHelper.startForceLogin(this, 12);
					return;
				}
				showLoading(true);
				presenter.requestFriend(userId);
				break;

			case R.id.rl_info_freet:
			case R.id.info_greet_tv: {	//跟ta打个招呼
				if(TLUserManager.isVisitor()){
					LoginHelper.startForceLogin(this, 13);
					return;
				}
				TLUserBase sender = new TLUserBase();
				// The chat target is identified by the user id turned into a string.
				sender.identifier = userId + "";
				TLMessageActivity.start(this, sender);
				break;
			}

			case R.id.info_botom_blue_greet_tv: {	//跟ta打个招呼 蓝色
				if(TLUserManager.isVisitor()){
					LoginHelper.startForceLogin(this, 13);
					return;
				}
				TLUserBase sender = new TLUserBase();
				sender.identifier = userId + "";
				TLMessageActivity.start(this, sender);
				break;
			}

			case R.id.info_bottom_verify_tv:	//好友请求验证
				showLoading(true);
				presenter.agreeFriend(userId);
				break;

			case R.id.info_greet_reply_tv:	//[我]回复ta的招呼
				// Looks up the latest greeting between this user and the logged-in user; the
				// logged-in identifier is parsed with Integer.valueOf, so a non-numeric identifier
				// throws NumberFormatException. With no greeting the dialog shows the default tip,
				// otherwise the greeting text.
				TLDBGreet greet = TLDBGreetDaoTool.getInstance().
						findLatestGreet(userId, Integer.valueOf(TLUserManager.getUserInfo().identifier));
				if(greet == null){
					showGreetDialog(getString(R.string.info_addition_tip));
				} else {
					showGreetDialog(greet.content);
				}
				break;

			case R.id.iv_left:		//返回
				onBackPressed();
				break;
			case R.id.iv_right:	//自己：消息，他人：更多
			case R.id.tv_right:
				if (TLUserManager.isVisitor()) {
					LoginHelper.startForceLogin(this, 11);
					return;
				}
				if (TLUserManager.isCurrentUin(userId)) {
					DynamicMsgActivity.start(this);
				} else {
					showBlackReportDialog();
				}
				break;

			case R.id.info_head_lay:	//=====显示更多的信息
				TLDetailInfoExtendActivity.start(this, userId);
				break;
			// Same destination as tapping the header area.
			case R.id.iv_next:
				TLDetailInfoExtendActivity.start(this, userId);
		}
	}

	//==================================================================================
	private void openAvatarBrowser(View v) {
		// Needs the loaded profile for the avatar id and face value, so a tap before
		// onUserInfoLoaded does nothing.
		if(userInfo == null){
			return;
		}
		String avatarUrl = TLUrlManager.getAvatarUrlForPid(this.userInfo.uin, this.userInfo.customface, false);

		//新建photoBrowseInfo
		ArrayList<String> photos = new ArrayList<>(1);
		photos.add(avatarUrl);
		ArrayList<Rect> urlRects = new ArrayList<>(1);
		// One photo at index 0, with the tapped view's clip bounds as its rectangle.
		urlRects.add(v.getClipBounds());
		int urlIndex = 0;
		PhotoBrowseInfo info = PhotoBrowseInfo.create(photos, urlRects, urlIndex);

		if(info == null || !info.isValided()){
			return;
		}

		// The browser opens only after Glide delivers the drawable, which is handed to
		// PhotoBrowseActivity together with a scale-up animation starting from the tapped view's
		// full size; if loading never succeeds, nothing opens.
		Glide.with(this).load(avatarUrl).into(new SimpleTarget<Drawable>() {
			@Override
			public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
				ActivityOptionsCompat options = null;
				options = ActivityOptionsCompat.makeScaleUpAnimation(v,
						0, 0,
						v.getWidth(), v.getHeight()
				);
				PhotoBrowseActivity.launchWithOptions(TLDetailInfoActivity.this, info, resource, options);
			}
		});
	}

	//===================================================================================
	//===================================================================================

	final void loadMoreMoments(){
		// Set before the request so that onMomentsLoaded appends the page instead of replacing the
		// list.
		isLoadingMore = true;
		presenter.loadMoments(userId);
	}

	//===================================================================================
	// ====================Dialog================
	private void showVerifyDialog() {
		// The callback is bound once; it sends the greeting together with the friend application,
		// then immediately requests the profile again so the bottom bar can follow the new
		// relation.
		if (verifyDialog == null) {
			verifyDialog = new TLVerifyDailog(this);
			verifyDialog.setCallback(new TLVerifyDailog.OnVerifySendCallback() {
				@Override
				public void onVerifySend(String content) {
					//申请以及招呼
					presenter.sendGreetingAndApply(userId, content);
					//更新选项
					presenter.loadUserInfo(userId);
				}
			});
		}
		verifyDialog.show();
	}

	private void showBlackReportDialog() {
		// No dialog before the profile arrives, because the black flag is read from userInfo.
		if (userInfo == null) {
			return;
		}
		if (blackReportDialog == null) {
			blackReportDialog = new TLBlackAndReportDialog(this);
			blackReportDialog.setCallback(new TLBlackAndReportDialog.OnBlackReportCallback() {
				@Override
				public void onBlack() {
					showLoading(true);
					// black_flag 0 means not blacklisted, so true asks to add and false to remove;
					// onBlackSuccess then flips the flag locally.
					presenter.setBlack(userId, userInfo.black_flag == 0);
				}

				@Override
				public void onReport() {
					showReportDialog();
				}

				@Override
				public void onEditRemark() {
					showRemarkDialog();
				}

				@Override
				public void onRemoveFriend() {
					showDeleteFriendDialog();
				}
			});
		}

		// Texts and states are set on every show, not only at creation, because the flag and the
		// relation can change while the dialog object is reused.
		blackReportDialog.setBlackText(userInfo.black_flag == 0);

		//刷新对方的跟自己的关系
		refreshRelation();

		blackReportDialog.setFriendState(relationState);
		blackReportDialog.setRemarkText(remarkEnabled);
		// The remark option is offered only in the greeted state, as recorded by updateBottomBar.
		blackReportDialog.setRemarkVisible(isGreetState);
		blackReportDialog.show();
	}

	final void showDeleteFriendDialog() {
		if (commonDialog == null) {
			commonDialog = new TLCommonDialog.Builder(this)
					.setTitleVisible(false)
					.setContent((CharSequence) getString(R.string.detail_delete_friend_tip))
					.setPositiveText(getString(R.string.info_sure))
					.setPositiveCallback(new TLCommonDialog.OnPositiveCallback() {
						@Override
						public void onPositiveClick() {
							presenter.deleteFriend(userId);
						}
					}).setNegativeText(getString(R.string.cancel)).build();
		}
		commonDialog.show();
	}

	final void showRemarkDialog() {
		if (remarkDialog == null) {
			remarkDialog = new TLRemarkDailog(this);
			// The entered remark goes through saveRemark, which records it for onRemarkSaved
			// before calling the presenter.
			remarkDialog.setCallback(this::saveRemark);
		}
		remarkDialog.show();
	}

	private void saveRemark(String remark) {
		pendingRemark = remark;
		showLoading(true);
		presenter.setRemark(userId, remark);
	}

	final void showReportDialog() {
		if (reportDialog == null) {
			reportDialog = new TLReportDailog(this);
			reportDialog.setCallback(new TLReportDailog.OnReportCallback() {
				@Override
				public void onReport(String content) {
					showLoading(true);
					presenter.reportUser(userId, content);
				}
			});
		}
		reportDialog.show();
	}

	/**
	 * 问候窗口
	 * @param content		显示出来的文本
	 */
	private void showGreetDialog(String content) {
		if (greetDialog == null) {
			greetDialog = new TLGreetDailog(this);
			greetDialog.setCallback(new TLGreetDailog.OnGreetSendCallback() {
				@Override
				public void onSend(String content) {
					presenter.sendGreeting(userId, content);
				}
			});
		}
		greetDialog.showWithTip(content);
	}

	// =====================向外刷新======================
	/**
	 * 补全额外信息
	 */
	private void fillExtraInfo(UserInfoResponse currentUserInfo) {
		// Rows come from ShowInfoManager's key and label list; with an empty list the method
		// returns before clearing, so earlier rows stay.
		List<TLShowInfoResponse> list = new ArrayList<>();
		list.addAll(ShowInfoManager.getInstance().getInfos());
		if(list.size() == 0){
			return;
		}

		// 额外信息取自数据库，数据库中没有时只有查看自己才使用当前登录用户信息
		TLDBUserInfo dbuser = TLDBUserInfoDaoTool.getInstance().findUserInfo(userId);
		UserInfoResponse userInfo = null;
		if (dbuser == null) {
			if (TLUserManager.isCurrentUin(userId)) {
				userInfo = new UserInfoResponse(TLUserManager.getUserInfo());
			} else{
				return;
			}
		} else {
			userInfo = new UserInfoResponse(dbuser);
		}
		detailLay.removeAllViews();

		// The argument only decides remarkEnabled: in the greeted state a non-empty remark enables
		// it and first adds an id row showing the uin, an empty remark disables it, and any other
		// state enables it.
		if (currentUserInfo != null) {
			if(relationState == STATE_GREET){
				//设置备注
				if(TextUtil.isEmpty((CharSequence) currentUserInfo.remark)){
					remarkEnabled = false;
				} else {
					remarkEnabled = true;
					addDetailRow(getString(R.string.id), String.valueOf(currentUserInfo.uin));
				}
			} else {
				remarkEnabled = true;
			}
		}
		//===============
		for (int i = 0; i < list.size(); i++) {
			String content = null;
			// getType looks a value up by the configured key; a null value gives a row whose
			// content is null, which setText shows as empty.
			Object oContent = userInfo.getType(list.get(i).key);
			if(oContent != null){
				content = "" + oContent.toString();
			}
			addDetailRow(list.get(i).name, content);
		}
	}

	/**
	 * detailinfo, 单个item
	 */
	private void addDetailRow(String title, String content) {
		// Each row is inflated without a parent, sized to wrap its content, and appended to
		// detailLay in call order.
		RelativeLayout contentLay = (RelativeLayout) LayoutInflater.from(this).inflate
				(R.layout.item_detail_info, null);
		TextView titleTv = ResourcesUtil.findView(contentLay, R.id.item_detail_info_title_tv);
		TextView contentTv = ResourcesUtil.findView(contentLay, R.id.item_detail_info_tv);
		titleTv.setText(title);
		contentTv.setText(content);
		contentLay.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		detailLay.addView(contentLay);
	}

	//===================================================================================
	/**
	 * 往头部填充用户信息
	 */
	private void fillUserInfo(UserInfoResponse userInfo) {
		// Callers run refreshRelation first, because the closing fillExtraInfo reads
		// relationState. The remark replaces the nickname only when viewing someone else, and then
		// the second line shows the nickname; otherwise it shows the uin.
		TLImageShowUtil.loadAvatar(userInfo.getAvatarUrl(), headIv, userId);

		TLUserManager.getUserInfo().numUin();

		String remark = null;
		if(!TLUserManager.isCurrentUin(userId)){
			remark = userInfo.remark;
		}

		if(TextUtil.isNotEmpty((CharSequence) remark)){
			nameTv.setText(remark);
			idTv.setText(getString(R.string.info_nick, userInfo.onlynick));
		} else {
			nameTv.setText(userInfo.onlynick);
			idTv.setText(getString(R.string.info_id, userInfo.uin + ""));
		}


		// Gender 2 is female and 1 is male per the branch comments; any other value hides the
		// whole badge, age included, so age appears only with a known gender, and age 0 hides just
		// the number.
		if(userInfo.gender != 2 && userInfo.gender != 1){
			sexLay.setVisibility(View.GONE);
		} else {
			sexLay.setVisibility(View.VISIBLE);

			if (2 == userInfo.gender) {// female
				sexLay.setBackgroundResource(R.drawable.shape_nearby_female_bg);
				sexIv.setImageResource(R.drawable.img_female_white);
			} else if (1 == userInfo.gender) {// male
				sexLay.setBackgroundResource(R.drawable.shape_nearby_male_bg);
				sexIv.setImageResource(R.drawable.img_male_white);

			}
			if (userInfo.age == 0) {
				ageTv.setVisibility(View.GONE);
			} else {
				ageTv.setVisibility(View.VISIBLE);
				ageTv.setText(userInfo.age + "");
			}
		}

		String signature = userInfo.signature;
		// An empty signature falls back to the default text.
		if(TextUtil.isEmpty((CharSequence) signature)){
			signature = getString(R.string.info_default_sign);
		}
		extendInfoTv.setText(signature);

		//===新版 额外信息 start===
		fillExtraInfo(userInfo);
		//===新版 额外信息 end===
	}

	/**
	 * 填充招呼信息
	 */
	private void fillGreets(List<TLDBGreet> greets) {
		//显示招呼
		greetDetailLay.removeAllViews();

		// Each greeting's type holds the sender uin. The current user gets the mine label; for the
		// other side the label uses city, else nickname, else the gender number, cut to four
		// characters plus "...", so a six-character city shows its first four characters.
		// Greetings whose sender has no database row are skipped.
		for(int i=0; i<greets.size(); i++){
			String name = null;
			String content = "";

			content = greets.get(i).content;

			if (TLUserManager.isCurrentUin(greets.get(i).type)) {	//自己
				name = getString(R.string.info_greet_name_mine);
			} else {	//对方
				TLDBUserInfo dbUser = TLDBUserInfoDaoTool.getInstance().findUserInfo(greets.get(i).type);
				if(dbUser == null){
					continue;
				}

				String strProvince;
				if (!TextUtil.isEmpty((CharSequence) dbUser.city)) {//显示地址
					if(dbUser.city.length() > 4){
						strProvince = dbUser.city.substring(0,4) + "...";
					} else {
						strProvince = dbUser.city;
					}
					name = String.format(getString(R.string.info_greet_name), strProvince);
				} else if (!TextUtil.isEmpty((CharSequence) dbUser.nickname)) {
					if(dbUser.nickname.length() > 4){
						strProvince = dbUser.nickname.substring(0,4) + "..." ;
					} else {
						strProvince = dbUser.nickname;
					}
					name = String.format(getString(R.string.info_greet_name), strProvince);
				} else {
					String str = dbUser.gender + "";
					if(str.length() > 4){
						strProvince = str.substring(0,4) + "...";
					} else {
						strProvince = str;
					}
					name = String.format(getString(R.string.info_greet_name), strProvince);
				}
			}

			//===========================
			RelativeLayout greetLay = (RelativeLayout) LayoutInflater.from(this).inflate
					(R.layout.item_detail_greet, null);
			TextView nameTv = ResourcesUtil.findView(greetLay, R.id.item_detail_greet_name_tv);
			TextView contentTv = ResourcesUtil.findView(greetLay, R.id.item_detail_greet_content_tv);
			nameTv.setText(name);
			contentTv.setText(content);
			// Every row gets a 5dp top margin, and only the last one a 3dp bottom margin.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			params.topMargin = PixelsUtils.dip2px(this, 5f);
			if(i == greets.size() -1){
				params.bottomMargin = PixelsUtils.dip2px(this,3f);
			}
			greetLay.setLayoutParams(params);
			greetDetailLay.addView(greetLay);
		}

		//最后一条招呼发件人是自己，则隐藏回复
		if(greets != null && greets.size() > 0){
			if(greets.get(greets.size() -1).type == TLUserManager.getUserInfo().numUin()){
				greetReplyTv.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 根据好友关系切换底部按钮
	 */
	private void updateBottomBar() {
		switch (relationState) {
			case STATE_STRANGER:
				bottomBlueGreetLay.setVisibility(View.GONE);
				bottomLay.setVisibility(View.VISIBLE);
				bottomGreenVerifyLay.setVisibility(View.GONE);
				isGreetState = false;
				greetEnabled = true;
				break;
			case STATE_GREET:	//已招呼，蓝色
				bottomLay.setVisibility(View.GONE);
				bottomBlueGreetLay.setVisibility(View.VISIBLE);
				bottomGreenVerifyLay.setVisibility(View.GONE);
				isGreetState = true;
				// In the greeted state the greeting section is disabled, and onGreetingsLoaded
				// then hides it.
				greetEnabled = false;
				break;
			case STATE_VERIFY:	//待审核，绿色
				bottomBlueGreetLay.setVisibility(View.GONE);
				bottomLay.setVisibility(View.GONE);
				bottomGreenVerifyLay.setVisibility(View.VISIBLE);
				isGreetState = false;
				greetEnabled = true;
				break;
			default:
				break;
		}
		//查看自己的信息不显示底部按钮
		if(TLUserManager.isCurrentUin(userId)){
			// Runs after the switch, so on the own profile it overrides whichever layout the state
			// had shown.
			bottomBlueGreetLay.setVisibility(View.GONE);
			bottomLay.setVisibility(View.GONE);
			bottomGreenVerifyLay.setVisibility(View.GONE);
		}
	}

	/**=====================View=========================**/

	//==========IDetailInfoView

	@Override
	public void onUserInfoLoaded(UserInfoResponse result) {
		// A null result counts as a load failure and closes the page, just like onUserInfoFailed.
		hideLoading();
		if (result == null) {
			T.showToast(this, R.string.info_get_error);
			finish();
			return;
		}

		userInfo = result;
		refreshRelation();

		// 填充用
		fillUserInfo(result);
		// Greetings are requested only after updateBottomBar has set greetEnabled, which
		// onGreetingsLoaded checks.
		updateBottomBar();

		// 获取最新招呼记录
		presenter.loadGreetings(userId);
	}

	@Override
	public void onUserInfoUpdated(UserInfoResponse result) {
		// Unlike onUserInfoLoaded, a null result keeps the page open, and greetings are not
		// requested again.
		hideLoading();
		if (result == null) {
			return;
		}

		userInfo = result;
		refreshRelation();
		// 填充用
		fillUserInfo(result);
		// 设置底部按钮
		updateBottomBar();
	}

	@Override
	public void onUserInfoFailed() {
		hideLoading();
		T.showToast(this, R.string.info_get_error);
		finish();
	}

	@Override
	public void onRemarkSaved() {
		hideLoading();
		// The name line shows pendingRemark at once; the header is then rebuilt from the database
		// row read after presenter.saveRemark, and other screens are told of the change through
		// TLUpdateRemarkEvent.
		nameTv.setText(pendingRemark);
		presenter.saveRemark(userId, pendingRemark);

		UserInfoResponse infoResponse = new UserInfoResponse(TLDBUserInfoDaoTool.getInstance().findUserInfo(userId));
		fillUserInfo(infoResponse);

		presenter.loadGreetings(userId);

		//通知备注已更新
		EventBus.getDefault().post(new TLUpdateRemarkEvent());
	}

	@Override
	public void onRemarkSaveFailed() {
		hideLoading();
		T.showToast(this, R.string.info_remark_error);
		pendingRemark = "";
	}

	@Override
	public void onBlackSuccess() {
		hideLoading();
		// The flag is flipped locally without reloading the profile, so the next dialog offers the
		// opposite action; for example 0 becomes 1 and the added toast appears.
		if(userInfo.black_flag == 0){	//add black
			userInfo.black_flag = 1;
			T.showToast(this, R.string.black_success);
		} else if(userInfo.black_flag == 1){	//remove black
			userInfo.black_flag = 0;
			T.showToast(this, R.string.remove_black_success);
		}
	}

	@Override
	public void onBlackFailed() {
		hideLoading();
		// The flag is unchanged, so it still tells which action was tried and which failure toast
		// to show.
		if(userInfo.black_flag == 0){
			T.showToast(this, R.string.black_fail);
		} else if(userInfo.black_flag == 1){
			T.showToast(this, R.string.remove_black_failure);
		}
	}

	@Override
	public void onReportSuccess() {
		hideLoading();
		T.showToast(this, R.string.user_report_suc);
	}

	@Override
	public void onReportFailed() {
		hideLoading();
		T.showToast(this, R.string.user_report_fail);
	}

	@Override
	public void onGreetingsLoaded(List<TLDBGreet> datas) {
		if(!greetEnabled){
			greetLay.setVisibility(View.GONE);
			return;
		}

		if (TLListUtils.isEmpty(datas)) {
			greetLay.setVisibility(View.GONE);
		} else {
			// greets keeps a copy of the last non-empty result; an empty result hides the section
			// but leaves the old copy in place.
			greets.clear();
			greets.addAll(datas);
			fillGreets(datas);
			greetLay.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onGreetingSent() {
		// After a greeting is sent, the whole list is requested again rather than appended to
		// locally.
		presenter.loadGreetings(userId);
	}

	@Override
	public void onFriendVerifyRequired() {
		hideLoading();
		// A friend request that needs verification opens the verify dialog, whose send greets and
		// applies in one step.
		showVerifyDialog();
	}

	@Override
	public void onRequestFriendFailed(int result) {
		hideLoading();
	}

	@Override
	public void onAgreeFriendSuccess() {
		hideLoading();
		// Reloading the profile goes through onUserInfoLoaded, which refreshes the relation and
		// the bottom bar.
		T.showToast(this, R.string.info_agree_success);
		//更新底部状态
		presenter.loadUserInfo(userId);
	}

	@Override
	public void onAgreeFriendFailed(int result) {
		hideLoading();
		T.showToast(this, R.string.info_agree_failure);
	}

	@Override
	public void onImFailure() {
		T.showToast(this, R.string.info_im_failure);
	}

	@Override
	public void onLocalMomentsLoaded(List<MomentsInfo> moments) {
		// Local moments are shown with load-more off; the first network page is then requested
		// with isLoadingMore false, so it replaces them.
		dynamicHelper.setLoadMoreEnabled2(false);
		if (moments != null) {
			this.moments = moments;
			dynamicHelper.setList(this.moments, true);
		}
		isLoadingMore = false;

		presenter.loadMoments(userId);
	}

	@Override
	public void onMomentsLoaded(List<MomentsInfo> datas) {
		// 停止刷新
		dynamicHelper.finishRefresh();

		//update ui
		if (datas == null) {	//加载失败
			// A null result means the load failed: the current list stays and load-more is
			// switched off.
			dynamicHelper.setLoadMoreEnabled2(false);
			return;
		}

		if (!isLoadingMore && datas.size() == 0) {//第一页没有数据
			noDataTv.setVisibility(View.VISIBLE);
		}
		// A page with fewer than 10 items is taken as the last one: 10 items keep load-more on,
		// while 7 turn it off.
		boolean isLastPage = datas.size() < 10;
		dynamicHelper.setLoadMoreEnabled2(!isLastPage);

		if (!isLoadingMore) {
			this.moments = datas;
		} else {
			this.moments.addAll(datas);
		}
		// The whole list is sorted after every merge, so an appended page falls into newest-first
		// order.
		this.sortMoments();
		dynamicHelper.setList(this.moments, isLastPage);
		isLoadingMore = false;
	}

	/**
	 * 按时间倒序排列，时间相同按动态id倒序
	 */
	private void sortMoments(){
		Collections.sort(moments, (o1, o2) -> {
			return compareMoments(o1, o2);
		});
	}

	/**
	 * Newest first: a larger time sorts earlier, and equal times fall back to the larger moment id
	 * first, so two moments at time 5 with ids 3 and 8 give 8, then 3. Null entries count as time
	 * -1 and go after any moment with a non-negative time; two entries both at -1 compare equal
	 * without looking at ids.
	 */
	private static int compareMoments(MomentsInfo o1, MomentsInfo o2) {

		long t1 = o1 == null ? -1 : o1.getTime();
		long t2 = o2 == null ? -1 : o2.getTime();

		int result = 0;

		if (t1 > t2) {
			result = -1;
		} else if (t1 < t2) {
			result = 1;
		} else if(t1 == -1 || t2 == -1){
			//无法再深入判断
		} else {
			//再深入判断
			long id1 = o1.getMomentId();
			long id2 = o2.getMomentId();

			if (id1 > id2) {
				result = -1;
			} else if (id1 < id2) {
				result = 1;
			}
		}

		return result;
	}

	//===UI
	@Override
	protected void onResume() {
		super.onResume();

		// When set, the next onResume reloads moments through the presenter and clears the flag.
		if(needsRefresh){
			presenter.refreshMoments(userId);
			needsRefresh = false;
		}
	}

	private boolean needsRefresh;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate; without the unregister call EventBus would
		// keep a reference to this destroyed activity.
		dynamicHelper.onDestroy();
		//注销
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(TLMomentEvent event) {
	}

}
