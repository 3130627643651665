/*
 * Turns the city lookup response into a location callback. On success it joins country, province
 * and city with spaces and passes them to notifyLocation of the TLBDLocation, reached through the
 * owning LocationHandler. Any other outcome ends in the listener's onError.
 */
package weldabex.com.quokka.common;

import android.support.annotation.NonNull;

import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.common.util.TLLogger;

import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.R;

class CityResponseHandler extends TLHttpResponseHandler {

  final LocationHandler owner;

  CityResponseHandler(LocationHandler owner) {
    this.owner = owner;
  }

  @Override
  public void handleResult(@NonNull String requestPath, int resultCode, JSONObject response) {
    // Success needs both result code 0 and the gps-city path; a field missing under retData also
    // falls through to the error branch below.
    if (resultCode == 0 && requestPath
        .equals("/mapi/position/gpsCity.html")) {

      String cityName = "";
      try {
        JSONObject retData = response.getJSONObject("retData");
        cityName = retData.getString("city");
        String countryName = retData.getString("country");
        String provinceName = retData.getString("province");
        owner.owner.notifyLocation(countryName + " " + provinceName + " " + cityName);
        TLLogger.debug(TLBDLocation.TAG, "   NetLocation" + cityName);
        return;
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    if (owner.owner.callbackListener != null) {
      owner.owner.callbackListener.onError(owner.owner.context.getString(R.string.get_city_failed));
    }
  }
}
