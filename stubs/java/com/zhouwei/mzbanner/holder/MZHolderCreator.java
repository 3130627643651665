// Stand-in for pinguo-zhouwei MZBannerView (no registry serves it), with the members the app calls.
// createViewHolder() makes one page holder.
package com.zhouwei.mzbanner.holder;

public interface MZHolderCreator<VH extends MZViewHolder> {
    VH createViewHolder();
}
