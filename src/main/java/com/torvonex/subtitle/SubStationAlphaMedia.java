package com.torvonex.subtitle;

/**
 * The SubStation Alpha (SSA/ASS) renderer state of a player: the canvas the styled subtitles are
 * laid out on, the font scale, and the back colour, which the user's own background colour may
 * override for a while.
 */
public class SubStationAlphaMedia {
    public int canvasWidth;
    public int canvasHeight;
    public float fontScale = 1f;
    /** The user's back colour while overridden, else 0. */
    public int backColor;
    public boolean backColorOverridden;

    public void setCanvasSize(int width, int height) {
        this.canvasWidth = width;
        this.canvasHeight = height;
    }

    public void setFontScale(float scale) {
        this.fontScale = scale;
    }

    /** Draws the subtitle boxes with color instead of the styles' own back colour. */
    public void overrideBackColor(int color) {
        this.backColor = color;
        this.backColorOverridden = true;
    }

    /** Goes back to the styles' own back colour. */
    public void restoreBackColor() {
        this.backColor = 0;
        this.backColorOverridden = false;
    }
}
