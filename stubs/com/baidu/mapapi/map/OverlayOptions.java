/*
 * Stand-in for Baidu map SDK's OverlayOptions: the common base of the option objects handed to
 * BaiduMap.addOverlay. Each kind of options knows which overlay it turns into; the map asks it to
 * create that overlay when the options are added.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    OverlayOptions() {
    }

    abstract Overlay createOverlay();
}
