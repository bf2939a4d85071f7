package com.torvonex.videoplayer.preference;

/**
 * The subtitle text page of the player's options dialog (HostActivity page 4).
 */
public class TunerSubtitleText {

    /** The page as the screen sees it: it gives back what it holds in memory when memory is low. */
    public interface Listener {
        /** Frees what can be built again (font previews and the like). */
        void trimMemory();
    }
}
