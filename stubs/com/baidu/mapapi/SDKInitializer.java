/*
 * Stand-in for Baidu map SDK's SDKInitializer: the real SDK must be initialised once per process
 * before any map view is created. This stand-in keeps no native state, so there is nothing to set
 * up; initialize only checks that it was handed a context, so the application's start-up call
 * stays valid.
 */
package com.baidu.mapapi;

import android.content.Context;

public final class SDKInitializer {

    private SDKInitializer() {
    }

    /**
     * Only checks the context; the SDK sets up its map engine here.
     */
    public static void initialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
    }
}
