/*
 * Stand-in for Baidu location SDK's LocationClientOption: the settings handed to a LocationClient
 * (GPS, coordinate system, interval, priority). The stand-in's fix comes from a setting, so it
 * needs none of them.
 */
package com.baidu.location;

public class LocationClientOption {

    /**
     * The setters here ignore their arguments; the SDK's option keeps them for the client.
     */
    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }

    public void setPriority(int priority) {
    }
}
