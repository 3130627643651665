/*
 * Lets the user pick up to nine recent chats, friends or groups and forwards one prepared message
 * to each of them. parseIntent turns the launch extras (text, an existing message, a web page, a
 * joke or a joke comment) into imMessage before any list is built. A worker thread loads recent
 * chats, which are shown below two header strings. Tapping a chat toggles its user or group in
 * selectedItems, the same list the avatar strip and both picker screens read and the picker
 * results overwrite. The top bar's right text turns the selection into SendTarget objects and
 * shows a confirm dialog with a preview; confirming posts one EventBus send event per target and
 * then closes the screen.
 */
package weldabex.com.quokka.module.chat;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.weldabex.base.bean.TLApiResponse;
import com.weldabex.base.http.TLHttpDataResponseHandler;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.base.util.TLAlertUtil;
import com.weldabex.common.util.HandlerUtil;
import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.db.tool.TLDBFriendTool;
import com.weldabex.db.tool.TLListMessageDaoTool;
import com.weldabex.widget.TLAppTopBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.Linker;
import me.drakeet.multitype.MultiTypeAdapter;

import org.diql.common.util.DisplayUtil;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.model.GroupInfo;
import weldabex.com.quokka.common.model.TLSerializableObject;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.recycler.TLItemViewBinder;
import weldabex.com.quokka.common.recycler.decoration.HorizontalDividerItemDecoration;
import weldabex.com.quokka.common.recycler.decoration.VerticalDividerItemDecoration;
import weldabex.com.quokka.common.util.DateUtils;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.network.im.event.TLIMSendGroupMessageEvent;
import weldabex.com.quokka.common.util.network.im.event.TLIMSendMsgEvent;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.common.widgets.TLCatchExceptionLinearLayoutManager;
import weldabex.com.quokka.data.DataHelper;
import weldabex.com.quokka.module.chat.viewholder.ChatGroupSelectViewBinder;
import weldabex.com.quokka.module.chat.viewholder.ChatUserSelectViewBinder;
import weldabex.com.quokka.module.chat.viewholder.GroupAvatarViewBinder;
import weldabex.com.quokka.module.chat.viewholder.SelectItemViewBinder;
import weldabex.com.quokka.module.chat.viewholder.UserAvatarViewBinder;
import weldabex.com.quokka.module.chat.widget.ChatSelectSearchView;
import weldabex.com.quokka.module.chat.widget.SendBottomDefaultView;
import weldabex.com.quokka.module.chat.widget.SendBottomJokeView;
import weldabex.com.quokka.module.friend.binder.TextViewBinder;
import weldabex.com.quokka.module.joke.bean.Funny;
import weldabex.com.quokka.module.joke.bean.FunnyComment;
import weldabex.com.quokka.module.joke.bean.JokeCommentForward;
import weldabex.com.quokka.module.joke.bean.JokeTextBean;
import weldabex.com.quokka.module.message.bean.AttachWeb;
import weldabex.com.quokka.module.message.bean.SendTarget;
import weldabex.com.quokka.module.message.bean.TLIMMessage;
import weldabex.com.quokka.module.message.util.MessageParseUtil;
import weldabex.com.quokka.module.usercenter.message.TLMessageActivity;

/**
 * 群聊选择
 */

public class ChatSelectActivity extends TLParentActivity {

    /**
     * 调用选择好友 requestCode
     */
    public static final int REQUEST_SELECT_FRIEND = 23;

    /**
     * 搜索聊天
     */
    public static final int REQUEST_SELECT_CHAT = 24;

    // 文本
    public final static int TYPE_TEXT = 0;
    // 聊天记录
    public final static int TYPE_MESSAGE = 1;
    // 图片
    public final static int TYPE_PHOTO = 2;
    // 网页
    public final static int TYPE_WEB = 3;
    // 段子
    public final static int TYPE_JOKE = 4;
    // 段子评论
    public final static int TYPE_JOKE_COMMENT = 5;

    /**
     * Intent extra keys read by parseIntent; EXTRA_TYPE decides which of the others are used, and
     * a missing type reads as TYPE_TEXT.
     */
    public static final String EXTRA_TYPE = "key_type";
    public static final String EXTRA_MESSAGE = "key_message";
    public static final String EXTRA_TEXT = "key_text";
    public static final String EXTRA_PHOTO_PATH = "key_photo_path";
    public static final String EXTRA_PHOTO_URL = "key_photo_url";
    public static final String EXTRA_WEB_URL = "key_web_url";
    public static final String EXTRA_WEB_TITLE = "key_web_title";
    public static final String EXTRA_WEB_IMAGE = "key_web_image";
    public static final String EXTRA_FUNNY = "key_funny";
    public static final String EXTRA_COMMENT = "key_comment";

    /**
     * 多选上限
     */
    public static final int EXTRA_MAX_SELECT_COUNT = 9;

    private static final String TAG = "ChatSelectActivity";

    private RecyclerView lastChatRecycler;
    /**
     * Chosen recipients as TLUserBase or GroupInfo objects, with String also handled by
     * buildSendTargets; this one list backs friendAdapter, is handed to both picker screens and is
     * replaced wholesale by their results.
     */
    Items selectedItems = new Items();

    /**
     * Two header strings at positions 0 and 1, followed by the recent-chat TLIMMessage rows
     * appended once loading finishes.
     */
    private Items lastChatItems;
    private MultiTypeAdapter lastChatAdapter;
    private TLAppTopBar topBar;
    /**
     * Consulted by buildSendTargets to resolve a String item to its group; a String without an
     * entry produces no target.
     */
    private HashMap<String, GroupInfo> groupMap = new HashMap<>();
    /**
     * Filled by parseIntent; it picks the preview view in createSendBottomView and whether
     * reportForwardJoke does anything.
     */
    private int type;
    private String text;
    private String filePath;
    private String photoUrl;
    /**
     * The payload to forward; sendMessagesToTargets copies its fields into a fresh message per
     * target rather than sending this object.
     */
    private TLIMMessage imMessage;
    private Funny funny;
    private FunnyComment funnyComment;
    /**
     * Created on first show and reused, so each tap on the top bar reconfigures the same dialog.
     */
    private TLSendMsgDialog sendMsgDialog;
    /**
     * 搜索View
     */
    private ChatSelectSearchView searchView;
    /**
     * Avatar strip adapter; it reads selectedItems directly, so it only needs a notify after that
     * list changes.
     */
    MultiTypeAdapter friendAdapter;

    /**
     * 分享消息给用户，消息
     */
    public static void startWithMessage(Context activity, TLIMMessage message) {
        // No EXTRA_TYPE is set, so type falls back to TYPE_TEXT; parseIntent checks the message
        // before the type, so the passed message is forwarded as it is.
        Intent intent = new Intent(activity, ChatSelectActivity.class);
        intent.putExtra(EXTRA_MESSAGE, message);
        activity.startActivity(intent);
    }


    /**
     * 分享给用户，文本
     */
    public static void startWithText(Context activity, String text) {
        Intent intent = new Intent(activity, ChatSelectActivity.class);
        intent.putExtra(EXTRA_TEXT, text);
        intent.putExtra(EXTRA_TYPE, TYPE_TEXT);
        activity.startActivity(intent);
    }

    /**
     * 分享给用户, 段子
     */
    public static void startWithFunny(Context activity, Funny funny) {
        // A null joke is only logged and nothing is launched.
        if (funny == null) {
            TLLogger.debug(TAG, "startWithJoke: funny is null.");
            return;
        }
        Intent intent = new Intent(activity, ChatSelectActivity.class);
        intent.putExtra(EXTRA_FUNNY, funny);
        intent.putExtra(EXTRA_TYPE, TYPE_JOKE);
        activity.startActivity(intent);
    }

    /**
     * 分享给用户, 段子评论
     */
    public static void startWithFunnyComment(Context activity, Funny funny, FunnyComment funnyComment) {
        // The comment share needs both objects for the JokeCommentForward built later; if either
        // is null nothing is launched.
        if (funny == null || funnyComment == null) {
            TLLogger.debug(TAG, "startWithJoke: funny is null.");
            return;
        }
        Intent intent = new Intent(activity, ChatSelectActivity.class);
        intent.putExtra(EXTRA_FUNNY, funny);
        intent.putExtra(EXTRA_COMMENT, funnyComment);
        intent.putExtra(EXTRA_TYPE, TYPE_JOKE_COMMENT);
        activity.startActivity(intent);
    }

    /**
     * 分享给用户，网页
     */
    public static void startWithWebPage(Context context, String url, String title, String image) {
        Intent intent = new Intent(context, ChatSelectActivity.class);
        intent.putExtra(EXTRA_WEB_URL, url);
        intent.putExtra(EXTRA_WEB_TITLE, title);
        intent.putExtra(EXTRA_WEB_IMAGE, image);
        intent.putExtra(EXTRA_TYPE, TYPE_WEB);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_select);
        // 初始化item
        initSelectItems();
        // Order matters: initSelectItems parses the intent and creates lastChatAdapter, which
        // initLastChatList installs; the top bar must exist before any selection change calls
        // updateTopBarCount; and loading starts last so addLastChats finds the adapter ready.
        initTopBar();
        initLastChatList();
        scheduleLoadLastChats();
    }

    private void scheduleLoadLastChats() {
        // The database read runs off the main thread; loadLastChats posts its result back to the
        // main thread.
        HandlerUtil.postToWorkerThread(() -> {
            loadLastChats();
        });
    }

    private void loadLastChats() {
        // Chat mode 1 is passed as is; the returned list is filtered in place before it is shown.
        ArrayList<TLIMMessage> lastChats = TLListMessageDaoTool.getInstance().getMessagesByChatMode(1);
        // 过滤system chat
        Iterator<TLIMMessage> iterator = lastChats.iterator();
        while (iterator.hasNext()) {
            TLIMMessage message = iterator.next();
            if (message.getUserType() > 0) {
                // Removal goes through the iterator, because removing from the list directly
                // inside this loop would throw ConcurrentModificationException.
                iterator.remove();
            }
        }
        // The adapter and its Items are changed only on the main thread, hence the hop back before
        // adding rows.
        runOnUiThread(() -> {
            addLastChats(lastChats);
        });
    }

    private void addLastChats(ArrayList<TLIMMessage> lastChats) {
        // Appended after the two header strings, so message rows start at position 2 and the
        // adapter redraws everything.
        lastChatItems.addAll(lastChats);
        lastChatAdapter.notifyDataSetChanged();
    }

    private void initLastChatList() {
        lastChatRecycler = (RecyclerView) findViewById(R.id.rv_last_chat);
        lastChatRecycler.setLayoutManager(new TLCatchExceptionLinearLayoutManager(this));
        // decoration
        int leftRight = PixelsUtils.dpToPx(this, 12f);
        int dividerHeight = PixelsUtils.dpToPx(this, 1f);
        // Draws a 1dp line in the given colour between chat rows, inset 12dp on both sides.
        HorizontalDividerItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.cl_f2f2f2).size(dividerHeight).margin(leftRight, leftRight).build();
        lastChatRecycler.addItemDecoration(itemDecoration);
        // lastChatAdapter was built in initSelectItems, which onCreate runs first; without that
        // order this would install null.
        lastChatRecycler.setAdapter(lastChatAdapter);
        // 已选择区域
        initFriendSearch();
    }

    private void initFriendSearch() {
        searchView = (ChatSelectSearchView) findViewById(R.id.chat_select_search_view);
        RecyclerView recyclerView = searchView.getRecyclerView();

        // Horizontal strip of chosen avatars, spaced 10dp apart by the divider below.
        recyclerView.setLayoutManager(new TLCatchExceptionLinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false));

        VerticalDividerItemDecoration divider = new VerticalDividerItemDecoration.Builder(this).size(DisplayUtil.dpToPx(this, 10f)).margin(0).build();
        recyclerView.addItemDecoration(divider);

        // Wraps selectedItems itself instead of a copy; only users and groups are registered,
        // which are the kinds targetOf and the pickers put in.
        friendAdapter = new MultiTypeAdapter(selectedItems);
        friendAdapter.register(TLUserBase.class, new UserAvatarViewBinder());
        friendAdapter.register(GroupInfo.class, new GroupAvatarViewBinder());
        recyclerView.setAdapter(friendAdapter);
        searchView.setCallback(new ChatSelectSearchView.Callback() {
            @Override
            public void onSearchClick(View view) {
                // Select type 0 and the current selection go to the search screen; its answer
                // arrives in onActivityResult under REQUEST_SELECT_CHAT.
                ChatSelectSearchActivity.startForResult(ChatSelectActivity.this, 0, selectedItems, REQUEST_SELECT_CHAT);
            }
        });
    }

    private void initSelectItems() {
        // The payload fields are set here before any row exists, so no click can reach the send
        // path while they are still empty.
        parseIntent(getIntent());

        lastChatItems = new Items();
        // Rows 0 and 1 are these two strings: a tappable row that opens the friend picker, and a
        // plain label above the recent chats.
        final String createChatText = getString(R.string.message_create_chat);
        final String lastChatText = getString(R.string.message_last_chat);
        // 创建新的会话
        lastChatItems.add(createChatText);
        lastChatItems.add(lastChatText);

        lastChatAdapter = new MultiTypeAdapter(lastChatItems);

        SelectItemViewBinder itemViewBinder = new SelectItemViewBinder();
        // Only this binder gets a click listener, so only the row at position 0 reacts to taps.
        itemViewBinder.setOnItemClickListener((position, item) -> {
            openFriendSelect(position, item);
        });
        // The linker returns an index into the binders passed to to(): toTargetType maps position
        // 0 to itemViewBinder and any other position to TextViewBinder.
        lastChatAdapter.register(String.class).to(itemViewBinder, new TextViewBinder())
                .withLinker((position, item) -> {
                    return toTargetType(position, (String) item);
                });

        // One listener is shared by the user and group binders, so both kinds of row toggle
        // selection the same way.
        TLItemViewBinder.OnItemClickListener onItemClickListener = (position, item) -> {
            onChatItemClicked(position, (TLIMMessage) item);
        };
        // 群组
        ChatUserSelectViewBinder userSelectViewBinder = new ChatUserSelectViewBinder();
        userSelectViewBinder.setOnItemClickListener(onItemClickListener);

        ChatGroupSelectViewBinder groupSelectViewBinder = new ChatGroupSelectViewBinder();
        groupSelectViewBinder.setOnItemClickListener(onItemClickListener);

        // A message whose real group ID is above 0 gets groupSelectViewBinder (index 1); any
        // other, including 0 or negative IDs, gets userSelectViewBinder (index 0).
        lastChatAdapter.register(TLIMMessage.class).to(userSelectViewBinder, groupSelectViewBinder)
                .withLinker(new Linker() {
                    @Override
                    public int index(int index, @NonNull Object item) {
                        return getViewIndex(index, (TLIMMessage) item);
                    }

                    public int getViewIndex(int position, @NonNull TLIMMessage item) {
                        if (item.getRealGroupId() > 0) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });
    }

    private void openFriendSelect(int position, String item) {
        // Position and item are not read; the picker receives the current selection and answers
        // under REQUEST_SELECT_FRIEND.
        FriendSelectActivity.start(this, selectedItems, REQUEST_SELECT_FRIEND);
    }

    /**
     * 点击事件
     */
    private void onChatItemClicked(int position, TLIMMessage item) {
        // A group missing from DataHelper gives null, and the tap is ignored with the selection
        // unchanged.
        TLSerializableObject target = targetOf(item);
        if (target == null) {
            return;
        }
        // Deselecting is always allowed; only adding is capped.
        if (item.isSelected()) {
            item.setSelected(false);
            // Items.remove matches by equals, so this removes the entry equal to the object
            // targetOf returns now.
            selectedItems.remove(target);
        } else {
            // 最多9
            if (TLListUtils.size(selectedItems) >= EXTRA_MAX_SELECT_COUNT) {
                // With 9 already chosen, a tenth tap shows this alert and leaves the row
                // unselected and the count unchanged.
                String message = getString(R.string.chat_sent_count_limint_alert);
                String button = getString(R.string.chat_alert_button_i_know);
                TLAlertUtil.showAlertWithButton(this, null, message, button, null);
                return;
            }
            item.setSelected(true);
            selectedItems.add(target);
        }
        // Title count, row checkmark and avatar strip are refreshed together so all three agree.
        updateTopBarCount(TLListUtils.size(selectedItems));
        lastChatAdapter.notifyItemChanged(position);

        refreshSelectedUi();
    }

    private void refreshSelectedUi() {
        friendAdapter.notifyDataSetChanged();
        // Passes true exactly when the selection is empty.
        searchView.setSearching(TLListUtils.isEmpty(selectedItems));
    }

    /**
     * 更新顶部bar
     *
     * @param count 已选个数。
     */
    private void updateTopBarCount(int count) {
        // With title "T" and count 3 the text becomes "T(3)" in the highlight colour; with 0 it
        // stays "T" in grey.
        String title = getString(R.string.im_complete);
        if (count >= 1) {
            title = String.format(Locale.getDefault(), "%s(%d)", title, count);
            topBar.setRightTextColor(ContextCompat.getColor(this, R.color.weldabex_base_title_right_text_color));
        } else {
            topBar.setRightTextColor(ContextCompat.getColor(this, R.color.cl_999999));
        }
        topBar.setRightText(title);
        topBar.setRightImageHide(true);
    }

    /**
     * 显示
     */
    private void showSendDialog(final List<SendTarget> sendTargets) {
        if (sendMsgDialog == null) {
            sendMsgDialog = new TLSendMsgDialog(this);
        }
        // A new preview view is built on every show; the payload is fixed but the dialog object is
        // reused.
        View sendBottomCustomView = createSendBottomView();
        sendMsgDialog.setCustomView(sendBottomCustomView);
        // 已选对象
        sendMsgDialog.setTargets(sendTargets);
        // The listener captures this call's target list, replacing the one from an earlier show.
        sendMsgDialog.setConfirmListener((dailog, which) -> {
            onSendConfirmed(sendTargets, dailog, which);
        });

        sendMsgDialog.markShareCancelled();
        sendMsgDialog.show();
        // The buttons are recoloured only after show() has run.
        int primaryColor = ContextCompat.getColor(this, R.color.instead_primary);
        sendMsgDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(primaryColor);
        sendMsgDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(primaryColor);
    }

    // 发送给选择的对象
    private void onSendConfirmed(List sendTargetList, DialogInterface dailog, int which) {
        // Sends the imMessage field, not anything taken from the dialog; a false result (no
        // targets or no message) shows a toast and the screen stays open.
        boolean result = sendMessagesToTargets(sendTargetList, imMessage);
        if (!result) {
            T.showToast(getApplicationContext(), R.string.im_send_error);
        }
    }

    private View createSendBottomView() {
        // Joke and joke-comment shares preview the joke card; every other type shows text plus
        // filePath, which parseIntent fills only when the share started from an existing message.
        if (type == TYPE_JOKE) {
            SendBottomJokeView bottomJokeView = new SendBottomJokeView(this);
            bottomJokeView.setData(funny);
            return bottomJokeView;
        } else if (type == TYPE_JOKE_COMMENT) {
            JokeCommentForward jokeCommentForward = new JokeCommentForward();
            jokeCommentForward.setComment(funnyComment);
            jokeCommentForward.setFunny(funny);
            SendBottomJokeView bottomJokeView = new SendBottomJokeView(this);
            bottomJokeView.setData(jokeCommentForward);
            return bottomJokeView;
        } else {
            // 默认样式
            SendBottomDefaultView bottomView = new SendBottomDefaultView(this);
            bottomView.setContent(text, filePath);
            return bottomView;
        }
    }

    private void initTopBar() {
        topBar = (TLAppTopBar) findViewById(R.id.tl_app_top_bar);
        topBar.setTitle(R.string.message_chat_select_title);
        topBar.setBottomLineHide(true);
        topBar.setLeftImageHide(true);
        topBar.setLeftText(getString(R.string.cancel));
        topBar.setLeftTextColor(ContextCompat.getColor(this, R.color.v3_normal_1));
        // 更新顶部文案
        updateTopBarCount(TLListUtils.size(selectedItems));
        // With nothing selected a tap does nothing, since buildSendTargets returns on an empty
        // list.
        topBar.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buildSendTargets(selectedItems);
            }
        });
    }

    private void buildSendTargets(Items items) {
        if (TLListUtils.isEmpty(items)) {
            return;
        }
        // Capacity only; items of any other class are skipped, so the target list can be shorter
        // than the selection or empty.
        ArrayList<SendTarget> targetList = new ArrayList<>(items.size());
        for (Object item : items) {
            // 目标类型：0 用户，1 群组
            if (item instanceof String) {
                // A String is resolved through groupMap; without an entry it yields no target.
                GroupInfo groupInfo = groupMap.get(item);
                if (groupInfo != null) {
                    targetList.add(new SendTarget(1, groupInfo, null));
                }
            } else if (item instanceof GroupInfo) {
                targetList.add(new SendTarget(1, (GroupInfo) item, null));
            } else if (item instanceof TLUserBase) {
                targetList.add(new SendTarget(0, null, (TLUserBase) item));
            }
        }
        showSendDialog(targetList);
    }

    private void parseIntent(Intent intent) {
        // 文本
        type = intent.getIntExtra(EXTRA_TYPE, TYPE_TEXT);
        text = intent.getStringExtra(EXTRA_TEXT);
        imMessage = (TLIMMessage) intent.getSerializableExtra(EXTRA_MESSAGE);
        // A passed message wins over every type; its content and file path feed the default
        // preview.
        if (imMessage != null) {
            text = imMessage.getContent();
            filePath = imMessage.getFilePath();
        } else if (type == TYPE_WEB) {
            // A web share becomes a message whose content is the URL and whose attachment is the
            // AttachWeb as JSON; text also holds the URL for the preview.
            String webUrl = intent.getStringExtra(EXTRA_WEB_URL);
            String webTitle = intent.getStringExtra(EXTRA_WEB_TITLE);
            String webImage = intent.getStringExtra(EXTRA_WEB_IMAGE);
            text = webUrl;
            TLIMMessage message = createBaseMessage();
            message.setType(20);
            message.setContent(webUrl);
            AttachWeb attachWeb = new AttachWeb(webUrl, webImage, webTitle);
            message.setAttachInfo(GsonBinder.toJson(attachWeb));
            imMessage = message;
        } else if (type == TYPE_TEXT) {
            // 需要构建文本信息
            TLIMMessage message = createBaseMessage();
            message.setType(1);
            message.setContent(text);
            imMessage = message;
        } else if (type == TYPE_JOKE) {
            // 段子
            funny = (Funny) intent.getSerializableExtra(EXTRA_FUNNY);
            // The joke goes out as a message with a fixed localized content string and the Funny
            // object as its JSON attachment.
            TLIMMessage message = createBaseMessage();
            message.setType(22);
            message.setContent(getString(R.string.message_joke));
            String infoStr = GsonBinder.toJson(funny);
            message.setAttachInfo(infoStr);
            imMessage = message;
        } else if (type == TYPE_JOKE_COMMENT) {
            // 评价
            funnyComment = (FunnyComment) intent.getSerializableExtra(EXTRA_COMMENT);
            funny = (Funny) intent.getSerializableExtra(EXTRA_FUNNY);
            // Comment and joke travel together as one JokeCommentForward, the same pairing
            // createSendBottomView rebuilds for the preview.
            JokeCommentForward commentForward = new JokeCommentForward();
            commentForward.setComment(funnyComment);
            commentForward.setFunny(funny);
            TLIMMessage message = createBaseMessage();
            message.setType(24);
            String infoStr = GsonBinder.toJson(commentForward);
            // Content is "@", the current user's display name, a space and a share tip, for
            // example "@name " followed by a chosen tip.
            String content = "@" + TLUserManager.getUserInfo().toDisplayName() + " " + randomJokeComment();
            message.setContent(content);
            message.setAttachInfo(infoStr);
            imMessage = message;
        }
    }

    private String randomJokeComment() {
        // Tips come from a cached JokeTextBean; with no bean or an empty tip list a fixed fallback
        // phrase is returned.
        JokeTextBean jokeTextBean = TLCommonVariables.getInstance().getObject("sp_joke_text", JokeTextBean.class);
        if (jokeTextBean == null || TLListUtils.isEmpty(jokeTextBean.getCommentShareTips())) {
            return "的评论真的是有点皮";
        } else {
            List<String> shareTips = jokeTextBean.getCommentShareTips();
            // nextInt(size) returns 0 to size-1, so with 3 tips the index is 0, 1 or 2; the list
            // is non-empty in this branch.
            int randomFrame = shareTips.size();
            return shareTips.get(new Random().nextInt(randomFrame));
        }
    }

    private TLIMMessage createBaseMessage() {
        TLIMMessage message = new TLIMMessage();
        // Only time and sender are set here; each parseIntent branch adds type, content and
        // attachment.
        message.setTime(DateUtils.getCurrentMillis(true));
        message.setSrcUser(TLUserManager.getUserInfo());

        return message;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent keeps getIntent() in step with the newest launch; parseIntent then rebuilds
        // the payload, while the chat list and selection stay as they were.
        super.onNewIntent(intent);
        setIntent(intent);
        parseIntent(intent);
    }

    /**
     * 发送新消息
     *
     * @param targetType 0 用户，1 群组
     */
    private void sendNewMessage(int targetType, GroupInfo groupInfo, TLUserBase dstUser) {
        // Opens a chat screen with the message rather than posting a send event; a null message or
        // a missing user or group ends in a toast.
        if (imMessage == null) {
            showSendError();
            return;
        }
        if (targetType == 0) {
            if (dstUser == null) {
                TLLogger.log(TAG, "sendNewMessage: user is null.", 6);
                showSendError();
                return;
            }
            // 普通消息只能发送给亲友
            if (!(imMessage.isText() || imMessage.isEmotion() || imMessage.isLocation())) {
                // Reached for messages other than text, emotion or location; such a message goes
                // to a user only when the local friend table has a row for the pair.
                int myId = TLUserManager.getUserInfo().numUin();
                if (TLDBFriendTool.getInstance().findFriend(myId, dstUser.numUin()) == null) {
                    showSendError();
                    return;
                }
            }
            TLMessageActivity.startWithNewMessage(this, dstUser, imMessage);
        } else if (targetType == 1) {
            if (groupInfo == null) {
                TLLogger.log(TAG, "sendNewMessage: groupInfo is null.", 6);
                showSendError();
                return;
            }
            TLMessageActivity.startGroupWithMessage(this, null, groupInfo.getGroupId(), imMessage);
        }
    }

    private void showSendError() {
        T.showToast(this, R.string.im_send_error);
    }

    private boolean sendMessagesToTargets(List<SendTarget> sendTarget, TLIMMessage imMessage) {
        // False only for an empty target list or a missing message; if every target is skipped the
        // result is still true.
        if (TLListUtils.isEmpty(sendTarget) || imMessage == null) {
            return false;
        }
        // Loading stays visible until the delayed task at the end hides it.
        showLoading(false);
        for (SendTarget target : sendTarget) {
            if (target == null) {
                continue;
            }
            // Each target gets its own copy of the payload with a fresh time and the current
            // sender, so no message object is shared between sends.
            TLIMMessage message = new TLIMMessage();
            message.setTime(DateUtils.getCurrentMillis(true));
            message.setRealGroupId(0);
            TLUserBase dstUser = target.getUser();
            message.setDstUser(dstUser);
            TLUserInfo srcUser = TLUserManager.getUserInfo();
            message.setSrcUser(srcUser);
            message.setType(MessageParseUtil.normalizeMsgType(imMessage.getType()));
            message.setContent(imMessage.getContent());
            message.setState(3);
            message.setChatMode(1);
            message.setGift(imMessage.getGift());
            message.setExp(imMessage.getExp());
            message.setFilePath(imMessage.getFilePath());
            message.setAttachInfo(imMessage.getAttachInfo());
            message.setDuration(imMessage.getDuration());
            int targetType = target.getTargetType();
            // A user target gets a key built from receiver and sender IDs as its group ID, while
            // its real group ID stays 0.
            if (targetType == 0) {
                // A user target without a user is skipped.
                if (dstUser == null) {
                    continue;
                }
                String groupId = TLStringUtils.buildKey(dstUser.numUin(), srcUser.numUin(), srcUser.numUin(), 1);
                message.setGroupid(groupId);
                EventBus.getDefault().post(new TLIMSendMsgEvent(message, dstUser));
            } else if (targetType == 1) {
                GroupInfo groupInfo = target.getGroup();
                if (groupInfo == null) {
                    continue;
                }
                // A group send carries the group ID both as the real group ID and as its string
                // form.
                int groupId = groupInfo.getGroupId();
                message.setRealGroupId(groupId);
                message.setGroupid(String.valueOf(groupId));
                EventBus.getDefault().post(new TLIMSendGroupMessageEvent(groupId, message));
            }
        }
        // Reported once per confirm, not once per target; it returns at once for anything but a
        // joke share.
        reportForwardJoke();
        // Events are already posted; after 200 ms loading is hidden and the screen closes.
        HandlerUtil.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                ChatSelectActivity.this.hideLoading();
                ChatSelectActivity.this.finish();
            }
        }, 200L);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or missing data leaves the selection untouched.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_SELECT_FRIEND:
                // The friend picker's list comes under the literal key "result_list"; the search
                // screen uses its own constant.
                ArrayList<Object> resultList = (ArrayList<Object>) data.getSerializableExtra("result_list");
                onSelectionResult(resultList);
                break;
            case REQUEST_SELECT_CHAT:
                ArrayList<Object> chatList = (ArrayList<Object>) data.getSerializableExtra(ChatSelectSearchActivity.EXTRA_SELECTED_LIST);
                onSelectionResult(chatList);
                break;
        }
    }

    private void onSelectionResult(ArrayList<Object> resultList) {
        // An empty result does not clear the current selection.
        if (TLListUtils.isEmpty(resultList)) {
            return;
        }
        // 保存到已选列表
        selectedItems.clear();
        // The selection is replaced, not merged with what was chosen before.
        TLListUtils.addAllIfNotEmpty(selectedItems, resultList);
        syncLastChatSelection();
        updateTopBarCount(TLListUtils.size(selectedItems));
        refreshSelectedUi();
        // A non-empty picker result opens the send dialog straight away, without a tap on the top
        // bar.
        buildSendTargets(selectedItems);
    }

    private void syncLastChatSelection() {
        // Recomputes every row's checkmark from selectedItems, since a picker may have added or
        // dropped chats; the match uses contains, so it depends on equals of the target classes.
        for (Object obj : lastChatItems) {
            if (obj instanceof TLIMMessage) {
                TLIMMessage message = (TLIMMessage) obj;
                TLSerializableObject target = targetOf(message);
                message.setSelected(target != null && selectedItems.contains(target));
            }
        }
        lastChatAdapter.notifyDataSetChanged();
    }

    /**
     * The chat's group for a group message, else its user; null when the group is not cached.
     */
    private static TLSerializableObject targetOf(TLIMMessage message) {
        int groupId = message.getRealGroupId();
        return groupId > 0 ? DataHelper.getInstance().findGroup(groupId) : message.getTargetUser();
    }

    /**
     * 段子转发计数
     */
    private void reportForwardJoke() {
        // Only plain joke shares are counted; joke-comment shares are not reported.
        if (type != TYPE_JOKE || funny == null) {
            return;
        }
        TLQuokkaHttpRequestManager manager = new TLQuokkaHttpRequestManager();
        int userId = TLUserManager.getUserInfo().numUin();
        // The arguments 10 and -2 are passed as is; success and failure each only show a toast.
        manager.shareVideoNew(10, -2, funny.getFunnyId(), userId, new TLHttpDataResponseHandler() {
            @Override
            protected void onData(@NonNull String response, @NonNull TLApiResponse apiResponse, Object data) {
                T.showToast(ChatSelectActivity.this, R.string.im_send_complete);
            }

            @Override
            protected Object parseData(String response) {
                // Nothing is parsed, so onData receives null as its data.
                return null;
            }

            @Override
            protected void onError2(String response, int errorNo, JSONObject errorData) {
                super.onError2(response, errorNo, errorData);
                T.showToast(ChatSelectActivity.this, R.string.im_send_error);
            }
        });
    }

    /**
     * Only the position decides: 0 maps to the clickable binder and any other position to the
     * plain label; the title is not read.
     */
    private static int toTargetType(int position, String title) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }
}
