// Stand-in for com.umeng.a.g (no registry serves it), with the members the app calls.
package com.umeng.a;

public class g {
}
