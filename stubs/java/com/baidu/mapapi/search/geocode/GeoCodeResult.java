// Stand-in for the Baidu map and search SDK (vendor jar and native code; no registry serves it): the map
// draws a plain surface and keeps its state; searches answer with the stand-in place (see
// com.baidu.location.LocationClient for the properties that change it).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
    LatLng location;
    String address;

    public LatLng getLocation() { return location; }
    public String getAddress() { return address; }
}
