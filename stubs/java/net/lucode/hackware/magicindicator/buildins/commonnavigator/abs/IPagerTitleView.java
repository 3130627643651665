// Stand-in for hackware1993 MagicIndicator (no registry serves it), with the members the app calls,
// some under the short names it uses.
// a(index, total) = this title is selected, b(index, total) = it is no longer selected.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void a(int index, int totalCount);

    void b(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
