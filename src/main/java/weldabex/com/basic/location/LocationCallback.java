/*
 * Receives one location fix in four parts: the raw SDK result, the coordinates, the location
 * description and the address string.
 */
package weldabex.com.basic.location;

import com.baidu.location.BDLocation;

public interface LocationCallback {
	void onGetLocation2(double longitude, double latitude);

	void onReceiveLocation2(BDLocation location);

	void onGetAddress2(String locationdescribe);

	void onGetAddressName2(String locationreme);
}
