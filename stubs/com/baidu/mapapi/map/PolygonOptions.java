/*
 * Stand-in for Baidu map SDK's PolygonOptions: describes a filled area whose corners are the given
 * points in order, with an outline Stroke and an ARGB fill colour. points copies the list. Each
 * setter returns this. Added to a BaiduMap it becomes a Polygon.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PolygonOptions extends OverlayOptions {

    private List<LatLng> points = new ArrayList<LatLng>();
    private Stroke stroke;
    private int fillColor = 0xFF000000;

    public PolygonOptions points(List<LatLng> points) {
        this.points = points == null ? new ArrayList<LatLng>() : new ArrayList<LatLng>(points);
        return this;
    }

    public PolygonOptions stroke(Stroke stroke) {
        this.stroke = stroke;
        return this;
    }

    public PolygonOptions fillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public List<LatLng> getPoints() {
        return Collections.unmodifiableList(points);
    }

    public Stroke getStroke() {
        return stroke;
    }

    public int getFillColor() {
        return fillColor;
    }

    @Override
    Overlay createOverlay() {
        return new Polygon(points, stroke, fillColor);
    }
}
