/*
 * Holds the app's custom maps receive permission name as a constant.
 */
package com.midavex.solutions.mobilecompanion;

public final class Manifest {

    public static final class permission {

        public static final String MAPS_RECEIVE="com.midavex.solutions.mobilecompanion.permission.MAPS_RECEIVE";
    }

}
