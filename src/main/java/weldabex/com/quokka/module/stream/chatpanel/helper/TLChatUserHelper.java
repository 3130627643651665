/*
 * Keeps the live stream's audience list for the chat panel. An insertion-ordered set is the source
 * of truth, and the display Vector is shared with the caller and rebuilt from that set. A
 * per-identifier record of device types decides when a user has really left. updateUsers handles
 * bulk loads, single joins, leaves and VIP/guest list replacements; most paths end by re-sorting,
 * pinning VIP/guest users, dropping the stream host, trimming to maxUserCount and notifying
 * UserCallback. notifyUserChange patches rank or level in place, and a TLUserInfo cache backs
 * toUserInfo and getDisplayName.
 */
package weldabex.com.quokka.module.stream.chatpanel.helper;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.weldabex.common.util.TLLogger;
import com.weldabex.natives.TLChatParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Vector;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.job.chat.Chat;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.model.TLUserChat;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.SetListUtil;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.stream.chatpanel.TLMessage;
import weldabex.com.quokka.module.stream.util.TLUserTool;

public class TLChatUserHelper extends TLChatBaseHelper
{

    /**
     * Cap on users kept: the rebuild trims the display list and set to this size, and a single
     * join of a new virtual user is ignored once the set holds this many.
     */
    public static final int maxUserCount = 200;
    private Activity activity;
    /**
     * Insertion-ordered and deduplicated by equals. Because add keeps an existing equal element,
     * the code removes and then re-adds wherever it must store a newer instance or move it to the
     * end.
     */
    private LinkedHashSet<TLUserChat> userSet = new LinkedHashSet<>();
    /**
     * Replaced in the constructor by the caller's Vector, so every change here is seen directly by
     * the caller, and callback positions index into it.
     */
    private Vector<TLUserChat> displayList = new Vector<>();
    /**
     * Users whose leave event has arrived; bulk lists filter against it, and a later single join
     * of the same user clears the entry.
     */
    private Vector<TLUserChat> removedUsers = new Vector<>();
    /**
     * One entry is appended per join. TLUserTool.removeDevice's boolean result decides whether a
     * leave actually removes the user.
     */
    private Map<String, Vector<Integer>> deviceTypesByIdentifier = new HashMap();
    private Vector<TLUserChat> vipUsers = new Vector<>();
    private Vector<TLUserChat> guestUsers = new Vector<>();
    private Vector<TLUserChat> pinnedUsers = new Vector<>();
    /**
     * Looked up with TLUserChat arguments through contains/indexOf in several methods, and updated
     * in place rather than replaced.
     */
    private Vector<TLUserInfo> userInfoCache = new Vector<>();
    private UserCallback callback;
    /**
     * Together with totalCount, gates the onLoadMore request after an incremental removal.
     */
    private boolean canLoadMore = false;
    private long totalCount = 0;
    /**
     * Snapshot of the logged-in user taken at construction; notifyUserChange updates its level.
     */
    private TLUserInfo selfInfo;
    private TLLiveEntity liveEntity;

    public TLChatUserHelper(Activity activity, TLLiveEntity liveEntity, Vector<TLUserChat> displayList, UserCallback callback)
    {
        this.activity = activity;
        this.liveEntity = liveEntity;
        this.callback = callback;
        this.selfInfo = TLUserManager.getUserInfo();
        this.displayList = displayList;
    }

    public void setCanLoadMore(boolean canLoadMore)
    {
        this.canLoadMore = canLoadMore;
    }

    public void setTotalCount(long totalCount)
    {
        this.totalCount = totalCount;
    }

    /**
     * Type 0 is a bulk list, 1 a single join or update, 2 a leave, 3 the VIP list and 4 the guest
     * list. The logged-in user is never stored and is reported through onUserRemoved with "0"
     * instead. Cases 1 and 2 may return early after an incremental change; every other path,
     * including an unknown type, runs the full rebuild below.
     */
    public void updateUsers(Object data, int type, TLUserInfo currentUser)
    {
        long startTime = System.currentTimeMillis();
        TLUserChat chat;
        switch (type)
        {
            case 0:
                ArrayList<TLUserChat> users = (ArrayList<TLUserChat>) data;
                int position;
                // The logged-in user is taken out before any counting, so it never gets a device
                // entry.
                if (users.contains(currentUser))
                {
                    position = users.indexOf(currentUser);
                    if (this.callback != null)
                        this.callback.onUserRemoved("0", users.get(position).getUserIdentify());
                    users.remove(currentUser);
                }
                // First pass records every device per identifier; an identifier appearing twice
                // with device types 1 and 2 ends with [1, 2] appended to whatever it already held.
                Iterator<TLUserChat> iterator = users.iterator();
                while (iterator.hasNext())
                {
                    TLUserChat user = iterator.next();
                    Vector<Integer> userDeviceTypes = deviceTypesByIdentifier.get(user.identifier);
                    if (userDeviceTypes == null)
                        userDeviceTypes = new Vector<>();
                    userDeviceTypes.add(Integer.valueOf(user.deviceType));
                    deviceTypesByIdentifier.put(user.identifier, userDeviceTypes);
                }
                // Second pass drops a user only if its leave was already seen and removeDevice
                // reports it gone, so a leave that arrives before the bulk list is not undone.
                iterator = users.iterator();
                while (iterator.hasNext())
                {
                    chat = iterator.next();
                    if (removedUsers.contains(chat) &&
                        TLUserTool.removeDevice(deviceTypesByIdentifier, chat))
                        iterator.remove();
                }
                // Users already in the set keep their stored instance and position; new ones are
                // appended.
                this.userSet.addAll(users);
                break;
            case 1:
                chat = (TLUserChat) data;
                // Returns before touching any state, so the logged-in user is not added and is not
                // reported through onUserUpdated.
                if (chat.equals(currentUser))
                {
                    if (this.callback != null)
                        this.callback.onUserRemoved("0", chat.getUserIdentify());
                    return;
                }
                if (this.callback != null)
                    this.callback.onUserUpdated(chat);
                // Keeps the cached profile in step with the latest rank, activity, level, roles
                // and device.
                if (this.userInfoCache.contains(chat))
                {
                    TLUserInfo cachedInfo = this.userInfoCache.get(this.userInfoCache.indexOf(chat));
                    cachedInfo.rank = chat.rank;
                    cachedInfo.activeType = chat.activeType;
                    cachedInfo.activeIdentify = chat.activeIdentify;
                    cachedInfo.level = chat.level;
                    cachedInfo.roles = chat.roles;
                    cachedInfo.deviceType = chat.deviceType;
                }
                // Once the set is full, a new virtual user is ignored. Users already present and
                // non-virtual users still get through.
                if ((!(this.userSet.contains(chat))) && (this.userSet.size() >= maxUserCount) && (chat.getDeviceType() == TLChatParams.ChatUserType.CHAT_USER_VIRTUAL.VALUE))
                    return;
                // A rejoin cancels the earlier leave, so a later bulk list will not filter this
                // user out.
                if (this.removedUsers.contains(chat))
                    TLUserTool.removeUser(this.removedUsers, chat);
                // Remove then add, so the set holds this newer instance and it moves to the end of
                // the insertion order.
                if (this.userSet.contains(chat))
                {
                    this.userSet.remove(chat);
                }
                Vector<Integer> deviceTypes = this.deviceTypesByIdentifier.get(chat.identifier);
                if (deviceTypes == null)
                {
                    deviceTypes = new Vector<>();
                }
                deviceTypes.add(Integer.valueOf(chat.deviceType));
                this.deviceTypesByIdentifier.put(chat.identifier, deviceTypes);
                this.userSet.add(chat);
                // Non-pinned users take an incremental path and return early. Pinned users fall
                // through to the full rebuild so the pinned block is recomputed.
                if (!(this.pinnedUsers.contains(chat)))
                {
                    // The set and device record are already updated at this point; only the
                    // display insert and notifications are skipped.
                    if (this.displayList.contains(chat))
                        return;
                    // Virtual users are appended after everyone else.
                    if (chat.getDeviceType() == TLChatParams.ChatUserType.CHAT_USER_VIRTUAL.VALUE)
                    {
                        this.displayList.size();
                        this.displayList.add(chat);
                    }
                    else
                    {
                        // Non-virtual users go before the first virtual user
                        int i = 0;
                        // With a display of [real, real, virtual, virtual], i ends at 2 and the
                        // new user lands at index 2, just before the first virtual user.
                        Iterator<TLUserChat> displayIterator = displayList.iterator();
                        while (displayIterator.hasNext())
                            if ((displayIterator.next()).getDeviceType() != TLChatParams.ChatUserType.CHAT_USER_VIRTUAL.VALUE)
                                ++i;
                            else
                                break;
                        this.displayList.add(i, chat);
                    }
                    // Collections.sort is stable, so users with equal sortType keep the placement
                    // made above; higher sortType moves forward.
                    Collections.sort(this.displayList, new Comparator()
                    {
                        @Override
                        public int compare(Object first, Object second)
                        {
                            return compareSortType((TLUserChat) first, (TLUserChat) second);
                        }

                        public int compareSortType(TLUserChat first, TLUserChat second)
                        {
                            if (first.getSortType() > second.getSortType())
                                return -1;
                            if (first.getSortType() < second.getSortType())
                                return 1;
                            return 0;
                        }
                    });
                    // Reports -1 rather than the concrete index, as the rebuild path does.
                    if (this.callback != null)
                        this.callback.onItemChanged(-1);
                    TLLogger.debug("headOpt add in", "" + (System.currentTimeMillis() - startTime));
                    return;
                }
                break;
            case 2:
                chat = (TLUserChat) data;
                // Recorded even when other devices remain, so bulk lists that arrive later can be
                // filtered.
                this.removedUsers.add(chat);
                if (TLUserTool.removeDevice(this.deviceTypesByIdentifier, chat))
                {
                    this.userSet.remove(chat);
                    int index = this.displayList.indexOf(chat);
                    // Only rows past index 2 are removed in place. A user who is not displayed or
                    // sits in the first three rows falls through to the full rebuild.
                    if ((index >= 0) && (index > 2))
                    {
                        this.displayList.remove(index);
                        if (this.callback != null)
                            this.callback.onItemRemoved(index);
                        TLLogger.debug("headOpt delete in", "" +
                                (System.currentTimeMillis() - startTime));
                        // Asks for more when fewer than 100 rows remain and the list is more than
                        // 20 short of the total; with totalCount 150, a size of 99 triggers it
                        // because 99 < 130.
                        if ((this.displayList.size() < 100) &&
                                (this.displayList.size() < this.totalCount - 20) && this.canLoadMore)
                            if (this.callback != null)
                                this.callback.onLoadMore();
                        return;
                    }
                }
                // Reached when removeDevice reports remaining devices or the row is among the
                // first three; the full rebuild follows.
                break;
            case 3:
                ArrayList<TLUserChat> vipList = (ArrayList<TLUserChat>) data;
                // VIP and guest lists are replaced wholesale, not merged.
                this.vipUsers.clear();
                this.vipUsers.addAll(vipList);
                break;
            case 4:
                ArrayList<TLUserChat> guestList = (ArrayList<TLUserChat>) data;
                this.guestUsers.clear();
                this.guestUsers.addAll(guestList);
        }
        // Pinned users are recomputed only when the VIP or guest list changed; other updates reuse
        // the last pinned list.
        if ((type == 3) || (type == 4))
            TLUserTool.mergeUserLists(this.pinnedUsers, this.guestUsers, this.vipUsers);
        // Rebuilds the shared display list from the set, discarding any incremental ordering.
        this.displayList.clear();
        this.displayList.addAll(SetListUtil.<TLUserChat>toList(this.userSet));
        // Stable sort that moves all virtual users behind the non-virtual ones, keeping insertion
        // order within each group.
        Collections.sort(this.displayList, new Comparator()
        {
            @Override
            public int compare(Object first, Object second)
            {
                return compareVirtualFirst((TLUserChat) first, (TLUserChat) second);
            }

            public int compareVirtualFirst(TLUserChat first, TLUserChat second)
            {
                int firstVirtual = 0;
                if (first.getDeviceType() == TLChatParams.ChatUserType.CHAT_USER_VIRTUAL.VALUE)
                    firstVirtual = 1;
                else
                    firstVirtual = 0;
                int secondVirtual = 0;
                if (second.getDeviceType() == TLChatParams.ChatUserType.CHAT_USER_VIRTUAL.VALUE)
                    secondVirtual = 1;
                else
                    secondVirtual = 0;
                if ((firstVirtual != 0) && (secondVirtual != 0))
                    return 0;
                if (firstVirtual != 0)
                    return 1;
                if (secondVirtual != 0)
                    return -1;
                return 0;
            }
        });
        // The returned count is passed on to both onPinnedChanged and onFirstUserCount.
        int pinSize = TLUserTool.mergeUsersToFront(displayList, pinnedUsers);
        // Final order is by sortType descending; the sort is stable, so ties keep the virtual and
        // pinned ordering set up above.
        Collections.sort(this.displayList, new Comparator()
        {
            @Override
            public int compare(Object first, Object second)
            {
                return compareSortTypeDesc((TLUserChat) first, (TLUserChat) second);
            }

            public int compareSortTypeDesc(TLUserChat first, TLUserChat second)
            {
                if (first.getSortType() > second.getSortType())
                    return -1;
                if (first.getSortType() < second.getSortType())
                    return 1;
                return 0;
            }
        });
        if (callback != null)
        {
            callback.onPinnedChanged(pinSize);
        }
        // Runs before trimming, so the host never takes up one of the maxUserCount slots.
        removeLiveUser();
        // Keep at most maxUserCount users
        if (this.displayList.size() > maxUserCount)
        {
            // The tail is copied before removal because subList is a view of displayList. With 230
            // rows, the 30 rows at indices 200–229 are removed from both the list and the set.
            Vector<TLUserChat> overflow = new Vector<>();
            overflow.addAll(this.displayList.subList(maxUserCount, this.displayList.size()));
            this.displayList.removeAll(overflow);
            this.userSet.removeAll(overflow);
        }
        // Sizes and pinned count are reported before the final whole-list change notification.
        if (this.callback != null)
            this.callback.onListSizeChanged(this.displayList.size());
        if (this.callback != null)
            this.callback.onFirstUserCount(pinSize);
        if (this.callback != null)
            this.callback.onItemChanged(-1);
        TLLogger.debug("headOpt out", "" + (System.currentTimeMillis() - startTime));
    }

    /**
     * Reports the host with its own activeIdentify before removing it from both the display list
     * and the set; does nothing if the host is not displayed.
     */
    private void removeLiveUser()
    {
        if (this.displayList.contains(this.liveEntity.getLiveUser()))
        {
            if (this.callback != null)
                this.callback.onUserRemoved(this.displayList.get(this.displayList.indexOf(this.liveEntity.getLiveUser())).activeIdentify, this.displayList.get(this.displayList.indexOf(this.liveEntity.getLiveUser())).getUserIdentify());
            this.displayList.remove(this.liveEntity.getLiveUser());
            this.userSet.remove(this.liveEntity.getLiveUser());
        }
    }

    /**
     * Type 2 is a level change and types 0 and 1 are rank changes; any other type does nothing.
     * The probe carries only the identifier, so the lookups below match only if TLUserChat
     * equality goes by identifier.
     */
    public void notifyUserChange(int type, String operatorId, String identifier, int rank, int level)
    {
        TLUserChat chat = new TLUserChat();
        chat.identifier = identifier;
        if (type == 2)
        {
            // A level of 0 is ignored entirely, including for selfInfo.
            if (level == 0)
                return;
            if (this.displayList.contains(chat))
            {
                int index = this.displayList.indexOf(chat);
                this.displayList.get(index).level = level;
                if (this.callback != null)
                    this.callback.onItemChanged(this.displayList.indexOf(chat));
                // Re-adds the updated display instance so the set's stored object carries the new
                // value.
                if (this.userSet.contains(chat))
                {
                    this.userSet.remove(chat);
                    this.userSet.add(this.displayList.get(this.displayList.indexOf(chat)));
                }
            }
            if (identifier.equals(this.selfInfo.identifier))
                this.selfInfo.level = level;
        }
        else if ((type == 0) || (type == 1))
        {
            // Only the logged-in user gets a chat message: type 0 uses the cancel text, and type 1
            // picks the host-set or automatic text depending on whether the operator is the stream
            // host.
            if (identifier.equals(TLUserManager.getUserInfo().identifier))
            {
                TLMessage message = new TLMessage();
                message.type = 1;
                if (type == 0)
                    message.text = this.activity.getString(R.string.dialog_cancel_manager);
                else if (type == 1)
                    if ((operatorId != null) && (operatorId.equals(this.liveEntity.getLiveUser().identifier)))
                        message.text = this.activity.getString(R.string.dialog_set_manager);
                    else
                        message.text = this.activity.getString(R.string.dialog_set_manager_auto);
                if (this.callback != null)
                    this.callback.onMessage(message);
            }
            // Compared against the construction-time snapshot, while the message check above reads
            // TLUserManager afresh.
            if (identifier.equals(this.selfInfo.identifier) && this.callback != null)
                this.callback.onSelfRankChanged(rank);
            TLLogger.debug("notifyUserInfo", "1");
            if (this.displayList.contains(chat))
            {
                TLLogger.debug("notifyUserInfo", "2");
                int index = this.displayList.indexOf(chat);
                this.displayList.get(index).rank = rank;
                TLLogger.debug("notifyUserInfo", "3 " + rank);
                if (this.callback != null)
                    this.callback.onItemChanged(this.displayList.indexOf(chat));
                if (this.userSet.contains(chat))
                {
                    this.userSet.remove(chat);
                    this.userSet.add(this.displayList.get(this.displayList.indexOf(chat)));
                }
            }
            // Sent whether or not the user is displayed, followed by the cache update and both
            // role callbacks.
            if (this.callback != null)
                this.callback.onRankChanged(identifier, rank);
            if (this.userInfoCache.contains(chat))
            {
                TLUserInfo info= this.userInfoCache.get(this.userInfoCache.indexOf(chat));
                info.rank = rank;
            }
            if (this.callback != null)
                this.callback.onRoleChanged(type, operatorId, identifier, rank);
            if (this.callback != null)
                this.callback.onRoleNotified(type, operatorId, identifier, rank);
        }
    }

    /**
     * Leaves pinnedUsers, userInfoCache, selfInfo, canLoadMore and totalCount untouched.
     */
    public void clear()
    {
        this.displayList.clear();
        this.userSet.clear();
        this.deviceTypesByIdentifier.clear();
        this.removedUsers.clear();
        this.vipUsers.clear();
        this.guestUsers.clear();
    }

    /**
     * A cache hit returns the cached instance itself with its rank overwritten, so callers share
     * and can change that object. A miss builds a new profile; Integer.parseInt throws
     * NumberFormatException if show_uin is not a decimal integer.
     */
    public TLUserInfo toUserInfo(TLUserChat chat)
    {
        TLUserInfo info = new TLUserInfo();
        if (this.userInfoCache.contains(chat))
        {
            info = this.userInfoCache.get(this.userInfoCache.indexOf(chat));
            info.rank = chat.rank;
        }
        else
        {
            info.identifier = chat.identifier;
            info.customFace = chat.customFace;
            info.name = chat.name;
            info.rank = chat.rank;
            info.activeType = chat.activeType;
            info.activeIdentify = chat.activeIdentify;
            info.deviceType = chat.deviceType;
            info.setUserIdentify(chat.getUserIdentify());
            info.setShow_uin(Integer.parseInt(chat.getShow_uin()));
        }
        return info;
    }

    /**
     * An existing entry is updated in place through TLUserInfo.updateLocalInfo, so references
     * already handed out stay valid.
     */
    public void cacheUserInfo(TLUserInfo info)
    {
        if (this.userInfoCache.contains(info))
            TLUserInfo.updateLocalInfo(this.userInfoCache.get(this.userInfoCache.indexOf(info)), info);
        else
            this.userInfoCache.add(info);
    }

    /**
     * Copies show_uin and the user identify from the first displayed row with the same identifier
     * into the given chat. Leaves it unchanged if no row matches, and parseInt can throw as in
     * toUserInfo.
     */
    public void fillUserIdentify(TLUserChat chat)
    {
        if (displayList.size() == 0)
            return;
        for (int i = 0; i < this.displayList.size(); ++i)
            if (this.displayList.get(i).identifier.equals(chat.identifier))
            {
                chat.setShow_uin(Integer.parseInt(this.displayList.get(i).getShow_uin()));
                chat.setUserIdentify(this.displayList.get(i).getUserIdentify());
                break;
            }
    }

    /**
     * Falls back to defaultName unless a cached profile exists.
     */
    public String getDisplayName(TLUserInfo info, String defaultName)
    {
        String str = defaultName;
        if (this.userInfoCache.contains(info))
            str = this.userInfoCache.get(this.userInfoCache.indexOf(info)).toDisplayName();
        return str;
    }

    /**
     * Matches rows whose identifier equals the uin written as a decimal string, updates only the
     * first match and refreshes its set entry. Sends no callback.
     */
    public void onIdentifyUpdate(Chat.UserIdentifyUpdate update)
    {
        if (displayList.size() == 0)
            return;
        for (int i = 0; i < this.displayList.size(); ++i)
            if (this.displayList.get(i).identifier.equals("" + update.getUin()))
            {
                this.displayList.get(i).setShow_uin(update.getShowUin());
                this.displayList.get(i).setUserIdentify(update.getUserIdentify());
                if (this.userSet.contains(this.displayList.get(i)))
                {
                    this.userSet.remove(this.displayList.get(i));
                    this.userSet.add(this.displayList.get(i));
                }
                break;
            }
    }

    /**
     * Empties the lists and set through clear, with the same untouched fields.
     */
    @Override
    public void onRelease()
    {
        clear();
    }

    /**
     * Every call site checks for null, so the helper works without a callback. Positions passed to
     * it refer to the shared display list.
     */
    public static abstract interface UserCallback
    {
        public abstract void onUserUpdated(@NonNull TLUserChat chat);

        public abstract void onSelfRankChanged(int rank);

        public abstract void onRankChanged(String identifier, int rank);

        public abstract void onLoadMore();

        public abstract void onUserRemoved(String activeIdentify, long userIdentify);

        public abstract void onRoleChanged(int type, String operatorId, String identifier, int rank);

        public abstract void onRoleNotified(int type, String operatorId, String identifier, int rank);

        public abstract void onItemChanged(int position);

        public abstract void onListSizeChanged(int size);

        public abstract void onPinnedChanged(int count);

        public abstract void onFirstUserCount(int count);

        public abstract void onItemRemoved(int position);

        public abstract void onMessage(TLMessage message);

        public abstract void onUserListRefresh(int value);
    }
}
