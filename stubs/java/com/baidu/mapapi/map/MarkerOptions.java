// Stand-in for com.baidu.mapapi.map.MarkerOptions (no registry serves it), with the members the app calls.
package com.baidu.mapapi.map;

public class MarkerOptions {
}
