/*
 * Stand-in for Baidu map SDK's BitmapDescriptor: the image of a marker or info window. It owns
 * its own Bitmap (BitmapDescriptorFactory makes a private copy or snapshot), so later changes to
 * the source bitmap or view do not change what the map shows.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

}
