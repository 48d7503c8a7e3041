// Stand-in for the hidden-name codec. It decodes nothing: every call is refused.
package com.security.codec;

public class StringCodec {

    public static String decode(String encoded) {
        throw new UnsupportedOperationException("The string stays hidden: the stand-in decodes nothing");
    }

    public static String bytesToString(byte[] bytes) {
        throw new UnsupportedOperationException("The string stays hidden: the stand-in decodes nothing");
    }
}
