/*
 * Runs a vehicle-purchase request form with contact fields, vehicle fields, three consent
 * checkboxes and up to five photos, and posts everything through HttpPostMessage.postCarPurchase.
 * onCreate wires the views and fills the four contact fields from activity-private preferences.
 * onClick then handles every tap: picking a photo slot, opening the camera or gallery, toggling
 * consent, validating and sending, or resetting. Camera and gallery results come back through
 * onActivityResult, which passes them to makePicture or choosePicture; both store the bitmap in
 * list_vehiclePurchasePictures at the slot given by index. Sending runs SendMail, whose background
 * step calls sendMail, which Base64-encodes the photos, posts the form and leaves the decoded
 * answer in rsMail for the toast.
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
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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

public class FahrzeugAnkauf_neu_by_BMW extends Activity implements View.OnClickListener {
	
	private EditText et_vorname;
	private EditText et_nachname;
	private EditText et_email;
	private EditText et_telefon;
	private EditText et_kilometerstand;
	private EditText et_modell;
	private EditText et_hersteller;
	private EditText et_lackfarbe;
	private EditText et_interieurfarbe;
	private EditText et_getriebe;
	private EditText et_kraftstoff;
	private EditText et_sonstiges;
	
	private ImageView iv_datenschutzPersDaten;
	private ImageView iv_datenschutzTelefonSms;
	private ImageView iv_datenschutzEmail;
	
	/**
	 * Consent flags that mirror the three checkbox images; sendMail turns each true flag into a
	 * "[X] " line, and reset and the first checkbox set them back to false.
	 */
	private boolean ivDatenschutzPersDaten;
	private boolean ivDatenschutzTelSms;
	private boolean ivDatenschutzEmail;
	
	private ImageButton ib_foto_hinzufuegen;
	private ImageButton ib_foto0;
	private ImageButton ib_foto1;
	private ImageButton ib_foto2;
	private ImageButton ib_foto3;
	private ImageButton ib_foto4;
	
	private Button send;
	private Button reset;
	/**
	 * Slot (0 to 4) that the next camera or gallery result is written to and that the delete
	 * action clears; onCreate and reset set it to 0, and a tap on thumbnail k sets it to k.
	 */
	private int index;
	private ImageView kv_fahrzeugankauf;
	
	private SharedPreferences settings_kontaktDaten_fahrzeuganfrage;
	private ProgressDialog progressDialog;
	/**
	 * Camera output file, kept between the capture intent and onActivityResult so its EXIF
	 * orientation can be read after the picture has been taken.
	 */
	File photo;
	
	/**
	 * These two request codes are what onActivityResult uses to tell a camera result from a
	 * gallery result, so they must stay different.
	 */
	private static final int CAMERA_PIC_REQUEST = 1337; 
	private static final int SELECT_PHOTO = 100;
	
	/**
	 * The dialog handlers act on item positions, not on the text: in the first list Cancel is
	 * position 2, in the second list Delete is 2 and Cancel is 3, so reordering or inserting
	 * entries means changing the handlers.
	 */
	private final String[] items_camera1={"Foto aufnehmen","Foto auswählen","Abbrechen"};
	private final String[] items_camera2={"Foto aufnehmen","Foto auswählen","Foto löschen","Abbrechen"};
	/**
	 * Stored images, one per thumbnail button; a null entry marks an empty slot, and it is this
	 * null check that decides which dialog and which placeholder image are shown.
	 */
	private final Bitmap[] list_vehiclePurchasePictures = new Bitmap[5];
	private Uri mImageUri = null;
	/**
	 * Reused output list for createBitmapsToString; it is cleared on each call, so the list
	 * returned earlier is overwritten by the next call.
	 */
	private final ArrayList<String> listcodedPictures = new ArrayList<String>();
	/**
	 * Written by sendMail on the AsyncTask worker and read in onPostExecute, which the AsyncTask
	 * contract runs after doInBackground has returned.
	 */
	private String rsMail;
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Android requires requestWindowFeature to be called before setContentView, so the custom
        // title is requested first and applied only if the feature was granted.
        boolean customTitleSupported = requestWindowFeature( Window.FEATURE_CUSTOM_TITLE);
        
        setContentView(R.layout.fahrzeugankauf_neu);
        
        if ( customTitleSupported ){
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title2);
        }
        
        kv_fahrzeugankauf = (ImageView) findViewById(R.id.fahrzeugankauf_kv);
        Drawable d = getResources().getDrawable(R.drawable.ankaufen);
        Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
    	// The header image is stretched to the full display width with an aspect ratio of 2.05:1;
    	// for example, a width of 480 gives (int)(480 / 2.05) = 234 pixels of height.
    	bitmap = Bitmap.createScaledBitmap(bitmap, BMWZuerichBmwMotorradActivity.displayWidth(), (int)(BMWZuerichBmwMotorradActivity.displayWidth()/2.05), true);
    	kv_fahrzeugankauf.setImageBitmap(bitmap);
    	
    	index = 0;
    	// getPreferences gives storage private to this activity; the send branch writes the four
    	// contact values here after validation passes, and the code below reads them back on the
    	// next start.
    	settings_kontaktDaten_fahrzeuganfrage = getPreferences(Activity.MODE_PRIVATE);
    	
    	ib_foto_hinzufuegen = (ImageButton)findViewById(R.id.imageButton_foto_hinzufuegen_big_fahrzeugankauf);
        ib_foto_hinzufuegen.setOnClickListener(this);
        ib_foto0 = (ImageButton)findViewById(R.id.imageButton2_fahrzeugankauf);
        ib_foto0.setOnClickListener(this);
        ib_foto1 = (ImageButton)findViewById(R.id.imageButton3_fahrzeugankauf);
        ib_foto1.setOnClickListener(this);
        ib_foto2 = (ImageButton)findViewById(R.id.imageButton4_fahrzeugankauf);
        ib_foto2.setOnClickListener(this);
        ib_foto3 = (ImageButton)findViewById(R.id.imageButton5_fahrzeugankauf);
        ib_foto3.setOnClickListener(this);
        ib_foto4 = (ImageButton)findViewById(R.id.imageButton6_fahrzeugankauf);
        ib_foto4.setOnClickListener(this);
        iv_datenschutzPersDaten = (ImageView)findViewById(R.id.imageView_datenschutz_clickrow1);
        iv_datenschutzPersDaten.setOnClickListener(this);
        iv_datenschutzTelefonSms = (ImageView)findViewById(R.id.imageView_datenschutz_clickrow2);
        iv_datenschutzTelefonSms.setOnClickListener(this);
        iv_datenschutzEmail = (ImageView)findViewById(R.id.imageView_datenschutz_clickrow3);
        iv_datenschutzEmail.setOnClickListener(this);
        
        // At start index is 0, so slot 0 gets the highlighted placeholder to show where the next
        // photo will go.
        ib_foto0.setImageResource(R.drawable.foto_hinzufuegen_over);
        
        ivDatenschutzPersDaten = false;
        ivDatenschutzTelSms = false;
        ivDatenschutzEmail = false;
        
        send = (Button)findViewById(R.id.button_fahrzeugankauf_anfrageSenden);
        send.setOnClickListener(this);
        reset = (Button)findViewById(R.id.button_fahrzeugankauf_reset);
        reset.setOnClickListener(this);
        
        et_vorname = (EditText)findViewById(R.id.editText_fahrzeugankauf_pers_angaben_vorname);
        et_nachname = (EditText)findViewById(R.id.editText_fahrzeugankauf_pers_angaben_nachname);
        et_email = (EditText)findViewById(R.id.editText_fahrzeugankauf_pers_angaben_email_text);
        et_telefon = (EditText)findViewById(R.id.editText_fahrzeuganfrage_pers_angaben_telefon_text);
        et_hersteller = (EditText)findViewById(R.id.editText_fahrzeugankauf_fahrzeug_hersteller);
        et_modell = (EditText)findViewById(R.id.editText_fahrzeugankauf_fahrzeug_modell);
        et_lackfarbe = (EditText)findViewById(R.id.editText_fahrzeugankauf_fahrzeug_lackfarbe);
        et_interieurfarbe = (EditText)findViewById(R.id.editText_fahrzeuganfrage_fahrzeug_interieurfarbe);
        et_getriebe = (EditText)findViewById(R.id.editText_fahrzeuganfrage_fahrzeug_getriebe);
		et_kraftstoff = (EditText)findViewById(R.id.editText_fahrzeuganfrage_fahrzeug_kraftstoff);
		et_kilometerstand = (EditText)findViewById(R.id.editText_fahrzeuganfrage_fahrzeug_kilometer);
		et_sonstiges = (EditText)findViewById(R.id.editText_fahrzeuganfrage_anmerkungen_text);
		
		// A stored value is copied into its field only when it is non-empty, so fields with no
		// stored value keep their layout hint.
		if(settings_kontaktDaten_fahrzeuganfrage.getString("vorname","").toString().length() > 0){
			et_vorname.setText(settings_kontaktDaten_fahrzeuganfrage.getString("vorname","").toString());
		}
		
		if(settings_kontaktDaten_fahrzeuganfrage.getString("nachname","").toString().length() > 0){
			et_nachname.setText(settings_kontaktDaten_fahrzeuganfrage.getString("nachname","").toString());
		}
		
		if(settings_kontaktDaten_fahrzeuganfrage.getString("email","").toString().length() > 0){
			et_email.setText(settings_kontaktDaten_fahrzeuganfrage.getString("email","").toString());
		}
		
		if(settings_kontaktDaten_fahrzeuganfrage.getString("telefon","").toString().length() > 0){
			et_telefon.setText(settings_kontaktDaten_fahrzeuganfrage.getString("telefon","").toString());
		}
    }

	public void onClick(View v) {
		// The big button opens the three-entry dialog when the current slot is empty and the
		// four-entry dialog with Delete when it is filled; the two conditions exclude each other,
		// so a tap shows only one dialog.
		if(v == ib_foto_hinzufuegen && list_vehiclePurchasePictures[index] == null){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setItems(items_camera1, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int item) {
					if(item == 0){
						Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						photo = null;

						try
						{
						    // place where to store camera taken picture
						    photo = createTemporaryFile("picture_vehiclePurchase", ".jpg");
						    // createTempFile only reserves a unique name on disk; the empty file
						    // is deleted so the camera app can write the picture to that path
						    // itself.
						    photo.delete();
						}
						catch(Exception e)
						{
						    // When the temporary file can't be created, the method returns here
						    // and the camera is never started.
						    e.printStackTrace();
						    return;
						}

						// The file URI is kept in mImageUri because onActivityResult reads the
						// image back from it instead of from the returned intent.
						mImageUri = Uri.fromFile(photo);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
						
					    startActivityForResult(intent, CAMERA_PIC_REQUEST);
					}
					if(item == 1){
						// The gallery pick returns a content URI in the result intent's data,
						// which choosePicture reads.
						Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				        startActivityForResult(intent, SELECT_PHOTO);
					}
					// Both the first and this last item only close the dialog; taking and picking
					// a picture wait for onActivityResult.
					if(item == 2){
						dialog.dismiss();
					}
				}
			});
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}
		// Same camera and gallery actions as the dialog above, plus Delete for the filled slot.
		if(v == ib_foto_hinzufuegen && list_vehiclePurchasePictures[index] != null){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setItems(items_camera2, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int item) {
					if(item == 0){
						Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						photo = null;

						try
						{
						    // place where to store camera taken picture
						    photo = createTemporaryFile("picture_vehiclePurchase", ".jpg");
						    photo.delete();
						}
						catch(Exception e)
						{
						    e.printStackTrace();
						    return;
						}

						mImageUri = Uri.fromFile(photo);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
						
					    startActivityForResult(intent, CAMERA_PIC_REQUEST);
					}
					if(item == 1){
						Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				        startActivityForResult(intent, SELECT_PHOTO);
					}
					if(item == 2){
						// Delete clears only the slot at index: the big preview and that thumbnail
						// go back to their placeholders and the array entry becomes null, so the
						// next tap on the big button shows the three-entry dialog again.
						ib_foto_hinzufuegen.setImageResource(R.drawable.foto_hinzufuegen_big);
						
						if(index == 0){
							ib_foto0.setImageResource(R.drawable.foto_hinzufuegen_over);
							list_vehiclePurchasePictures[0] = null;
						}
						if(index == 1){
							ib_foto1.setImageResource(R.drawable.foto_hinzufuegen_over);
							list_vehiclePurchasePictures[1] = null;
						}
						if(index == 2){
							ib_foto2.setImageResource(R.drawable.foto_hinzufuegen_over);
							list_vehiclePurchasePictures[2] = null;
						}
						if(index == 3){
							ib_foto3.setImageResource(R.drawable.foto_hinzufuegen_over);
							list_vehiclePurchasePictures[3] = null;
						}
						if(index == 4){
							ib_foto4.setImageResource(R.drawable.foto_hinzufuegen_over);
							list_vehiclePurchasePictures[4] = null;
						}
					}
					// In this four-entry list Cancel is at position 3 because Delete takes
					// position 2.
					if(item == 3){
						dialog.dismiss();
					}
				}
			});
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}
		
		// Selecting a thumbnail makes it the target slot. Every other empty slot is repainted with
		// the plain placeholder, which also clears a highlight left on a previously selected empty
		// slot. Filled slots keep their thumbnails.
		if(v == ib_foto0){
			index = 0;
			if(list_vehiclePurchasePictures[0] == null){
				if(list_vehiclePurchasePictures[1] == null){
					ib_foto1.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(list_vehiclePurchasePictures[2] == null){
					ib_foto2.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(list_vehiclePurchasePictures[3] == null){
					ib_foto3.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(list_vehiclePurchasePictures[4] == null){
					ib_foto4.setImageResource(R.drawable.foto_hinzufuegen);
				}
				ib_foto_hinzufuegen.setImageResource(R.drawable.foto_hinzufuegen_big);
				// An empty selected slot gets the highlighted placeholder and the big button shows
				// the empty big image, so the user sees which slot the next photo fills.
				ib_foto0.setImageResource(R.drawable.foto_hinzufuegen_over);
			}else{
				// A filled selected slot shows its stored full-size bitmap in the big button and
				// keeps its own thumbnail.
				ib_foto_hinzufuegen.setImageBitmap(list_vehiclePurchasePictures[0]);
				if(list_vehiclePurchasePictures[1] == null){
					ib_foto1.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(list_vehiclePurchasePictures[2] == null){
					ib_foto2.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(list_vehiclePurchasePictures[3] == null){
					ib_foto3.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(list_vehiclePurchasePictures[4] == null){
					ib_foto4.setImageResource(R.drawable.foto_hinzufuegen);
				}
			}
		}
		if(v == ib_foto1){
			index = 1;
			if(list_vehiclePurchasePictures[1] == null){
				if(list_vehiclePurchasePictures[0] == null){
					ib_foto0.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(list_vehiclePurchasePictures[2] == null){
					ib_foto2.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(list_vehiclePurchasePictures[3] == null){
					ib_foto3.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(list_vehiclePurchasePictures[4] == null){
					ib_foto4.setImageResource(R.drawable.foto_hinzufuegen);
				}
				ib_foto_hinzufuegen.setImageResource(R.drawable.foto_hinzufuegen_big);
				ib_foto1.setImageResource(R.drawable.foto_hinzufuegen_over);
			}else{
				ib_foto_hinzufuegen.setImageBitmap(list_vehiclePurchasePictures[1]);
				if(list_vehiclePurchasePictures[0] == null){
					ib_foto0.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(list_vehiclePurchasePictures[2] == null){
					ib_foto2.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(list_vehiclePurchasePictures[3] == null){
					ib_foto3.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(list_vehiclePurchasePictures[4] == null){
					ib_foto4.setImageResource(R.drawable.foto_hinzufuegen);
				}
			}
		}
		// Slots 2 to 4 follow the same rules as slots 0 and 1; only the order of the placeholder
		// calls differs.
		if(v == ib_foto2){
			index = 2;
			if(list_vehiclePurchasePictures[2] == null){
				ib_foto_hinzufuegen.setImageResource(R.drawable.foto_hinzufuegen_big);
				ib_foto2.setImageResource(R.drawable.foto_hinzufuegen_over);
				if(list_vehiclePurchasePictures[0] == null){
					ib_foto0.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(list_vehiclePurchasePictures[1] == null){
					ib_foto1.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(list_vehiclePurchasePictures[3] == null){
					ib_foto3.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(list_vehiclePurchasePictures[4] == null){
					ib_foto4.setImageResource(R.drawable.foto_hinzufuegen);
				}
			}else{
				ib_foto_hinzufuegen.setImageBitmap(list_vehiclePurchasePictures[2]);
				if(list_vehiclePurchasePictures[0] == null){
					ib_foto0.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(list_vehiclePurchasePictures[1] == null){
					ib_foto1.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(list_vehiclePurchasePictures[3] == null){
					ib_foto3.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(list_vehiclePurchasePictures[4] == null){
					ib_foto4.setImageResource(R.drawable.foto_hinzufuegen);
				}
			}
		}
		if(v == ib_foto3){
			index = 3;
			if(list_vehiclePurchasePictures[3] == null){
				ib_foto_hinzufuegen.setImageResource(R.drawable.foto_hinzufuegen_big);
				ib_foto3.setImageResource(R.drawable.foto_hinzufuegen_over);
				if(list_vehiclePurchasePictures[0] == null){
					ib_foto0.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(list_vehiclePurchasePictures[1] == null){
					ib_foto1.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(list_vehiclePurchasePictures[2] == null){
					ib_foto2.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(list_vehiclePurchasePictures[4] == null){
					ib_foto4.setImageResource(R.drawable.foto_hinzufuegen);
				}
			}else{
				ib_foto_hinzufuegen.setImageBitmap(list_vehiclePurchasePictures[3]);
				if(list_vehiclePurchasePictures[0] == null){
					ib_foto0.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(list_vehiclePurchasePictures[1] == null){
					ib_foto1.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(list_vehiclePurchasePictures[2] == null){
					ib_foto2.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(list_vehiclePurchasePictures[4] == null){
					ib_foto4.setImageResource(R.drawable.foto_hinzufuegen);
				}
			}
		}
		if(v == ib_foto4){
			index = 4;
			if(list_vehiclePurchasePictures[4] == null){
				ib_foto_hinzufuegen.setImageResource(R.drawable.foto_hinzufuegen_big);
				ib_foto4.setImageResource(R.drawable.foto_hinzufuegen_over);
				if(list_vehiclePurchasePictures[0] == null){
					ib_foto0.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(list_vehiclePurchasePictures[1] == null){
					ib_foto1.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(list_vehiclePurchasePictures[2] == null){
					ib_foto2.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(list_vehiclePurchasePictures[3] == null){
					ib_foto3.setImageResource(R.drawable.foto_hinzufuegen);
				}
			}else{
				ib_foto_hinzufuegen.setImageBitmap(list_vehiclePurchasePictures[4]);
				if(list_vehiclePurchasePictures[0] == null){
					ib_foto0.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(list_vehiclePurchasePictures[1] == null){
					ib_foto1.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(list_vehiclePurchasePictures[2] == null){
					ib_foto2.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(list_vehiclePurchasePictures[3] == null){
					ib_foto3.setImageResource(R.drawable.foto_hinzufuegen);
				}
			}
		}
		
		// The first checkbox gates the other two. Each tap resets both of them to unchecked and
		// gives them back their click listener. When it unchecks the first box, it then shows the
		// other two in the inactive image and removes their listeners, so they can't be ticked
		// without the first one.
		if(v == iv_datenschutzPersDaten){
			iv_datenschutzEmail.setImageResource(R.drawable.checkbox);
			iv_datenschutzTelefonSms.setImageResource(R.drawable.checkbox);
			iv_datenschutzTelefonSms.setOnClickListener(this);
			iv_datenschutzEmail.setOnClickListener(this);
			ivDatenschutzEmail = false;
			ivDatenschutzTelSms = false;
			if(ivDatenschutzPersDaten == false){
				iv_datenschutzPersDaten.setImageResource(R.drawable.checkbox_check);
				ivDatenschutzPersDaten = true;
			}else{
				iv_datenschutzPersDaten.setImageResource(R.drawable.checkbox);
				ivDatenschutzPersDaten = false;
				iv_datenschutzEmail.setImageResource(R.drawable.checkbox_over);
				iv_datenschutzTelefonSms.setImageResource(R.drawable.checkbox_over);
				iv_datenschutzTelefonSms.setOnClickListener(null);
				iv_datenschutzEmail.setOnClickListener(null);
				ivDatenschutzEmail = false;
				ivDatenschutzTelSms = false;
			}
		}
		// The second and third checkboxes simply toggle their own flag and image; they only take
		// taps while they still have a click listener.
		if(v == iv_datenschutzTelefonSms){
			if(ivDatenschutzTelSms == false){
				iv_datenschutzTelefonSms.setImageResource(R.drawable.checkbox_check);
				ivDatenschutzTelSms = true;
			}else{
				iv_datenschutzTelefonSms.setImageResource(R.drawable.checkbox);
				ivDatenschutzTelSms = false;
			}
		}
		if(v == iv_datenschutzEmail){
			if(ivDatenschutzEmail == false){
				iv_datenschutzEmail.setImageResource(R.drawable.checkbox_check);
				ivDatenschutzEmail = true;
			}else{
				iv_datenschutzEmail.setImageResource(R.drawable.checkbox);
				ivDatenschutzEmail = false;
			}
		}
		
		// First name, last name, e-mail, phone, make and model must be non-empty, with no format
		// check; the other six fields and the photos are optional.
		if(v == send){
			if(et_vorname.getText().toString().length() > 0
					&& et_nachname.getText().toString().length() > 0
					&& et_email.getText().toString().length() > 0
					&& et_telefon.getText().toString().length() > 0
					&& et_hersteller.getText().toString().length() > 0
					&& et_modell.getText().toString().length() > 0){
					// The contact values are saved before the request is sent, so they are
					// prefilled on the next start even if the post fails.
					SharedPreferences.Editor editor = settings_kontaktDaten_fahrzeuganfrage.edit();
					editor.putString("vorname", et_vorname.getText().toString());
					editor.putString("nachname", et_nachname.getText().toString());
					editor.putString("email", et_email.getText().toString());
					editor.putString("telefon", et_telefon.getText().toString());

					editor.commit();

					// The post runs in SendMail because network work on the main thread would
					// block the UI.
					new SendMail().execute();
			}else{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				  builder.setTitle("Pflichtfelder");
				  builder.setMessage("Es müssen alle Plichtfelder ausgefüllt sein.");
				  builder.setNeutralButton("OK",new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
					  
				  });
				  AlertDialog alert = builder.create();
				  alert.show();
			}
		}
		
		// Reset clears all fields back to their hints, unticks all three consents and disables the
		// second and third ones as when the first box is unchecked, empties all five slots and
		// selects slot 0 again.
		if(v == reset){
			et_vorname.setText("");
			et_vorname.setHint("Vorname *");
			et_nachname.setText("");
			et_nachname.setHint("Nachname *");
			et_email.setText("");
			et_email.setHint("E-Mail *");
			et_telefon.setText("");
			et_telefon.setHint("Telefon *");
			et_hersteller.setText("");
			et_hersteller.setHint("Hersteller *");
			et_modell.setText("");
			et_modell.setHint("Modell/Typ *");
			et_lackfarbe.setText("");
			et_lackfarbe.setHint("Lackfarbe");
			et_interieurfarbe.setText("");
			et_interieurfarbe.setHint("Interieurfarbe");
			et_getriebe.setText("");
			et_getriebe.setHint("Getriebe");
			et_kraftstoff.setText("");
			et_kraftstoff.setHint("Kraftstoff");
			et_kilometerstand.setText("");
			et_kilometerstand.setHint("Kilometerstand");
			et_sonstiges.setText("");
			ivDatenschutzPersDaten = false;
			ivDatenschutzTelSms = false;
			ivDatenschutzEmail = false;
			iv_datenschutzPersDaten.setImageResource(R.drawable.checkbox);
			iv_datenschutzTelefonSms.setImageResource(R.drawable.checkbox_over);
			iv_datenschutzEmail.setImageResource(R.drawable.checkbox_over);
			iv_datenschutzTelefonSms.setOnClickListener(null);
			iv_datenschutzEmail.setOnClickListener(null);
			for (int i=0; i < list_vehiclePurchasePictures.length; i++) {
				 list_vehiclePurchasePictures[i] = null;
			}

			index = 0;
			ib_foto_hinzufuegen.setImageResource(R.drawable.foto_hinzufuegen_big);
			ib_foto0.setImageResource(R.drawable.foto_hinzufuegen_over);
			ib_foto1.setImageResource(R.drawable.foto_hinzufuegen);
			ib_foto2.setImageResource(R.drawable.foto_hinzufuegen);
			ib_foto3.setImageResource(R.drawable.foto_hinzufuegen);
			ib_foto4.setImageResource(R.drawable.foto_hinzufuegen);
		}
	}
	
	/**
	 * Decodes a picked image at reduced size in two passes over the same URI: the first reads only
	 * the dimensions, the second decodes with a power-of-two sample size.
	 */
	private Bitmap decodeUri(Uri selectedImage) throws IOException {

	    // Decode image size
	    BitmapFactory.Options o = new BitmapFactory.Options();
	    // With inJustDecodeBounds set, decodeStream only fills outWidth and outHeight and
	    // allocates no pixels, so the stream has to be opened again for the real decode.
	    o.inJustDecodeBounds = true;
	    InputStream imageStream = getContentResolver().openInputStream(selectedImage);
	    BitmapFactory.decodeStream(imageStream, null, o);
	    imageStream.close();

	    // The new size we want to scale to
	    int width_tmp = o.outWidth, height_tmp = o.outHeight;
	    int scale=1;
	    // The size is halved while both halves stay at or above 400. For a 3264x2448 image,
	    // 1632x1224 gives scale 2 and 816x612 gives scale 4; then 612/2 = 306 < 400 stops the
	    // loop, so the image decodes at about 816x612.
	    while(true)
	    {
	        if(width_tmp / 2<400 || height_tmp / 2<400)
	            break;
	        width_tmp/=2;
	        height_tmp/=2;
	        scale*=2;
	    }

	    // Decode with inSampleSize
	    BitmapFactory.Options o2 = new BitmapFactory.Options();
	    // inSampleSize = 4 makes the decoder keep one pixel out of each 4x4 block, which is what
	    // keeps large photos from exhausting memory.
	    o2.inSampleSize = scale;
	    imageStream = getContentResolver().openInputStream(selectedImage);
	    Bitmap bitmap = BitmapFactory.decodeStream(imageStream, null, o2);
	    imageStream.close();
	    return bitmap;

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result code other than RESULT_CANCELED is treated as a taken picture. The image
		// is read back from mImageUri, not from the returned intent. If reading fails, the slot
		// stays as it was.
		if(requestCode == CAMERA_PIC_REQUEST && resultCode != RESULT_CANCELED){
			// Tells observers of this URI that its content has changed before the file is read
			// back.
			getContentResolver().notifyChange(mImageUri, null);
	        ContentResolver cr = getContentResolver();
	        Bitmap thumbnail = null;
			try {
				thumbnail = MediaStore.Images.Media.getBitmap(cr, mImageUri);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// When the file can't be read, the method returns early, leaving the slot and the
			// buttons unchanged.
			if(thumbnail == null){
				return;
			}

			// Samsung: Bild anhand der EXIF-Ausrichtung drehen
			if(Build.MANUFACTURER.equals("samsung")){
				System.out.println("foto path: " + photo.getAbsolutePath());
				try {
					ExifInterface exifReader = new ExifInterface(photo.getAbsolutePath());
					System.out.println("orientation: " + exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1));
					// Each orientation branch first scales the image to a height of 400 with its
					// aspect ratio kept, then applies the rotation matrix; an orientation outside
					// these three values leaves the bitmap as loaded.
					if(exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1) == ExifInterface.ORIENTATION_ROTATE_90){
						Matrix matrix = new Matrix();
						matrix.postRotate(90);
						// For a 3264x2448 capture the factor is 400/2448 ≈ 0.163, giving 533x400;
						// rotating by 90 turns it into 400x533.
						float factor = 400f/thumbnail.getHeight();
						thumbnail = Bitmap.createScaledBitmap(thumbnail, (int)(thumbnail.getWidth()*factor), 400, false);
						thumbnail = Bitmap.createBitmap(thumbnail, 0, 0, thumbnail.getWidth(), thumbnail.getHeight(), matrix, true);
					}
					if(exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1) == ExifInterface.ORIENTATION_ROTATE_180){
						Matrix matrix = new Matrix();
						matrix.postRotate(180);
						float factor = 400f/thumbnail.getHeight();
						thumbnail = Bitmap.createScaledBitmap(thumbnail, (int)(thumbnail.getWidth()*factor), 400, false);
						thumbnail = Bitmap.createBitmap(thumbnail, 0, 0, thumbnail.getWidth(), thumbnail.getHeight(), matrix, true);
					}
					// The normal case rotates by 0 degrees, so only the scaling to height 400
					// takes effect.
					if(exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1) == ExifInterface.ORIENTATION_NORMAL){
						Matrix matrix = new Matrix();
						matrix.postRotate(0);
						float factor = 400f/thumbnail.getHeight();
						thumbnail = Bitmap.createScaledBitmap(thumbnail, (int)(thumbnail.getWidth()*factor), 400, false);
						thumbnail = Bitmap.createBitmap(thumbnail, 0, 0, thumbnail.getWidth(), thumbnail.getHeight(), matrix, true);
					}
					
				} catch (IOException e) {
					e.printStackTrace();
				}	
			}

			// Display widths of 240 and 320 get a fixed 240x300 picture; every other width takes
			// the branch that looks at the picture's shape.
			if(BMWZuerichBmwMotorradActivity.displayWidth() != 240 &&
					BMWZuerichBmwMotorradActivity.displayWidth() != 320){
				if(thumbnail.getWidth() > thumbnail.getHeight()){
					System.out.println("landscape");
					// A wider-than-tall picture is set to a fixed 410x320 regardless of its real
					// aspect ratio.
					thumbnail = Bitmap.createScaledBitmap(thumbnail, 410, 320, true);
				} else {
					// A portrait picture is scaled to a height of 400 with its aspect kept; the
					// rotated 400x533 from above becomes about 300x400.
					float factor = 400f/thumbnail.getHeight();
					thumbnail = Bitmap.createScaledBitmap(thumbnail, (int)(thumbnail.getWidth()*factor), 400, false);
				}
			}else{
				thumbnail = Bitmap.createScaledBitmap(thumbnail, 240, 300, true);
			}
			
			// The image goes to the slot selected when the camera was started, which is held in
			// index.
			makePicture(thumbnail, index);
		}
		// A gallery result carries the chosen image URI in data, which choosePicture reads.
		if(requestCode == SELECT_PHOTO && resultCode != RESULT_CANCELED){
			choosePicture(data);
		}
	}
	
	/**
	 * Stores a gallery image in the current slot. It decodes the image at reduced size through
	 * decodeUri, resizes it to a fixed stored size, shows it in the big button, and puts a smaller
	 * copy on the slot's thumbnail. On IOException nothing is stored.
	 */
	public void choosePicture(Intent data){
		Uri selectedImage = data.getData();
	    try {
	    	Bitmap bitmap = decodeUri(selectedImage);

	    	// Samsung: Bild um 90 Grad drehen
	    	if(Build.MANUFACTURER.equals("samsung")){
				// For this manufacturer every picked image is turned by 90 degrees, without
				// reading its EXIF orientation.
				Matrix matrix = new Matrix();
				matrix.postRotate(90);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	    	}
	    	
	    	if(BMWZuerichBmwMotorradActivity.displayWidth() != 240 &&
					BMWZuerichBmwMotorradActivity.displayWidth() != 320){
	    		// Gallery images are stretched to a fixed 320x380 (or 240x300 on 240 and 320 wide
	    		// displays) whatever their aspect ratio, unlike camera images, which keep theirs
	    		// in the portrait case.
	    		bitmap = Bitmap.createScaledBitmap(bitmap, 320, 380, true);
		    }else{
		    	bitmap = Bitmap.createScaledBitmap(bitmap, 240, 300, true);
		    }
	    	
	    	// The full stored-size bitmap is what createBitmapsToString later encodes; the
	    	// thumbnails below are separate, smaller copies.
	    	list_vehiclePurchasePictures[index] = bitmap;
	    	ib_foto_hinzufuegen.setImageBitmap(bitmap);
	    	
	    	// Only the thumbnail for index is updated, at 80x85 or, on 240 and 320 wide displays,
	    	// 55x55.
	    	if(index == 0){
	    		if(BMWZuerichBmwMotorradActivity.displayWidth() != 240 &&
						BMWZuerichBmwMotorradActivity.displayWidth() != 320){
		    		bitmap = Bitmap.createScaledBitmap(bitmap, 80, 85, true);
			    }else{
			    	bitmap = Bitmap.createScaledBitmap(bitmap, 55, 55, true);
			    }
	    		ib_foto0.setImageBitmap(bitmap);
	    	}
	    	if(index == 1){
	    		if(BMWZuerichBmwMotorradActivity.displayWidth() != 240 &&
						BMWZuerichBmwMotorradActivity.displayWidth() != 320){
		    		bitmap = Bitmap.createScaledBitmap(bitmap, 80, 85, true);
			    }else{
			    	bitmap = Bitmap.createScaledBitmap(bitmap, 55, 55, true);
			    }
	    		ib_foto1.setImageBitmap(bitmap);
	    	}
	    	if(index == 2){
	    		if(BMWZuerichBmwMotorradActivity.displayWidth() != 240 &&
						BMWZuerichBmwMotorradActivity.displayWidth() != 320){
		    		bitmap = Bitmap.createScaledBitmap(bitmap, 80, 85, true);
			    }else{
			    	bitmap = Bitmap.createScaledBitmap(bitmap, 55, 55, true);
			    }
	    		ib_foto2.setImageBitmap(bitmap);
	    	}
	    	if(index == 3){
	    		if(BMWZuerichBmwMotorradActivity.displayWidth() != 240 &&
						BMWZuerichBmwMotorradActivity.displayWidth() != 320){
		    		bitmap = Bitmap.createScaledBitmap(bitmap, 80, 85, true);
			    }else{
			    	bitmap = Bitmap.createScaledBitmap(bitmap, 55, 55, true);
			    }
	    		ib_foto3.setImageBitmap(bitmap);
	    	}
	    	if(index == 4){
	    		if(BMWZuerichBmwMotorradActivity.displayWidth() != 240 &&
						BMWZuerichBmwMotorradActivity.displayWidth() != 320){
		    		bitmap = Bitmap.createScaledBitmap(bitmap, 80, 85, true);
			    }else{
			    	bitmap = Bitmap.createScaledBitmap(bitmap, 55, 55, true);
			    }
	    		ib_foto4.setImageBitmap(bitmap);
	    	}
	    	
	    } catch (IOException e) {
	    	e.printStackTrace();
	    }
	}
	
	/**
	 * Shows a camera picture in the big button, stores it at counter, and sets a reduced copy on
	 * the thumbnail button chosen by index. onActivityResult passes index as counter, so both name
	 * the same slot.
	 */
	public void makePicture(Bitmap bitmap, int counter){
		if(index == 0){
			ib_foto_hinzufuegen.setImageBitmap(bitmap);
			list_vehiclePurchasePictures[counter] = bitmap;
			Bitmap bitmap1;
			if(BMWZuerichBmwMotorradActivity.displayWidth() != 240 &&
					BMWZuerichBmwMotorradActivity.displayWidth() != 320){
				
				// Both factors come from the width, so the thumbnail is scaled to a width of 80
				// with its aspect kept; a 410x320 picture gives a factor of about 0.195 and a
				// thumbnail of about 80x62.
				float factorH = 80.0f / bitmap.getWidth();
				float factorW = 80.0f / bitmap.getWidth();
				float factorToUse = (factorH > factorW) ? factorW : factorH;
				bitmap1 = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth() * factorToUse),
	                    (int)(bitmap.getHeight() * factorToUse), false);
			}else{
				// On 240 and 320 wide displays the thumbnail is a fixed 55x55 square.
				bitmap1 = Bitmap.createScaledBitmap(bitmap, 55, 55, true);
			}
			ib_foto0.setImageBitmap(bitmap1);
			System.out.println("0: " + ib_foto0.getScaleType());
		}else if(index == 1){
			ib_foto_hinzufuegen.setImageBitmap(bitmap);
			list_vehiclePurchasePictures[counter] = bitmap;
			Bitmap bitmap1;
			if(BMWZuerichBmwMotorradActivity.displayWidth() != 240 && 
					BMWZuerichBmwMotorradActivity.displayWidth() != 320){
				float factorH = 80.0f / bitmap.getWidth();
				float factorW = 80.0f / bitmap.getWidth();
				float factorToUse = (factorH > factorW) ? factorW : factorH;
				bitmap1 = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth() * factorToUse),
	                    (int)(bitmap.getHeight() * factorToUse), false);
			}else{
				bitmap1 = Bitmap.createScaledBitmap(bitmap, 55, 55, true);
			}
			ib_foto1.setImageBitmap(bitmap1);
		}else if(index == 2){
			ib_foto_hinzufuegen.setImageBitmap(bitmap);
			list_vehiclePurchasePictures[counter] = bitmap;
			Bitmap bitmap1;
			if(BMWZuerichBmwMotorradActivity.displayWidth() != 240 &&
					BMWZuerichBmwMotorradActivity.displayWidth() != 320){
				// For slot 2 the picture is first stretched to 80x85, so the later factor is 1 and
				// the thumbnail stays 80x85.
				bitmap1 = Bitmap.createScaledBitmap(bitmap, 80, 85, true);
				float factorH = 80.0f / bitmap1.getWidth();
				float factorW = 80.0f / bitmap1.getWidth();
				float factorToUse = (factorH > factorW) ? factorW : factorH;
				bitmap1 = Bitmap.createScaledBitmap(bitmap1, (int)(bitmap1.getWidth() * factorToUse),
	                    (int)(bitmap1.getHeight() * factorToUse), false);
			}else{
				bitmap1 = Bitmap.createScaledBitmap(bitmap, 55, 55, true);
			}
			ib_foto2.setImageBitmap(bitmap1);
		}else if(index == 3){
			ib_foto_hinzufuegen.setImageBitmap(bitmap);
			list_vehiclePurchasePictures[counter] = bitmap;
			Bitmap bitmap1;
			if(BMWZuerichBmwMotorradActivity.displayWidth() != 240 &&
					BMWZuerichBmwMotorradActivity.displayWidth() != 320){
				float factorH = 80.0f / bitmap.getWidth();
				float factorW = 80.0f / bitmap.getWidth();
				float factorToUse = (factorH > factorW) ? factorW : factorH;
				bitmap1 = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth() * factorToUse),
	                    (int)(bitmap.getHeight() * factorToUse), false);
			}else{
				bitmap1 = Bitmap.createScaledBitmap(bitmap, 55, 55, true);
			}
			ib_foto3.setImageBitmap(bitmap1);
		}else if(index == 4){
			ib_foto_hinzufuegen.setImageBitmap(bitmap);
			list_vehiclePurchasePictures[counter] = bitmap;
			Bitmap bitmap1;
			if(BMWZuerichBmwMotorradActivity.displayWidth() != 240 &&
					BMWZuerichBmwMotorradActivity.displayWidth() != 320){
				float factorH = 80.0f / bitmap.getWidth();
				float factorW = 80.0f / bitmap.getWidth();
				float factorToUse = (factorH > factorW) ? factorW : factorH;
				bitmap1 = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth() * factorToUse),
	                    (int)(bitmap.getHeight() * factorToUse), false);
			}else{
				bitmap1 = Bitmap.createScaledBitmap(bitmap, 55, 55, true);
			}
			ib_foto4.setImageBitmap(bitmap1);
		}
	}
	
	/**
	 * Returns a new, uniquely named file in the hidden folder; createTempFile adds a random part
	 * between the given prefix and suffix, so repeated captures don't overwrite each other.
	 */
	private static File createTemporaryFile(String part, String ext) throws Exception
	{
	    // The pictures go in a hidden ".temp" folder under external storage. If mkdir fails,
	    // createTempFile throws, and the caller logs that and does not start the camera.
	    File tempDir= Environment.getExternalStorageDirectory();
	    tempDir=new File(tempDir.getAbsolutePath()+"/.temp/");
	    if(!tempDir.exists())
	    {
	        tempDir.mkdir();
	    }
	    return File.createTempFile(part, ext, tempDir);
	}
	
	/**
	 * Builds and posts the whole request and runs on the AsyncTask worker thread. It records a
	 * tracking goal, builds the consent text, encodes the photos, posts them with all twelve field
	 * values, and stores the decoded response in rsMail.
	 */
	public void sendMail(){
		HttpPostMessage httpPostMessage = new HttpPostMessage();
		String datenschutz = "";
		String trackGoal = "Fahrzeugankaufformular versendet";
		String goalKey = "BMWMotZuerichVehiclePurchase".toLowerCase();
		
		// The goal is recorded before the post, so it is logged even when the post fails.
		TrackingManager.trackGoal(trackGoal, goalKey);

			// Each ticked consent adds its string resource prefixed with "[X] "; the second and
			// third start with a newline, so first and third ticked give "[X] row1\n[X] row3",
			// while only the second ticked gives a leading newline.
			if(ivDatenschutzPersDaten){
				datenschutz += "[X] " + getResources().getString(R.string.fahrzeuganfrage_dateschutz_clickRow1);
			}
			if(ivDatenschutzTelSms){
				datenschutz += "\n";
				datenschutz += "[X] " + getResources().getString(R.string.fahrzeuganfrage_dateschutz_clickRow2);
			}
			if(ivDatenschutzEmail){
				datenschutz += "\n";
				datenschutz += "[X] " + getResources().getString(R.string.fahrzeuganfrage_dateschutz_clickRow3);
			}
			
			// The photo list is built here on the worker thread, so the JPEG and Base64 work for
			// up to five pictures doesn't block the UI.
			String result = httpPostMessage.postCarPurchase(createBitmapsToString(),
					et_hersteller.getText().toString(),
					et_modell.getText().toString(),
					et_lackfarbe.getText().toString(),
					et_interieurfarbe.getText().toString(),
					et_getriebe.getText().toString(),
					et_kraftstoff.getText().toString(),
					et_kilometerstand.getText().toString(),
					et_sonstiges.getText().toString(),
					et_vorname.getText().toString(), 
					et_nachname.getText().toString(), 
					et_email.getText().toString(),
					et_telefon.getText().toString(),
					datenschutz);
            
            ResultSendMail resultSendMail = new ResultSendMail();
			// onPostExecute compares the decoded value with "false" to pick the toast text.
			rsMail = resultSendMail.decode(result);
	}
	
	/**
	 * Encodes each non-null slot in slot order and skips empty ones, so slots 0 and 3 filled give
	 * a two-element list with slot 0 first; if all slots are empty, the list is empty.
	 */
	public ArrayList<String> createBitmapsToString(){
		listcodedPictures.clear();
		for(int i = 0; i < list_vehiclePurchasePictures.length; i++){
			if(list_vehiclePurchasePictures[i] != null){
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// Quality 100 keeps the most detail JPEG allows and gives the largest output for
				// each picture.
				list_vehiclePurchasePictures[i].compress(Bitmap.CompressFormat.JPEG, 100, stream);
				// Base64.DEFAULT inserts line breaks in the output, which the receiver has to
				// accept.
				String picture = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
				listcodedPictures.add(picture);
			}
		}
		return listcodedPictures;
	}
	
	/**
	 * Wraps sendMail so the post runs off the main thread: a blocking progress dialog appears
	 * before the work, the post runs in the background, and the dialog closes and a toast shows
	 * the outcome afterwards.
	 */
	private class SendMail extends AsyncTask<String, Void, Void>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is kept in the activity field so onPostExecute can dismiss it;
			// the last argument makes its progress indeterminate.
			progressDialog = ProgressDialog.show(FahrzeugAnkauf_neu_by_BMW.this, "", "Bitte warten...",true);
		}

		@Override
		protected Void doInBackground(String... params) {
			// No parameters are used; sendMail reads the form values and the photo array directly.
			sendMail();
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// Only a decoded value of exactly "false" shows the success toast; any other value,
			// including null, shows the failure toast.
			if("false".equals(rsMail)){
				Toast toast = Toast.makeText(FahrzeugAnkauf_neu_by_BMW.this, "Email erfolgreich verschickt", Toast.LENGTH_SHORT);
				toast.show();
			}else{
				Toast toast = Toast.makeText(FahrzeugAnkauf_neu_by_BMW.this, "Email konnte nicht versandt werden", Toast.LENGTH_SHORT);
				toast.show();
			}
		}
	}
}
