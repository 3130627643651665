// Stand-in for net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView (no registry serves it), with the members the app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public class IPagerTitleView {
}
