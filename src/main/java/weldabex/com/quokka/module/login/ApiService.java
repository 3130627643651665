/*
 * A started service that runs each incoming intent on its own HandlerThread. For the pop action it
 * asks the server for ad data, records the server time offset and may open ShowAdActivity.
 * onStartCommand wraps the intent in a Message, the handler thread calls dispatchMessage, and
 * fetchAd's response handler stops the service once the response is dealt with. startActionPop2
 * builds the intent and starts the service.
 */
package weldabex.com.quokka.module.login;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;

import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.common.util.TLLogger;

import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.common.ShowAdActivity;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.util.DateUtils;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;

/**
 * Service that handles its requests on a separate handler thread.
 */
public class ApiService extends Service {
    private static final String TAG = "ApiService";

    private static final String ACTION_POP = "weldabex.com.quokka.module.Login.action.POP";


    @Override
    public void onCreate() {
        super.onCreate();

        // onCreate runs before any onStartCommand, so serviceHandler exists before the first
        // message is sent. The thread runs until onDestroy quits its looper.
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();

        looper = thread.getLooper();
        serviceHandler = new ServiceHandler(looper);
    }

    private ServiceHandler serviceHandler;
    private Looper looper;

    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            ApiService.this.dispatchMessage(msg);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Message message = serviceHandler.obtainMessage();
        final int startVal = startId;
        message.obj = intent;
        // The intent travels in obj and the start id in what.
        message.what = startVal;

        serviceHandler.sendMessage(message);

        // With START_NOT_STICKY the system does not recreate the service after its process is
        // killed.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Quitting the looper ends the handler thread, and any messages still queued are dropped.
        looper.quit();
    }

    private void dispatchMessage(Message message){
        Intent intent = (Intent)message.obj;

        if (intent != null) {
            final String action = intent.getAction();

            // Only the ACTION_POP action does anything here; the switch ignores any other action.
            switch (action) {
                case ACTION_POP:{
                    fetchAd(message);
                    break;
                }
            }
        }
    }

    //region ACTION_POP
    public static void startActionPop2(Context context) {
        Intent intent = new Intent(context, ApiService.class);
        intent.setAction(ACTION_POP);

        try {
            // If startService throws SecurityException, the exception is logged at WARN and the
            // method returns without starting anything.
            context.startService(intent);
        } catch (SecurityException e) {
            TLLogger.logWithThrowable(TAG, "startActionPop() called with: context=" + context, Log.WARN, e);
        }
    }



    private void fetchAd(Message message) {
        TLQuokkaHttpRequestManager requestManager = new TLQuokkaHttpRequestManager();
        TLHttpResponseHandler responseHandler = new TLHttpResponseHandler() {
            @Override
            public void handleResult(@NonNull String functionName, int retCode, JSONObject object) {
                TLLogger.debug(TAG, "handleResponseCallback() called with: functionName = [" + functionName + "], retCode = [" + retCode + "], object = [" + object + "]");

                if (retCode == 0) {
                    try {
                        // The server sends seconds, and multiplying by 1000 gives milliseconds,
                        // for example 1700000000 becomes 1700000000000.
                        long time =  object.getLong("time") * 1000;
                        DateUtils.setServerTimeDiff(time);

                        object = object.getJSONObject("retData");
                        // The yyyy/MM/dd string comes from the server time, not the device clock,
                        // so the daily check uses the server's day.
                        String currentDate = DateUtils.formatMillis("yyyy/MM/dd", time);
                        int flag = object.getInt("flag");
                        int isDaily = object.optInt("isDaily");

                        // 0没有广告，1有广告
                        if (flag == 1) {
                            // When isDaily is 1, the ad opens at most once per date. If the stored
                            // ad_last_open_time equals today's string, the service stops without
                            // showing the ad. optInt gives 0 when isDaily is missing.
                            if (isDaily == 1) {
                                String prevDate = TLCommonVariables.getInstance().getString("ad_last_open_time","");
                                if (prevDate.equals(currentDate)) {
                                    stopSelf();
                                    return;
                                }
                            }

                            // The date is stored whenever an ad is about to open, daily or not, so
                            // a later daily ad on the same date is skipped.
                            TLCommonVariables.getInstance().putString("ad_last_open_time", currentDate);
                            String url = object.getString("url");
                            Intent intent = ShowAdActivity.createIntent(getApplicationContext(), url);
                            // NEW_TASK is needed to start an activity from a Service context.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    } catch (JSONException e) {
                        // A response missing time, retData, flag or url lands here and then falls
                        // through to stopSelf.
                        e.printStackTrace();
                    }
                }

                // The service stops after every response, whatever its outcome. The daily-skip
                // branch stops it earlier on its own.
                stopSelf();
            }
        };
        requestManager.requestPopVideo(responseHandler);
    }
    //endregion ACTION_POP

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
