// Stand-in for the hidden digest name; it holds no value.
package com.crypt.util;

public class EncodedNames {
    public static String digestAlgorithm;
}
