/*
 * Stand-in for Baidu map SDK's MapPoi: a named place of the base map that the user tapped, with
 * its name, position and identifier. It has a public constructor so a test can make one and hand
 * it to the map's click listener.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapPoi {

    private final String name;
    private final LatLng position;
    private final String uid;

    public MapPoi(String name, LatLng position, String uid) {
        this.name = name;
        this.position = position;
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getUid() {
        return uid;
    }
}
