package com.bravonor.game.adsdk.global;

/** Requested ad size in pixels; -1 width means screen width, -2 height means from the server's scale. */
public class KJADSize {
    private final int width;
    private final int height;

    /**
     * Not checked; -1 and -2 reach the views as they are.
     */
    public KJADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
