// Stand-in for com.baidu.mapapi.map.MyLocationData (no registry serves it), with the members the app calls.
package com.baidu.mapapi.map;

public class MyLocationData {
}
