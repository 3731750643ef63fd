/*
 * Shows one vehicle's details, chosen from a comma-separated list of ids in the starting Intent,
 * and lets the user step through that list. GetAllCarDetails parses the server's JSON into fields
 * on a background thread and fills the views on the UI thread. It then starts GetFirstPicture,
 * which in turn starts GetRestPictures; these steps share listOfPictures, listAllMediaItem,
 * countPictures and bm, so they must run in that order. The arrow buttons set cancel and empty
 * listOfPictures under its lock before reloading. Favorites live in the application object and are
 * mirrored into SharedPreferences as a count plus carId0, carId1 and so on.
 */
package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.http.HttpPostMessage;
import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.model.MediaItem;
import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.settings.TrackingManager;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for the favorite, video, picture and arrow views, so onClick
 * tells them apart by reference.
 */
public class CarDetailsActivity extends Activity implements View.OnClickListener{

	private TextView tv_carDetails_headline; 
	private TextView tv_carDetails_carBody;
	private TextView tv_carDetails_carType;
	private TextView tv_carDetails_power;
	private TextView tv_carDetails_cubicCapacity;
	private TextView tv_carDetails_mileage;
	private TextView tv_carDetails_firstRegistration;
	private TextView tv_carDetails_doorsCount;
	private TextView tv_carDetails_color;
	private TextView tv_carDetails_fuel;
	private TextView tv_carDetails_fuelConsumption;
	private TextView tv_carDetails_co2Emission;
	private TextView tv_carDetails_carNumber;
	private TextView tv_carDetails_locationOwner;
	private TextView tv_carDetails_equipmentComplete;
	private TextView tv_carDetails_price;
	private TextView tv_carDetails_carBody_text;
	private TextView tv_carDetails_carType_text;
	private TextView tv_carDetails_power_text;
	private TextView tv_carDetails_cubicCapacity_text;
	private TextView tv_carDetails_mileage_text;
	private TextView tv_carDetails_firstRegistration_text;
	private TextView tv_carDetails_doorsCount_text;
	private TextView tv_carDetails_color_text;
	private TextView tv_carDetails_fuel_text;
	private TextView tv_carDetails_fuelConsumption_text;
	private TextView tv_carDetails_co2Emission_text;
	private TextView tv_carDetails_co2Label_text;
	private TextView tv_carDetails_carNumber_text;
	private TextView tv_carDetails_locationOwner_text;
	private TextView tv_carDetails_price_text;
	private TextView tv_headline;
	private TextView tv_carDetails_GearBox_text;
	private TextView tv_carDetails_GearBox;
	private TextView tv_carDetails_seatCover_text;
	private TextView tv_carDetails_seatCover;
	private TextView tv_carDetails_vfgAb;
	private TextView tv_carDetails_vfgAb_text;
	private TextView tv_carDetails_tu_au;
	private TextView tv_carDetails_tu_au_text;
	private TextView tv_carDetails_halterAnzahl;
	private TextView tv_carDetails_halterAnzahl_text;
	private ScrollView scrollView;
	private ImageView iv_pictures;
	ImageView iv_landscape;
	private ImageView iv_carDetails_co2Label;
	private ImageView iv_favorites;
	private ImageView iv_videos;
	private ImageButton arrowUp;
	private ImageButton arrowDown;
	
	private TableRow tr_co2Class;
	private TableRow tr_co2Info;
	
	private View view_divider1_cardetails;
	private View view_divider2_cardetails;
	private View view_divider3_cardetails;
	private View view_divider4_cardetails;
	private View view_divider5_cardetails;
	private View view_divider6_cardetails;
	private View view_divider7_cardetails;
	private View view_divider8_cardetails;
	private View view_divider9_cardetails;
	private View view_divider10_cardetails;
	private View view_divider11_cardetails;
	private View view_divider12_cardetails;
	private View view_divider13_cardetails;
	private View view_divider14_cardetails;
	private View view_divider15_cardetails;
	private View view_divider16_cardetails;
	private View view_divider17_cardetails;
	private View view_divider18_cardetails;
	private View view_divider_gearBox;
	private View view_divider_vfgAb;
	private View view_divider_halterAnzahl;
	
	private WebView wv_videos;
	private HorizontalScrollView hs;
	private LinearLayout linearLayout;
	/**
	 * One ImageView per picture of the current car, or a single one when it has none; rebuilt by
	 * each load and filled by index from listOfPictures.
	 */
	private ImageView[] iv_carPictures;
	
	
	private String carId;
	private String modelName;
	private String carNumber;
	private String manufacturer;
	private String carType;
	private String power;
	private String cubicCapacity;
	private String firstRegistration;
	private String mileage;
	private String doorsCount;
	private String color;
	private String fuel;
	private String fuelConsumption;
	private String co2Emission;
	private String co2ClassId;
	private String locationOwner;
	private String equipmentComplete;
	private String price;
	private String carBody;
	private String modelExtension;
	/**
	 * Ids from the listCarIds extra, in list order; currentPosition indexes into this array.
	 */
	private String[] carIds;
	private String driveMechanism;
	private String tu_au;
	private String vfgAb;
	private String gearBox;
	private String halterAnzahl;
	private String telefon;
	private String email;
	private String videoUrl;
	
	private int priceInt;
	/**
	 * Position the screen was opened at, or -1 when the extra is missing.
	 */
	private int listPosition;
	/**
	 * Index into carIds of the car on screen; each arrow tap moves it by one.
	 */
	private int currentPosition;
	private int mileageInt;
	private int vehicleId;
	
	/**
	 * Bitmaps of the current car in display order, index 0 being the first picture; the list
	 * object is also the lock shared by the arrow handlers and getRestPictures.
	 */
	private ArrayList<Bitmap> listOfPictures;
	private ArrayList<String> favorites;
	/**
	 * Picture entries of the current car in JSON order, still without bitmaps; the downloads read
	 * their URLs from here.
	 */
	private ArrayList<MediaItem> listAllMediaItem;
	/**
	 * Favorite ids read back from SharedPreferences in onBackPressed and posted by getFavorites.
	 */
	private ArrayList<String> favoriten;
	
	/**
	 * Set by the arrows so that a running getRestPictures stops adding bitmaps; reset to false
	 * once the next car's details have been applied.
	 */
	private boolean cancel;
	
	private String kraftstoff_kombiniert;
	private String kraftstoff_innerorts;
	private String kraftstoff_ausserorts;
	/**
	 * Item ids for the call and inquiry entries of the options menu, one apart so the switch can
	 * tell them apart.
	 */
	private static final int MENU1 = Menu.FIRST;	
    private static final int MENU2 = Menu.FIRST  + 1 ;
    
	/**
	 * Shown when a detail load starts and dismissed only after the first picture is on screen.
	 */
	private ProgressDialog progressDialog;
	private DecimalFormat df; 
	/**
	 * Application object whose favorites list this screen reads and changes.
	 */
	private Global_DataSave datasave;
	
	/**
	 * Name of the private preferences file that mirrors the favorites as a counter plus keys
	 * carId0 to carIdN-1.
	 */
	private static final String PREFS_NAME = "favoriten";
	SharedPreferences prefs;

    SharedPreferences.Editor editor;
    private HttpPostMessage httpPostMessage;
    
    /**
     * First picture, written by getFirstPicture on the background thread and read by
     * GetFirstPicture.onPostExecute.
     */
    private Bitmap bm;
    /**
     * Number of picture items (type 0) found by the last parse; sets the size of iv_carPictures.
     */
    private int countPictures = 0;
    private final int counter = 0;
	/**
	 * True once the parse met a video item (type 5); picks the blue or the gray video icon.
	 */
	private boolean hasVideo = false;
	int counterPictures = 1 ;
	private MediaItem mediaItem;
	/**
	 * Response of the favorites post, handed on to the result list.
	 */
	private String favoritenString="" ;
	/**
	 * Set when parsing stopped on an exception, so onPostExecute can show an error toast.
	 */
	private boolean detailsFehler = false;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; the custom title is applied only when the feature was
		// granted.
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);	
		
		httpPostMessage = new HttpPostMessage();
		carId= getIntent().getStringExtra("carId");
		
		// One page view is sent for the screen the user came from; a QR scan adds a third kind on
		// top of the vehicle-list view.
		if(getIntent().getBooleanExtra("listViewFavorites", false)){
			new TrackPageViewFavoritenList().execute();
		} else{
			new TrackPageViewVehicleList().execute();
		}
		if(getIntent().getBooleanExtra("qrscanner", false)){
			new TrackPageViewQrScannerDetailsite().execute();
		}
		
		df = new DecimalFormat(",##0");
		// AsyncTask.execute runs onPreExecute at once on this thread, so the progress dialog goes
		// up before the layout is set.
		new GetAllCarDetails().execute();
		
		setContentView(R.layout.cardetails);	
        if (customTitleSupported){
        	getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.custom_title2);
        }
        
        
        tv_headline = (TextView)findViewById(R.id.textView_headline_fahrzeug);
        tv_headline.setText("Fahrzeug");
        
        // The extra is split on commas, e.g. "12,34,56" gives three ids, and position 1 then means
        // "34".
        carIds = getIntent().getStringExtra("listCarIds").split(",");
        listPosition = getIntent().getIntExtra("listPosition", -1);
        currentPosition =listPosition;
        
        scrollView = (ScrollView) findViewById(R.id.scrollViewCarDetails);
        
		
        arrowUp = (ImageButton) findViewById(R.id.icon_arrow_up);
        arrowUp.setOnClickListener(this);
        
        // No way up from the first entry; onPostExecute repeats this check after each load.
        if(listPosition ==0 ){ arrowUp.setVisibility(View.GONE);		
        }
        
        // Multiplying the button background by this gray darkens both arrow buttons alike.
        arrowUp.getBackground().setColorFilter(0xFF747373, PorterDuff.Mode.MULTIPLY);
        
        arrowDown = (ImageButton) findViewById(R.id.icon_arrow_down);
        arrowDown.setOnClickListener(this);
        
        arrowDown.getBackground().setColorFilter(0xFF747373, PorterDuff.Mode.MULTIPLY);
        
        iv_favorites = (ImageView) findViewById(R.id.imageView_favoriten);
        iv_videos = (ImageView) findViewById(R.id.image_videos);
        iv_videos.setImageResource(R.drawable.video_grau);
		
		// Replaced by the shared list on the first removal in onClick.
		favorites = new ArrayList<String>();
		
		datasave =(Global_DataSave)getApplicationContext();	
					
		// The editor is kept for onClick, which rewrites the stored favorites through it.
		prefs = this.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();
        
        
        cancel= false;
        
	}
 
 
	 /**
	  * Runs on a background thread: it fetches the JSON for carId and writes each parsed value
	  * into a field, which onPostExecute then shows. Values are read in a fixed order, and the
	  * first missing key or bad number stops the rest.
	  */
	 public void getAllCarDetails() {
		 
		 String carDetailsString = httpPostMessage.carDetails(carId);
			
		 listOfPictures = new ArrayList<Bitmap>();
		 listAllMediaItem = new ArrayList<MediaItem>();
		 // Every field is reset first, so a reload for the next car never shows the previous car's
		 // values when parsing stops early.
		 countPictures = 0; hasVideo = false; videoUrl = "";
		 manufacturer = modelName = carNumber = modelExtension = price = carType = carBody = power = cubicCapacity = gearBox = vfgAb = halterAnzahl = null;
		 mileage = firstRegistration = fuel = doorsCount = color = driveMechanism = tu_au = email = telefon = locationOwner = equipmentComplete = null; vehicleId = 0; detailsFehler = false;
			      
	      try {
	    	  System.out.println("carDetails: " + carDetailsString);
	 		
	 		JSONObject jObject = new JSONObject(carDetailsString);	
	 		
	 		
	 		// Any missing key or wrong type throws JSONException and ends parsing. Fields not
	 		// reached stay null, and the page says that the details could not be loaded.
	 		JSONObject jObject_main = jObject.getJSONObject("d");
			// All vehicle data sits under d.Kfz.
			JSONObject jObject_Kfz = jObject.getJSONObject("d").getJSONObject("Kfz");
			JSONObject jObject_Manufacturer = jObject_Kfz.getJSONObject("Manufacturer");
			
			manufacturer = jObject_Manufacturer.getString("Name");
			
		    // vehicleId stays 0 when parsing stops before this point; it is passed to the inquiry
		    // form.
		    vehicleId = jObject_Kfz.getInt("Id");
			
			
			JSONObject jObject_Model = jObject_Kfz.getJSONObject("Model");
			
			modelName = jObject_Model.getString("Name");
			
			carNumber = jObject_Kfz.getString("OrderNumber");
			
			modelExtension = jObject_Kfz.getString("ModelExtension");
			
			JSONObject jObject_ConsumerPrice = jObject_Kfz.getJSONObject("ConsumerPrice");
			
			boolean vatDeductible = jObject_ConsumerPrice.getBoolean("VatDeductible");
			boolean priceOnRequest = jObject_ConsumerPrice.getBoolean("PriceOnRequest");
			
			if(vatDeductible == true){
				price = jObject_ConsumerPrice.getString("TotalPrice");
				// TotalPrice is split before its last three characters to insert an apostrophe as
				// thousands separator, e.g. "25900" becomes "25'900,- CHF". A value of three
				// characters or fewer, e.g. "0", is shown without one. VatDeductible does not
				// change the output.
				String stellen1 = price.substring(Math.max(0, price.length()-3));
				String stellen2 = price.substring(0,price.length()-stellen1.length());
				
				price = stellen2 + (stellen2.length() > 0 ? "'" : "") + stellen1 + ",- CHF"; 
			} else { 
				price = jObject_ConsumerPrice.getString("TotalPrice");
				String stellen1 = price.substring(Math.max(0, price.length()-3));
				String stellen2 = price.substring(0,price.length()-stellen1.length());
				price = stellen2 + (stellen2.length() > 0 ? "'" : "") + stellen1+ ",- CHF"; } 
				
		
				
			JSONObject jObject_Type = jObject_Kfz.getJSONObject("PreviousUsageType");
			
			carType = jObject_Type.getString("Name");
			// The server's "Gebrauchtwagen" is shown as "Occasion"; any other usage type is shown
			// as sent.
			if(carType.equals("Gebrauchtwagen")){
				carType ="Occasion";
			}
			
			JSONObject jObject_body = jObject_Kfz.getJSONObject("Body");
			carBody = jObject_body.getString("Name");
			
			
			// KW is shown as sent with a unit appended, e.g. 85 becomes "85 kW".
			power = jObject_Kfz.getString("KW");
			power = power + " kW";
			
			cubicCapacity = jObject_Kfz.getString("CubicCapacity");
			// DecimalFormat ",##0" groups by thousands with the default locale's separator. Only a
			// '.' separator is turned into an apostrophe: 1170 gives "1.170" and then "1'170 ccm".
			// Zero is shown as "-". A non-numeric value throws NumberFormatException, which ends
			// parsing like a JSONException.
			int cubicCap =  Integer.valueOf(cubicCapacity);
			cubicCapacity = df.format(cubicCap);
			cubicCapacity = cubicCapacity.replace(".", "'");
			cubicCapacity = cubicCapacity + " ccm";
			if(cubicCapacity.equals("0 ccm")){ 
				cubicCapacity = "-"; } 
			
			
			// optJSONObject gives null when Gearbox is missing or is not an object, e.g. a JSON
			// null, and that case shows "-".
			if(jObject_Kfz.optJSONObject("Gearbox") != null){
				
				JSONObject jObject_Gearbox = jObject_Kfz.getJSONObject("Gearbox");
			
				gearBox = jObject_Gearbox.getString("Name");
			} else { 
				 gearBox = "-"; } 
							
			// Same rule for availability: without an AvailableFrom object the field shows "-".
			if(jObject_Kfz.optJSONObject("AvailableFrom") != null){
				
				JSONObject jObject_AvailableFrom = jObject_Kfz.getJSONObject("AvailableFrom");
				
				String availableFrom = jObject_AvailableFrom.getString("Date");
				
				// the date comes as "/Date(<millis>)/"
				int startIndex = availableFrom.indexOf("(");
				int endIndex = availableFrom.indexOf(")");
			
				// The number between the parentheses is compared with the current time: a future
				// date shows DateString, and a past or present one shows "ab sofort".
				long availableFromMillis = Long.parseLong(availableFrom.substring(startIndex+1, endIndex));    
				
				long todayMillisecond = new Date().getTime();    
				
				if(availableFromMillis > todayMillisecond){ 
					vfgAb = jObject_AvailableFrom.getString("DateString");
				} else { 
					vfgAb = "ab sofort"; } 
				
			} else { 
				vfgAb ="-";	} 
	
			if(jObject_Kfz.getString("PreviousOwnersCount") != null){
				
				halterAnzahl = jObject_Kfz.getString("PreviousOwnersCount");	
			} else { 
				halterAnzahl = "-";
			}
			// getString turns a JSON null into the text "null", which is shown as "-".
			if(halterAnzahl.equals("null")){ halterAnzahl = "-"; }
			
			mileage = jObject_Kfz.getString("Mileage");
			// Same formatting as the capacity, e.g. 45000 becomes "45'000 km". Non-numeric input
			// throws NumberFormatException and ends parsing.
			mileageInt = Integer.parseInt(mileage);
			mileage = df.format(mileageInt);
			mileage = mileage.replace(".", "'");
			mileage = mileage + " km";
			
			// get returns JSONObject.NULL for a JSON null, and its equals(null) is true, so a null
			// date shows "-"; a missing key throws and ends parsing.
			if(jObject_Kfz.get("DateOfFirstRegistration").equals(null)){
			 	firstRegistration ="-";
			}else { 
				JSONObject jObject_DateOfFirstRegistration = jObject_Kfz.getJSONObject("DateOfFirstRegistration");
				firstRegistration = jObject_DateOfFirstRegistration.getString("DateString"); 
				// Drops the first three characters and turns each remaining '.' into '/'.
				firstRegistration = firstRegistration.substring(3);
				firstRegistration = firstRegistration.replace(".", "/"); }				
			
			JSONObject jObject_Fuel = jObject_Kfz.getJSONObject("Fuel");
			
			fuel = jObject_Fuel.getString("Name");
			
			doorsCount = jObject_Kfz.getString("DoorsCount");
			
			// As with the owners count, a JSON null door count shows "-".
			if(doorsCount.equals("null")){ doorsCount = "-"; }
			
			color = jObject_Kfz.getString("PaintColor");
			
			driveMechanism = jObject_Kfz.getString("DriveMechanism"); 
			
			boolean newTechnicialInspection = jObject_Kfz.getBoolean("HasNewTechnicialInspection");
			
			// A new inspection shows "neu"; otherwise the date of the next inspection is used.
			if(newTechnicialInspection == true){ tu_au = "neu"; }
			else{ 
				if(jObject_Kfz.getString("DateOfNextTechnicialInspection") == "null"){ 
					tu_au = "-";
				}
				else {
						JSONObject jObject_DateOfNextTechnicialInspection = jObject_Kfz.getJSONObject("DateOfNextTechnicialInspection");
						
						if(jObject_DateOfNextTechnicialInspection.get("DateString") == null || jObject_DateOfNextTechnicialInspection.get("DateString").equals("") || jObject_DateOfNextTechnicialInspection.get("DateString").equals(null)){ 
							 tu_au = "-";
						 } else { 
								 tu_au = jObject_DateOfNextTechnicialInspection.getString("DateString"); 
								 // Keeps what follows the first '.', turning any further '.' into
								 // '/'.
								 int index = tu_au.indexOf("."); 
								 tu_au = tu_au.substring(index+1); 
								 tu_au = tu_au.replace(".", "/");
						 } 					
				}	
			} 
			
			// Only the email and phone keys are read; if a key repeats, the last entry wins.
			JSONArray jsa = jObject_Kfz.getJSONArray("AdditionalInformations");
						
			for(int i = 0; i< jsa.length(); i++){
				JSONObject jo = jsa.getJSONObject(i);
				
				if(jo.getString("Key").equals("email")){	
					email = jo.getString("StringValue");
				}
					
				if(jo.getString("Key").equals("phone")){
					telefon = jo.getString("StringValue");
					// A "(0)" in the number becomes a space here.
					if(telefon.contains("(0")){
						telefon = telefon.replace("(0)", " ");
					}
				}
			}
			
			
			locationOwner = jObject_Kfz.getString("LocationOwner");
			System.out.println("Standort: " + locationOwner);
			
			
			equipmentComplete= jObject_Kfz.getString("EquipmentComplete");
			
			
			// Each item's DownloadUrl is read before its type is checked, so an item without one
			// ends parsing even if it is neither a picture nor a video.
			JSONArray jsa_media = jObject_Kfz.getJSONArray("MediaItems");
			
			for(int i = 0; i< jsa_media.length(); i++){
				
				JSONObject jo = jsa_media.getJSONObject(i);
				String mediaType = jo.getString("Type");
				String url = jo.getString("DownloadUrl");
				
				// type 0: picture
				if(mediaType.equals("0")){
					
					// Picture items are kept without a bitmap; getFirstPicture and getRestPictures
					// download them later, in this order.
					JSONObject jo1 = jsa_media.getJSONObject(i);
					
					String description = jo1.getString("Description");
					String downloadUrl = jo1.getString("DownloadUrl");
					String fileName = jo1.getString("FileName");
					String id = jo1.getString("Id");
					String type = jo1.getString("Type");
					Bitmap bitmap = null;
					mediaItem = new MediaItem(description, downloadUrl, fileName, id, type, bitmap);
					
					listAllMediaItem.add(mediaItem);
					
					countPictures++;
					
				}
				
				// type 5: video
				if(mediaType.equals("5")){
					
					// When several videos are listed, the last one's URL is kept.
					hasVideo = true;
					
					videoUrl = url;
					
					} else if(!hasVideo){ videoUrl = "";}				
			}				
											
	      } catch(JSONException | NumberFormatException e) {
			 					
				e.printStackTrace();							
				// onPostExecute still runs after a failure and shows whatever fields were set
				// before it.
				detailsFehler = true;
			}	
	 	}
		      
	 
	 
	 @Override
		protected void onResume() { 
			 super.onResume();
		
			System.out.println("listCarIds: " + getIntent().getStringExtra("listCarIds"));
			System.out.println("carIds: " + carIds.length);
			System.out.println("listposition: " + getIntent().getIntExtra("listPosition", -1));
			
			for(int i = 0; i<carIds.length; i++){ System.out.println("id: " + carIds[i]); } 
			
				iv_favorites = (ImageView) findViewById(R.id.imageView_favoriten);
				
				// The favorite icon shows whether carId is in the shared favorites.
				if(!datasave.getFavorites().contains(carId))
				{		
					iv_favorites.setImageResource(R.drawable.favoriten_grau);
				}
				
				else{ 
					iv_favorites.setImageResource(R.drawable.favoriten_full);
				}
				iv_favorites.setOnClickListener(this);
				
				iv_videos.setImageResource(R.drawable.video_grau);
				iv_videos.setOnClickListener(this);
				iv_pictures = (ImageView) findViewById(R.id.imageView_pictures);
				iv_pictures.setOnClickListener(this);
				
				// The CO2 info row is hidden and given no listener, so it doesn't call onClick.
				tr_co2Info = (TableRow) findViewById(R.id.carDetails_infoCo2Emission);
				tr_co2Info.setVisibility(TableRow.GONE);
				tr_co2Info.setOnClickListener(null);
				
				// hasVideo reflects the last finished parse; GetAllCarDetails.onPostExecute sets
				// the icon again when each load ends.
				if(hasVideo == true){		
					iv_videos.setImageResource(R.drawable.video_blau); } 
				
		}

	 
	 
	@Override
	public void onClick(View v){
			
			if(v==iv_favorites){
				
				// Toggles carId in the shared favorites, then rewrites the preferences from that
				// list.
				if(!datasave.getFavorites().contains(carId))
				{
					datasave.getFavorites().add(carId);
					
					datasave.setCounter_favoriten(datasave.getFavorites().size());
					
					iv_favorites.setImageResource(R.drawable.favoriten_full);
					
					
					Toast toast = Toast.makeText(this, manufacturer + " " + modelName + " zu den Favoriten hinzugefügt", Toast.LENGTH_SHORT);	
	    			toast.show();  
				
				
				}else{
					 
					favorites = datasave.getFavorites();
					
					favorites.remove(carId);
					
					datasave.setFavorites(favorites);
					
					// Editor.clear is applied first at commit, whatever the call order, so old
					// keys go and only the rewritten ones remain: removing B from A, B, C stores
					// counter 2, carId0 A and carId1 C, and carId2 is dropped.
					editor.clear();			
				
					iv_favorites.setImageResource(R.drawable.favoriten_grau);
	    	
					Toast toast = Toast.makeText(this, "aus Favoriten gelöscht", Toast.LENGTH_SHORT);	
					toast.show();	
					
					favoritenString = "12345";
						
				}
			
			// Keys carId0 to carIdN-1 follow list order and are read back under the same names in
			// onBackPressed.
			editor.putInt("counter", datasave.getFavorites().size());
				for(int i = 0; i <datasave.getFavorites().size(); i++){
					
					editor.putString("carId" + i,datasave.getFavorites().get(i));				
				}
			
			editor.commit();
			}
			
			if(v == iv_videos){
				
				if(videoUrl != null && videoUrl.length()>0){
					
					// URLs containing "deleted" or "update" are treated as having no video.
					if(videoUrl.contains("deleted") || videoUrl.contains("update"))
					{
						Toast toast = Toast.makeText(this, "kein Video vorhanden", Toast.LENGTH_SHORT);	
		    			toast.show();	    			
					} 
					else{ 						 
							 wv_videos = (WebView)findViewById(R.id.webView_carDetails);																					
							 hs.setVisibility(HorizontalScrollView.INVISIBLE);
							 wv_videos.setVisibility(WebView.VISIBLE);	
							 
							 // The video id is the text after the first '=', e.g. "v=abc" gives
							 // "abc"; with no '=' the whole URL is used.
							 int index = videoUrl.indexOf("=");
								
							 String	videoId = videoUrl.substring(index+1);
								
							 // The intent names the YouTube app's watch activity, so the video
							 // opens there and not in a browser.
							 Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse("vnd.youtube:" + videoId));
							 i.setClassName("com.google.android.youtube", "com.google.android.youtube.WatchActivity");
							 startActivity(i);
					}					
				}
				else{ 			
					Toast toast = Toast.makeText(this, "kein Video vorhanden", Toast.LENGTH_SHORT);	
	    			toast.show();
				}
							
			}
			
			if(v == iv_pictures){
				
				// The web view exists only after a load or a video tap; its content is blanked and
				// the picture strip is shown again.
				if( wv_videos != null){
					wv_videos.removeAllViewsInLayout();
					wv_videos.loadData("", "text/html", "UTF-8"); 
					wv_videos.setVisibility(WebView.INVISIBLE); 
				}
				
				hs.setVisibility(HorizontalScrollView.VISIBLE); 
			}
			
			if(v == tr_co2Info){
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    	builder.setTitle("CO2 Emission");
		    	builder.setMessage("Wollen Sie die Internetseite www.dat.de öffnen?");
				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) 
							{
								Uri path = Uri.parse("http://www.dat.de");
								Intent intent = new Intent(Intent.ACTION_VIEW, path);							
								startActivity(intent);
							}
				});
				
				builder.setNegativeButton("Abbrechen",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();								
						}
				});
		        AlertDialog alert1 = builder.create();
		        alert1.show();	
			}
			
			if(v == arrowUp){
				// Under the same lock as getRestPictures, cancel is set and the list emptied, so
				// once this block ends no old bitmap can be added. The references are then
				// dropped, and the next load builds new ones.
				synchronized(listOfPictures){ cancel = true;
				listOfPictures.removeAll(listOfPictures); }
				listOfPictures = null;
				iv_carPictures = null;
				
				// The old car's image views are removed; onPostExecute adds the new car's.
				linearLayout.removeAllViews();
				linearLayout = null;
				hs = null;
				
				// onPostExecute hides the arrows at the ends of carIds, which keeps this index in
				// range.
				currentPosition--;
				
				carId = carIds[currentPosition];
				scrollView.fullScroll(ScrollView.FOCUS_UP);
				
				if(!datasave.getFavorites().contains(carId))
				{		
					iv_favorites.setImageResource(R.drawable.favoriten_grau);
				}
				
				else{ 
					iv_favorites.setImageResource(R.drawable.favoriten_full);
				}
				
				// Each step counts as another vehicle-list page view, even when the screen was
				// opened from favorites.
				new TrackPageViewVehicleList().execute();
				new GetAllCarDetails().execute();
				
			}
			
			if (v == arrowDown){
				
				// Same steps as the up arrow, one position further down the list.
				hs.setFocusable(true);
				synchronized(listOfPictures){ cancel = true;
				listOfPictures.removeAll(listOfPictures); }
				listOfPictures = null;
				iv_carPictures = null;
				
				linearLayout.removeAllViews();
				linearLayout = null;
				hs = null;
				
				System.out.println("arrowDown");
				
			
				currentPosition++;
				carId = carIds[currentPosition];
				System.out.println("carId: " + carId);
				
				scrollView.fullScroll(ScrollView.FOCUS_UP);
				
				if(!datasave.getFavorites().contains(carId))
				{		
					iv_favorites.setImageResource(R.drawable.favoriten_grau);
				}
				
				else{ 
					iv_favorites.setImageResource(R.drawable.favoriten_full);
				}
				
				new TrackPageViewVehicleList().execute();
				
				new GetAllCarDetails().execute();
				
			}
			
		} 
	 
	
	 @Override
	 public void onBackPressed() {
		 
			super.onBackPressed();
			if(wv_videos != null){
				wv_videos.removeAllViewsInLayout();
				wv_videos.loadData("", "text/html", "UTF-8");
			}
			if(getIntent().getBooleanExtra("listViewFavorites", false)){
			
				favoriten = new ArrayList<String>();
			
				SharedPreferences preferences= getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			
			 	// A counter of -1 (never stored) or 0 leaves the list empty; a missing carIdN key
			 	// adds "leer".
			 	int counter = preferences.getInt("counter", -1);
			 	if(counter>0){
				  
			 		for(int i = 0; i<counter;i++){
				  				  
			 			String favoriteId = preferences.getString("carId" +i , "leer");
				  
			 			favoriten.add(favoriteId);
				  
			 			}
			 	}
	 		
			 	new GetFavorites().execute();
		 	}
		
	 }

	 
	 
		 @Override
			protected void onPause() { 
			 super.onPause();
				
			 if(wv_videos != null){
				 wv_videos.setVisibility(WebView.INVISIBLE);
			 }
			 if(hs != null){
				 hs.setVisibility(HorizontalScrollView.VISIBLE);
			 }
		 }	
		
		 /**
		  * Runs on a background thread and must follow getAllCarDetails, whose listAllMediaItem
		  * and listOfPictures it uses; it adds exactly one bitmap, as index 0.
		  */
		 public void getFirstPicture(){
			
			bm = null;
			if(listAllMediaItem.size() >0 ){
				
				// Height is width divided by 1.28, e.g. 480 gives 375; both values are appended to
				// the download URL as w and h.
				int pictureHeight = (int) (BMWZuerichBmwMotorradActivity.displayWidth() / 1.28);
				
				String url = listAllMediaItem.get(0).getDownloadUrl() + "&w=" + BMWZuerichBmwMotorradActivity.displayWidth() + "&h=" + pictureHeight;
				
				HttpGet httpRequest = new HttpGet(url);
				
				
				HttpClient httpClient = new DefaultHttpClient();
				
				try{
					HttpResponse response = httpClient.execute(httpRequest);
					HttpEntity entity = response.getEntity();
					// The whole body is buffered before decoding; decodeStream returns null for
					// data it can't read.
					BufferedHttpEntity b_entity = new BufferedHttpEntity(entity);		
					InputStream inputStream = b_entity.getContent();
					bm = BitmapFactory.decodeStream(inputStream); 
					
				} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}	
			if(bm == null) { 
				
				// With no pictures, or when the first one can't be loaded, the placeholder drawable
				// fills slot 0, so the first ImageView is never left empty.
				Drawable drawable= getResources().getDrawable(R.drawable.image_missing_car);
				 bm = ((BitmapDrawable)drawable).getBitmap();
			}
			
			// Only widths 240 and 320 are rescaled, to 240×180 and 320×260; other screens keep the
			// downloaded size.
			if(BMWZuerichBmwMotorradActivity.displayWidth()== 240){
			
				bm = Bitmap.createScaledBitmap(bm, 240, 180, true);
			}
			if(BMWZuerichBmwMotorradActivity.displayWidth()== 320){
				
				bm = Bitmap.createScaledBitmap(bm, 320, 260, true);
			}
			
				listOfPictures.add(bm);
		}
		 
		 
		 /**
		  * Downloads pictures 1 and up one by one, each with its own client, using the same size
		  * and placeholder rules as getFirstPicture.
		  */
		 public void getRestPictures(){
			
			// The lists of the car this run started for: navigation empties and drops them and the
			// next car's load makes new ones while this run may still be downloading. The arrows
			// set cancel and empty the list under its lock, so a bitmap is added only before that.
			ArrayList<Bitmap> pictures = listOfPictures; ArrayList<MediaItem> items = listAllMediaItem;
			for(int i = 1; i<items.size(); i++){
				
				// This local bm hides the field, so the bitmap for slot 0 stays as it is.
				Bitmap bm = null;
				int pictureHeight = (int) (BMWZuerichBmwMotorradActivity.displayWidth() / 1.28);
				
				String url = items.get(i).getDownloadUrl() + "&w=" + BMWZuerichBmwMotorradActivity.displayWidth() + "&h=" + pictureHeight;
				
				HttpGet httpRequest = new HttpGet(url);
				
				
				HttpClient httpClient = new DefaultHttpClient();
				
				try{
					HttpResponse response = httpClient.execute(httpRequest);
					HttpEntity entity = response.getEntity();
					BufferedHttpEntity b_entity = new BufferedHttpEntity(entity);		
					InputStream inputStream = b_entity.getContent();
					bm = BitmapFactory.decodeStream(inputStream); 
				
				} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				// A picture that can't be loaded gets the placeholder, as the first one does.
				if(bm == null){ bm = ((BitmapDrawable)getResources().getDrawable(R.drawable.image_missing_car)).getBitmap(); }
				
				if(BMWZuerichBmwMotorradActivity.displayWidth()== 240){
					
					bm = Bitmap.createScaledBitmap(bm, 240, 180, true);
				}
				if(BMWZuerichBmwMotorradActivity.displayWidth()== 320){
					
					bm = Bitmap.createScaledBitmap(bm, 320, 260, true);
				}
				
					// Checked after each download, so a canceled run stops after at most one more
					// request.
					synchronized(pictures){ if(cancel == true ){ 						
						break;			
					}
				
				pictures.add(bm); }
			}
		}
		 
		 
	 @Override
		public boolean onCreateOptionsMenu(Menu menu) {
			
			menu.add(0, MENU1, 0, "Anrufen").setIcon(R.drawable.ic_menu_call);
			menu.add(0, MENU2, 0, "Fahrzeug anfragen").setIcon(R.drawable.ic_menu_send);
			return true;
		}
		
	 @Override
		public boolean onOptionsItemSelected(MenuItem item) {
			boolean result = false;
			
			
			switch (item.getItemId()){
						
				case MENU1:
				
				// A car without a phone entry has nothing to call.
				if(telefon == null){
					Toast toast = Toast.makeText(this, "keine Telefonnummer vorhanden", Toast.LENGTH_SHORT);
					toast.show();
					result = true;
					break;
				}
							
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Anrufen");
				builder.setMessage("Wollen Sie im Zweirad Center Musterstadt anrufen? \n" + telefon);
		        builder.setPositiveButton("Anrufen",
		        		new DialogInterface.OnClickListener() {
				        	public void onClick(DialogInterface dialog, int id)
				        	{   		
				        		 // The tracking goal is sent in the background before the call
				        		 // starts.
				        		 new RequestForTrackVehicleTelefon().execute();
				        		
				        		if(telefon.contains("(0)")){ telefon = telefon.replace("(0)", ""); } 
				        		
				        		Uri number = Uri.parse("tel:" + telefon);
				        		// ACTION_CALL places the call directly rather than opening the
				        		// dialer.
				        		Intent dialIntent = new Intent(Intent.ACTION_CALL, number);
				        		startActivity(dialIntent);				        		 
				        	}
				        }
		        	);
		        
		        builder.setNegativeButton("Abbrechen",
		        		new DialogInterface.OnClickListener() {
				        	public void onClick(DialogInterface dialog,
				        		int which) 
				        	{
				        		dialog.dismiss();					
				        	}
			    }
		        );
		        
		        AlertDialog dialog = builder.create();
				
				dialog.show();
			
				result = true;
				break;
						
				case MENU2:
				
					// The values passed on are whatever the last parse set; they can be null when
					// it stopped early.
					new RequestForTrackVehicleEmail().execute();
					
					Intent i = new Intent(this, FahrzeugAnfrage_new.class);
					i.putExtra("carNumber", carNumber);
					i.putExtra("vehicleId", vehicleId);
					i.putExtra("price", price);
					i.putExtra("manufacturer", manufacturer);
					i.putExtra("model",modelName);
					i.putExtra("modelExtension",modelExtension);
					i.putExtra("kontaktEmail", email);
								
					startActivity(i);
							
				break;
			
				}
			return result;
		}
		
	 
	 @Override
		public void onConfigurationChanged(final Configuration newConfig){
			// Only forwards to the superclass; nothing here reacts to the new configuration.
			super.onConfigurationChanged(newConfig);
		}
		
	 /**
	  * Runs on a background thread from GetFavorites and needs favoriten to be filled by
	  * onBackPressed first.
	  */
	 public void getFavorites(){
			
		 System.out.println("favoriten: " + favoriten.size());
			
		 favoritenString = httpPostMessage.postFavoriteKfz(favoriten); 
		}
		
	 /*********************************** GetAllCarDetails **********************************************/
	 
	 private class GetAllCarDetails extends AsyncTask<String, Void, Void> {
			
			/**
			 * Runs on the thread that calls execute, before the download starts.
			 */
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				
				progressDialog = ProgressDialog.show(CarDetailsActivity.this, "", "Bitte warten...", true);
			}
				
			@Override
			protected Void doInBackground(String... arg0)
			{
				getAllCarDetails();
																											
				TrackingManager.trackVehicleContent(
				manufacturer + " " + modelName + " " + modelExtension);
				return null;
			}
				
			@Override
			protected void onPostExecute(Void result){
				
				super.onPostExecute(result);
				
				// Lets getRestPictures for this car add its bitmaps again.
				cancel = false;
				
				if(detailsFehler){
					Toast toast = Toast.makeText(CarDetailsActivity.this, "Fahrzeugdaten konnten nicht geladen werden", Toast.LENGTH_SHORT);
					toast.show();
				}
					
				if(hasVideo == true){		
								
					iv_videos.setImageResource(R.drawable.video_blau);
				}
				
				else{
					iv_videos.setImageResource(R.drawable.video_grau);
				} 
				
				System.out.println("postExecute currentPosition: " + currentPosition);
				
				// With three ids, position 2 hides the down arrow and shows the up one, and
				// position 0 hides the up arrow.
				if(currentPosition == carIds.length - 1 ){ 					
					arrowDown.setVisibility(View.GONE); } else { 
						arrowDown.setVisibility(View.VISIBLE); } 
				
				if(currentPosition != 0 ){ 	arrowUp.setVisibility(View.VISIBLE); }
				
				if(currentPosition == 0 ){ 					
					arrowUp.setVisibility(View.GONE); } 
				
				// Looked up again because the arrow handlers drop these references.
				hs = (HorizontalScrollView) findViewById(R.id.horizontalScrollView01);
				linearLayout = (LinearLayout) findViewById(R.id.linearLayout_horizontalScrollView);
				
				// One slot per picture item, e.g. 4 pictures give 4 views; with none, one slot
				// holds the placeholder. listOfPictures never grows past this size, since each
				// item yields one bitmap.
				iv_carPictures = new ImageView[countPictures];
				
				if(countPictures == 0){ iv_carPictures = new ImageView[1]; } 
				
				for(int j=0; j<iv_carPictures.length; j++){
					
					iv_carPictures[j] = new ImageView(getBaseContext());
					
					linearLayout.addView(iv_carPictures[j]);				
				}		
				
				
				wv_videos = (WebView)findViewById(R.id.webView_carDetails);
				
				wv_videos.setVisibility(WebView.INVISIBLE);
				hs.setVisibility(HorizontalScrollView.VISIBLE);
					
				// Started before the text views are filled; its onPostExecute can only run after
				// this method returns, on the same thread.
				new GetFirstPicture().execute();	
				
				view_divider1_cardetails = findViewById(R.id.divider1_carDetails);
				view_divider2_cardetails = findViewById(R.id.divider2_carDetails);
				view_divider3_cardetails = findViewById(R.id.divider3_carDetails);
				view_divider4_cardetails = findViewById(R.id.divider4_carDetails);
				view_divider5_cardetails = findViewById(R.id.divider5_carDetails);
				view_divider6_cardetails = findViewById(R.id.divider6_carDetails);
				view_divider7_cardetails = findViewById(R.id.divider7_carDetails);
				view_divider8_cardetails = findViewById(R.id.divider8_carDetails);
				view_divider12_cardetails = findViewById(R.id.divider12_carDetails);
				view_divider14_cardetails = findViewById(R.id.divider14_carDetails);
				view_divider15_cardetails = findViewById(R.id.divider15_carDetails);
				view_divider16_cardetails = findViewById(R.id.divider16_carDetails);
				view_divider17_cardetails = findViewById(R.id.divider17_carDetails);
				view_divider18_cardetails = findViewById(R.id.divider18_carDetails);
				view_divider_gearBox = findViewById(R.id.dividerGetriebe_carDetails);
				view_divider_vfgAb = findViewById(R.id.divider_carDetails_vfgAb);
				view_divider_halterAnzahl = findViewById(R.id.divider_carDetails_halterAnzahl);
							
				tv_carDetails_headline = (TextView) findViewById(R.id.tv_carDetails_headline);
				tv_carDetails_price_text = (TextView) findViewById(R.id.tv1_carDetails_preis);
				tv_carDetails_price = (TextView) findViewById(R.id.tv2_carDetails_preis);
				tv_carDetails_carBody_text = (TextView) findViewById(R.id.tv1_carDetails_karosserie);
				tv_carDetails_carBody = (TextView) findViewById(R.id.tv2_carDetails_karosserie);
				tv_carDetails_carType_text = (TextView) findViewById(R.id.tv1_carDetails_fahrzeugart);
				tv_carDetails_carType = (TextView) findViewById(R.id.tv2_carDetails_fahrtzeugart);
				tv_carDetails_power_text = (TextView) findViewById(R.id.tv1_carDetails_leistung);
				tv_carDetails_power = (TextView) findViewById(R.id.tv2_carDetails_leistung);
				tv_carDetails_cubicCapacity_text = (TextView) findViewById(R.id.tv1_carDetails_hubraum);
				tv_carDetails_cubicCapacity = (TextView) findViewById(R.id.tv2_carDetails_hubraum);
				tv_carDetails_mileage_text = (TextView) findViewById(R.id.tv1_carDetails_laufleistung);
				tv_carDetails_mileage = (TextView) findViewById(R.id.tv2_carDetails_laufleistung);
				tv_carDetails_firstRegistration_text = (TextView) findViewById(R.id.tv1_carDetails_erstzulassung);
				tv_carDetails_firstRegistration = (TextView)findViewById(R.id.tv2_carDetails_erstzulassung);
				tv_carDetails_fuel_text = (TextView) findViewById(R.id.tv1_carDetails_kraftstoff);
				tv_carDetails_fuel = (TextView) findViewById(R.id.tv2_carDetails_kraftstoff);
				tv_carDetails_color_text = (TextView) findViewById(R.id.tv1_carDetails_frabe);
				tv_carDetails_color = (TextView) findViewById(R.id.tv2_carDetails_farbe);
				tv_carDetails_seatCover_text = (TextView) findViewById(R.id.tv1_carDetails_sitzbezug_Antrieb);
				tv_carDetails_seatCover = (TextView)findViewById(R.id.tv2_carDetails_sitzbezug_Antrieb);
				tv_carDetails_tu_au_text = (TextView)findViewById(R.id.tv1_carDetails_tu_au);
				tv_carDetails_tu_au = (TextView)findViewById(R.id.tv2_carDetails_tu_au);
				tv_carDetails_carNumber_text = (TextView) findViewById(R.id.tv1_carDetails_fahrzeugnummer);
				tv_carDetails_carNumber = (TextView)findViewById(R.id.tv2_carDetails_fahrzeugnummer);
				tv_carDetails_locationOwner_text = (TextView)findViewById(R.id.tv1_carDetails_standort);
				tv_carDetails_locationOwner = (TextView)findViewById(R.id.tv2_carDetails_standort);
				tv_carDetails_equipmentComplete = (TextView) findViewById(R.id.tv1_carDetails_equipment);
				tv_carDetails_GearBox_text = (TextView) findViewById(R.id.tv1_carDetails_Getriebe);
				tv_carDetails_GearBox = (TextView)findViewById(R.id.tv2_carDetails_Getriebe);
				tv_carDetails_vfgAb_text = (TextView)findViewById(R.id.tv1_carDetails_vfgAb);
				tv_carDetails_vfgAb = (TextView)findViewById(R.id.tv2_carDetails_vfgAb);
				tv_carDetails_halterAnzahl_text = (TextView)findViewById(R.id.tv1_carDetails_halterAnzahl);
				tv_carDetails_halterAnzahl = (TextView)findViewById(R.id.tv2_carDetails_halterAnzahl);
				
				view_divider1_cardetails.setBackgroundColor(getResources().getColor(R.color.custom_color_lightGray));
				view_divider2_cardetails.setBackgroundColor(getResources().getColor(R.color.custom_color_lightGray));
				view_divider3_cardetails.setBackgroundColor(getResources().getColor(R.color.custom_color_lightGray));
				view_divider4_cardetails.setBackgroundColor(getResources().getColor(R.color.custom_color_lightGray));
				view_divider5_cardetails.setBackgroundColor(getResources().getColor(R.color.custom_color_lightGray));
				view_divider6_cardetails.setBackgroundColor(getResources().getColor(R.color.custom_color_lightGray));
				view_divider7_cardetails.setBackgroundColor(getResources().getColor(R.color.custom_color_lightGray));
				view_divider8_cardetails.setBackgroundColor(getResources().getColor(R.color.custom_color_lightGray));
				view_divider12_cardetails.setBackgroundColor(getResources().getColor(R.color.custom_color_lightGray));
				view_divider14_cardetails.setBackgroundColor(getResources().getColor(R.color.custom_color_lightGray));
				view_divider15_cardetails.setBackgroundColor(getResources().getColor(R.color.custom_color_lightGray));
				view_divider16_cardetails.setBackgroundColor(getResources().getColor(R.color.custom_color_lightGray));
				view_divider17_cardetails.setBackgroundColor(getResources().getColor(R.color.custom_color_lightGray));
				view_divider18_cardetails.setBackgroundColor(getResources().getColor(R.color.custom_color_lightGray));
				view_divider_gearBox.setBackgroundColor(getResources().getColor(R.color.custom_color_lightGray));
				view_divider_vfgAb.setBackgroundColor(getResources().getColor(R.color.custom_color_lightGray));
				view_divider_halterAnzahl.setBackgroundColor(getResources().getColor(R.color.custom_color_lightGray));
							
				tv_carDetails_headline.setText(manufacturer + " " + modelName + " " + modelExtension);
				tv_carDetails_price_text.setText(getResources().getString(R.string.carDetails_preis));
				tv_carDetails_price.setText(price);
				tv_carDetails_carBody_text.setText(getResources().getString(R.string.carDetails_karosserie));
				tv_carDetails_carBody.setText(carBody);
				tv_carDetails_carType_text.setText(getResources().getString(R.string.carDetails_fahrzeugart));
				tv_carDetails_carType.setText(carType);
				tv_carDetails_power_text.setText(getResources().getString(R.string.carDetails_leistung));
				tv_carDetails_power.setText(power);
				tv_carDetails_cubicCapacity_text.setText(getResources().getString(R.string.carDetails_hubraum));
				tv_carDetails_cubicCapacity.setText(cubicCapacity);
				tv_carDetails_mileage_text.setText(getResources().getString(R.string.carDetails_laufleistung));
				tv_carDetails_mileage.setText(mileage);
				tv_carDetails_firstRegistration_text.setText(getResources().getString(R.string.carDetails_erstzulassung));
				tv_carDetails_firstRegistration.setText(firstRegistration);
				tv_carDetails_fuel_text.setText(getResources().getString(R.string.carDetails_kraftstoff));
				tv_carDetails_fuel.setText(fuel);
				tv_carDetails_color_text.setText(getResources().getString(R.string.carDetails_farbe));
				tv_carDetails_color.setText(color);
				tv_carDetails_seatCover_text.setText(getResources().getString(R.string.carDetails_sitzbezug));
				// driveMechanism goes into the seatCover view; joining it with an empty string
				// turns null into "null", which is then shown as "-".
				tv_carDetails_seatCover.setText(""+driveMechanism);
				if(tv_carDetails_seatCover.getText().equals("null")){ tv_carDetails_seatCover.setText("-"); }
				
				tv_carDetails_tu_au_text.setText(getResources().getString(R.string.carDetails_hu));
				tv_carDetails_tu_au.setText(tu_au);
				tv_carDetails_carNumber_text.setText(getResources().getString(R.string.carDetails_fahrzeugnummer));
				tv_carDetails_carNumber.setText(carNumber);
				tv_carDetails_locationOwner_text.setText(getResources().getString(R.string.carDetails_standort));
				tv_carDetails_locationOwner.setText(locationOwner);
				tv_carDetails_GearBox_text.setText(getResources().getString(R.string.carDetails_getriebe));
				tv_carDetails_GearBox.setText(gearBox);
				tv_carDetails_vfgAb_text.setText(getResources().getString(R.string.carDetails_verfuegbarAb));
				tv_carDetails_vfgAb.setText(vfgAb);
				tv_carDetails_halterAnzahl_text.setText(getResources().getString(R.string.carDetails_anzahlFahrzeughalter));
				tv_carDetails_halterAnzahl.setText(halterAnzahl);
				tv_carDetails_equipmentComplete.setText(equipmentComplete);
			}
	 }
	 
	 /********************************** GetFavorites Internet *****************************************/	 
	 private class GetFavorites extends AsyncTask<String, Void, Void> {

			@Override
			protected Void doInBackground(String... arg0)
			{
				getFavorites();
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result)
			{
				super.onPostExecute(result);
				
				// The list screen gets the server's answer, a true flag under the key "12345" and
				// the number of favorites posted.
				Intent intent = new Intent(CarDetailsActivity.this, ListViewSearchResult.class);		
				intent.putExtra("favoritenString", favoritenString);
				intent.putExtra("12345", true);			
				intent.putExtra("favAnzahl",favoriten.size());		
				CarDetailsActivity.this.startActivity(intent);
			}		
		}
	 
	 /********************************** GetFirstPicture Internet*****************************************/	 
	 private class GetFirstPicture extends AsyncTask<String, Void, Void> {

			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
			}
				
			@Override
			protected Void doInBackground(String... arg0)
			{
				getFirstPicture();

				return null;
			}
				
			@Override
			protected void onPostExecute(Void result){
				
				super.onPostExecute(result);
				
				// The dialog opened in GetAllCarDetails stays up until the first picture is on
				// screen.
				progressDialog.dismiss();
				
				// Slot 0 exists because GetAllCarDetails always makes at least one, and
				// getFirstPicture falls back to the placeholder when the download yields nothing.
				iv_carPictures[0].setImageBitmap(bm);
				iv_carPictures[0].setPadding(0, 0, 5, 0);
				
				// The remaining pictures start only now, so slot 0 is filled first.
				new GetRestPictures().execute();
			}
		}
	 
	 
	 /********************************** GetRestPictures Internet*****************************************/	 
	 private class GetRestPictures extends AsyncTask<String, Void, Void> {

			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
			}
				
			@Override
			protected Void doInBackground(String... arg0)
			{
				getRestPictures();

				return null;
			}
				
			@Override
			protected void onPostExecute(Void result){
				
				super.onPostExecute(result);
				
				// After an arrow tap the slots belong to the next car, so nothing is drawn. Index
				// j stays inside iv_carPictures because listOfPictures holds at most one bitmap
				// per slot.
				if( !cancel ){	
					
					for(int j=1; j<listOfPictures.size(); j++){
						
						iv_carPictures[j].setImageBitmap(listOfPictures.get(j));
						iv_carPictures[j].setPadding(0, 0, 5, 0);			
					}
				}
			}
		}
	 
	 /********************************** RequestForTrackVehicleEmail **********************************************/		
	 private class RequestForTrackVehicleEmail extends AsyncTask<String, Void, Void>
		{	
	 				/**
	 				 * Sends the e-mail inquiry goal off the UI thread; nothing is shown afterward.
	 				 */
	 				@Override
					protected Void doInBackground(String... arg0)
					{
						
						String trackGoal = "Fahrzeuganfrage per E-Mail";
						String goalKey = "vehicleRequestMail";
						TrackingManager.trackGoal(trackGoal, goalKey );
						
						return null;
					}
		 }
	 
	 /********************************** RequestForTrackVehicleTelefon **********************************************/		
	 private class RequestForTrackVehicleTelefon extends AsyncTask<String, Void, Void>
		{	
	 				/**
	 				 * Sends the phone inquiry goal off the UI thread, started from the call
	 				 * dialog's confirm button.
	 				 */
	 				@Override
					protected Void doInBackground(String... arg0)
					{
						
						String trackGoal = "Fahrzeuganfrage per Telefon";
						String goalKey = "vehicleRequestPhone";
						TrackingManager.trackGoal(trackGoal, goalKey );
						
						return null;
					}
		 }
	 
	 /********************************** TrackPageViewFavoritenList Google Analytics *****************************************/	 
	 private class TrackPageViewFavoritenList extends AsyncTask<String, Void, Void>
		{	
	 				/**
	 				 * Page view for a detail page opened from the favorites list.
	 				 */
	 				@Override
					protected Void doInBackground(String... arg0)
					{
						TrackingManager.trackPageView("Seitenaufruf- Favoriten/Detailseite","Zweirad Center Musterstadt","Favoriten/Detailseite");
						
						return null;
					}
		 }
	 
	 /********************************** TrackPageViewVehicleList Google Analytics**************************************/	 
	 private class TrackPageViewVehicleList extends AsyncTask<String, Void, Void>
	    {	
				/**
				 * Page view for a detail page reached from vehicle search; also sent on each arrow
				 * step.
				 */
				@Override
				protected Void doInBackground(String... arg0)
				{
					TrackingManager.trackPageView("Seitenaufruf- Fahrzeugsuche/Detailseite","Zweirad Center Musterstadt","Fahrzeugsuche/Detailseite");
					
					return null;
				}
	    }
	 
	 /********************************** TrackPageViewQrScannerDetailsite Google Analytics**************************************/	 
	    private class TrackPageViewQrScannerDetailsite extends AsyncTask<String, Void, Void>
	    {	
				/**
				 * Sent in addition to the vehicle-list view when the screen was opened from the QR
				 * scanner.
				 */
				@Override
				protected Void doInBackground(String... arg0)
				{
					TrackingManager.trackPageView("Seitenaufruf- QR-Scanner/Detailansicht","Zweirad Center Musterstadt","QR-Scanner/Detailansicht");
					
					return null;
				}
	    }

}
