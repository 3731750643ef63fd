/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), which can't be had: only the
 * members the app calls. It draws no map tiles.
 */
package com.google.android.maps;

/** Something shown on a MapView. */
public abstract class Overlay {
}
