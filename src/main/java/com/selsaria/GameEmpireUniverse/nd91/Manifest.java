/*
 * Declares the app's custom JPUSH_MESSAGE permission name as a constant.
 */
package com.selsaria.GameEmpireUniverse.nd91;

public final class Manifest {
     public static final class permission {
        public static final String JPUSH_MESSAGE="com.selsaria.GameEmpireUniverse.nd91.permission.JPUSH_MESSAGE";
    }
}
