// Stand-in for com.umeng.socialize.media.WBShareCallBackActivity (no registry serves it), with the members the app calls.
package com.umeng.socialize.media;

public class WBShareCallBackActivity {
}
