/*
 * Checks withSuffix at its boundaries: below 1000, exactly 1000, a middle value and the largest
 * long.
 */
package com.BraneDex;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void withSuffixKeepsSmallCountsAndShortensLargeOnes() {
        assertEquals("0", Utils.withSuffix(0));
        assertEquals("999", Utils.withSuffix(999));
        assertEquals("1.0k", Utils.withSuffix(1000));
        assertEquals("1.5k", Utils.withSuffix(1500));
        assertEquals("2.3M", Utils.withSuffix(2300000));
        // Long.MAX_VALUE, about 9.22e18, takes six divisions and so reaches the last suffix, E.
        assertEquals("9.2E", Utils.withSuffix(Long.MAX_VALUE));
    }
}
