/*
 * Stand-in for StartApp's StartAppAd: the full-screen ad helper tied to an activity's lifecycle.
 * It shows no ads; it only follows the lifecycle calls it receives, so isResumed tells whether
 * the last call was onResume.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {

    private boolean resumed;

    public StartAppAd(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public boolean isResumed() {
        return resumed;
    }
}
