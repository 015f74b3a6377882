/*
 * Stand-in for Baidu location SDK's LocationClient: delivers location fixes to registered
 * listeners while started. The fix comes from the system property "location.fix", read at
 * start(), in the form "latitude,longitude" or "latitude,longitude,radius" (degrees, metres).
 * When it holds a valid fix, start() posts one delivery to the main thread; when it runs, the
 * delivery reaches every listener then registered, provided the client is still started and has
 * not been stopped and restarted meanwhile. Without the property, or with an unreadable or
 * out-of-range value, no fix is delivered. Calling start() while already started changes nothing.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class LocationClient {

    /** The system property holding the fix that start() delivers. */
    public static final String FIX_PROPERTY = "location.fix";

    private static final String TAG = "LocationClient";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private boolean started;
    private int session;

    public LocationClient(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }


    /**
     * Ignores the option, while the SDK's client applies it (scan interval, GPS, coordinate type)
     * to how it locates.
     */
    public void setLocOption(LocationClientOption option) {
    }


    public boolean isStarted() {
        return started;
    }

    /**
     * Delivers at most one fix per start, whereas the SDK's client goes on locating at the
     * option's scan interval.
     */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        session++;
        final BDLocation fix = readFix();
        if (fix == null) {
            return;
        }
        final int startedSession = session;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started || session != startedSession) {
                    return;
                }
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(fix);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private static BDLocation readFix() {
        String value = System.getProperty(FIX_PROPERTY);
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        String[] parts = value.split(",");
        if (parts.length != 2 && parts.length != 3) {
            Log.w(TAG, "ignoring " + FIX_PROPERTY + " value: " + value);
            return null;
        }
        try {
            double latitude = Double.parseDouble(parts[0].trim());
            double longitude = Double.parseDouble(parts[1].trim());
            float radius = parts.length == 3 ? Float.parseFloat(parts[2].trim()) : 0f;
            if (!(Math.abs(latitude) <= 90) || !(Math.abs(longitude) <= 180) || !(radius >= 0)) {
                Log.w(TAG, "ignoring out-of-range " + FIX_PROPERTY + " value: " + value);
                return null;
            }
            return new BDLocation(latitude, longitude, radius);
        } catch (NumberFormatException e) {
            Log.w(TAG, "ignoring " + FIX_PROPERTY + " value: " + value);
            return null;
        }
    }
}
