package com.torvonex.videoplayer;

/**
 * An action the player screen runs later; the screen only keeps a reference to it.
 */
public class DelayedAction {
}
