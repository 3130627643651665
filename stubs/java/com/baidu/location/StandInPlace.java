// Stand-in for the Baidu location SDK (vendor jar and native code; no registry serves it): every
// request reports one fixed place, which the system properties standin.location.latitude,
// .longitude, .province, .city, .district, .street and .address change.
package com.baidu.location;

final class StandInPlace {

    private StandInPlace() {
    }

    static String get(String key, String fallback) {
        String value = System.getProperty("standin.location." + key);
        return value == null || value.isEmpty() ? fallback : value;
    }

    static double latitude() {
        return Double.parseDouble(get("latitude", "39.9087"));
    }

    static double longitude() {
        return Double.parseDouble(get("longitude", "116.3975"));
    }

    static BDLocation location() {
        BDLocation l = new BDLocation();
        l.latitude = latitude();
        l.longitude = longitude();
        l.province = get("province", "北京市");
        l.city = get("city", "北京市");
        l.district = get("district", "东城区");
        l.street = get("street", "东长安街");
        l.addrStr = get("address", "中国北京市" + l.district + l.street);
        l.time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date());
        l.poiList.add(new Poi("standin", l.street, 1.0));
        return l;
    }
}
