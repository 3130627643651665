/*
 * Builds and keeps current the friend list shown by an IView, using a MultiTypeAdapter over a
 * shared Items list. The list holds a search row, three entry rows, letter headers with friends,
 * an optional contacts section and a count row. Rows are built from the local database on a worker
 * thread by buildItems, then swapped into items on the main thread. start must run first, since it
 * registers for EventBus events and creates the adapter; destroy unregisters and cancels HTTP
 * requests. Friend, remark and IM events trigger a full rebuild, while dynamic events and onResume
 * update the circle and new-friend rows in place.
 */
package weldabex.com.quokka.module.friend;

import android.support.annotation.NonNull;

import com.weldabex.common.util.HandlerUtil;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.db.TLDBApply;
import com.weldabex.db.TLDBContact;
import com.weldabex.db.TLDBDynamic;
import com.weldabex.db.TLDBDynamicNews;
import com.weldabex.db.TLDBFriend;
import com.weldabex.db.TLDBUserInfo;
import com.weldabex.db.tool.TLDBApplyTool;
import com.weldabex.db.tool.TLDBContactDaoTool;
import com.weldabex.db.tool.TLDBDynamicDaoTool;
import com.weldabex.db.tool.TLDBFriendTool;
import com.weldabex.db.tool.TLDBUserInfoDaoTool;
import com.weldabex.natives.TLChatParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.Linker;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.event.TLDynamicEvent;
import weldabex.com.quokka.common.event.im.event.TLReceiveIMFriendEvent;
import weldabex.com.quokka.common.event.im.event.TLUpdateRemarkEvent;
import weldabex.com.quokka.common.model.MomentsInfo;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.model.UserInfoResponse;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.network.im.event.TLIMSendFriendMsgEvent;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.friend.binder.FriendCircleViewBinder;
import weldabex.com.quokka.module.friend.binder.FriendContactsViewBinder;
import weldabex.com.quokka.module.friend.binder.FriendCountViewBinder;
import weldabex.com.quokka.module.friend.binder.FriendViewBinder;
import weldabex.com.quokka.module.friend.binder.GroupChatViewHolder;
import weldabex.com.quokka.module.friend.binder.NewFriendViewHolder;
import weldabex.com.quokka.module.friend.binder.SearchViewHolder;
import weldabex.com.quokka.module.friend.binder.TextViewBinder;
import weldabex.com.quokka.module.friend.model.FriendCount;
import weldabex.com.quokka.module.friend.model.FriendMore;
import weldabex.com.quokka.module.friend.model.FriendSearch;

public class TLMyFriendPresenter {
    private static final String TAG = "TLMyFriendPresenter";

    MultiTypeAdapter adapter;
    /**
     * Backing list of the adapter; initAdapter replaces it, so anything held before start is
     * dropped.
     */
    Items items = new Items();

    /**
     * Set when a sent friend message reports state 0; onResume then rebuilds once and clears it.
     */
    private boolean needReload;
    private String userId = TLUserManager.getUserInfo().identifier;
    /**
     * Refilled by loadFriendInfos on every buildItems call.
     */
    private List<UserInfoResponse> friendInfos = new ArrayList<>();
    private TLQuokkaHttpRequestManager httpManager;
    /**
     * The three entry rows keep their identity across rebuilds, so indexOf in updateCircleUser and
     * refreshNewFriend can find them after loadUserList2 swaps the items; types 0, 1 and 2 select
     * the circle, new-friend and group-chat binders.
     */
    private FriendMore circleEntry = new FriendMore();
    FriendMore newFriendEntry;
    private FriendMore groupChatEntry;
    /**
     * Single count row reused by every rebuild; buildItems overwrites its numbers.
     */
    private FriendCount friendCount;
    IView view;

    /**
     * Leaves view and httpManager null; preload uses it only to run buildItems, and
     * groupByFirstLetter skips showIndex while view is null.
     */
    TLMyFriendPresenter() {
        circleEntry.setType(0);
        newFriendEntry = new FriendMore();
        newFriendEntry.setType(1);
        groupChatEntry = new FriendMore();
        groupChatEntry.setType(2);
        friendCount = new FriendCount();
    }

    public TLMyFriendPresenter(@NonNull IView view) {
        this();
        httpManager = new TLQuokkaHttpRequestManager();
        this.view = view;
    }

    /**
     * initAdapter must run before setAdapter and before preloadedItems is copied, because it
     * replaces items. The preloaded rows show at once, and loadUserList2 later replaces them.
     */
    public void start() {
        EventBus.getDefault().register(this);
        initAdapter();
        view.setAdapter(adapter);
        TLListUtils.addAllIfNotEmpty(items, preloadedItems);
        if (!TLListUtils.isEmpty(items)) {
            adapter.notifyDataSetChanged();
        }
        loadUserList2();
        refreshNewFriend();
        loadDynamicAuthor();
    }

    private void initAdapter() {
        items = new Items();
        adapter = new MultiTypeAdapter(items);
        adapter.register(FriendSearch.class, new SearchViewHolder());
        // The linker returns an index into the binder list given to to(), so type 0 uses
        // FriendCircleViewBinder, 1 NewFriendViewHolder and 2 GroupChatViewHolder.
        adapter.register(FriendMore.class)
                .to(new FriendCircleViewBinder(), new NewFriendViewHolder(), new GroupChatViewHolder())
                .withLinker((Linker<FriendMore>) (viewType, more) -> getViewType(viewType, more));
        FriendViewBinder binder = new FriendViewBinder();
        adapter.register(UserInfoResponse.class, binder);
        adapter.register(String.class, new TextViewBinder());
        adapter.register(TLDBContact.class, new FriendContactsViewBinder());
        adapter.register(FriendCount.class, new FriendCountViewBinder());
    }

    /**
     * Ignores the position argument; the row's type field alone picks the binder.
     */
    private static int getViewType(int viewType, FriendMore more) {
        return more.getType();
    }

    /**
     * Builds into a fresh list off the main thread, then replaces the contents of items on the
     * main thread, so the adapter never sees a half-built list.
     */
    public void loadUserList2() {
        TLLogger.debug(TAG, "loadUserList() called.");
        HandlerUtil.postToWorkerThread(new Runnable() {
            @Override
            public void run() {
                final Items built = new Items();
                buildItems(built);
                HandlerUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        items.clear();
                        items.addAll(built);
                        adapter.notifyDataSetChanged();
                        view.onDataChanged();
                    }
                });
            }
        });
    }

    /**
     * Fills the given list in display order: headers, letter groups, contacts under a localized
     * title, then the count row. Example: 5 friends and 3 contacts give userCount 5 and count 8.
     */
    private void buildItems(Items items) {
        // clear and reload
        loadFriendInfos();
        List<TLDBContact> contacts = TLDBContactDaoTool.getInstance().getContacts();
        // headers
        resetHeaders(items);
        // friend infos
        Items additionalItems = groupByFirstLetter(friendInfos);
        items.addAll(additionalItems);
        // contacts
        if (!TLListUtils.isEmpty(contacts)) {
            String contact = QuokkaApp.initOnMainProcess().getString(R.string.friend_contacts_title);
            items.add(contact);
            items.addAll(contacts);
        }
        int friendCount = TLListUtils.size(friendInfos);
        int count = TLListUtils.size(contacts) + friendCount;
        this.friendCount.setUserCount(friendCount);
        this.friendCount.setCount(count);
        items.add(this.friendCount);
    }

    /**
     * Empties a non-null list and adds the search row, then the three entry rows, so buildItems
     * starts from a clean list.
     */
    private void resetHeaders(Items items) {
        if (items == null) {
            items = new Items();
        } else {
            items.clear();
        }
        items.add(new FriendSearch());
        items.add(circleEntry);
        items.add(newFriendEntry);
        items.add(groupChatEntry);
    }

    // get friend info from database
    private void loadFriendInfos() {
        friendInfos.clear();
        List<TLDBFriend> friends = TLDBFriendTool.getInstance().getFriends();
        List<TLDBFriend> items = new ArrayList<>(TLListUtils.size(friends));
        items.addAll(friends);
        for (TLDBFriend item : items) {
            if (item == null) {
                continue;
            }
            TLDBUserInfo userInfo = TLDBUserInfoDaoTool.getInstance().findUserInfo(item.getFriendUserId());
            // Friends without a stored profile still get a row, built from a placeholder
            // TLDBUserInfo.
            if (userInfo == null) {
                userInfo = new TLDBUserInfo();
                userInfo.setGender(item.getFriendUserId());
                userInfo.setAge(1);
            }
            UserInfoResponse response = new UserInfoResponse(userInfo);
            friendInfos.add(response);
        }
        // groupByFirstLetter emits a header the first time a letter appears, so the grouping
        // depends on this order placing equal letters together.
        Collections.sort(friendInfos);
    }

    /**
     * Inserts a letter header before the first item with each new first letter and records each
     * header's position within the returned list, not within the full adapter list, which has
     * header rows before it.
     */
    private Items groupByFirstLetter(List<UserInfoResponse> infoList) {
        ArrayList<String> indexList = new ArrayList<>();
        HashMap<String, Integer> indexMap = new HashMap<>();
        Items groupedInfoList = new Items();
        int size = 0;
        if (infoList != null) {
            for (UserInfoResponse item : infoList) {
                String firstLetter = item.getFirstLetter();
                // 添加到indexMap中, 下标 + 非0行的数量 得到当前的索引
                if (!indexMap.containsKey(firstLetter)) {
                    // The position equals the headers already placed (indexMap.size()) plus the
                    // items already placed (size). Example: A, A, B gives A at 0, the items at 1
                    // and 2, and B at 3 (1 header + 2 items).
                    indexMap.put(firstLetter, indexMap.size() + size);
                    indexList.add(firstLetter);
                    groupedInfoList.add(firstLetter);
                }
                groupedInfoList.add(item);
                size++;
            }
        }
        // Posted to the main thread because it touches the view; the preload presenter has no
        // view, so it is skipped there.
        HandlerUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.showIndex(indexMap, indexList);
                }
            }
        });
        return groupedInfoList;
    }

    /**
     * Pairs with start: cancels pending HTTP requests and unregisters from EventBus.
     */
    public void destroy() {
        httpManager.cancelAll();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(TLIMSendFriendMsgEvent event) {
        if (event == null || event.message == null) {
            return;
        }
        // Only state 0 marks the list stale; the rebuild waits for onResume.
        if (event.message.getState() != 0) {
            return;
        }
        needReload = true;
    }

    @Subscribe
    public void onEvent(TLUpdateRemarkEvent event) {
        loadUserList2();
    }

    @Subscribe
    public void onEvent(TLOnFriendDelEvent event) {
        loadUserList2();
    }

    @Subscribe
    public void onEvent(TLMyFriendDelEvent event) {
        loadUserList2();
    }

    @Subscribe
    public void onEvent(TLMyFriendUpdatedEvent event) {
        TLLogger.debugPlain(TAG, "onEvent: TLMyFriendUpdatedEvent()");
        loadUserList2();
    }

    /**
     * Runs on an EventBus background thread, and updateCircleUser posts the UI update itself. A
     * deleted dynamic leaves the entry unchanged. A sent dynamic shows its author; any other
     * action shows the user from the news.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(TLDynamicEvent event) {
        if (circleEntry == null) {
            return;
        }
        if (event.getType() == TLChatParams.FriendCircleAction.DELE_DYNAMIC.VALUE) {
            // do not show deleted dynamic.
            return;
        }
        if (event.getType() == TLChatParams.FriendCircleAction.SEND_DYNAMIC.VALUE) {
            MomentsInfo momentsInfo = event.getMoments();
            if (momentsInfo == null) {
                return;
            }
            updateCircleUser(momentsInfo.getAuthor());
        } else {
            TLDBDynamicNews news = event.getNews();
            if (news == null) {
                return;
            }
            updateCircleUser(news.toUserBase());
        }
    }

    // find and show the latest unread dynamic or news
    private void loadDynamicAuthor() {
        if (circleEntry == null) {
            return;
        }
        HandlerUtil.postToWorkerThread(new Runnable() {
            @Override
            public void run() {
                // Unread news wins; the latest unread dynamic's author is used only when there is
                // no news or it gives no user. If neither exists, null clears the entry's user.
                TLDBDynamicNews dbDynamicNews = TLDBDynamicDaoTool.getInstance().getLatestUnreadNews();
                TLUserBase userBase = null;
                if (dbDynamicNews != null) {
                    userBase = dbDynamicNews.toUserBase();
                }
                if (userBase == null) {
                    TLDBDynamic dynamic = TLDBDynamicDaoTool.getInstance().getLatestUnreadDynamic();
                    if (dynamic != null) {
                        userBase = new MomentsInfo(dynamic).getAuthor();
                    }
                }
                updateCircleUser(userBase);
            }
        });
    }

    // update and show the latest user.
    public void updateCircleUser(TLUserBase userBase) {
        if (circleEntry == null) {
            return;
        }
        UserInfoResponse response = null;
        if (userBase != null) {
            response = new UserInfoResponse(TLUserInfo.create(userBase));
        }
        circleEntry.setUser(response);
        HandlerUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                int index = items.indexOf(circleEntry);
                if (index >= 0) {
                    adapter.notifyItemChanged(index);
                }
            }
        });
    }

    /**
     * Rebuilds only when a sent message flagged it, but always refreshes the two entry rows.
     */
    public void onResume() {
        if(needReload) {
            loadUserList2();
            needReload = false;
        }
        refreshNewFriend();
        loadDynamicAuthor();
    }

    /**
     * Shows the profile of the first stored application, or clears the entry's user when there is
     * no application or its profile is missing.
     */
    public void refreshNewFriend() {
        if (newFriendEntry == null) {
            return;
        }
        HandlerUtil.postToWorkerThread(new Runnable() {
            @Override
            public void run() {
                List<TLDBApply> list = TLDBApplyTool.getInstance().getApplies();
                TLDBApply val = TLListUtils.getItem(list, 0);
                TLDBUserInfo userInfo = null;
                if (val != null) {
                    userInfo = TLDBUserInfoDaoTool.getInstance().findUserInfo(val.getTargetId());
                }
                UserInfoResponse response = null;
                if (userInfo != null) {
                    response = new UserInfoResponse(userInfo);
                }
                newFriendEntry.setUser(response);
                int index = items.indexOf(newFriendEntry);
                if (index >= 0) {
                    HandlerUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyItemChanged(index);
                        }
                    });
                }
            }
        });
    }

    /**
     * Filled asynchronously by preload; start copies whatever it holds at that time.
     */
    static Items preloadedItems;

    /**
     * Can run before any screen exists: it builds rows with a view-less presenter, so start can
     * show them before its own rebuild completes.
     */
    public static void preload() {
        preloadedItems = new Items();
        HandlerUtil.postToWorkerThread(new Runnable() {
            @Override
            public void run() {
                TLMyFriendPresenter presenter = new TLMyFriendPresenter();
                presenter.buildItems(preloadedItems);
            }
        });
    }

    /**
     * showIndex gets header positions from groupByFirstLetter; onDataChanged follows each
     * completed rebuild. This class calls both on the main thread.
     */
    public interface IView {
        void setAdapter(MultiTypeAdapter adapter);
        void showIndex(@NonNull HashMap<String, Integer> indexMap, @NonNull ArrayList<String> indexList);
        void setRefreshing(boolean refreshing);
        void onDataChanged();
    }

    @Subscribe
    public void onEvent(TLReceiveIMFriendEvent event) {
        TLLogger.debug(TAG, "onEvent() called with: event = [" + event + "]");
        loadUserList2();
    }

    public int getSpanCount() {
        return 3;
    }
}
