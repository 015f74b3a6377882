/*
 * Builds a camera update that frames all the given points within a map view.
 */
package com.valreto.amazingJapan;

import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.List;

public class MapBoundsHelper {

    public MapStatusUpdate createBoundsUpdate(List<LatLng> locations, MapView mapView) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng location : locations)
            builder = builder.include(location);
        LatLngBounds bounds = builder.build();
        // The view's current pixel size is read here, so call this after the view has been laid
        // out; before layout both sizes are 0.
        return MapStatusUpdateFactory.newLatLngBounds(bounds, mapView.getWidth(), mapView.getHeight());
    }
}
