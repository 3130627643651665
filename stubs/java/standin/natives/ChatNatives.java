/*
 * Keeps one chat-room client and one IM client in static fields; each start-up closes the previous
 * client before opening a new one. The new client's listener turns connect, frame, close and timer
 * events into binder up-calls, with JSON frames passed as raw bytes. Send methods return 0 when a
 * client exists and accepts the frame, else -1. A history replay runs on its own daemon thread and
 * stops once a newer replay replaces it in the history field. The Sync lookups read an enum
 * constant's VALUE by name and return -1 for an unknown or null name.
 */
package standin.natives;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weldabex.natives.TLChatParams;
import com.weldabex.natives.TLMediaStatisticsEntity;
import com.weldabex.natives.TLVideoInfo;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.chat.ChatClient;
import standin.chat.Frame;

/**
 * Stand-in for the natives of com.weldabex.natives.TLChatServerBinder (chatRoomLib and IMLib):
 * the chat and IM links go to the chat and IM stand-ins over loopback TCP and their answers come
 * back through the binder's own up-calls (onCSConnect, onCSReceive, onPoroto, OnCSTimer,
 * onMediaData, onReceiveRoomNews, OnIMCSConnect, OnIMCSReceive, OnImNewProto, ...), called from
 * the link's thread as the libraries do. The protocol lookups (*Sync) answer from TLChatParams.
 * Each method has the name and parameters of the native it stands in for.
 */
public final class ChatNatives {
    private static final Class<?>[] INT = {int.class};
    private static final Class<?>[] BYTES = {byte[].class};

    private static ChatClient chat;
    private static ChatClient im;
    private static String streamToken;
    private static volatile boolean historySuspended;
    private static volatile Thread history;

    private ChatNatives() {
    }

    // ----------------------------------------------------------------- chat room

    public static synchronized void StartUp(String ipaddr, int port, int puid, int uid) {
        if (chat != null) {
            chat.close(false);
        }
        chat = new ChatClient(new ChatClient.Listener() {
            @Override
            public void onConnect(boolean ok) {
                UpCall.binder("onCSConnect", INT, ok ? TLChatParams.CONNECTION_CODE.TL_NET_OK.VALUE
                        : TLChatParams.CONNECTION_CODE.TL_NET_TIMEOUT.VALUE);
            }

            @Override
            public void onFrame(Frame frame) {
                if (frame.kind == Frame.JSON) {
                    UpCall.binder("onCSReceive", BYTES, (Object) frame.data);
                } else if (frame.kind == Frame.PROTO) {
                    UpCall.binder("onPoroto", new Class<?>[]{String.class, byte[].class, int.class},
                            "chat_new_protobuf_sign", frame.data, frame.a);
                } else if (frame.kind == Frame.MEDIA) {
                    UpCall.binder("onMediaData", new Class<?>[]{String.class, int.class, int.class, int.class,
                                    byte[].class, int.class, int.class, int.class, int.class},
                            streamToken, 0, frame.b, frame.a, frame.data, frame.data.length, frame.d, 0,
                            (int) (System.currentTimeMillis() & 0x7fffffff));
                }
            }

            @Override
            public void onClosed(boolean local) {
                UpCall.binder("onCSDisconnect", INT, local ? TLChatParams.CONNECTION_CODE.TL_NET_LOCAL_CLOSE.VALUE
                        : TLChatParams.CONNECTION_CODE.TL_NET_REMOTE_CLOSE.VALUE);
            }

            @Override
            public void onTimer() {
                UpCall.binder("OnCSTimer", new Class<?>[0]);
            }
        });
        chat.connect(ipaddr, port, puid, uid);
    }

    public static synchronized void ShutDownChat() {
        if (chat != null) {
            chat.close(true);
        }
    }

    public static synchronized void ShutDownDirectly() {
        if (chat != null) {
            chat.close(false);
        }
    }

    public static synchronized boolean ReConnect() {
        return chat != null && chat.reconnect();
    }

    public static synchronized int SendJsonData(String data) {
        return chat != null && chat.send(Frame.json(data)) ? 0 : -1;
    }

    public static synchronized int SendProtoData(int type, byte[] proto) {
        return chat != null && chat.send(Frame.proto(type, 0, proto)) ? 0 : -1;
    }

    // ----------------------------------------------------------------- chat history replay

    /**
     * Replays a chat history: one JSON packet a line (from a file path or an http URL of the
     * stand-in), each with an optional "time" in ms; the packets from the given offset on go to
     * onCSReceive one every 100 ms, held while suspended.
     */
    public static void LoadHistory(final String path, final long offset, int issvip, int isvip) {
        Thread thread = new Thread(() -> {
            List<String> lines = new ArrayList<>();
            try (InputStream in = path.startsWith("http") ? new URL(path).openStream() : new FileInputStream(path);
                 BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    if (!line.trim().isEmpty()) {
                        lines.add(line);
                    }
                }
            } catch (Exception e) {
                System.err.println("[native stand-in] no chat history at " + path + ": " + e);
                return;
            }
            for (String line : lines) {
                JsonObject packet = new JsonParser().parse(line).getAsJsonObject();
                if (packet.has("time") && packet.get("time").getAsLong() < offset) {
                    continue;
                }
                try {
                    do {
                        Thread.sleep(100);
                    } while (historySuspended && history == Thread.currentThread());
                } catch (InterruptedException e) {
                    return;
                }
                if (history != Thread.currentThread()) {
                    return;
                }
                UpCall.binder("onCSReceive", BYTES, (Object) line.getBytes(StandardCharsets.UTF_8));
            }
        }, "chat-history");
        thread.setDaemon(true);
        historySuspended = false;
        history = thread;
        thread.start();
    }

    public static void SuspendHistory() {
        historySuspended = true;
    }

    public static void ResumeHistory() {
        historySuspended = false;
    }

    // ----------------------------------------------------------------- media link

    /**
     * Returns the stream token at once and reports the media room login (LoginSuccess) through
     * onReceiveRoomNews. Media packets of the room then arrive through onMediaData.
     */
    public static synchronized String initStreamConnection(long streamid, int streamtype, long gid, String apikey,
                                                           String address, int port, long[] dstids,
                                                           String mixphoneparams, boolean isPlayOnly, String strRandom) {
        streamToken = "stream-" + streamid + "-" + gid;
        final String token = streamToken;
        Thread thread = new Thread(() -> UpCall.binder("onReceiveRoomNews",
                new Class<?>[]{int.class, int.class, String.class, int.class, int.class},
                streamtype, TLChatParams.AVRoomCode.LoginSuccess.VALUE, token, 0, 0), "media-login");
        thread.setDaemon(true);
        thread.start();
        return token;
    }

    public static synchronized void AVClose(long chan) {
        streamToken = null;
    }

    public static synchronized void sendMediaData(int type, int item, byte[] data, boolean keyframe, int len) {
        if (chat != null) {
            byte[] packet = new byte[Math.max(0, Math.min(len, data.length))];
            System.arraycopy(data, 0, packet, 0, packet.length);
            chat.send(Frame.media(type, item, keyframe, (int) (System.currentTimeMillis() & 0x7fffffff), packet));
        }
    }

    public static boolean joinMic(long roomid, int micIndex) {
        return true;
    }

    public static boolean leaveMic(long roomid, int micIndex, int force) {
        return true;
    }

    public static void setWait(int wait) {
    }

    public static void setAudioEnable(int enable, boolean on) {
    }

    public static void setVideoEnable(int enable, boolean on) {
    }

    public static void resetBuffer(int item) {
    }

    public static void setVid(int vid) {
    }

    public static void SetZhuboBackground(boolean on) {
    }

    public static void UpdateNetworkiswifi(boolean iswifi) {
    }

    public static boolean AVVideoInfoFilte(byte[] data, int len, TLVideoInfo videoinfo) {
        return false;
    }

    /**
     * The counters stay as they are: the stand-in loses nothing.
     */
    public static void AVNetworkStatictisSync(TLMediaStatisticsEntity entity) {
    }

    /**
     * 16-bit little-endian PCM times v, clipped.
     */
    public static byte[] AmplifyPCMData(byte[] pcmdata, int len, float v) {
        int n = Math.min(len, pcmdata.length) & ~1;
        byte[] out = new byte[n];
        for (int i = 0; i < n; i += 2) {
            int sample = (short) ((pcmdata[i] & 0xff) | (pcmdata[i + 1] << 8));
            int scaled = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(sample * v)));
            out[i] = (byte) scaled;
            out[i + 1] = (byte) (scaled >> 8);
        }
        return out;
    }

    public static void QuickInitGetChannelServerd(String dcurl, String auth) {
    }

    public static void QuickAddChannel(int vid, int type) {
    }

    public static String QuickGetDcserverAddr(String vkey) {
        return "";
    }

    public static void QuickMediaRelease() {
    }

    public static void SetAliyunDcserver(String dcaddr) {
    }

    public static long m3u8ChannelId(long vid, int num, int ex) {
        return vid;
    }

    // ----------------------------------------------------------------- ids and keys

    /**
     * A numeric id made from the given time.
     */
    public static String UniqueIdentifierNumeric(long gid) {
        return String.valueOf(gid);
    }

    public static String ConvertUniqueIdentifierNumeric(String cid) {
        return cid;
    }

    public static void InitAPIKey(String apikey) {
    }

    public static void GetAPIKey(long uin) {
    }

    // ----------------------------------------------------------------- protocol lookups

    public static int AVRoomCodeSync(String skey) {
        return sync(TLChatParams.AVRoomCode.class, skey);
    }

    public static int AVMediaTypeSync(String skey) {
        return sync(TLChatParams.AVMediaType.class, skey);
    }

    public static int KickOutSync(String skey) {
        return sync(TLChatParams.KO_TYPE.class, skey);
    }

    public static int ChatUserTypeSync(String skey) {
        return sync(TLChatParams.ChatUserType.class, skey);
    }

    public static int ViewRunActionSync(String skey) {
        return sync(TLChatParams.ViewRunAction.class, skey);
    }

    public static int RoomCmdStateSync(String skey) {
        return sync(TLChatParams.STATE.class, skey);
    }

    public static int RoomMsgTypeSync(String skey) {
        return sync(TLChatParams.RoomMsgType.class, skey);
    }

    public static int SysMsgTypeSync(String skey) {
        return sync(TLChatParams.SysMsgType.class, skey);
    }

    public static int ConnectionCodeSync(String skey) {
        return sync(TLChatParams.CONNECTION_CODE.class, skey);
    }

    public static int RoomUserRankTypeSync(String skey) {
        return sync(TLChatParams.RoomUserRankType.class, skey);
    }

    public static int LanguageSync(String skey) {
        return sync(TLChatParams.ChatLanguage.class, skey);
    }

    public static int CmdSync(String skey) {
        return sync(TLChatParams.CMD.class, skey);
    }

    public static int ChatMsgSync(String skey) {
        return sync(TLChatParams.CHAT_MSG_TYPE.class, skey);
    }

    public static int VipLevelSync(String skey) {
        return -1;
    }

    public static int LordLevelSync(String skey) {
        return -1;
    }

    public static int GlobleUserTypeSync(String skey) {
        return -1;
    }

    /**
     * The keys are constants of TLChatParams.JSKEY already: nothing to fill.
     */
    public static void JsonKeySync(Object entity) {
    }

    private static <E extends Enum<E>> int sync(Class<E> type, String name) {
        try {
            return type.getField("VALUE").getInt(Enum.valueOf(type, name));
        } catch (IllegalArgumentException | ReflectiveOperationException | NullPointerException e) {
            return -1;
        }
    }

    // ----------------------------------------------------------------- IM

    public static synchronized void ImStartUp(String ipadress, int port, int pid, int uin) {
        if (im != null) {
            im.close(false);
        }
        im = new ChatClient(new ChatClient.Listener() {
            @Override
            public void onConnect(boolean ok) {
                UpCall.binder("OnIMCSConnect", INT, ok ? TLChatParams.CONNECTION_CODE.TL_NET_OK.VALUE
                        : TLChatParams.CONNECTION_CODE.TL_NET_TIMEOUT.VALUE);
            }

            @Override
            public void onFrame(Frame frame) {
                if (frame.kind == Frame.JSON) {
                    UpCall.binder("OnIMCSReceive", BYTES, (Object) frame.data);
                } else if (frame.kind == Frame.PROTO) {
                    UpCall.binder("OnImNewProto", new Class<?>[]{int.class, int.class, byte[].class},
                            frame.a, frame.b, frame.data);
                }
            }

            @Override
            public void onClosed(boolean local) {
                UpCall.binder("OnIMCSDisconnect", INT, local ? TLChatParams.CONNECTION_CODE.TL_NET_LOCAL_CLOSE.VALUE
                        : TLChatParams.CONNECTION_CODE.TL_NET_REMOTE_CLOSE.VALUE);
            }

            @Override
            public void onTimer() {
                UpCall.binder("OnIMCSTimer", new Class<?>[0]);
            }
        });
        im.connect(ipadress, port, pid, uin);
    }

    public static synchronized int ImSendJsonData(String jdata) {
        return im != null && im.send(Frame.json(jdata)) ? 0 : -1;
    }

    /**
     * i: the ProtoBufType, dstUin: who gets it.
     */
    public static synchronized int ImSendProto(int i, int dstUin, byte[] proto) {
        return im != null && im.send(Frame.proto(i, dstUin, proto)) ? 0 : -1;
    }

    public static synchronized void ImShutDown() {
        if (im != null) {
            im.close(true);
        }
    }

    public static synchronized void ImShutDownDirectly() {
        if (im != null) {
            im.close(false);
        }
    }

    /**
     * 1 while the IM link is up, else 0.
     */
    public static synchronized int ImGetState() {
        return im != null && im.isConnected() ? 1 : 0;
    }
}
