// Stand-in for the Baidu map and search SDK (vendor jar and native code; no registry serves it): the map
// draws a plain surface and keeps its state; searches answer with the stand-in place (see
// com.baidu.location.LocationClient for the properties that change it).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
    final LatLng target;
    final Float zoom;

    MapStatusUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    MapStatus applyTo(MapStatus status) {
        return new MapStatus(target != null ? target : status.target, zoom != null ? zoom : status.zoom);
    }
}
