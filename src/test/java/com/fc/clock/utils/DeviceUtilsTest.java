/*
 * Checks that getDeviceId returns only decimal digits and gives the same string when called twice
 * with the same context.
 */
package com.fc.clock.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {

    @Test
    public void deviceIdIsDigitsAndStaysTheSame() {
        Context context = RuntimeEnvironment.getApplication();
        String first = DeviceUtils.getDeviceId(context);
        // The id is passed as the message so a failing value is printed.
        assertTrue(first, first.matches("[0-9]+"));
        assertEquals(first, DeviceUtils.getDeviceId(context));
    }
}
