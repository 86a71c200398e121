/*
 * Holds the C2D_MESSAGE permission name as a string constant for code to reference.
 */
package com.evvevex.bolobolo;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.evvevex.bolobolo.permission.C2D_MESSAGE";
    }
}
