// Stand-in for com.baidu.mapapi.model.LatLng (no registry serves it), with the members the app calls.
package com.baidu.mapapi.model;

public class LatLng {
}
