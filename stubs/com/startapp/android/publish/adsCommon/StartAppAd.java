/*
 * Stand-in for StartApp's StartAppAd: the full-screen ad helper tied to an activity's lifecycle.
 * It shows no ads, so the lifecycle calls have nothing to do.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {

    /**
     * The context is ignored in this stub, unlike StartApp, which uses it to load and show ads.
     */
    public StartAppAd(Context context) {
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
