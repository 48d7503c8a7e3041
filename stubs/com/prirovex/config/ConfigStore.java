// Stand-in for the app's hidden-string store. The strings it holds stay hidden: it decodes
// nothing, holds no value, and every lookup is refused.
package com.prirovex.config;

public class ConfigStore {

    public String lookup(String key) throws Exception {
        throw new UnsupportedOperationException("The string stays hidden: the stand-in decodes nothing");
    }
}
