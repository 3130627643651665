// Stand-in for com.zhouwei.mzbanner.holder.MZHolderCreator (no registry serves it), with the members the app calls.
package com.zhouwei.mzbanner.holder;

public class MZHolderCreator {
}
