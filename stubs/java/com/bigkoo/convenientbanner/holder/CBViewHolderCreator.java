// Stand-in for bigkoo ConvenientBanner (no registry serves it), with the members the app calls, some under
// the short names it uses.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
