// Stand-in for com.bigkoo.convenientbanner.listener.OnItemClickListener (no registry serves it), with the members the app calls.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
}
