// Stand-in for com.zhouwei.mzbanner.holder.MZViewHolder (no registry serves it), with the members the app calls.
package com.zhouwei.mzbanner.holder;

public interface MZViewHolder {
}
