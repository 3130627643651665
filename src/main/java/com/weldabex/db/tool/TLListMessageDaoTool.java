/*
 * Caches the conversation list: one last-message row per group in the database, mirrored in memory
 * as TLIMMessage objects. reload rebuilds the memory list from the current user's rows.
 * saveLastMessage writes a row and moves its group to the front of the list, and the other methods
 * query, mark, blank or remove entries in both places. toListMessage and toIMMessage convert
 * between the two forms by reusing the list row's columns for message fields.
 */
package com.weldabex.db.tool;

import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TextUtil;
import com.weldabex.db.TLDBGift;
import com.weldabex.db.TLDBUser;
import com.weldabex.db.TLListMessage;
import com.weldabex.greendao.gen.TLListMessageDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.util.DateUtils;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.data.DataHelper;
import weldabex.com.quokka.module.message.bean.TLIMMessage;

/**
 * 消息列表缓存
 */
public class TLListMessageDaoTool {

	/**
	 * Seven days in milliseconds: 7 × 86,400,000 = 604,800,000.
	 */
	public final static long WEEK_MILLIS = 604800000L;

	private static volatile TLListMessageDaoTool instance;

	private static final Comparator<TLIMMessage> TIME_COMPARATOR = new TLSortByTime(2);

	/**
	 * Shared in-memory mirror of the rows; every method that touches it does so inside the class
	 * lock.
	 */
	private ArrayList<TLIMMessage> messageList = new ArrayList<>();

	private TLListMessageDao dao;

	/**
	 * 构造方法
	 */
	private TLListMessageDaoTool() {
		dao = DataHelper.getDaoSession().getTLListMessageDao();
	}

	/**
	 * Double-checked locking; the volatile field makes the built instance visible to other
	 * threads.
	 */
	public static TLListMessageDaoTool getInstance() {
		if (null == instance) {
			synchronized (TLListMessageDaoTool.class) {
				if (null == instance) {
					instance = new TLListMessageDaoTool();
				}
			}
		}
		return instance;
	}

	public void reload() {
		synchronized (TLListMessageDaoTool.class) {
			messageList.clear();
			TLUserBase user = TLUserManager.getUserInfo();

			// With no logged-in user the list stays empty after the clear.
			if (null != user) {
				List<TLListMessage> l = dao.queryBuilder()
						.where(TLListMessageDao.Properties.Uin.eq(user.identifier))
						.list();
				if (null != l) {
					for (TLListMessage t : l) {
						messageList.add(toIMMessage(t));
					}
				}
			}
		}
	}

	public ArrayList<TLIMMessage> getMessagesByChatMode(int chatMode) {
		ArrayList<TLIMMessage> sendingMessages = new ArrayList<TLIMMessage>();
		synchronized (TLListMessageDaoTool.class) {
			// Sorts the shared list in place, so later readers also see this order; the result is
			// a new list holding the same objects.
			Collections.sort(messageList, TIME_COMPARATOR);
			for (TLIMMessage im : messageList) {
				if (im.getChatMode() == chatMode) {
					sendingMessages.add(im);
				}
			}
		}
		return sendingMessages;
	}

	public void saveLastMessage(TLIMMessage sendingMessage) {
		synchronized (TLListMessageDaoTool.class) {
			TLListMessage messages = dao
					.queryBuilder()
					.where(TLListMessageDao.Properties.Groupid
							.eq(sendingMessage.getGroupid())).unique();

			// 判断时间，减少不必要的数据库操作
			if (null != messages && messages.getSenderId() > sendingMessage.getTime()) {
				return;
			}

			// Reached when no row exists or the stored time, which toListMessage keeps in
			// senderId, is not newer; equal times still overwrite. The group's cache entry then
			// moves to the front.
			dao.insertOrReplace(toListMessage(sendingMessage));

			updateCache(sendingMessage);
		}
	}

	public void deleteExpired() {
		synchronized (TLListMessageDaoTool.class) {
			// 判断时间>于1周的，删除掉
			final long past = DateUtils.getCurrentMillis(true) - WEEK_MILLIS;
			List<TLListMessage> lastMessages = dao.queryBuilder()
					.where(TLListMessageDao.Properties.MTime.lt(past)).list();
			for (TLListMessage msg : lastMessages) {
				dao.delete(msg);
			}
		}
	}

	public void removeLastMessage(TLIMMessage sendingMessage) {
		synchronized (TLListMessageDaoTool.class) {
			TLListMessage messages = dao
					.queryBuilder()
					.where(TLListMessageDao.Properties.Groupid
							.eq(sendingMessage.getGroupid())).unique();
			if (messages == null) return;
			dao.delete(messages);
			// The database row is deleted even if no cache entry matches, since
			// List.remove(Object) depends on TLIMMessage equality with the cached object.
			messageList.remove(sendingMessage);
		}
	}

	/**
	 * Maps message fields onto columns with other names: senderId gets the time, url the group id,
	 * width the chat mode, type the gift id, sendTime and senderName the destination and source
	 * user numbers, thumbnail the packet key. The uin needs a logged-in user; gift and users are
	 * written only when present.
	 */
	public TLListMessage toListMessage(TLIMMessage message) {
		TLListMessage lm = new TLListMessage();
		lm.setSenderId(message.getTime());
		lm.setFlags(message.getUserType());
		lm.setUin(String.valueOf(TLUserManager.getUserInfo().numUin()));
		lm.setContent(message.getContent());
		lm.setStatus(message.getType());
		lm.setMsgType(message.getState());
		lm.setUrl(message.getGroupid());
		lm.setWidth(message.getChatMode());

		if (message.getGift() != null) {
			lm.setType(message.getGift().giftId);
		}
		lm.setHeight(message.getVideoAction());
		lm.setDuration(message.getVideoOptAction());
		lm.setThumbUrl(message.getVideoContent());
		if (message.getDstUser() != null) {
			lm.setSendTime(String.valueOf(message.getDstUser().numUin()));
		}
		if (message.getSrcUser() != null) {
			lm.setSenderName(String.valueOf(message.getSrcUser().numUin()));
		}
		lm.setUnreadCount(message.getRealGroupId());
		lm.setThumbnail(message.getPacketKey());
		return lm;
	}

	/**
	 * Reverses toListMessage's column mapping and resolves users and gift through their own tools;
	 * the gift is set only when a gift row is found.
	 */
	public TLIMMessage toIMMessage(TLListMessage lm) {
		TLIMMessage im = new TLIMMessage();
		im.setUserType(lm.getFlags());
		im.setType(lm.getStatus());
		im.setTime(lm.getSenderId());
		im.setContent(lm.getContent());
		im.setGroupid(lm.getUrl());
		im.setState(lm.getMsgType());
		TLDBUser dstU = TLDBUserDaoTool.getInstance().findUser(lm.getSendTime());
		TLDBUser srcU = TLDBUserDaoTool.getInstance().findUser(lm.getSenderName());
		im.setDstUser(TLDBUserDaoTool.getInstance().toUserBase(dstU));
		im.setSrcUser(TLDBUserDaoTool.getInstance().toUserBase(srcU));
		TLDBGift gift = TLDBGiftDaoTool.getInstance().findGift(lm.getType());
		im.setChatMode(lm.getWidth());
		im.setVideoAction(lm.getHeight());
		im.setVideoOptAction(lm.getDuration());
		im.setVideoContent(lm.getThumbUrl());
		im.setRealGroupId(lm.getUnreadCount());
		im.setPacketKey(lm.getThumbnail());

		if (gift != null) {
			im.setGift(TLDBGiftDaoTool.getInstance().toGift(gift));
		}
		return im;
	}

	/**
	 * Moves the message's group to index 0. Example: for list [A(g1), B(g2), C(g3)] and a message
	 * for g2, the loop finds index 1, removes B and gives [message, A, C]; a new group is simply
	 * inserted first.
	 */
	private void updateCache(TLIMMessage message) {
		if (null == messageList) {
			messageList = new ArrayList<TLIMMessage>();
			messageList.add(message);
			return;
		}
		final int size = messageList.size();
		int index = 0;
		boolean found = false;
		for (; index < size; index++) {
			TLIMMessage item = messageList.get(index);
			if (item.getGroupid().equals(message.getGroupid())) {
				found = true;
				break;
			}
		}
		if (!found) {
			messageList.add(0, message);
		} else {
			messageList.remove(index);
			messageList.add(0, message);
		}
	}

	/**
	 * Scans memory only and stops at the first entry of the chat mode with state 5 and a type
	 * other than 5.
	 */
	public boolean hasUnread(int chatMode) {
		synchronized (TLListMessageDaoTool.class) {
			boolean unreadFound = false;
			for (TLIMMessage im : messageList) {
				if (im.getChatMode() == chatMode
						&& im.getState() == 5
						&& im.getType() != 5) {
					unreadFound = true;
					break;
				}
			}
			return unreadFound;
		}
	}

	public void markSentByChatMode(int chatMode) {
		synchronized (TLListMessageDaoTool.class) {
			for (TLIMMessage im : messageList) {
				if (im.getChatMode() == chatMode) {
					// Each changed entry is written back at once, so memory and database agree on
					// state 4.
					im.setState(4);
					dao.insertOrReplace(toListMessage(im));
				}
			}
		}
	}

	/**
	 * 清除所有消息列表内容
	 */
	public synchronized void clearAll() {
		// Runs under both the instance monitor, from the synchronized method, and the class lock.
		synchronized (TLListMessageDaoTool.class) {
			dao.deleteAll();
			messageList.clear();
		}
	}

	/**
	 * 清除最后一个的消息
	 * 
	 * @param groupid
	 */
	public void clearLastContent(String groupid) {
		synchronized (TLListMessageDaoTool.class) {
			if (TextUtil.isEmpty(groupid)) return;

			// Newest row of the group by MTime; limit(1) returns at most one row.
			List<TLListMessage> _lastMessages = dao
					.queryBuilder()
					.where(TLListMessageDao.Properties.Groupid.eq(groupid))
					.orderDesc(TLListMessageDao.Properties.MTime).limit(1).list();

			// 历史最后一条消息
			TLListMessage lastMessage = TLListUtils.getItem(_lastMessages, 0);
			if (null == lastMessage) return;

			// The content becomes a single space, the same value refreshLastMessage writes for a
			// blanked row.
			lastMessage.setContent(" ");
			dao.update(lastMessage);

			for (TLIMMessage im : messageList) {
				// Cache entries are matched by packet key, which toListMessage stores in the
				// thumbnail column; only the first match changes.
				if (TextUtil.contentEquals(im.getPacketKey(),
						lastMessage.getThumbnail())) {
					// 更新一下内存的值
					im.setContent(" ");
					break;
				}
			}
		}
	}

	/**
	 * 刷新消息，消息如果是列表缓存的最后一个
	 * 
	 * @param message
	 */
	public synchronized void refreshLastMessage(TLIMMessage message) {
		if(message == null)return;
		TLListMessage lastMessage = dao
				.queryBuilder()
				.where(TLListMessageDao.Properties.Groupid.eq(message.getGroupid()))
				.unique();
		// Only when the message is at least as new as the stored row. The row is then rebuilt from
		// the group's newest message-table entry with onRoom 1, or blanked if there is none.
		if (null != lastMessage
				&& message.getTime() >= lastMessage.getSenderId()) {
			TLIMMessage requestIMsg = TLMessageDaoTool.getInstance()
					.getLatestMessage(lastMessage.getUrl(), 1);
			if (null == requestIMsg) {
				lastMessage.setContent(" ");
			} else {
				TLListMessage latestMessage = toListMessage(requestIMsg);
				// Keeps the existing row id so that update overwrites the same row.
				latestMessage.setRowId(lastMessage.getRowId());
				lastMessage = latestMessage;
			}
			dao.update(lastMessage);
		}

		// Cache removal takes the class lock, apart from the database step above, which holds only
		// the instance monitor.
		synchronized (TLListMessageDaoTool.class) {
			if (messageList.contains(message)) {
				messageList.remove(message);
			}
		}
	}
}
