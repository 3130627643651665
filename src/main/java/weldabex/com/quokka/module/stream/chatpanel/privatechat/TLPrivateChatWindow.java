/*
 * Shows a bottom popup with two modes, a conversation list and a single chat, sharing one content
 * area whose height switches between 280dp and 506dp. Opening a chat from openChat or from a list
 * item click clears the chat view, sets targetUser, binds that user to the chat view and switches
 * to MODE_CHAT. The back button returns to MODE_LIST and shrinks the area. The mode field decides
 * whether the chat view receives incoming, outgoing and history updates, while the list view gets
 * every new message. Dismissing hides the keyboard, restores the activity's soft input mode and
 * posts an unread update event.
 */
package weldabex.com.quokka.module.stream.chatpanel.privatechat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldabex.common.util.PixelsUtils;
import com.weldabex.db.tool.TLListMessageDaoTool;
import com.weldabex.db.tool.TLMessageDaoTool;
import com.weldabex.natives.TLChatParams;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.Gift;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.util.network.im.TLIMMsgManager;
import weldabex.com.quokka.common.util.network.im.event.TLIMSendMsgConfirmEvent;
import weldabex.com.quokka.common.util.network.im.event.TLIMUpdateUnReadEvent;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.account.TLAccountActivity;
import weldabex.com.quokka.module.message.TLChatListLayout;
import weldabex.com.quokka.module.message.TLChatViewBase;
import weldabex.com.quokka.module.message.bean.TLIMMessage;

public class TLPrivateChatWindow extends PopupWindow implements View.OnClickListener
		, TLChatListLayout.ChatListCallback, TLChatViewBase.ChatLayoutCallback{

	/**
	 * Content height in dp for every panel state except selection 0, which uses a fixed 506dp
	 * instead.
	 */
	public final static int SMALL_HEIGHT_DP = 280;
	public final static int MODE_LIST = 1;
	public final static int MODE_CHAT = 2;

	private Activity activity;
	/**
	 * chatUser is a copy of the constructor's user handed to the list view; targetUser is the
	 * conversation open in chat mode and stays null until one is opened; myUser is read from
	 * TLUserManager when the views are built.
	 */
	private TLUserBase chatUser, myUser, targetUser;
	/**
	 * Only setMode writes this, so the window counts as list mode until another mode is set.
	 */
	private int mode = MODE_LIST;

	private TextView tipView;
	private ImageView backButton, closeButton;
	private TextView titleView, ignoreView;
	private View lineView;
	private TLChatListLayout listLayout;
	private TLChatViewBase chatLayout;
	private RelativeLayout contentLayout;

	public TLPrivateChatWindow(Activity activity, TLUserBase userBase) {
		this.activity = activity;
		// Builds a new user holding only identifier, platform, level, roles, face and name from
		// the argument, with the device type set to the Android value.
		chatUser = new TLUserBase();
		chatUser.deviceType = TLChatParams.ChatUserType.CHAT_USER_ANDROID.VALUE;
		chatUser.identifier = userBase.identifier;
		chatUser.platformId = userBase.platformId;
		chatUser.level = userBase.level;
		chatUser.roles = userBase.roles;
		chatUser.customFace = userBase.customFace;
		chatUser.name = userBase.name;

		// Needs activity assigned first, because inflation and the height conversion both use it.
		initView();
	}

	private void initView() {
		View rootView = LayoutInflater.from(activity).inflate(R.layout.chat_window, null, false);

		myUser = TLUserManager.getUserInfo();
		tipView = rootView.findViewById(R.id.tv_tip);
		backButton = rootView.findViewById(R.id.iv_back);
		titleView = rootView.findViewById(R.id.tv_title);
		ignoreView = rootView.findViewById(R.id.tv_ignore);
		closeButton = rootView.findViewById(R.id.iv_close);
		lineView = rootView.findViewById(R.id.v_line);
		listLayout = rootView.findViewById(R.id.fl_list);
		listLayout.setFriendMode(false);
		listLayout.setCallback(this);
		listLayout.setTLUserChat(chatUser);
		chatLayout = rootView.findViewById(R.id.fl_chat);
		chatLayout.setFriendMode(false);
		chatLayout.setCallback(this);
		contentLayout = rootView.findViewById(R.id.rl_content);

		backButton.setImageResource(R.drawable.btn_fanhui_liebiao);

		backButton.setOnClickListener(this);
		ignoreView.setOnClickListener(this);
		closeButton.setOnClickListener(this);

		// Starts at the small 280dp height; this must come after contentLayout is found, since it
		// reads that view's layout params.
		setContentHeight(false);
		setContentView(rootView);
		setAnimationStyle(R.style.AnimBottom);
		setFocusable(true);
		setOutsideTouchable(true);
		// The popup resizes for the keyboard while it is shown; dismiss puts the activity window
		// back to pan mode.
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap)null));
		// Full width, with the height wrapping the content area whose own height setContentHeight
		// fixes.
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void show() {
		// Anchored to the bottom of the activity's decor view with no offset.
		showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Switches all header and body visibilities together; any value other than the two mode
	 * constants is stored but changes no view. Chat mode reads targetUser's display name, so
	 * targetUser must be set first, as openChat and onMsgItemClick do. Going to the list pauses
	 * the chat view and reloads the list; going to chat resumes the chat view.
	 */
	public void setMode(int mode) {
		this.mode = mode;
		if (mode == MODE_LIST) {
			tipView.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.GONE);
			titleView.setVisibility(View.GONE);
			ignoreView.setVisibility(View.VISIBLE);
			closeButton.setVisibility(View.GONE);
			chatLayout.setVisibility(View.GONE);
			lineView.setVisibility(View.VISIBLE);

			if (listLayout != null) {
				listLayout.setVisibility(View.VISIBLE);
				listLayout.loadMessages();
			}

			chatLayout.onPause();
		} else if (mode == MODE_CHAT) {
			tipView.setVisibility(View.GONE);
			backButton.setVisibility(View.VISIBLE);
			titleView.setVisibility(View.VISIBLE);
			ignoreView.setVisibility(View.GONE);
			closeButton.setVisibility(View.VISIBLE);
			titleView.setText(targetUser.toDisplayName());

			listLayout.setVisibility(View.GONE);
			chatLayout.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.GONE);

			chatLayout.onResume();
		}
	}

	public void openChat(TLUserBase userBase) {
		listLayout.setVisibility(View.GONE);
		// Old messages are cleared before the new user is bound.
		chatLayout.clearMessages();
		chatLayout.setVisibility(View.VISIBLE);
		targetUser = userBase;
		chatLayout.setChatUser(targetUser, null, 0);
		setMode(MODE_CHAT);
		// Runs after the mode switch, resetting this user's list entry to state 0.
		refreshChatItem();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				setMode(MODE_LIST);
				// Any selection other than 0 means the small height, so 8 shrinks the content back
				// to 280dp.
				onPanelSelected(8);
				// No conversation is open in list mode, so the message manager's chat user is
				// cleared.
				TLIMMsgManager.getInstance().setChatUser((TLUserBase)null);
				chatLayout.hideKeyboardAndPanels();
				break;
			case R.id.iv_close:
				dismiss();
				break;
			case R.id.tv_ignore:
				markAllRead();
				break;
			default:
				break;
		}
	}

	@Override
	public void dismiss() {
		if (chatLayout != null) {
			chatLayout.setKeyboardVisible(false);
		}
		super.dismiss();
		// Replaces the resize mode used while the popup was up, then posts a TLIMUpdateUnReadEvent
		// on the default bus.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		EventBus.getDefault().post(new TLIMUpdateUnReadEvent());
	}

	/**
	 * Same steps as openChat, but it also marks the opened conversation read and reloads the list.
	 */
	@Override
	public void onMsgItemClick(TLIMMessage msg) {
		listLayout.setVisibility(View.GONE);
		chatLayout.clearMessages();
		chatLayout.setVisibility(View.VISIBLE);
		targetUser = msg.getTargetUser();
		chatLayout.setChatUser(targetUser, null, 0);
		setMode(MODE_CHAT);
		listLayout.updateMessageState(targetUser, 0);
		// Marks the group's pending messages with 0 in the database before reloading the list.
		TLMessageDaoTool.getInstance().markPendingByGroup(msg.getGroupid(), 0);
		if (listLayout != null) {
			listLayout.loadMessages();
		}
	}

	@Override
	public void onInputChanged() {
		// An input change in the chat view opens the account activity and leaves the popup as it
		// is.
		Intent intent = new Intent(activity, TLAccountActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public void onPanelSelected(int selection) {
		// Selection 0 gives the 506dp height; every other value gives 280dp, for example 8 from
		// the back button.
		if (selection == 0) {
			setContentHeight(true);
		} else {
			setContentHeight(false);
		}
	}

	private void setContentHeight(boolean fullScreenMode) {
		ViewGroup.LayoutParams lp = contentLayout.getLayoutParams();
		if (fullScreenMode) {
			lp.height = PixelsUtils.dpToPx(activity, 506.0F);
		} else {
			lp.height = PixelsUtils.dpToPx(activity, SMALL_HEIGHT_DP);
		}
		contentLayout.setLayoutParams(lp);
	}

	@Override
	public void onMessageSent(String message) {

	}

	@Override
	public void onMoreItemClicked(int index) {

	}

	@Override
	public void onGiftSent(Gift gift) {

	}

	@Override
	public void onMessageClicked(TLIMMessage msg) {
		// A null message is ignored.
		if (msg == null) return;
		TLIMMsgManager.getInstance().saveMessage(msg, false);
		// The confirm event is keyed by the source user's numeric uin and the message's unique
		// time.
		EventBus.getDefault().post(new TLIMSendMsgConfirmEvent(msg.getSrcUser().numUin(), msg.getUniqueTime()));
	}

	@Override
	public void onFriendStateChanged(boolean isFriend) {

	}

	@Override
	public void hideLoading() {

	}

	@Override
	public void setLoadingVisible(boolean flag) {

	}

	// * Extra listeners *

	public void onIncomingMessage(TLIMMessage im) {
		// The list gets every incoming message; the chat view gets it only in chat mode.
		if (listLayout != null) listLayout.addMessage(im);
		if (mode == MODE_CHAT && chatLayout != null) {
			chatLayout.refreshMessage(im);
		}
	}

	public void onOutgoingMessage(TLIMMessage im) {
		// Same rule as for incoming messages, but the chat view is updated before the list.
		if (mode == MODE_CHAT && chatLayout != null) {
			chatLayout.refreshMessage(im);
		}
		if (listLayout != null) listLayout.addMessage(im);
	}

	public void updateChatTime(long time) {
		if (chatLayout != null) {
			// The time value is forwarded as is to the chat view's updateGiftBalance.
			chatLayout.updateGiftBalance(time);
		}
	}

	public void onMessagesLoaded(ArrayList<TLIMMessage> messages, boolean breakOff, int mode) {
		// The mode parameter shadows the field: this.mode is the window's mode, while the
		// parameter goes unchanged to the chat view.
		if (this.mode == MODE_CHAT && chatLayout != null) {
			chatLayout.onHistoryLoaded(messages, breakOff, mode);
		}
	}

	private void markAllRead() {
		// Marks both the list table and the message table with 0 in bulk, then reloads the list.
		TLListMessageDaoTool.getInstance().markSentByChatMode(0);
		TLMessageDaoTool.getInstance().markPendingByRoom(0);
		if (listLayout != null) {
			listLayout.loadMessages();
		}
	}

	public void refreshList() {
		if (listLayout != null) {
			listLayout.refresh();
		}
	}

	private void refreshChatItem() {
		// Does nothing until a conversation has been opened.
		if (targetUser == null) return;

		if (listLayout != null) {
			listLayout.updateMessageState(targetUser, 0);
		}
	}
}
