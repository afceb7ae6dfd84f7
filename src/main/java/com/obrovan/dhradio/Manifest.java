/*
 * Holds one permission name as a nested constant string.
 */
package com.obrovan.dhradio;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="be.twizz.permission.C2D_MESSAGE";
    }
}
