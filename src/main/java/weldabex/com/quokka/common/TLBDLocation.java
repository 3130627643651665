/*
 * Gets one position fix from the Baidu location client and reports it to a
 * TLLocationCallbackListener. After init and start2, the first non-null result stops the client,
 * and when its type is accepted a worker thread converts the coordinate to GPS. The result and any
 * city lookup then pass as messages through a handler on the main looper; release drops the
 * listener and pending messages. latitude and longitude are shared across those threads and stay
 * −1 until a conversion succeeds.
 */
package weldabex.com.quokka.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.weldabex.common.util.TLLogger;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

import weldabex.com.quokka.R;

public class TLBDLocation {

  static final String TAG = "TLBDLocation";
  Context context = null;
  private LocationClient locationClient = null;
  double latitude = -1;
  double longitude = -1;
  //百度坐标转换为gps坐标地址
  static final String COORD_CONVERT_URL = "http://api.map.baidu.com/ag/coord/convert?from"
          + "=0&to=4&x=%1$s&y=%2$s";
  TLLocationCallbackListener callbackListener = null;
  static final int MSG_LOCATION = 0;
  static final int MSG_GPS_FAILED = 1;
  static final int MSG_REQUEST_CITY = 2;
  /**
   * When true, a converted fix triggers the city request instead of being reported at once with an
   * empty city.
   */
  boolean requestCity = false;
  /**
   * Created with the object on the main looper, so the messages sent from the worker thread are
   * handled on the main thread.
   */
  Handler handler = new LocationHandler(this, QuokkaApp.initOnMainProcess().getMainLooper());

  public void setRequestCity(boolean requestCity) {
    this.requestCity = requestCity;
  }

  public void setCallbackListener(TLLocationCallbackListener listener) {
    callbackListener = listener;
  }

  public void init(Context aContext) {
    // Must run before start2, which does nothing while locationClient is null.
    this.context = aContext;
    locationClient = new LocationClient(context);
    TLLocationListener myListener = new TLLocationListener();
    locationClient.registerLocationListener(myListener);
    LocationClientOption option = new LocationClientOption();
    option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度
    option
            .setScanSpan(1000);//可选，设置发起定位请求的间隔，int类型，单位ms如果设置为0，则代表单次定位
    option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
    option.setCoorType("bd09ll");
    option.setOpenGps(true);//可选，默认false,设置是否使用gps
    locationClient.setLocOption(option);
  }

  public interface TLLocationCallbackListener {

    void onLocation(double latitude, double longitude, String city);

    void onError(String message);
  }

  private class TLLocationListener implements BDLocationListener {

    @Override
    public void onReceiveLocation(BDLocation location) {
      if (location == null) {
        return;
      }

      TLLogger.debug(TAG, "获取坐标回来了，下面要开始解析了");
      int error = location.getLocType();
      double latitude = location.getLatitude();
      double longitude = location.getLongitude();
      float radius = location.getRadius();
      String city = location.getCity();
      String log = "error code is " + error + ", latitude is " + latitude + ", longitude is " +
              longitude + ", radius is " + radius + ", city is " + city;
      boolean cancel = false;
      // Only location types 61 and 161 go on to conversion; any other type reports
      // get_location_failed.
      if (error == 61) {
        float speed = location.getSpeed();
        int statelliteNumber = location.getSatelliteNumber();
        log += ", speed is " + speed + ", statelliteNumber is " + statelliteNumber;
      } else if (error == 161) {
        String strAddrStr = location.getAddrStr();
        log += ", strAddrStr is " + strAddrStr;
      } else {
        cancel = true;
        TLLogger.debug(TAG, "异常：error code is " + error + " 具体参数错误结果");
      }
      TLLogger.debug(TAG, "获取的位置是-->" + log);

      // The client stops after the first result even though the scan span asks for a repeat every
      // 1000 ms, so each start2 yields one fix.
      stop();
      if (!cancel) {
        // 百度坐标转换为gps坐标
        convertCoordinates(latitude, longitude);
      } else {
        if (callbackListener != null) {
          callbackListener.onError(context.getString(R.string.get_location_failed));
        }
      }
    }
  }

  public void start2() {
    // Starts only a client that init created and that is not already running; requestLocation then
    // asks for a fix.
    if (locationClient != null && !locationClient.isStarted()) {
      locationClient.start();
      locationClient.requestLocation();
    }
  }

  public void stop() {
    if (null != locationClient && locationClient.isStarted()) {
      locationClient.stop();
    }
  }

  /**
   * 经纬度转换线程
   */
  private void convertCoordinates(double latitude, double longitude) {
    // The arguments swap here: longitude becomes the task's x and latitude its y, matching the
    // URL's x and y.
    new Thread(new CoordinateConvertTask(this, longitude, latitude)).start();
  }

  /**
   * Sends the URL as a POST with no body and joins the response lines without separators. Any
   * exception yields an empty string, which callers treat as a failure. abort in finally ends the
   * request whether or not reading succeeded.
   */
  public static String httpGet(String url) {
    TLLogger.debug(TAG, "从百度连网获取GPS");
    HttpClient httpclient = new DefaultHttpClient();
    HttpPost httpPost = new HttpPost(url);
    StringBuffer resultBuffer = null;
    try {
      HttpResponse httpResponse = httpclient.execute(httpPost);
      HttpEntity httpEntity = httpResponse.getEntity();
      resultBuffer = new StringBuffer();
      String line = null;

      BufferedReader bufferedReader = new BufferedReader(
              new InputStreamReader(httpEntity.getContent()));
      while ((line = bufferedReader.readLine()) != null) {
        resultBuffer.append(line);
      }
    } catch (Exception e) {
      TLLogger.debug(TAG, e.getMessage());
      resultBuffer = null;
    } finally {
      httpPost.abort();
    }
    if (resultBuffer != null) {
      return resultBuffer.toString();
    } else {
      return "";
    }

  }

  /**
   * Sends the city, empty when none, through the handler, so the listener gets it with the stored
   * coordinates on the main thread.
   */
  final void notifyLocation(String city) {
    Message msg = handler.obtainMessage();
    msg.what = MSG_LOCATION;
    msg.obj = city;
    handler.sendMessage(msg);
  }

  final void notifyError(String message) {
    if (callbackListener != null) {
      callbackListener.onError(message);
    }
  }

  /**
   * With the listener cleared, later location and error messages end without a call, and queued
   * messages are removed.
   */
  public void release() {
    callbackListener = null;
    /* 清除所有消息 */
    handler.removeCallbacksAndMessages(null);
  }

}
