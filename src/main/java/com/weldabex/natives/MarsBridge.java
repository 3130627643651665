/*
 * Connects the app to a long-link server through the Mars networking library, with native code on
 * both sides of the data path. Java calls enter through the static C2M methods. Library callbacks
 * arrive through the ICallBack methods and are forwarded to the M2C natives. To send, native code
 * calls C2MSendData, which queues a task and returns its id. The library later calls req2Buf with
 * that id, and the bytes are fetched from native code through M2CGetSendData. The gConnect flag,
 * updated from connection reports, gates every send.
 */
package com.weldabex.natives;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.mars.app.AppLogic;
import com.tencent.mars.stn.StnLogic;
import com.tencent.mars.xlog.Xlog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * this class is Glue to all java layer.
 */
public class MarsBridge implements com.tencent.mars.app.AppLogic.ICallBack,com.tencent.mars.sdt.SdtLogic.ICallBack, com.tencent.mars.stn.StnLogic.ICallBack{
    /**
     * Log tag used for both Android logging and Xlog.
     */
    static final String TAG = "MarsBridge";
    static private Context gContext;
    static private String gLogPath;
    /**
     * Written by reportConnectInfo on a library thread and read by C2MSendData; volatile makes the
     * latest write visible across threads.
     */
    static private volatile boolean gConnect;
    static {
        System.loadLibrary("stlport_shared");
        System.loadLibrary("marsxlog");
        System.loadLibrary("marsstn");
        System.loadLibrary("chatRoomLib");
    }


    /**
     * Must run before C2MConnect, because Mars.init uses the stored context.
     */
    static public void init(Context context) {
        gContext = context;
        gLogPath = gContext.getCacheDir().getPath();
        Log.i(TAG, "cache dir = " + gLogPath);
    }


    static public native byte[] M2CGetSendData(int taskId);
    static public native void M2COnPush(int cmdId, byte[] data);
    static public native void M2CReportConnectInfo(int status, int longlink_status);

    /**
     * Sets up logging, registers this object as the callback for all three Mars modules, then
     * starts the library and forces the long link to connect to the given ip and port.
     */
    public void C2MConnect(String ip, int port) {
        int logLevel = 1;
        int cacheMode = 0;
        String cacheDir = "";
        String logDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/marssample/log";
        String nameprefix = "MarsSample";
        boolean makeSureAuthed = true;
        // Logging is opened first so that output from the following init steps is captured.
        Xlog.appenderOpen(logLevel, cacheMode, cacheDir, logDir, nameprefix);
        Xlog.setConsoleLogOpen(true);
        com.tencent.mars.xlog.Log.setLogImp(new Xlog());

        // Callbacks are registered before Mars.init and onCreate so that the library never calls
        // back with no handler set.
        com.tencent.mars.app.AppLogic.setCallBack(this);
        com.tencent.mars.stn.StnLogic.setCallBack(this);
        com.tencent.mars.sdt.SdtLogic.setCallBack(this);
        com.tencent.mars.Mars.init(gContext, new Handler(Looper.getMainLooper()));
        // The long-link address must be set before onCreate starts the stack; only a single port
        // is offered.
        com.tencent.mars.stn.StnLogic.setLonglinkSvrAddr(ip, new int[]{port});
        com.tencent.mars.Mars.onCreate(makeSureAuthed);

        com.tencent.mars.BaseEvent.onForeground(true);

        // Asks the library to open the long link now rather than waiting for the first task.
        com.tencent.mars.stn.StnLogic.makesureLongLinkConnected();
    }

    /**
     * Returns 0 without queuing anything while gConnect is false, so 0 also signals failure to the
     * caller. Otherwise it returns the id of the queued task.
     */
    static public int C2MSendData(int type){
        Log.i(TAG,"SendData = " + type );
        if (!gConnect){
            Log.i(TAG,"C2MSendData failed!! net not connect!");
            return 0;
        }
        // The task carries no payload. The bytes are requested later by id in req2Buf. It sends
        // without waiting for a reply, without auth, with no retries and without flow limiting.
        StnLogic.Task task = new StnLogic.Task(2, type, "", null);
        task.needAuthed = false;
        task.sendOnly = true;
        task.retryCount = 0;
        task.limitFlow = false;
        com.tencent.mars.stn.StnLogic.startTask(task);
        return task.taskID;
    }

    static public void C2MDestroy() {
        com.tencent.mars.Mars.onDestroy();
    }


    static public void C2MSetInfo(int version,int uin,int roomid,int sessionid){
        Log.i(TAG,"SendData = " + version +  " uin = " + uin +" roomid = " + roomid + "sessionid =" + sessionid);
        com.tencent.mars.stn.StnLogic.setClientVersion(version);
        com.tencent.mars.stn.StnLogic.SetClientRoomID(roomid);
        com.tencent.mars.stn.StnLogic.SetClientUIN(uin);
        com.tencent.mars.stn.StnLogic.SetClientSesionID(sessionid);
    }

    // AppLogic.ICallBack
    @Override public AppLogic.AccountInfo getAccountInfo() {
        return null;
    }

    @Override public int getClientVersion() {
        return 0;
    }

    @Override public AppLogic.DeviceInfo getDeviceType() {
        return null;
    }


    // StnLogic.ICallBack
    @Override public String[] onNewDns(String host) {
        String[] vector = new String[0];
        return vector;
    }

    /**
     * Server pushes are passed straight to native code with their command id.
     */
    @Override public void onPush(int cmdId, byte[] data) {
        M2COnPush(cmdId, data);
    }

    /**
     * Fills the outgoing buffer for a task id from native code. A write IOException makes it
     * return false, which fails the task.
     */
    @Override public boolean req2Buf(int taskId, Object userContext, ByteArrayOutputStream reqBuffer, int[] errCode, int channelSelect) {
        try {
            byte[] senddata = M2CGetSendData(taskId);
            reqBuffer.write(senddata);
            Log.i(TAG,"req 2 buf send data size = " + senddata.length + " task id = " + taskId);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    byte[] integersToBytes(int[] out) {
        ByteArrayOutputStream byteout = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(byteout);
        for (int i = 0; i < out.length; ++i) {
            try {
                data.writeByte(out[i]);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return byteout.toByteArray();
    }

    /**
     * Always returns 0 because tasks are send-only and no response body is parsed here; inbound
     * data arrives through onPush.
     */
    @Override public int buf2Resp(int taskId, Object userContext, byte[] respBuffer, int[] errCode, int channelSelect) {
        return 0;
    }

    @Override public int onTaskEnd(int taskId, Object userContext, int errType, int errCode) {

        return 0;
    }

    /**
     * Every report updates gConnect and is then forwarded to native code unchanged.
     */
    @Override public void  reportConnectInfo(int status, int longlink_status) {
        com.tencent.mars.xlog.Log.i(TAG, "connect info = " + status);
        // Only a long-link status of exactly 4 counts as connected; any other value blocks
        // C2MSendData.
        gConnect = longlink_status == 4 ? true : false;
        M2CReportConnectInfo(status, longlink_status);
    }

    /**
     * Returning ECHECK_NEVER skips the long-link identify handshake, so onLongLinkIdentifyResp is
     * not relied on.
     */
    @Override public int getLongLinkIdentifyCheckBuffer(ByteArrayOutputStream identifyReqBuf, ByteArrayOutputStream hashCodeBuffer, int[] reqRespCmdID) {
        return com.tencent.mars.stn.StnLogic.ECHECK_NEVER;
    }

    @Override public boolean onLongLinkIdentifyResp(byte[] buffer, byte[] hashCodeBuffer) {
        return false;
    }

    /**
     * Returning false is consistent with C2MSendData clearing needAuthed on its tasks.
     */
    @Override public boolean makesureAuthed() {
        return false;
    }

    @Override
    public boolean isLogoned() {
        return false;
    }

    /**
     * Supplies no hosts for the short-link network check.
     */
    @Override public String[] requestNetCheckShortLinkHosts() {
        String[] vector = new String[0];
        return vector;
    }

    @Override public void  trafficData(int send, int recv) {
    }
    @Override public void  reportTaskProfile(String taskString) {
    }

    // SdtLogic.ICallBack
    @Override public void requestDoSync() {
    }
    @Override public void reportSignalDetectResults(String results) {
    }
}
