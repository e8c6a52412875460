package com.fc.clock.api.config;

/**
 * Keys the app sends to its servers; the H5 withdraw page asks for the same app key.
 */
public class ApiKeys {

    /**
     * Placeholder, like the other keys of the app: the real key is the server owner's.
     */
    public static final String APP_KEY = "YOUR_API_APP_KEY";
}
