/*
 * Reads the system ANDROID_ID for a context and never returns null.
 */
package com.quavafen.base.test;

import android.content.Context;
import android.provider.Settings;

/**
 * Device identity shown in the hidden About info and sent in the request header.
 */
public final class DeviceIdUtils {
    private DeviceIdUtils() {
    }

    /**
     * The ANDROID_ID, or "" when the system gives none.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Mapping null to "" keeps a deviceId entry in the request header, because JSONObject.put
        // with a null value drops the key.
        return id == null ? "" : id;
    }
}
