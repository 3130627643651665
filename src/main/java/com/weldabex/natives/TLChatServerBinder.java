/*
 * Bridges Java to the chatRoomLib and IMLib native libraries for chat-room, IM and media traffic.
 * Outbound calls are native methods. Some are wrapped so that the user's numeric pid and uin from
 * TLUserManager are appended. The static callbacks called from native code turn incoming bytes
 * into strings or JSON, then queue jobs on TLJobManager or post events on the default EventBus.
 * Stream setup and close are split: the public entry points only queue a TLAVCommandJob with a
 * delay. initStreamConnection(entity) and AVCloseSync make the native call and post a
 * TLStreamCallbackEvent.
 */
package com.weldabex.natives;

import android.util.Log;

import com.weldabex.common.util.TLLogger;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.event.TLChatServerTimerEvent;
import weldabex.com.quokka.common.event.chat.TLAVRoomEvent;
import weldabex.com.quokka.common.exception.TLAppException;
import weldabex.com.quokka.common.job.TLJobManager;
import weldabex.com.quokka.common.job.av.TLAVCommandJob;
import weldabex.com.quokka.common.job.chat.Chat;
import weldabex.com.quokka.common.job.chat.ProtoToJson;
import weldabex.com.quokka.common.job.chat.RoomChatProtoReceiveJob;
import weldabex.com.quokka.common.job.chat.TLChatServerConnectJob;
import weldabex.com.quokka.common.job.chat.TLChatServerDisconnectJob;
import weldabex.com.quokka.common.job.chat.TLChatServerReceiveJob;
import weldabex.com.quokka.common.job.im.TLIMServerConnectJob;
import weldabex.com.quokka.common.job.im.TLIMServerReceiveJob;
import weldabex.com.quokka.common.job.im.TLIMServerReceiveProtoJob;
import weldabex.com.quokka.common.model.TLOrenRecvEntity;
import weldabex.com.quokka.common.util.DeviceUtils;
import weldabex.com.quokka.common.util.network.chat.TLChatRequestManager;
import weldabex.com.quokka.common.util.network.im.TLIMRequestManager;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.statistic.TLStatistic;
import weldabex.com.quokka.module.stream.event.TLStreamCallbackEvent;

public class TLChatServerBinder {
    public static final String SUPERKey = null;
    static {
        System.loadLibrary("chatRoomLib");
        System.loadLibrary("IMLib");
    }

    private static final String TAG = "TLChatServerBinder";

    //聊天服务器错误码
    public static final int TLCHATSERVER_ERROR_WEIRDO = -888;
    public static final int TLCHATSERVER_ERROR_PARAMS = -1118;
    public static final int TLCHATSERVER_ERROR_INIT = -1119;

    /**
     * Private form taking explicit ids; callers use the two-argument overload.
     */
    private static native void StartUp(String ipaddr, int port, int puid, int uid);

    /**
     * Needs TLUserManager.getUserInfo() to be available, because pid and uin are read from it on
     * every call.
     */
    public static void StartUp(String ipaddr, int port) {
        StartUp(ipaddr, port, TLUserManager.getUserInfo().numPid(), TLUserManager.getUserInfo().numUin());
    }

    public static native void ShutDownChat();

    public static native void ShutDownDirectly();


    public static native int SendJsonData(String data);

    private static native int SendProtoData(int type, byte[] proto);

    public static native void SuspendHistory();

    public static native void ResumeHistory();

    public static native void LoadHistory(String ipaddr, long gid, int issvip, int isvip);

    /**
     * Passes the user's pid and uin as the issvip and isvip arguments of the native overload.
     */
    public static  void LoadHistory(String ipaddr, long gid) {
        LoadHistory(ipaddr, gid, TLUserManager.getUserInfo().numPid(), TLUserManager.getUserInfo().numUin());
    }

    public static native void InitAPIKey(String apikey);
    private static native void GetAPIKey(long uin);

    /**
     * 初始化 api key
     */
    public static void initAPIKey(String apikey){
        InitAPIKey(apikey);
    }

    /**
     * 获取 api key
     */
    public static void getAPIKey(long uin){
        // Catches Throwable, so a failure in the native call (including a link error) is logged
        // and sent to the crash reporter instead of being thrown to the caller.
        try {
            GetAPIKey(uin);
        } catch (Throwable e) {
            String str = "TLChatServerBinder->getAPIKey() time:" + uin;
            TLLogger.logWithThrowable(TAG, str, Log.ERROR, e);
            CrashReport.postCatchedException(new TLAppException(str, e));
        }
    }

    // 是否连接网络
    public static boolean bNetWorkConnected = false;

    /**
     * Only reads the public flag, which starts false. This class never writes it, so it reflects
     * whatever other code assigns.
     */
    public static boolean isNetWorkReachable() {
        return bNetWorkConnected;
    }


    // call from C

    public static void onCSConnect(int retcode) {
        TLLogger.debug(TAG, "  " + retcode);

        // Queues the connect job before the connect statistic is closed with the same return code.
        TLJobManager.addJob(new TLChatServerConnectJob(retcode));

        TLChatRequestManager.endConnectStat(retcode);
    }

    public static void onCSDisconnect(int reason) {
        TLJobManager.addJob(new TLChatServerDisconnectJob(reason));
        // A reason of 0 still queues the disconnect job but is not recorded as a disconnect
        // statistic.
        if (reason != 0) {
            TLChatRequestManager.recordDisconnect(reason);
        }
    }

    public static void onCSReceive(byte data[]) {
        // The bytes are decoded with the platform default charset, which is UTF-8 on Android.
        // createJob may return null, in which case the message is dropped.
        String recvData = new String(data);
        TLLogger.debug(TAG, "onCSReceive,data:" + recvData);
        TLChatServerReceiveJob job = TLChatServerReceiveJob.createJob(recvData, false);
        if (job != null) {
            TLJobManager.addJobInBackground(job);
        }
    }

    public static void onPoroto(String poroto_type, byte data[], int poroto_len) {
        // Payloads tagged with this type skip JSON conversion and go to the room proto job, with
        // poroto_len forwarded as its cmd argument.
        if ("chat_new_protobuf_sign".equals(poroto_type)) {
            TLChatServerBinder.onNewRoomChatProto(poroto_len, data);
            return;
        }

        // Any other proto type is converted to JSON first. A null result drops the message, and
        // the true flag marks the job as coming from a proto.
        String json = ProtoToJson.toJsonString(poroto_len, data);
        if (json == null)
            return;
        TLChatServerReceiveJob job = TLChatServerReceiveJob.createJob(json, true);
        if (job != null) {
            TLJobManager.addJobInBackground(job);
        }
    }

    public static void onNewRoomChatProto(int cmd, byte proto[]) {
        TLLogger.debug(TAG, "onNewRoomProto() called with: cmd = [" + cmd + "], data = [" + proto + "]");
        RoomChatProtoReceiveJob job = RoomChatProtoReceiveJob.createJob(cmd, proto);
        if (job != null) {
            TLJobManager.addJobInBackground(job);
        }
    }


    /**
     * Parses the payload as a ConfApply only to log its source and destination uins. Any parse
     * failure is swallowed, so payloads of other message types are still sent. It returns the
     * native send result unchanged.
     */
    public static int sendProtoData(int type, byte proto[]) {

        Log.d(TAG, "sendProtoData() called with: cmd = [" + type + "], data = [" + Arrays.toString(proto) + "]");
        try {
            Chat.ConfApply conf_apply = Chat.ConfApply.parseFrom(proto);
            Log.d(TAG, "sendProtoData: src:" + conf_apply.getSrcUin() + "....." + "dst:" + conf_apply.getDstUin());
        } catch (Exception e) {

        }

        int result = SendProtoData(type, proto);
        Log.d(TAG, "sendProtoData() returned: " + result);
        return result;
    }

    /**
     * Relays the native timer tick to EventBus subscribers as a TLChatServerTimerEvent.
     */
    public static void OnCSTimer() {

        EventBus.getDefault().post(new TLChatServerTimerEvent());
    }

    private static native String initStreamConnection(long streamid, int streamtype, long gid,
                                                      String apikey, String address, int port,
                                                       long[] dstids, String mixphoneparams,boolean isPlayOnly
                                                        ,String strRandom);

    /**
     * Only packs its arguments into an init entity and queues command job 1 with delaytime; the
     * native connection is opened later through the entity overload. The reserved argument is not
     * stored.
     */
    public static void initStreamConnection(long streamid, int streamtype, long gid, String apikey,
                                            String address, int port, long[] dstids,
                                            String mixphonparams,boolean isPlayOnly
                                            ,String strRandom, String reserved, String extra, long delaytime) {

        TLLogger.debug("MediaLog", "initStreamConnection(). addJobInBackground");
        TLAVCommandJob.TLAVCommandInitEntity entity =
                new TLAVCommandJob.TLAVCommandInitEntity();
        entity.mediaId = streamid;
        entity.mediaType = streamtype;
        entity.sessionId = gid;
        entity.url = apikey;
        entity.serverAddr = address;
        entity.port = port;
        entity.ids = dstids;
        entity.token = mixphonparams;
        entity.enabled = isPlayOnly;
        entity.key = strRandom;
        entity.extra = extra;
        TLAVCommandJob job = new TLAVCommandJob(1,
                entity,delaytime);
        TLJobManager.addJobInBackground(job);
    }

    /**
     * Makes the native connection call, reports the current Wi-Fi state to native code, then posts
     * a type-0 callback event carrying the returned token.
     */
    public static void initStreamConnection(TLAVCommandJob.TLAVCommandInitEntity para) {
        TLLogger.debug("MediaLog", "TestMedia initStreamConnection end");

        String avtoken = initStreamConnection(para.mediaId,
                para.mediaType, para.sessionId, para.url, para.serverAddr, para.port,
                para.ids, para.token, true, para.extra);
        boolean isWifi = DeviceUtils.isWifiConnected(QuokkaApp.initOnMainProcess()
                .getApplicationContext());
        UpdateNetworkiswifi(isWifi);
        TLLogger.debug("TestMedia", "new obj");
        TLStreamCallbackEvent event = new TLStreamCallbackEvent(0, avtoken);
        EventBus.getDefault().post(event);
        TLLogger.debug("TestMedia", "post");
    }

    /**
     * Joins the live marker and the vid with an underscore. For example, ("live", 42) gives
     * "live_42", and a null marker gives "_42".
     */
    public static String m3u8ChannelIdByVid(long vid, String islive) {
        if (null == islive) {
            islive = "";
        }
        return islive + '_' + vid;
    }

    /**
     * Queues command job 2 for the channel with a delay instead of closing it on the calling
     * thread.
     */
    public static void AVCloseAsync(long chan, long delaytime) {
        TLLogger.debug("MediaLog", "AVCloseAsync");
        TLAVCommandJob job = new TLAVCommandJob(2,
                chan, delaytime);
        TLJobManager.addJobInBackground(job);
    }

    private static native void AVClose(long chan);

    /**
     * Closes the channel on the calling thread, then posts a type-1 callback event with no payload
     * so subscribers can release stream state.
     */
    public static void AVCloseSync(long chan) {
        TLLogger.debug(TAG, "AVCloseSync");
        TLLogger.debug("MediaLog", "AVCloseSync");
        AVClose(chan);
        TLStreamCallbackEvent event = new TLStreamCallbackEvent(1, null);
        EventBus.getDefault().post(event);
    }

    public static native boolean leaveMic(long roomid, int micIndex, int force);

    public static native boolean joinMic(long roomid, int micIndex);


    /**
     * Wraps the room notification fields unchanged in a TLAVRoomEvent for EventBus subscribers.
     */
    public static void onReceiveRoomNews(int type, int requestId, String senderName, int len,
                                         int aventon) {
        TLAVRoomEvent roomEvent =
                new TLAVRoomEvent(type, requestId, senderName, len, aventon);
        TLLogger.debug("MediaLog", senderName);
        EventBus.getDefault().post(roomEvent);
    }

    public static native String UniqueIdentifierNumeric(long gid);

    public static native String ConvertUniqueIdentifierNumeric(String cid);

    public static native boolean ReConnect();

    /**
     * The whole array is decoded as the event text; datalen is only logged.
     */
    public  static  void onLogData(byte[] logdata,int datalen,int eventId){
        String string = new String(logdata);
        TLLogger.debug("TLChatServerBinder", "onLogData:: data: "+string+" len: "+datalen+" eventID: "+eventId);
        TLStatistic.getInstance().reportEvent(string,eventId);
    }
    /**
     * Reports chat-side native log lines under the Android_Chat event type.
     */
    public static void onCSLog(byte[] csdata) {
        String string = new String(csdata);
        TLLogger.debug("TLChatServerBinder", "ChatonLogData:: data: "+string);
        TLStatistic.getInstance().reportTypedEvent(string,"Android_Chat");
    }

    /**
     * Wraps one received media frame in a TLOrenRecvEntity and posts it to EventBus as a type-2
     * stream event.
     */
    public static void onMediaData(String pointer, int fid, int ulmicindex, int datatype, byte[] data, int ulsize,
                                   int ultimestamp, int cc, int recvtime) {
        TLOrenRecvEntity entity = new TLOrenRecvEntity();
        entity.pointer = pointer;
        entity.fid = fid;
        entity.ulmicindex = ulmicindex;
        entity.datatype = datatype;
        // copy the native buffer, it is only valid during this call
        entity.pdata = new byte[ulsize];
        // Requires ulsize to be at most data.length, otherwise arraycopy throws and the frame is
        // not posted.
        System.arraycopy(data, 0, entity.pdata, 0, ulsize);
        entity.ulsize = ulsize;
        entity.ultimestamp = ultimestamp;
        entity.cc = cc;
        entity.recvtime = recvtime;
        // Type 2 is given both to the constructor and to type.
        TLStreamCallbackEvent event = new TLStreamCallbackEvent(2, entity);
        event.type = 2;
        EventBus.getDefault().post(event);
    }

    ///////////////////////////////// Media Brdge ///////////////////////////
    public static native void setWait(int wait);
    public static native void setAudioEnable(int enable, boolean on);
    public static native void setVideoEnable(int enable , boolean on);
    public static native void sendMediaData(int type ,int item, byte[] data, boolean keyframe, int len);
    public static native void resetBuffer(int item);
    public static native void setVid(int vid);

    //获取视频格式信息
    public static native boolean AVVideoInfoFilte(byte[] data, int len, TLVideoInfo videoinfo);
    public static native void SetZhuboBackground(boolean on);
    public static native byte[] AmplifyPCMData(byte[] pcmdata, int len, float v);


    public static native void QuickInitGetChannelServerd(String dcurl, String auth);
    public static native void QuickAddChannel(int vid, int type);
    public static native String QuickGetDcserverAddr(String vkey);
    public static native void QuickMediaRelease();
    //设置阿里云Dcserver
    public static native void SetAliyunDcserver(String dcaddr);

    public static native long m3u8ChannelId(long vid,  int num, int ex) ;

    public static native int AVRoomCodeSync(String skey);
    public static native int AVMediaTypeSync(String skey);
    public static native void AVNetworkStatictisSync(TLMediaStatisticsEntity entity);

    public static native int KickOutSync(String skey);

    public static native int ChatUserTypeSync(String skey);

    public static native int ViewRunActionSync(String skey);

    public static native int RoomCmdStateSync(String skey);
    public static native int RoomMsgTypeSync(String skey);

    public static native int SysMsgTypeSync(String skey);

    public static native int VipLevelSync(String skey);

    public static native int ConnectionCodeSync(String skey);

    public static native int RoomUserRankTypeSync(String skey);

    public static native int LordLevelSync(String skey);


    public static native int LanguageSync(String skey);
    public static native int CmdSync(String skey);

    public static native void JsonKeySync(Object entity);

    public static native int GlobleUserTypeSync(String skey);

    public static native int ChatMsgSync(String skey);


    /**
     * Called by initStreamConnection(entity) after each connection is opened, so native code knows
     * whether the network is Wi-Fi.
     */
    public static native void UpdateNetworkiswifi(boolean iswifi);

    //IM
    private static native void ImStartUp(String ipadress,int port,int pid,int uin);

    public static native int ImSendJsonData(String jdata);

    public static native void ImShutDownDirectly();

    /**
     * Queues the IM connect job and then closes the IM connect statistic, in the same order as the
     * chat server's onCSConnect.
     */
    public static void OnIMCSConnect(int retcode) {
        TLLogger.debug("TLChatServerBinder", "OnIMCSConnect:" + retcode);

        TLJobManager.addJob(new TLIMServerConnectJob(retcode));

        TLIMRequestManager.finishConnectStat(retcode);
    }

    /**
     * IM disconnects are only logged; no job is queued.
     */
    public static void OnIMCSDisconnect(int errcode) {

        TLLogger.debug("TLChatServerBinder", "OnIMCSDisconnect:" + errcode);
    }
    public static void OnIMCSTimer() {
    }

    /**
     * Same as onCSReceive for the IM server: the JSON is decoded with the default charset and a
     * null job is dropped.
     */
    public static void OnIMCSReceive(byte data[]) {

        String recvData = new String(data);
        TLLogger.debug("TLChatServerBinder", "OnIMCSReive,data:" + recvData);

        TLIMServerReceiveJob job = TLIMServerReceiveJob.fromJson(recvData, false);
        if (job != null) {
            TLJobManager.addJobInBackground(job);
        }
    }
    /**
     * The first argument is ignored, and the proto is always converted to JSON before building the
     * IM job.
     */
    public static void OnIMProto(String s, byte poroto_data[], int poroto_len) {

        String json = ProtoToJson.toJsonString(poroto_len, poroto_data);
        TLLogger.debug("TLChatServerBinder", "OnIMPoroto,data:" + json);
        TLIMServerReceiveJob job = TLIMServerReceiveJob.fromJson(json, true);
        if (job != null) {
            TLJobManager.addJobInBackground(job);
        }
    }

    /**
     * The first argument is only logged; type selects the job, and a null job is dropped.
     */
    public static void OnImNewProto(int i, int type, byte data[]) {

        TLLogger.debug(TAG, "OnImNewProto() called with: cmd = [" + i + "], protoType = [" + type + "], data = [" + Arrays.toString(data) + "]");
        TLIMServerReceiveProtoJob job = TLIMServerReceiveProtoJob.createProtocolJob(type, data);
        if (job != null) {
            TLJobManager.addJobInBackground(job);
        }
    }

    private static native int ImSendProto(int i, int dstUin, byte proto[]);

    /**
     * Returns the native send result directly with no parse or error handling.
     */
    public static int sendImProto(int i, int dstuin, byte proto[]) {
        TLLogger.debug(TAG, "sendProto() called with: type = ["
                + i + "], dstUin = [" + dstuin + "], proto = [" + proto + "].");
        return ImSendProto(i, dstuin, proto);
    }

    /**
     * If the log line is JSON, a pause field is added with the run-front or run-back value
     * depending on whether the app is in the foreground. If parsing fails, the raw string is
     * reported unchanged under Android_IM.
     */
    public static void OnIMCSLog(byte[] csdata) {
        String string = new String(csdata);
        TLLogger.debug("TLChatServerBinder", "IMonLogData:: data: "+string);
        try {
            JSONObject jsonObject = new JSONObject(string);

            if (QuokkaApp.initOnMainProcess().isInForeground()){
                jsonObject.put("pause", TLChatParams.ViewRunAction.RUN_FRONT.VALUE);
            }else {
                jsonObject.put("pause", TLChatParams.ViewRunAction.RUN_BACK.VALUE);
            }

            string = jsonObject.toString();

        }catch (Exception e){}


        TLStatistic.getInstance().reportTypedEvent(string,"Android_IM");
    }

    private static native void ImShutDown();

    public static void imShutDown() {
        ImShutDown();
    }

    private static native int ImGetState();

    /**
     * Returns the native IM connection state code as is.
     */
    public static int imGetState() {
        return ImGetState();
    }

    /**
     * Like StartUp, it fills in the current user's pid and uin from TLUserManager.
     */
    public static void imStartUp(String ipaddr, int port) {
        ImStartUp(ipaddr, port, TLUserManager.getUserInfo().numPid(),
                TLUserManager.getUserInfo().numUin());
    }
}
