/*
 * Turns incoming IM payloads (one-to-one, group, gift, system, friend, secretary, joke, red packet
 * and match messages) into TLIMMessage records, stores them and announces them over EventBus. Most
 * handlers run on the caller's thread and build the message there: conversation key, type, both
 * users, state and time. They then pass it to receiveMessage, which queues the parsing, duplicate
 * checks, group-member updates and database writes on one background HandlerThread, so the writes
 * run in the order they were posted. Send results, confirms and callbacks find the stored message
 * by primary key or unique time and rewrite its state. The cached currentUser and chatUser fields
 * feed every key and state decision.
 */
package weldabex.com.quokka.common.util.network.im;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.googlecode.protobuf.format.JsonFormat;
import com.weldabex.base.ICallback;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.HandlerUtil;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TextUtil;
import com.weldabex.db.TLDBDynamic;
import com.weldabex.db.TLDBUserInfo;
import com.weldabex.db.tool.TLDBApplyTool;
import com.weldabex.db.tool.TLDBDynamicDaoTool;
import com.weldabex.db.tool.TLDBFriendTool;
import com.weldabex.db.tool.TLDBGiftDaoTool;
import com.weldabex.db.tool.TLDBGreetDaoTool;
import com.weldabex.db.tool.TLDBUserDaoTool;
import com.weldabex.db.tool.TLDBUserInfoDaoTool;
import com.weldabex.db.tool.TLListMessageDaoTool;
import com.weldabex.db.tool.TLMessageDaoTool;
import com.weldabex.natives.TLChatParams;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.event.TLDynamicEvent;
import weldabex.com.quokka.common.event.im.event.TLChatVideoRecordEvent;
import weldabex.com.quokka.common.event.im.event.TLGetMoreMsgEvent;
import weldabex.com.quokka.common.event.im.event.TLListMsgNotifyEvent;
import weldabex.com.quokka.common.event.im.event.TLNotifyMsgStateEvent;
import weldabex.com.quokka.common.event.im.event.TLReceiveIMFriendEvent;
import weldabex.com.quokka.common.event.im.event.TLReceiveIMMsgEvent;
import weldabex.com.quokka.common.event.im.event.TLReceiveVideoChatEvent;
import weldabex.com.quokka.common.job.chat.Proto2BeanUtil;
import weldabex.com.quokka.common.job.chat.SeekIm;
import weldabex.com.quokka.common.job.im.imbeans.TLIMDynamic;
import weldabex.com.quokka.common.job.im.imbeans.TLIMFriendMsg;
import weldabex.com.quokka.common.job.im.imbeans.TLIMMsgCallback;
import weldabex.com.quokka.common.job.im.imbeans.TLIMMsgConfirm;
import weldabex.com.quokka.common.job.im.imbeans.TLIMSendGiftResult;
import weldabex.com.quokka.common.job.im.imbeans.TLIMSystemMsg;
import weldabex.com.quokka.common.job.im.imbeans.TLImGroupMsg;
import weldabex.com.quokka.common.model.CommentInfo;
import weldabex.com.quokka.common.model.Gift;
import weldabex.com.quokka.common.model.GroupInfo;
import weldabex.com.quokka.common.model.LikesInfo;
import weldabex.com.quokka.common.model.MomentsInfo;
import weldabex.com.quokka.common.model.RedPacketCreator;
import weldabex.com.quokka.common.model.TLChatMsg;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.model.TLUserChat;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.model.VerUser;
import weldabex.com.quokka.common.model.chat.ChatReceiveGift;
import weldabex.com.quokka.common.model.chat.ChatSendResult;
import weldabex.com.quokka.common.util.DateUtils;
import weldabex.com.quokka.common.util.DeviceUtils;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.util.network.im.event.GroupEventAttachInfo;
import weldabex.com.quokka.common.util.network.im.event.TLIMSendGiftEvent;
import weldabex.com.quokka.common.util.network.im.event.TLIMSendGroupMessageEvent;
import weldabex.com.quokka.common.util.network.im.event.TLIMSendMsgEvent;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.data.DataHelper;
import weldabex.com.quokka.data.source.GroupInfoRepository;
import weldabex.com.quokka.module.friend.TLOnFriendDelEvent;
import weldabex.com.quokka.module.joke.bean.Funny;
import weldabex.com.quokka.module.joke.bean.FunnyComment;
import weldabex.com.quokka.module.joke.event.TLJokeNoticeChangedEvent;
import weldabex.com.quokka.module.message.bean.AttachAudio;
import weldabex.com.quokka.module.message.bean.TLIMMessage;
import weldabex.com.quokka.module.message.util.MessageParseUtil;
import weldabex.com.quokka.module.seeking.PublicFunnyRemindViewBinder;
import weldabex.com.quokka.module.seeking.TLIMNewMatchEvent;
import weldabex.com.quokka.module.seeking.TLIMRedPacketEvent;
import weldabex.com.quokka.module.seeking.bean.FunnyRemindAttachInfo;
import weldabex.com.quokka.module.seeking.bean.JokeSecretary;
import weldabex.com.quokka.module.statistic.TLImMsgSendEntity;

/**
 * 聊天消息管理器。
 */
public class TLIMMsgManager {

	/**
	 * Also used as the name of the worker HandlerThread.
	 */
	private static final String TAG = "TLIMMsgManager";

	/** 默认聊天模式 */
	public static int defaultMode = 1000;
	/**
	 * Static so system-message timestamps keep increasing across instances; see handleSystemMsg.
	 */
	private static long lastSystemMsgTime = 0;

	/**
	 * volatile so the double-checked locking in getInstance never hands out a partly built
	 * instance.
	 */
	private static volatile TLIMMsgManager instance;

	/**
	 * Logged-in user, used as destination user and in every conversation key; snapshotted at
	 * construction and refilled here only by the handlers that check for null.
	 */
	private TLUserBase currentUser;
	/**
	 * Peer set by setChatUser; in the non-new-version paths a message whose sender matches it gets
	 * state 4 instead of 5.
	 */
	private TLUserBase chatUser;
	private HandlerThread workerThread;
	/**
	 * Single queue for all database work posted from this class, so posted tasks run one at a time
	 * in posting order.
	 */
	private Handler handler;
	/**
	 * Only stored and returned by the accessors below; nothing in this class reads it.
	 */
	private long sequenceNum;
	/**
	 * Used for string resources and network-name lookups.
	 */
	private Context context = QuokkaApp.initOnMainProcess();

	/**
	 * 聊天消息管理器。
	 */
	private TLIMMsgManager() {
		// If no user is logged in yet this may be null; later handlers reload it when they find it
		// null.
		currentUser = TLUserManager.getUserInfo();

		workerThread = new HandlerThread(TAG);
		// getLooper waits until the started thread has prepared its looper, so the handler is
		// bound to the worker thread.
		workerThread.start();
		if (workerThread.getLooper() != null) {
			handler = new Handler(workerThread.getLooper());
		}
	}

	public static TLIMMsgManager getInstance() {
		// Double-checked lazy creation: the unsynchronized check keeps later calls cheap, and the
		// second check inside the lock stops two threads from each building an instance.
		if (instance == null) {
			synchronized (TLIMMsgManager.class) {
				if (instance == null) {
					instance = new TLIMMsgManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 设置当前正在聊天的用户。
	 */
	public void setChatUser(TLUserBase tlUserBase) {
		// May be null; a null value makes every non-new-version message in the handlers here get
		// state 5.
		chatUser = tlUserBase;
	}

	/**
	 * 是否为默认模式
	 */
	public boolean isDefaultMode(int chatMode) {
		return defaultMode == chatMode;
	}

	/**
	 * 已收到聊天消息。
	 */
	public void handleChatMsg(Object object) {
		// Converts a one-to-one chat payload into a message and queues it with duplicate checking,
		// after refilling currentUser if it was null. Payloads that are not TLChatMsg are ignored.
		if (currentUser == null) {
			currentUser = TLUserManager.getUserInfo();
		}
		if (!(object instanceof TLChatMsg)) {
			return;
		}
		TLChatMsg data = (TLChatMsg) object;
		TLIMMessage message = new TLIMMessage();
		int chatMode = data.imVersion;
		// The key is built from the sender uin, the own uin twice and the chat mode, so the same
		// peer in the same mode always lands in one conversation.
		message.setGroupid(TLStringUtils.buildKey(data.user.numUin(), currentUser.numUin(), currentUser.numUin(), chatMode));
		message.setMsgType(data.msgType);
		message.setType(MessageParseUtil.toMsgType(data.msgType));
		message.setDstUser(currentUser);
		message.setSrcUser(data.user);
		message.setContent(data.text);
		message.setAttachInfo(data.attachInfo);
		message.setChatMode(chatMode);
		message.setUniqueTime(data.uniqueTime);

        // Old-version messages from the peer held in chatUser get state 4, other senders get 5;
        // new-version messages always start at 5.
        if (!message.isNewVersion()) {
            if (chatUser != null && data.user.identifier.equals(chatUser.identifier)) {
                message.setState(4);
            } else {
                message.setState(5);
            }
        } else {
			message.setState(5);
		}

		// For voice messages the duration is read from the attach JSON; if parsing returns null
		// the duration keeps its default.
		if (data.msgType == TLChatParams.CHAT_MSG_TYPE.VoiceMsg.VALUE) {
			AttachAudio attachAudio = (AttachAudio) GsonBinder.fromJson(message.getAttachInfo(), AttachAudio.class);
			if (null != attachAudio) {
				message.setDuration(attachAudio.duration);
			}
		}
		message.setTime(data.time);

		// Duplicate checking is on, so a resent packet with the same unique time and sender is
		// dropped; updateUsers is posted afterwards, so it runs after the message task on the
		// worker.
		receiveMessage(message, true, true, null);
		updateUsers(message);
	}

	/**
	 * 已收到群聊消息。
	 * 
	 * @param object
	 *            消息内容。
	 */
	public void handleGroupMsg(Object object) {
		// Builds a group message whose key is the numeric group id as text, with chat mode 1 and
		// state 5, then queues it with duplicate checking.
		if (!(object instanceof TLImGroupMsg)) {
			return;
		}
		TLLogger.debug("IM_CHAT_GROUP_TEXT", "TLIMMsgManageronReceiveGroupMessage() called with: data = [" + object + "]");
		if (currentUser == null) {
			currentUser = TLUserManager.getUserInfo();
		}
		TLImGroupMsg data = (TLImGroupMsg) object;
		TLIMMessage message = new TLIMMessage();
        // A positive real group id makes receiveMessage apply the group-specific duplicate and
        // membership logic.
        message.setRealGroupId(data.getGroupId());
		message.setGroupid(String.valueOf(data.getGroupId()));
		message.setMsgType(data.getType());
		message.setType(MessageParseUtil.toMsgType(data.getType()));
		message.setDstUser(currentUser);
		message.setSrcUser(data.toUserBase());
		message.setContent(data.getMsgText());
		message.setMsgId(data.getMsgId());
		message.setTime(data.getMsgTime());
		message.setAttachInfo(data.getAttachInfo());
		message.setChatMode(1);
		message.setState(5);

		// Loads the group and then the user infos of its members; the results are only logged, and
		// this runs alongside the message queueing below rather than before it.
		DataHelper.getGroupInfoRepository().loadGroup(message.getRealGroupId(), new DataCallback<GroupInfo>() {
			@Override
			public void onSuccess(@NonNull GroupInfo data) {
				TLLogger.debug(TAG, "onDataLoaded() called with: data = [" + data + "]");
				List<TLUserBase> memberList = data.getMemberList();
				if (TLListUtils.isEmpty(memberList)) {
					return;
				}
				// The member list is copied into a new list typed as VerUser for the repository
				// call.
				ArrayList<VerUser> uinList = new ArrayList<>(memberList);
				DataHelper.getUserInfoRepository().getUserInfos(uinList, new DataCallback<List<TLUserInfo>>() {
					@Override
					public void onFailure(int errorCode, @Nullable String message) {

					}

					@Override
					public void onSuccess(@NonNull List<TLUserInfo> data) {
						TLLogger.debug(TAG, "onDataLoaded() called with: data = [" + data + "]");
					}
				});
			}

			@Override
			public void onFailure(int errorCode, String message) {
				TLLogger.debug(TAG, "onDataNotAvailable() called");
			}
		});

		// Same voice-duration extraction as for one-to-one messages.
		if (data.getType() == TLChatParams.CHAT_MSG_TYPE.VoiceMsg.VALUE) {
			AttachAudio attachAudio = (AttachAudio) GsonBinder.fromJson(message.getAttachInfo(), AttachAudio.class);
			if (null != attachAudio) {
				message.setDuration(attachAudio.duration);
			}
		}

		receiveMessage(message, true, true, null);
		updateUsers(message);
	}

	/**
	 * 礼物已收到。
	 */
	public void handleGiftReceived(Object object) {
		// Stores a received gift as a type 4 message; gifts whose sender equals the current user's
		// identifier are skipped. The payload is cast without a type check.
		if (currentUser == null) {
			currentUser = TLUserManager.getUserInfo();
		}
		ChatReceiveGift giftData = (ChatReceiveGift) object;
		if (giftData.srcUin.equals(currentUser.identifier)) {
			return;
		}

		String srcUin = giftData.srcUin;
		String name = giftData.giftName;
		int giftid = giftData.giftid;
		// The sender nickname is trimmed and then passed through maskArabic before it is stored as
		// the sender name.
		String nick = TLStringUtils.maskArabic(giftData.srcNick.trim());
		int customFace = giftData.customFace;
		TLUserChat srcUserInfo = new TLUserChat();
		srcUserInfo.identifier = srcUin;
		srcUserInfo.name = nick;
		// The sender is built from gift fields alone, with platformId fixed to "1".
		srcUserInfo.platformId = "1";
		srcUserInfo.customFace = customFace;
		srcUserInfo.rank = giftData.rank;
		srcUserInfo.activeType = giftData.activeType;
		srcUserInfo.activeIdentify = giftData.activeIdentify;
		srcUserInfo.level = giftData.level;

		Gift defaultGift = new Gift();
		defaultGift.giftId = giftid;
		defaultGift.name = name;
		// The local gift table is preferred; if the id is unknown, a Gift with just the id and
		// name from the payload is used, so exp falls back to that object's default.
		Gift gift = TLDBGiftDaoTool.getInstance().getGift(giftid);

		if (gift == null) {
			gift = defaultGift;
		}
		int chatMode = giftData.msgVersion;
		TLIMMessage message = new TLIMMessage();
		// srcUin is a string here and is parsed to an int for the key, unlike the numeric uins
		// used elsewhere.
		message.setGroupid(TLStringUtils.buildKey(Integer.valueOf(srcUin), currentUser.numUin(), currentUser.numUin(), chatMode));
		message.setType(4);
		message.setDstUser(currentUser);
		message.setSrcUser(srcUserInfo);
		// The message text is a resource format filled with the gift name.
		message.setContent(String.format(QuokkaApp.initOnMainProcess().getString(R.string.message_send_gift), gift.name));
		message.setTime(giftData.time);
		message.setChatMode(chatMode);

        if (chatUser != null && srcUserInfo.identifier.equals(chatUser.identifier)) {
            message.setState(4);
        } else {
            message.setState(5);
        }
		message.setExp(gift.getExp());
		message.setGift(gift);

		// saveMessage skips duplicate checking, so a repeated gift packet is stored again.
		saveMessage(message, true);
	}

	/**
	 * 礼物发送后，收到服务器响应。
	 */
	public void handleGiftSendResult(Object object) {
		// The cast is unchecked; the actual work is queued on the worker by handleGiftResult.
		TLIMSendGiftResult result = (TLIMSendGiftResult) object;
		handleGiftResult(result);
	}

	/**
	 * 消息发送后，收到服务器响应。
	 */
	public void handleSendResult(Object object) {
		// Updates the state of a sent message from the server result; only text, gift and
		// group-text subcommands are handled.
		ChatSendResult result = (ChatSendResult) object;
		TLLogger.debug(TAG, "onSendResult() called with: object = [" + object + "]");
		int cmd = result.subCmd;
		if (cmd != TLChatParams.CMD.IM_CHAT_TEXT.VALUE
				&& cmd != TLChatParams.CMD.IM_CHAT_USEGIFT.VALUE
                && cmd != TLChatParams.CMD.IM_CHAT_GROUP_TEXT.VALUE) {
			return;
		}

		// The lookup runs on the caller's thread, not the worker.
		TLIMMessage message = TLMessageDaoTool.getInstance().getMessageByPrimaryKey(result.primary);
		TLLogger.debugPlain(TAG, "onSendResult() called with: primary = [" + result.primary + "], message:" + message);
		if (message == null) {
			return;
		}

		// Result code 0 gives state 1 for new-version messages and 4 for old ones; any other code
		// marks the message failed with state 2.
		if (result.resultCode == 0) {
            if (message.isNewVersion()){
			    message.setState(1);
            } else {
                message.setState(4);
            }
		} else {
			message.setState(2);
		}

		// Stats are taken before the write, using the message's send time to measure the round
		// trip.
		recordSendStats(result, message);
		// insertMessage queues both the conversation-list update and the message-row write.
		insertMessage(message);

		// 通知列表已经更新了
		EventBus.getDefault().post(new TLNotifyMsgStateEvent(message));
	}

	public void handleSystemMsg(Object object) {
		// Stores a server system notice as a type 5 message in the sender's conversation, with the
		// chat mode taken from onRoom. This path reads currentUser without refilling it.
		TLIMSystemMsg message = (TLIMSystemMsg) object;
		TLIMMessage imMessage = new TLIMMessage();
		int chatMode = message.onRoom;
		imMessage.setGroupid(TLStringUtils.buildKey(message.mTLUserBase.numUin(), currentUser.numUin(), currentUser.numUin(), chatMode));
		imMessage.setType(5);
		imMessage.setSrcUser(message.mTLUserBase);
		imMessage.setDstUser(currentUser);
		imMessage.setContent(message.mContent);
		imMessage.setChatMode(chatMode);

		if (chatUser != null && message.mTLUserBase.identifier.equals(chatUser.identifier)) {
			imMessage.setState(4);
		} else {
			imMessage.setState(5);
		}

		long currentMillis = DateUtils.getCurrentMillis(true);
		// Keeps system-message times strictly increasing: with last 1000 and now 1000 or 999 the
		// time becomes 1001, with now 1500 it becomes 1500.
		lastSystemMsgTime = currentMillis <= lastSystemMsgTime ? lastSystemMsgTime + 1 : currentMillis;
		imMessage.setTime(lastSystemMsgTime);

		saveMessage(imMessage, true);
		updateUsers(imMessage);
		// This event is posted from the caller's thread right away; receiveMessage posts its own
		// TLReceiveIMMsgEvent later on the worker after inserting.
		EventBus.getDefault().post(new TLReceiveIMMsgEvent(false, 0, imMessage));
	}

	public void handleFriendMsg(Object socket) {
		// Flag 0 (friend accepted) restores the friend and apply rows and adds a type 15 notice
		// message. Flag 1 saves an apply and a greet, and flag 2 only adds a greet. Every flag,
		// including unknown ones, ends with the friend event.
		TLIMFriendMsg msg = (TLIMFriendMsg) socket;
		if (0 == msg.flag) {
			// Uins for the database calls come fresh from TLUserManager, while the conversation
			// key below uses the cached currentUser.
			int currentUin = TLUserManager.getUserInfo().numUin();
			int srcUin = msg.mTLUserBase.numUin();
			TLDBFriendTool.getInstance().restoreFriend(currentUin, srcUin);
			TLDBApplyTool.getInstance().agreeApply(currentUin, srcUin);
			TLLogger.debug("FriendMsg", "agree Friend:" + msg.mTLUserBase.identifier + "," + msg.flag + "," + msg.remark);
			TLIMMessage imMsg = new TLIMMessage();
			imMsg.setGroupid(TLStringUtils.buildKey(srcUin, currentUser.numUin(), currentUser.numUin(), 1));
			imMsg.setType(15);
			imMsg.setDstUser(currentUser);
			imMsg.setSrcUser(msg.mTLUserBase);
			imMsg.setContent(context.getString(R.string.im_friend_agree_msg, context.getString(R.string.app_chat_name)));
			imMsg.setChatMode(1);
			imMsg.setState(4);

			// The notice is timestamped locally at receipt, not with a server time.
			long currentMillis = DateUtils.getCurrentMillis(true);
			imMsg.setTime(currentMillis);
			saveMessage(imMsg, true);
			updateUsers(imMsg);
		} else if (1 == msg.flag) {
			TLDBApplyTool
					.getInstance()
					.saveApply(TLUserManager.getUserInfo().numUin(), msg.mTLUserBase.numUin(),
							msg.remark);
			TLDBGreetDaoTool.getInstance().addGreet(msg.mTLUserBase.numUin(),
                    TLUserManager.getUserInfo().numUin(), msg.remark);
			TLLogger.debug("FriendMsg", "apply Friend:" + msg.mTLUserBase.identifier + "," + msg.flag + "," + msg.remark);
		} else if (2 == msg.flag) {
			TLLogger.debug("FriendMsg", "reply Friend:" + msg.mTLUserBase.identifier + "," + msg.flag + "," + msg.remark);
			TLDBGreetDaoTool.getInstance().addGreet(msg.mTLUserBase.numUin(), TLUserManager.getUserInfo().numUin(),
                    msg.remark);
		}
		EventBus.getDefault().post(new TLReceiveIMFriendEvent(msg.flag, msg));
	}

	/**
	 * 消息发送成功后，收到回调。延迟100ms后更新本地消息状态。
	 */
	public void handleMsgConfirm(final Object object) {
		// The confirm is matched after 100 ms on the worker by unique time (the packet key) and
		// destination uin. The message is set to state 4 and saved again, which also refreshes the
		// list and posts a receive event.
		if (!(object instanceof TLIMMsgConfirm)) {
			return;
		}
		final TLIMMsgConfirm confirm = (TLIMMsgConfirm) object;
		// Tasks posted with the same delay run in call order, so a confirm and a callback for one
		// message keep their arrival order.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				TLIMMessage message = TLMessageDaoTool.getInstance().getMessageByUniqueTime(confirm.getPacketkey(), (long) confirm.getDstUin());
				TLLogger.debug(TAG, "onIMMsgConfirm() called with: primary = [" + confirm.getPacketkey() + "], message:" + message);
				if (message == null) {
					return;
				}

                message.setState(4);
				saveMessage(message, false);

				// 通知列表已经更新了
				EventBus.getDefault().post(new TLNotifyMsgStateEvent(message));
			}
		}, 100L);
	}

	/**
	 * 消息回调。保存消息数据到本地。
	 */
	public void handleMsgCallback(final Object object) {
		// After 100 ms on the worker, copies the server unique time onto the stored message found
		// by primary key and rewrites it. Confirms use that unique time in their lookup.
		if (!(object instanceof TLIMMsgCallback)) {
			return;
		}
		final TLIMMsgCallback callbackData = (TLIMMsgCallback) object;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				TLIMMessage message = TLMessageDaoTool.getInstance().getMessageByPrimaryKey(callbackData.getPk());
				TLLogger.debugPlain(TAG, "onIMMsgCallback() called with: data = [" + object + "], message:" + message);
				if (message == null) {
					return;
				}
				message.setUniqueTime(callbackData.getUniqueTime());
				// insertMessage posts again, so the write runs after this task finishes.
				insertMessage(message);
			}
		}, 100L);
	}

	/**
	 * 已收到朋友圈动态通知。
	 * 
	 */
	public void handleFriendCircle(Object object) {
		// Applies a moment notification to the local moments tables on the caller's thread. The
		// action code is read from getCommentCount and the moment id from getDynamicTime.
		if (!(object instanceof TLIMDynamic)) {
			return;
		}
		TLLogger.debug(TAG, "onIMFriendCircle() called with: data = [" + object + "]");
		TLIMDynamic data = (TLIMDynamic) object;

		int actionType = data.getCommentCount();
		long time = data.getDynamicTime();
		TLDynamicEvent event = new TLDynamicEvent();
		event.setType(actionType);
		event.setDynamicId(time);
		if (TLChatParams.FriendCircleAction.SEND_DYNAMIC.VALUE == actionType) {
			MomentsInfo moments = new MomentsInfo();
			moments.setMomentId(time);
			moments.setUin(data.getStatus());
			moments.setCustomface(data.getShareCount());
			TLDBUserInfo user = TLDBUserInfoDaoTool.getInstance().findUserInfo(data.getStatus());
			// Nicknames come from the stored user's city field and are set only when it is
			// non-empty.
			if (user != null && !TextUtil.isEmpty((CharSequence) user.city)) {
				moments.setNickname(user.city);
			}
			event.setMoments(moments);

			TLDBDynamic dbItem = TLDBDynamicDaoTool.toDynamic(moments);
			// New moments are saved with forwardCount 1.
			dbItem.setForwardCount(1);
			TLLogger.debug(TAG, "onIMFriendCircle: momentsInfo:" + moments);
			TLDBDynamicDaoTool.getInstance().saveDynamic(dbItem);
		} else if (TLChatParams.FriendCircleAction.DELE_DYNAMIC.VALUE == actionType) {
			MomentsInfo moments = new MomentsInfo();
			moments.setMomentId(data.getDynamicTime());
			TLDBDynamicDaoTool.getInstance().deleteMoment(moments);

		} else if (TLChatParams.FriendCircleAction.SEND_COMMENT.VALUE == actionType) {
			CommentInfo comment = new CommentInfo();
			comment.setMsgId(data.getDynamicTime());
			comment.setCommentId(data.getLinkUrl());
			comment.setUin(data.getStatus());
			TLDBUserInfo user = TLDBUserInfoDaoTool.getInstance().findUserInfo(data.getStatus());
			if (user != null && !TextUtil.isEmpty((CharSequence) user.city)) {
				comment.setNickname(user.city);
			}
			// The comment's target uin is read from getDynamicId, and its nickname is looked up
			// the same way as the author's.
			comment.setDstUin(data.getDynamicId());
			TLDBUserInfo dstUser = TLDBUserInfoDaoTool.getInstance().findUserInfo(data.getDynamicId());
			if (dstUser != null && !TextUtil.isEmpty((CharSequence) dstUser.city)) {
				comment.setDstNickname(dstUser.city);
			}
			comment.setContent(data.getContent());
			comment.setTime(data.getCreateTime());
			TLDBDynamicDaoTool.getInstance().saveComment(comment.toDBComment());

		} else if (TLChatParams.FriendCircleAction.DELE_COMMENT.VALUE == actionType) {
			CommentInfo comment = new CommentInfo();
			comment.setMsgId(data.getDynamicTime());
			comment.setCommentId(data.getLinkUrl());
			TLDBDynamicDaoTool.getInstance().deleteComment(comment.toDBComment());

		} else if (TLChatParams.FriendCircleAction.SEND_LAUD.VALUE == actionType) {
			LikesInfo likesInfo = new LikesInfo();
			likesInfo.setMomentsid(data.getDynamicTime());
			likesInfo.setUin(data.getStatus());
			likesInfo.setCustomface(data.getShareCount());
			TLDBUserInfo user = TLDBUserInfoDaoTool.getInstance().findUserInfo(data.getStatus());
			if (user != null && !TextUtil.isEmpty((CharSequence) user.city)) {
				likesInfo.setNickname(user.city);
			}
			likesInfo.setTime(data.getCreateTime());
			TLDBDynamicDaoTool.getInstance().savePraise(likesInfo.toDBPraise());

		} else if (TLChatParams.FriendCircleAction.UNDO_LAUD.VALUE == actionType) {
			LikesInfo likesInfo = new LikesInfo();
			likesInfo.setMomentsid(data.getDynamicTime());
			likesInfo.setUin(data.getStatus());
			TLDBDynamicDaoTool.getInstance().deletePraise(likesInfo.toDBPraise());

		}
		// The news entry is saved and the event posted for every action code, including codes none
		// of the branches match.
		event.setNews(TLDBDynamicDaoTool.getInstance().saveDynamicNews(data));
		EventBus.getDefault().post(event);
	}

	/**
	 * 视频聊天已收到。
	 */
    public synchronized void handleVideoChat(Object object) {
        TLReceiveVideoChatEvent event = (TLReceiveVideoChatEvent) object;
        if (event == null) {
            return;
        }
	}

	/**
	 * 录制视频取消。
	 */
    public synchronized void handleVideoRecordCancel(Object object) {
        // Stores a cancelled video-recording notice as a type 17 message; the peer uin and the
        // sender identifier both come from the event type.
        TLChatVideoRecordEvent event = (TLChatVideoRecordEvent) object;
        TLIMMessage message = new TLIMMessage();
		message.setSrcUser(TLUserManager.getUserInfo());
		TLUserBase base = new TLUserBase();
        base.identifier = "" + event.getType();
		// This replaces the sender set two lines above, so the stored sender is the bare user with
		// the event type as identifier.
		message.setSrcUser(base);
		message.setDstUser(TLUserManager.getUserInfo());
		message.setType(17);
        message.setChatMode(1);
		// The time is the text after the last '-' in the file path, for example "clip-123456"
		// gives 123456; the suffix must parse as a long.
		message.setTime(Long.valueOf(
				event.getFilePath().substring(event.getFilePath().lastIndexOf("-") + 1, event.getFilePath().length())));
		message.setGroupid(TLStringUtils.buildKey(event.getType(), TLUserManager.getUserInfo().numUin(), TLUserManager
				.getUserInfo().numUin(), 1));
		message.setVideoAction(event.getDuration());
		message.setVideoOptAction(TLChatParams.VideoOptAction.INITIACTIVE_DISCONNECT.VALUE);
		message.setVideoContent(QuokkaApp.initOnMainProcess().getString(R.string.video_cancel));
		saveMessage(message, true);
		updateUsers(message);
	}

	/**
	 * 收到IM解除好友数据。
	 */
	public void handleFriendDel(Object object) {
		// Removes a friend on HandlerUtil's worker thread, not this class's handler, and posts the
		// delete event after the database work.
		TLLogger.debug(TAG, "onFriendDel() called with: data = [" + object + "]");
		if (!(object instanceof Integer)) {
			return;
		}

		final int dstUin = (Integer) object;

		HandlerUtil.postToWorkerThread(new Runnable() {
			@Override
			public void run() {
				int currentUin = TLUserManager.getUserInfo().numUin();
				TLDBFriendTool.getInstance().removeFriend(currentUin, dstUin);
				TLDBApplyTool.getInstance().deleteApply(currentUin, dstUin);
				EventBus.getDefault().post(new TLOnFriendDelEvent(dstUin));
			}
		});
	}

	/**
	 * 保存消息。
	 */
	public void saveMessage(TLIMMessage message, boolean showTime) {
		// Stores without a completion callback and without duplicate checking.
		saveMessage(message, showTime, null);
	}

	public synchronized void insertMessage(TLIMMessage message) {
		// synchronized only covers the post; the list update runs before the row write, on the
		// worker.
		handler.post(new Runnable() {
			@Override
			public void run() {
				TLListMessageDaoTool.getInstance().saveLastMessage(message);
				TLMessageDaoTool.getInstance().insertMessage2(message);
			}
		});
	}

	public synchronized void updateMessage(TLIMMessage message) {
		// Writes only the message row; unlike insertMessage, the conversation list is left
		// unchanged.
		handler.post(new Runnable() {
			@Override
			public void run() {
				TLMessageDaoTool.getInstance().insertMessage2(message);
			}
		});
	}

	/**
	 * 保存消息。
	 */
	public void saveMessage(final TLIMMessage message, final boolean showTime, final ICallback<Boolean> callback) {
		// Same pipeline as receiveMessage but with duplicate checking off, so group membership
		// changes are not applied.
		receiveMessage(message, showTime, false, callback);
	}

	public void receiveMessage(final TLIMMessage message, final boolean showTime, final boolean checkDuplicate, final ICallback<Boolean> callback){
		// Everything below runs on the worker, so the callback is invoked on that thread and the
		// message object is read there later than the caller set it.
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Attach data is parsed first because the group-event and red-packet branches read
				// getAttachData.
				MessageParseUtil.parseAttachData(message);
				// Type 105 messages are dropped unstored but still reported as success.
				if (message.getType() == 105) {
					notifyCallback(true);
					return;
				}

				final int realGroupId = message.getRealGroupId();
				// 为true时不更新会话列表，也不发送新消息事件
				boolean dataChanged = false;
				if (checkDuplicate) {
					// 根据uniqueTime和发送者判断数据库中是否已存在消息，避免重复插入。
					TLIMMessage existed = TLMessageDaoTool.getInstance().getMessageByUniqueTime(message.getUniqueTime(), (long) message.getSrcUser().numUin());
					if (existed != null) {
						notifyCallback(false);
						return;
					}
					// 根据msgId判断数据库中是否已存在消息
					if (realGroupId > 0) {
						existed = TLMessageDaoTool.getInstance().getMessageByRealGroupAndMsgId(realGroupId, message.getMsgId());
						if (null != existed) {
							notifyCallback(false);
							return;
						}
						// 群信息数据更新
						GroupInfoRepository repository = DataHelper.getGroupInfoRepository();
						// Type 102 is stored without a list update or receive event.
						if (102 == message.getType()) {
							dataChanged = true;
						}else if (103 == message.getType() || 108 == message.getType() || 106 == message.getType()) {
							GroupEventAttachInfo event = getGroupEventInfo();
							if(event == null){
								notifyCallback(false);
								return;
							}

							if(108 == message.getType() || 106 == message.getType() || TextUtil.isEmpty((CharSequence) event.getInviteReason())){
								repository.addLocalMembers(realGroupId, event.getMemberList());
							}
						}else if (104 == message.getType()) {
							GroupEventAttachInfo event = getGroupEventInfo();
							if(event == null){
								notifyCallback(false);
								return;
							}

							repository.removeLocalMembers(realGroupId, event.getMemberList());
						}else if (107 == message.getType()) { // 群信息修改
							GroupEventAttachInfo event = getGroupEventInfo();
							if(event == null){
								notifyCallback(false);
								return;
							}

							if(event.getInfoType() == 2){ // 群名称修改
								repository.updateGroupName(realGroupId, event.getGroupName());
							}else if(event.getInfoType() == 5){
								repository.updateMasterAgree(realGroupId, event.isMasterAgree());
							}
						}
					}
				}
				// Runs whether or not duplicates were checked: an invite with a non-empty reason
				// from someone other than the current user reports success but is not stored.
				if (103 == message.getType()) { // 群邀请事件
					GroupEventAttachInfo event = getGroupEventInfo();
					if (event == null) {
						notifyCallback(false);
						return;
					}
					if (TextUtil.isNotEmpty((CharSequence) event.getInviteReason()) && !TLUserManager.isCurrentUin(event.getCreator()) ) {
						notifyCallback(true);
						return;
					}
				} else if (109 == message.getType()){ // 群红包事件
					// A red packet is stored only when the current user created it; otherwise it
					// reports success and is discarded.
					RedPacketCreator event = getRedPacketCreator();
					if (event == null) {
						notifyCallback(false);
						return;
					}
					if (!TLUserManager.isCurrentUin(event.getCreator())) {
						notifyCallback(true);
						return;
					}
				}
				if (showTime) {
					// needShowTime is asked before the insert, so the new message is compared
					// against the rows already stored.
					message.setbShowTime(TLMessageDaoTool.getInstance().needShowTime(message));
				}
				if(!dataChanged){
					// The conversation list is updated before the message row, and both are
					// skipped or done together with the event depending on dataChanged.
					TLListMessageDaoTool.getInstance().saveLastMessage(message);
				}

				TLMessageDaoTool.getInstance().insertMessage2(message);
				if(!dataChanged){
					EventBus.getDefault().post(new TLReceiveIMMsgEvent(message.isNewVersion(), realGroupId, message));
				}

				notifyCallback(true);
			}

			// Callback is optional; null means the result is discarded.
			private void notifyCallback(boolean result) {
				if (callback != null) {
					callback.callback(result);
				}
			}

			// Returns null when the parsed attach data is of another type, which the callers treat
			// as failure.
			private RedPacketCreator getRedPacketCreator() {
				RedPacketCreator info = null;
				if(message.getAttachData() instanceof RedPacketCreator){
					info = (RedPacketCreator)(message.getAttachData());
				}
				return info;
			}

			// Same pattern for group events: any other attach type yields null.
			private GroupEventAttachInfo getGroupEventInfo(){
				GroupEventAttachInfo groupEventInfo = null;
				if(message.getAttachData() instanceof GroupEventAttachInfo){
					groupEventInfo = (GroupEventAttachInfo)(message.getAttachData());
				}
				return groupEventInfo;
			}
		});
	}

	/**
	 * 保存消息。
	 */
	public void saveMessageAsync(TLIMMessage message, boolean showTime, ICallback<Boolean> callback) {
		// Unlike saveMessage, this removes the row matching the packet key and refreshes the
		// conversation's last message instead of inserting.
		handler.post(() -> writeMessage(showTime, message, callback));
	}

	/**
	 * Hands an outgoing message to TLIMService: a message with a real group id goes out as a group
	 * message, type 3 as a gift, anything else to its destination user.
	 */
	public void sendMessage(TLIMMessage message) {
		// The group check comes first, so a type 3 message in a group is sent as a group message,
		// not as a gift.
		if (message.getRealGroupId() > 0) {
			EventBus.getDefault().post(new TLIMSendGroupMessageEvent(message.getRealGroupId(), message));
		} else if (message.getType() == 3) {
			EventBus.getDefault().post(new TLIMSendGiftEvent(message));
		} else {
			EventBus.getDefault().post(new TLIMSendMsgEvent(message, message.getDstUser()));
		}
	}

	/**
	 * Static and shared with saveMessageAsync; the callback always receives true once the two
	 * database steps return.
	 */
	private static void writeMessage(boolean showTime, TLIMMessage message, ICallback callback) {
		if (showTime) {
			message.setbShowTime(TLMessageDaoTool.getInstance().needShowTime(message));
		}
		TLMessageDaoTool.getInstance().deleteByPacketKey(message);
		TLListMessageDaoTool.getInstance().refreshLastMessage(message);
		if (null != callback) {
			callback.callback(true);
		}
	}

	/**
	 * 更新用户信息到本地。
	 */
	public void updateUsers(final TLIMMessage message) {
		// saveUserIfAbsent leaves existing rows untouched; posted after the message task, so it
		// runs after the insert on the worker.
		handler.post(new Runnable() {
            @Override
            public void run() {
                TLDBUserDaoTool.getInstance().saveUserIfAbsent(message.getDstUser());
                TLDBUserDaoTool.getInstance().saveUserIfAbsent(message.getSrcUser());
            }
        });
	}

	public void saveGift(final Gift gift) {
		// Queued on the worker so the gift write is ordered with message writes.
		handler.post(new Runnable() {
            @Override
            public void run() {
                TLDBGiftDaoTool.getInstance().saveGift(gift);
            }
        });
	}

	public void clearMessages() {
		// Marks messages still in a sending state as failed, without deleting anything.
		handler.post(new Runnable() {
            @Override
            public void run() {
                TLMessageDaoTool.getInstance().markSendingAsFailed();
            }
        });
	}

	public void handleGiftResult(final TLIMSendGiftResult result) {
		// Result type 0 gives state 4, anything else state 2; the server text and the type are
		// stored as error message and code.
		handler.post(new Runnable() {
            @Override
            public void run() {
                TLIMMessage message = TLMessageDaoTool.getInstance().getMessageByPrimaryKey(result.packetKey);
                if (message == null) {
                    return;
                }
                if (result.type == 0) {
                    message.setState(4);
                } else {
                    message.setState(2);
                }
                message.setErrorMsg(result.msgText);
                message.setErrorCode(result.type);
                // saveMessage posts a further task, so the update lands after this runnable
                // returns.
                saveMessage(message, false);
            }
        });
	}

	public void refreshListMessages() {
		// Reloads the conversation list on the worker, then tells listeners to redraw.
		handler.post(new Runnable() {
			@Override
			public void run() {
				TLListMessageDaoTool.getInstance().reload();
				EventBus.getDefault().post(new TLListMsgNotifyEvent());
			}
		});
	}

	public void loadMoreMessages(@NonNull final String key, final boolean isLoadMore, final int limit) {
		// An empty key returns without posting an event, so callers waiting for TLGetMoreMsgEvent
		// get nothing.
		if (TextUtil.isEmpty((CharSequence) key)) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				// isLoadMore does not affect the query; it is only passed through in the event.
				ArrayList<TLIMMessage> messages = TLMessageDaoTool.getInstance().getMessagesByGroup(key, limit);
				TLGetMoreMsgEvent event = new TLGetMoreMsgEvent(messages, isLoadMore, limit);
				EventBus.getDefault().post(event);
			}
		});
	}

	public void release() {
		// After this the worker stops and later getInstance calls build a fresh instance; code
		// still holding this instance posts to a handler whose looper has quit.
		workerThread.getLooper().quit();
		handler.removeCallbacksAndMessages(null);
		instance = null;
	}

	public long getSequenceNum() {
		return sequenceNum;
	}

	public void setSequenceNum(long sequenceNum) {
		this.sequenceNum = sequenceNum;
	}

	public void setCurrentUser(TLUserBase currentUser) {
		// Replaces the user used for keys and destination users in the handlers that follow.
		this.currentUser = currentUser;
	}

	private void recordSendStats(ChatSendResult result, TLIMMessage message) {
		// Elapsed time is receipt minus send time, for example sent at 1000 and answered at 1250
		// gives 250 ms; null content counts as length 0.
		if (result == null || message == null) {
			return;
		}
		TLImMsgSendEntity entity = new TLImMsgSendEntity();
		entity.setMsgType(message.getType());
		entity.setMsgLength(message.getContent() != null ? message.getContent().length() : 0);
		entity.startTime = message.getSendTime();
		entity.stopTime = System.currentTimeMillis();
		entity.statusCode = result.resultCode;
		entity.setMsgSendTime(entity.stopTime - entity.startTime);
		entity.setIp(TLIMRequestManager.getServerIp());
		entity.setMsgNetIP(DeviceUtils.getNetworkName(QuokkaApp.initOnMainProcess()));
		entity.report();
	}

	public void handleSecretary(Object object) {
		// Builds a type 205 message from a secretary notice. A positive group id makes it a group
		// message keyed by that id; otherwise the key is built from the sender and chat mode.
		if (!(object instanceof SeekIm.Secretary)) {
			return;
		}
		SeekIm.Secretary data = (SeekIm.Secretary) object;
		TLIMMessage message = new TLIMMessage();
		int chatMode = data.getUserIsOutRoom();
		int realGroupId = data.getGroupId();
		SeekIm.UserInfo srcUserInfo = data.getSrcUserInfo();
		int srcUin = srcUserInfo.getUin();
		if (realGroupId > 0) {
			message.setRealGroupId(realGroupId);
			message.setGroupid(String.valueOf(realGroupId));
		} else {
			String groupId = TLStringUtils.buildKey(srcUin, currentUser.numUin(), currentUser.numUin(), chatMode);
			message.setRealGroupId(0);
			message.setGroupid(groupId);
		}

		message.setUserType(srcUserInfo.getUserType());
		message.setType(205);
		message.setDstUser(currentUser);
		message.setSrcUser(Proto2BeanUtil.toUser(srcUserInfo));
		message.setContent(data.getContent());

		JokeSecretary jokeSecretary = Proto2BeanUtil.toSecretary(data);
		// The converted object is kept both as parsed attach data and as its JSON attach string.
		message.setAttachData(jokeSecretary);
		message.setAttachInfo(GsonBinder.toJson(jokeSecretary));
		message.setChatMode(chatMode);
		message.setUniqueTime(data.getUniqueTime());

		if (!message.isNewVersion()) {
			if (chatUser != null && srcUin == chatUser.numUin()) {
				message.setState(4);
			} else {
				message.setState(5);
			}
		} else {
			message.setState(5);
		}

		message.setTime(data.getSendTime());
		receiveMessage(message, true, true, null);
		updateUsers(message);
	}

	public void handleFunnyRemind(Object object) {
		// Builds a type 204 joke reminder whose attachment holds the operation type, the comment,
		// the joke and the acting user, with the same keying and state rules as handleSecretary.
		if (!(object instanceof SeekIm.FunnyRemind)) {
			return;
		}
		SeekIm.FunnyRemind data = (SeekIm.FunnyRemind) object;
		TLIMMessage message = new TLIMMessage();
		int chatMode = data.getUserIsOutRoom();
		int realGroupId = data.getGroupId();
		SeekIm.UserInfo srcUserInfo = data.getSrcUserInfo();
		int srcUin = srcUserInfo.getUin();
		if (realGroupId > 0) {
			message.setRealGroupId(realGroupId);
			message.setGroupid(String.valueOf(realGroupId));
		} else {
			String groupId = TLStringUtils.buildKey(srcUin, currentUser.numUin(), currentUser.numUin(), chatMode);
			message.setRealGroupId(0);
			message.setGroupid(groupId);
		}

		message.setUserType(srcUserInfo.getUserType());
		message.setType(204);
		message.setDstUser(currentUser);
		message.setSrcUser(Proto2BeanUtil.toUser(srcUserInfo));

		FunnyComment attachInfo = (FunnyComment) GsonBinder.fromJson(data.getAttachInfo(), FunnyComment.class);
		FunnyRemindAttachInfo attachInfo1 = new FunnyRemindAttachInfo();
		attachInfo1.setOptType(data.getOptType());
		attachInfo1.setAttachInfo(attachInfo);
		attachInfo1.setFunny((Funny) GsonBinder.fromJson(data.getFunnyJson(), Funny.class));
		attachInfo1.setOptUserInfo(Proto2BeanUtil.toUser(data.getOptUserInfo()));
		message.setAttachData(attachInfo1);
		message.setAttachInfo(GsonBinder.toJson(attachInfo1));

		CharSequence text = PublicFunnyRemindViewBinder.getDisplayText(context, attachInfo1, data.getContent());
		String name = attachInfo1.getOptUserInfo() != null ? attachInfo1.getOptUserInfo().getName() : null;
		String prefix = name == null ? "" : name;
		String suffix = text == null ? "" : text.toString();

		// The text is the acting user's name followed by the display text; a missing name or text
		// counts as empty, so name null and text "x" give "x".
		message.setContent(prefix + suffix);
		message.setChatMode(chatMode);
		message.setUniqueTime(data.getUniqueTime());

		if (!message.isNewVersion()) {
			if (chatUser != null && srcUin == chatUser.numUin()) {
				message.setState(4);
			} else {
				message.setState(5);
			}
		} else {
			message.setState(5);
		}

		message.setTime(data.getSendTime());
		receiveMessage(message, true, true, null);
		updateUsers(message);
	}

	/**
	 * 收到转发的段子消息。
	 */
	public void handleFunnyForward(Object object) {
		// Stores a forwarded joke as a type 23 message; the joke proto is saved as JSON in the
		// attachment.
		if (!(object instanceof SeekIm.FunnyForward)) {
			return;
		}
		TLIMMessage message = new TLIMMessage();
		SeekIm.FunnyForward data = (SeekIm.FunnyForward) object;
		int chatMode = data.getOnRoom();

		// 真实群组ID
		int realGroupId = data.getGroupId();
		// 发送者的UIN
		int srcUin = data.getUserInfo().getUin();
        if (realGroupId > 0) {
            message.setRealGroupId(realGroupId);
            message.setGroupid(String.valueOf(realGroupId));
        } else {
            String groupId = TLStringUtils.buildKey(srcUin, currentUser.numUin(), currentUser.numUin(), chatMode);
            message.setRealGroupId(0);
            message.setGroupid(groupId);
        }

		message.setType(23);
		message.setDstUser(currentUser);
		message.setSrcUser(Proto2BeanUtil.toUser(data.getUserInfo()));
		message.setContent(data.getMsg());
		message.setAttachInfo(new JsonFormat().printToString(data.getFunny()));
		message.setChatMode(chatMode);
		message.setUniqueTime(data.getTimeUnique());

		if (!message.isNewVersion()) {
			if (chatUser != null && srcUin == chatUser.numUin()) {
				message.setState(4);
			} else {
				message.setState(5);
			}
		} else {
			message.setState(5);
		}

		// The message time is taken from the packet id.
		message.setTime(data.getPacketId());
		receiveMessage(message, true, true, null);
		updateUsers(message);
	}

	/**
	 * 收到段子通知消息。
	 */
	public void handleFunnyMsg(Object object) {
		// Joke notices go only to the notice repository; no chat message is created.
		if (!(object instanceof SeekIm.FunnyMsg)) {
			return;
		}
		DataHelper.getJokeNoticeRepository().sendMsg((SeekIm.FunnyMsg) object);
		EventBus.getDefault().post(new TLJokeNoticeChangedEvent());
	}

	/**
	 * 收到段子删除通知。
	 */
	public void handleFunnyDel(Object object) {
		// Deletes the notice for the joke id and tells listeners the notice list changed.
		if (!(object instanceof SeekIm.FunnyDel)) {
			return;
		}
		SeekIm.FunnyDel data = (SeekIm.FunnyDel) object;
		int funnyId = data.getFunnyId();
		DataHelper.getJokeNoticeRepository().deleteMsg(funnyId);
		EventBus.getDefault().post(new TLJokeNoticeChangedEvent());
	}

	/**
	 * 已收到评论删除通知。
	 */
	public void handleCommentDel(Object object) {
		// A deleted comment only marks its notice as read.
		if (!(object instanceof SeekIm.CommentDel)) {
			return;
		}
		SeekIm.CommentDel data = (SeekIm.CommentDel) object;
		int commentId = data.getCommentId();
		DataHelper.getJokeNoticeRepository().markRead(commentId);
		EventBus.getDefault().post(new TLJokeNoticeChangedEvent());
	}

	/**
	 * 已收到红包消息。
	 * */
	public void handleRedPacket(Object object) {
		// Stores a red packet as a type 202 message in a one-to-one conversation with chat mode 1;
		// payloads without sender info are logged and dropped.
		if (!(object instanceof SeekIm.RedPaper)) {
			return;
		}

		SeekIm.RedPaper data = (SeekIm.RedPaper) object;
		SeekIm.UserInfo userInfo = data.getSrcUserInfo();
		if (userInfo == null) {
			TLLogger.debug(TAG, "onReceiveRedPacket: srcUser info is null.");
			return;
		}

		TLIMMessage message = new TLIMMessage();
		message.setRealGroupId(0);
		message.setGroupid(String.valueOf(TLStringUtils.buildKey(userInfo.getUin(), currentUser.numUin(), currentUser.numUin(), 1)));
		message.setType(202);
		message.setDstUser(currentUser);
		TLUserBase srcUser = TLUserBase.createFromProto(userInfo);
		message.setSrcUser(srcUser);
		message.setContent(data.getTitle());
		long sendTime = data.getSendTime();
		// A send time of 0 is replaced by the local current time.
		message.setTime(sendTime == 0 ? DateUtils.getCurrentMillis(true) : sendTime);
		message.setChatMode(1);
		message.setUserType(srcUser.getUserType());
		message.setState(5);
		// The whole proto is kept as JSON so later screens can read the packet details.
		message.setAttachInfo(new JsonFormat().printToString(data));
		receiveMessage(message, true, true, null);
		updateUsers(message);
		// Posted from the caller's thread, possibly before the worker has stored the message.
		EventBus.getDefault().post(new TLIMRedPacketEvent(message, data));
	}

	/**
	 * 已收到匹配聊天。
	 */
	public void handleMatchText(Object object) {
		// Unlike the other handlers, this writes the type 200 message directly on the caller's
		// thread, with no attach parsing, duplicate check or conversation-list update.
		if (!(object instanceof SeekIm.MatchText)) {
			return;
		}
		TLIMMessage message = new TLIMMessage();
		message.setRealGroupId(0);
		SeekIm.MatchText data = (SeekIm.MatchText) object;
		message.setGroupid(String.valueOf(TLStringUtils.buildKey(data.getSrcuin(), currentUser.numUin(), currentUser.numUin(), 1)));
		message.setType(200);
		message.setDstUser(currentUser);
		// The sender is built from the uin, nickname and face in the payload, not from a user-info
		// proto.
		TLUserBase srcUser = new TLUserBase(data.getSrcuin(), data.getNickName(), data.getCustomFace());
		message.setSrcUser(srcUser);
		message.setContent(data.getMsg());
		long sendTime = data.getSendTime();
		message.setTime(sendTime == 0 ? DateUtils.getCurrentMillis(true) : sendTime);
		message.setChatMode(1);
		message.setState(5);
		message.setUserType(srcUser.getUserType());
		message.setAttachInfo(new JsonFormat().printToString(data));
		TLMessageDaoTool.getInstance().insertMessage2(message);
		updateUsers(message);
		EventBus.getDefault().post(new TLIMNewMatchEvent(message, data));
	}
}
