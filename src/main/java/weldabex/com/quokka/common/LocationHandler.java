/*
 * Runs on the looper it is given and turns the three location message codes into listener calls or
 * a city lookup, so results posted from the conversion thread are handled on that looper's thread.
 */
package weldabex.com.quokka.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;

class LocationHandler extends Handler{

  final TLBDLocation owner;
  LocationHandler(TLBDLocation owner, Looper looper) {
    super(looper);
    this.owner = owner;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case TLBDLocation.MSG_LOCATION:
        String city = "";
        // msg.obj carries the city text set by notifyLocation, which is empty when no city was
        // requested.
        if (!TextUtils.isEmpty(msg.obj.toString())) {
          city = msg.obj.toString();
        }
        if (owner.callbackListener != null) {
          owner.callbackListener.onLocation(owner.latitude, owner.longitude, city);
        }
        break;
      case TLBDLocation.MSG_GPS_FAILED:
        owner.notifyError(owner.context.getString(R.string.get_gps_failed));
        break;
      case TLBDLocation.MSG_REQUEST_CITY:
        TLQuokkaHttpRequestManager requestManager = new TLQuokkaHttpRequestManager();
        // Longitude goes before latitude here; the handler passes itself so the response can reach
        // TLBDLocation through owner.
        requestManager
            .requestGpsCity(owner.longitude, owner.latitude, new CityResponseHandler(this));
        break;
      default:
        break;
    }
  }
}
