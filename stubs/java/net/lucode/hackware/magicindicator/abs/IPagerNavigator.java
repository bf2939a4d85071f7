/*
 * Stand-in for MagicIndicator's navigator interface (net.lucode.hackware.magicindicator, served only by JitPack):
 * what a MagicIndicator forwards to the view it shows.
 */
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** Called once the navigator has been added to a MagicIndicator: it builds its views. */
    void onAttachToMagicIndicator();
}
