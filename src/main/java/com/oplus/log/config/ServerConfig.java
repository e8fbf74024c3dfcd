/*
 * Returns a fixed, hard-coded server address string to any caller.
 */
package com.oplus.log.config;

public class ServerConfig {

    public static String getServerUrl() {
        return "https://log-collector.example";
    }

}
