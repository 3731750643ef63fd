/*
 * Runs a repair request form that collects contact and vehicle details plus up to five photos and
 * posts them in the background. The field index picks one of five photo slots: a thumbnail click
 * changes it, and the large button opens a menu that captures or picks an image for that slot.
 * onActivityResult scales each returned image and hands it to makePicture or choosePicture, which
 * store it in list_smartRepairPictures[index] and update the preview and thumbnail. The send
 * button runs checkTextFields, which sets result; when it passes, the text is copied into string
 * fields and SendMail runs sendMail on a worker thread. Contact fields are saved to private
 * preferences after sending and loaded again in onCreate.
 */
package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.http.HttpPostMessage;
import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.settings.TrackingManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Timer;

public class CleverRepair extends Activity implements View.OnClickListener{	
	/**
	 * Created in onCreate and used only by sendMail, which runs on the SendMail worker thread.
	 */
	private HttpPostMessage httpPostMessage;
	/**
	 * Shown in SendMail.onPreExecute and dismissed in onPostExecute, so it only holds a value
	 * while a send is running.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Turns the raw reply string from postCleverRepair into rsMail, which onPostExecute tests to
	 * pick the toast.
	 */
	private final ResultSendMail resultSendMail = new ResultSendMail();
	
	//Strings für die Mail
	private String rsMail;
	/**
	 * A snapshot of the edit texts, taken on the UI thread when send is pressed, so that sendMail
	 * on the worker thread reads these strings and not the views.
	 */
	private String vorname;
	private String nachname;
	private String email;
	private String telefon;
	private String modellbezeichnung;
	private String fahrgestellnummer;
	private String beschreibung;	
	/**
	 * Empty when the consent box is unchecked, otherwise the fixed consent paragraph; it goes to
	 * the server as the last argument of postCleverRepair.
	 */
	private String messageDatenschutz;
	

	/**
	 * The contact values are stored under the keys vorname, nachname, email, telefon,
	 * modellbezeichnung and fahrgestellNr, which onCreate and the send branch must spell the same
	 * way.
	 */
	private SharedPreferences settings_kontaktDaten;
	
	/**
	 * Large preview of the selected slot; clicking it opens the camera or gallery menu for slot
	 * index.
	 */
	private ImageButton ib_foto_hinzufuegen;
		
	/**
	 * Thumbnails for slots 0 to 4; ib_fotoN always belongs to list_smartRepairPictures[N], and the
	 * empty selected slot shows the _over drawable.
	 */
	private ImageButton ib_foto0;
	private ImageButton ib_foto1;
	private ImageButton ib_foto2;
	private ImageButton ib_foto3;
	private ImageButton ib_foto4;

	private ImageView kv_cleverRepair;
		
	//Form Elements
	private EditText et_vorname;
	private EditText et_nachname;
	private EditText et_email;
	private EditText et_telefon;
	private EditText et_modellbezeichnung;
	private EditText et_fahrgestellnummer;
	private EditText et_schadensbeschreibung;
	
	/**
	 * An image used as a checkbox; isChecked holds its state and is swapped together with the
	 * drawable on each click.
	 */
	private ImageView ib_checkBox;
	private boolean isChecked;
	
	private Button button_send;
	private Button button_reset;
	
	final int[] kyArray = {
			R.drawable.mini_clinic,R.drawable.mini_clinic_2
	};
	/**
	 * Menu for an empty slot: position 0 is the camera, 1 the gallery and 2 cancel, matching the
	 * item numbers in the dialog handler.
	 */
	private final String[] items_camera1 = { "Foto aufnehmen", "Foto auswählen", "Abbrechen" };
	/**
	 * Menu for a filled slot: the extra position 2 clears the slot, which moves cancel to position
	 * 3.
	 */
	private final String[] items_camera2 = { "Foto aufnehmen", "Foto auswählen", "Foto löschen", "Abbrechen" };

	int i;
	
	/**
	 * Five photo slots where null means empty; a slot number is both an array index and a
	 * thumbnail number, and only non-null entries are uploaded.
	 */
	private final Bitmap[] list_smartRepairPictures = new Bitmap[5];
	/**
	 * Cleared and refilled on every createBitmapsToString call, which returns this same list
	 * instance.
	 */
	private final ArrayList<String> listcodedPictures = new ArrayList<String>();

	private MediaPlayer mp;
	private Timer timer;
	/**
	 * Written by checkTextFields and read right after it returns in the send branch.
	 */
	private boolean result;

	//currently selected picture slot
	private int index;
	
	//Camera/Pictures
	private static final int SELECT_PHOTO = 100;
	/**
	 * The request codes tell onActivityResult whether a result came from the camera or from the
	 * gallery picker.
	 */
	private static final int CAMERA_PIC_REQUEST = 1337;
	/**
	 * Set just before the camera starts and read again in onActivityResult to load the captured
	 * file, so it must keep its value across the camera round trip.
	 */
	private Uri mImageUri = null;
	/**
	 * The same file as mImageUri; its path is used to read EXIF orientation after capture.
	 */
	File photo;
	
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature must come before setContentView, while setFeatureInt can only apply
		// the custom title layout afterwards and only when the feature was granted.
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.clever_repair);
        if ( customTitleSupported ) {
        	getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title2);
        }
		
		// With MODE_PRIVATE the preferences file belongs to this activity only and keeps the
		// contact data between visits.
		this.settings_kontaktDaten = getPreferences(MODE_PRIVATE);
		this.httpPostMessage = new HttpPostMessage();
		
		// Slot 0 starts selected, and the thumbnail for slot 0 gets the _over drawable below to
		// match.
		index = 0;		
		
		this.ib_foto_hinzufuegen = (ImageButton) findViewById(R.id.imageButton_foto_hinzufuegen_big);
		this.ib_foto_hinzufuegen.setOnClickListener(this);
		
		this.ib_foto0 = (ImageButton) findViewById(R.id.imageButton2);
		this.ib_foto0.setOnClickListener(this);
		this.ib_foto1 = (ImageButton) findViewById(R.id.imageButton3);
		this.ib_foto1.setOnClickListener(this);
		this.ib_foto2 = (ImageButton) findViewById(R.id.imageButton4);
		this.ib_foto2.setOnClickListener(this);
		this.ib_foto3 = (ImageButton) findViewById(R.id.imageButton5);
		this.ib_foto3.setOnClickListener(this);
		this.ib_foto4 = (ImageButton) findViewById(R.id.imageButton6);
		this.ib_foto4.setOnClickListener(this);
			
		this.ib_checkBox = (ImageView) findViewById(R.id.imageButton_checkbox);
		this.ib_checkBox.setOnClickListener(this);
		
		this.ib_foto0.setImageResource(R.drawable.foto_hinzufuegen_over);

		this.et_vorname = (EditText) findViewById(R.id.editText_vorname);
		// A field is prefilled only when a non-empty value was saved, so the layout hint stays
		// visible on first use.
		if((settings_kontaktDaten.getString("vorname", "")).length() > 0) {
			this.et_vorname.setText(settings_kontaktDaten.getString("vorname", ""));
		}
		this.et_nachname = (EditText) findViewById(R.id.editText_nachname);
		if((settings_kontaktDaten.getString("nachname", "")).length() > 0) {
			this.et_nachname.setText(settings_kontaktDaten.getString("nachname", ""));
		}
		this.et_email = (EditText) findViewById(R.id.editText_email);
		if((settings_kontaktDaten.getString("email", "")).length() > 0) {
			this.et_email.setText(settings_kontaktDaten.getString("email", ""));
		}
		this.et_telefon = (EditText) findViewById(R.id.editText_telefon);
		if((settings_kontaktDaten.getString("telefon", "")).length() > 0) {
			this.et_telefon.setText(settings_kontaktDaten.getString("telefon", ""));
		}
         
        this.et_modellbezeichnung = (EditText) findViewById(R.id.editText_modell);
        if((settings_kontaktDaten.getString("modellbezeichnung", "")).length() > 0) {
        	this.et_modellbezeichnung.setText(settings_kontaktDaten.getString("modellbezeichnung", ""));
		}
        
        this.et_fahrgestellnummer = (EditText) findViewById(R.id.editText_fahrgestellNr);
        if((settings_kontaktDaten.getString("fahrgestellNr", "")).length() > 0) {
        	this.et_fahrgestellnummer.setText(settings_kontaktDaten.getString("fahrgestellNr", ""));
		}
        
        // The damage description is neither restored here nor saved on send, so it starts empty on
        // each visit.
        this.et_schadensbeschreibung = (EditText) findViewById(R.id.editText_schadensbeschreibung);
        
        this.button_send = (Button) this.findViewById(R.id.button_senden);
        this.button_send.setOnClickListener(this);
        
        this.button_reset = (Button) this.findViewById(R.id.button_cleverRepair_reset);
        this.button_reset.setOnClickListener(this);
        
        // Consent is never persisted and must be ticked again each time the activity is created.
        isChecked = false;
        
	}
	
	/**
	 * One listener serves every view and compares v by identity with each field; a view matches at
	 * most one branch even though they are not chained with else.
	 */
	public void onClick(View v){
		// Both photo-menu branches depend on whether the current slot is filled; the dialog is
		// only shown here, so the slot is still unchanged when the second test runs.
		if(v == ib_foto_hinzufuegen && this.list_smartRepairPictures[index] == null){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setItems(items_camera1, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					if(item == 0){
						//Use implicit Intent to open the camera application
						Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
						
						// createTemporaryFile creates an empty file with a unique name and delete
						// removes it, which leaves a free path for the camera to write to; if
						// either step throws, the camera is not started.
						photo = null;
						try {
						    // place where to store camera taken picture
						    photo = createTemporaryFile("picture", ".jpg");
						    photo.delete();
						} catch(Exception e) {
						    e.printStackTrace();
						    return;
						}
						// This file URI goes in EXTRA_OUTPUT, so the camera writes the full image
						// to that path and onActivityResult reads it back from mImageUri.
						mImageUri = Uri.fromFile(photo);

						//Add path to intent
						intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
						//Start camera activity
						startActivityForResult(intent, CAMERA_PIC_REQUEST);
						
					}
					// The gallery result comes back with SELECT_PHOTO and is handled by
					// choosePicture.
					if(item == 1){
						Intent intent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent, SELECT_PHOTO);
					}
					if(item == 2){
						dialog.dismiss();
					}
				}
				});
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}
		// Same capture and pick steps as for an empty slot, with a different temp file prefix and
		// an extra choice to delete the slot's picture.
		if(v == ib_foto_hinzufuegen && list_smartRepairPictures[index] != null){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setItems(items_camera2, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					if(item == 0){
						//Use implicit Intent to open the camera application
						Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
						
						photo = null;
						try {
						    // place where to store camera taken picture
						    photo = createTemporaryFile("picture_cleverRepair", ".jpg");
						    photo.delete();
						} catch(Exception e) {
						    e.printStackTrace();
						    return;
						}
						mImageUri = Uri.fromFile(photo);

						//Add path to intent
						intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
						//Start camera activity
						startActivityForResult(intent, CAMERA_PIC_REQUEST);
						
					}
					if(item == 1){
						Intent intent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent, SELECT_PHOTO);
					}
					// Deleting sets the slot to null and shows the big add image plus the _over
					// thumbnail again, so the slot looks selected and empty.
					if(item == 2){
						ib_foto_hinzufuegen.setImageResource(R.drawable.foto_hinzufuegen_big);
						if(index == 0){
							ib_foto0.setImageResource(R.drawable.foto_hinzufuegen_over);
							list_smartRepairPictures[0] = null;
						}
						if(index == 1){
							ib_foto1.setImageResource(R.drawable.foto_hinzufuegen_over);
							list_smartRepairPictures[1] = null;
						}
						if(index == 2){
							ib_foto2.setImageResource(R.drawable.foto_hinzufuegen_over);
							list_smartRepairPictures[2] = null;
						}
						if(index == 3){
							ib_foto3.setImageResource(R.drawable.foto_hinzufuegen_over);
							list_smartRepairPictures[3] = null;
						}
						if(index == 4){
							ib_foto4.setImageResource(R.drawable.foto_hinzufuegen_over);
							list_smartRepairPictures[4] = null;
						}						
					}
					if(item == 3){
						dialog.dismiss();
					}
				}
				});
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}
		
		// Selecting a slot resets every other empty thumbnail to the plain drawable, so only the
		// selected empty slot shows _over; filled slots keep their picture. Example: with slots 0
		// and 2 filled, a click on ib_foto3 sets index 3, shows _over on ib_foto3 and plain images
		// on ib_foto1 and ib_foto4.
		if(v == ib_foto0){
			index = 0;
			
			if(list_smartRepairPictures[0] == null){
				if(list_smartRepairPictures[1] == null){
				this.ib_foto1.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(list_smartRepairPictures[2] == null){
				this.ib_foto2.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(list_smartRepairPictures[3] == null){
				this.ib_foto3.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(list_smartRepairPictures[4] == null){
				this.ib_foto4.setImageResource(R.drawable.foto_hinzufuegen);
				}
			this.ib_foto_hinzufuegen.setImageResource(R.drawable.foto_hinzufuegen_big);
			this.ib_foto0.setImageResource(R.drawable.foto_hinzufuegen_over);
			}else{
				ib_foto_hinzufuegen.setImageBitmap(list_smartRepairPictures[0]);
				if(list_smartRepairPictures[1] == null){
				this.ib_foto1.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(list_smartRepairPictures[2] == null){
				this.ib_foto2.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(list_smartRepairPictures[3] == null){
				this.ib_foto3.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(list_smartRepairPictures[4] == null){
				this.ib_foto4.setImageResource(R.drawable.foto_hinzufuegen);
				}
			}
		}
		if(v == ib_foto1){
			index = 1;			
			if(list_smartRepairPictures[1] == null){
				if(list_smartRepairPictures[0] == null){
				this.ib_foto0.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(list_smartRepairPictures[2] == null){
				this.ib_foto2.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(list_smartRepairPictures[3] == null){
				this.ib_foto3.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(list_smartRepairPictures[4] == null){
				this.ib_foto4.setImageResource(R.drawable.foto_hinzufuegen);
				}
				this.ib_foto_hinzufuegen.setImageResource(R.drawable.foto_hinzufuegen_big);
				this.ib_foto1.setImageResource(R.drawable.foto_hinzufuegen_over);
			}else{
				ib_foto_hinzufuegen.setImageBitmap(list_smartRepairPictures[1]);
				if(list_smartRepairPictures[0] == null){
				this.ib_foto0.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(list_smartRepairPictures[2] == null){
				this.ib_foto2.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(list_smartRepairPictures[3] == null){
				this.ib_foto3.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(list_smartRepairPictures[4] == null){
				this.ib_foto4.setImageResource(R.drawable.foto_hinzufuegen);
				}
			}	
		}
		if(v == ib_foto2){
			index = 2;
			if(list_smartRepairPictures[2] == null){
				this.ib_foto_hinzufuegen.setImageResource(R.drawable.foto_hinzufuegen_big);
				this.ib_foto2.setImageResource(R.drawable.foto_hinzufuegen_over);
				if(list_smartRepairPictures[0] == null){
				this.ib_foto0.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(list_smartRepairPictures[1] == null){
				this.ib_foto1.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(list_smartRepairPictures[3] == null){
				this.ib_foto3.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(list_smartRepairPictures[4] == null){
				this.ib_foto4.setImageResource(R.drawable.foto_hinzufuegen);
				}
			}else{
				ib_foto_hinzufuegen.setImageBitmap(list_smartRepairPictures[2]);
				if(list_smartRepairPictures[0] == null){
				this.ib_foto0.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(list_smartRepairPictures[1] == null){
				this.ib_foto1.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(list_smartRepairPictures[3] == null){
				this.ib_foto3.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(list_smartRepairPictures[4] == null){
				this.ib_foto4.setImageResource(R.drawable.foto_hinzufuegen);
				}
			}
		}
		if(v == ib_foto3){
			index = 3;
			if(list_smartRepairPictures[3] == null){
				this.ib_foto_hinzufuegen.setImageResource(R.drawable.foto_hinzufuegen_big);
				this.ib_foto3.setImageResource(R.drawable.foto_hinzufuegen_over);
				if(list_smartRepairPictures[0] == null){
				this.ib_foto0.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(list_smartRepairPictures[1] == null){
				this.ib_foto1.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(list_smartRepairPictures[2] == null){
				this.ib_foto2.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(list_smartRepairPictures[4] == null){
				this.ib_foto4.setImageResource(R.drawable.foto_hinzufuegen);
				}
			}else{
				ib_foto_hinzufuegen.setImageBitmap(list_smartRepairPictures[3]);
				if(list_smartRepairPictures[0] == null){
				this.ib_foto0.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(list_smartRepairPictures[1] == null){
				this.ib_foto1.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(list_smartRepairPictures[2] == null){
				this.ib_foto2.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(list_smartRepairPictures[4] == null){
				this.ib_foto4.setImageResource(R.drawable.foto_hinzufuegen);
				}
			}
		}
		if(v == ib_foto4){
			index = 4;
			if(list_smartRepairPictures[4] == null){
				this.ib_foto_hinzufuegen.setImageResource(R.drawable.foto_hinzufuegen_big);
				this.ib_foto4.setImageResource(R.drawable.foto_hinzufuegen_over);
				if(list_smartRepairPictures[0] == null){
				this.ib_foto0.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(list_smartRepairPictures[1] == null){
				this.ib_foto1.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(list_smartRepairPictures[2] == null){
				this.ib_foto2.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(list_smartRepairPictures[3] == null){
				this.ib_foto3.setImageResource(R.drawable.foto_hinzufuegen);
				}
			}else{
				ib_foto_hinzufuegen.setImageBitmap(list_smartRepairPictures[4]);
				if(list_smartRepairPictures[0] == null){
				this.ib_foto0.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(list_smartRepairPictures[1] == null){
				this.ib_foto1.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(list_smartRepairPictures[2] == null){
				this.ib_foto2.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(list_smartRepairPictures[3] == null){
				this.ib_foto3.setImageResource(R.drawable.foto_hinzufuegen);
				}
			}
		}
		
		//senden Button
		if(v == button_send){
			// checkTextFields sets result before it returns (its alert does not block), so the
			// value read on the next line is already final.
			checkTextFields();
			if(result){
				vorname = et_vorname.getText().toString();  //Vorname
	        	nachname = et_nachname.getText().toString();  //nachname
	        	email = et_email.getText().toString(); //EMail
	        	telefon = et_telefon.getText().toString(); //Telefon
	            modellbezeichnung = et_modellbezeichnung.getText().toString();  //modellbezeichnung        	
	        	fahrgestellnummer = et_fahrgestellnummer.getText().toString();    //fahrgestellnummer
	        	beschreibung = et_schadensbeschreibung.getText().toString(); //Beschreibung
	        	
	        	// Only the consent state chosen at the moment of sending decides whether the
	        	// consent text goes into the message.
	        	if(isChecked == false){
	        		messageDatenschutz = "";
	            }else{
	            	messageDatenschutz = "Ich bin damit einverstanden, dass meine vorstehend angegebenen personenbezogenen Daten "
	        				+ "(auch meine E-Mail-Adresse, Telefonnummer) zu Zwecken der Kundenbetreuung, -befragung "
	        				+ "und persönlich auf mich zugeschnittenen Kundeninformation von erhoben, verarbeitet, übermittelt und "
	        				+ "genutzt werden dürfen.";
	            }
				// All string fields are assigned before execute, so the worker thread sees the
				// values taken from this click.
				new SendMail().execute();
				// Runs right after the task starts, without waiting for the server reply, so
				// contact data is saved even when sending fails.
				SharedPreferences.Editor kontaktEditor = settings_kontaktDaten.edit();
				kontaktEditor.putString("vorname", vorname);
				kontaktEditor.putString("nachname", nachname);
				kontaktEditor.putString("email", email);
				kontaktEditor.putString("telefon", telefon);
				kontaktEditor.putString("modellbezeichnung", modellbezeichnung);
				kontaktEditor.putString("fahrgestellNr", fahrgestellnummer);
				kontaktEditor.commit();
			}
		}
		// Each click swaps the drawable and the flag together, keeping the image and isChecked in
		// step.
		if(v == ib_checkBox){
			if(isChecked == false){
				ib_checkBox.setImageResource(R.drawable.checkbox_check);
				isChecked = true;
			}else{
				ib_checkBox.setImageResource(R.drawable.checkbox);
				isChecked = false;
			}
		}
		// Empties every slot and selects slot 0, matching the state onCreate sets up.
		if(v == button_reset){
			for(int i = 0; i < list_smartRepairPictures.length; i++){
				list_smartRepairPictures[i] = null;
			}
			index = 0;
			ib_foto_hinzufuegen.setImageResource(R.drawable.foto_hinzufuegen_big);
			this.ib_foto0.setImageResource(R.drawable.foto_hinzufuegen_over);
			this.ib_foto1.setImageResource(R.drawable.foto_hinzufuegen);
			this.ib_foto2.setImageResource(R.drawable.foto_hinzufuegen);
			this.ib_foto3.setImageResource(R.drawable.foto_hinzufuegen);
			this.ib_foto4.setImageResource(R.drawable.foto_hinzufuegen);
			
			// Hints are set again along with the cleared text; saved preferences are left as they
			// are, so the next onCreate fills the contact fields again.
			et_vorname.setText("");
			et_vorname.setHint("Vorname *");
			et_nachname.setText("");
			et_nachname.setHint("Nachname *");
			et_email.setText("");
			et_email.setHint("E-Mail *");
			et_telefon.setText("");
			et_telefon.setHint("Telefon *");
			et_modellbezeichnung.setText("");
			et_modellbezeichnung.setHint("Modellbezeichnung *");
			et_fahrgestellnummer.setText("");
			et_fahrgestellnummer.setHint("letzte 7 Ziffern der Fahrgestellnr *");
			et_schadensbeschreibung.setText("");
			et_schadensbeschreibung.setHint("Schadensbeschreibung");
			isChecked = false;	
			ib_checkBox.setImageResource(R.drawable.checkbox);
		}	
	}
	/**
	 * Runs on the SendMail worker thread: it encodes the slot pictures, posts them with the text
	 * fields and stores the decoded reply in rsMail for onPostExecute.
	 */
	public void sendMail(){
		String result = this.httpPostMessage.postCleverRepair(createBitmapsToString(),vorname,nachname,email,telefon,modellbezeichnung,fahrgestellnummer,beschreibung,messageDatenschutz);
		rsMail = this.resultSendMail.decode(result);
	}
	
	/**
	 * Only requests whose result code is not RESULT_CANCELED are handled; each handled image is
	 * scaled and then stored in the slot given by index.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		
		// Only a cancelled camera or picker (RESULT_CANCELED) is ignored. Any
		// other code is treated as success.
		if(requestCode == CAMERA_PIC_REQUEST && resultCode != RESULT_CANCELED){
			//Notify that a new image is added to the gallery
			getContentResolver().notifyChange(mImageUri, null);
            // If the captured file cannot be opened or decoded, bitmap stays null and the method
            // returns, leaving the slot and its thumbnail unchanged.
            ContentResolver cr = getContentResolver();
            Bitmap bitmap = null;
            try {
                  bitmap = android.provider.MediaStore.Images.Media.getBitmap(cr, mImageUri);
            } catch (FileNotFoundException e) {
                  e.printStackTrace();
            } catch (IOException e) {
                  e.printStackTrace();
            }
            if(bitmap == null){
            	return;
            }

            // For one manufacturer string only, the EXIF orientation of the captured file is
            // checked; an orientation other than the three handled below, or -1 when the tag is
            // missing, leaves the bitmap unchanged.
            if(android.os.Build.MANUFACTURER.equals("samsung")){
            	System.out.println("foto path: " + photo.getAbsolutePath());
            	try {
            		ExifInterface exifReader = new ExifInterface(photo.getAbsolutePath());
            		System.out.println("orientation: " + exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1));
            		if(exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1) == ExifInterface.ORIENTATION_ROTATE_90){
            			Matrix matrix = new Matrix();
            			matrix.postRotate(90);  
            			// The image is scaled to a height of 400 px with its width in proportion
            			// before rotation. Example: 3000x4000 gives the factor 0.1, so 300x400,
            			// and rotating by 90 turns it into 400x300.
            			float wh = (bitmap.getHeight());
            			float scaledWidth = 400/wh;

            			bitmap = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth() * scaledWidth), 400, false);

            			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            		}
            		if(exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1) == ExifInterface.ORIENTATION_ROTATE_180){
            			Matrix matrix = new Matrix();
            			matrix.postRotate(180);   
            			float wh = (bitmap.getHeight());
            			float scaledWidth = 400/wh;
            			bitmap = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth() * scaledWidth), 400, false);

            			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            		}
            		// A rotation of 0 leaves the pixels in place, so this branch only applies the
            		// 400 px height scaling.
            		if(exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1) == ExifInterface.ORIENTATION_NORMAL){
            			Matrix matrix = new Matrix();
            			matrix.postRotate(0);  
           			
            			float wh = (bitmap.getHeight());
            			float scaledWidth = 400/wh;
            			bitmap = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth() * scaledWidth), 400, false);
            			
           			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            		}
            	} catch (IOException e) {
            		e.printStackTrace();
            	}
            }

            // On screens 240 or 320 px wide the image is forced to 240x300 whatever its aspect
            // ratio.
            if(BMWZuerichBmwMotorradActivity.displayWidth() == 240 || BMWZuerichBmwMotorradActivity.displayWidth() == 320 ){
            	bitmap = Bitmap.createScaledBitmap(bitmap, 240, 300, true);
            }else{
            	// Wider-than-tall images are forced to 410x320; a 400x300 result from the rotated
            	// branch above also ends up here.
            	if((bitmap.getWidth() > bitmap.getHeight())){
            		System.out.println("landscape");
            		bitmap = Bitmap.createScaledBitmap(bitmap, 410, 320, true);
            	}else{
            		// Portrait or square images keep their aspect ratio at a height of 400.
            		// Example: 1200x1600 gives the factor 0.25 and a 300x400 image.
            		float wh = (bitmap.getHeight());
            		float scaledWidth = 400/wh;
            		bitmap = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth() * scaledWidth), 400, false);
            	}
            }
            // makePicture stores the bitmap in the current slot and builds its thumbnail.
            makePicture(bitmap, index);
		}
		// The picker result carries the chosen image URI in data, which choosePicture reads.
		if(requestCode == SELECT_PHOTO && resultCode != RESULT_CANCELED){
			this.choosePicture(data);
		}
	}
	/**
	 * Loads a picked gallery image at reduced resolution, sizes it for display, stores it in slot
	 * index and sets both the preview and the thumbnail.
	 */
	public void choosePicture(Intent data){
		Uri selectedImage = data.getData();
		try {
			InputStream imageStream = getContentResolver().openInputStream(selectedImage);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass only reads the image size into outWidth and outHeight and returns no
			// pixels; it uses up the stream, so a new stream is opened for the real decode.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(imageStream, null, options);
			imageStream.close();
			// Sampled down only as far as both sides stay at least 400 px.
			options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / 400);
			// Example: a 3000x4000 image gives 3000 / 400 = 7, and the decoder rounds this down to
			// a power of two, 4, which decodes it at 750x1000; an image under 800 px on its short
			// side gives 1.
			options.inJustDecodeBounds = false;
			imageStream = getContentResolver().openInputStream(selectedImage);
			Bitmap bitmap = BitmapFactory.decodeStream(imageStream, null, options);
			imageStream.close();
			// For that one manufacturer a picked image is always rotated by 90 degrees, without
			// any EXIF check.
			if(android.os.Build.MANUFACTURER.equals("samsung")){
				Matrix matrix = new Matrix();

				matrix.postRotate(90);

				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			}

			// Picked images are forced to a fixed 240x300 or 320x380 whatever their aspect ratio.
			if(BMWZuerichBmwMotorradActivity.displayWidth() == 240 || BMWZuerichBmwMotorradActivity.displayWidth() == 320 ){
				bitmap = Bitmap.createScaledBitmap(bitmap, 240, 300, true);
			}else{
				bitmap = Bitmap.createScaledBitmap(bitmap, 320, 380, true);
			}
			// The slot stores the display-sized bitmap before the thumbnail is made, so the later
			// scaling only affects the thumbnail.
			list_smartRepairPictures[index] = bitmap;
			ib_foto_hinzufuegen.setImageBitmap(bitmap);
			// The index tests are separate ifs, but only the one matching the current slot runs;
			// thumbnails are 55x55 on small screens and 80x85 otherwise.
			if(index ==0){
				if(BMWZuerichBmwMotorradActivity.displayWidth() == 240 || BMWZuerichBmwMotorradActivity.displayWidth() == 320 ){
					bitmap = Bitmap.createScaledBitmap(bitmap, 55, 55, true);
				}else{
					bitmap = Bitmap.createScaledBitmap(bitmap, 80, 85, true);
				}
				this.ib_foto0.setImageBitmap(bitmap);
			}if(index ==1){
				if(BMWZuerichBmwMotorradActivity.displayWidth() == 240 || BMWZuerichBmwMotorradActivity.displayWidth() == 320 ){
					bitmap = Bitmap.createScaledBitmap(bitmap, 55, 55, true);
				}else{
					bitmap = Bitmap.createScaledBitmap(bitmap, 80, 85, true);
				}
				this.ib_foto1.setImageBitmap(bitmap);
			}if(index == 2){
				if(BMWZuerichBmwMotorradActivity.displayWidth() == 240 || BMWZuerichBmwMotorradActivity.displayWidth() == 320 ){
					bitmap = Bitmap.createScaledBitmap(bitmap, 55, 55, true);
				}else{
					bitmap = Bitmap.createScaledBitmap(bitmap, 80, 85, true);
				}
				this.ib_foto2.setImageBitmap(bitmap);
			}if(index == 3){
				if(BMWZuerichBmwMotorradActivity.displayWidth() == 240 || BMWZuerichBmwMotorradActivity.displayWidth() == 320 ){
					bitmap = Bitmap.createScaledBitmap(bitmap, 55, 55, true);
				}else{
					bitmap = Bitmap.createScaledBitmap(bitmap, 80, 85, true);
				}
				this.ib_foto3.setImageBitmap(bitmap);
			}if(index == 4){
				if(BMWZuerichBmwMotorradActivity.displayWidth() == 240 || BMWZuerichBmwMotorradActivity.displayWidth() == 320 ){
					bitmap = Bitmap.createScaledBitmap(bitmap, 55, 55, true);
				}else{
					bitmap = Bitmap.createScaledBitmap(bitmap, 80, 85, true);
				}
				this.ib_foto4.setImageBitmap(bitmap);
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * The branch is picked by the field index while the slot is written at counter;
	 * onActivityResult passes index for both, so they name the same slot. The full bitmap goes to
	 * the preview and the slot, and a scaled copy goes to the thumbnail.
	 */
	public void makePicture(Bitmap bitmap, int counter){
		if(index ==0){
			ib_foto_hinzufuegen.setImageBitmap(bitmap);
			list_smartRepairPictures[counter] = bitmap;
			if(BMWZuerichBmwMotorradActivity.displayWidth() == 240 || BMWZuerichBmwMotorradActivity.displayWidth() == 320 ){
				bitmap = Bitmap.createScaledBitmap(bitmap, 55, 55, true);
			}else{
				//thumbnail scaled to a width of 80 px
				float scaledWidth1 = (80f / bitmap.getWidth());
				// On larger screens the thumbnail is 80 px wide with its height scaled by the same
				// factor. Example: a 300x400 bitmap gives a factor of about 0.267 and an 80x106
				// thumbnail.
				float newHeight1 = (bitmap.getHeight() * scaledWidth1);
				float scaledWidth2 = (80f / bitmap.getWidth());
				float newHeight2 = (bitmap.getHeight() * scaledWidth2);
				if(scaledWidth1 > scaledWidth2){
					bitmap = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth() * scaledWidth2), (int)(newHeight2), false);
				}else{
					bitmap = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth() * scaledWidth1), (int)(newHeight1), false);
				}
			}
			this.ib_foto0.setImageBitmap(bitmap);
			System.out.println("0: " + this.ib_foto0.getScaleType());
		}else if(index == 1){
			ib_foto_hinzufuegen.setImageBitmap(bitmap);
			list_smartRepairPictures[counter] = bitmap;
			if(BMWZuerichBmwMotorradActivity.displayWidth() == 240 || BMWZuerichBmwMotorradActivity.displayWidth() == 320 ){
				bitmap = Bitmap.createScaledBitmap(bitmap, 55, 55, true);
			}else{
				float scaledWidth1 = (80f / bitmap.getWidth());
				float newHeight1 = (bitmap.getHeight() * scaledWidth1);
				float scaledWidth2 = (80f / bitmap.getWidth());
				float newHeight2 = (bitmap.getHeight() * scaledWidth2);
				if(scaledWidth1 > scaledWidth2){
					bitmap = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth() * scaledWidth2), (int)(newHeight2), false);
				}else{
					bitmap = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth() * scaledWidth1), (int)(newHeight1), false);
				}
			}
			this.ib_foto1.setImageBitmap(bitmap);
		}else if(index == 2){
			ib_foto_hinzufuegen.setImageBitmap(bitmap);
			list_smartRepairPictures[counter] = bitmap;
			if(BMWZuerichBmwMotorradActivity.displayWidth() == 240 || BMWZuerichBmwMotorradActivity.displayWidth() == 320 ){
				bitmap = Bitmap.createScaledBitmap(bitmap, 55, 55, true);
			}else{
				// For slot 2 the image is first forced to 80x85, so the factor that follows is 80
				// / 80 = 1 and the thumbnail stays 80x85.
				bitmap = Bitmap.createScaledBitmap(bitmap, 80, 85, true);
				float scaledWidth1 = (80f / bitmap.getWidth());
				float newHeight1 = (bitmap.getHeight() * scaledWidth1);
				float scaledWidth2 = (80f / bitmap.getWidth());
				float newHeight2 = (bitmap.getHeight() * scaledWidth2);
				if(scaledWidth1 > scaledWidth2){
					bitmap = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth() * scaledWidth2), (int)(newHeight2), false);
				}else{
					bitmap = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth() * scaledWidth1), (int)(newHeight1), false);
				}
			}
			this.ib_foto2.setImageBitmap(bitmap);
		}
		else if(index == 3){
			ib_foto_hinzufuegen.setImageBitmap(bitmap);
			list_smartRepairPictures[counter] = bitmap;
			if(BMWZuerichBmwMotorradActivity.displayWidth() == 240 || BMWZuerichBmwMotorradActivity.displayWidth() == 320 ){
				bitmap = Bitmap.createScaledBitmap(bitmap, 55, 55, true);
			}else{
				float scaledWidth1 = (80f / bitmap.getWidth());
				float newHeight1 = (bitmap.getHeight() * scaledWidth1);
				float scaledWidth2 = (80f / bitmap.getWidth());
				float newHeight2 = (bitmap.getHeight() * scaledWidth2);
				if(scaledWidth1 > scaledWidth2){
					bitmap = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth() * scaledWidth2), (int)(newHeight2), false);
				}else{
					bitmap = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth() * scaledWidth1), (int)(newHeight1), false);
				}
			}
			this.ib_foto3.setImageBitmap(bitmap);
		}else if(index == 4){
			ib_foto_hinzufuegen.setImageBitmap(bitmap);
			list_smartRepairPictures[counter] = bitmap;
			if(BMWZuerichBmwMotorradActivity.displayWidth() == 240 || BMWZuerichBmwMotorradActivity.displayWidth() == 320 ){
				bitmap = Bitmap.createScaledBitmap(bitmap, 55, 55, true);
			}else{
				float scaledWidth1 = (80f / bitmap.getWidth());
				float newHeight1 = (bitmap.getHeight() * scaledWidth1);
				float scaledWidth2 = (80f / bitmap.getWidth());
				float newHeight2 = (bitmap.getHeight() * scaledWidth2);
				if(scaledWidth1 > scaledWidth2){
					bitmap = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth() * scaledWidth2), (int)(newHeight2), false);
				}else{
					bitmap = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth() * scaledWidth1), (int)(newHeight1), false);
				}
			}
			this.ib_foto4.setImageBitmap(bitmap);
		}
	}
	@Override
    protected void onResume() {
        super.onResume();
    }
	/**
	 * Passes only when all seven fields are non-empty, the damage description included; spaces
	 * count as content because only length is checked.
	 */
	public void checkTextFields(){
		if((et_vorname.getText().toString().length() == 0) || (et_nachname.getText().toString().length() == 0) || (et_email.getText().toString().length() == 0) || (et_telefon.getText().toString().length() == 0) || (et_modellbezeichnung.getText().toString().length() == 0) || (et_fahrgestellnummer.getText().toString().length() == 0) || (et_schadensbeschreibung.getText().toString().length() == 0)){
			result = false;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
   		    builder.setTitle("Pflichtfelder");
   		    builder.setMessage("Es müssen alle Plichtfelder ausgefüllt sein.");
   		    // The OK button only closes the alert; result is already false, so the send branch has
   		    // stopped and the user must press send again.
   		    builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
   		        public void onClick(DialogInterface dialog, int which) {
   		        	result = false;
   		        	dialog.dismiss();
   		        }
   		    });
   		    AlertDialog alert = builder.create();
   		    alert.show();
		}else{
			result = true;
		}
	}
	
	/**
	 * Turns each filled slot, in slot order, into a Base64 string of a quality-100 JPEG; empty
	 * slots are skipped, so list positions need not match slot numbers. Example: slots 0 and 3
	 * filled give a list of two entries; no pictures give an empty list.
	 */
	public ArrayList<String> createBitmapsToString(){
		listcodedPictures.clear();
		for(int i = 0; i < list_smartRepairPictures.length; i++){
			if(list_smartRepairPictures[i] != null){
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				(list_smartRepairPictures[i]).compress(Bitmap.CompressFormat.JPEG, 100, baos);
				byte[] byteArrayImage = baos.toByteArray();
				// Base64.DEFAULT inserts line breaks into the output, so each string the server
				// gets contains newlines.
				String encodedImage = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
				listcodedPictures.add(encodedImage);
			}
		}
		return listcodedPictures;
	}
    private class SendMail extends AsyncTask<String, Void, Void>{
        /**
         * AsyncTask order: onPreExecute shows the progress dialog on the UI thread, doInBackground
         * sends and then tracks the goal on a worker thread, and onPostExecute closes the dialog
         * and reports back on the UI thread. The String parameters are not used.
         */
        @Override
        protected Void doInBackground(String... arg0) {
            sendMail();
            
            // The tracking call runs after sendMail whether or not the post succeeded.
            String trackTitle = "BMW Smartrepair Formular versendet";
   		 	String trackLabel = "BMWMotZuerichSmartRepair".toLowerCase();
   		 	
   		 	TrackingManager.trackGoal(trackTitle,trackLabel);
        
            return null;
        }
        /**
         * progressDialog is dismissed here, so it must be the dialog set up in onPreExecute of
         * this same task.
         */
        @Override
        protected void onPostExecute(Void result){
        	super.onPostExecute(result);
            
            progressDialog.dismiss();
            // Only an rsMail equal to "false" shows the success toast; any other value, null
            // included, shows the failure toast.
            if("false".equals(rsMail)){
                Toast toast = Toast.makeText(CleverRepair.this, "Email erfolgreich verschickt", Toast.LENGTH_SHORT);
                toast.show();
            }else{
            	Toast toast = Toast.makeText(CleverRepair.this, "Email konnte nicht versandt werden", Toast.LENGTH_SHORT);
                toast.show();
            }
        }
        /**
         * The dialog cannot be cancelled by the user, so the form stays blocked until
         * onPostExecute dismisses it.
         */
        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            progressDialog = ProgressDialog.show(CleverRepair.this, "", "Bitte warten...", true);
        }  
	}
    /**
     * Creates a uniquely named empty file in a .temp folder under external storage; any failure is
     * thrown to the caller, which then skips the camera launch.
     */
    private static File createTemporaryFile(String part, String ext) throws Exception
    {
        File tempDir = Environment.getExternalStorageDirectory();
        // mkdir creates only this one folder level, which is enough because the storage root
        // already exists.
        tempDir = new File(tempDir.getAbsolutePath()+"/.temp/");
        if(!tempDir.exists())
        {
            tempDir.mkdir();
        }
        // createTempFile puts a generated number between prefix and suffix and needs a prefix of
        // at least three characters; both prefixes used here are longer than that.
        return File.createTempFile(part, ext, tempDir);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
