package com.bravonor.game.adsdk.bean;

/** Where one view of the screen stood when an own native ad was seen. */
public class Record {
    public String view;
    public int x;
    public int y;
    public int width;
    public int height;

    /**
     * There are no setters, so every field comes from here.
     */
    public Record(String view, int x, int y, int width, int height) {
        this.view = view;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
