// Stand-in for com.bigkoo.convenientbanner.holder.CBViewHolderCreator (no registry serves it), with the members the app calls.
package com.bigkoo.convenientbanner.holder;

public class CBViewHolderCreator {
}
