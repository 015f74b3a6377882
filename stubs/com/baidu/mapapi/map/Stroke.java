/*
 * Stand-in for Baidu map SDK's Stroke: the outline of a filled overlay, given as a width in
 * pixels and an ARGB colour.
 */
package com.baidu.mapapi.map;

public final class Stroke {

    private final int width;
    private final int color;

    public Stroke(int width, int color) {
        this.width = width;
        this.color = color;
    }

    public int getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }
}
