/*
 * Holds the flashlight permission name as a constant in a nested permission class.
 */
package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad;

public final class Manifest {
    public static final class permission {
        @SuppressWarnings("unused")
        public static final String FLASHLIGHT = "android.permission.FLASHLIGHT";
    }
}
