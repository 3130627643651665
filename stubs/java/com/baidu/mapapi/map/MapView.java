// Stand-in for com.baidu.mapapi.map.MapView (no registry serves it), with the members the app calls.
package com.baidu.mapapi.map;

public class MapView {
}
