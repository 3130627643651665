// Stand-in for com.bigkoo.convenientbanner.listener.CBPageChangeListener (no registry serves it), with the members the app calls.
package com.bigkoo.convenientbanner.listener;

public class CBPageChangeListener {
}
