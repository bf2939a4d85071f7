/*
 * Constant pairs of start and end resource ids for colors, drawables and styles; in each pair the
 * start value is below the end value.
 */
package com.torvonex.videoplayer.pro;

public final class ResourceIdRanges {
    public static final int colorEnd = 2131100177;
    public static final int colorStart = 2131099961;
    public static final int drawableEnd = 2131231568;
    public static final int drawableStart = 2131231442;
    public static final int styleEnd = 2131952444;
    public static final int styleStart = 2131952442;
}
