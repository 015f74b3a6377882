/*
 * Stand-in for Google Mobile Ads' AdRequest: the request an AdView is asked to load, made with the
 * nested Builder. No ad is ever served, so it carries nothing.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    public static final class Builder {

        /**
         * The device id is ignored in this stub, unlike Google Mobile Ads, where it marks a device
         * for test ads.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
