/*
 * Declares one public static int constant, _all, with the value zero.
 */
package jp.co.sellabex.android.weatherjapan;

public class BR {
    public static final int _all = 0;
}
