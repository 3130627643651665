/*
 * Listener that receives events from TLStreamServerHelper for the stream screen and applies them
 * to TLStreamActivity's shared fields, fragments and statistics. Connection progress drives
 * waitStatusCode: it ends at 4 after a connect, 5 after a login and 8 after a live id, while
 * failures set 9, 10 or 11. Most chat events are forwarded to chatFragment only while it is
 * non-null and added, so events that arrive before it attaches are dropped. Keep-alive replies
 * compare the message and delay versions and post TLStreamActivity$12$1 or $12$2 to the UI thread
 * to refetch room info.
 */
package weldabex.com.quokka.module.stream;

import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.weldabex.common.util.TLLogger;
import com.weldabex.natives.TLChatParams;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.TLConst;
import weldabex.com.quokka.common.event.TLLiveBlackEvent;
import weldabex.com.quokka.common.model.TLChatMsg;
import weldabex.com.quokka.common.model.chat.ChatKeepAlive;
import weldabex.com.quokka.common.model.chat.ChatLogin;
import weldabex.com.quokka.common.model.chat.ChatMoneyChange;
import weldabex.com.quokka.common.model.chat.ChatRoomInfo;
import weldabex.com.quokka.common.model.chat.ChatSetManagerResult;
import weldabex.com.quokka.common.model.chat.ChatSettingInfo;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.statistic.TLStatisticEnum;
import weldabex.com.quokka.module.stream.chatpanel.TLActiveModel;
import weldabex.com.quokka.module.stream.event.TLDeleteManageEvent;
import weldabex.com.quokka.module.stream.util.TLStreamServerHelper;

class TLStreamActivity$12 implements TLStreamServerHelper.TLStreamServerResponseListener {
    final TLStreamActivity streamActivity;

    TLStreamActivity$12(TLStreamActivity streamActivity) {
        this.streamActivity = streamActivity;
    }

    @Override
    public void onStatus(int status) {
        // Maps helper status codes to screen state; any code not listed here, such as 2, is
        // ignored.
        switch (status) {
            // Shown in the wait fragment only when not live; unlike case 0, waitStatusCode is left
            // unchanged.
            case -888:
                if (!streamActivity.isLive && streamActivity.waitFragment != null && streamActivity.waitFragment.isAdded()) {
                    streamActivity.waitFragment.setStatus(9);
                    return;
                }
                return;
            // Status 9 is stored in waitStatusCode even when the wait fragment is absent, and the
            // chat login listener is told that the login was lost.
            case 0:
                if (streamActivity.waitFragment != null && streamActivity.waitFragment.isAdded()) {
                    streamActivity.waitFragment.setStatus(9);
                }
                streamActivity.waitStatusCode = 9;
                if (streamActivity.chatLoginListener != null) {
                    streamActivity.chatLoginListener.onChatLoginLost();
                }
                return;
            // The current live entity is handed to the helper before connectToServer(false,
            // isLive) runs, so the new connection uses it.
            case 1:
                if (streamActivity.serverHelper != null) {
                    streamActivity.serverHelper.setLiveEntity(streamActivity.liveEntity);
                }
                streamActivity.connectToServer(false, streamActivity.isLive);
                return;
            // Same handling as case 0, but with status 10.
            case 3:
                if (streamActivity.waitFragment != null && streamActivity.waitFragment.isAdded()) {
                    streamActivity.waitFragment.setStatus(10);
                }
                streamActivity.waitStatusCode = 10;
                if (streamActivity.chatLoginListener != null) {
                    streamActivity.chatLoginListener.onChatLoginLost();
                }
                return;
            // Forced end after a reconnect: it sets liveStatus to 1 and shows the bad-network
            // dialog only for roomType 1. It records the stop code before showEndFragment.
            case 4:
                streamActivity.liveEntity.liveStatus = 1;
                streamActivity.waitStatusCode = 10;
                if (streamActivity.roomType == 1) {
                    streamActivity.showBadNetDialog();
                }
                streamActivity.recordStopCode(TLStatisticEnum.VideoStopCode.LIVE_STOP_TYPE_RECONNECT_FORCEEND.getValue());
                streamActivity.showEndFragment();
                return;
            // For a live session with roomType 1 it restarts the keep-alive clock and sends
            // message 0 to timerHandler after 30000 ms (30 s). For a live session with roomType 0
            // it reports the chat login as lost; any other case does nothing.
            case 5:
                if (!streamActivity.isLive || streamActivity.roomType != 1) {
                    if (streamActivity.isLive && streamActivity.roomType == 0 && streamActivity.chatLoginListener != null) {
                        streamActivity.chatLoginListener.onChatLoginLost();
                        return;
                    }
                    return;
                }
                streamActivity.lastKeepAliveMillis = System.currentTimeMillis();
                streamActivity.timerHandler.sendEmptyMessageDelayed(0, 30000);
                return;
            // Admin-only room: it shows a long toast (duration 1 is Toast.LENGTH_LONG), blocks the
            // calling thread for 300 ms, then finishes the activity.
            case 6:
                Toast.makeText(streamActivity.context, "啊哦~主播开启了仅管理员可进~先去别的直播间逛逛吧~", 1).show();
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                streamActivity.finish();
                return;
            default:
                return;
        }
    }

    @Override
    public void onConnectResult(int result) {
        // Only TL_NET_OK moves the wait fragment to status 4; other results change nothing here.
        if (result == TLChatParams.CONNECTION_CODE.TL_NET_OK.VALUE && streamActivity.waitFragment != null && streamActivity.waitFragment.isAdded()) {
            streamActivity.waitFragment.setStatus(4);
        }
    }

    @Override
    public void onUserEvent(Object o, int event) {
        if (streamActivity.chatFragment != null && streamActivity.chatFragment.isAdded()) {
            streamActivity.chatFragment.onUserEvent(o, event);
        }
    }

    @Override
    public void onText(Object o) {
        // Payloads that are not TLChatMsg are dropped.
        if (o instanceof TLChatMsg) {
            TLChatMsg msg = (TLChatMsg) o;
            if (streamActivity.chatFragment != null && streamActivity.chatFragment.isAdded()) {
                streamActivity.chatFragment.onText(msg);
            }
        }
    }

    @Override
    public void onForceOffline(Object o) {
        // o must be an Integer login type; another type throws ClassCastException and null throws
        // NullPointerException on unboxing.
        int logintype = ((Integer) o).intValue();
        streamActivity.recordStopCode(TLStatisticEnum.VideoStopCode.LIVE_STOP_TYPE_OFFLINE.getValue());
        streamActivity.showEndFragment();
        streamActivity.showForceOffline(logintype);
    }

    @Override
    public void onKickOut(Object o) {
        // The payload is a list of strings: index 0 is the kicked user's uin, 1 the kick type and
        // 2 a text passed to TLLiveBlackEvent.
        ArrayList data = (ArrayList) o;
        // Kicks aimed at other users are ignored; for example, an entry of "1001" at index 0
        // matches only when the current user's numUin is 1001. A non-numeric entry makes
        // Long.valueOf throw NumberFormatException.
        if (Long.valueOf((String) data.get(0)).longValue() == TLUserManager.getUserInfo().numUin()) {
            // A ROOM_KICKTYPE_FORCE_VIEWEND kick posts the black event, clears the saved room
            // title, sets TLConst.defaultEnabled and finishes the activity. Any other kick type
            // shows the end screen and records HOST_CLOSE only in roomType 0.
            if (Long.valueOf((String) data.get(1)).longValue() == ((long) TLChatParams.KO_TYPE.ROOM_KICKTYPE_FORCE_VIEWEND.VALUE)) {
                EventBus.getDefault().post(new TLLiveBlackEvent(streamActivity.liveEntity, (String) data.get(2), streamActivity.roomType));
                TLCommonVariables.getInstance().putString("key_roomtitle", null);
                streamActivity.recordStopCode(TLStatisticEnum.VideoStopCode.LIVE_STOP_TYPE_WEBFORCEOFFLINE.getValue());
                TLConst.defaultEnabled = true;
                streamActivity.finish();
            } else {
                if (streamActivity.roomType == 0) {
                    streamActivity.recordStopCode(TLStatisticEnum.VideoStopCode.LIVE_STOP_TYPE_HOST_CLOSE.getValue());
                }
                streamActivity.showEndFragment();
            }
            // Runs for every kick of the current user, whichever branch was taken.
            streamActivity.reportChatKick(Integer.valueOf((String) data.get(1)));
        }
    }

    @Override
    public void onConnected() {
        TLLogger.debug("TLStreamActivity", "onConnectSuc");
        streamActivity.waitStatusCode = 6;
        if (streamActivity.startLiveStatistic != null) {
            streamActivity.startLiveStatistic.connectedAt = System.currentTimeMillis();
            TLLogger.debug("TLStreamActivity", "服务连接:" + (streamActivity.startLiveStatistic.connectedAt - streamActivity.startLiveStatistic.startedAt));
        }
        if (streamActivity.audienceStatistic != null) {
            streamActivity.audienceStatistic.connectTime = System.currentTimeMillis();
            TLLogger.debug("TLStreamActivity", "服务连接:" + (streamActivity.audienceStatistic.connectTime - streamActivity.audienceStatistic.clientTime));
        }
        streamActivity.waitStatusCode = 4;
    }

    @Override
    public void onLogin(boolean isReconnect, int loginResult, Object logindata) {
        // Every login, reconnects included, replaces heartTimer with a new TLHeartTimer started
        // with 10000 and 15000.
        streamActivity.heartTimer = new TLHeartTimer();
        streamActivity.heartTimer.startHeartbeat(10000, 15000);
        streamActivity.waitStatusCode = 7;
        // logindata is dereferenced here, so a null payload throws before any later field is set.
        TLLogger.debug("TLStreamActivity", "onLoginSuccess,data:" + logindata.toString());
        if (streamActivity.startLiveStatistic != null) {
            streamActivity.startLiveStatistic.loginAt = System.currentTimeMillis();
        }
        if (streamActivity.audienceStatistic != null) {
            streamActivity.audienceStatistic.loginTime = System.currentTimeMillis();
            // Sets bitrateAlerted. If RenderStartTask already set reconnecting, the audience count
            // is refreshed now; otherwise RenderStartTask does it when it runs.
            streamActivity.bitrateAlerted = true;
            if (streamActivity.reconnecting) {
                streamActivity.refreshAudienceCount();
            }
        }
        // In room type 1 the helper turns audio off.
        if (streamActivity.roomType == 1 && streamActivity.serverHelper != null) {
            streamActivity.serverHelper.setAudioEnabled(false);
        }
        if (streamActivity.chatLoginListener != null) {
            streamActivity.chatLoginListener.onChatLoginReady();
        }
        // After a reconnect in room type 1 the live status is queried again.
        if (isReconnect && streamActivity.roomType == 1 && streamActivity.serverHelper != null) {
            streamActivity.serverHelper.queryLiveStatus();
        }
        // Room type 1 also shows wait status 5, cancels the pending heartbeat message and restarts
        // the keep-alive clock.
        if (streamActivity.roomType == 1) {
            if (streamActivity.waitFragment != null && streamActivity.waitFragment.isAdded()) {
                streamActivity.waitFragment.setStatus(5);
            }
            streamActivity.cancelHeartbeatMessage();
            streamActivity.lastKeepAliveMillis = System.currentTimeMillis();
        }
        ChatLogin loginBean = (ChatLogin) logindata;
        streamActivity.chatLogin = loginBean;
        // muted is true only when mRedEnable is 0; for example, mRedEnable 1 gives false.
        // onRoomInfo applies the same rule to later updates.
        boolean z = loginBean.mRedEnable == 0;
        streamActivity.muted = z;
        // Login fields are copied into activity fields as they stand: mActiveType goes to
        // pageCount, mActiveIdentify to liveToken and mMaxManagers to maxRetries, while rank is
        // passed only as the first argument to setActiveInfo.
        int logintype = loginBean.rank;
        streamActivity.pageCount = loginBean.mActiveType;
        streamActivity.liveToken = loginBean.mActiveIdentify;
        streamActivity.maxRetries = loginBean.mMaxManagers;
        // waitStatusCode ends at 5, replacing the 7 set above.
        streamActivity.waitStatusCode = 5;
        if (streamActivity.chatFragment != null && streamActivity.chatFragment.isAdded()) {
            streamActivity.chatFragment.setLoginData(logindata);
            streamActivity.chatFragment.setActiveInfo(logintype, streamActivity.pageCount, streamActivity.liveToken);
            streamActivity.chatFragment.setLogin(loginBean);
        }
    }

    @Override
    public void onLaud(String userid, int count) {
        TLLogger.debug("TLStreamActivity", "点赞:" + userid + ";count:" + count);
        // Likes whose userid equals the current user's identifier are not forwarded.
        if (streamActivity.chatFragment != null && streamActivity.chatFragment.isAdded() && !userid.equals(streamActivity.currentUser.identifier)) {
            streamActivity.chatFragment.onLaud(userid, count);
        }
    }

    @Override
    public void onSuiboPause(int pauseType) {
        // The chat fragment must be added, but the live fragment only needs to be non-null.
        if (streamActivity.chatFragment != null && streamActivity.chatFragment.isAdded()) {
            streamActivity.chatFragment.onSuiboPause(pauseType);
        }
        if (streamActivity.liveFragment != null) {
            streamActivity.liveFragment.onSuiboPause(pauseType);
        }
    }

    @Override
    public void onVidReceived(String liveId) {
        // A null or empty liveId sets status 11. Either way, onLiveTitle and
        // updateWaitFragmentStatus run afterwards, receiving the id as given.
        if (TextUtils.isEmpty(liveId)) {
            streamActivity.waitStatusCode = 11;
            if (streamActivity.waitFragment != null && streamActivity.waitFragment.isAdded()) {
                streamActivity.waitFragment.setStatus(11);
            }
        } else {
            if (streamActivity.startLiveStatistic != null) {
                streamActivity.startLiveStatistic.vidAt = System.currentTimeMillis();
                // Logs the delay from login to live id; for example, loginAt 1000 and vidAt 1800
                // log 800.
                TLLogger.debug("TLStreamActivity", "服务VID:" + (streamActivity.startLiveStatistic.vidAt - streamActivity.startLiveStatistic.loginAt));
            }
            streamActivity.waitStatusCode = 8;
            streamActivity.liveEntity.liveId = liveId;
            // A non-empty id is stored on liveEntity together with its HLS thumbnail URL.
            streamActivity.liveEntity.liveThumbnail = TLUrlManager.getHlsThumbnailUrl(liveId);
            TLLogger.debug("TLStreamActivity", "图片的地址为:" + streamActivity.liveEntity.liveThumbnail);
        }
        streamActivity.onLiveTitle(liveId);
        streamActivity.updateWaitFragmentStatus();
    }

    @Override
    public void onKeepAlive(Object o) {
        TLLogger.debug("TLStreamActivity", "onKeepAlive TLChatRequestManager" + o);
        // Every keep-alive restarts the keep-alive clock, whatever its contents.
        streamActivity.lastKeepAliveMillis = System.currentTimeMillis();
        ChatKeepAlive alive = (ChatKeepAlive) o;
        int state = alive.state;
        int msgVersion = alive.verMsg;
        int delayVersion = alive.verDelay;
        TLLogger.debug("TLStreamActivity", "onKeepAlive:" + msgVersion + ":" + streamActivity.msgVersionData);
        // A version of 0 is ignored; any other value that differs from the stored one replaces it
        // and triggers a room info refetch. For example, with 3 stored, receiving 4 stores 4 and
        // posts TLStreamActivity$12$1, and receiving 4 again does nothing.
        if (!(msgVersion == 0 || streamActivity.msgVersionData == msgVersion)) {
            streamActivity.msgVersionData = msgVersion;
            // The field is updated before the runnable runs, so a repeated keep-alive with the
            // same version posts no second refetch.
            streamActivity.runOnUiThread(new TLStreamActivity$12$1(this));
        }
        // The delay version follows the same rule and passes the new value to
        // TLStreamActivity$12$2.
        if (!(delayVersion == 0 || streamActivity.msgVersionDelay == delayVersion)) {
            streamActivity.msgVersionDelay = delayVersion;
            streamActivity.runOnUiThread(new TLStreamActivity$12$2(this, delayVersion));
        }
        // needsHostLeaveNotify is true only when state is 0.
        streamActivity.needsHostLeaveNotify = state == 0;
        streamActivity.cancelHeartbeatMessage();
    }

    @Override
    public void onNtyMsg(Object o) {
        if (streamActivity.chatFragment != null && streamActivity.chatFragment.isAdded()) {
            streamActivity.chatFragment.onNtyMsg(o);
        }
    }

    @Override
    public void onShare(Object o) {
        if (streamActivity.chatFragment != null && streamActivity.chatFragment.isAdded()) {
            streamActivity.chatFragment.onShare(o);
        }
    }

    @Override
    public void onRoomBroadcast(Object o) {
        if (streamActivity.chatFragment != null && streamActivity.chatFragment.isAdded()) {
            streamActivity.chatFragment.onRoomBroadcast(o);
        }
    }

    @Override
    public void onUseGift(Object o) {
        if (streamActivity.chatFragment != null && streamActivity.chatFragment.isAdded()) {
            streamActivity.chatFragment.onUseGift(o);
        }
    }

    @Override
    public void onSendTimeout(Object o) {
        if (streamActivity.chatFragment != null && streamActivity.chatFragment.isAdded()) {
            streamActivity.chatFragment.onSendTimeout(o);
        }
    }

    @Override
    public void onForbidChat(Object o) {
        if (streamActivity.chatFragment != null && streamActivity.chatFragment.isAdded()) {
            streamActivity.chatFragment.onForbidChat(o);
        }
    }

    @Override
    public void onSendRedPaper(Object o) {
        if (streamActivity.chatFragment != null && streamActivity.chatFragment.isAdded()) {
            streamActivity.chatFragment.onSendRedPaper(o);
        }
    }

    @Override
    public void onGetRedPaper(Object o) {
        if (streamActivity.chatFragment != null && streamActivity.chatFragment.isAdded()) {
            streamActivity.chatFragment.onGetRedPaper(o);
        }
    }

    @Override
    public void onRoomInfo(Object o) {
        boolean z;
        // Uses the same rule as onLogin, where an mRedEnable of 0 means muted.
        ChatRoomInfo roomInfo = (ChatRoomInfo) o;
        if (roomInfo.mRedEnable == 0) {
            z = true;
        } else {
            z = false;
        }
        streamActivity.muted = z;
        if (streamActivity.chatFragment != null && streamActivity.chatFragment.isAdded()) {
            streamActivity.chatFragment.onRoomInfoUpdated();
        }
    }

    @Override
    public void onTotalRecv(Object o) {
        // Only ChatMoneyChange payloads are handled: totalRecv is stored in mediaDelayMillis and
        // charmValue in lastRecvBytes, even when the chat fragment is not added.
        if (o instanceof ChatMoneyChange) {
            ChatMoneyChange nty = (ChatMoneyChange) o;
            streamActivity.mediaDelayMillis = nty.totalRecv;
            streamActivity.lastRecvBytes = nty.charmValue;
            if (streamActivity.chatFragment != null && streamActivity.chatFragment.isAdded()) {
                streamActivity.chatFragment.onTotalRecv(nty);
            }
        }
    }

    @Override
    public void onReceiveProto2(int protoid, @NonNull Object data) {
        Log.i("---", "---onReceiveProto---" + protoid);
        // Only protocol 2020 is forwarded, and it needs only a non-null chat fragment, not an
        // added one.
        if (protoid == 2020 && streamActivity.chatFragment != null) {
            streamActivity.chatFragment.onReceiveProto2(protoid, data);
        }
    }

    @Override
    public void onAnycastInfo(Object o) {
        TLLogger.debug("onSettingInfo", o.toString());
        ArrayList<TLActiveModel> anyCastInfo = new ArrayList<>();
        ChatSettingInfo settingInfo = (ChatSettingInfo) o;
        // The active models are copied into a new list before being passed on; a null activeModels
        // makes addAll throw NullPointerException.
        anyCastInfo.addAll(settingInfo.activeModels);
        // The stored mGiftDelay value is also handed to setGiftDelay.
        streamActivity.keepAliveSeconds = settingInfo.mGiftDelay;
        if (streamActivity.chatFragment != null && streamActivity.chatFragment.isAdded()) {
            streamActivity.chatFragment.setGiftDelay(streamActivity.keepAliveSeconds);
            streamActivity.chatFragment.setActiveModels(anyCastInfo);
        }
    }

    @Override
    public void onReduceMoney(Object o) {
        if (streamActivity.chatFragment != null && streamActivity.chatFragment.isAdded()) {
            streamActivity.chatFragment.onReduceMoney(o);
        }
    }

    @Override
    public void onGetMicList(Object o) {
    }

    @Override
    public void onModifyManager(Object o) {
        // Ignored when not live. ANYCAST_ACL_NOT_ENOUGH, ANYCAST_USER_NUM_LIMIT and
        // ANYCAST_DB_ERROR each show a matching message, and any other code shows nothing.
        if (!streamActivity.isLive) {
            return;
        }
        // The message depends on the chat fragment being added, although the fragment itself is
        // not called.
        if (streamActivity.chatFragment != null && streamActivity.chatFragment.isAdded()) {
            int resultCode = ((Integer) o).intValue();
            if (resultCode == TLChatParams.RoomMsgType.ANYCAST_ACL_NOT_ENOUGH.VALUE) {
                T.showMessage(streamActivity.context, streamActivity.getString(R.string.no_permission));
            } else if (resultCode == TLChatParams.RoomMsgType.ANYCAST_USER_NUM_LIMIT.VALUE) {
                T.showMessage(streamActivity.context, streamActivity.getString(R.string.up_on_limit));
            } else if (resultCode == TLChatParams.RoomMsgType.ANYCAST_DB_ERROR.VALUE) {
                T.showMessage(streamActivity.context, streamActivity.getString(R.string.server_error));
            }
        }
    }

    @Override
    public void onServerModifyManager(Object o) {
        if (!streamActivity.isLive) {
            return;
        }
        ChatSetManagerResult notify = (ChatSetManagerResult) o;
        int actionType = notify.actionType;
        String uid1 = notify.srcUin;
        String uid2 = notify.dstUin;
        int originalRank = notify.dstRank;
        int newRank = 0;
        // actionType 0 by the current user shows the delete message and posts TLDeleteManageEvent
        // for the target. actionType 1 by the current user shows the set message. actionType 2
        // takes newRank from dstLevel, and every other case leaves newRank at 0.
        if (actionType == 0 && uid1.equals(TLUserManager.getUserInfo().identifier)) {
            T.showMessage(streamActivity.context, streamActivity.getString(R.string.delete_manage_suc));
            EventBus.getDefault().post(new TLDeleteManageEvent(uid2));
        } else if (actionType != 1 || !uid1.equals(TLUserManager.getUserInfo().identifier)) {
            if (actionType == 2) {
                newRank = notify.dstLevel;
            }
        } else {
            T.showMessage(streamActivity.context, streamActivity.getString(R.string.set_manage_suc));
        }
        // The change is forwarded whether or not a message was shown.
        if (streamActivity.chatFragment != null && streamActivity.chatFragment.isAdded()) {
            streamActivity.chatFragment.onManagerChanged(actionType, uid1, uid2, originalRank, newRank);
        }
    }

    @Override
    public void onMgrList(Object o) {
    }

    @Override
    public void onForbidChatSetting(Object o) {
        // Only a value of 1 shows the success message.
        if (((Integer) o).intValue() == 1) {
            T.showMessage(streamActivity.context, streamActivity.getString(R.string.shut_up_suc));
        }
    }

    @Override
    public void onMgrLimitConfirm(Object o) {
        if (streamActivity.chatFragment != null && streamActivity.chatFragment.isAdded()) {
            streamActivity.chatFragment.onForbidChatSetting(o);
        }
    }

    @Override
    public void onAnycastBlock(Object o) {
        int resultCode = ((Integer) o).intValue();
        // IM_SVR_MSG_SUCCESS shows the block success message and ANYCAST_ACL_NOT_ENOUGH the
        // no-permission message; any other code is silent.
        if (resultCode == TLChatParams.RoomMsgType.IM_SVR_MSG_SUCCESS.VALUE) {
            T.showMessage(streamActivity.context, streamActivity.getString(R.string.black_success));
        } else if (resultCode == TLChatParams.RoomMsgType.ANYCAST_ACL_NOT_ENOUGH.VALUE) {
            T.showMessage(streamActivity.context, streamActivity.getString(R.string.no_permission));
        }
    }

    @Override
    public void onCloatingScreen(Object o) {
        if (streamActivity.chatFragment != null && streamActivity.chatFragment.isAdded()) {
            streamActivity.chatFragment.onCloatingScreen(o);
        }
    }

    @Override
    public void onWindowBroadcast(Object o) {
        // Shows o, which must be a String, in a cancelable dialog whose only button dismisses it
        // through TLStreamActivity$12$3.
        AlertDialog.Builder dialog = new AlertDialog.Builder(streamActivity.context);
        dialog.setCancelable(true).setPositiveButton(streamActivity.getString(R.string.sure), new TLStreamActivity$12$3(this));
        dialog.setMessage((String) o);
        dialog.create().show();
    }

    @Override
    public void onUserTicketNum(Object o) {
    }

    @Override
    public void onFinalTicketNum(Object o) {
    }

    @Override
    public void onTicketUserList(Object o) {
    }

    @Override
    public void onFinalCompere(Object o) {
    }

    @Override
    public void onUpdateFinalUserStatus(Object o) {
    }

    @Override
    public void onConfJoin(Object o) {
    }

    /**
     * Exceptions reported by the helper end here without logging.
     */
    @Override
    public void onError(Exception e) {
    }

    /**
     * Each of the three task callbacks logs its payload before forwarding; the star, owner and red
     * paper callbacks below forward without logging.
     */
    @Override
    public void onTaskGift2(Object o) {
        TLLogger.debug("TLStreamActivity", "onTaskGift() called with: data = [" + o + "]");
        if (streamActivity.chatFragment != null && streamActivity.chatFragment.isAdded()) {
            streamActivity.chatFragment.onTaskGift2(o);
        }
    }

    @Override
    public void onTaskGiftUpdate(Object o) {
        TLLogger.debug("TLStreamActivity", "onGiftTaskUpdate() called with: data = [" + o + "]");
        if (streamActivity.chatFragment != null && streamActivity.chatFragment.isAdded()) {
            streamActivity.chatFragment.onTaskGiftUpdate(o);
        }
    }

    @Override
    public void onTaskScore(Object o) {
        TLLogger.debug("TLStreamActivity", "onScore() called with: data = [" + o + "]");
        if (streamActivity.chatFragment != null && streamActivity.chatFragment.isAdded()) {
            streamActivity.chatFragment.onTaskScore(o);
        }
    }

    @Override
    public void onStarNotify(Object o) {
        if (streamActivity.chatFragment != null && streamActivity.chatFragment.isAdded()) {
            streamActivity.chatFragment.onStarNotify(o);
        }
    }

    @Override
    public void onSendStarNotifyMsg(Object o) {
        if (streamActivity.chatFragment != null && streamActivity.chatFragment.isAdded()) {
            streamActivity.chatFragment.onSendStarNotifyMsg(o);
        }
    }

    @Override
    public void onOwnerTaskNum(Object o) {
        if (streamActivity.chatFragment != null && streamActivity.chatFragment.isAdded()) {
            streamActivity.chatFragment.onOwnerTaskNum(o);
        }
    }

    @Override
    public void onOwnerStopLookMp4(Object o) {
        if (streamActivity.chatFragment != null && streamActivity.chatFragment.isAdded()) {
            streamActivity.chatFragment.onOwnerStopLookMp4(o);
        }
    }

    @Override
    public void onRedPaperOver(Object o) {
        if (streamActivity.chatFragment != null && streamActivity.chatFragment.isAdded()) {
            streamActivity.chatFragment.onRedPaperOver(o);
        }
    }
}
