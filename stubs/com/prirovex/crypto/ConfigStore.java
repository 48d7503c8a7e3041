// Stand-in for the question data's decryptor, keyed from a hidden digest name. It decodes
// nothing: every call is refused.
package com.prirovex.crypto;

public class ConfigStore {

    public static ConfigStore create(byte[] key) {
        throw new UnsupportedOperationException("The key stays hidden: the stand-in decodes nothing");
    }

    public String decrypt(String data) {
        throw new UnsupportedOperationException("The key stays hidden: the stand-in decodes nothing");
    }
}
