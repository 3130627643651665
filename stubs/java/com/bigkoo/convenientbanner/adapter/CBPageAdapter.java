// Stand-in for com.bigkoo.convenientbanner.adapter.CBPageAdapter (no registry serves it), with the members the app calls.
package com.bigkoo.convenientbanner.adapter;

public class CBPageAdapter {
}
