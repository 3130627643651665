// Stand-in for com.dianping.logan.Logan (no registry serves it), with the members the app calls.
package com.dianping.logan;

public class Logan {
}
