/*
 * Lets the user record a parking spot: the current GPS position from the location overlay, an
 * optional camera photo, a text description and an optional parking timer. For a photo, onClick
 * reserves a temporary file, the camera writes into it, and onActivityResult loads it, may rotate
 * it, keeps the full bitmap and shows a scaled preview. For the timer, the time picker's callback
 * works out the time left until the chosen clock time, stores it in Global_DataSave and the
 * "parkplatz" preferences, and starts the MyCountDown service. Saving writes the photo as Base64
 * JPEG, the description, the coordinates and flags to the same preferences, then opens
 * Parkplatzassistent. The photo file and Uri survive activity recreation through the saved
 * instance state, and a nonzero timeInMillies decides whether the timer fields are saved.
 */
package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TimePicker;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;

import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.settings.TrackingManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

public class ParkplatzInfos extends MapActivity implements View.OnClickListener{

   private Button addPhoto_2, speichern, parkUhrStarten;
   private ImageButton addPhoto;
   private EditText parkplatzbeschreibung;
   /**
    * Full-size camera bitmap, possibly rotated; it stays null until a photo comes back, and saving
    * encodes it only when it is non-null.
    */
   private Bitmap photo_parkplatz;
   /**
    * File the camera writes into; it is kept in the saved instance state so onActivityResult can
    * still read its EXIF data after recreation.
    */
   private File photo;
   /**
    * Request code that onActivityResult matches to recognise the camera result.
    */
   private static final int CAMERA_PIC_REQUEST = 1000;  
   private MapView mapView;
   private MapController mapController;
   private LocationManager locationManager;
   private MyLocationOverlay myLocationOverlay;
   /**
    * Position in integer microdegrees (degrees times 1E6); saving writes -1 for both when the
    * overlay has no fix.
    */
   int myPositionLatitude = 0, myPositionLongitude = 0;
   private static final String PREFS_NAME = "parkplatz";
   private SharedPreferences prefs;
   /**
    * One editor is shared by the save click and the time picker callback, and each of them commits
    * its own changes.
    */
   private SharedPreferences.Editor editor;
   private Uri mImageUri = null;
   private Global_DataSave global_DataSave ;
   private int chooseHour, chooseMinute;
   /**
    * ausgewaelteZeit is the end time of parking and aktuelleZeit is the moment the time was
    * picked; both are set in onTimeSet.
    */
   private Date  ausgewaelteZeit, aktuelleZeit;
   private BroadcastReceiver broadcastReceiver;
   /**
    * Reused for every service start, so its "timeInMillies" extra is overwritten each time a new
    * time is set.
    */
   Intent intentService;
   private final static String TRACKING_CATEGORY = "Beispiel Zweiradhaus Musterstadt";
   
   /**
    * This initializes
    * the ParkplatzInfos Activity
    */
   @Override
   protected void onCreate(Bundle icicle) 
   {
      super.onCreate(icicle);
      // The camera app may be in front while the activity is recreated; the photo's file and Uri
      // come back from the saved state.
      if ( icicle != null ) {
         mImageUri = icicle.getParcelable("mImageUri");
         photo = (File) icicle.getSerializable("photo");
      }
      // requestWindowFeature has to come before setContentView, because Android rejects feature
      // requests once content has been added.
      boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
      setContentView(R.layout.parkplatz_infos);
      if ( customTitleSupported ) {
         getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title2);
        }
      
      // Page-view tracking runs in an AsyncTask so the tracking call stays off the main thread.
      new TrackPageView().execute();
      
      addPhoto = (ImageButton) findViewById(R.id.imageButton_foto_hinzufuegen_parkplatzinfos);
      addPhoto_2 = (Button) findViewById(R.id.button_foto_hinzufuegen_parkplatzinfos);
      addPhoto_2.setOnClickListener(this);
      addPhoto_2.setText("Foto hinzufügen");
      addPhoto_2.setTextColor(getResources().getColor(R.color.bmwBlue));
      addPhoto.setOnClickListener(this);
      
      // The application object carries the timer state (end duration, chosen hour and minute,
      // countdown) that other screens also read.
      global_DataSave = (Global_DataSave) getApplicationContext();
      intentService = new Intent (ParkplatzInfos.this, MyCountDown.class); 
      parkUhrStarten = (Button) findViewById(R.id.imageButton_parkuhrstarten_parkplatzinfos);
      parkUhrStarten.setText("Parkuhr starten");
      parkUhrStarten.setTextColor(getResources().getColor(R.color.bmwBlue));
      parkUhrStarten.setOnClickListener(this);
      
      parkplatzbeschreibung = (EditText) findViewById(R.id.editText_parkplatzinfos);
      speichern = (Button) findViewById(R.id.button_speichern_parkplatzinfos);
      speichern.setOnClickListener(this);
      
      prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
      editor = prefs.edit();
      
      mapView =  (MapView) findViewById(R.id.mapview);
      mapView.setBuiltInZoomControls(true);
      mapController = mapView.getController();

      myLocationOverlay = new MyLocationOverlay(this, mapView ){
           //this marks me
           @Override
        public synchronized void onLocationChanged(Location location) {
               super.onLocationChanged(location);
              // Degrees become truncated microdegrees, for example 47.4512345 becomes 47451234,
              // and the map then pans to follow each new fix.
              GeoPoint myPosition = new GeoPoint((int)(location.getLatitude()*1E6),
                         (int)(location.getLongitude()*1E6));
               mapController.animateTo(myPosition);  
        
        }

     };
     locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE); 
     
     
     
    }
 
   @Override
   protected void onResume() {
    super.onResume();
    
    //für den Timer
    final Calendar c = Calendar.getInstance();
    // Resets the picker start values on each resume; onCreateDialog sets them again whenever it
    // builds the dialog.
    mHour = c.get(Calendar.HOUR_OF_DAY);
    mMinute = c.get(Calendar.MINUTE);
    
    //für die Karte
    locationManager.requestLocationUpdates( LocationManager.GPS_PROVIDER,5000, 500, myLocationOverlay);  
    mapView.getOverlays().add(myLocationOverlay);
    
    //ob die Standortdienste aktiv sind: 
      if ( ! myLocationOverlay.enableMyLocation()  ) {
      
          AlertDialog.Builder alert = new AlertDialog.Builder (ParkplatzInfos.this);
          alert.setTitle("Ortungsdienste deaktiviert");
          alert.setMessage("Standorteinstellungen anzeigen?");
          
          alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
          
          public void onClick(DialogInterface dialog, int id) {
            Intent intent=new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS); 
            startActivity(intent);
            }
         });
         
         alert.setNegativeButton("Abbrechen", new DialogInterface.OnClickListener() {
         
         public void onClick(DialogInterface dialog, int which) {
         
           dialog.dismiss();
         
            }
          });
      
          AlertDialog dia = alert.create();
          dia.show();
        }
      
      mapController.setZoom(17);
   } 
     
   @Override
   protected void onPause() {
    super.onPause();   
    
    // Undoes onResume, so no GPS updates arrive while the screen is hidden and the next resume
    // does not add the overlay twice.
    myLocationOverlay.disableMyLocation();
      mapView.getOverlays().remove(myLocationOverlay);
      locationManager.removeUpdates(myLocationOverlay);
   }
   
   
   @Override
   protected boolean isRouteDisplayed() {
    // MapActivity requires this; no route is shown on this map.
    return false;
   }

   /**Temporäre Datei im ExternlStorage
    * 
    * @param part
    * @param ext
    * @return File
    * @throws Exception
    */
   public static File createTemporaryFile(String part, String ext) throws Exception  
   {  
   // Builds a ".temp" folder at the external storage root; mkdir creates only that one level and
   // its result is ignored, so a failure comes out of createTempFile as an exception to the
   // caller.
   File tempDir= Environment.getExternalStorageDirectory();  
   tempDir=new File(tempDir.getAbsolutePath()+"/.temp/");  
   if(!tempDir.exists())  
   {  
    tempDir.mkdir();  
 }  
   // createTempFile puts a generated part between prefix and suffix, for example
   // picture123456.jpg, so each capture gets its own name.
   return File.createTempFile(part, ext, tempDir);  
  }  
 
   public void onClick(View v) {
    
    // Both photo buttons run the same capture steps; only one of them is visible at a time.
    if( v == addPhoto) {
    
       Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        
       //Temporäre Datei Namens picture.jpg bekommen
       photo=null;  
       try {
        photo = createTemporaryFile("picture", ".jpg");  
        // Only the reserved path is needed; the empty file is removed, and the camera writes the
        // image to that path.
        photo.delete();  
       }
        catch (Exception e)   
       {   
        e.printStackTrace();   
        // If no file could be made, the camera is not started and the earlier photo state is left
        // as it was.
        return;
       }  
     //ImageUri holen
     mImageUri = Uri.fromFile(photo);
     // speichern im ImageUri
     intent.putExtra(MediaStore.EXTRA_OUTPUT,
       mImageUri);
     // startet Intent
     startActivityForResult( intent, CAMERA_PIC_REQUEST);
       
    }
    
  
   if( v == addPhoto_2) {
     
     Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
   
     //Temporäre Datei Namens picture.jpg bekommen
     photo = null;
     try {
      photo = createTemporaryFile("picture", ".jpg");
      photo.delete();  
     }
      catch (Exception e)   
     {   
      e.printStackTrace();   
      return;
     }  
  
     //ImageUri holen
     mImageUri = Uri.fromFile(photo);
     // speichern im ImageUri
     intent.putExtra(MediaStore.EXTRA_OUTPUT,
       mImageUri);
     // startet Intent
     startActivityForResult( intent, CAMERA_PIC_REQUEST);
   
    }
   
   
   if ( v == parkUhrStarten) {
    
    // When a countdown service is already running, the user first confirms that the running timer
    // should be dropped.
    if (isServiceRunning()) {
     
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle("Information");
      builder.setMessage("Soll die schon eingestellte Parkuhr gelöscht werden?");
      builder.setPositiveButton("Ja", new DialogInterface.OnClickListener() {
      
        public void onClick(DialogInterface dialog, int which) {
          
          Intent intentService = new Intent (ParkplatzInfos.this, MyCountDown.class);
          stopService(intentService);
          // Stopping the service alone leaves the countdown object in Global_DataSave running, so
          // it is cancelled as well.
          global_DataSave.getMyCount().cancel();
          removeDialog(TIME_DIALOG_ID);
          showDialog(TIME_DIALOG_ID); 
        }
      });
      
      builder.setNegativeButton("Nein", new DialogInterface.OnClickListener() {
      
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
          // "Nein" keeps the running timer and shows its stored duration on the button.
          parkUhrStarten.setText(calculateTimeInHoursAndMinutes( global_DataSave.getEndZeit() ));
          
        }
      });
      
      AlertDialog alertDialog = builder.create();
      alertDialog.show();
   
      } else {
      removeDialog(TIME_DIALOG_ID);
      showDialog(TIME_DIALOG_ID); 
     }
   
    }
   
   if ( v == speichern ) {
     
   
    //schaut ob ein Foto letergehent wurde:
    if ( photo_parkplatz != null ) {
       String photoString = createBitmapToString(); 
       editor.putString("photo", photoString);
       }
     
    //parkplatz-Text
    String parkplatzinfo = parkplatzbeschreibung.getText().toString();
    //Koordinaten der Position
   if ( myLocationOverlay.getMyLocation() != null ) {
     // getMyLocation is checked for null first, because there is no position before the first GPS
     // fix.
     myPositionLatitude = myLocationOverlay.getMyLocation().getLatitudeE6();
     myPositionLongitude = myLocationOverlay.getMyLocation().getLongitudeE6();
   } else {
     // -1/-1 marks a save made without a fix; the map screen reads it back as a point near 0,0.
     myPositionLatitude = -1;
     myPositionLongitude = -1;
   }
   
   editor.putInt("myPositionLatitude", myPositionLatitude);
   editor.putInt("myPositionLongitude", myPositionLongitude);

   editor.putString("parkplatzbeschreibung", parkplatzinfo);
   //abspeichern, dass parkplatz informationen gespeichert sind
   editor.putBoolean("save_parkplatz", true);
   
   //Wenn time!=0 d.h. etwas im Timer eingestellt wurde, 
   //werden hier noch weitere Parameter abgespeichert
   
   if ( timeInMillies  != 0 ) {
     
     //die Zeit, die im Timer kommt wird abgespeichert in THE_DATE
     editor.putLong("THE_DATE", ausgewaelteZeit.getTime() );
     
     // Flag that tells other screens the saved spot also has a parking timer.
     editor.putBoolean("save_parkplatz_and_parkUhr_gewaehlt", true);
       }
   
   // commit writes synchronously, so Parkplatzassistent, started just below, already reads the new
   // values.
   editor.commit();
   
   // Saving sends the goal event and opens the assistant; this activity stays on the back stack.
   new TrackGoal().execute();
   Intent intent = new Intent( ParkplatzInfos.this, Parkplatzassistent.class );
   startActivity(intent);
 
   }

  } 
     
  @Override
  protected void onSaveInstanceState(Bundle outState) {
   super.onSaveInstanceState(outState);
   // Keeps the target Uri and file if the activity is destroyed while the camera is in front.
   outState.putParcelable("mImageUri", mImageUri);
   outState.putSerializable("photo", photo);
  }

  /**
   * Parking duration in milliseconds from onTimeSet; it stays 0 until a time has been set.
   */
  long timeInMillies;
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
   // Any result other than cancel counts as success; the data intent is not read, because the
   // camera wrote straight to mImageUri.
   if (requestCode == CAMERA_PIC_REQUEST && resultCode != RESULT_CANCELED ) {  

    
    getContentResolver()
    .notifyChange(mImageUri, null);
    // here we create a bitmap from
    // that pic
    ContentResolver cr = getContentResolver();
    Bitmap thumbnail = null;
    
    try {
     // Loads the full-size image from the Uri; a missing file makes it throw
     // FileNotFoundException, which is caught below.
     thumbnail = MediaStore.Images.Media
       .getBitmap(cr, mImageUri );
     
     // For one manufacturer value only, the EXIF Orientation tag of the file decides the rotation:
     // 6 turns the image by 90 degrees, 3 by 180, 1 makes an unrotated copy, and any other value
     // or a missing tag (-1) leaves it unchanged.
     if(Build.MANUFACTURER.equals("samsung")){
      
      System.out.println("foto path: " + photo.getAbsolutePath());
      ExifInterface exifReader;
      try {
       exifReader = new ExifInterface(photo.getAbsolutePath());
       System.out.println("orientation: " + exifReader.getAttributeInt("Orientation", -1));
       if(exifReader.getAttributeInt("Orientation", -1) == 6){
        
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        // Rotating by 90 swaps the sides, for example 1600x1200 becomes 1200x1600, and this
        // decides the preview branch below.
        thumbnail=Bitmap.createBitmap(thumbnail, 0, 0,thumbnail.getWidth(),thumbnail.getHeight(),matrix, true);
       }
       
       if(exifReader.getAttributeInt("Orientation", -1) == 3){
        
        Matrix matrix = new Matrix();
        matrix.postRotate(180);
        thumbnail=  Bitmap.createBitmap(thumbnail, 0, 0,thumbnail.getWidth(),thumbnail.getHeight(),matrix, true);
       }
       
       if(exifReader.getAttributeInt("Orientation", -1) == 1){
        
        Matrix matrix = new Matrix();
        matrix.postRotate(0);
        thumbnail=  Bitmap.createBitmap(thumbnail, 0, 0,thumbnail.getWidth(),thumbnail.getHeight(),matrix, true);
       }
      } catch (IOException e) { 
       e.printStackTrace();
      } 
      
      
     }

     
     // The full bitmap is kept for saving; from here on, thumbnail holds only the on-screen
     // preview.
     photo_parkplatz = thumbnail;

     //kleineres Vorschaubild bei Display width bis 320 pixel
     if ( BMWZuerichBmwMotorradActivity.displayWidth() <= 320 ) {
      
     // On displays up to 320 px wide the preview is a fixed 120x125 px, whatever the photo's
     // orientation.
     thumbnail = Bitmap.createScaledBitmap(photo_parkplatz, 120, 125, true);
     } else {
      
      // Wider-than-tall photos get a 215x175 preview; portrait and square photos get 175x215.
      if ( thumbnail.getWidth() > thumbnail.getHeight() ) {
       
       System.out.println("landscape");
       thumbnail = Bitmap.createScaledBitmap(thumbnail, 215, 175, true); 
      }
      
      else {
       
       System.out.println("landscape");
       thumbnail = Bitmap.createScaledBitmap(thumbnail, 175, 215, true);
              
      }
     }
  
    } catch (FileNotFoundException e) {
     
     e.printStackTrace();
     // If loading fails, the method returns before the buttons change, so the previous preview and
     // photo_parkplatz stay.
     return;
    }
     catch (IOException e) {
      e.printStackTrace();
      return;
     }
    
   
// sets the image bitmap to the imageview
     addPhoto_2.setVisibility(Button.GONE);
     addPhoto.setVisibility(Button.VISIBLE);
     addPhoto.setImageBitmap(thumbnail);
     new BitmapDrawable( thumbnail );

    System.out.println("addfoto with: " + addPhoto.getWidth());
    System.out.println("addfoto height: " + addPhoto.getHeight());
    
   }

}
  
  /**
   * Requires photo_parkplatz to be non-null. It replaces the field with a 480x440 version for
   * landscape or 440x520 otherwise, so a second save scales the already-scaled bitmap, and it
   * returns JPEG bytes at quality 100 encoded as Base64 with line breaks (Base64.DEFAULT).
   */
  public String createBitmapToString(){
   
   ByteArrayOutputStream stream = new ByteArrayOutputStream();
   
   if ( photo_parkplatz.getWidth() > photo_parkplatz.getHeight() ) {
    photo_parkplatz = Bitmap.createScaledBitmap(photo_parkplatz, 480, 440, true);
   }
   else {
    photo_parkplatz = Bitmap.createScaledBitmap(photo_parkplatz, 440, 520, true);
   }
   photo_parkplatz.compress(Bitmap.CompressFormat.JPEG, 100, stream);
   String picture = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
   
   return picture;
   
  }

  
  /** This takes the Time time from the TimePicker and chenges this
   * into a Format, that can be shon in the RemindButton.
   * 
   * @param durationMillis
   * @return
   */
  public String calculateTimeInHoursAndMinutes( long durationMillis ){
  
  // Hours and minutes come from the duration itself, in any time zone. Example: 90 min =
  // 5,400,000 ms, shown as "01 Std 30 Min".
  String showText;
  
  // Hours do not wrap at 24: 25 h 5 min, which is 90,300,000 ms, gives "25 Std 05 Min".
  long abs = Math.abs( durationMillis );
  
  showText = pad ( (int) ( abs / 3600000 ) ) + " Std " + pad ( (int) ( abs / 60000 % 60 ) ) + " Min" ;
  
  return showText;
  }
  
  /**
   * Pads to at least two digits, for example 7 gives "07"; values are never negative here because
   * the caller uses the absolute duration.
   */
  private static String pad(int c) {
   if (c >= 10)
    return String.valueOf(c);
   else
    return "0" + String.valueOf(c);
  }
  /**
   * Start values for the time picker, refreshed whenever the dialog is built.
   */
  private int mHour, mMinute;
  static final int TIME_DIALOG_ID = 0;

  @Override
  protected Dialog onCreateDialog(int id) {
   Dialog dialog = null;
   switch (id) {
   case TIME_DIALOG_ID:

    // Managed dialogs are created once per id and reused by later showDialog calls, so onClick
    // removes the dialog first and every opening starts at the current time.
    final Calendar c = Calendar.getInstance();
    mHour = c.get(Calendar.HOUR_OF_DAY);
    mMinute = c.get(Calendar.MINUTE);
    // The picker uses a 24-hour view and starts at the current time.
    dialog = new TimePickerDialog(this, mTimeSetListener, mHour, mMinute, true);
    break;
   }
   // Any id other than TIME_DIALOG_ID gives null, and then no dialog is shown.
   return dialog;
  }

  // the callback received when the user "sets" the time in the dialog
  private final TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
   // The chosen hour and minute are set on today's date, keeping the current seconds. Example: at
   // 22:30, picking 01:15 gives a time earlier than now, so one day is added, giving tomorrow at
   // 01:15, a duration of 2 h 45 min and the label "02 Std 45 Min".
   public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
    mHour = hourOfDay;
    mMinute = minute;
    chooseHour = hourOfDay;
    chooseMinute = minute;
    
    
    aktuelleZeit = new Date();
    Calendar cal1 = Calendar.getInstance(); // creates calendar
    cal1.set(Calendar.HOUR_OF_DAY, chooseHour); // sets calendar time/date
    cal1.set(Calendar.MINUTE, chooseMinute);      // sets minutes
   
    //wenn die aktuelle Zeit größerist als die Zeite, die gewählt wurde, dann +1 Tag
   ausgewaelteZeit = cal1.getTime() ;
   if (ausgewaelteZeit.compareTo(aktuelleZeit) < 0) {
     System.out.println("ist kleiner die zeít");
     Calendar cal = Calendar.getInstance(); // creates calendar
     cal.setTime(ausgewaelteZeit); 
     
      cal.add( Calendar.DAY_OF_YEAR, 1 );
      ausgewaelteZeit = cal.getTime();
      System.out.println("Zeit: " + ausgewaelteZeit.toString());
   }
    
    // Global_DataSave gets the hour and minute of the adjusted end time, so other screens can show
    // the end of parking.
    global_DataSave.setChooseHour( ausgewaelteZeit.getHours() );
    global_DataSave.setChooseminute( ausgewaelteZeit.getMinutes() );
    
    System.out.println("222222222 hour: "+ ausgewaelteZeit.getHours());
    System.out.println("222222222 hour: "+ ausgewaelteZeit.getMinutes());
    //abspeichern
    editor.putInt("chooseHour",  ausgewaelteZeit.getHours() );
    editor.putInt("chooseMinute", ausgewaelteZeit.getMinutes() );
      editor.commit();
       
    //Wie lange ist die Parkzeit?
    timeInMillies  = ausgewaelteZeit.getTime() -  aktuelleZeit.getTime() ;
    timeInMillies = Math.abs(timeInMillies);
    global_DataSave.setEndZeit(timeInMillies);
    System.out.println("setEndZeit: " + global_DataSave.getEndZeit());
     
    String textToShow = calculateTimeInHoursAndMinutes( timeInMillies );
    // The active background and the duration text mark the button as having a running timer.
    parkUhrStarten.setBackgroundResource(R.drawable.addparkometeractive);
    parkUhrStarten.setText(textToShow);
     
    //die Parkzeit wird an den Countdown-Service übergeben
    
    intentService.putExtra("timeInMillies", global_DataSave.getEndZeit() );
    startService(intentService);
    
    registerReceiver( broadcastReceiver, new IntentFilter( "myaction" ) );
    
   }
 
  };
  
  /**
   * Matches running services by fully qualified class name, so renaming or moving MyCountDown
   * requires changing this string too.
   */
  private boolean isServiceRunning() {

   ActivityManager manager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
   for ( ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE) ) {
    if ( "de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.MyCountDown".equals( service.service.getClassName() ) ) {
                return true;
            }
        }
        return false;
 }
  
  /**
   * Reports the "spot saved" goal through TrackingManager on a background thread; it is started
   * once per save.
   */
  private class TrackGoal extends AsyncTask<String, Void, Void> {

    @Override
    protected Void doInBackground(String... params) {
      String trackGoal = "Parkplatz gespeichert";
      String goalKey = "saveParkingPlace";
      TrackingManager.trackGoal(trackGoal, goalKey);
      return null;
    }
  
  }
  
  /**
   * Reports the page view of this screen through TrackingManager on a background thread; it is
   * started from onCreate.
   */
  private class TrackPageView extends AsyncTask<String, Void, Void> {

    @Override
    protected Void doInBackground(String... params) {
      String trackTitle = "Seitenaufruf- Parkassistent/Parkplatz speichern";
      String trackPath = TRACKING_CATEGORY;
      String trackCat = "Parkassistent/Parkplatz speichern";
      TrackingManager.trackPageView(trackTitle,
          trackPath, trackCat);
      return null;
    }
  
  }
  
}
