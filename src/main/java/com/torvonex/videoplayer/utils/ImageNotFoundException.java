package com.torvonex.videoplayer.utils;

import java.io.IOException;

/**
 * The server answered an image request with 404: there is no such image.
 */
public class ImageNotFoundException extends IOException {
    public ImageNotFoundException() {
    }
}
