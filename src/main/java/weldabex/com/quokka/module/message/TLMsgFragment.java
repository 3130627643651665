/*
 * Hosts the message tab: a chat list, a top bar whose title shows an unread count or an offline
 * notice, and a drop-down menu for starting a group chat or scanning a QR code. The fragment
 * registers with EventBus once its activity exists, builds its views, and from then on reacts to
 * incoming-message, friend, remark, list-notify and network events by reloading or refreshing the
 * list and badge. Resuming asks the IM manager to refresh the list and recounts pending applies.
 * Pausing resets the list. The EventBus registration is released in onDestroyView.
 */
package weldabex.com.quokka.module.message;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldabex.common.util.HandlerUtil;
import com.weldabex.common.util.PermissionUtil;
import com.weldabex.db.TLDBApply;
import com.weldabex.db.tool.TLDBApplyTool;
import com.weldabex.widget.TLAppTopBar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.event.im.event.TLListMsgNotifyEvent;
import weldabex.com.quokka.common.event.im.event.TLReceiveIMFriendEvent;
import weldabex.com.quokka.common.event.im.event.TLReceiveIMMsgEvent;
import weldabex.com.quokka.common.event.im.event.TLUpdateRemarkEvent;
import weldabex.com.quokka.common.event.network.TLNetworkEvent;
import weldabex.com.quokka.common.util.DeviceUtils;
import weldabex.com.quokka.common.util.network.im.TLIMMsgManager;
import weldabex.com.quokka.module.chat.GroupUserActivity;
import weldabex.com.quokka.module.message.bean.TLIMMessage;
import weldabex.com.quokka.module.seeking.PublicAccountsActivity;
import weldabex.com.quokka.module.usercenter.message.TLMessageActivity;
import weldabex.com.quokka.module.usercenter.qrcode.TLScanQRCodeActivity;

public class TLMsgFragment extends TLParentFragment {

  private static final String TAG = "TLMsgFragment";

  /**
   * Assigned in initViews, so every public method and event handler checks it for null before use.
   */
  private TLChatListLayout chatListLayout;
  Activity activity;
  MsgOptWindow optWindow;
  /**
   * Request code for the camera permission prompt, matched again in onRequestPermissionsResult.
   */
  public static final int REQUEST_CODE_CAMERA = 10;


  protected TLAppTopBar topBar;
  protected View rootView;

  @Override
  @Nullable
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_msg, container, false);
    return rootView;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    this.activity = this.getActivity();
    // Registering before initViews lets the TLNetworkEvent posted there reach this fragment's own
    // handler and set the initial title.
    EventBus.getDefault().register(this);

    initListeners();
    initViews();
    initChatList();
  }

  private void initListeners() {

  }

  private void initViews() {
    topBar = (TLAppTopBar) rootView.findViewById(R.id.tl_app_top_bar);

    chatListLayout = (TLChatListLayout) rootView.findViewById(R.id.tlcll_msg);
    chatListLayout.setFriendMode(true);
    chatListLayout.setCallback((message) -> TLMsgFragment.this.openChat(message));

    topBar.setRightClickListener((view -> TLMsgFragment.this.onTopBarRightClick(view)));

    // Broadcasts the current network state so the title reflects connectivity as soon as the views
    // exist.
    EventBus.getDefault().post(new TLNetworkEvent(DeviceUtils.getNetworkType(activity)));
  }

  /**
   * A positive group id takes precedence, so a group message opens the group chat even if its user
   * type is also set; otherwise a positive user type opens the public account page, and anything
   * else opens a one-to-one chat.
   */
  private void openChat(TLIMMessage item){
    if (item.getRealGroupId() > 0) {
      TLMessageActivity.startGroup(activity, null, item.getRealGroupId());
    } else if (item.getUserType() > 0) {
      PublicAccountsActivity.startWithUser(activity, item.getTargetUser());
    } else {
      TLMessageActivity.start(activity,item.getTargetUser());
    }
  }

  private void onTopBarRightClick(View view) {
    showOptWindow(view);
  }

  private void initChatList(){
    chatListLayout.setHeaderItem(0, 1, null);
    updateTitle(0);
  }

  /**
   * The menu window is built once and reused; isAdded guards against using the activity after the
   * fragment has been detached.
   */
  private void showOptWindow(View view) {
    if(!isAdded()){
      return;
    }
    if (optWindow == null) {
      optWindow = new MsgOptWindow(activity);
      optWindow.setCallback(new MsgOptWindow.Callback() {
        @Override
        public void onStartGroupClick(View tv) {
          optWindow.dismiss();
          GroupUserActivity.start(activity,0,0);
        }

        @Override
        public void onQrClick(View tv) {
          optWindow.dismiss();
          if(PermissionUtil.checkPermission(activity, Manifest.permission.CAMERA, false)) {
            TLScanQRCodeActivity.start(activity);
          } else {
            // When the camera is not yet granted the scan is deferred to
            // onRequestPermissionsResult instead of starting here.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA);
          }
        }
      });
    }
    // Skips re-anchoring when the window is already open, so a second tap does nothing.
    if(optWindow.isShowing()) return;
    optWindow.showAsDropDown(topBar.getRightTextView());

  }

  /**
   * Counts above 99 are capped, so 5 gives "<tab_message> (5)" and 150 gives "<tab_message>
   * (99+)"; zero or negative shows the plain tab title.
   */
  public void updateTitle(int count) {
    if (count > 0) {
      String sCount = String.valueOf(count);
      sCount = count > 99 ? "99+" : sCount;
      String title = String.format("%s (%s)", getString(R.string.tab_message), sCount);
      topBar.setTitle(title);
    } else {
      topBar.setTitle(R.string.tab_message);
    }
  }


  @Override
  public void onResume() {
    super.onResume();

    TLIMMsgManager.getInstance().refreshListMessages();
    refreshApplyBadge();

  }

  @Override
  public void onPause() {
    super.onPause();
    if(chatListLayout != null){
    chatListLayout.reset();
    }
  }

  /**
   * Returns the number of stored apply records, treating a null list from the database as zero.
   */
  private int getApplyCount(){

    List<TLDBApply> friendApplies = TLDBApplyTool.getInstance().getApplyList();
    if(friendApplies == null){
      return 0;
    } else {
      return friendApplies.size();
    }
  }

  public void refreshApplyBadge(){
    if(chatListLayout != null){
      // The apply count is handed to the list layout, which uses it for the header badge.
      chatListLayout.setOrder(getApplyCount());
    }
  }

  public void reloadChatList(){
    if(chatListLayout != null){
      chatListLayout.loadMessages();
    }
  }

  public void resetChatList() {
    if(chatListLayout != null){
      chatListLayout.scrollToNextUnread();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(TLReceiveIMMsgEvent event){
    if(chatListLayout != null){
      chatListLayout.addMessage(event.getMessage());
      refreshApplyBadge();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(TLReceiveIMFriendEvent event){
    if(chatListLayout != null){
      refreshApplyBadge();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(TLUpdateRemarkEvent event){
    if(chatListLayout != null)
      chatListLayout.refresh();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(TLListMsgNotifyEvent event){
    if(chatListLayout!= null){
      chatListLayout.loadMessages();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(TLNetworkEvent event){
    // When online the plain title is set at once; only the offline case takes the re-check path.
    if(DeviceUtils.isNetworkAvailable(getContext())){
      topBar.setTitle(R.string.tab_message);
    }else{
      // re-check once more on the main thread before showing the offline title
      HandlerUtil.runOnMainThread(new Runnable() {
        @Override
        public void run() {
          if(DeviceUtils.isNetworkAvailable(getContext())){
            topBar.setTitle(R.string.tab_message);
          }else{
            topBar.setTitle(R.string.tab_message_no_connect);
          }

        }
      });
    }
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if(!hidden){
      // Reuses the network handler so the title is brought up to date each time the tab becomes
      // visible again.
      onEvent(new TLNetworkEvent(DeviceUtils.getNetworkType(getContext())));
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Checks the current permission state rather than grantResults, and starts the scanner only
    // for the camera request.
    if(requestCode == REQUEST_CODE_CAMERA && PermissionUtil.isPermissionGranted(activity, Manifest.permission.CAMERA)) {
      TLScanQRCodeActivity.start(activity);
    }
  }

  @Override
  public void onDestroyView() {
    // Pairs with the register call in onActivityCreated so the fragment stops receiving events
    // after its views are gone.
    EventBus.getDefault().unregister(this);
    super.onDestroyView();
  }
}
