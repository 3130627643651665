/*
 * Stores chat messages in the local database and converts them to and from TLIMMessage objects,
 * behind a lazily created singleton. Readers page through a group newest-first using a static
 * offset that each page call advances and resetPageOffset clears. Other queries look up single
 * messages, per-pair send times and counts, and bulk methods change states, clear tip types or
 * delete rows. Many methods serialize on the class lock; the state-marking, counting, tip and time
 * methods run without it.
 */
package com.weldabex.db.tool;

import android.util.Log;

import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TextUtil;
import com.weldabex.db.TLDBGift;
import com.weldabex.db.TLDBUser;
import com.weldabex.db.TLMessage;
import com.weldabex.greendao.gen.TLMessageDao;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import weldabex.com.quokka.common.exception.TLChatException;
import weldabex.com.quokka.common.util.DateUtils;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.data.DataHelper;
import weldabex.com.quokka.module.message.bean.TLIMMessage;
import weldabex.com.quokka.module.message.util.MessageParseUtil;

public class TLMessageDaoTool {

	public final static long WEEK_MILLIS = 604800000L;

	private static final String TAG = "TLMessageDaoTool";

	/**
	 * Five minutes: 5 × 60 × 1000 = 300,000 ms, the gap needShowTime compares against.
	 */
	public final static long SHOW_TIME_INTERVAL = 5 * 60 * 1000;

	private static volatile TLMessageDaoTool instance;

	public final static int PAGE_SIZE = 20;

	/**
	 * query sorting.
	 */
	public static final Comparator<TLIMMessage> TIME_COMPARATOR = new TLSortByTime(1);
	
	/**
	 * Page offset
	 */
	private static int pageOffset = 0;

	/**
	 * Type values left out of countMessagesSince, held as Object[] to fit notIn's varargs.
	 */
	public static final Object[] EXCLUDED_TYPES = { 5, 3, 4, 14, 15 };

	/**
	 * Set while the instance is built, so DataHelper's session must be ready before the first
	 * getInstance call.
	 */
	private TLMessageDao dao = DataHelper.getDaoSession().getTLMessageDao();

	/**
	 * 构造方法
	 */
	private TLMessageDaoTool() {
	}

	public static TLMessageDaoTool getInstance() {
		if (null == instance) {
			synchronized (TLMessageDaoTool.class) {
				if (null == instance) {
					instance = new TLMessageDaoTool();
				}
			}
		}
		return instance;
	}

	/**
	 * 插入组
	 */
	public void insertMessage2(TLIMMessage message) {
		Log.d(TAG, "insertMessage() called with: message = [" + message.getTime()
				+ "] uniqueTime:" + message.getUniqueTime());
		synchronized (TLMessageDaoTool.class) {
			// insertOrReplace overwrites an existing row with the same key instead of failing.
			final long rowId = dao.insertOrReplace(toEntity(message));
			int count = countPendingMessages(message.getGroupid(), 1);
			final List<TLMessage> last = dao.queryBuilder()
					.orderDesc(TLMessageDao.Properties.MTime).limit(2).list();
			Log.d(TAG, "insertMessage: last messages:" + last);
			Log.d(TAG, "run() called" + count + ". rowId:" + rowId);
		}
	}

	public void deleteExpired() {
		synchronized (TLMessageDaoTool.class) {
			// 判断时间>于1周的，删除掉
			final long past = DateUtils.getCurrentMillis(true) - WEEK_MILLIS;
			// Removes only rows whose MTime is strictly older than one week before now, one delete
			// per row.
			List<TLMessage> milliMessages = dao.queryBuilder()
					.where(TLMessageDao.Properties.MTime.lt(past)).list();
			if (milliMessages != null) {
				for (TLMessage msg : milliMessages) {
					dao.delete(msg);
				}
			}
		}
	}

	/**
	 * Returns the next page of up to PAGE_SIZE messages, taken newest first and then re-sorted
	 * with TIME_COMPARATOR. pageOffset is static and not tied to groupId or onRoom, so paging a
	 * new group needs resetPageOffset first. Example: a first page of 20 rows sets the offset to
	 * 20, so the next call starts at the 21st newest row; a short page of 7 then moves it to 27.
	 */
	public ArrayList<TLIMMessage> getMessagesByGroup(String groupId, int onRoom) {
		// 做数量限制
		synchronized (TLMessageDaoTool.class) {
			ArrayList<TLIMMessage> messages = new ArrayList<TLIMMessage>();
			List<TLMessage> list = dao.queryBuilder()
					.where(TLMessageDao.Properties.MGroupid.eq(groupId),
							TLMessageDao.Properties.OnRoom.eq(onRoom))
					.orderDesc(TLMessageDao.Properties.MTime)
					.offset(pageOffset)
					.limit(PAGE_SIZE)
					.list();

			for (TLMessage message : list) {
				messages.add(toIMMessage(message));
			}
			Collections.sort(messages, TIME_COMPARATOR);
			pageOffset += messages.size();
			return messages;
		}
	}

	public TLIMMessage getLatestMessage(String groupId, int onRoom) {
		synchronized (TLMessageDaoTool.class) {
			List<TLMessage> milliMessages = dao
					.queryBuilder()
					.where(TLMessageDao.Properties.MGroupid.eq(groupId),
							TLMessageDao.Properties.OnRoom.eq(onRoom))
					.orderDesc(TLMessageDao.Properties.MTime
							).limit(1).list();
			// toIMMessage maps a null row to null, so callers must handle a null result.
			return toIMMessage(TLListUtils.getItem(milliMessages, 0));
		}
	}

	/**
	 * 按主键查找消息
	 * 
	 * @param pkey
	 *            主键
	 */
	public TLIMMessage getMessageByPrimaryKey(String pkey) {
		synchronized (TLMessageDaoTool.class) {
			TLMessage message = dao.queryBuilder()
					.where(TLMessageDao.Properties.Primarykey.eq(pkey)).unique();
			if (message == null) {
				return null;
			}
			return toIMMessage(message);
		}
	}

	/**
	 * 按 realGroupId 和 msgId 查找消息
	 */
	public TLIMMessage getMessageByRealGroupAndMsgId(int realGroupId, int msgId) {
		synchronized (TLMessageDaoTool.class) {
			TLMessage message = dao.queryBuilder()
					.where(TLMessageDao.Properties.RealGroupId.eq(realGroupId),
							TLMessageDao.Properties.MsgId.eq(msgId)).unique();
			if (message == null) {
				return null;
			}
			return toIMMessage(message);
		}
	}

	/**
	 * 通过 uniqueTime 和发送者查找消息
	 * 
	 * @param uinqueTime
	 * @param srcuin
	 */
	public TLIMMessage getMessageByUniqueTime(String uinqueTime, long srcuin) {
		if (TextUtil.isEmpty(uinqueTime)) return null;
		synchronized (TLMessageDaoTool.class) {
			List<TLMessage> list = dao
					.queryBuilder()
					.where(TLMessageDao.Properties.UniqueTime.eq(uinqueTime),
							TLMessageDao.Properties.MSrcUser.eq(srcuin)).list();
			// A duplicate is reported as a caught exception, but the lookup still returns the
			// first row.
			final int size = TLListUtils.size(list);
			if (size > 1) {
				String exceptionMessage = "uinqueTime duplication. uinqueTime:["
						+ uinqueTime + "].srcuin:[" + srcuin + "]";
				CrashReport.postCatchedException(new TLChatException(exceptionMessage));
			}
			TLMessage dbMessage = TLListUtils.getItem(list, 0);
			if (dbMessage == null) {
				return null;
			}
			return toIMMessage(dbMessage);
		}
	}

	/**
	 * Copies message fields onto the row one to one. The uin comes from the logged-in user, so a
	 * user must be signed in; gift id and user numbers are written only when those objects exist.
	 */
	private TLMessage toEntity(TLIMMessage message) {
		if (message == null) return null;
		TLMessage entity = new TLMessage();
		entity.setTime(message.getTime());
		entity.setUserType(message.getUserType());
		entity.setUin(String.valueOf(TLUserManager.getUserInfo().numUin()));
		entity.setContent(message.getContent());

		entity.setExp(message.getExp());

		if (message.getGift() != null) {
			entity.setGiftId(message.getGift().giftId);
		}

		if (message.getDstUser() != null) {
			entity.setDstUin(String.valueOf(message.getDstUser().numUin()));
		}
		if (message.getSrcUser() != null) {
			entity.setSrcUin(String.valueOf(message.getSrcUser().numUin()));
		}

		entity.setType(message.getType());
		entity.setState(message.getState());
		entity.setGroupId(message.getGroupid());

		entity.setUrls(message.getUrls());
		entity.setNeedShowTime(message.isbShowTime());

		entity.setErrorMsg(message.getErrorMsg());
		entity.setErrorCode(message.getErrorCode());
		entity.setAttachInfo(message.getAttachInfo());
		entity.setDuration(message.getDuration());
		entity.setFilePath(message.getFilePath());
		entity.setChatMode(message.getChatMode());
		entity.setUniqueTime(message.getUniqueTime());
		entity.setTipType(message.getTipType());
		entity.setSendTime(message.getSendTime());
		entity.setVideoAction(message.getVideoAction());
		entity.setVideoOptAction(message.getVideoOptAction());
		entity.setVideoContent(message.getVideoContent());
		entity.setPacketKey(message.getPacketKey());
		entity.setRealGroupId(message.getRealGroupId());
		entity.setMsgId(message.getMsgId());
		return entity;
	}

	/**
	 * Null in, null out. Users and gift are resolved through their own tools, and parseAttachData
	 * runs last, after attachInfo and the other fields are set.
	 */
	private TLIMMessage toIMMessage(TLMessage message) {
		if (message == null) return null;
		TLIMMessage im = new TLIMMessage();
		im.setUserType(message.getUserType());
		im.setExp(message.getExp());
		im.setType(message.getType());
		im.setTime(message.getTime());
		im.setContent(message.getContent());
		im.setGroupid(message.getGroupId());
		im.setState(message.getState());
		im.setUrls(message.getUrls());
		im.setbShowTime(message.isNeedShowTime());
		TLDBUser dstU = TLDBUserDaoTool.getInstance().findUser(message.getDstUin());
		TLDBUser srcU = TLDBUserDaoTool.getInstance().findUser(message.getSrcUin());
		im.setDstUser(TLDBUserDaoTool.getInstance().toUserBase(dstU));
		im.setSrcUser(TLDBUserDaoTool.getInstance().toUserBase(srcU));
		im.setErrorMsg(message.getErrorMsg());
		im.setErrorCode(message.getErrorCode());
		TLDBGift gift = TLDBGiftDaoTool.getInstance().findGift(message.getGiftId());
		if (gift != null) {
			im.setGift(TLDBGiftDaoTool.getInstance().toGift(gift));
		}

		im.setAttachInfo(message.getAttachInfo());
		im.setDuration(message.getDuration());
		im.setFilePath(message.getFilePath());
		im.setChatMode(message.getChatMode());
		im.setUniqueTime(message.getUniqueTime());
		im.setTipType(message.getTipType());
		im.setSendTime(message.getSendTime());
		im.setVideoAction(message.getVideoAction());
		im.setVideoOptAction(message.getVideoOptAction());
		im.setVideoContent(message.getVideoContent());
		im.setPacketKey(message.getPacketKey());
		im.setRealGroupId(message.getRealGroupId());
		im.setMsgId(message.getMsgId());
		MessageParseUtil.parseAttachData(im);

		return im;
	}

	public void clearAll() {
		synchronized (TLMessageDaoTool.class) {
			dao.deleteAll();
		}
	}

	/**
	 * 删除组内容
	 */
	public void deleteByGroup(TLIMMessage message) {
		// Deletes every row of the message's group, one delete per row; deleteGroupMessages does
		// the same by key but returns early on an empty key.
		synchronized (TLMessageDaoTool.class) {
			final List<TLMessage> messages = dao
					.queryBuilder()
					.where(TLMessageDao.Properties.MGroupid.eq(message.getGroupid()))
					.list();
			for (TLMessage msg : messages) {
				dao.delete(msg);
			}
		}
	}

	public void deleteGroupMessages(String key) {
		if (TextUtil.isEmpty(key)) return;
		synchronized (TLMessageDaoTool.class) {
			final List<TLMessage> messages = dao.queryBuilder()
					.where(TLMessageDao.Properties.MGroupid.eq(key)).list();
			for (TLMessage msg : messages) {
				dao.delete(msg);
			}
		}
	}

	public void deleteByPacketKey(TLIMMessage message) {
		synchronized (TLMessageDaoTool.class) {
			TLMessage milliMessages = dao.queryBuilder()
					.where(TLMessageDao.Properties.Primarykey.eq(message.getPacketKey())).unique();
			if (milliMessages == null) return;
			dao.delete(milliMessages);
		}
	}

	public void markSendingAsFailed() {
		synchronized (TLMessageDaoTool.class) {
			// Every row in state 3 moves to state 2 and is written back one by one.
			List<TLMessage> list = dao.queryBuilder()
					.where(TLMessageDao.Properties.State.eq(3))
					.list();
			for (TLMessage msg : list) {
				msg.setState(2);
				dao.insertOrReplace(msg);
			}
		}
	}

	public void resetPageOffset() {
		synchronized (TLMessageDaoTool.class) {
			// The next getMessagesByGroup call starts again at the newest message.
			pageOffset = 0;
		}
	}

	public boolean needShowTime(TLIMMessage mes) {
		final List<TLMessage> list = dao.queryBuilder()
				.where(TLMessageDao.Properties.MGroupid.eq(mes.getGroupid()),
						TLMessageDao.Properties.Needshowtime.eq(true))
				.orderDesc(TLMessageDao.Properties.MTime).limit(1).list();
		// With no earlier shown time in the group, the time is shown.
		if (list == null || list.size() < 1) return true;
		boolean needShow = false;
		final long time = mes.getTime();
		final long time2 = list.get(0).getTime();
		// Shown only when at least SHOW_TIME_INTERVAL has passed since the last message that
		// showed a time. Example: last shown at 1,000,000 ms and a new message at 1,200,000 gives
		// 200,000 < 300,000, so false; at 1,300,000 the gap is exactly 300,000, so true.
		if (time - time2 < SHOW_TIME_INTERVAL) {
		} else {
			needShow = true;
		}
		return needShow;
	}

	/**
	 * Count messages of the group with state 5.
	 */
	public int countPendingMessages(String groupid, int onRoom) {
		if (TextUtil.isEmpty(groupid)) return 0;
		// count() returns a long, which is cast to int.
		return (int) dao
				.queryBuilder()
				.where(TLMessageDao.Properties.MGroupid.eq(groupid),
						TLMessageDao.Properties.State.eq(5),
						TLMessageDao.Properties.OnRoom.eq(onRoom)).count();
	}

	/**
	 * 将 onRoom 下状态为 5 的消息改为状态 4
	 * 
	 * @param onRoom
	 */
	public void markPendingByRoom(int onRoom) {
		final List<TLMessage> list = dao.queryBuilder()
				.where(TLMessageDao.Properties.State.eq(5),
						TLMessageDao.Properties.OnRoom.eq(onRoom)).list();
		if (list == null) return;
		for (TLMessage msg : list) {
			msg.setState(4);
		}
		// All changed rows are written back in one transaction.
		dao.updateInTx(list);
	}

	/**
	 * 将会话中 onRoom 下状态为 5 的消息改为状态 4
	 * 
	 * @param groupid
	 *            , onRoom
	 */
	public void markPendingByGroup(String groupid, int onRoom) {
		if (TextUtil.isEmpty(groupid)) return;
		final List<TLMessage> list = dao
				.queryBuilder()
				.where(TLMessageDao.Properties.MGroupid.eq(groupid),
						TLMessageDao.Properties.State.eq(5),
						TLMessageDao.Properties.OnRoom.eq(onRoom)).list();
		if (list == null) return;
		for (TLMessage msg : list) {
			msg.setState(4);
		}
		dao.updateInTx(list);
	}

	/**
	 * 取得某会话对象最后一句话的发送时间
	 * 
	 * @param srcUin
	 * @param dstUin
	 */
	public long getLastSendTime(int srcUin, int dstUin) {
		final List<TLMessage> list = dao
				.queryBuilder()
				.where(TLMessageDao.Properties.MDstUser.eq(dstUin),
						TLMessageDao.Properties.MSrcUser.eq(srcUin))
				.orderDesc(TLMessageDao.Properties.MTime).limit(1).list();
		final TLMessage message = TLListUtils.getItem(list, 0);
		// 0 means no message. hasMessagesBetween relies on this, so a message stored with time 0
		// also counts as none.
		if (message == null) return 0;
		return message.getTime();
	}

	/**
	 * 特定时间点后的第一个聊天消息的时间
	 * 
	 * @param srcUin
	 * @param dstUin
	 */
	public long getFirstTimeAfter(int srcUin, int dstUin, long time) {
		final List<TLMessage> list = dao
				.queryBuilder()
				.where(TLMessageDao.Properties.MDstUser.eq(dstUin),
						TLMessageDao.Properties.MSrcUser.eq(srcUin),
						TLMessageDao.Properties.MTime.ge(time))
				.orderAsc(TLMessageDao.Properties.MTime).limit(1).list();
		final TLMessage message = TLListUtils.getItem(list, 0);
		if (message == null) return 0;
		return message.getTime();
	}

	/**
	 * 查询是否有聊天消息
	 * 
	 * @param srcUin
	 * @param dstUin
	 */
	public boolean hasMessagesBetween(int srcUin, int dstUin) {
		final long last = getLastSendTime(srcUin, dstUin);
		return last > 0;
	}

	/**
	 * 特定时间点后聊天信息的数量（不含 EXCLUDED_TYPES 中的类型）
	 * 
	 * @param srcUin
	 * @param dstUin
	 */
	public long countMessagesSince(int srcUin, int dstUin, long time) {
		// Counts messages at or after time, leaving out EXCLUDED_TYPES.
		return dao
				.queryBuilder()
				.where(TLMessageDao.Properties.MDstUser.eq(dstUin),
						TLMessageDao.Properties.MSrcUser.eq(srcUin),
						TLMessageDao.Properties.Type.notIn(EXCLUDED_TYPES),
						TLMessageDao.Properties.MTime.ge(time)).count();
	}

	/**
	 * 清除未结束的提示信息
	 * 
	 * @param srcUin
	 * @param dstUin
	 */
	public void clearTips(long srcUin, long dstUin, final long currentTime) {
		// Collects tips of types 1 to 4 older than currentTime, then all type-5 tips regardless of
		// time, and resets all of them to tip type 0 in one transaction.
		List<TLMessage> tips = dao
				.queryBuilder()
				.where(TLMessageDao.Properties.MDstUser.eq(dstUin),
						TLMessageDao.Properties.MSrcUser.eq(srcUin),
						TLMessageDao.Properties.TipType.in(1, 2, 3, 4),
						TLMessageDao.Properties.MTime.lt(currentTime)).list();
		TLListUtils.addAllIfNotEmpty(tips,
				dao.queryBuilder().where(
						TLMessageDao.Properties.MDstUser.eq(dstUin),
						TLMessageDao.Properties.MSrcUser.eq(srcUin),
						TLMessageDao.Properties.TipType.eq(5))
						.list());

		if (TLListUtils.isEmpty(tips)) return;
		for (TLMessage m : tips) {
			m.setTipType(0);
		}
		dao.updateInTx(tips);
	}

	/**
	 * Needs both source and destination users, since their identifiers are read. Each pass draws a
	 * key from TLStringUtils.randomUuid and adds 1 ms to the time when a row already has that
	 * primary key, so the result is the first time plus the number of collisions. For example, two
	 * collisions turn 5,000 into 5,002. The new time is also written into the message.
	 */
	public long createNewTime2(TLIMMessage message) {
		long time = message.getTime();
		long count = 0;
		final String suin = message.getSrcUser().identifier;
		final String duin = message.getDstUser().identifier;
		do {
			String key = TLStringUtils.randomUuid(suin);
			count = dao
					.queryBuilder()
					.where(TLMessageDao.Properties.Primarykey.eq(key)).count();
			if (count > 0) {
				// 时间加1毫秒
				time += 1;
			}
		} while (count > 0);
		Log.d(TAG, "createNewTime() return with: time = [" + time + "]");
		message.setTime(time);
		return time;
	}
}
