// Stand-in for com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener (no registry serves it), with the members the app calls.
package com.baidu.mapapi.search.poi;

public class OnGetPoiSearchResultListener {
}
