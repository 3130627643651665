// Stand-in for net.lucode.hackware.magicindicator.MagicIndicator (no registry serves it), with the members the app calls.
package net.lucode.hackware.magicindicator;

public class MagicIndicator {
}
