/*
 * Keeps one process-wide Baidu location client and caches the latest fix in static fields that any
 * caller can read. The first init call builds the client and wires a TLLocationListener to an
 * internal callback. That callback stores each value, then relays it to the weakly held callbacks
 * added through addCallback. Later init calls only start the client or ask for a fresh fix. Until
 * the first fix arrives, readers such as hasLocation see -1 coordinates and empty strings.
 */
package weldabex.com.basic.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TextUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TLLocationHelper {

	private static final String TAG = "TLLocationHelper";

	/**
	 * Created eagerly when the class loads, so getInstance never returns null and needs no
	 * locking.
	 */
	private static TLLocationHelper instance = new TLLocationHelper();

	private LocationClient locationClient;
	private TLLocationListener locationListener;
	/**
	 * Strong reference to the internal relay callback; the listener is handed this same object.
	 */
	private LocationCallback callback;
	/**
	 * Weak references, so a subscriber that is never removed can still be garbage collected;
	 * cleared entries are skipped at dispatch.
	 */
	List<WeakReference<LocationCallback>> callbacks = new ArrayList<>();

	private TLLocationHelper() {
	}

	public static TLLocationHelper getInstance() {
		return instance;
	}

	public void init(Context context) {
		// The client and its options are built only on the first call; later calls ignore their
		// context argument.
		if (locationClient == null) {
			callback = new LocationCallback() {
				@Override
				public void onGetLocation2(double longitude2, double latitude2) {
					TLLogger.debug(TAG, "onGetLocation() called with: longitude = [" + longitude2 + "], latitude = [" + latitude2 + "]");
					// Writes the static cache before relaying, so a subscriber that calls
					// getLongitude or hasLocation inside its callback already sees the new fix.
					longitude = longitude2;
					latitude = latitude2;
					// Iterates a copy, so a subscriber may call removeCallback on itself during
					// dispatch without a ConcurrentModificationException.
					for (WeakReference<LocationCallback> item : new ArrayList<>(callbacks)) {
						if (null == item) {
							continue;
						}
						LocationCallback callback = item.get();
						if (null != callback) {
							callback.onGetLocation2(longitude2, latitude2);
						}
					}
				}

				@Override
				public void onGetAddress2(String address2) {
					address = address2;
					for (WeakReference<LocationCallback> item : new ArrayList<>(callbacks)) {
						if (null == item) {
							continue;
						}
						LocationCallback callback = item.get();
						if (null != callback) {
							callback.onGetAddress2(address2);
						}
					}
				}

				@Override
				public void onGetAddressName2(String address2) {
					addressName = address2;
					for (WeakReference<LocationCallback> item : new ArrayList<>(callbacks)) {
						if (null == item) {
							continue;
						}
						LocationCallback callback = item.get();
						if (null != callback) {
							callback.onGetAddressName2(address2);
						}
					}
				}

				@Override
				public void onReceiveLocation2(BDLocation location2) {
					if (location2 == null) {
						return;
					}
					// Only cached, not relayed to subscribers. It runs before the other three
					// methods for the same fix, so getLocation and getLocationName are already
					// current when they fire.
					location = location2;
					String cityName = location2.getCity();
					if (cityName == null)
						cityName = "";
					// The first POI name serves as the place part. A missing city or POI becomes
					// an empty string, so the concatenation never yields "null".
					Poi poi = TLListUtils.getItem(location2.getPoiList(), 0);
					String address = null;
					if (poi != null)
						address = poi.getName();
					if (address == null)
						address = "";
					// 合并显示
					if (TextUtil.isEmpty(cityName) || TextUtil.isEmpty(address)) {
						// With one part empty no separator is added, e.g. city "" and POI "Central
						// Park" give "Central Park".
						locationName = cityName + address;
					} else {
						// When both parts are present they are joined by a middle dot: "Paris" and
						// "Louvre" give "Paris·Louvre".
						locationName = cityName + "\u00b7" + address;
					}
				}
			};
			locationClient = new LocationClient(context);
			locationListener = new TLLocationListener(callback);
			locationClient.registerLocationListener(locationListener); //注册监听函数
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);//设置定位模式为低功耗
			option.setCoorType("bd09ll");//设置返回的定位结果坐标系
			// 20 × 60 × 1000 = 1,200,000 milliseconds, which asks for a periodic fix every 20
			// minutes.
			int span = 20 * 60 * 1000;
			option.setScanSpan(span);//设置发起定位请求的间隔
			option.setIsNeedAddress(true);//设置是否需要地址信息
			option.setIsNeedLocationDescribe(true);//设置是否需要地址描述
			option.setNeedDeviceDirect(false);//设置是否需要设备方向结果
			option.setLocationNotify(false);//设置是否当GPS有效时输出GPS结果
			option.setIgnoreKillProcess(true);//设置stop时不杀死定位进程
			option.setIsNeedLocationDescribe(true);//设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
			option.setIsNeedLocationPoiList(true);//设置是否需要POI结果，可以在BDLocation.getPoiList里得到
			option.SetIgnoreCacheException(false);
			option.setIsNeedAltitude(false);//设置定位时是否需要海拔信息
			locationClient.setLocOption(option);
		}
		// The first call starts the client, which triggers a fix; once it is started, repeated
		// init calls request an extra fix instead of restarting.
		if (!locationClient.isStarted()) {
			locationClient.start();
		} else {
			locationClient.requestLocation();
		}
	}

	/**
	 * -1 marks "no fix yet"; hasLocation checks both coordinates for this value.
	 */
	static double longitude = -1;
	static double latitude = -1;
	static String address = "";
	static String addressName = "";
	/**
	 * Null until the first fix; unlike address, it has no empty-string default.
	 */
	static String locationName;
	static BDLocation location;

	public static double getLongitude() {
		return longitude;
	}

	public static double getLatitude() {
		return latitude;
	}

	public static String getAddress() {
		return address;
	}

	public static String getAddressName() {
		return addressName;
	}

	public static BDLocation getLocation() {
		return location;
	}

	/**
	 * Each call adds a new entry, so adding the same callback twice delivers each event twice
	 * until it is removed.
	 */
	public void addCallback(LocationCallback callback) {
		if (callback == null) {
			return;
		}
		WeakReference<LocationCallback> weakReference = new WeakReference<>(callback);
		callbacks.add(weakReference);
	}

	/**
	 * Removes every entry whose referent equals the callback, duplicates included; entries the
	 * collector has already cleared are left in place.
	 */
	public void removeCallback(LocationCallback callback) {
		if (callback == null) {
			return;
		}
		Iterator<WeakReference<LocationCallback>> iterator = callbacks.iterator();
		while (iterator.hasNext()) {
			WeakReference<LocationCallback> item = iterator.next();
			if (callback.equals(item.get())) {
				iterator.remove();
			}
		}
	}

	/**
	 * True once both coordinates differ from their -1 initial values.
	 */
	public static boolean hasLocation() {
		return -1.0 != getLatitude() && -1.0 != getLongitude();
	}

	public static String getLocationName() {
		return locationName;
	}

	/**
	 * Logs every event. Subclasses override only the events they need and may call super to keep
	 * the log line.
	 */
	public static class SimpleLocationCallback implements LocationCallback {

		@Override
		public void onGetLocation2(double longitude2, double latitude2) {
			TLLogger.debugPlain(TAG, "onGetLocation() called with: longitude = [" + longitude2 + "], latitude = [" + latitude2 + "]");
		}

		@Override
		public void onGetAddress2(String locationdescribe) {
			TLLogger.debugPlain(TAG, "onGetAddress() called with: locationdescribe = [" + locationdescribe + "]");
		}

		@Override
		public void onGetAddressName2(String locationreme) {
			TLLogger.debugPlain(TAG, "onGetAddressName() called with: locationname = [" + locationreme + "]");
		}

		@Override
		public void onReceiveLocation2(BDLocation location) {
			TLLogger.debugPlain(TAG, "onReceiveLocation() called with: location = [" + location + "]");
		}
	}
}
