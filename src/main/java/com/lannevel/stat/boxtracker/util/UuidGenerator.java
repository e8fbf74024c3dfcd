/*
 * Returns a random UUID as 32 hex characters with the hyphens removed.
 */
package com.lannevel.stat.boxtracker.util;

import java.util.UUID;

public class UuidGenerator {
    public static String generate() {
        return UUID.randomUUID().toString().trim().replaceAll("-", "");
    }
}
