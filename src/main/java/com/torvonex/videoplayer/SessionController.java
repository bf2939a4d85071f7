package com.torvonex.videoplayer;

/**
 * Controller of the player screen's playback session; the screen only keeps a reference to it.
 */
public class SessionController {
}
