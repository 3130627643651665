package weldabex.com.quokka.module.stream.multi;

import android.support.annotation.NonNull;

import com.weldabex.common.util.TLLogger;
import com.weldabex.natives.TLChatParams;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.TLConst;
import weldabex.com.quokka.common.model.TLChatMsg;
import weldabex.com.quokka.common.model.chat.ChatBroadcast;
import weldabex.com.quokka.common.model.chat.ChatLogin;
import weldabex.com.quokka.common.model.chat.ChatMicUser;
import weldabex.com.quokka.common.model.chat.ChatMoneyChange;
import weldabex.com.quokka.common.model.chat.ChatSetManagerResult;
import weldabex.com.quokka.common.model.chat.ChatUserTicket;
import weldabex.com.quokka.common.model.chat.ChatUserTicketList;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.stream.TLHeartTimer;
import weldabex.com.quokka.module.stream.event.TLDeleteManageEvent;
import weldabex.com.quokka.module.stream.util.TLStreamServerHelper;

/**
 * Receives stream server responses for the activity. Most handlers forward to multiFragment only
 * while it is added. onGetMicList and onConfJoin check only for null. Empty handlers ignore that
 * response.
 */
class TLMultiActivity$2 implements TLStreamServerHelper.TLStreamServerResponseListener {
    /**
     * Overwritten by each ChatMoneyChange that arrives.
     */
    private long totalRecv;
    private long charmValue;
    final TLMultiActivity activity;

    TLMultiActivity$2(TLMultiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onText(Object result) {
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

    /**
     * Expects a list of strings. Index 0 is the kicked user's id and index 1 is the kick type;
     * both are parsed as longs. Kicks aimed at other users are ignored. A forced view-end clears
     * the saved room title and leaves at once. Any other kick type shows the end screen.
     */
    @Override
    public void onKickOut(Object ko) {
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

    /**
     * Each login creates a new heart timer and overwrites the heartTimer field. data must be a
     * ChatLogin. It is logged through toString before the cast, so null data throws there. Login
     * fields are copied to the activity before the fragment is told, because setMyRankInfo is
     * given activeType and activeIdentify read back from the activity.
     */
    @Override
    public void onLogin(boolean isChinaMainland, int res, Object data) {
        activity.heartTimer = new TLHeartTimer();
        activity.heartTimer.startHeartbeat(10000L, 15000L);
        activity.connectState = 7;
        TLLogger.debug("TLMultiActivity", "onLoginSuccess,data:" + data.toString());
        if (activity.chatLoginListener != null) {
            activity.chatLoginListener.onLoginSuccess();
        }

        ChatLogin chatLogin = (ChatLogin) data;
        activity.isLoginPending = false;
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

    /**
     * Ignored once the live is no longer running. The result must be a ChatSetManagerResult. For
     * action types 0 and 1, a message shows only when the current user made the change. Type 0
     * also posts TLDeleteManageEvent for the target. Only type 2 carries dstLevel; every other
     * type sends level 0.
     */
    @Override
    public void onServerModifyManager(Object result) {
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

    /**
     * Ignores results that are not ChatMicUser, and any call that arrives before dataModel exists.
     */
    @Override
    public void onUpdateFinalUserStatus(Object result) {
        if (activity.dataModel != null) {
            if (result instanceof ChatMicUser) {
                activity.dataModel.updateUserStatus(((ChatMicUser) result).uin,
                        ((ChatMicUser) result).finalUserStatus);
            }

        }
    }

    /**
     * Only a ChatBroadcast is stored and forwarded; other results are dropped.
     */
    @Override
    public void onFinalCompere(Object result) {
        boolean needFinal = result instanceof ChatBroadcast;
        if (needFinal) {
            activity.dataModel.setBroadcast((ChatBroadcast) result);
        }

        if (needFinal && activity.multiFragment != null && activity.multiFragment.isAdded()) {
            activity.multiFragment.onRecvFinalCompere2((ChatBroadcast) result);
        }

    }

    /**
     * The result must be an ArrayList, and it goes to dataModel as is.
     */
    @Override
    public void onFinalUserList(Object result) {
        if (activity.dataModel != null) {
            ArrayList list = (ArrayList) result;
            activity.dataModel.setMicUsers(list);
        }
    }

    /**
     * The ticket list is stored in dataModel before the fragment sees it.
     */
    @Override
    public void onTicketUserList(Object result) {
        if (result instanceof ChatUserTicketList) {
            activity.dataModel.putTicketList((ChatUserTicketList) result);
            if (activity.multiFragment != null && activity.multiFragment.isAdded()) {
                activity.multiFragment.onTicketList((ChatUserTicketList) result);
            }

        }
    }

    /**
     * After the ticket count updates, the fragment receives, through notifyStreamEnded, the mic
     * user that dataModel finds for dstUin.
     */
    @Override
    public void onUserTicketNum(Object result) {
        if (result instanceof ChatUserTicket) {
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
