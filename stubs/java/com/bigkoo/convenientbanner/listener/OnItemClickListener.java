// Stand-in for bigkoo ConvenientBanner (no registry serves it), with the members the app calls, some under
// the short names it uses.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
