// Stand-in for net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator (no registry serves it), with the members the app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public class IPagerIndicator {
}
