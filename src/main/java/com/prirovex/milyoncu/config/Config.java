package com.prirovex.milyoncu.config;

public class Config {
    /**
     * The VK app id; null in the Turkish build, which hides VK sharing.
     */
    public static final String vkAppId = null;
}
