// Stand-in for the Baidu map and search SDK (vendor jar and native code; no registry serves it): the map
// draws a plain surface and keeps its state; searches answer with the stand-in place (see
// com.baidu.location.LocationClient for the properties that change it).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** The places the stand-in search knows: the stand-in place, at the point asked about. */
public final class StandInPlaces {
    private StandInPlaces() {
    }

    private static String get(String key, String fallback) {
        String value = System.getProperty("standin.location." + key);
        return value == null || value.isEmpty() ? fallback : value;
    }

    public static List<PoiInfo> near(LatLng point, String keyword) {
        PoiInfo poi = new PoiInfo();
        poi.uid = "standin";
        poi.city = get("city", "北京市");
        poi.address = get("address", "中国北京市东城区东长安街");
        poi.name = keyword == null || keyword.isEmpty() ? get("street", "东长安街") : keyword;
        poi.location = point != null ? point
                : new LatLng(Double.parseDouble(get("latitude", "39.9087")), Double.parseDouble(get("longitude", "116.3975")));
        List<PoiInfo> list = new ArrayList<>();
        list.add(poi);
        return list;
    }
}
