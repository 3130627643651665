// Stand-in for com.baidu.location.BDLocationListener (no registry serves it), with the members the app calls.
package com.baidu.location;

public interface BDLocationListener {
}
