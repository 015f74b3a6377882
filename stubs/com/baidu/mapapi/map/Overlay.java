/*
 * Stand-in for Baidu map SDK's Overlay: the common base of everything BaiduMap.addOverlay puts on
 * the map (markers, polylines, polygons). Instances are made only by the map from their options;
 * the subclasses carry what each kind of overlay was given.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {

    Overlay() {
    }
}
