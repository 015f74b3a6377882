/*
 * Stand-in for Baidu map SDK's MapStatusUpdate: one camera move for BaiduMap.animateMapStatus.
 * It either centres on a target point, optionally at a zoom level, or fits a LatLngBounds into
 * an area of the given width and height in pixels. A zoom of NaN means "keep the current zoom";
 * a bounds update has no target, and a target update has no bounds.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {

    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int width;
    private final int height;

    MapStatusUpdate(LatLng target, float zoom, LatLngBounds bounds, int width, int height) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
    }

    public LatLng getTarget() {
        return target;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        if (bounds != null) {
            return "MapStatusUpdate(bounds=" + bounds + ", size=" + width + "x" + height + ")";
        }
        return "MapStatusUpdate(target=" + target + ", zoom=" + zoom + ")";
    }
}
