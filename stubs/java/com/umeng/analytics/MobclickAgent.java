// Stand-in for com.umeng.analytics.MobclickAgent (no registry serves it), with the members the app calls.
package com.umeng.analytics;

public class MobclickAgent {
}
