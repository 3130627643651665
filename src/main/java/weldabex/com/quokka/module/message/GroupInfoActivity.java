/*
 * Shows a group's details and member grid: on create it loads the GroupInfo from the repository,
 * fills the members list and the adapter's items (member cells plus add or remove cells), and
 * binds the name and three switch rows. Clicks are ignored until groupInfo is loaded. They open
 * other screens, flip a setting through an HTTP request, or quit the group. A setting change
 * updates the shared groupInfo, saves it to the repository, and rebinds the switches. Each resume
 * reloads the group and rebuilds the grid when the member count differs from the one shown.
 */
package weldabex.com.quokka.module.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.weldabex.base.util.TLAlertUtil;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TextUtil;
import com.weldabex.db.tool.TLListMessageDaoTool;
import com.weldabex.db.tool.TLMessageDaoTool;
import com.weldabex.widget.TLAppTopBar;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.LinkedList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.ActionSheetDialog;
import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.model.GroupInfo;
import weldabex.com.quokka.common.model.QuitGroup;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.network.im.event.TLIMSendGroupMessageEvent;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.common.widgets.HorItemView;
import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.data.DataHelper;
import weldabex.com.quokka.data.source.GroupInfoRepository;
import weldabex.com.quokka.module.chat.GroupUserActivity;
import weldabex.com.quokka.module.message.bean.TLIMMessage;
import weldabex.com.quokka.module.message.event.GroupInfoUpdatedEvent;
import weldabex.com.quokka.module.message.viewholder.GroupUserChangeViewBinder;
import weldabex.com.quokka.module.message.viewholder.GroupUserViewBinder;
import weldabex.com.quokka.module.nearby.TLDetailInfoActivity;

/**
 * 聊天详情
 * <p>群聊详情</p>
 */
public class GroupInfoActivity extends TLParentActivity implements View.OnClickListener {

  private static final String TAG = "GroupInfoActivity";

  public static final String PARAM_GROUP_ID = "param_group_id";

  /**
   * The group id travels as an int extra; initData reads it back with a default of 0.
   */
  public static void start(Context context, int groupId) {
    Intent intent = new Intent(context, GroupInfoActivity.class);
    intent.putExtra(PARAM_GROUP_ID, groupId);
    context.startActivity(intent);
  }

  private TLAppTopBar topBar;
  private RecyclerView userList;
  private HorItemView groupNameItem;
  private HorItemView qrItem;
  private HorItemView notifyItem;
  private HorItemView adminOnlyItem;
  private HorItemView saveItem;
  private TextView exitView;
  private FrameLayout moreLayout;

  int groupId;
  GroupInfoRepository repository;
  List<TLUserBase> members;
  Items items;
  private MultiTypeAdapter adapter;
  private TLQuokkaHttpRequestManager requestManager;
  /**
   * Null until a load succeeds; onClick and toggleSetting return early while it is null.
   */
  GroupInfo groupInfo;


  private ActionSheetDialog exitDialog;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    super.setContentView(R.layout.activity_group_info);
    // When the login check fails, the method returns before any data, views or loading are set up.
    if (!QuokkaApp.initOnMainProcess().ensureLoggedIn(true)) {
      return;
    }
    // The order matters: initData creates the adapter that initViews attaches, and loadGroupInfo's
    // callback uses views found by initViews.
    initData();
    initViews();
    loadGroupInfo();
  }

  private void initData() {
    groupId = getIntent().getIntExtra(PARAM_GROUP_ID, 0);
    requestManager = new TLQuokkaHttpRequestManager();
    members = new LinkedList<>();
    repository = DataHelper.getGroupInfoRepository();
    items = new Items();
    // Before the first load, the grid holds only an add cell.
    items.add(new GroupUserEdit(R.drawable.msg_icon_groupchat_add, 0));
    adapter = new MultiTypeAdapter(items);

    GroupUserViewBinder itemUserViewBinder = new GroupUserViewBinder();
    itemUserViewBinder.setOnItemClickListener(this::onMemberClick);
    adapter.register(TLUserBase.class, itemUserViewBinder);

    GroupUserChangeViewBinder changeViewBinder = new GroupUserChangeViewBinder();
    changeViewBinder.setOnItemClickListener(this::onEditClick);
    adapter.register(GroupUserEdit.class, changeViewBinder);
  }

  private void onMemberClick(int position, TLUserBase userBase) {
    TLDetailInfoActivity.start(this, userBase.numUin());
  }

  /**
   * The cell's count tells add (0) from remove (1) and becomes mode 1 or 2 for GroupUserActivity;
   * any other count does nothing.
   */
  private void onEditClick(int position, GroupUserEdit edit) {
    if (edit.getCount() == 0) {
      GroupUserActivity.start(this, 1, groupId);
    } else if (edit.getCount() == 1) {
      GroupUserActivity.start(this, 2, groupId);
    }
  }

  private void initViews() {
    topBar = (TLAppTopBar) findViewById(R.id.tl_app_top_bar);
    userList = (RecyclerView) findViewById(R.id.rv_group_user);
    groupNameItem = (HorItemView) findViewById(R.id.hiv_group_name);
    groupNameItem.setOnClickListener(this);
    qrItem = (HorItemView) findViewById(R.id.hiv_qr);
    qrItem.setOnClickListener(this);
    notifyItem = (HorItemView) findViewById(R.id.hiv_notify);
    notifyItem.setOnClickListener(this);
    adminOnlyItem = (HorItemView) findViewById(R.id.hiv_admin_only);
    adminOnlyItem.setOnClickListener(this);
    saveItem = (HorItemView) findViewById(R.id.hiv_save);
    saveItem.setOnClickListener(this);
    exitView = (TextView) findViewById(R.id.tv_exit);
    exitView.setOnClickListener(this);
    moreLayout = (FrameLayout) findViewById(R.id.fl_more);
    moreLayout.setOnClickListener(this);

    // Shows five members per grid row.
    userList.setLayoutManager(new GridLayoutManager(this, 5));
    userList.setAdapter(adapter);
  }

  private void loadGroupInfo() {
    repository.loadGroup(groupId, new DataCallback<GroupInfo>() {
      @Override
      public void onSuccess(@NonNull GroupInfo groupInfo) {
        // updateMembers appends to members, so the list is cleared first to avoid duplicating
        // members.
        members.clear();
        updateMembers(TLUserManager.isCurrentUin(groupInfo.getCreator()), groupInfo.getMemberList());
        bindGroupInfo(groupInfo);
      }

      @Override
      public void onFailure(int code, String message) {
        // On failure, the title is still set, using whatever member count is already held.
        updateTitle();
      }
    });
  }

  private void updateMembers(boolean isAdmin, List<TLUserBase> userBases) {
    items.clear();
    // This appends rather than replaces; every caller clears members beforehand.
    TLListUtils.addAllIfNotEmpty(members, userBases);
    // the creator's grid also holds a remove button, so it shows one member less
    int max = isAdmin ? 43 : 44;
    int showCount = Math.min(max, TLListUtils.size(members));

    if (TLListUtils.size(members) > max) {
      moreLayout.setVisibility(View.VISIBLE);
    } else {
      moreLayout.setVisibility(View.GONE);
    }

    // Only the first showCount members go into the grid; the full list stays in members for the
    // title count.
    items.addAll(members.subList(0, showCount));
    items.add(new GroupUserEdit(R.drawable.msg_icon_groupchat_add, 0));
    // The remove cell and the admin-only switch row appear only for the group's creator.
    if (isAdmin) {
      items.add(new GroupUserEdit(R.drawable.msg_icon_groupchat_del, 1));
      adminOnlyItem.setVisibility(View.VISIBLE);
    } else {
      adminOnlyItem.setVisibility(View.GONE);
    }

    // The adapter is refreshed before the title is updated; the title shows the full member count,
    // not the number of visible cells.
    adapter.notifyDataSetChanged();
    updateTitle();
  }

  private void bindGroupInfo(@NonNull GroupInfo groupInfo) {
    // Storing the loaded info here is what makes clicks take effect.
    this.groupInfo = groupInfo;
    String groupName = groupInfo.getGroupName();
    // An empty group name falls back to the default name string.
    if (TextUtil.isEmpty(groupName)) {
      groupName = getString(R.string.im_group_name_default);
    }
    groupNameItem.setRightText(groupName);

    // Each of the three switch rows shows an on or off slider image taken from the matching flag.
    if (groupInfo.isDisturb()) {
      notifyItem.setRightImageResource(R.drawable.msg_slider_on);
    } else {
      notifyItem.setRightImageResource(R.drawable.msg_slider_off);
    }

    if (groupInfo.isMasterAgree()) {
      adminOnlyItem.setRightImageResource(R.drawable.msg_slider_on);
    } else {
      adminOnlyItem.setRightImageResource(R.drawable.msg_slider_off);
    }

    if (groupInfo.isAddrBook()) {
      saveItem.setRightImageResource(R.drawable.msg_slider_on);
    } else {
      saveItem.setRightImageResource(R.drawable.msg_slider_off);
    }
  }

  public void updateTitle() {
    String groupTitle = getString(R.string.im_group_info_title, TLListUtils.size(members));
    topBar.setTitle(groupTitle);
  }

  @Override
  public void onClick(View v) {
    if (groupInfo == null) {
      return;
    }
    if (v.getId() == R.id.hiv_group_name) {
      // Only the creator may rename the group; request code 10 matches the check in
      // onActivityResult.
      if (TLUserManager.isCurrentUin(groupInfo.getCreator())) {
        GroupNameActivity.launch(this, groupId, 10);
      } else {
        TLAlertUtil.showAlert(this, null, getString(R.string.group_tip_only_host_can_edit_name));
      }
    } else if (v.getId() == R.id.hiv_qr) {
      GroupQRCodeCardActivity.start(this, groupId);
    } else if (v.getId() == R.id.hiv_notify) {
      // The setting type codes must match those in toggleSetting: 0 is do-not-disturb, 2 is
      // admin-only joining, 1 is save to contacts.
      toggleSetting(0);
    } else if (v.getId() == R.id.hiv_admin_only) {
      toggleSetting(2);
    } else if (v.getId() == R.id.hiv_save) {
      toggleSetting(1);
    } else if (v.getId() == R.id.tv_exit) {
      showExitDialog();
    } else if (v.getId() == R.id.fl_more) {
      GroupAllMemberActivity.start(this, groupId);
    }
  }

  private void showExitDialog() {
    // The dialog is built once and reused; it cannot be cancelled by tapping outside it.
    if (exitDialog == null) {
      exitDialog = new ActionSheetDialog.Builder(this)
              .setCancelable(false)
              .setTitle(getString(R.string.group_exit_tip_title))
              .setOtherItems(new String[]{getString(R.string.confirm)})
              .setCancelText(R.string.cancel)
              .setStyle(R.style.GroupExitActionSheetDialogStyle)
              .setListener(new ActionSheetDialog.ActionSheetListener() {
                @Override
                public void onItemClick(ActionSheetDialog dialog, int index) {
                  // Index 0 is the only extra item, the confirm entry.
                  if (index == 0) {
                    quitGroup(groupId);
                  }
                }

                @Override
                public void onDismiss(ActionSheetDialog dialog, boolean isCancel) {

                }
              }).build();
    }
    if (!exitDialog.isShowing()) {
      exitDialog.show();
    }
  }

  private void quitGroup(int groupId) {
    // The loading dialog is hidden in both callbacks.
    showLoadingDialog(false);

    repository.quitGroup(groupId, new DataCallback<QuitGroup>() {
      @Override
      public void onSuccess(@NonNull QuitGroup quitGroup) {
        // A message carrying only the group id acts as the key for removing the group's
        // last-message entry and all of its stored messages.
        TLIMMessage message = new TLIMMessage();
        message.setGroupid(String.valueOf(groupId));
        message.setRealGroupId(groupId);
        TLListMessageDaoTool.getInstance().removeLastMessage(message);
        TLMessageDaoTool.getInstance().deleteByGroup(message);

        // After the local cleanup, the quit event is broadcast and the group record is deleted
        // from the repository.
        TLIMSendGroupMessageEvent.sendGroupQuit(groupId);
        repository.deleteGroup(GroupInfoActivity.this.groupId);

        hideLoadingDialog();

        QuokkaApp.initOnMainProcess().dispatchPostInit();
      }

      @Override
      public void onFailure(int code, @Nullable String msg) {
        // A failure shows its message only when one was returned.
        if (TextUtil.isNotEmpty(msg)) {
          T.showMessage(GroupInfoActivity.this, msg);
        }
        hideLoadingDialog();
      }
    });
  }

  private void toggleSetting(final int type) {
    if (groupInfo == null) {
      return;
    }

    // Reads the current flag so the request asks for the opposite value.
    boolean isOpened = false;
    if (type == 0) {//免打扰
      isOpened = groupInfo.isDisturb();
    } else if (type == 1) {//保存到通讯录
      isOpened = groupInfo.isAddrBook();
    } else if (type == 2) {//仅主人加群
      isOpened = groupInfo.isMasterAgree();
    } else {
      // An unknown type returns before the loading dialog is shown.
      return;
    }

    final boolean enable = !isOpened;
    showLoadingDialog(false);
    // The local flag changes only on a successful response; onFinish hides the loading dialog.
    requestManager.editGroupOption(groupId, type, enable, new TLHttpDefaultResponseHandler() {
      @Override
      protected void onDataSuccess(@NonNull String stateCode, @NonNull JSONObject data) {
        // Turning do-not-disturb on or off posts a local update event with code 4. Admin-only
        // joining sends a group info event with code 5. Save to contacts sends neither event.
        if (type == 0) {
          groupInfo.setIsDisturb(enable);
          GroupInfoUpdatedEvent event = new GroupInfoUpdatedEvent(groupId, 4, groupInfo);
          EventBus.getDefault().post(event);
        } else if (type == 1) {
          groupInfo.setIsAddrBook(enable);
        } else if (type == 2) {
          groupInfo.setIsMasterAgree(enable);
          TLIMSendGroupMessageEvent.sendGroupInfoEvent(groupId, 5, groupInfo);
        } else {
          return;
        }
        // The changed info is saved, then rebound so the slider image follows the new value.
        repository.saveGroup(groupInfo);
        bindGroupInfo(groupInfo);
      }

      @Override
      protected void onFinish(String message) {
        super.onFinish(message);
        hideLoadingDialog();
      }
    });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == RESULT_OK) {
      // After a successful rename (request 10), the group is reloaded, its name is rebound, and
      // the stored group name is updated.
      if (requestCode == 10) {
        repository.loadGroup(groupId, new DataCallback<GroupInfo>() {
          @Override
          public void onSuccess(@NonNull GroupInfo groupInfo) {
            bindGroupInfo(groupInfo);
            repository.updateGroupName(groupId, groupInfo.getGroupName());
          }

          @Override
          public void onFailure(int code, String message) {

          }
        });
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The count is taken before the asynchronous load. On first start this runs right after
    // onCreate, possibly while members is still empty.
    final int count = TLListUtils.size(members);
    repository.loadGroup(groupId, new DataCallback<GroupInfo>() {
      @Override
      public void onSuccess(@NonNull GroupInfo groupInfo) {
        // groupInfo is always replaced, but the switches are not rebound here.
        GroupInfoActivity.this.groupInfo = groupInfo;
        List<TLUserBase> fromNet = groupInfo.getMemberList();
        // The grid is rebuilt only when the member count changed; a change that keeps the count
        // the same leaves the grid as it is.
        if (TLListUtils.size(fromNet) != count) {
          items.clear();
          members.clear();
          updateMembers(TLUserManager.isCurrentUin(groupInfo.getCreator()), fromNet);
        }
      }

      @Override
      public void onFailure(int code, String message) {

      }
    });
  }
}
