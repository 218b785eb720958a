/*
 * Declares the C2D_MESSAGE permission name as a constant under Manifest.permission.
 */
package org.valtebex.sas;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "org.valtebex.sas.permission.C2D_MESSAGE";
    }
}
