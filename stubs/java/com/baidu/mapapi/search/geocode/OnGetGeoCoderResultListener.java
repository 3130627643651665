// Stand-in for com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener (no registry serves it), with the members the app calls.
package com.baidu.mapapi.search.geocode;

public class OnGetGeoCoderResultListener {
}
