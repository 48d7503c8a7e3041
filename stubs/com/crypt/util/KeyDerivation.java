// Stand-in for the key derivation that follows a hidden digest name. It refuses.
package com.crypt.util;

public class KeyDerivation {

    public static byte[] derive(byte[] key, String salt) {
        throw new UnsupportedOperationException("The key stays hidden: the stand-in decodes nothing");
    }
}
