// Stand-in for com.baidu.mapapi.search.poi.PoiIndoorResult (no registry serves it), with the members the app calls.
package com.baidu.mapapi.search.poi;

public class PoiIndoorResult {
}
