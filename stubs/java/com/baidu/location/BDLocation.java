// Stand-in for the Baidu location SDK (vendor jar and native code; no registry serves it): every
// request reports one fixed place, which the system properties standin.location.latitude,
// .longitude, .province, .city, .district, .street and .address change.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;
    public static final int USER_INDOOR_UNKNOW = -1;
    public static final int GPS_ACCURACY_UNKNOWN = 0;

    /**
     * locType and radius never change in this stub, while the Baidu SDK sets them per fix,
     * including failure types such as TypeServerError.
     */
    int locType = TypeNetWorkLocation;
    double latitude;
    double longitude;
    float radius = 40f;
    String time = "";
    String province = "";
    String city = "";
    String district = "";
    String street = "";
    String addrStr = "";
    final List<Poi> poiList = new ArrayList<>();

    public int getLocType() { return locType; }
    /**
     * The stub gives this text whatever locType holds, unlike the Baidu SDK.
     */
    public String getLocTypeDescription() { return "NetWork location successful!"; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public float getRadius() { return radius; }
    public String getTime() { return time; }
    public String getCountry() { return StandInPlace.get("country", "中国"); }
    public String getCountryCode() { return StandInPlace.get("countryCode", "0"); }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getCityCode() { return StandInPlace.get("cityCode", "131"); }
    public String getDistrict() { return district; }
    public String getStreet() { return street; }
    public String getAddrStr() { return addrStr; }
    public String getLocationDescribe() { return "在" + street + "附近"; }
    public List<Poi> getPoiList() { return poiList; }
    public int getUserIndoorState() { return USER_INDOOR_UNKNOW; }
    /**
     * Direction, speed, satellite count and altitude are fixed at zero in this stub, where the
     * Baidu SDK reports them from a GPS fix.
     */
    public float getDirection() { return 0f; }
    public float getSpeed() { return 0f; }
    public int getSatelliteNumber() { return 0; }
    public double getAltitude() { return 0d; }
    public boolean hasAltitude() { return false; }
    public int getGpsAccuracyStatus() { return GPS_ACCURACY_UNKNOWN; }
    public int getOperators() { return 0; }
}
