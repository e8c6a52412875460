/*
 * Checks that parseColor reads an ARGB hex string and returns 0 for text it cannot parse, and that
 * parseColorOr returns the given fallback instead.
 */
package com.fc.clock.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParseUtilsTest {
    @Test
    public void themeColorsParseAndFallBack() {
        assertEquals(Color.RED, ParseUtils.parseColor("#ffff0000"));
        assertEquals(0, ParseUtils.parseColor("not a colour"));
        assertEquals(Color.BLUE, ParseUtils.parseColorOr("bad", Color.BLUE));
    }
}
