/*
 * Lets the user pick up to nine chat targets and returns them to the caller as a result list.
 * onCreate sets up the top bar, the adapters and the list in that order, then loads friends on a
 * worker thread. There they are sorted, grouped under first-letter header strings, and placed
 * after a fixed group-select entry at position 0. The new list is swapped into the adapter's list
 * on the UI thread. selectedItems is shared state: it backs the avatar bar, drives the count in
 * the top bar, is passed to the group and search screens, and is the list returned. A non-empty
 * result from either of those screens replaces the selection and finishes this screen straight
 * away.
 */
package weldabex.com.quokka.module.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bigkoo.quicksidebar.QuickSideBarTipsView;
import com.bigkoo.quicksidebar.QuickSideBarView;
import com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener;
import com.weldabex.base.util.TLAlertUtil;
import com.weldabex.common.util.HandlerUtil;
import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.db.TLDBFriend;
import com.weldabex.db.TLDBUserInfo;
import com.weldabex.db.tool.TLDBFriendTool;
import com.weldabex.db.tool.TLDBUserInfoDaoTool;
import com.weldabex.widget.TLAppTopBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.Linker;
import me.drakeet.multitype.MultiTypeAdapter;

import org.diql.common.util.DisplayUtil;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.model.GroupInfo;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.model.UserInfoResponse;
import weldabex.com.quokka.common.recycler.decoration.HorizontalDividerItemDecoration;
import weldabex.com.quokka.common.recycler.decoration.VerticalDividerItemDecoration;
import weldabex.com.quokka.common.widgets.TLCatchExceptionLinearLayoutManager;
import weldabex.com.quokka.module.chat.viewholder.FriendSelectViewBinder;
import weldabex.com.quokka.module.chat.viewholder.GroupAvatarViewBinder;
import weldabex.com.quokka.module.chat.viewholder.SelectItemViewBinder;
import weldabex.com.quokka.module.chat.viewholder.UserAvatarViewBinder;
import weldabex.com.quokka.module.chat.widget.ChatSelectSearchView;
import weldabex.com.quokka.module.friend.binder.TextViewBinder;

/**
 * 好友选择
 */

public class FriendSelectActivity extends TLParentActivity implements OnQuickSideBarTouchListener {

    /**
     * 请求码 群组选择
     */
    public static final int REQUEST_CODE_GROUP = 16;
    /**
     * 请求码 搜索选择
     */
    public static final int REQUEST_CODE_SEARCH = 17;

    /**
     * 传递列表
     */
    public static final String EXTRA_SELECT_LIST = "select_list";

    /** 返回结果 */
    public static final String EXTRA_RESULT_LIST = "result_list";

    private static final String TAG = "FriendSelectActivity";
    /**
     * Backed directly by selectedItems, so adding or removing a selection only needs a notify to
     * show in the avatar bar.
     */
    MultiTypeAdapter avatarAdapter;
    private QuickSideBarView quickSideBarView;

    //右侧出现的字母
    private QuickSideBarTipsView quickSideBarTipsView;
    //adapter数据集
    private MultiTypeAdapter listAdapter;
    private Items listItems;

    //存放存在的汉语拼音首字母和与之对应的列表位置
    private HashMap<String, Integer> letterPositions = new HashMap<>();
    private RecyclerView recyclerView;
    private String multiGroupText;//多选群组
    private TLAppTopBar topBar;
    private ChatSelectSearchView searchView;

    /**
     * Can hold TLUserBase and GroupInfo entries, because the avatar adapter registers both types.
     */
    Items selectedItems = new Items();

    /**
     * The caller receives the selection in onActivityResult under EXTRA_RESULT_LIST with
     * RESULT_OK.
     */
    public static void start(Activity context, Items users, int requestCode) {
        Intent starter = new Intent(context, FriendSelectActivity.class);
        starter.putExtra(EXTRA_SELECT_LIST, users);
        context.startActivityForResult(starter, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_select);

        // initData must run before initRecyclerView, because the RecyclerView is given
        // listAdapter, which initData creates.
        initTopBar();
        initData();
        initRecyclerView();
        loadFriendsAsync();
    }


    /**
     * 异步加载好友列表
     */
    private void loadFriendsAsync() {
        HandlerUtil.postToWorkerThread(() -> populateItems());
    }

    /**
     * 初始化列表
     */
    private void populateItems() {
        // Built in a separate list so that listItems, which the adapter reads, is changed only on
        // the UI thread.
        Items newItems = new Items();
        //群组选择入口
        newItems.add(multiGroupText);
        List<UserInfoResponse> friends = loadFriends();
        //转为列表
        Items items = groupByLetter(friends);
        newItems.addAll(items);
        //恢复已选中状态
        for (Object entity : selectedItems) {
            if (entity instanceof TLUserBase) {
                for (Object item : newItems) {
                    if (!(item instanceof UserInfoResponse)) {
                        continue;
                    }
                    UserInfoResponse userInfo = (UserInfoResponse) item;
                    if (userInfo.uin == ((TLUserBase) entity).numUin()) {
                        userInfo.setSelected(true);
                    }
                }
            }
        }

        runOnUiThread(() -> {
            //清空
            listItems.clear();
            listItems.addAll(newItems);
            refreshList();
        });
    }

    private void refreshList() {
        listAdapter.notifyDataSetChanged();
    }

    private void initData() {
        multiGroupText = getString(R.string.friend_select_multi_group);
        ArrayList arrayList = (ArrayList) getIntent().getSerializableExtra(EXTRA_SELECT_LIST);
        // Preselected entries come from the launching intent. The count is refreshed here because
        // initTopBar ran while selectedItems was still empty.
        TLListUtils.addAllIfNotEmpty(selectedItems, arrayList);
        updateTitleCount(TLListUtils.size(selectedItems));

        listItems = new Items();
        listAdapter = new MultiTypeAdapter(listItems);

        //好友条目
        FriendSelectViewBinder binder = new FriendSelectViewBinder();
        binder.setOnItemClickListener((position, entity) -> toggleSelection(position, entity));
        listAdapter.register(UserInfoResponse.class, binder);

        //字符串条目：首项为群组入口，其余为字母
        SelectItemViewBinder selectItemViewBinder = new SelectItemViewBinder();
        // String rows are both the group entry and the letter headers, but only position 0 is
        // routed to selectItemViewBinder, so only the group entry opens the group screen.
        selectItemViewBinder.setOnItemClickListener((position, s) -> openGroupSelect(position, s));
        listAdapter.register(String.class)
                .to(selectItemViewBinder, new TextViewBinder())
                .withLinker((Linker<String>) (position, s) -> resolveViewType(position, s));
    }

    /**
     * 切换选中状态并更新头像栏
     *
     * @param entity 好友
     */
    private void toggleSelection(int position, UserInfoResponse entity) {
        // The limit applies only when selecting. With nine entries already held, counting groups
        // as well as friends, the alert is shown and neither the row nor the list changes.
        // Deselecting is always allowed.
        boolean selected = !entity.isSelected();
        if (selected && TLListUtils.size(selectedItems) >= 9) {
            TLAlertUtil.showAlertWithButton(this, null, getString(R.string.chat_sent_count_limint_alert),
                    getString(R.string.chat_alert_button_i_know), null);
            return;
        }
        //设置选中
        entity.setSelected(selected);
        // Only the toggled row is rebound, not the whole list.
        listAdapter.notifyItemChanged(position);
        //加入头像栏列表
        TLUserBase userBase = TLUserBase.create(entity);
        if (entity.isSelected()) {
            if (!selectedItems.contains(userBase)) {
                selectedItems.add(userBase);
            }
        } else {
            selectedItems.remove(userBase);
        }
        updateTitleCount(TLListUtils.size(selectedItems));
        refreshSelected();
    }

    private void openGroupSelect(int position, String s) {
        // Passes the current selection; the result arrives in onActivityResult under
        // REQUEST_CODE_GROUP.
        GroupSelectActivity.start(this, selectedItems, REQUEST_CODE_GROUP);
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_friend);

        //初始化右侧字母栏
        quickSideBarView = (QuickSideBarView) findViewById(R.id.quickSideBarView);
        quickSideBarTipsView = (QuickSideBarTipsView) findViewById(R.id.quickSideBarTipsView);
        quickSideBarView.setOnQuickSideBarTouchListener(this);

        TLCatchExceptionLinearLayoutManager layoutManager = new TLCatchExceptionLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        //间距
        int spacing = PixelsUtils.dp2px(this, 1f);
        // Separate start and end dimensions give the divider its left and right inset.
        int startEndPadding = getResources().getDimensionPixelSize(R.dimen.weldabex_base_start_padding);
        int startEndPadding1 = getResources().getDimensionPixelSize(R.dimen.weldabex_base_end_padding);

        HorizontalDividerItemDecoration decoration = new HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.cl_f2f2f2)
                .size(spacing)
                .margin(startEndPadding, startEndPadding1)
                .build();
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(listAdapter);

        //初始化搜索框
        initSearchView();
    }

    private void initSearchView() {
        searchView = (ChatSelectSearchView) findViewById(R.id.chat_select_search_view);
        RecyclerView avatarRecyclerView = searchView.getRecyclerView();
        TLCatchExceptionLinearLayoutManager layoutManager1 = new TLCatchExceptionLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        avatarRecyclerView.setLayoutManager(layoutManager1);

        VerticalDividerItemDecoration divider = new VerticalDividerItemDecoration.Builder(this)
                .size(DisplayUtil.dp2px(this, 10f))
                .margin(0)
                .build();
        avatarRecyclerView.addItemDecoration(divider);
        avatarAdapter = new MultiTypeAdapter(selectedItems);
        avatarAdapter.register(TLUserBase.class, new UserAvatarViewBinder());
        avatarAdapter.register(GroupInfo.class, new GroupAvatarViewBinder());
        avatarRecyclerView.setAdapter(avatarAdapter);

        searchView.setCallback(new ChatSelectSearchView.Callback() {
            @Override
            public void onSearchClick(View view) {
                // Results come back under REQUEST_CODE_SEARCH with the key "selected_list".
                ChatSelectSearchActivity.startForResult(FriendSelectActivity.this, 1, selectedItems, REQUEST_CODE_SEARCH);
            }
        });
        // Shows any preselected entries in the avatar bar as soon as the search view is set up.
        refreshSelected();
    }

    /**
     * 刷新头像栏，搜索
     */
    private void refreshSelected() {
        avatarAdapter.notifyDataSetChanged();
        // The search view is told it is searching whenever the selection is empty.
        searchView.setSearching(TLListUtils.isEmpty(selectedItems));
    }

    private void initTopBar() {
        topBar = (TLAppTopBar) findViewById(R.id.tl_app_top_bar);
        topBar.setTitle(R.string.message_chat_select_title);
        topBar.setBottomLineHide(true);
        // When this runs selectedItems is still empty, so the label starts greyed until initData
        // sets the real count.
        updateTitleCount(TLListUtils.size(selectedItems));
        topBar.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing selected, tapping the complete button does nothing.
                if (TLListUtils.isEmpty(selectedItems)) {
                    return;
                }
                //返回数据
                returnResult(selectedItems);
            }
        });
    }

    private void updateTitleCount(int count) {
        String content = getString(R.string.im_complete);
        // With 3 selected, the button text becomes the complete label followed by "(3)" and takes
        // the bar's right-text colour; at 0 it shows the plain label, greyed.
        if (count >= 1) {
            content = String.format(Locale.getDefault(), "%s(%d)", content, count);
            topBar.setRightTextColor(ContextCompat.getColor(this, R.color.weldabex_base_title_right_text_color));
        } else {
            topBar.setRightTextColor(ContextCompat.getColor(this, R.color.cl_999999));
        }
        topBar.setRightText(content);
        topBar.setRightImageHide(true);
    }

    /**
     * 返回结果
     *
     * @param result 列表
     */
    private void returnResult(Items result) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_RESULT_LIST, result);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 监听首字母改变
     *
     * @param letter   选取首字母
     * @param position 位置
     * @param y        y参数
     */
    @Override
    public void onLetterChanged(String letter, int position, float y) {
        quickSideBarTipsView.setText(letter, position, y);
        //根据字母滚动列表
        if (letterPositions.containsKey(letter)) {
            int pos = letterPositions.get(letter);
            // The group entry occupies adapter position 0, ahead of the grouped items.
            recyclerView.scrollToPosition(pos + 1);
        }
    }

    /**
     * 监听滚动状态
     *
     * @param touching true 展示  false 反之
     */
    @Override
    public void onLetterTouching(boolean touching) {
        // INVISIBLE rather than GONE, so hiding the tip does not change the layout.
        quickSideBarTipsView.setVisibility(touching ? View.VISIBLE : View.INVISIBLE);
    }


    /**
     * 加载好友列表
     *
     * @return 排序后的好友列表
     */
    private List<UserInfoResponse> loadFriends() {

        //排好序的对象集合
        List<UserInfoResponse> sortList = new ArrayList<>();

        List<TLDBFriend> list = TLDBFriendTool.getInstance().getFriends();
        // The friends are copied into a list sized from the source count before iterating.
        ArrayList<TLDBFriend> friends = new ArrayList<>(TLListUtils.size(list));
        friends.addAll(list);

        for (TLDBFriend friend : friends) {
            if (friend == null) {
                continue;
            }
            TLDBUserInfo userInfo = TLDBUserInfoDaoTool.getInstance().findUserInfo(friend.getFriendUserId());
            // Creates a placeholder record so every friend still gets a row even when no stored
            // user info exists.
            if (userInfo == null) {
                userInfo = new TLDBUserInfo();
                userInfo.setGender(friend.getFriendUserId());
                userInfo.setAge(1);
            }
            sortList.add(new UserInfoResponse(userInfo));
        }

        //排序
        Collections.sort(sortList);

        return sortList;
    }

    /**
     * 转化集合之字母
     *
     * @param sourceDatas 原集合
     * @return 结果列表
     */
    private Items groupByLetter(List<UserInfoResponse> sourceDatas) {
        ArrayList<String> letterList = new ArrayList<>();
        HashMap<String, Integer> map = new HashMap<>();
        Items items = new Items();
        if (sourceDatas != null) {
            int index = 0;
            for (UserInfoResponse item : sourceDatas) {
                String letter = item.getFirstLetter();
                if (!map.containsKey(letter)) {
                    // The header's index is the number of headers so far plus the number of users
                    // so far. For users A1, A2 and B1: A gets 0+0=0, giving [A, A1, A2]; B gets
                    // 1+2=3, which is where B lands.
                    map.put(letter, map.size() + index);
                    letterList.add(letter);
                    items.add(letter);
                }
                items.add(item);
                index++;
            }
        }
        // Assigned on the worker thread; onLetterChanged reads it on the UI thread.
        this.letterPositions = map;
        // The side bar is a view, so its letters are set on the UI thread.
        runOnUiThread(() -> showLetters(letterList));
        return items;
    }

    private void showLetters(ArrayList<String> letters) {
        //显示
        quickSideBarView.setLetters(letters);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled screens and missing data leave the selection and this screen unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_GROUP) {
            ArrayList<Object> objects = (ArrayList<Object>) data.getSerializableExtra(EXTRA_RESULT_LIST);
            returnSelected(objects);
        } else if (requestCode == REQUEST_CODE_SEARCH) {
            ArrayList<Object> arrayList = (ArrayList<Object>) data.getSerializableExtra("selected_list");
            returnSelected(arrayList);
        }
    }

    private void returnSelected(ArrayList<Object> objects) {
        // An empty result keeps the current selection and leaves this screen open.
        if (TLListUtils.isEmpty(objects)) {
            return;
        }
        selectedItems.clear();
        TLListUtils.addAllIfNotEmpty(selectedItems, objects);
        // A non-empty result replaces the whole selection and finishes immediately, without
        // returning to the list.
        returnResult(selectedItems);
    }


    /**
     * The returned index selects a binder in the order given to to(): 0 is the group entry binder
     * and 1 is the letter header TextViewBinder.
     */
    private static int resolveViewType(int position, String s) {
        if (position == 0) {
            return 0;
        }
        return 1;
    }
}
