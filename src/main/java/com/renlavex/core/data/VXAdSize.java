/*
 * Immutable pixel width and height, set once in the constructor.
 */
package com.renlavex.core.data;

/**
 * 广告尺寸，单位px
 */
public class VXAdSize {
    private int width;
    private int height;

    public VXAdSize(int width, int height) {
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
