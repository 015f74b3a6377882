/*
 * Stand-in for Baidu map SDK's BaiduMap: the map model behind a MapView. It draws nothing; it
 * keeps everything the app hands it (overlays in the order added, the info window shown, the
 * last camera move and the listeners; map type and my-location data change nothing it shows) and exposes it through public
 * getters, so a test acting as the user can inspect the map and tap markers, the map, or map
 * POIs by calling the stored listeners. The owning MapView reports when the map is first laid
 * out; the map then calls the map-loaded callback set at that time, once.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private InfoWindow infoWindow;
    private MapStatusUpdate lastMapStatusUpdate;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMapClickListener onMapClickListener;
    private OnMapLoadedCallback onMapLoadedCallback;
    private boolean mapLoaded;

    BaiduMap() {
    }

    /**
     * Ignored here, while the SDK switches the base map to the given type.
     */
    public void setMapType(int mapType) {
    }

    /**
     * Ignored here; the SDK turns its my-location layer on or off.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    /**
     * Ignored here, while the SDK draws the given position on its my-location layer.
     */
    public void setMyLocationData(MyLocationData data) {
    }

    /** Puts the overlay described by the options on the map and returns it. */
    public Overlay addOverlay(OverlayOptions options) {
        if (options == null) {
            throw new IllegalArgumentException("options must not be null");
        }
        Overlay overlay = options.createOverlay();
        overlays.add(overlay);
        return overlay;
    }

    /** All overlays on the map, in the order they were added. */
    public List<Overlay> getOverlays() {
        return Collections.unmodifiableList(new ArrayList<Overlay>(overlays));
    }

    /** The markers among the overlays, in the order they were added. */
    public List<Marker> getMarkers() {
        List<Marker> markers = new ArrayList<Marker>();
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker) {
                markers.add((Marker) overlay);
            }
        }
        return Collections.unmodifiableList(markers);
    }

    /** Removes every overlay and the info window. */
    public void clear() {
        overlays.clear();
        infoWindow = null;
    }

    /** Shows the window, replacing any shown before; null shows none. */
    public void showInfoWindow(InfoWindow window) {
        this.infoWindow = window;
    }

    public void hideInfoWindow() {
        this.infoWindow = null;
    }

    /** The info window being shown, or null. */
    public InfoWindow getInfoWindow() {
        return infoWindow;
    }

    /**
     * Only records the move, with no camera or animation, where the SDK moves the visible map.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        if (update != null) {
            this.lastMapStatusUpdate = update;
        }
    }

    /** The last camera move, or null when the camera was never moved. */
    public MapStatusUpdate getLastMapStatusUpdate() {
        return lastMapStatusUpdate;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    public OnMarkerClickListener getOnMarkerClickListener() {
        return onMarkerClickListener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.onMapClickListener = listener;
    }

    public OnMapClickListener getOnMapClickListener() {
        return onMapClickListener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        this.onMapLoadedCallback = callback;
    }



    /** Called by MapView on its first layout with a size; later calls do nothing. */
    void notifyMapLoaded() {
        if (mapLoaded) {
            return;
        }
        mapLoaded = true;
        if (onMapLoadedCallback != null) {
            onMapLoadedCallback.onMapLoaded();
        }
    }
}
