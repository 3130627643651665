/*
 * Runs a multi-user live room screen. On creation it registers with EventBus, takes the room
 * entity from TLRoomUtil and the "dcserver" extra, builds a TLStreamServerHelper, adds the live
 * fragment and connects. Server replies come through the nested response listener, which hands
 * chat, gift, manager, mic and ticket data to the fragment and to the shared MultiDataModel.
 * Fragment callbacks become helper queries, and some of those wait for runtime audio and camera
 * permissions, resuming in onRequestPermissionsResult. Ending the live disconnects, stops video
 * and swaps in the end fragment; onDestroy unregisters, disconnects and stops the helper's event
 * manager.
 */
package weldabex.com.quokka.module.stream.multi;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.weldabex.common.util.PermissionUtil;
import com.weldabex.common.util.TLLogger;
import com.weldabex.natives.TLChatParams;
import com.weldabex.natives.TLChatServerBinder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.TLConst;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.TLRoleConstant;
import weldabex.com.quokka.common.job.av.TLAVCommandJob;
import weldabex.com.quokka.common.model.TLChatMsg;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.model.TLOrenRecvEntity;
import weldabex.com.quokka.common.model.chat.ChatBroadcast;
import weldabex.com.quokka.common.model.chat.ChatLogin;
import weldabex.com.quokka.common.model.chat.ChatMicUser;
import weldabex.com.quokka.common.model.chat.ChatMoneyChange;
import weldabex.com.quokka.common.model.chat.ChatSetManagerResult;
import weldabex.com.quokka.common.model.chat.ChatUserTicket;
import weldabex.com.quokka.common.model.chat.ChatUserTicketList;
import weldabex.com.quokka.common.paypal.TLPaypalTool;
import weldabex.com.quokka.common.util.DeviceUtils;
import weldabex.com.quokka.common.util.MobAgentTools;
import weldabex.com.quokka.common.util.TLDialogUtil;
import weldabex.com.quokka.common.util.TLFileUtils;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.stream.TLHeartTimer;
import weldabex.com.quokka.module.stream.TLRoomUtil;
import weldabex.com.quokka.module.stream.chatpanel.IChatLoginListener;
import weldabex.com.quokka.module.stream.event.TLBarrageEvent;
import weldabex.com.quokka.module.stream.event.TLDeleteManageEvent;
import weldabex.com.quokka.module.stream.event.TLMsgEvent;
import weldabex.com.quokka.module.stream.event.TLRoleVersionEvent;
import weldabex.com.quokka.module.stream.event.TLStreamCallbackEvent;
import weldabex.com.quokka.module.stream.util.TLStreamServerHelper;

public class TLMultiActivity extends TLParentActivity implements MultiCallback {
    /**
     * Set only in initFromIntent, so it stays null if that method finishes early; toasts and
     * analytics calls use it.
     */
    Context context = null;
    /**
     * Taken from TLRoomUtil rather than from the intent; a null value makes the activity finish at
     * start-up.
     */
    private TLLiveEntity liveEntity = null;
    /**
     * Null before initFromIntent and after onDestroy; every caller checks for null, so late
     * callbacks become no-ops.
     */
    private TLStreamServerHelper streamHelper = null;

    TLMultiFragment multiFragment = null;
    private TLMultiEndFragment endFragment;

    /**
     * True once setupFragment has started the connection. onConnected passes it as the clean flag,
     * and manager updates are ignored while it is false.
     */
    boolean isLiveRunning = false;

    private String dcServer = "";
    private long startTime = System.currentTimeMillis();

    IChatLoginListener chatLoginListener = null;

    /**
     * Cleared by the login callback; nothing in this class sets it to true.
     */
    boolean isLoginPending = false;
    int activeType;
    String activeIdentify;
    /**
     * Default limit until a successful login copies mMaxManagers from the ChatLogin reply.
     */
    int maxManagers = 5;

    /**
     * Written by the response listener's connect and login callbacks.
     */
    int connectState = -1;

    /**
     * Shared with the fragment through setDataModel and filled by the listener's final-user,
     * compere and ticket callbacks.
     */
    MultiDataModel dataModel;

    private static final String TAG = "TLMultiActivity";
    public static final int REQUEST_CODE_AUDIO = 0x11;
    public static final int REQUEST_CODE_CAMERA = 0x12;
    public static final String[] PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA
    };

    TLHeartTimer heartTimer;

    /**
     * The order matters: EventBus registration comes first so that events posted during setup
     * reach this activity, and initFromIntent must build the helper and data model before
     * setupFragment passes them on and connects. If initFromIntent calls finish, setupFragment
     * still runs, but connectStream then skips the null helper.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multi_layout);
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);

        EventBus.getDefault().register(this);

        checkRoleVersion();
        setupViews();
        initFromIntent();
        setupFragment();
    }

    /**
     * Posts a TLRoleVersionEvent only when the role root path holds two files or fewer; with three
     * or more it returns without posting.
     */
    private void checkRoleVersion() {
        if (TLFileUtils.getFileCount(TLRoleConstant.rootPath) > 2) {
            return;
        }
        EventBus.getDefault().post(new TLRoleVersionEvent());
    }

    /**
     * The bundle is used only for the "dcserver" value, and a missing bundle finishes the activity
     * just as a missing live entity does.
     */
    private void initFromIntent() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        liveEntity = TLRoomUtil.getLiveEntity();

        if (liveEntity == null || bundle == null) {
            finish();
            return;
        }

        context = this;

        dataModel = new MultiDataModel();

        streamHelper = new TLStreamServerHelper(context);
        // The listener is attached before the event manager starts, so no early server reply is
        // missed.
        streamHelper.setResponseListener(responseListener);
        streamHelper.startEventManager();

        streamHelper.setLiveEntity(liveEntity);
        streamHelper.setRole(0);

        dcServer = bundle.getString("dcserver");
        // Falls back to an empty string so the later connect call never receives null.
        if (dcServer == null) {
            dcServer = "";
        }

        // The same startTime, captured when the activity object is built, is passed to connect and
        // disconnect so that all three calls refer to one session.
        TLAVCommandJob.init(startTime);
    }

    private void setupViews() {
    }

    /**
     * The fragment is created once and gets this activity as its MultiCallback. The connection
     * starts only after the add transaction is committed, and isLiveRunning is set afterwards.
     */
    private void setupFragment() {
        if (multiFragment == null) {
            multiFragment = new TLMultiFragment();
            multiFragment.setCallback(this);
            multiFragment.setDataModel(dataModel);
        }
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fl_container_live, multiFragment)
                .commit();

        connectStream(false, true);
        isLiveRunning = true;
    }

    /**
     * Disconnects before stopping the event manager, then nulls the helper so that permission
     * results or callbacks arriving later do nothing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        disconnectStream();
        if (null != streamHelper) {
            streamHelper.stopEventManager();
            streamHelper = null;
        }
        isLiveRunning = false;
    }

    /**
     * reconnect and clean go to connectToServer3 together with dcServer and startTime. The login
     * listener hears onLoginStart even when there is no helper to connect.
     */
    private void connectStream(boolean reconnect, boolean clean) {
        if (null != streamHelper) {
            streamHelper.connectToServer3(this, reconnect, clean, dcServer, startTime, false);
        }
        if (chatLoginListener != null) {
            chatLoginListener.onLoginStart();
        }
    }

    public void setChatLoginListener(IChatLoginListener chatLoginListener) {
        this.chatLoginListener = chatLoginListener;
    }

    private void onNetworkChanged(String event) {
        boolean isWifiOk = DeviceUtils.isWifiConnected(
                QuokkaApp.initOnMainProcess());
        TLChatServerBinder.UpdateNetworkiswifi(isWifiOk);
        if (!TextUtils.isEmpty(event) && !event.equals("null")) {
            if (liveEntity != null && liveEntity.liveRoomIp != null && liveEntity.liveRoomId != 0) {
                connectStream(true, true);
                weldabex.com.quokka.common.T.showMessage(context, getString(R.string.network_reconnect));
            }
        } else {
            weldabex.com.quokka.common.T.showMessage(context, getString(R.string.network_unable));
        }
    }


    /**
     * A reconnect cleans state only while the live is running; after onReset clears isLiveRunning,
     * it reconnects with clean set to false.
     */
    @Override
    public void onConnected() {
        connectStream(true, isLiveRunning);
    }


    @SuppressWarnings("unused")
    @Subscribe
    public void onEvent(TLMsgEvent event) {
        if (streamHelper != null) {
            if (event.code == 1) {
                streamHelper.queryUserInfo(event.message);
            }

        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onEvent(TLBarrageEvent event) {
        if (streamHelper != null) {
            streamHelper.queryTarget(event.message);
        }
    }

    /**
     * Counts as granted only if every result is granted. An empty grantResults array counts as
     * not granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starting from the length check makes an empty result count as denied, as the method
        // comment states. For example, [GRANTED, DENIED] breaks at the second entry and shows the
        // no-permission toast.
        boolean granted = grantResults.length > 0;
        for (int grant : grantResults) {
            if (grant != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (granted) {
            handlePermissionGranted(requestCode);
        } else {
            weldabex.com.quokka.common.T.showToast(this, R.string.no_permission);
        }
    }

    @Override
    public void onError(int how, String err, int serrorCode) {
        if (null != streamHelper) {
            streamHelper.sendMessage(how, err, serrorCode);
        }
    }

    /**
     * Missing permissions are requested under the camera code and the method returns; queryGifts
     * then runs later from handlePermissionGranted, and only if everything is granted.
     */
    @Override
    public void onDisconnected() {
        if (null == streamHelper) {
            return;
        }
        if (!requestPermissions(REQUEST_CODE_CAMERA)) {
            return;
        }

        streamHelper.queryGifts();
    }

    /**
     * A user on the mic gets the end screen and an analytics event. Anyone else just leaves, after
     * re-enabling TLConst.defaultEnabled and clearing isLiveRunning.
     */
    @Override
    public void onReset() {
        if (multiFragment != null && multiFragment.isSelfOnMic()) {
            endLive();
            MobAgentTools.getInstance().sendEvent(context, "FinishLiveOnclicked");
        } else {
            TLConst.defaultEnabled = true;
            isLiveRunning = false;
            finish();
        }
    }

    private void showFinishDialog() {
        TLDialogUtil.getInstance()
                .showDialogWithNeutral(context,
                        getString(R.string.is_finish_live),
                        "",
                        getString(R.string.sure),
                        getString(R.string.cancel),
                        true,
                        new EndLiveDialogCallBack(this));
    }

    /**
     * Clears EventBus's static caches first, then returns if the activity is already destroyed.
     * The end fragment is created and shown only once, so repeated calls only disconnect and stop
     * video again. commitAllowingStateLoss lets the replace go through even after the activity
     * state has been saved.
     */
    final void endLive() {
        EventBus.clearCaches();
        if (isDestroyed()) {
            return;
        }
        disconnectStream();
        if (multiFragment != null) {
            multiFragment.stopVideo();
        }

        if (null == endFragment) {
            endFragment = new TLMultiEndFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_container_live, endFragment, "end")
                    .commitAllowingStateLoss();
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onEvent(TLStreamCallbackEvent event) {
        synchronized (LOCK) {
            switch (event.type) {
                case 0: {
                    lastEventData = event.data;
                    break;
                }
                case 1: {
                    if (multiFragment != null) {
                        multiFragment.notifyStreamEnded(lastEventData);
                    }
                    lastEventData = event.data;
                    String closeTag = "Close:" + System.currentTimeMillis();
                    break;
                }
                case 2: {
                    if (event.isSamePointer(lastEventData)) {
                        TLOrenRecvEntity recvEntity = (TLOrenRecvEntity) event.data;
                        if (multiFragment != null) {
                            multiFragment.pushVideoFrame(recvEntity);
                        }
                    }
                    break;
                }
            }
        }
    }

    private static final Object LOCK = new Object();
    /**
     * Holds the data of the last type 0 or 1 callback event; type 2 frames are checked against it.
     */
    private Object lastEventData;

    /**
     * Resumes the work that was waiting on permission: the audio code repeats onMessage's
     * queryByIndex(1), and the camera code repeats onDisconnected's queryGifts. Any other code is
     * ignored.
     */
    private void handlePermissionGranted(int requestCode) {
        if (requestCode == REQUEST_CODE_AUDIO) {
            if (null != streamHelper) {
                streamHelper.queryByIndex(1);
            }
        } else if (requestCode == REQUEST_CODE_CAMERA) {
            if (null != streamHelper) {
                streamHelper.queryGifts();
            }
        }
    }

    /**
     * request permissions
     */
    private boolean requestPermissions(int requestCode) {
        // From Marshmallow onward, only the permissions not yet granted are requested. For
        // example, with audio granted and camera not, only CAMERA is asked for under the given
        // code. A false return tells the caller to stop and wait for onRequestPermissionsResult.
        // Earlier versions grant permissions at install, so they return true.
        if (DeviceUtils.isMarshmallowOrLater()) {
            List<String> list = new ArrayList<>(PERMISSIONS.length);
            for (String permission : PERMISSIONS) {
                if (!PermissionUtil.isPermissionGranted(this, permission)) {
                    list.add(permission);
                }
            }
            if (list.size() > 0) {
                ActivityCompat.requestPermissions(this, list.toArray(new String[list.size()]), requestCode);
                return false;
            }
            return true;
        }
        return true;
    }

    private void disconnectStream() {
        TLLogger.debugPlain(TAG, "disConnect() called");
        if (null != streamHelper) {
            streamHelper.disconnectFromServer(true, startTime);
        } else {
            // Logs at level 6 when a disconnect finds no helper, for example after onDestroy has
            // cleared it.
            TLLogger.log(TAG, "disConnect but mTLStreamServerHelper is null", 6);
        }
    }

    /**
     * Built when the object is constructed, before onCreate, and it keeps a reference to this
     * activity.
     */
    private TLStreamServerHelper.TLStreamServerResponseListener responseListener = new StreamServerResponseListener(this);

    @Override
    public void onMessage(String message) {
        // queryByIndex(1) runs right away only when both permissions are already held; otherwise
        // it is deferred through the audio request code.
        if (null != streamHelper) {
            if (requestPermissions(REQUEST_CODE_AUDIO)) {
                streamHelper.queryByIndex(1);
            }
        }
    }

    @Override
    public void onNotice(String message) {
        // Unlike onMessage, index 0 needs no permission check.
        if (null != streamHelper) {
            streamHelper.queryByIndex(0);
        }
    }

    @Override
    public void onUserStatus(long uin, int role) {
        // The role is shifted up by one before it goes to the helper; role 0 is sent as 1.
        // onUserRoleChanged applies the same shift for leaveMic.
        if (null != streamHelper) {
            streamHelper.joinMic(uin, role + 1);
        }
    }

    @Override
    public void onUserRoleChanged(long uin, int role) {
        if (null != streamHelper) {
            streamHelper.leaveMic(uin, role + 1);
        }
    }


    @Override
    public void onMuteChanged(boolean mute) {
    }

    @Override
    public void onWealthWindowChanged(boolean closed) {
    }

    /**
     * Back goes through onReset, so a user on the mic sees the end screen instead of closing at
     * once.
     */
    @Override
    public void onBackPressed() {
        onReset();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        TLPaypalTool.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Confirm ends the live with the same analytics event that onReset sends; cancel does nothing.
     */
    static class EndLiveDialogCallBack implements TLDialogUtil.DialogCallBack {
        final TLMultiActivity activity;

        EndLiveDialogCallBack(TLMultiActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onConfirm() {
            activity.endLive();
            MobAgentTools.getInstance().sendEvent(activity.context, "FinishLiveOnclicked");
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * Most callbacks touch the fragment only when it is non-null and added. onGetMicList and
     * onConfJoin check only for non-null. Callbacks with empty bodies drop their data.
     */
    static class StreamServerResponseListener implements TLStreamServerHelper.TLStreamServerResponseListener {
        private long totalRecv;
        private long charmValue;
        final TLMultiActivity activity;

        StreamServerResponseListener(TLMultiActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onText(Object result) {
            // Results that are not TLChatMsg are silently dropped.
            if (result instanceof TLChatMsg) {
                TLChatMsg msg = (TLChatMsg) result;
                if (activity.multiFragment != null && activity.multiFragment.isAdded()) {
                    activity.multiFragment.onChatMessage(msg);
                }
            }

        }

        @Override
        public void onSendTimeout(Object result) {
        }

        @Override
        public void onError(Exception e) {
        }

        @Override
        public void onVidReceived(String streamid) {
        }

        @Override
        public void onStatus(int flag) {
        }

        @Override
        public void onReceiveProto2(int protoType, @NonNull Object data) {
        }

        @Override
        public void onLaud(String uin, int count) {
        }

        @Override
        public void onKickOut(Object ko) {
            // Expects a list whose first entry is the kicked user id and whose second is the kick
            // type, both as numeric strings; Long.valueOf throws NumberFormatException otherwise.
            // Only a kick of the current user acts. A force-view-end kick clears the stored room
            // title and closes the activity, while any other type shows the end screen.
            ArrayList kickouts = (ArrayList) ko;
            long curruserId = Long.valueOf((String) kickouts.get(0)).longValue();
            if (curruserId == TLUserManager.getUserInfo().numUin()) {
                long kicktype = Long.valueOf((String) kickouts.get(1)).longValue();
                if (kicktype == TLChatParams.KO_TYPE.ROOM_KICKTYPE_FORCE_VIEWEND.VALUE) {
                    TLCommonVariables.getInstance().putObject("key_roomtitle", (String) null);
                    TLConst.defaultEnabled = true;
                    activity.finish();
                } else {
                    activity.endLive();
                }
            }

        }

        @Override
        public void onConnectResult(int loginResult) {
        }

        @Override
        public void onConnected() {
            TLLogger.debug("TLMultiActivity", "onConnectSuc");
            activity.connectState = 6;
            activity.connectState = 4;
        }

        @Override
        public void onLogin(boolean isChinaMainland, int res, Object data) {
            // Each login creates and starts a new heart timer and replaces the reference to the
            // previous one.
            activity.heartTimer = new TLHeartTimer();
            activity.heartTimer.startHeartbeat(10000L, 15000L);
            activity.connectState = 7;
            // data.toString() and the ChatLogin cast below assume a non-null ChatLogin reply. The
            // login listener is told of success before the reply's fields are copied.
            TLLogger.debug("TLMultiActivity", "onLoginSuccess,data:" + data.toString());
            if (activity.chatLoginListener != null) {
                activity.chatLoginListener.onLoginSuccess();
            }

            ChatLogin chatLogin = (ChatLogin) data;
            activity.isLoginPending = false;
            // The rank is passed only to the fragment; the active type, identifier and manager
            // limit are also kept on the activity.
            int rank = chatLogin.rank;
            activity.activeType = chatLogin.mActiveType;
            activity.activeIdentify = chatLogin.mActiveIdentify;
            activity.maxManagers = chatLogin.mMaxManagers;
            activity.connectState = 5;
            if (activity.multiFragment != null && activity.multiFragment.isAdded()) {
                activity.multiFragment.onChatLogin(data);
                activity.multiFragment.setMyRankInfo(rank, activity.activeType, activity.activeIdentify);
            }

        }

        @Override
        public void onNtyMsg(Object result) {
            if (activity.multiFragment != null && activity.multiFragment.isAdded()) {
                activity.multiFragment.onMsgNotify2(result);
            }

        }

        @Override
        public void onShare(Object result) {
            if (activity.multiFragment != null && activity.multiFragment.isAdded()) {
                activity.multiFragment.onShareNotify(result);
            }

        }

        @Override
        public void onRoomBroadcast(Object result) {
            if (activity.multiFragment != null && activity.multiFragment.isAdded()) {
                activity.multiFragment.onRoomBroadcast(result);
            }

        }

        @Override
        public void onWindowBroadcast(Object result) {
        }

        @Override
        public void onUseGift(Object result) {
            if (activity.multiFragment != null && activity.multiFragment.isAdded()) {
                activity.multiFragment.onReceiveGift(result);
            }

        }

        @Override
        public void onTotalRecv(Object result) {
            if (result instanceof ChatMoneyChange) {
                ChatMoneyChange mc = (ChatMoneyChange) result;
                this.totalRecv = mc.totalRecv;
                this.charmValue = mc.charmValue;
                if (activity.multiFragment != null && activity.multiFragment.isAdded()) {
                    activity.multiFragment.onMoneyChange(mc);
                }
            }

        }

        @Override
        public void onReduceMoney(Object result) {
            if (activity.multiFragment != null && activity.multiFragment.isAdded()) {
                activity.multiFragment.onChatMessage2(result);
            }

        }

        @Override
        public void onServerModifyManager(Object result) {
            // Ignored unless the live is running. Action 0 means a manager was removed and action
            // 1 means one was set, and the toast appears only when the current user was the
            // source. Only a removal also posts TLDeleteManageEvent with the target uin.
            if (activity.isLiveRunning) {
                int level = 0;
                ChatSetManagerResult setManagerResult = (ChatSetManagerResult) result;
                int actionType = setManagerResult.actionType;
                String srcUin = setManagerResult.srcUin;
                String dstUin = setManagerResult.dstUin;
                int rank = setManagerResult.dstRank;
                if (actionType == 0) {
                    if (srcUin.equals(TLUserManager.getUserInfo().identifier)) {
                        T.showMessage(activity.context, this.activity.getString(R.string.delete_manage_suc));
                        EventBus.getDefault().post(new TLDeleteManageEvent(dstUin));
                    }
                } else if (actionType == 1) {
                    if (srcUin.equals(TLUserManager.getUserInfo().identifier)) {
                        T.showMessage(activity.context, this.activity.getString(R.string.set_manage_suc));
                    }
                } else if (actionType == 2) {
                    // Level stays 0 except for action 2, so sendUserInfo(2, src, dst, rank, 3)
                    // follows from a dstLevel of 3.
                    level = setManagerResult.dstLevel;
                }

                if (activity.multiFragment != null && activity.multiFragment.isAdded()) {
                    activity.multiFragment.sendUserInfo(actionType, srcUin, dstUin, rank, level);
                }

            }
        }

        @Override
        public void onMgrList(Object result) {
        }

        @Override
        public void onGetMicList(Object result) {
            if (activity.multiFragment != null) {
                activity.multiFragment.onMicList2(result);
            }

        }

        @Override
        public void onConfJoin(Object result) {
            if (activity.multiFragment != null) {
                activity.multiFragment.onMicResult(result);
            }

        }

        @Override
        public void onUserEvent(Object result, int seq) {
            if (activity.multiFragment != null && activity.multiFragment.isAdded()) {
                activity.multiFragment.updateUserHead(result, seq);
            }

        }

        @Override
        public void onForbidChat(Object result) {
        }

        @Override
        public void onForbidChatSetting(Object result) {
        }

        @Override
        public void onAnycastInfo(Object result) {
        }

        @Override
        public void onForceOffline(@NonNull Object result) {
        }

        @Override
        public void onRoomInfo(Object result) {
        }

        @Override
        public void onSuiboPause(int sec) {
        }

        @Override
        public void onOwnerTaskNum(Object result) {
        }

        @Override
        public void onTaskScore(Object result) {
        }

        @Override
        public void onStarNotify(Object result) {
        }

        @Override
        public void onSendStarNotifyMsg(Object result) {
        }

        @Override
        public void onOwnerStopLookMp4(Object result) {
        }

        @Override
        public void onUpdateFinalUserStatus(Object result) {
            // Only ChatMicUser results update the model, keyed by uin.
            if (activity.dataModel != null) {
                if (result instanceof ChatMicUser) {
                    activity.dataModel.updateUserStatus(((ChatMicUser) result).uin,
                            ((ChatMicUser) result).finalUserStatus);
                }

            }
        }

        @Override
        public void onFinalCompere(Object result) {
            // Only a ChatBroadcast is stored in the data model and forwarded; any other result is
            // ignored.
            boolean needFinal = result instanceof ChatBroadcast;
            if (needFinal) {
                activity.dataModel.setBroadcast((ChatBroadcast) result);
            }

            if (needFinal && activity.multiFragment != null && activity.multiFragment.isAdded()) {
                activity.multiFragment.onRecvFinalCompere2((ChatBroadcast) result);
            }

        }

        @Override
        public void onFinalUserList(Object result) {
            if (activity.dataModel != null) {
                // A raw cast, so a result that is not an ArrayList throws ClassCastException.
                ArrayList list = (ArrayList) result;
                activity.dataModel.setMicUsers(list);
            }
        }

        @Override
        public void onTicketUserList(Object result) {
            // The ticket list is stored in the data model before the fragment is notified, so the
            // fragment reads data that is already up to date.
            if (result instanceof ChatUserTicketList) {
                activity.dataModel.putTicketList((ChatUserTicketList) result);
                if (activity.multiFragment != null && activity.multiFragment.isAdded()) {
                    activity.multiFragment.onTicketList((ChatUserTicketList) result);
                }

            }
        }

        @Override
        public void onUserTicketNum(Object result) {
            if (result instanceof ChatUserTicket) {
                // The ticket is updated first. The mic user is then looked up by the ticket's
                // dstUin turned into a string, and that user is passed to the fragment.
                activity.dataModel.updateTicket((ChatUserTicket) result);
                if (activity.multiFragment != null && activity.multiFragment.isAdded()) {
                    activity.multiFragment.notifyStreamEnded(
                            activity.dataModel.findMicUser(String.valueOf(((ChatUserTicket) result).dstUin)));
                }

            }
        }

        @Override
        public void onMgrLimitConfirm(Object result) {
        }

        @Override
        public void onAnycastBlock(Object result) {
        }

        @Override
        public void onTaskGiftUpdate(Object result) {
        }

        @Override
        public void onCloatingScreen(Object result) {
        }

        @Override
        public void onTaskGift2(Object result) {
        }

        @Override
        public void onRedPaperOver(Object result) {
        }

        @Override
        public void onGetRedPaper(Object result) {
        }

        @Override
        public void onSendRedPaper(Object result) {
        }

        @Override
        public void onModifyManager(Object result) {
        }

        @Override
        public void onKeepAlive(Object result) {
        }

    }
}
