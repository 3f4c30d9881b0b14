/*
 * Holds permission name strings as constants in a nested permission class, so code can refer to
 * them by field name.
 */
package com.m2.rich;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.more2.hospital.gp.permission.C2D_MESSAGE";
        public static final String MESSAGE = "com.more2.hospital.gp.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.more2.hospital.gp.permission.MIPUSH_RECEIVE";
    }
}
