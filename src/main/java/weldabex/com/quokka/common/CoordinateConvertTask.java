/*
 * Runs on a worker thread to turn a Baidu coordinate into an approximate GPS one. It sends the
 * point to the conversion service, reads back a shifted point as Base64 text, and subtracts the
 * shift from the original. The result is stored on the TLBDLocation before a message goes to its
 * handler, so main-thread code reads finished values. Every failure, including any exception,
 * becomes MSG_GPS_FAILED.
 */
package weldabex.com.quokka.common;

import android.text.TextUtils;

import com.weldabex.common.util.Base64;
import com.weldabex.common.util.TLLogger;

import java.text.NumberFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

class CoordinateConvertTask implements Runnable {

  final TLBDLocation owner;
  final double coordX;
  final double coordY;

  CoordinateConvertTask(TLBDLocation owner, double coordX, double coordY) {
    this.owner = owner;
    this.coordX = coordX;
    this.coordY = coordY;
  }

  @Override
  public void run() {
    // coordX fills x and coordY fills y in the URL; httpGet yields an empty string on any network
    // error, which is handled as a failure here.
    String gpsLocation = TLBDLocation
        .httpGet(String.format(TLBDLocation.COORD_CONVERT_URL, String.valueOf(coordX),
            String.valueOf(coordY)));
    if (TextUtils.isEmpty(gpsLocation)) {
      owner.handler.sendEmptyMessage(TLBDLocation.MSG_GPS_FAILED);
    } else {
      try {
        JSONObject jsonObject = new JSONObject(gpsLocation);
        TLLogger.debug(TLBDLocation.TAG, jsonObject.toString());
        int error = jsonObject.getInt("error");
        if (error == 0) {
          String baiduCoordX = jsonObject.getString("x");
          String baiduCoordY = jsonObject.getString("y");
          String baiduLon = Base64.decodeToString(baiduCoordX);
          String baiduLat = Base64.decodeToString(baiduCoordY);
          if (TextUtils.isEmpty(baiduLon) || TextUtils.isEmpty(baiduLat)) {
            owner.handler.sendEmptyMessage(TLBDLocation.MSG_GPS_FAILED);
            return;
          }
          Double x = Double.parseDouble(Base64.decodeToString(baiduCoordX));
          Double y = Double.parseDouble(Base64.decodeToString(baiduCoordY));
          String log = " baiduLat,baiduLon is " + coordY + "," + coordX;
          TLLogger.debug(TLBDLocation.TAG,
              "转换出来的百度坐标经度:" + x + "纬度:" + y + log);
          // 计算公式 百度坐标转换为GPS坐标
          Double lat = 2 * coordY - y;
          Double lon = 2 * coordX - x;
          String clog = " gpsLat,gpsLon is " + lat + "," + lon;
          TLLogger.debug(TLBDLocation.TAG,
              "算法转算后的百度坐标经度:" + lon + "纬度:" + lat + " gpsLat,gpsLon is " + lat
                  + "," + lon + clog);
          //保留六位小数
          NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);// 获取格式化类实例
          // Locale.US keeps '.' as the decimal point, so parseDouble below can read the text back;
          // for example 39.90901234 formats as "39.909012".
          nf.setMaximumFractionDigits(6);// 设置精确到小数点后6位
          String locationLat = nf.format(lat);// 返回结果
          String locationLon = nf.format(lon);// 返回结果
          Double latDe = Double.parseDouble(locationLat);
          Double lonDe = Double.parseDouble(locationLon);

          // These fields must be set before any message goes out, because LocationHandler reads
          // them when it handles MSG_LOCATION or MSG_REQUEST_CITY.
          owner.latitude = latDe;
          owner.longitude = lonDe;
          TLLogger.debug(TLBDLocation.TAG,
              "保留六位小数的经度为:" + latDe + "纬度为:" + lonDe);

          if (!owner.requestCity) {
            owner.notifyLocation("");
          } else {
            owner.handler.sendEmptyMessage(TLBDLocation.MSG_REQUEST_CITY);
          }
        } else {
          owner.handler.sendEmptyMessage(TLBDLocation.MSG_GPS_FAILED);
        }
      } catch (JSONException e) {
        TLLogger.debug(TLBDLocation.TAG, "JSONException " + e);
        owner.handler.sendEmptyMessage(TLBDLocation.MSG_GPS_FAILED);
      } catch (Exception e) {
        e.printStackTrace();
        owner.handler.sendEmptyMessage(TLBDLocation.MSG_GPS_FAILED);
      }
    }
  }

}
