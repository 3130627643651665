// Stand-in for Tencent Mars (no registry serves it; the real one is native): a plain stand-in that
// keeps the settings it is given; no long link is opened, so no callback is made.
package com.tencent.mars.stn;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class StnLogic {

    public static final int ECHECK_NOW = 0;
    public static final int ECHECK_NEXT = 1;
    public static final int ECHECK_NEVER = 2;

    private static final AtomicInteger NEXT_TASK_ID = new AtomicInteger(1);

    public interface ICallBack {
        String[] onNewDns(String host);

        void onPush(int cmdid, byte[] data);

        boolean req2Buf(int taskID, Object userContext, ByteArrayOutputStream reqBuffer, int[] errCode, int channelSelect);

        int buf2Resp(int taskID, Object userContext, byte[] respBuffer, int[] errCode, int channelSelect);

        int onTaskEnd(int taskID, Object userContext, int errType, int errCode);

        void reportConnectInfo(int status, int longlinkstatus);

        int getLongLinkIdentifyCheckBuffer(ByteArrayOutputStream identifyReqBuf, ByteArrayOutputStream hashCodeBuffer, int[] reqRespCmdID);

        boolean onLongLinkIdentifyResp(byte[] buffer, byte[] hashCodeBuffer);

        boolean makesureAuthed();

        boolean isLogoned();

        String[] requestNetCheckShortLinkHosts();

        void trafficData(int send, int recv);

        void reportTaskProfile(String taskString);

        void requestDoSync();
    }

    public static class Task {
        public int taskID;
        public int channelSelect;
        public int cmdID;
        public String cgi;
        public ArrayList<String> shortLinkHostList;
        public boolean sendOnly;
        public boolean needAuthed;
        public boolean limitFlow;
        public int retryCount = -1;

        public Task(int channelSelect, int cmdID, String cgi, ArrayList<String> shortLinkHostList) {
            this.taskID = NEXT_TASK_ID.getAndIncrement();
            this.channelSelect = channelSelect;
            this.cmdID = cmdID;
            this.cgi = cgi;
            this.shortLinkHostList = shortLinkHostList;
        }
    }

    private static ICallBack callBack;
    private static String longLinkHost;
    private static int[] longLinkPorts;
    private static int clientVersion;
    private static int roomId;
    private static int uin;
    private static int sessionId;

    private StnLogic() {
    }

    public static void setCallBack(ICallBack cb) {
        callBack = cb;
    }

    public static void setLonglinkSvrAddr(String host, int[] ports) {
        longLinkHost = host;
        longLinkPorts = ports;
    }

    public static void makesureLongLinkConnected() {
    }

    /**
     * Empty here: unlike Mars, the task is never sent, so req2Buf, buf2Resp and onTaskEnd are
     * never called for it.
     */
    public static void startTask(Task task) {
    }

    public static void setClientVersion(int version) {
        clientVersion = version;
    }

    public static void SetClientRoomID(int id) {
        roomId = id;
    }

    public static void SetClientUIN(int id) {
        uin = id;
    }

    public static void SetClientSesionID(int id) {
        sessionId = id;
    }
}
