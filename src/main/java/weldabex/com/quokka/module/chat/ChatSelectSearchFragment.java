/*
 * Base screen for picking chat targets by search: a horizontal strip shows the current selection
 * and a vertical list shows matches for the typed text. When the activity is created, the
 * arguments seed the selection, the views are bound, and the subclass's loadItems runs on a worker
 * thread to load its source data. Each non-empty text change calls the subclass's startSearch,
 * which refills searchResults. Tapping a result toggles it into or out of selectedItems, and no
 * new pick is added once nine are selected. The top bar's right text sends selectedItems back to
 * the calling activity, and the filter helpers do case-sensitive substring matching for the
 * subclasses.
 */
package weldabex.com.quokka.module.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.weldabex.base.util.TLAlertUtil;
import com.weldabex.common.util.HandlerUtil;
import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TextUtil;
import com.weldabex.db.TLDBContact;
import com.weldabex.widget.TLAppTopBar;
import com.weldabex.widget.TLSimpleTextWatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.diql.common.util.DisplayUtil;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.model.GroupInfo;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.model.UserInfoResponse;
import weldabex.com.quokka.common.recycler.decoration.HorizontalDividerItemDecoration;
import weldabex.com.quokka.common.recycler.decoration.VerticalDividerItemDecoration;
import weldabex.com.quokka.common.widgets.TLCatchExceptionLinearLayoutManager;
import weldabex.com.quokka.module.chat.viewholder.GroupAvatarViewBinder;
import weldabex.com.quokka.module.chat.viewholder.GroupSelectViewBinder;
import weldabex.com.quokka.module.chat.viewholder.UserAvatarViewBinder;
import weldabex.com.quokka.module.message.viewholder.HorAvatarViewBinder;
import weldabex.com.quokka.module.message.viewholder.MultiFriendSelectViewBinder;

/**
 * 群组或者好友搜索界面
 */
public abstract class ChatSelectSearchFragment extends TLParentFragment {
    private static final String tag = "GroupUserSearchFragment";
    /**
     * Bundle key for the ChatSelectType value that createFragment stores alongside the list.
     */
    public static final String selectType = "select_type";
    /**
     * Key shared by the arguments bundle, which seeds the selection, and the result intent, which
     * returns the final selection.
     */
    public static final String selectedList = "selected_list";
    /**
     * Backing list of selectedAdapter. It is seeded from the arguments, handed to loadItems,
     * changed by the toggle and remove handlers, and put into the result intent.
     */
    Items selectedItems;

    private MultiTypeAdapter selectedAdapter;//选中的用户适配器

    /**
     * Backing list of searchResultAdapter. Subclasses replace its contents through the items
     * parameter of startSearch.
     */
    Items searchResults;
    MultiTypeAdapter searchResultAdapter;

    private View rootView;//根视图
    private TLAppTopBar topBar;

    private RecyclerView userRecycler;

    private EditText searchEdit;
    private ImageView searchIcon;


    private RecyclerView searchResultRecycler;

    /**
     * Stores type and list in the arguments and picks the subclass from type. RECENT and any
     * unlisted value both give the recent-chat variant, so for example a type of 5 still yields
     * ChatSelectSearchRecentFragment.
     */
    public static ChatSelectSearchFragment createFragment(@ChatSelectType int type, ArrayList<Object> list) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(selectType, type);
        bundle.putSerializable(selectedList, list);
        ChatSelectSearchFragment fragment;
        switch (type) {
            case ChatSelectType.FRIEND:
                fragment = new ChatSelectSearchFriendFragment();
                break;
            case ChatSelectType.GROUP:
                fragment = new ChatSelectSearchGroupFragment();
                break;
            case ChatSelectType.RECENT:
            default:
                fragment = new ChatSelectSearchRecentFragment();
                break;
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_group_user_search, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Adapters must exist before bindViews attaches them to the recyclers. refreshView must
        // come after bindViews, because updateEmptyView and updateConfirmButton use views that
        // bindViews looks up.
        initAdapters(getArguments());

        bindViews(rootView);
        //1.更新数据
        refreshView();
    }


    /**
     * 初始化数据显示
     */
    private void refreshView() {
        updateEmptyView();
        int selectSize = TLListUtils.size(selectedItems);
        updateConfirmButton(selectSize);

        // loadItems gets selectedItems so a subclass can mark preselected entries in its own data.
        // The list is read here off the main thread.
        HandlerUtil.postToWorkerThread(new Runnable() {
            @Override
            public void run() {
                loadItems(selectedItems);
            }
        });

    }

    /**
     * 初始化适配器
     *
     * @param arguments 参数数据
     */
    private void initAdapters(Bundle arguments) {
        //已选中的适配器
        selectedItems = new Items();

        if (null != arguments) {
            // Only the selectedList argument seeds the selection. Without arguments the selection
            // starts empty.
            ArrayList<Object> selects = (ArrayList<Object>)arguments.getSerializable(selectedList);
            TLListUtils.addAllIfNotEmpty(selectedItems, selects);
        }


        selectedAdapter = new MultiTypeAdapter(selectedItems);
        HorAvatarViewBinder horAvatarViewBinder = new HorAvatarViewBinder();
        // Only UserInfoResponse entries in the strip react to clicks, which remove them.
        // TLUserBase and GroupInfo entries are shown but have no listener here.
        horAvatarViewBinder.setOnItemClickListener(this::removeSelectedUser);
        selectedAdapter.register(UserInfoResponse.class, horAvatarViewBinder);
        selectedAdapter.register(TLUserBase.class, new UserAvatarViewBinder());
        selectedAdapter.register(GroupInfo.class, new GroupAvatarViewBinder());

        //搜索结果适配器
        searchResults = new Items();
        searchResultAdapter = new MultiTypeAdapter(searchResults);


        MultiFriendSelectViewBinder userSelectViewBinder = new MultiFriendSelectViewBinder();
        userSelectViewBinder.setIconResources(R.drawable.msg_icon_choose_add, R.drawable.msg_icon_choose_add_disabled);
        // The result adapter registers only UserInfoResponse, routed to toggleUser, and GroupInfo,
        // routed to toggleGroup. Anything a subclass adds to searchResults must be one of these
        // two types.
        userSelectViewBinder.setOnItemClickListener(this::toggleUser);

        searchResultAdapter.register(UserInfoResponse.class, userSelectViewBinder);

        GroupSelectViewBinder groupSelectViewBinder = new GroupSelectViewBinder();
        groupSelectViewBinder.setOnItemClickListener(this::toggleGroup);
        searchResultAdapter.register(GroupInfo.class, groupSelectViewBinder);
    }

    /**
     * 移除已选中的用户
     *
     * @param position 索引
     * @param response 用户信息
     */
    private void removeSelectedUser(int position, UserInfoResponse response) {
        // Removes the entry at the position that the click reported, then notifies that position.
        this.selectedItems.remove(position);
        selectedAdapter.notifyItemRemoved(position);
        // Every result with the same numUin is unselected and redrawn, so the result list's
        // selected marks match the strip after the removal.
        for (int i = 0; i < searchResults.size(); ++i) {
            Object item = searchResults.get(i);
            if (item instanceof UserInfoResponse && ((UserInfoResponse) item).numUin() == response.numUin()) {
                ((UserInfoResponse) item).setSelected(false);
                searchResultAdapter.notifyItemChanged(i);
            }
        }

        updateEmptyView();
        int selectSize = TLListUtils.size(selectedItems);
        updateConfirmButton(selectSize);
    }

    /**
     * 切换用户
     *
     * @param position     索引位置
     * @param userResponse 用户信息
     */
    private void toggleUser(int position, UserInfoResponse userResponse) {
        boolean selected = !userResponse.isSelected();
        // The limit only blocks a new selection. With nine entries selected, tapping an unselected
        // result shows the alert and changes nothing, while tapping a selected one still deselects
        // it.
        if (selected && TLListUtils.size(selectedItems) >= 9) {
            TLAlertUtil.showAlertWithButton(this.activity, null, getString(R.string.chat_sent_count_limint_alert), getString(R.string.chat_alert_button_i_know), null);
            return;
        }

        userResponse.setSelected(selected);

        searchResultAdapter.notifyItemChanged(position);

        // The selection stores a TLUserBase built from the result, not the result object.
        // updateSelection's contains and remove therefore depend on how TLUserBase instances
        // compare.
        TLUserBase userBase = TLUserBase.create(userResponse);
        updateSelection(userResponse.isSelected(), userBase);
    }

    /**
     * 切换群组
     *
     * @param position  索引位置
     * @param groupInfo 群组
     */
    private void toggleGroup(int position, GroupInfo groupInfo) {
        boolean selected = !groupInfo.isSelected();
        if (selected && TLListUtils.size(selectedItems) >= 9) {
            TLAlertUtil.showAlertWithButton(this.activity, null, getString(R.string.chat_sent_count_limint_alert), getString(R.string.chat_alert_button_i_know), null);
            return;
        }

        groupInfo.setSelected(selected);
        searchResultAdapter.notifyItemChanged(position);

        updateSelection(groupInfo.isSelected(), groupInfo);
    }

    /**
     * When selected, adds the object only if no equal entry exists, so repeated toggles do not
     * duplicate it. Otherwise removes the first equal entry. Then it refreshes the strip
     * visibility and the confirm text.
     */
    private void updateSelection(boolean selected, Object object) {
        if (selected) {
            if (!selectedItems.contains(object)) {
                selectedItems.add(object);
            }
        } else {
            selectedItems.remove(object);
        }

        updateEmptyView();
        int selectSize = selectedItems.size();
        updateConfirmButton(selectSize);
    }


    /**
     * 绑定数据
     *
     * @param rootView 根视图
     */
    private void bindViews(View rootView) {
        topBar = (TLAppTopBar) rootView.findViewById(R.id.tl_app_top_bar);
        topBar.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against clicks arriving after the fragment has left its activity, when
                // there is no activity to receive the result.
                if (!ChatSelectSearchFragment.this.isAdded() || ChatSelectSearchFragment.this.activity == null)
                    return;
                Intent intent = new Intent();
                // The result carries the same list object the strip displays, so it reflects every
                // toggle and removal made so far.
                intent.putExtra(selectedList, selectedItems);
                ChatSelectSearchFragment.this.activity.setResult(Activity.RESULT_OK, intent);
                ChatSelectSearchFragment.this.activity.finish();
            }
        });

        userRecycler = (RecyclerView) rootView.findViewById(R.id.rv_user);
        searchEdit = (EditText) rootView.findViewById(R.id.et_search);
        searchIcon = (ImageView) rootView.findViewById(R.id.iv_search);
        searchResultRecycler = (RecyclerView) rootView.findViewById(R.id.rv_friend);

        // Horizontal strip for the selection, with 10dp gaps between avatars drawn in color 0,
        // which is fully transparent.
        userRecycler.setLayoutManager(new TLCatchExceptionLinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        VerticalDividerItemDecoration innerDecor = new VerticalDividerItemDecoration.Builder(activity).size(DisplayUtil.dp2px(activity, 10)).color
                (0).build();
        userRecycler.addItemDecoration(innerDecor);
        userRecycler.setAdapter(selectedAdapter);

        int dividerHeight = PixelsUtils.dp2px(activity, 1);
        int startPadding = getResources().getDimensionPixelSize(R.dimen.weldabex_base_start_padding);
        int endPadding = getResources().getDimensionPixelSize(R.dimen.weldabex_base_end_padding);

        // Draws a 1dp divider between results, inset by the base start and end paddings.
        HorizontalDividerItemDecoration divider = new HorizontalDividerItemDecoration.Builder(activity).colorResId(R.color.cl_f2f2f2).size
                (dividerHeight).margin(startPadding, endPadding).build();
        searchResultRecycler.addItemDecoration(divider);
        searchResultRecycler.setLayoutManager(new TLCatchExceptionLinearLayoutManager(getContext()));
        searchResultRecycler.setAdapter(searchResultAdapter);

        searchEdit.addTextChangedListener(new TLSimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);

                // Empty text clears the results directly, so startSearch is only ever called with
                // a non-empty query.
                if (TextUtil.isEmpty(editable)) {
                    searchResults.clear();
                    searchResultAdapter.notifyDataSetChanged();
                    return;
                }

                startSearch(editable.toString(), ChatSelectSearchFragment.this.searchResults, searchResultAdapter);
            }
        });
    }


    /**
     * Called on the main thread from the text watcher. An implementation is expected to replace
     * the contents of items and notify adapter, both of which belong to searchResults.
     */
    protected abstract void startSearch(String text, Items items, MultiTypeAdapter adapter);


    /**
     * Runs once per refreshView on a worker thread. It receives the selection so an implementation
     * can load its searchable data and mark entries that are already chosen.
     */
    @WorkerThread
    protected abstract void loadItems(@NonNull Items items);


    /**
     * The strip is shown only when something is selected. Otherwise the search icon takes its
     * place.
     */
    private void updateEmptyView() {
        if (TLListUtils.isEmpty(selectedItems)) {
            userRecycler.setVisibility(View.GONE);
            searchIcon.setVisibility(View.VISIBLE);
        } else {
            userRecycler.setVisibility(View.VISIBLE);
            searchIcon.setVisibility(View.GONE);
        }
    }


    /**
     * Example: with 3 selected, the text becomes the "complete" string followed by "(3)" in the
     * bar's right-text colour. With 0 it is the plain string in grey.
     */
    protected void updateConfirmButton(int selectCount) {
        String completeContent = getString(R.string.im_complete);
        if (selectCount >= 1) {
            completeContent = String.format(Locale.getDefault(), "%s(%d)", completeContent, selectCount);
            topBar.setRightTextColor(ContextCompat.getColor(this.activity, R.color.weldabex_base_title_right_text_color));
        } else {
            topBar.setRightTextColor(ContextCompat.getColor(this.activity, R.color.cl_999999));
        }
        topBar.setRightText(completeContent);
    }


    @NonNull
    protected List<GroupInfo> filterGroups(String text, List<GroupInfo> GroupList) {
        List<GroupInfo> resultList = new ArrayList<>();
        if (TLListUtils.isEmpty(GroupList)) {
            return resultList;
        }

        for (int i = 0; i < GroupList.size(); ++i) {
            GroupInfo member = GroupList.get(i);

            if (String.valueOf(member.getGroupId()).contains(text)) {
                resultList.add(member);
                continue;
            }

            String displayName = member.getDisplayGroupName();
            if (TextUtil.isNotEmpty(displayName) && displayName.contains(text)) {
                resultList.add(member);
                continue;
            }
        }

        return resultList;
    }

    @NonNull
    protected List<UserInfoResponse> filterUsers(String text, List<UserInfoResponse> userList, List<TLDBContact> contacts) {
        List<UserInfoResponse> resultList = new ArrayList<>();
        if (TLListUtils.isEmpty(userList)) {
            return resultList;
        }

        for (int i = 0; i < userList.size(); ++i) {
            UserInfoResponse userResponse = userList.get(i);

            if (TextUtil.isNotEmpty(userResponse.remark) && userResponse.remark.contains(text)) {
                resultList.add(userResponse);
                continue;
            }

            if (TextUtil.isNotEmpty(userResponse.onlynick) && userResponse.onlynick.contains(text)) {
                resultList.add(userResponse);
                continue;
            }

            if (String.valueOf(userResponse.uin).contains(text)) {
                resultList.add(userResponse);
                continue;
            }
        }


        // Only contacts with a positive contactUin count. Their uins are collected in contact
        // order.
        ArrayList<Integer> uins = new ArrayList<>();

        if (!TLListUtils.isEmpty(contacts)) {
            for (TLDBContact tlDBContact : contacts) {
                String phone = tlDBContact.getPhone();
                int contactUin = tlDBContact.getContactUin();

                if (TextUtil.isNotEmpty(phone) && phone.contains(text) && contactUin > 0) {
                    uins.add(contactUin);
                }
            }
        }


        //根据uin得到user
        if (!TLListUtils.isEmpty(uins)) {
            List<UserInfoResponse> searchResult = new ArrayList<>();

            // For each collected uin, only the first user with that numUin is taken. A uin with no
            // matching user is skipped.
            for (int uin : uins) {
                for (int i = 0; i < userList.size(); ++i) {
                    UserInfoResponse response = userList.get(i);
                    if (response.numUin() == uin) {
                        searchResult.add(response);
                        break;
                    }
                }
            }

            if (!TLListUtils.isEmpty(searchResult)) {
                //合并搜索结果
                for (UserInfoResponse response : searchResult) {
                    // Phone matches already found by the first pass are skipped, so direct matches
                    // keep their place ahead of phone-only matches.
                    if (resultList.contains(response))
                        continue;

                    resultList.add(response);
                }
            }
        }

        return resultList;
    }


    @NonNull
    protected List<TLUserBase> filterBaseUsers(String text, List<TLUserBase> userList) {
        List<TLUserBase> resultList = new ArrayList<>();
        if (TLListUtils.isEmpty(userList)) {
            return resultList;
        }

        for (int i = 0; i < userList.size(); ++i) {
            TLUserBase userResponse = userList.get(i);

            if (TextUtil.isNotEmpty(userResponse.remark) && userResponse.remark.contains(text)) {
                resultList.add(userResponse);
                continue;
            }

            if (TextUtil.isNotEmpty(userResponse.getName()) && userResponse.getName().contains(text)) {
                resultList.add(userResponse);
                continue;
            }

            if (String.valueOf(userResponse.numUin()).contains(text)) {
                resultList.add(userResponse);
                continue;
            }
        }

        return resultList;
    }


}
