/*
 * Receives the events reported by the stream server helper for this room and applies them to
 * TLMultStreamActivity. Connection, status and login callbacks change the activity's connectStatus
 * code and the wait screen's state, write timestamps into performanceStat and enterStatistic, and
 * start or stop liveCheckHelper. Chat, gift, manager and broadcast callbacks are mostly passed on
 * to chatFragment. All state lives in activity fields, and several callbacks read them back:
 * isHost, liveMode, msgVersion and msgDelay. Keep-alive messages carry version numbers, and a
 * changed one posts a runnable to the UI thread that requests the system messages again.
 */
package weldabex.com.quokka.module.stream;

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
import weldabex.com.quokka.module.stream.chatpanel.TLMultAudienceChatFragment;
import weldabex.com.quokka.module.stream.event.TLDeleteManageEvent;
import weldabex.com.quokka.module.stream.util.TLStreamServerHelper;

class TLMultStreamActivity$11 implements TLStreamServerHelper.TLStreamServerResponseListener {
    /**
     * The activity whose fields these callbacks read and write. The static streamServerHelper is
     * reached through the class instead.
     */
    final TLMultStreamActivity activity;

    TLMultStreamActivity$11(TLMultStreamActivity activity) {
        this.activity = activity;
    }

    /**
     * Errors are ignored here. Failures are acted on through the onStatus codes.
     */
    @Override
    public void onError(Exception e) {
    }

    /**
     * Writes the connect time into both statistics objects and logs the time since their
     * startTime. For example, startTime 1000 and connectTime 1450 log 450. connectStatus is 4 when
     * this returns.
     */
    @Override
    public void onConnected() {
        TLLogger.debug("TLMultStreamActivity", "onConnectSuc");
        this.activity.connectStatus = 6;
        if (this.activity.performanceStat != null) {
            this.activity.performanceStat.connectTime = System.currentTimeMillis();
            TLLogger.debug("TLMultStreamActivity", "服务连接:" + (this.activity.performanceStat.connectTime - this.activity.performanceStat.startTime));
        }

        if (this.activity.enterStatistic != null) {
            this.activity.enterStatistic.connectTime = System.currentTimeMillis();
            TLLogger.debug("TLMultStreamActivity", "服务连接:" + (this.activity.enterStatistic.connectTime - this.activity.enterStatistic.startTime));
        }

        this.activity.connectStatus = 4;
    }

    /**
     * -888 is handled apart from the switch. Codes not listed in the switch are ignored.
     */
    @Override
    public void onStatus(int status) {
        if (status != -888) {
            switch (status) {
                // Shows wait state 9, records the same code in connectStatus and starts the live
                // check.
                case 0:
                    if (this.activity.waitFragment != null && this.activity.waitFragment.isAdded()) {
                        this.activity.waitFragment.setState(9);
                    }

                    this.activity.connectStatus = 9;
                    if (this.activity.liveCheckHelper != null) {
                        this.activity.liveCheckHelper.startCheck();
                    }
                    break;
                // Gives the helper the current liveEntity before reconnecting, with false and the
                // host flag as arguments.
                case 1:
                    if (TLMultStreamActivity.streamServerHelper != null) {
                        TLMultStreamActivity.streamServerHelper.setLiveEntity(this.activity.liveEntity);
                    }

                    this.activity.connectToServer(false, this.activity.isHost);
                    break;
                case 2:
                    break;
                // Like case 0, but uses state 10 for both the wait screen and connectStatus.
                case 3:
                    if (this.activity.waitFragment != null && this.activity.waitFragment.isAdded()) {
                        this.activity.waitFragment.setState(10);
                    }

                    this.activity.connectStatus = 10;
                    if (this.activity.liveCheckHelper != null) {
                        this.activity.liveCheckHelper.startCheck();
                    }
                    break;
                // Marks the live as ended with liveStatus 1. Only in liveMode 1 is the bad-network
                // dialog shown. The forced-end stop code is recorded before the end fragment
                // appears.
                case 4:
                    this.activity.liveEntity.liveStatus = 1;
                    this.activity.connectStatus = 10;
                    if (this.activity.liveMode == 1) {
                        this.activity.showBadNetDialog();
                    }

                    this.activity.recordStopCode(TLStatisticEnum.VideoStopCode.LIVE_STOP_TYPE_RECONNECT_FORCEEND.getValue());
                    this.activity.showEndFragment();
                    break;
                // For a host in liveMode 1, resets the keep-alive clock and sends timer message 0
                // after 30000 ms. For a host in liveMode 0, starts the live check instead.
                // Audience members do nothing.
                case 5:
                    if (this.activity.isHost && this.activity.liveMode == 1) {
                        this.activity.lastKeepAliveTime = System.currentTimeMillis();
                        this.activity.timerHandler.sendEmptyMessageDelayed(0, 30000L);
                    } else if (this.activity.isHost && this.activity.liveMode == 0 && this.activity.liveCheckHelper != null) {
                        this.activity.liveCheckHelper.startCheck();
                    }
                    break;
                // Shows a toast, waits 300 ms, then finishes the activity. An interrupt only
                // prints the trace, and the activity still finishes. Case 8 follows the same steps
                // with a different toast.
                case 7:
                    Toast.makeText(this.activity.context, "您无权进入该房间", 0).show();

                    try {
                        Thread.sleep(300L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    this.activity.finish();
                    break;
                case 8:
                    Toast.makeText(this.activity.context, "房间已满，请稍候重试", 0).show();

                    try {
                        Thread.sleep(300L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    this.activity.finish();
                    break;
                default:
                    break;
            }
        } else if (!this.activity.isHost && this.activity.waitFragment != null && this.activity.waitFragment.isAdded()) {
            // -888 only updates the wait screen for audience members
            this.activity.waitFragment.setState(9);
        }

    }

    /**
     * Only TL_NET_OK moves an attached wait screen to state 4. Every other result code is ignored
     * here.
     */
    @Override
    public void onConnectResult(int code) {
        if (code == TLChatParams.CONNECTION_CODE.TL_NET_OK.VALUE && this.activity.waitFragment != null && this.activity.waitFragment.isAdded()) {
            this.activity.waitFragment.setState(4);
        }

    }

    /**
     * Like the other forwarders here, it drops the event when chatFragment is null or not added.
     * Such events are not kept by this listener.
     */
    @Override
    public void onUserEvent(Object data, int type) {
        if (this.activity.chatFragment != null && this.activity.chatFragment.isAdded()) {
            this.activity.chatFragment.changeUsers2(data, type);
        }

    }

    /**
     * Data that is not a TLChatMsg is ignored.
     */
    @Override
    public void onText(Object data) {
        if (data instanceof TLChatMsg) {
            TLChatMsg msg = (TLChatMsg) data;
            if (this.activity.chatFragment != null && this.activity.chatFragment.isAdded()) {
                this.activity.chatFragment.addUserMessage(msg);
            }
        }

    }

    /**
     * data is a list of strings: index 0 is the kicked user's uin, index 1 the kick type, and
     * index 2 the text passed to TLLiveBlackEvent, read only on the force-view-end path. Nothing
     * happens unless the uin matches the current user.
     */
    @Override
    public void onKickOut(Object data) {
        ArrayList list = (ArrayList) data;
        if (Long.valueOf((String) list.get(0)) == TLUserManager.getUserInfo().numUin()) {
            // Force-view-end posts a blacklist event, clears the stored room title, records the
            // web-force-offline stop code and finishes. Any other kick type shows the end screen,
            // and records the host-close stop code only in liveMode 0.
            if (Long.valueOf((String) list.get(1)) == TLChatParams.KO_TYPE.ROOM_KICKTYPE_FORCE_VIEWEND.VALUE) {
                EventBus.getDefault().post(new TLLiveBlackEvent(this.activity.liveEntity, (String) list.get(2), this.activity.liveMode));
                TLCommonVariables.getInstance().putString("key_roomtitle", (String) null);
                this.activity.recordStopCode(TLStatisticEnum.VideoStopCode.LIVE_STOP_TYPE_WEBFORCEOFFLINE.getValue());
                TLConst.defaultEnabled = true;
                this.activity.finish();
            } else {
                if (this.activity.liveMode == 0) {
                    this.activity.recordStopCode(TLStatisticEnum.VideoStopCode.LIVE_STOP_TYPE_HOST_CLOSE.getValue());
                }

                this.activity.showEndFragment();
            }

            // Runs on both paths, even after finish(), because finish() does not end this method.
            this.activity.recordChatKick(Integer.valueOf((String) list.get(1)));
        }

    }

    /**
     * data must be an Integer. The offline stop code is recorded and the end screen shown before
     * the activity handles the code.
     */
    @Override
    public void onForceOffline(Object data) {
        int code = ((Integer) data).intValue();
        this.activity.recordStopCode(TLStatisticEnum.VideoStopCode.LIVE_STOP_TYPE_OFFLINE.getValue());
        this.activity.showEndFragment();
        this.activity.handleForceOffline(code);
    }

    /**
     * Each login, reconnects included, creates a new TLHeartTimer started with arguments 10000 and
     * 15000. connectStatus passes through 7 and ends at 5 once the login fields are copied.
     */
    @Override
    public void onLogin(boolean reconnect, int code, Object data) {
        this.activity.heartTimer = new TLHeartTimer();
        this.activity.heartTimer.startHeartbeat(10000L, 15000L);
        this.activity.connectStatus = 7;
        // data must be a non-null ChatLogin. Otherwise this line or the cast below throws before
        // any login fields are stored.
        TLLogger.debug("TLMultStreamActivity", "onLoginSuccess,data:" + data.toString());
        if (this.activity.performanceStat != null) {
            this.activity.performanceStat.loginTime = System.currentTimeMillis();
        }

        if (this.activity.enterStatistic != null) {
            this.activity.enterStatistic.loginTime = System.currentTimeMillis();
            // statisticReady is set before the pending audience statistics are sent, and only when
            // enterStatistic exists.
            this.activity.statisticReady = true;
            if (this.activity.needAudienceStats) {
                this.activity.updateAudienceStatistics();
            }
        }

        if (this.activity.liveMode == 1 && TLMultStreamActivity.streamServerHelper != null) {
            TLMultStreamActivity.streamServerHelper.setAudioEnabled(false);
        }

        if (this.activity.liveCheckHelper != null) {
            this.activity.liveCheckHelper.stopCheck();
        }

        // Only a reconnect in liveMode 1 asks the server for the live status again. A first login
        // does not.
        if (reconnect && this.activity.liveMode == 1 && TLMultStreamActivity.streamServerHelper != null) {
            TLMultStreamActivity.streamServerHelper.queryLiveStatus();
        }

        if (this.activity.liveMode == 1) {
            if (this.activity.waitFragment != null && this.activity.waitFragment.isAdded()) {
                this.activity.waitFragment.setState(5);
            }

            this.activity.cancelDisconnectCheck();
            this.activity.lastKeepAliveTime = System.currentTimeMillis();
        }

        ChatLogin login = (ChatLogin) data;
        this.activity.chatLogin = login;
        // Red packets count as enabled when mRedEnable is 0. The next three fields copy
        // mActiveType, mActiveIdentify and mMaxManagers.
        this.activity.redEnabled = login.mRedEnable == 0;
        int rank = login.rank;
        this.activity.pendingCount = login.mActiveType;
        this.activity.subtitleText = login.mActiveIdentify;
        this.activity.maxRetryCount = login.mMaxManagers;
        this.activity.connectStatus = 5;
        // The panel gets the raw data, the active info built from rank and the two copied fields,
        // and the ChatLogin, in that order.
        if (this.activity.chatFragment != null && this.activity.chatFragment.isAdded()) {
            this.activity.chatFragment.setLoginData(data);
            this.activity.chatFragment.setActiveInfo(rank, this.activity.pendingCount, this.activity.subtitleText);
            this.activity.chatFragment.setChatLogin(login);
        }

    }

    /**
     * Likes whose identifier equals the current user's are not added to the panel. identifier must
     * be non-null.
     */
    @Override
    public void onLaud(String identifier, int count) {
        TLLogger.debug("TLMultStreamActivity", "点赞:" + identifier + ";count:" + count);
        if (this.activity.chatFragment != null && this.activity.chatFragment.isAdded() && !identifier.equals(this.activity.currentUser.identifier)) {
            this.activity.chatFragment.addLaud(identifier, count);
        }

    }

    /**
     * The pause state goes to the chat panel and to statusListener independently, so either one
     * can be absent.
     */
    @Override
    public void onSuiboPause(int state) {
        if (this.activity.chatFragment != null && this.activity.chatFragment.isAdded()) {
            this.activity.chatFragment.onSuiboPause(state);
        }

        if (this.activity.statusListener != null) {
            this.activity.statusListener.onPauseChanged(state);
        }

    }

    /**
     * A null or empty liveId sets connectStatus and the wait state to 11. Otherwise the vid time
     * is written, the time since login is logged, connectStatus becomes 8, and the id and its HLS
     * thumbnail URL are stored on liveEntity.
     */
    @Override
    public void onVidReceived(String liveId) {
        if (TextUtils.isEmpty(liveId)) {
            this.activity.connectStatus = 11;
            if (this.activity.waitFragment != null && this.activity.waitFragment.isAdded()) {
                this.activity.waitFragment.setState(11);
            }
        } else {
            if (this.activity.performanceStat != null) {
                this.activity.performanceStat.vidTime = System.currentTimeMillis();
                TLLogger.debug("TLMultStreamActivity", "服务VID:" + (this.activity.performanceStat.vidTime - this.activity.performanceStat.loginTime));
            }

            this.activity.connectStatus = 8;
            this.activity.liveEntity.liveId = liveId;
            this.activity.liveEntity.liveThumbnail = TLUrlManager.getHlsThumbnailUrl(liveId);
            TLLogger.debug("TLMultStreamActivity", "图片的地址为:" + this.activity.liveEntity.liveThumbnail);
        }

        // Runs for both outcomes, so recordVideoHost also receives an empty id.
        this.activity.recordVideoHost(liveId);
        this.activity.updateWaitState();
    }

    /**
     * The keep-alive clock is reset before anything else. data must be a ChatKeepAlive.
     */
    @Override
    public void onKeepAlive(Object data) {
        TLLogger.debug("TLMultStreamActivity", "onKeepAlive TLChatRequestManager" + data);
        this.activity.lastKeepAliveTime = System.currentTimeMillis();
        ChatKeepAlive keepAlive = (ChatKeepAlive) data;
        int state = keepAlive.state;
        int verMsg = keepAlive.verMsg;
        int verDelay = keepAlive.verDelay;
        TLLogger.debug("TLMultStreamActivity", "onKeepAlive:" + verMsg + ":" + this.activity.msgVersion);
        // A version of 0 is ignored, and only a change triggers a refresh. With msgVersion 3 and
        // verMsg 5, msgVersion becomes 5 and a runnable requests type "1" messages and stores 5.
        if (verMsg != 0 && this.activity.msgVersion != verMsg) {
            this.activity.msgVersion = verMsg;
            this.activity.runOnUiThread(new TLMultStreamActivity$11$1(this));
        }

        // The same rule applies to the delay: a non-zero change requests type "2" messages and
        // stores the new delay.
        if (verDelay != 0 && this.activity.msgDelay != verDelay) {
            this.activity.msgDelay = verDelay;
            this.activity.runOnUiThread(new TLMultStreamActivity$11$2(this, verDelay));
        }

        // The live state counts as on only when the keep-alive state is 0. Any keep-alive cancels
        // the pending disconnect check.
        this.activity.liveStateOn = state == 0;
        this.activity.cancelDisconnectCheck();
    }

    @Override
    public void onNtyMsg(Object data) {
        if (this.activity.chatFragment != null && this.activity.chatFragment.isAdded()) {
            this.activity.chatFragment.onNtyMsg(data);
        }

    }

    @Override
    public void onMgrListUpdate(Object data) {
    }

    @Override
    public void onShare(Object data) {
        if (this.activity.chatFragment != null && this.activity.chatFragment.isAdded()) {
            this.activity.chatFragment.onShare(data);
        }

    }

    @Override
    public void onRoomBroadcast(Object data) {
        if (this.activity.chatFragment != null && this.activity.chatFragment.isAdded()) {
            this.activity.chatFragment.onRoomBroadcast(data);
        }

    }

    @Override
    public void onUseGift(Object data) {
        if (this.activity.chatFragment != null && this.activity.chatFragment.isAdded()) {
            this.activity.chatFragment.onUseGift(data);
        }

    }

    @Override
    public void onSendTimeout(Object data) {
        if (this.activity.chatFragment != null && this.activity.chatFragment.isAdded()) {
            this.activity.chatFragment.onSendTimeout(data);
        }

    }

    @Override
    public void onForbidChat(Object data) {
        if (this.activity.chatFragment != null && this.activity.chatFragment.isAdded()) {
            this.activity.chatFragment.onForbidChat(data);
        }

    }

    @Override
    public void onSendRedPaper(Object data) {
        if (this.activity.chatFragment != null && this.activity.chatFragment.isAdded()) {
            this.activity.chatFragment.onSendRedPaper(data);
        }

    }

    @Override
    public void onGetRedPaper(Object data) {
        if (this.activity.chatFragment != null && this.activity.chatFragment.isAdded()) {
            this.activity.chatFragment.onGetRedPaper(data);
        }

    }

    /**
     * redEnabled is updated before the panel is told. The flag changes even when no panel is
     * attached.
     */
    @Override
    public void onRoomInfo(Object data) {
        ChatRoomInfo info = (ChatRoomInfo) data;
        this.activity.redEnabled = info.mRedEnable == 0;
        if (this.activity.chatFragment != null && this.activity.chatFragment.isAdded()) {
            this.activity.chatFragment.onRoomInfoChanged();
        }

    }

    /**
     * Only ChatMoneyChange data is used: totalRecv goes into lastActiveTime and charmValue into
     * lastRecvTime. chatFragment must be a TLMultAudienceChatFragment at run time, or the cast
     * throws.
     */
    @Override
    public void onTotalRecv(Object data) {
        if (data instanceof ChatMoneyChange) {
            ChatMoneyChange change = (ChatMoneyChange) data;
            this.activity.lastActiveTime = change.totalRecv;
            this.activity.lastRecvTime = change.charmValue;
            if (this.activity.chatFragment != null && this.activity.chatFragment.isAdded()) {
                this.activity.chatFragment.updateMoney(change);
                ((TLMultAudienceChatFragment) this.activity.chatFragment).updateAudienceMoney(change);
            }
        }

    }

    /**
     * The models are copied into a new list before the panel receives them. mGiftDelay is stored
     * as keepAliveInterval and also passed to the panel as the gift delay.
     */
    @Override
    public void onAnycastInfo(Object data) {
        TLLogger.debug("onSettingInfo", data.toString());
        ArrayList<TLActiveModel> activeModels = new ArrayList<>();
        ChatSettingInfo info = (ChatSettingInfo) data;
        activeModels.addAll(info.activeModels);
        this.activity.keepAliveInterval = info.mGiftDelay;
        if (this.activity.chatFragment != null && this.activity.chatFragment.isAdded()) {
            this.activity.chatFragment.setGiftDelay(this.activity.keepAliveInterval);
            this.activity.chatFragment.setActiveModels(activeModels);
        }

    }

    @Override
    public void onReduceMoney(Object data) {
        if (this.activity.chatFragment != null && this.activity.chatFragment.isAdded()) {
            this.activity.chatFragment.onReduceMoney(data);
        }

    }

    /**
     * Only a host with an attached panel reacts, and only these three result codes show a message.
     * Other codes are silent.
     */
    @Override
    public void onModifyManager(Object data) {
        if (this.activity.isHost) {
            if (this.activity.chatFragment != null && this.activity.chatFragment.isAdded()) {
                int result = ((Integer) data).intValue();
                if (result == TLChatParams.RoomMsgType.ANYCAST_ACL_NOT_ENOUGH.VALUE) {
                    T.showMessage(this.activity.context, this.activity.getString(R.string.no_permission));
                } else if (result == TLChatParams.RoomMsgType.ANYCAST_USER_NUM_LIMIT.VALUE) {
                    T.showMessage(this.activity.context, this.activity.getString(R.string.up_on_limit));
                } else if (result == TLChatParams.RoomMsgType.ANYCAST_DB_ERROR.VALUE) {
                    T.showMessage(this.activity.context, this.activity.getString(R.string.server_error));
                }

            }
        }
    }

    /**
     * Messages appear only when the current user made the change: a removal (0) also posts
     * TLDeleteManageEvent, and an assignment (1) does not. Only action 2 carries dstLevel, and
     * other actions pass 0. The attached panel is told in every case; for example, action 1 from
     * another user sends (1, src, dst, rank, 0).
     */
    @Override
    public void onServerModifyManager(Object data) {
        if (this.activity.isHost) {
            ChatSetManagerResult result = (ChatSetManagerResult) data;
            int actionType = result.actionType;
            String srcUin = result.srcUin;
            String dstUin = result.dstUin;
            int dstRank = result.dstRank;
            int dstLevel = 0;
            if (actionType == 0 && srcUin.equals(TLUserManager.getUserInfo().identifier)) {
                T.showMessage(this.activity.context, this.activity.getString(R.string.delete_manage_suc));
                EventBus.getDefault().post(new TLDeleteManageEvent(dstUin));
            } else if (actionType == 1 && srcUin.equals(TLUserManager.getUserInfo().identifier)) {
                T.showMessage(this.activity.context, this.activity.getString(R.string.set_manage_suc));
            } else if (actionType == 2) {
                dstLevel = result.dstLevel;
            }

            if (this.activity.chatFragment != null && this.activity.chatFragment.isAdded()) {
                this.activity.chatFragment.onManagerChanged(actionType, srcUin, dstUin, dstRank, dstLevel);
            }
        }
    }

    @Override
    public void onMgrList(Object data) {
        ((Integer) data).intValue();
    }

    @Override
    public void onMgrLimitConfirm(Object data) {
        if (this.activity.chatFragment != null && this.activity.chatFragment.isAdded()) {
            this.activity.chatFragment.onMgrLimitConfirm(data);
        }

    }

    /**
     * Not gated on host or panel: a success code and a not-enough-ACL code show messages, and
     * others show nothing.
     */
    @Override
    public void onAnycastBlock(Object data) {
        int result = ((Integer) data).intValue();
        if (result == TLChatParams.RoomMsgType.IM_SVR_MSG_SUCCESS.VALUE) {
            T.showMessage(this.activity.context, this.activity.getString(R.string.black_success));
        } else if (result == TLChatParams.RoomMsgType.ANYCAST_ACL_NOT_ENOUGH.VALUE) {
            T.showMessage(this.activity.context, this.activity.getString(R.string.no_permission));
        }

    }

    @Override
    public void onCloatingScreen(Object data) {
        if (this.activity.chatFragment != null && this.activity.chatFragment.isAdded()) {
            this.activity.chatFragment.onFloatingScreen(data);
        }

    }

    /**
     * data must be a String. It is shown in a cancelable dialog whose only button closes it.
     */
    @Override
    public void onWindowBroadcast(Object data) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity.context);
        builder.setCancelable(true).setPositiveButton(this.activity.getString(R.string.sure), new TLMultStreamActivity$11$3(this));
        String message = (String) data;
        builder.setMessage(message);
        builder.create().show();
    }

    /**
     * Logs the data, then forwards it to the panel's onTaskGift.
     */
    @Override
    public void onTaskGift2(Object data) {
        TLLogger.debug("TLMultStreamActivity", "onTaskGift() called with: data = [" + data + "]");
        if (this.activity.chatFragment != null && this.activity.chatFragment.isAdded()) {
            this.activity.chatFragment.onTaskGift(data);
        }

    }

    @Override
    public void onTaskGiftUpdate(Object data) {
        TLLogger.debug("TLMultStreamActivity", "onGiftTaskUpdate() called with: data = [" + data + "]");
        if (this.activity.chatFragment != null && this.activity.chatFragment.isAdded()) {
            this.activity.chatFragment.onTaskGiftUpdate(data);
        }

    }

    @Override
    public void onTaskScore(Object data) {
        TLLogger.debug("TLMultStreamActivity", "onScore() called with: data = [" + data + "]");
        if (this.activity.chatFragment != null && this.activity.chatFragment.isAdded()) {
            this.activity.chatFragment.onTaskScore(data);
        }

    }

    @Override
    public void onStarNotify(Object data) {
        if (this.activity.chatFragment != null && this.activity.chatFragment.isAdded()) {
            this.activity.chatFragment.onStarNotify(data);
        }

    }

    @Override
    public void onSendStarNotifyMsg(Object data) {
        if (this.activity.chatFragment != null && this.activity.chatFragment.isAdded()) {
            this.activity.chatFragment.onSendStarNotifyMsg(data);
        }

    }

    @Override
    public void onOwnerTaskNum(Object data) {
        if (this.activity.chatFragment != null && this.activity.chatFragment.isAdded()) {
            this.activity.chatFragment.onOwnerTaskNum(data);
        }

    }

    @Override
    public void onOwnerStopLookMp4(Object data) {
        if (this.activity.chatFragment != null && this.activity.chatFragment.isAdded()) {
            this.activity.chatFragment.onOwnerStopLookMp4(data);
        }

    }

    @Override
    public void onRedPaperOver(Object data) {
        if (this.activity.chatFragment != null && this.activity.chatFragment.isAdded()) {
            this.activity.chatFragment.onRedPaperOver(data);
        }

    }

    /**
     * The callbacks from here to onFinalUserList accept their data and do nothing.
     */
    @Override
    public void onUserTicketNum(Object data) {
    }

    @Override
    public void onMgrListWithLelvel(Object data) {
    }

    @Override
    public void onGetMicList(Object data) {
    }

    @Override
    public void onConfJoin(Object data) {
    }

    @Override
    public void onUpdateFinalUserStatus(Object data) {
    }

    @Override
    public void onFinalCompere(Object data) {
    }

    @Override
    public void onFinalUserList(Object data) {
    }

    @Override
    public void onReceiveProto2(int protoId, Object data) {
        Log.i("---", "---onReceiveProto---" + protoId);
        // only these protocol ids are forwarded to the chat panel
        switch (protoId) {
            case 1001:
            case 1002:
            case 1003:
            case 1004:
            case 1005:
            case 1006:
            case 2002:
            case 2004:
            case 2008:
            case 2009:
            case 2010:
            case 2011:
            case 2012:
            case 2014:
            case 2015:
            case 2020:
                // Unlike the other forwarders, this checks only for null, not isAdded.
                if (this.activity.chatFragment != null) {
                    this.activity.chatFragment.onReceiveProto(protoId, data);
                }
            // These ids, and any unlisted id, get no handling. Forwarded ids fall through into
            // this empty group with no further effect.
            case 2003:
            case 2005:
            case 2006:
            case 2007:
            case 2013:
            default:
        }
    }
}
