/*
 * Sends each native method of TLChatServerBinder to the ChatNatives method of the same name, with
 * the same arguments in the same order, and returns whatever ChatNatives returns. So under
 * Robolectric, the answers the app sees come from ChatNatives rather than from the native
 * libraries. Only the forwarding and the skipped static block differ from the real class.
 */
package standin.shadows;

import com.weldabex.natives.TLMediaStatisticsEntity;
import com.weldabex.natives.TLVideoInfo;

import org.robolectric.annotation.Implementation;
import com.weldabex.natives.TLMediaStatisticsEntity;
import com.weldabex.natives.TLVideoInfo;

import org.robolectric.annotation.Implements;

import standin.natives.ChatNatives;

/**
 * Stand-in for libchatRoomLib and libIMLib under Robolectric: the natives of TLChatServerBinder
 * go to ChatNatives, and its static block (which loads the libraries) does not run.
 */
@Implements(className = "com.weldabex.natives.TLChatServerBinder", isInAndroidSdk = false)
public class ShadowTLChatServerBinder {

    /**
     * Robolectric runs this method in place of the shadowed class's static initializer. Because
     * its body is empty, the static field initializers of TLChatServerBinder do not run either,
     * and its static fields keep their Java default values.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static void StartUp(String ipaddr, int port, int puid, int uid) {
        ChatNatives.StartUp(ipaddr, port, puid, uid);
    }

    @Implementation
    protected static void ShutDownChat() {
        ChatNatives.ShutDownChat();
    }

    @Implementation
    protected static void ShutDownDirectly() {
        ChatNatives.ShutDownDirectly();
    }

    @Implementation
    protected static int SendJsonData(String data) {
        return ChatNatives.SendJsonData(data);
    }

    @Implementation
    protected static int SendProtoData(int type, byte[] proto) {
        return ChatNatives.SendProtoData(type, proto);
    }

    @Implementation
    protected static void SuspendHistory() {
        ChatNatives.SuspendHistory();
    }

    @Implementation
    protected static void ResumeHistory() {
        ChatNatives.ResumeHistory();
    }

    @Implementation
    protected static void LoadHistory(String ipaddr, long gid, int issvip, int isvip) {
        ChatNatives.LoadHistory(ipaddr, gid, issvip, isvip);
    }

    @Implementation
    protected static void InitAPIKey(String apikey) {
        ChatNatives.InitAPIKey(apikey);
    }

    @Implementation
    protected static void GetAPIKey(long uin) {
        ChatNatives.GetAPIKey(uin);
    }

    @Implementation
    protected static String initStreamConnection(long streamid, int streamtype, long gid, String apikey, String address, int port, long[] dstids, String mixphoneparams, boolean isPlayOnly, String strRandom) {
        return ChatNatives.initStreamConnection(streamid, streamtype, gid, apikey, address, port, dstids, mixphoneparams, isPlayOnly, strRandom);
    }

    @Implementation
    protected static void AVClose(long chan) {
        ChatNatives.AVClose(chan);
    }

    @Implementation
    protected static boolean leaveMic(long roomid, int micIndex, int force) {
        return ChatNatives.leaveMic(roomid, micIndex, force);
    }

    @Implementation
    protected static boolean joinMic(long roomid, int micIndex) {
        return ChatNatives.joinMic(roomid, micIndex);
    }

    @Implementation
    protected static String UniqueIdentifierNumeric(long gid) {
        return ChatNatives.UniqueIdentifierNumeric(gid);
    }

    @Implementation
    protected static String ConvertUniqueIdentifierNumeric(String cid) {
        return ChatNatives.ConvertUniqueIdentifierNumeric(cid);
    }

    @Implementation
    protected static boolean ReConnect() {
        return ChatNatives.ReConnect();
    }

    @Implementation
    protected static void setWait(int wait) {
        ChatNatives.setWait(wait);
    }

    @Implementation
    protected static void setAudioEnable(int enable, boolean on) {
        ChatNatives.setAudioEnable(enable, on);
    }

    @Implementation
    protected static void setVideoEnable(int enable, boolean on) {
        ChatNatives.setVideoEnable(enable, on);
    }

    @Implementation
    protected static void sendMediaData(int type, int item, byte[] data, boolean keyframe, int len) {
        ChatNatives.sendMediaData(type, item, data, keyframe, len);
    }

    @Implementation
    protected static void resetBuffer(int item) {
        ChatNatives.resetBuffer(item);
    }

    @Implementation
    protected static void setVid(int vid) {
        ChatNatives.setVid(vid);
    }

    @Implementation
    protected static boolean AVVideoInfoFilte(byte[] data, int len, TLVideoInfo videoinfo) {
        return ChatNatives.AVVideoInfoFilte(data, len, videoinfo);
    }

    @Implementation
    protected static void SetZhuboBackground(boolean on) {
        ChatNatives.SetZhuboBackground(on);
    }

    @Implementation
    protected static byte[] AmplifyPCMData(byte[] pcmdata, int len, float v) {
        return ChatNatives.AmplifyPCMData(pcmdata, len, v);
    }

    @Implementation
    protected static void QuickInitGetChannelServerd(String dcurl, String auth) {
        ChatNatives.QuickInitGetChannelServerd(dcurl, auth);
    }

    @Implementation
    protected static void QuickAddChannel(int vid, int type) {
        ChatNatives.QuickAddChannel(vid, type);
    }

    @Implementation
    protected static String QuickGetDcserverAddr(String vkey) {
        return ChatNatives.QuickGetDcserverAddr(vkey);
    }

    @Implementation
    protected static void QuickMediaRelease() {
        ChatNatives.QuickMediaRelease();
    }

    @Implementation
    protected static void SetAliyunDcserver(String dcaddr) {
        ChatNatives.SetAliyunDcserver(dcaddr);
    }

    @Implementation
    protected static long m3u8ChannelId(long vid, int num, int ex) {
        return ChatNatives.m3u8ChannelId(vid, num, ex);
    }

    @Implementation
    protected static int AVRoomCodeSync(String skey) {
        return ChatNatives.AVRoomCodeSync(skey);
    }

    @Implementation
    protected static int AVMediaTypeSync(String skey) {
        return ChatNatives.AVMediaTypeSync(skey);
    }

    @Implementation
    protected static void AVNetworkStatictisSync(TLMediaStatisticsEntity entity) {
        ChatNatives.AVNetworkStatictisSync(entity);
    }

    @Implementation
    protected static int KickOutSync(String skey) {
        return ChatNatives.KickOutSync(skey);
    }

    @Implementation
    protected static int ChatUserTypeSync(String skey) {
        return ChatNatives.ChatUserTypeSync(skey);
    }

    @Implementation
    protected static int ViewRunActionSync(String skey) {
        return ChatNatives.ViewRunActionSync(skey);
    }

    @Implementation
    protected static int RoomCmdStateSync(String skey) {
        return ChatNatives.RoomCmdStateSync(skey);
    }

    @Implementation
    protected static int RoomMsgTypeSync(String skey) {
        return ChatNatives.RoomMsgTypeSync(skey);
    }

    @Implementation
    protected static int SysMsgTypeSync(String skey) {
        return ChatNatives.SysMsgTypeSync(skey);
    }

    @Implementation
    protected static int VipLevelSync(String skey) {
        return ChatNatives.VipLevelSync(skey);
    }

    @Implementation
    protected static int ConnectionCodeSync(String skey) {
        return ChatNatives.ConnectionCodeSync(skey);
    }

    @Implementation
    protected static int RoomUserRankTypeSync(String skey) {
        return ChatNatives.RoomUserRankTypeSync(skey);
    }

    @Implementation
    protected static int LordLevelSync(String skey) {
        return ChatNatives.LordLevelSync(skey);
    }

    @Implementation
    protected static int LanguageSync(String skey) {
        return ChatNatives.LanguageSync(skey);
    }

    @Implementation
    protected static int CmdSync(String skey) {
        return ChatNatives.CmdSync(skey);
    }

    @Implementation
    protected static void JsonKeySync(Object entity) {
        ChatNatives.JsonKeySync(entity);
    }

    @Implementation
    protected static int GlobleUserTypeSync(String skey) {
        return ChatNatives.GlobleUserTypeSync(skey);
    }

    @Implementation
    protected static int ChatMsgSync(String skey) {
        return ChatNatives.ChatMsgSync(skey);
    }

    @Implementation
    protected static void UpdateNetworkiswifi(boolean iswifi) {
        ChatNatives.UpdateNetworkiswifi(iswifi);
    }

    @Implementation
    protected static void ImStartUp(String ipadress, int port, int pid, int uin) {
        ChatNatives.ImStartUp(ipadress, port, pid, uin);
    }

    @Implementation
    protected static int ImSendJsonData(String jdata) {
        return ChatNatives.ImSendJsonData(jdata);
    }

    @Implementation
    protected static void ImShutDownDirectly() {
        ChatNatives.ImShutDownDirectly();
    }

    @Implementation
    protected static int ImSendProto(int i, int dstUin, byte[] proto) {
        return ChatNatives.ImSendProto(i, dstUin, proto);
    }

    @Implementation
    protected static void ImShutDown() {
        ChatNatives.ImShutDown();
    }

    @Implementation
    protected static int ImGetState() {
        return ChatNatives.ImGetState();
    }
}
