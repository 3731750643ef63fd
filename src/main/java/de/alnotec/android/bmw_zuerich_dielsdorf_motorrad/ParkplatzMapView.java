/*
 * Shows the parking spot saved in the "parkplatz" preferences as a pin on a map, together with the
 * user's live position. The pin's coordinates are the microdegree integers that ParkplatzInfos
 * wrote; if the keys are missing, the defaults of 0 place the pin at 0,0. onResume turns on GPS
 * and adds the location overlay, then centers on the first fix, and onPause undoes both, so the
 * two calls must stay paired.
 */
package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Window;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.List;

public class ParkplatzMapView extends MapActivity  {

   private MapView myMapView;
   private SharedPreferences preferences;
   private MapController mapController;
   private LocationManager myLocationManager;
   private MyLocationOverlay myLocationOverlay;
   private List<Overlay> mapOverlays;
   /**
    * Holds the single pin item for the saved spot; it is added once in onCreate and stays on the
    * map.
    */
   private PinOverlay pinOverlay;
   /**
    * This initializes
    * the ParkplatzMapView Activity
    */
   protected void onCreate(Bundle icicle) {
  super.onCreate(icicle);
  boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
  setContentView(R.layout.parkplatz_auf_karte);
  if ( customTitleSupported ) {
      getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title2);
     }
  
  preferences = getSharedPreferences("parkplatz", MODE_PRIVATE);
  // Stored values are microdegrees, as GeoPoint expects; a spot saved without a fix holds -1/-1,
  // which lands near 0,0.
  GeoPoint parkplatzPoint = new GeoPoint(preferences.getInt("myPositionLatitude", 0),
         preferences.getInt("myPositionLongitude", 0));

   Drawable pin = this.getResources().getDrawable(R.drawable.pin);

   myMapView = (MapView) findViewById(R.id.mapview_parkplatz);
   myMapView.setBuiltInZoomControls(true);
   
   mapController = myMapView.getController();   
     
   // Each new fix pans the map to the user's own position, which can move the view away from the
   // pin.
   myLocationOverlay = new MyLocationOverlay(this, myMapView  ) {

     //this marks me
     @Override
     public synchronized void onLocationChanged(Location location) {
      super.onLocationChanged(location);
      
      GeoPoint myPosition = new GeoPoint((int)(location.getLatitude() * 1E6), (int)(location.getLongitude() * 1E6));
      
         mapController.animateTo(myPosition);
         
     }
   };
   myLocationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
   
   // Set up the overlay
   mapOverlays =  myMapView.getOverlays();
   // The overlay gets the pin drawable and one item titled "ihr Parkplatz" at the saved point.
   pinOverlay = new PinOverlay( pin);
   OverlayItem overlayItem = new OverlayItem(parkplatzPoint,"ihr Parkplatz","");
   pinOverlay.addOverlay(overlayItem);
   mapOverlays.add(pinOverlay);
   }
   
   @Override
   protected void onResume() {
  super.onResume();
  myLocationOverlay.enableMyLocation();
  // Updates come at most every 5000 ms or 100 m; the overlay is added on each resume and removed
  // in onPause, so it appears only once.
  myLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 100, myLocationOverlay);  
  mapOverlays.add(myLocationOverlay);
  myMapView.postInvalidate();
  
  // Centers on the user once, when the first fix arrives after resuming.
  myLocationOverlay.runOnFirstFix( new Runnable() { 
   public void run() {
    mapController.animateTo( myLocationOverlay.getMyLocation() );
 
   }
    });
  
  // Every resume sets the zoom back to 17, replacing any zoom the user chose earlier.
  mapController.setZoom(17); // Fixed Zoom Level
   }
  @Override
  protected void onPause() {
    super.onPause();
    myLocationOverlay.disableMyLocation();
    myMapView.getOverlays().remove(myLocationOverlay);
    myLocationManager.removeUpdates(myLocationOverlay);
  }
  
   @Override
   protected boolean isRouteDisplayed() {
    return false;
   }
}
