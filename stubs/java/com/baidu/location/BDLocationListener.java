// Stand-in for the Baidu location SDK (vendor jar and native code; no registry serves it): every
// request reports one fixed place, which the system properties standin.location.latitude,
// .longitude, .province, .city, .district, .street and .address change.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
