/*
 * Receives fixes from the Baidu location client, builds a multi-line text description of each
 * result and forwards successful fixes to one LocationCallback. Only the GPS, network and offline
 * result types reach notifyCallbacks; the error types just get a describe line. The callback is
 * given once, at construction; in TLLocationHelper it is the helper's caching relay.
 */
package weldabex.com.basic.location;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.Poi;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TextUtil;

public class TLLocationListener implements BDLocationListener {
	private String tag = "LocationListener";
	private LocationCallback callback;

	public TLLocationListener(LocationCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		TLLogger.debug(tag, "onReceiveLocation() called with: location = [" + location + "]");

		// Null results and server-error results are dropped here, before any field is read.
		if (location != null && location.getLocType() != BDLocation.TypeServerError) {
			StringBuffer sb = new StringBuffer(256);
			sb.append("time : ");
			sb.append(location.getTime());
			sb.append("\nlocType : ");
			sb.append(location.getLocType());
			sb.append("\nlocType description : ");
			sb.append(location.getLocTypeDescription());
			sb.append("\nlatitude : ");
			sb.append(location.getLatitude());
			sb.append("\nlontitude : ");
			sb.append(location.getLongitude());
			sb.append("\nradius : ");
			sb.append(location.getRadius());
			sb.append("\nCountryCode : ");
			sb.append(location.getCountryCode());
			sb.append("\nCountry : ");
			sb.append(location.getCountry());
			sb.append("\ncitycode : ");
			sb.append(location.getCityCode());
			sb.append("\ncity : ");
			String city = location.getCity();
			sb.append(city);
			sb.append("\nDistrict : ");
			sb.append(location.getDistrict());
			sb.append("\nStreet : ");
			sb.append(location.getStreet());
			sb.append("\naddr : ");
			sb.append(location.getAddrStr());
			sb.append("\nUserIndoorState: ");
			sb.append(location.getUserIndoorState());
			sb.append("\nDirection(not all devices have value): ");
			sb.append(location.getDirection());
			sb.append("\nlocationdescribe: ");
			sb.append(location.getLocationDescribe());
			sb.append("\nPoi: ");
			StringBuffer poiBuffer;
			// Starts from the city name and then appends the first POI name below, so a city and a
			// first POI give their plain concatenation.
			if (TextUtil.isEmpty(city)) {
				poiBuffer = new StringBuffer();
			} else {
				poiBuffer = new StringBuffer(city);
			}
			if (!TLListUtils.isEmpty(location.getPoiList())) {
				// Every POI name goes into the description with a trailing semicolon; only index 0
				// goes into the POI buffer.
				for (int i = 0; i < location.getPoiList().size(); i++) {
					Poi p = location.getPoiList().get(i);
					if (i == 0) {
						poiBuffer.append(p.getName());
					}
					sb.append(p.getName() + ";");
				}
			}
			// The three success types each append their own details and then notify; the error
			// types below only append a describe line.
			if (location.getLocType() == BDLocation.TypeGpsLocation) {
				// GPS定位结果
				sb.append("\nspeed : ").append(location.getSpeed()).append("\nsatellite : ").append(location.getSatelliteNumber()).append("\nheight : ").append(location.getAltitude()).append("\ngps status : ").append(location.getGpsAccuracyStatus()).append("\ndescribe : ").append("gps定位成功");
				notifyCallbacks(location);
			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
				// 网络定位结果
				if (location.hasAltitude()) {
					sb.append("\nheight : ");
					sb.append(location.getAltitude());
				}
				sb.append("\noperationers : ").append(location.getOperators()).append("\ndescribe : ").append("网络定位成功");
				notifyCallbacks(location);
			} else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
				// 离线定位结果
				sb.append("\ndescribe : ").append("离线定位成功，离线定位结果也是有效的");
				notifyCallbacks(location);
			} else if (location.getLocType() == BDLocation.TypeServerError) {
				sb.append("\ndescribe : ").append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
			} else if (location.getLocType() == BDLocation.TypeNetWorkException) {
				sb.append("\ndescribe : ").append("网络不同导致定位失败，请检查网络是否通畅");
			} else if (location.getLocType() == BDLocation.TypeCriteriaException) {
				sb.append("\ndescribe : ").append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
			}
		}
	}

	/**
	 * Calls go out in a fixed order: the raw result first, then the coordinates, the location
	 * description and the address string. A null callback skips notification entirely.
	 */
	private void notifyCallbacks(BDLocation location) {
		if (null != callback) {
			callback.onReceiveLocation2(location);
			// Longitude is passed first, matching the LocationCallback parameter order.
			callback.onGetLocation2(location.getLongitude(), location.getLatitude());
			callback.onGetAddress2(location.getLocationDescribe());
			callback.onGetAddressName2(location.getAddrStr());
		}
	}
}
