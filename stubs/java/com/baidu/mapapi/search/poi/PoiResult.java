// Stand-in for the Baidu map and search SDK (vendor jar and native code; no registry serves it): the map
// draws a plain surface and keeps its state; searches answer with the stand-in place (see
// com.baidu.location.LocationClient for the properties that change it).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
    private final List<PoiInfo> pois;

    PoiResult(List<PoiInfo> pois) {
        this.pois = pois;
        error = pois.isEmpty() ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
    }

    public List<PoiInfo> getAllPoi() { return pois; }
    public int getTotalPageNum() { return pois.isEmpty() ? 0 : 1; }
    public int getCurrentPageNum() { return 0; }
    public int getTotalPoiNum() { return pois.size(); }
}
