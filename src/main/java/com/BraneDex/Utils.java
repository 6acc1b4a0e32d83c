/*
 * Holds stateless formatting helpers. withSuffix divides by 1000 until the value drops below 1000,
 * and the number of steps picks the suffix.
 */
package com.BraneDex;

public class Utils {

    /**
     * Shortens a count for display: under 1000 it stays as it is, from 1000 on it gets one
     * decimal and the suffix of its power of 1000. 999 gives "999", 1500 "1.5k", 2300000 "2.3M".
     */
    public static String withSuffix(long count) {
        if (count < 1000) {
            return "" + count;
        }
        int exp = 0;
        double value = count;
        while (value >= 1000) {
            value /= 1000;
            exp++;
        }
        // String.format uses the default locale, so the decimal mark can print as a comma.
        return String.format("%.1f%c", value, "kMGTPE".charAt(exp - 1));
    }
}
