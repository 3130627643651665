/*
 * Shows a chat with the public account taken from the Seeking argument. Rows live in items behind
 * a MultiTypeAdapter whose Linker picks a binder from each message's type. onActivityCreated
 * checks both users, then runs initData, EventBus registration, findViews and setupTopBar in that
 * order, and setupTopBar's worker task asks TLIMMsgManager for the first page. EventBus handlers
 * then feed the list with incoming messages, match and red-packet rows, clears, and history pages
 * that are parsed off the main thread before appendMessages adds them on it. reverseOrder, set for
 * user type 3, keeps the newest row at index 0 and adds older history at the end instead of the
 * top.
 */
package weldabex.com.quokka.module.seeking;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.googlecode.protobuf.format.JsonFormat;
import com.weldabex.common.util.HandlerUtil;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TextUtil;
import com.weldabex.db.tool.TLMessageDaoTool;
import com.weldabex.widget.TLAppTopBar;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.Linker;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.event.im.event.TLGetMoreMsgEvent;
import weldabex.com.quokka.common.event.im.event.TLReceiveIMMsgEvent;
import weldabex.com.quokka.common.job.chat.SeekIm;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.DateUtils;
import weldabex.com.quokka.common.util.RecycleViewUtil;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.network.im.TLIMMsgManager;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.common.widgets.TLCatchExceptionLinearLayoutManager;
import weldabex.com.quokka.module.chat.ChatUserSettingActivity;
import weldabex.com.quokka.module.chat.TLIMCleanChatEvent;
import weldabex.com.quokka.module.message.bean.TLIMMessage;
import weldabex.com.quokka.module.seeking.bean.Seeking;
import weldabex.com.quokka.module.seeking.widget.PublicBottomNavigation;

public class PublicAccountsFragment extends TLParentFragment {

    private static final String TAG = "PublicAccountsFragment";
    public static final String SEEKING_ARG_KEY = "seeking";
    private View rootView;
    private PublicBottomNavigation bottomNavigation;
    private Seeking seeking;
    TLUserBase targetUser;
    private TLUserInfo selfUser;
    /**
     * chatMode is part of groupId and is compared with TLGetMoreMsgEvent.getOffset(), so history
     * pages for another mode are ignored.
     */
    int chatMode = 1;
    String groupId = null;
    private Items items;
    private MultiTypeAdapter adapter;
    private Handler handler;
    private TLQuokkaHttpRequestManager requestManager;
    private int userType = 0;
    /**
     * True only for user type 3 (see initData); it decides which end of items holds the newest
     * message and which end history pages and scroll-triggered loads use.
     */
    boolean reverseOrder = false;
    /**
     * Set on the main thread from each history page: 20 or more messages means another page may
     * exist, so the scroll listener keeps requesting.
     */
    boolean hasMoreHistory;
    private long lastMessageTime = 0;
    /**
     * History loads only when a real scroll comes to rest, not on every idle state: onScrolled
     * sets scrolled, and it is reset before loadHistory so one gesture triggers at most one
     * request.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView view, int newState) {
            super.onScrollStateChanged(view, newState);

            if (scrolled && newState == RecyclerView.SCROLL_STATE_IDLE) {
                // scroll stopped
                if (hasMoreHistory) {
                    // load history.
                    scrolled = false;
                    // Older messages sit at the bottom in reverse order and at the top otherwise,
                    // so the edge to reach differs; the check uses the recyclerView field, not the
                    // view parameter.
                    if (reverseOrder) {
                        if (RecycleViewUtil.isAtBottom(recyclerView)) {
                            loadHistory();
                        }
                    } else if (RecycleViewUtil.isAtTop(recyclerView)) {
                        loadHistory();
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            scrolled = true;
            super.onScrolled(view, dx, dy);
        }
    };
    boolean scrolled = false;
    private TLAppTopBar topBar;
    RecyclerView recyclerView;

    public static PublicAccountsFragment newInstance(Seeking seeking) {
        PublicAccountsFragment fragment = new PublicAccountsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(SEEKING_ARG_KEY, seeking);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_public_accounts, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // newInstance is the only shown place that stores SEEKING_ARG_KEY in the arguments.
        seeking = (Seeking) getArguments().getSerializable(SEEKING_ARG_KEY);
        selfUser = TLUserManager.getUserInfo();

        // Bad data closes the host activity and returns before initData and EventBus registration,
        // so handler stays null and onDestroy must check it.
        if (selfUser == null || seeking == null) {
            T.showToast(activity, R.string.data_invalid);
            activity.finish();
            return;
        }
        targetUser = seeking.getInfo();
        // A zero uin is rejected because initData builds groupId from targetUser.numUin().
        if (targetUser == null || targetUser.numUin() == 0) {
            T.showToast(activity, R.string.data_invalid);
            activity.finish();
            return;
        }

        // initData must come first: findViews installs the adapter it creates, and setupTopBar's
        // loader needs groupId. Registering before setupTopBar means the subscriber exists before
        // any message load is requested.
        initData();

        EventBus.getDefault().register(this);

        findViews();

        setupTopBar();
    }

    private void setupTopBar() {
        // 标题、导航栏
        topBar.setTitle(targetUser.toDisplayName());
        // User types 3 and 4 get a top-bar button that opens ChatUserSettingActivity for
        // targetUser.
        if (targetUser.getUserType() == 3
                || targetUser.getUserType() == 4) {
            topBar.setRightDrawable(ContextCompat.getDrawable(activity, R.drawable.msg_nav_more));
            topBar.setRightImageClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity == null) {
                        return;
                    }
                    ChatUserSettingActivity.start(activity, targetUser);
                }
            });

            bottomNavigation.setVisibility(View.GONE);
        }

        PublicAccountsFragment fragment = this;
        SendCmdCallback callback = fragment::sendRandomText;

        // 底部导航栏
        bottomNavigation.setToolBars(seeking.getToolBar(), callback);
        bottomNavigation.setSendCallBack(fragment::sendTextMessage);

        // Visibility is set here from the toolbar list alone: an empty or missing list hides the
        // bar.
        if (TLListUtils.isEmpty(seeking.getToolBar())) {
            bottomNavigation.setVisibility(View.GONE);
        } else {
            bottomNavigation.setVisibility(View.VISIBLE);
        }

        // 拉取聊天记录
        HandlerUtil.postToWorkerThread(new Runnable() {

            @Override
            public void run() {
                // Runs on a worker thread; the DAO's page offset is reset before the first load so
                // paging starts over for this chat, and newer is true in normal order and false in
                // reverse order.
                TLMessageDaoTool.getInstance().markPendingByGroup(groupId, chatMode);
                TLMessageDaoTool.getInstance().resetPageOffset();

                boolean newer = !reverseOrder;
                TLIMMsgManager.getInstance().loadMoreMessages(groupId, newer, chatMode);
            }
        });
    }

    /**
     * Picks one of text2s at random, e.g. three strings give an index from 0 to 2. An empty list
     * gives null text, which sendTextMessage rejects, yet seekingCmd is still sent for cmdId and
     * true is returned either way; the response is not used.
     */
    private boolean sendRandomText(int cmdId, List<String> text2s) {
        String sendText = TLListUtils.isEmpty(text2s)
                ? null
                : TLListUtils.getItem(text2s, new Random().nextInt(TLListUtils.size(text2s)));
        sendTextMessage(sendText);
        requestManager.seekingCmd(cmdId, new TLHttpDefaultResponseHandler() {
            @Override
            protected void onDataSuccess(@NonNull String rawResult, @NonNull JSONObject jsonObject) {

            }
        });

        return true;
    }

    /**
     * Empty text adds nothing and returns false. Otherwise the message is added at the newest end
     * of items and scrolled into view, and only then passed to TLIMMsgManager.
     */
    private boolean sendTextMessage(String text) {
        if (TextUtil.isEmpty(text)){
            return false;
        }
        TLIMMessage message = new TLIMMessage();
        message.setTime(DateUtils.getCurrentMillis(true));
        message.setGroupid(groupId);
        message.setUserType(userType);
        message.setDstUser(targetUser);
        message.setSrcUser(selfUser);
        message.setContent(text);
        message.setType(1);
        message.setChatMode(chatMode);
        message.setState(4);
        insertItem(reverseOrder, message);
        updateLastMessageTime();
        // In reverse order the new row is at index 0, so the list scrolls there at once; otherwise
        // it was appended and the scroll to the last row is posted 100 ms later through handler.
        if (reverseOrder) {
            recyclerView.smoothScrollToPosition(0);
        } else {
            postScrollToEnd();
        }
        TLIMMsgManager.getInstance().updateMessage(message);
        return true;
    }

    private void initData() {
        userType = targetUser.getUserType();
        // Only user type 3 reverses the list.
        reverseOrder = userType == 3;
        // groupId joins the target uin, the own uin twice and chatMode through
        // TLStringUtils.buildKey; the same key filters incoming messages and clear events and
        // selects what the DAO loads.
        groupId = TLStringUtils.buildKey(targetUser.numUin(), selfUser.numUin(),
                selfUser.numUin(), chatMode);
        requestManager = new TLQuokkaHttpRequestManager();
        handler = new Handler(Looper.getMainLooper());

        items = new Items();
        adapter = new MultiTypeAdapter(items);
        adapter.register(SeekIm.MatchText.class, new PublicImageTextViewBinder());
        // The Linker's index selects a binder in the order given to to(): 205 gives 3
        // (PublicFunnySecretaryViewBinder2), 204 gives 2 (PublicFunnyRemindViewBinder), 203 gives
        // 1 (PublicFunnySecretaryViewBinder), and 201 or any other type gives 0
        // (PublicRightTextViewBinder). For example an outgoing text of type 1 from sendTextMessage
        // is drawn by PublicRightTextViewBinder.
        adapter.register(TLIMMessage.class)
                .to(new PublicRightTextViewBinder(),
                        new PublicFunnySecretaryViewBinder(),
                        new PublicFunnyRemindViewBinder(),
                        new PublicFunnySecretaryViewBinder2())
                .withLinker(new Linker<TLIMMessage>() {
                    @Override
                    public int index(int position, @NonNull TLIMMessage TLIMMessage) {

                        return getItemType(position, TLIMMessage);
                    }

                    public int getItemType(int position, @NonNull TLIMMessage TLIMMessage) {
                        if (TLIMMessage.getType() == 205) {
                            return 3;
                        }
                        if (TLIMMessage.getType() == 204) {
                            return 2;
                        }
                        if (TLIMMessage.getType() == 203) {
                            return 1;
                        }
                        if (TLIMMessage.getType() == 201) {
                            return 0;
                        }
                        return 0;
                    }
                });
        adapter.register(SeekIm.RedPaper.class, new PublicRedPacketRefundViewBinder());
    }

    private void findViews() {
        topBar = (TLAppTopBar) rootView.findViewById(R.id.tl_app_top_bar);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_public_chat);
        bottomNavigation = (PublicBottomNavigation) rootView.findViewById(R.id.public_bottom_navigation);
        recyclerView.setLayoutManager(new TLCatchExceptionLinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Stores the time of the row at index size - 1 in both orders; a row without a time, or an
     * empty list, gives 0 through getMessageTime.
     */
    private void updateLastMessageTime() {
        int size = items.size();
        Object obj = TLListUtils.getItem(items, size - 1);
        lastMessageTime = getMessageTime(obj);
    }

    /**
     * Only TLIMMessage and MatchText rows carry a time; RedPaper rows, other objects and null give
     * 0, which onEvent treats as no time.
     */
    public long getMessageTime(Object obj) {
        if (obj instanceof TLIMMessage) {
            return ((TLIMMessage) obj).getTime();
        } else if (obj instanceof SeekIm.MatchText) {
            return ((SeekIm.MatchText) obj).getSendTime();
        } else {
            return 0;
        }
    }

    private void postScrollToEnd() {
        PublicAccountsFragment fragment = this;
        // Runs on the main looper; onDestroy removes it if it is still pending.
        handler.postDelayed(fragment::scrollToLastItem, 100);
    }

    private void scrollToLastItem() {
        if (adapter.getItemCount() > 0) {
            recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
        }
    }

    /**
     * 匹配消息事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TLIMNewMatchEvent event) {
        // Match rows are appended at the end in both orders, with no groupId check, and the whole
        // list is redrawn. A message carried with the event gets state 4, as outgoing texts do,
        // and is stored on a worker thread.
        items.add(event.getMatchText());
        adapter.notifyDataSetChanged();
        final TLIMMessage message = event.getMessage();
        if (message == null){
            return;
        }

        message.setState(4);
        HandlerUtil.postToWorkerThread(new Runnable() {
            @Override
            public void run() {
                TLMessageDaoTool.getInstance().insertMessage2(message);
            }
        });
    }

    /**
     * 红包消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TLIMRedPacketEvent event) {
        // Same flow as the match event, appending the RedPaper row at the end.
        items.add(event.getRedPaper());
        adapter.notifyDataSetChanged();

        final TLIMMessage message = event.getMessage();
        if (message == null){
            return;
        }

        message.setState(4);
        HandlerUtil.postToWorkerThread(new Runnable() {
            @Override
            public void run() {
                TLMessageDaoTool.getInstance().insertMessage2(message);
            }
        });
    }

    /**
     * 匹配、聊天消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TLReceiveIMMsgEvent event) {
        TLIMMessage message = event.getMessage();
        // Messages for any other chat are dropped by comparing groupId.
        if (message == null || !TextUtil.contentEquals(message.getGroupid(), groupId)) {
            return;
        }

        // This local shadows the field; the newest row is read from index 0 in reverse order and
        // from the end otherwise.
        long lastMessageTime;
        if (reverseOrder) {
            int firstIndex = 0;
            Object obj = TLListUtils.getItem(items, firstIndex);
            lastMessageTime = getMessageTime(obj);
        } else {
            int lastIndex = items.size() - 1;
            Object obj = TLListUtils.getItem(items, lastIndex);
            lastMessageTime = getMessageTime(obj);
        }

        // When the list is empty or the newest row carries no time (0), the message is inserted. A
        // message older than the newest row is skipped. For example, newest at 1000: 999 is
        // dropped and 1000 is inserted.
        if (lastMessageTime > 0 && message.getTime() < lastMessageTime){
            return;
        }

        insertItem(reverseOrder, message);
    }

    /**
     * 往聊天界面插入消息
     */
    public void insertItem(boolean insertAtFront, Object obj) {
        // Index 0 is the newest end in reverse order and the oldest end otherwise; only the one
        // new row is notified to the adapter.
        if (insertAtFront) {
            items.add(0, obj);
            adapter.notifyItemInserted(0);
        } else {
            items.add(obj);
            int size = items.size() - 1;
            adapter.notifyItemInserted(size);
        }
    }

    /**
     * 清除聊天窗口事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TLIMCleanChatEvent event) {
        // Clears only when the event's group matches this chat, and only the rows in items.
        if (TextUtil.contentEquals(event.getGroupId(), groupId)) {
            items.clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取更多历史消息事件
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(TLGetMoreMsgEvent event) {
        // if the message type (public chat, private chat) not match
        if (event.getOffset() != chatMode) {
            return;
        }
        // Runs on an EventBus background thread, so items is not touched here: the flag update and
        // the insertion are both handed to the main thread.
        ArrayList<TLIMMessage> messages = event.getMessages();
        // A page is taken as full at 20: 20 or more messages keeps hasMoreHistory true, 19 or
        // fewer ends scroll-triggered loading. The flag is set even for an empty page.
        final boolean more = TLListUtils.size(messages) >= 20;
        HandlerUtil.runOnMainThread(() -> {
            updateLastMessageTime();
            hasMoreHistory = more;
        });
        if (TLListUtils.isEmpty(messages)) {
            return;
        }

        Items newItems = new Items(messages.size());
        // In reverse order the page is flipped to match the flipped list before conversion.
        if (reverseOrder) {
            Collections.reverse(messages);
        }
        for (TLIMMessage message : messages) {
            // Type 200 rows are rebuilt as MatchText and type 202 rows as RedPaper from the JSON
            // in attachInfo with the protobuf JsonFormat parser; any other type is kept as the
            // TLIMMessage itself.
            if (message.getType() == 200) {
                try {
                    String attachInfo = message.getAttachInfo();
                    SeekIm.MatchText.Builder builder = SeekIm.MatchText.newBuilder();
                    JsonFormat jsonFormat = new JsonFormat();
                    ByteArrayInputStream stream = new ByteArrayInputStream(attachInfo.getBytes());
                    jsonFormat.merge(stream, builder);
                    stream.close();
                    SeekIm.MatchText obj = builder.build();
                    if (obj == null) {
                        continue;
                    }

                    newItems.add(obj);

                } catch (Exception e) {
                    // A parse failure, including a null attachInfo, is logged and that message is
                    // left out of the page.
                    TLLogger.logWithThrowable(TAG, "onEvent: matchText parse error.", Log.ERROR, e);
                }
            } else if (message.getType() == 202) {
                try {
                    String attachInfo = message.getAttachInfo();
                    SeekIm.RedPaper.Builder builder = SeekIm.RedPaper.newBuilder();
                    JsonFormat jsonFormat = new JsonFormat();
                    ByteArrayInputStream stream = new ByteArrayInputStream(attachInfo.getBytes());
                    jsonFormat.merge(stream, builder);
                    stream.close();
                    SeekIm.RedPaper obj = builder.build();
                    if (obj == null) {
                        continue;
                    }

                    newItems.add(obj);
                } catch (Exception e) {
                    TLLogger.logWithThrowable(TAG, "onEvent: RedPaper parse error.", Log.ERROR, e);
                }
            } else {
                newItems.add(message);
            }
        }

        PublicAccountsFragment fragment = this;
        // appendMessages then runs on the main thread with the converted rows and the original
        // event.
        HandlerUtil.runOnMainThread(() -> fragment.appendMessages(newItems, event));
    }

    private void appendMessages(Items newItems, TLGetMoreMsgEvent event) {
        int size = newItems.size();
        // History is older than what is shown, so it goes after the existing rows in reverse order
        // and before them otherwise, which shifts every existing row down by size in that case.
        if (reverseOrder) {
            int insertPos = items.size();
            items.addAll(newItems);
            adapter.notifyItemRangeInserted(insertPos, size);
        } else {
            items.addAll(0, newItems);
            adapter.notifyItemRangeInserted(0, size);
        }

        updateLastMessageTime();

        // When event.more is set, the list jumps to the last row without animation.
        if (event.more) {
            scrollToEnd();
        }
    }

    private void scrollToEnd() {
        if (adapter.getItemCount() > 0) {
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // handler is null when onActivityCreated returned early; removing all callbacks drops a
        // pending postScrollToEnd.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Also reached after the early return in onActivityCreated, when this fragment was never
        // registered.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Requests older messages when more history is available.
     */
    final void loadHistory() {
        if (!hasMoreHistory) {
            return;
        }
        // Passing false asks for older messages, the same direction setupTopBar uses in reverse
        // order.
        TLIMMsgManager.getInstance().loadMoreMessages(groupId, false, chatMode);
    }

}
