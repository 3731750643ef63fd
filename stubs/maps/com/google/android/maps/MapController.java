/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), which can't be had: only the
 * members the app calls. It draws no map tiles.
 */
package com.google.android.maps;

/** Keeps the centre and zoom of its MapView. */
public class MapController {

    private final MapView mapView;
    private GeoPoint center;
    private int zoom = 1;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    /**
     * Moves the centre at once, where the add-on's animateTo pans there in an animation.
     */
    public void animateTo(GeoPoint point) {
        if (point == null) {
            return;
        }
        center = point;
        mapView.postInvalidate();
    }

    public int setZoom(int zoomLevel) {
        zoom = Math.max(1, Math.min(21, zoomLevel));
        mapView.postInvalidate();
        return zoom;
    }

    public GeoPoint getCenter() {
        return center;
    }

    public int getZoomLevel() {
        return zoom;
    }
}
