/*
 * Stand-in for Baidu location SDK's BDLocationListener: receives the location fixes that a
 * started LocationClient delivers on the main thread.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
