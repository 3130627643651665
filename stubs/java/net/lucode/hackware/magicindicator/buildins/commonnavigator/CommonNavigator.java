// Stand-in for net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator (no registry serves it), with the members the app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

public class CommonNavigator {
}
