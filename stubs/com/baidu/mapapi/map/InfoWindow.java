/*
 * Stand-in for Baidu map SDK's InfoWindow: a pop-up image shown above a map position, raised or
 * lowered by a vertical offset in pixels, with a listener for taps on it. It keeps everything it
 * is given, so a test can read where it is and tap it through its listener.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class InfoWindow {

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }

    private final BitmapDescriptor bitmapDescriptor;
    private final LatLng position;
    private final int yOffset;
    private final OnInfoWindowClickListener listener;

    public InfoWindow(BitmapDescriptor bitmapDescriptor, LatLng position, int yOffset,
            OnInfoWindowClickListener listener) {
        this.bitmapDescriptor = bitmapDescriptor;
        this.position = position;
        this.yOffset = yOffset;
        this.listener = listener;
    }


    public LatLng getPosition() {
        return position;
    }


    public OnInfoWindowClickListener getOnInfoWindowClickListener() {
        return listener;
    }
}
