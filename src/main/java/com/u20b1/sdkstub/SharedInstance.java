/*
 * Stateless singleton; the private constructor keeps INSTANCE the only instance.
 */
package com.u20b1.sdkstub;

public final class SharedInstance {
    public static final SharedInstance INSTANCE = new SharedInstance();

    private SharedInstance() {}
}
