/*
 * Stand-in for Baidu map SDK's Marker: a marker placed on a BaiduMap from MarkerOptions. It gives
 * back the position, icon, stacking order, drag flag, Bundle and appearance it was created with,
 * which is what marker-click handlers read.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    private final LatLng position;
    private final BitmapDescriptor icon;
    private final int zIndex;
    private final boolean draggable;
    private final Bundle extraInfo;
    private final MarkerOptions.MarkerAnimateType animateType;

    Marker(LatLng position, BitmapDescriptor icon, int zIndex, boolean draggable, Bundle extraInfo,
            MarkerOptions.MarkerAnimateType animateType) {
        this.position = position;
        this.icon = icon;
        this.zIndex = zIndex;
        this.draggable = draggable;
        this.extraInfo = extraInfo;
        this.animateType = animateType;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public int getZIndex() {
        return zIndex;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public MarkerOptions.MarkerAnimateType getAnimateType() {
        return animateType;
    }
}
