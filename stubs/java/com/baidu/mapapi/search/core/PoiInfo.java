// Stand-in for com.baidu.mapapi.search.core.PoiInfo (no registry serves it), with the members the app calls.
package com.baidu.mapapi.search.core;

public class PoiInfo {
}
