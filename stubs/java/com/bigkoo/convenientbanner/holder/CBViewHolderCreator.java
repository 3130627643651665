// Stand-in for bigkoo ConvenientBanner (no registry serves it), with the members the app calls.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
