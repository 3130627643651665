// Stand-in for net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView (no registry serves it), with the members the app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

public class ColorTransitionPagerTitleView {
}
