// Stand-in for com.baidu.location.LocationClientOption (no registry serves it), with the members the app calls.
package com.baidu.location;

public class LocationClientOption {
}
