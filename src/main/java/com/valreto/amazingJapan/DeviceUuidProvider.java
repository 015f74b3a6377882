/*
 * Gives the app one UUID that stays the same across launches. The first constructor call in a
 * process fills a static field that every instance shares. It reuses the value saved in private
 * preferences or, when none is saved, derives one from the device and saves it. getUuid then
 * returns that shared value.
 */
package com.valreto.amazingJapan;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class DeviceUuidProvider {
    Context context;
    private static UUID uuid;

    DeviceUuidProvider(Context context) {
        this.context = context;
        // The check is repeated inside the class lock so two threads constructing at once cannot
        // both derive and save a value.
        if (uuid == null) {
            synchronized (DeviceUuidProvider.class) {
                if (uuid == null) {
                    final SharedPreferences prefs = context.getSharedPreferences("mysp", Context.MODE_PRIVATE);
                    final String id = prefs.getString("uid", "");
                    // Only a non-empty saved string is parsed; what is stored here is the toString
                    // written at the end of the derivation branch.
                    if (!id.equals(""))
                        uuid = UUID.fromString(id);
                    else {
                        final String androidId = Settings.Secure.getString(context.getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                        try {
                            // Any other ANDROID_ID is hashed, and the same input always yields the
                            // same name-based UUID. A missing one falls to the device id.
                            if (androidId != null && !"9774d56d682e549c".equals(androidId))
                                uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                            else {
                                final String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                                // With no device id either, a random UUID is used, and saving it
                                // below is what keeps it stable afterwards.
                                uuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : UUID.randomUUID();
                            }
                        } catch (UnsupportedEncodingException e) {
                            throw new RuntimeException(e);
                        }
                        prefs.edit().putString("uid", uuid.toString()).apply();
                    }
                }
            }
        }
    }

    public UUID getUuid() {
        return uuid;
    }
}
