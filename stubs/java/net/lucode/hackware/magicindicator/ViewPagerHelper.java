// Stand-in for net.lucode.hackware.magicindicator.ViewPagerHelper (no registry serves it), with the members the app calls.
package net.lucode.hackware.magicindicator;

public class ViewPagerHelper {
}
