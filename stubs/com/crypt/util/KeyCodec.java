// Stand-in for the hidden-name and key codec. It decodes nothing: every call is refused.
package com.crypt.util;

public class KeyCodec {

    public static String decode(String encoded) {
        throw new UnsupportedOperationException("The string stays hidden: the stand-in decodes nothing");
    }

    public static byte[] transform(byte[] key) {
        throw new UnsupportedOperationException("The key stays hidden: the stand-in decodes nothing");
    }

    public static byte[] mix(byte[] key, int[] bytes) {
        throw new UnsupportedOperationException("The key stays hidden: the stand-in decodes nothing");
    }
}
