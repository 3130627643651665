// Stand-in for com.bigkoo.convenientbanner.ConvenientBanner (no registry serves it), with the members the app calls.
package com.bigkoo.convenientbanner;

public class ConvenientBanner {
}
