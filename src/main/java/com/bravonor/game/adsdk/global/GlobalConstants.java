package com.bravonor.game.adsdk.global;

/** Screen size in pixels, filled by the request builder from the device's display. */
public class GlobalConstants {
    /**
     * Both are 0 until RequestBuilder builds a request body, and then hold the last display it
     * saw.
     */
    public static int Width;
    public static int Height;
}
