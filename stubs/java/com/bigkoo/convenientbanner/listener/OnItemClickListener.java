// Stand-in for bigkoo ConvenientBanner (no registry serves it), with the members the app calls.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
