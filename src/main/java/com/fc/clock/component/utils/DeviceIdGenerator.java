package com.fc.clock.component.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Makes a device id of digits (DeviceUtils stores it as a long): derived from ANDROID_ID, or random
 * when there is none.
 */
public class DeviceIdGenerator {

    public static String generateId(Context context) {
        String seed = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        UUID uuid = TextUtils.isEmpty(seed) ? UUID.randomUUID() : UUID.nameUUIDFromBytes(seed.getBytes());
        return String.valueOf(uuid.getMostSignificantBits() & Long.MAX_VALUE);
    }
}
