/*
 * Stand-in for Baidu map SDK's MapStatusUpdateFactory: makes the camera moves that
 * BaiduMap.animateMapStatus takes: centre on a point, centre on a point at a zoom level, or fit
 * bounds into an area of a given size in pixels.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {

    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate newLatLng(LatLng target) {
        return new MapStatusUpdate(target, Float.NaN, null, 0, 0);
    }

    public static MapStatusUpdate newLatLngZoom(LatLng target, float zoom) {
        return new MapStatusUpdate(target, zoom, null, 0, 0);
    }

    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds, int width, int height) {
        return new MapStatusUpdate(null, Float.NaN, bounds, width, height);
    }
}
