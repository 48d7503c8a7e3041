// Stand-in for the hidden digest names; they hold no value.
package com.security.codec;

public class DigestNames {
    public static String primary;
    public static String secondary;
    public static String tertiary;
}
