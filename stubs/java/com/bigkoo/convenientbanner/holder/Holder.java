// Stand-in for com.bigkoo.convenientbanner.holder.Holder (no registry serves it), with the members the app calls.
package com.bigkoo.convenientbanner.holder;

public interface Holder {
}
