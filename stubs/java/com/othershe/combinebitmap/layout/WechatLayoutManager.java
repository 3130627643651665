// Stand-in for com.othershe.combinebitmap.layout.WechatLayoutManager (no registry serves it), with the members the app calls.
package com.othershe.combinebitmap.layout;

public class WechatLayoutManager {
}
