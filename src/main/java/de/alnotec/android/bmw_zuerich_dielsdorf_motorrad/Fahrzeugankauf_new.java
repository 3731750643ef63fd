/*
 * Collects a vehicle-purchase inquiry made of contact fields, vehicle fields, a consent checkbox
 * and up to five photos, then posts it off the UI thread. index selects one of the five slots in
 * list_vehiclePurchasePictures. The large preview button opens a dialog that starts the camera or
 * the gallery, and onActivityResult routes the result through makePicture or choosePicture; these
 * scale the bitmap, store it in the selected slot and set both the preview and that slot's
 * thumbnail. Send checks the required fields and consent, saves the contact fields to activity
 * preferences and runs SendMail. Its background step calls sendMail, which Base64-encodes the
 * filled slots via createBitmapsToString, posts everything with HttpPostMessage and leaves the
 * decoded reply in rsMail for onPostExecute to pick the toast.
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

/**
 * Registers itself as the click listener of every button, photo slot and the consent image, so the
 * single onClick tells them apart by comparing view references.
 */
public class Fahrzeugankauf_new extends Activity implements View.OnClickListener{
	/**
	 * Selected photo slot, 0 to 4; set by tapping a thumbnail and reset to 0 on create and on
	 * reset. Camera results, gallery picks and deletions are written to the slot selected when
	 * they arrive, not when the dialog was opened.
	 */
	private int index;
	/**
	 * ib_foto_hinzufuegen is the large preview that opens the photo dialog; ib_foto0 to ib_foto4
	 * show the thumbnails of slots 0 to 4 of list_vehiclePurchasePictures.
	 */
	private ImageButton ib_foto_hinzufuegen, ib_foto0, ib_foto1, ib_foto2, ib_foto3, ib_foto4;
	/**
	 * The first six fields must be non-empty to send; the first four are also saved to preferences
	 * and prefilled on the next start.
	 */
	private EditText et_vorname, et_nachname, et_email, et_telefon, et_hersteller, et_modell, et_lackfarbe, et_interieurfarbe, et_getriebe, et_kraftstoff, et_kilometerstand, et_sonstiges;
	/**
	 * iv_checkBox acts as the consent checkbox only by swapping drawables; its state lives in
	 * isChecked, not in the view.
	 */
	private ImageView iv_checkBox, kv_fahrzeugankauf;
	private Button reset, send;
	/**
	 * Decoded server reply, written by sendMail on the background thread and read in onPostExecute
	 * to choose the toast.
	 */
	private String rsMail;
	/**
	 * Consent state; it gates sending and selects the prefix of the consent text that is posted.
	 */
	private boolean isChecked;
	private ProgressDialog progressDialog;
	/**
	 * Private preferences of this activity, from getPreferences, holding the name, email and phone
	 * of the last validated send.
	 */
	private SharedPreferences settings_kontaktDaten_fahrzeuganfrage;
	
	/**
	 * Entries for an empty slot; the handler acts on positions 0 (camera) and 1 (gallery), while 2
	 * only dismisses.
	 */
	private final String[] items_camera1 = {"Foto aufnehmen", "Foto auswählen", "Abbrechen"};
	/**
	 * Entries for a filled slot; position 2 deletes the selected photo and 3 dismisses. Reordering
	 * either array changes what the position checks in the dialog handlers do.
	 */
	private final String[] items_camera2 = {"Foto aufnehmen", "Foto auswählen", "Foto löschen", "Abbrechen"};
	/**
	 * One bitmap per slot, null when empty; the fixed length 5 matches the five thumbnail buttons.
	 */
	private final Bitmap[] list_vehiclePurchasePictures = new Bitmap[5];
	/**
	 * Request codes that let onActivityResult tell a camera result from a gallery pick.
	 */
	private  final static int CAMERA_PIC_REQUEST = 1337; 
    private static final int SELECT_PHOTO = 100;
    /**
     * Output location handed to the camera; set right before the camera is started and read back
     * when its result arrives.
     */
    private Uri mImageUri = null;
    /**
     * Filled by createBitmapsToString, which clears it and adds one Base64 string per filled slot
     * on each call.
     */
    private final ArrayList<String> listcodedPictures = new ArrayList<String>();
	
	/**
	 * Builds the UI, registers every listener, marks slot 0 as selected and prefills the contact
	 * fields saved by the last validated send.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Customize the title
		boolean customTitleSupported = requestWindowFeature( Window.FEATURE_CUSTOM_TITLE);
		// requestWindowFeature, called just above, has to run before setContentView or the
		// platform throws; the custom title layout is applied only when the feature was granted.
		setContentView(R.layout.fahrzeugankauf_neu);
		if(customTitleSupported){
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.custom_title2);
		}
		
		// KV-Image
        kv_fahrzeugankauf = (ImageView)findViewById(R.id.fahrzeugankauf_kv);
        // Image-Scaling,
        if(BMWZuerichBmwMotorradActivity.displayWidth() == 540){
        	// On a display exactly 540 px wide the header image is scaled to 540x263, on wider
        	// displays to 720x351 below; narrower displays keep the drawable as the layout shows
        	// it.
        	Drawable d = this.getResources().getDrawable(R.drawable.ankaufen);
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(((BitmapDrawable) d).getBitmap(), 540,263, true);
            kv_fahrzeugankauf.setImageBitmap(scaledBitmap);
        }
        if(BMWZuerichBmwMotorradActivity.displayWidth() > 540){
        	Drawable d = this.getResources().getDrawable(R.drawable.ankaufen);
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(((BitmapDrawable) d).getBitmap(), 720,351, true);
            kv_fahrzeugankauf.setImageBitmap(scaledBitmap);
        }
        
		// Slot 0 starts selected, matching the highlight drawable set on ib_foto0 below.
		index = 0;	
		
		this.settings_kontaktDaten_fahrzeuganfrage = this.getPreferences(MODE_PRIVATE);
		
		this.ib_foto_hinzufuegen = (ImageButton)this.findViewById(R.id.imageButton_foto_hinzufuegen_big_fahrzeugankauf);
		this.ib_foto_hinzufuegen.setOnClickListener(this);
		this.ib_foto0 = (ImageButton)this.findViewById(R.id.imageButton2_fahrzeugankauf);
		this.ib_foto0.setOnClickListener(this);
		this.ib_foto1 = (ImageButton) this.findViewById(R.id.imageButton3_fahrzeugankauf);
		this.ib_foto1.setOnClickListener(this);
		this.ib_foto2 = (ImageButton) this.findViewById(R.id.imageButton4_fahrzeugankauf);
		this.ib_foto2.setOnClickListener(this);
		this.ib_foto3 = (ImageButton) this.findViewById(R.id.imageButton5_fahrzeugankauf);
		this.ib_foto3.setOnClickListener(this);
		this.ib_foto4 = (ImageButton) this.findViewById(R.id.imageButton6_fahrzeugankauf);
		this.ib_foto4.setOnClickListener(this);
		
		this.iv_checkBox = (ImageView)this.findViewById(R.id.imageView_datenschutz_clickrow1);
		this.iv_checkBox.setOnClickListener(this);
		
		// Slot 0 is drawn as the selected empty slot; the other thumbnails keep their layout
		// images until a selection changes them.
		this.ib_foto0.setImageResource(R.drawable.foto_hinzufuegen_over);
		this.isChecked = false;
		
		this.send = (Button)this.findViewById(R.id.button_fahrzeugankauf_anfrageSenden);
		this.send.setOnClickListener(this);
		this.reset = (Button)this.findViewById(R.id.button_fahrzeugankauf_reset);
		this.reset.setOnClickListener(this);
		
		this.et_vorname = (EditText) this.findViewById(R.id.editText_fahrzeugankauf_pers_angaben_vorname);
		this.et_nachname = (EditText) this.findViewById(R.id.editText_fahrzeugankauf_pers_angaben_nachname);
		this.et_email = (EditText) this.findViewById(R.id.editText_fahrzeugankauf_pers_angaben_email_text);
		this.et_telefon = (EditText) this.findViewById(R.id.editText_fahrzeuganfrage_pers_angaben_telefon_text);
		this.et_hersteller = (EditText) this.findViewById(R.id.editText_fahrzeugankauf_fahrzeug_hersteller);
		this.et_modell = (EditText) this.findViewById(R.id.editText_fahrzeugankauf_fahrzeug_modell);
		this.et_lackfarbe = (EditText) this.findViewById(R.id.editText_fahrzeugankauf_fahrzeug_lackfarbe);
		this.et_interieurfarbe = (EditText) this.findViewById(R.id.editText_fahrzeuganfrage_fahrzeug_interieurfarbe);
		this.et_getriebe = (EditText) this.findViewById(R.id.editText_fahrzeuganfrage_fahrzeug_getriebe);
		this.et_kraftstoff = (EditText) this.findViewById(R.id.editText_fahrzeuganfrage_fahrzeug_kraftstoff);
		this.et_kilometerstand = (EditText) this.findViewById(R.id.editText_fahrzeuganfrage_fahrzeug_kilometer);
		this.et_sonstiges = (EditText) this.findViewById(R.id.editText_fahrzeuganfrage_anmerkungen_text);
		
		// A saved value is copied only when non-empty, so fields that were never saved keep their
		// layout hint.
		if(settings_kontaktDaten_fahrzeuganfrage.getString("vorname", "").toString().length()>0){
			this.et_vorname.setText(settings_kontaktDaten_fahrzeuganfrage.getString("vorname", "").toString());
		}
		if(settings_kontaktDaten_fahrzeuganfrage.getString("nachname", "").toString().length()>0){
			this.et_nachname.setText(settings_kontaktDaten_fahrzeuganfrage.getString("nachname", "").toString());
		}
		if(settings_kontaktDaten_fahrzeuganfrage.getString("email", "").toString().length()>0){
			this.et_email.setText(settings_kontaktDaten_fahrzeuganfrage.getString("email", "").toString());
		}
		if(settings_kontaktDaten_fahrzeuganfrage.getString("telefon", "").toString().length()>0){
			this.et_telefon.setText(settings_kontaktDaten_fahrzeuganfrage.getString("telefon", "").toString());
		}
	}
	
	/**
	 * Each branch below is a separate if matched by identity, so a click only runs the branch of
	 * its own view.
	 */
	public void onClick(View v) {
		// The preview is tested twice: an empty slot gets the three-entry dialog, a filled slot
		// the four-entry one. The first dialog changes nothing until an entry is chosen, so the
		// second test still sees the slot empty and no second dialog opens.
		if(v == this.ib_foto_hinzufuegen){
			if(this.list_vehiclePurchasePictures[index] == null){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);	   			   
				builder.setItems(this.items_camera1, new DialogInterface.OnClickListener(){			   
					public void onClick(DialogInterface dialog,int item ){
						if(item == 0){
		 	   			    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		    		   		photo = null;
			   				try{
								// createTempFile makes an empty file with a unique name; deleting
								// it frees that path for the camera to write to, while photo keeps
								// the File for the EXIF read in onActivityResult. If the file
								// cannot be made, the capture is not started.
								photo = createTemporaryFile("picture_vehiclePurchase", ".jpg");
								photo.delete();
							}catch(Exception e){
								e.printStackTrace();
								return;
							}
							// The file URI goes in EXTRA_OUTPUT so the camera writes the full
							// image into the file; onActivityResult loads it back through
							// mImageUri.
							mImageUri = Uri.fromFile( photo );
		    			    intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
		    			    startActivityForResult(intent, CAMERA_PIC_REQUEST);
	    				}
		    		    if(item == 1){
		    		    	// Opens the gallery; the chosen image URI arrives in the result data
		    		    	// and is decoded by choosePicture.
		    		    	Intent intent = new Intent(Intent.ACTION_PICK,
		                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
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
		}
		if(v == this.ib_foto_hinzufuegen){
			if(this.list_vehiclePurchasePictures[index] != null){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);	   			   
				builder.setItems(this.items_camera2, new DialogInterface.OnClickListener(){			   
					public void onClick(DialogInterface dialog,int item ){
						if(item == 0){
		 	   			    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		    		   		photo = null;
			   				try{
								// Same capture path as for an empty slot; the new photo replaces
								// the stored one in the selected slot.
								photo = createTemporaryFile("picture_vehiclePurchase", ".jpg");
								photo.delete();
							}catch(Exception e){
								e.printStackTrace();
								return;
							}
							mImageUri = Uri.fromFile( photo );
		    			    intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
		    			    startActivityForResult(intent, CAMERA_PIC_REQUEST);
	    				}
		    		    if(item == 1){
		    		    	Intent intent = new Intent(Intent.ACTION_PICK,
		                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				            startActivityForResult(intent, SELECT_PHOTO);
			   			}
			   			if(item == 2){
				   				// Delete affects only the slot in index: the preview returns to
				   				// the empty drawable, that thumbnail to the highlighted empty
				   				// drawable, and the bitmap is dropped so createBitmapsToString
				   				// skips the slot.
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
	    				if(item == 3){
							dialog.dismiss();
	    				}
					}		    		    
				});		    		    
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}
		}
		// Selecting slot 0: the preview shows its stored bitmap, or the empty drawable with slot 0
		// highlighted if it has none. Every other empty slot gets the plain drawable, which clears
		// a highlight left by an earlier selection; filled slots keep their thumbnails.
		if(v == this.ib_foto0){
			index = 0;
			if(this.list_vehiclePurchasePictures[0] == null){
				if(this.list_vehiclePurchasePictures[1] == null){
					this.ib_foto1.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(this.list_vehiclePurchasePictures[2] == null){
					this.ib_foto2.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(this.list_vehiclePurchasePictures[3] == null){
					this.ib_foto3.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(this.list_vehiclePurchasePictures[4] == null){
					this.ib_foto4.setImageResource(R.drawable.foto_hinzufuegen);
				}
				this.ib_foto_hinzufuegen.setImageResource(R.drawable.foto_hinzufuegen_big);
				this.ib_foto0.setImageResource(R.drawable.foto_hinzufuegen_over);
			}else{
				this.ib_foto_hinzufuegen.setImageBitmap(this.list_vehiclePurchasePictures[0]);
				if(this.list_vehiclePurchasePictures[1] == null){
					this.ib_foto1.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(this.list_vehiclePurchasePictures[2] == null){
					this.ib_foto2.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(this.list_vehiclePurchasePictures[3] == null){
					this.ib_foto3.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(this.list_vehiclePurchasePictures[4] == null){
					this.ib_foto4.setImageResource(R.drawable.foto_hinzufuegen);
				}
			}
		}
		// Same scheme for slot 1; the preview dialog then acts on this slot through index.
		if(v == this.ib_foto1){
			index = 1;
			if(this.list_vehiclePurchasePictures[1] == null){
				if(this.list_vehiclePurchasePictures[0] == null){
					this.ib_foto0.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(this.list_vehiclePurchasePictures[2] == null){
					this.ib_foto2.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(this.list_vehiclePurchasePictures[3] == null){
					this.ib_foto3.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(this.list_vehiclePurchasePictures[4] == null){
					this.ib_foto4.setImageResource(R.drawable.foto_hinzufuegen);
				}
				this.ib_foto_hinzufuegen.setImageResource(R.drawable.foto_hinzufuegen_big);
				this.ib_foto1.setImageResource(R.drawable.foto_hinzufuegen_over);
			}else{
				this.ib_foto_hinzufuegen.setImageBitmap(this.list_vehiclePurchasePictures[1]);
				if(this.list_vehiclePurchasePictures[0] == null){
					this.ib_foto0.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(this.list_vehiclePurchasePictures[2] == null){
					this.ib_foto2.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(this.list_vehiclePurchasePictures[3] == null){
					this.ib_foto3.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(this.list_vehiclePurchasePictures[4] == null){
					this.ib_foto4.setImageResource(R.drawable.foto_hinzufuegen);
				}
			}
		}
		if(v == this.ib_foto2){
			// Same scheme for slot 2, with the highlight set before the other slots are reset.
			index = 2;
			if(this.list_vehiclePurchasePictures[2] == null){
				this.ib_foto_hinzufuegen.setImageResource(R.drawable.foto_hinzufuegen_big);
				this.ib_foto2.setImageResource(R.drawable.foto_hinzufuegen_over);
				if(this.list_vehiclePurchasePictures[0] == null){
					this.ib_foto0.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(this.list_vehiclePurchasePictures[1] == null){
					this.ib_foto1.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(this.list_vehiclePurchasePictures[3] == null){
					this.ib_foto3.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(this.list_vehiclePurchasePictures[4] == null){
					this.ib_foto4.setImageResource(R.drawable.foto_hinzufuegen);
				}
			}else{
				this.ib_foto_hinzufuegen.setImageBitmap(this.list_vehiclePurchasePictures[2]);
				if(this.list_vehiclePurchasePictures[0] == null){
					this.ib_foto0.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(this.list_vehiclePurchasePictures[1] == null){
					this.ib_foto1.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(this.list_vehiclePurchasePictures[3] == null){
					this.ib_foto3.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(this.list_vehiclePurchasePictures[4] == null){
					this.ib_foto4.setImageResource(R.drawable.foto_hinzufuegen);
				}
			}
		}
		if(v == this.ib_foto3){
			// Same scheme for slot 3.
			index = 3;
			if(this.list_vehiclePurchasePictures[3] == null){
				this.ib_foto_hinzufuegen.setImageResource(R.drawable.foto_hinzufuegen_big);
				this.ib_foto3.setImageResource(R.drawable.foto_hinzufuegen_over);
				if(this.list_vehiclePurchasePictures[0] == null){
					this.ib_foto0.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(this.list_vehiclePurchasePictures[1] == null){
					this.ib_foto1.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(this.list_vehiclePurchasePictures[2] == null){
					this.ib_foto2.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(this.list_vehiclePurchasePictures[4] == null){
					this.ib_foto4.setImageResource(R.drawable.foto_hinzufuegen);
				}
			}else{
				this.ib_foto_hinzufuegen.setImageBitmap(this.list_vehiclePurchasePictures[3]);
				if(this.list_vehiclePurchasePictures[0] == null){
					this.ib_foto0.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(this.list_vehiclePurchasePictures[1] == null){
					this.ib_foto1.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(this.list_vehiclePurchasePictures[2] == null){
					this.ib_foto2.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(this.list_vehiclePurchasePictures[4] == null){
					this.ib_foto4.setImageResource(R.drawable.foto_hinzufuegen);
				}
			}
		}
		if(v == this.ib_foto4){
			// Same scheme for slot 4.
			index = 4;
			if(this.list_vehiclePurchasePictures[4] == null){
				this.ib_foto_hinzufuegen.setImageResource(R.drawable.foto_hinzufuegen_big);
				this.ib_foto4.setImageResource(R.drawable.foto_hinzufuegen_over);
				if(this.list_vehiclePurchasePictures[0] == null){
					this.ib_foto0.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(this.list_vehiclePurchasePictures[1] == null){
					this.ib_foto1.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(this.list_vehiclePurchasePictures[2] == null){
					this.ib_foto2.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(this.list_vehiclePurchasePictures[3] == null){
					this.ib_foto3.setImageResource(R.drawable.foto_hinzufuegen);
				}
			}else{
				this.ib_foto_hinzufuegen.setImageBitmap(this.list_vehiclePurchasePictures[4]);
				if(this.list_vehiclePurchasePictures[0] == null){
					this.ib_foto0.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(this.list_vehiclePurchasePictures[1] == null){
					this.ib_foto1.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(this.list_vehiclePurchasePictures[2] == null){
					this.ib_foto2.setImageResource(R.drawable.foto_hinzufuegen);
				}
				if(this.list_vehiclePurchasePictures[3] == null){
					this.ib_foto3.setImageResource(R.drawable.foto_hinzufuegen);
				}
			}
		}
		// Toggles the drawable and isChecked together so the view always matches the state that
		// send checks.
		if(v == this.iv_checkBox){
			if(!this.isChecked){
				this.iv_checkBox.setImageResource(R.drawable.checkbox_check);
				this.isChecked = true;
			}else{
				this.iv_checkBox.setImageResource(R.drawable.checkbox);
				this.isChecked = false;
			}
		}
		if(v == this.send){
			// All six starred fields must be non-empty and consent given; nothing is trimmed, so a
			// field holding only spaces passes. A blank email, for example, shows the dialog below
			// and neither saves nor sends.
			if(this.et_vorname.getText().toString().length()>0 && 	this.et_nachname.getText().toString().length()>0 && 
				this.et_email.getText().toString().length()>0 && this.et_telefon.getText().toString().length()>0 && 
				this.et_hersteller.getText().toString().length()>0 && this.et_modell.getText().toString().length()>0 && isChecked){
				//Schreiben der EditTexte in String für SharedPreferences
				SharedPreferences.Editor editor = settings_kontaktDaten_fahrzeuganfrage.edit();
			    // The four contact fields are saved with commit, which writes synchronously,
			    // before the send starts, so they are stored whatever the server later replies.
			    editor.putString("vorname", this.et_vorname.getText().toString() );
			    editor.putString("nachname", this.et_nachname.getText().toString() );
			    editor.putString("email", this.et_email.getText().toString() );
			    editor.putString("telefon", this.et_telefon.getText().toString() );
			    editor.commit();
			    
				// A new task is created per click because an AsyncTask instance can only be
				// executed once.
				new SendMail().execute();
			}else{
				// Shown whenever a required field is empty or consent is missing; nothing is saved
				// or sent.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Pflichtfelder");
				builder.setMessage("Es müssen alle Plichtfelder ausgefüllt sein.");
				builder.setNeutralButton("OK", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
		// Reset clears fields, consent and all five photos, and selects slot 0 again. It does
		// not change the saved contact preferences.
		if(v == this.reset){
			this.et_vorname.setText("");
			this.et_vorname.setHint("Vorname *");
			this.et_nachname.setText("");
			this.et_nachname.setHint("Nachname *");
			this.et_email.setText("");
			this.et_email.setHint("E-Mail *");
			this.et_telefon.setText("");
			this.et_telefon.setHint("Telefon *");
			this.et_hersteller.setText("");
			this.et_hersteller.setHint("Hersteller *");
			this.et_modell.setText("");
			this.et_modell.setHint("Modell/Typ *");
			this.et_lackfarbe.setText("");
			this.et_lackfarbe.setHint("Lackfarbe");
			this.et_interieurfarbe.setText("");
			this.et_interieurfarbe.setHint("Interieurfarbe");
			this.et_getriebe.setText("");
			this.et_getriebe.setHint("Getriebe");
			this.et_kraftstoff.setText("");
			this.et_kraftstoff.setHint("Kraftstoff");
			this.et_kilometerstand.setText("");
			this.et_kilometerstand.setHint("Kilometerstand");
			this.et_sonstiges.setText("");
			this.isChecked = false;
			this.iv_checkBox.setImageResource(R.drawable.checkbox);
			// Clearing the array is what removes the photos from the next send; the drawable calls
			// below only update the view.
			for(int i=0;i<this.list_vehiclePurchasePictures.length;i++){
				this.list_vehiclePurchasePictures[i] = null;
			}
			this.index = 0;
			this.ib_foto_hinzufuegen.setImageResource(R.drawable.foto_hinzufuegen_big);
			this.ib_foto0.setImageResource(R.drawable.foto_hinzufuegen_over);
			this.ib_foto1.setImageResource(R.drawable.foto_hinzufuegen);
			this.ib_foto2.setImageResource(R.drawable.foto_hinzufuegen);
			this.ib_foto3.setImageResource(R.drawable.foto_hinzufuegen);
			this.ib_foto4.setImageResource(R.drawable.foto_hinzufuegen);
		}
	}
	
	/**
	 * Camera output file, set when a capture starts and read by the EXIF step when its result
	 * arrives.
	 */
	File photo;
	/**
	 * Handles both request codes; a cancelled result changes nothing. A camera photo is loaded
	 * from mImageUri, possibly rotated by its EXIF tag, scaled and handed to makePicture, while a
	 * gallery pick goes to choosePicture.
	 */
	protected void onActivityResult (int requestCode, int resultCode, Intent data){ 
		// Any result code other than RESULT_CANCELED is treated as a taken photo.
		if (requestCode == CAMERA_PIC_REQUEST && resultCode != RESULT_CANCELED) {
		    // Observers of mImageUri are told its content changed before the bitmap is loaded from
		    // it.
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
		    // When loading failed the method returns and the selected slot keeps its previous
		    // state.
		    if(thumbnail == null){
		    	return;
		    }
		    // Only for the manufacturer named here, the EXIF orientation of the written file
		    // decides: 90 and 180 rotate a fresh decode of the file, normal swaps in an unrotated
		    // decode, and any other value, including the -1 default for a missing tag, keeps the
		    // bitmap loaded above. An IOException from the EXIF reader also keeps that bitmap.
		    if(Build.MANUFACTURER.equals("samsung")){
		    	System.out.println("foto path: " + photo.getAbsolutePath());
		    	try {
					ExifInterface exifReader = new ExifInterface(photo.getAbsolutePath());
					System.out.println("orientation: " + exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1));
					if(exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1) == ExifInterface.ORIENTATION_ROTATE_90){
			    		Matrix matrix = new Matrix();
						matrix.postRotate(90);
			    		BitmapFactory.Options options = new BitmapFactory.Options();
						// Gives the decoder a 16 KiB scratch buffer, 16 * 1024 = 16384 bytes.
						options.inTempStorage = new byte[16 * 1024];
						Bitmap bitmapImage = BitmapFactory.decodeFile(photo.getAbsolutePath(), options);
						thumbnail = Bitmap.createBitmap(bitmapImage, 0, 0, bitmapImage.getWidth(),
								bitmapImage.getHeight(), matrix, true);
			    	}
					if(exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1) == ExifInterface.ORIENTATION_ROTATE_180){
			    		Matrix matrix = new Matrix();
						matrix.postRotate(180);
			    		BitmapFactory.Options options = new BitmapFactory.Options();
						options.inTempStorage = new byte[16 * 1024];
						
						Bitmap bitmapImage = BitmapFactory.decodeFile(photo.getAbsolutePath(), options);
						thumbnail = Bitmap.createBitmap(bitmapImage, 0, 0, bitmapImage.getWidth(),
								bitmapImage.getHeight(), matrix, true);
			    	}
					if(exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1) == ExifInterface.ORIENTATION_NORMAL){
			    		Matrix matrix = new Matrix();
						matrix.postRotate(0);
			    		BitmapFactory.Options options = new BitmapFactory.Options();
						options.inTempStorage = new byte[16 * 1024];
						
						Bitmap bitmapImage = BitmapFactory.decodeFile(photo.getAbsolutePath(), options);
						thumbnail = Bitmap.createBitmap(bitmapImage, 0, 0, bitmapImage.getWidth(),
								bitmapImage.getHeight(), matrix, true);
			    	}
				} catch (IOException e) {
					e.printStackTrace();
				}
		    }
		    
		    // Except on displays 240 or 320 px wide, a landscape image becomes a fixed 410x320 and
		    // any other keeps its aspect at 400 px height: 3000x4000 gives factor 0.1 and 300x400,
		    // and a square image takes this path and becomes 400x400. The narrow displays always
		    // get 240x300.
		    if(BMWZuerichBmwMotorradActivity.displayWidth() != 240 && BMWZuerichBmwMotorradActivity.displayWidth() != 320){
		    	if(thumbnail.getWidth() > thumbnail.getHeight()){
    		    	System.out.println("landscape");
		    		thumbnail = Bitmap.createScaledBitmap(thumbnail, 410, 320, true);
		    	}else{
		    		float factor = 400f / thumbnail.getHeight();
		    		thumbnail = Bitmap.createScaledBitmap(thumbnail, 
		    				(int)(thumbnail.getWidth() * factor), 400, false);
		    	}
			}else{
	    		thumbnail = Bitmap.createScaledBitmap(thumbnail, 240, 300, true);
			}
		    // index is read now, so the photo lands in the slot selected when the result arrives.
		    makePicture(thumbnail, index);
    	}
    	// A non-cancelled gallery result carries the picked image URI in data.
    	if (requestCode==SELECT_PHOTO && resultCode != RESULT_CANCELED){
    		choosePicture(data);
    	}
	}
	
	/**
	 * Decodes the picked image in two passes, the first reading only its size to choose
	 * inSampleSize, then rotates and scales it, stores it in the selected slot and shows it in the
	 * preview and in that slot's thumbnail. Only IOException is caught, and it leaves the slot
	 * unchanged.
	 */
	public void choosePicture(Intent data){
		Uri selectedImage = data.getData();
        InputStream imageStream;
		try {
			imageStream = this.getContentResolver().openInputStream(selectedImage);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(imageStream, null, options);
			// Closed and reopened below because the bounds pass has consumed the stream.
			imageStream.close();
			// Sampled down only as far as both sides stay at least 400 px.
			options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / 400);
			// Example: a 4000x3000 image gives 3000 / 400 = 7 and a 600x300 image gives 0, clamped
			// to 1; the decoder may round the sample size down to a power of two. This second
			// decode produces the pixels.
			options.inJustDecodeBounds = false;
			imageStream = this.getContentResolver().openInputStream(selectedImage);
			Bitmap bitmap = BitmapFactory.decodeStream(imageStream, null, options);
			imageStream.close();
			
			// For this manufacturer every gallery image is turned 90 degrees, without reading its
			// EXIF orientation.
			if(Build.MANUFACTURER.equals("samsung")){
	    		Matrix matrix = new Matrix();
				matrix.postRotate(90);
		    	bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	    	}
			
			// Both sides are set to 320x380, or 240x300 on displays 240 or 320 px wide, so the
			// aspect ratio is not kept.
			if(BMWZuerichBmwMotorradActivity.displayWidth() != 240 && BMWZuerichBmwMotorradActivity.displayWidth() != 320){
		    	bitmap = Bitmap.createScaledBitmap(bitmap, 320, 380, true);
			}else{
	    		bitmap = Bitmap.createScaledBitmap(bitmap, 240, 300, true);
			}
			// The slot keeps this scaled bitmap; bitmap is reassigned below only to build the
			// thumbnail.
			this.list_vehiclePurchasePictures[index] = bitmap;
			this.ib_foto_hinzufuegen.setImageBitmap(bitmap);
			// Gallery thumbnails are a fixed 80x85, or 55x55 on the narrow displays, unlike the
			// width-based thumbnails of makePicture.
			if(this.index == 0){
				if(BMWZuerichBmwMotorradActivity.displayWidth() != 240 && BMWZuerichBmwMotorradActivity.displayWidth() != 320){
			    	bitmap = Bitmap.createScaledBitmap(bitmap, 80, 85, true);
				}else{
		    		bitmap = Bitmap.createScaledBitmap(bitmap, 55, 55, true);
				}
				this.ib_foto0.setImageBitmap(bitmap);
			}
			if(this.index == 1){
				if(BMWZuerichBmwMotorradActivity.displayWidth() != 240 && BMWZuerichBmwMotorradActivity.displayWidth() != 320){
			    	bitmap = Bitmap.createScaledBitmap(bitmap, 80, 85, true);
				}else{
		    		bitmap = Bitmap.createScaledBitmap(bitmap, 55, 55, true);
				}
				this.ib_foto1.setImageBitmap(bitmap);
			}
			if(this.index == 2){
				if(BMWZuerichBmwMotorradActivity.displayWidth() != 240 && BMWZuerichBmwMotorradActivity.displayWidth() != 320){
			    	bitmap = Bitmap.createScaledBitmap(bitmap, 80, 85, true);
				}else{
		    		bitmap = Bitmap.createScaledBitmap(bitmap, 55, 55, true);
				}
				this.ib_foto2.setImageBitmap(bitmap);
			}
			if(this.index == 3){
				if(BMWZuerichBmwMotorradActivity.displayWidth() != 240 && BMWZuerichBmwMotorradActivity.displayWidth() != 320){
			    	bitmap = Bitmap.createScaledBitmap(bitmap, 80, 85, true);
				}else{
		    		bitmap = Bitmap.createScaledBitmap(bitmap, 55, 55, true);
				}
				this.ib_foto3.setImageBitmap(bitmap);
			}
			if(this.index == 4){
				if(BMWZuerichBmwMotorradActivity.displayWidth() != 240 && BMWZuerichBmwMotorradActivity.displayWidth() != 320){
			    	bitmap = Bitmap.createScaledBitmap(bitmap, 80, 85, true);
				}else{
		    		bitmap = Bitmap.createScaledBitmap(bitmap, 55, 55, true);
				}
				this.ib_foto4.setImageBitmap(bitmap);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Stores bitmap in slot counter and shows it in the preview, while index picks which thumbnail
	 * is updated; onActivityResult passes index as counter, so both refer to the same slot.
	 */
	public void makePicture(Bitmap bitmap, int counter){
		if(this.index == 0){
			this.ib_foto_hinzufuegen.setImageBitmap(bitmap);	
			this.list_vehiclePurchasePictures[counter] = bitmap;
			Bitmap bitmap1;
			if(BMWZuerichBmwMotorradActivity.displayWidth() != 240 && BMWZuerichBmwMotorradActivity.displayWidth() != 320){
				// factorH and factorW are both 80 / width, so the thumbnail is 80 px wide with
				// height in proportion, truncated by the int cast: 410x320 gives factor about
				// 0.195 and 80x62, and 300x400 gives about 0.267 and 80x106.
				float factorH = 80f / bitmap.getWidth();
				float factorW = 80f / bitmap.getWidth();
				float factorToUse = (factorH > factorW)? factorW: factorH;

				bitmap1 = Bitmap.createScaledBitmap(bitmap,
					(int) (bitmap.getWidth() * factorToUse),
					(int) (bitmap.getHeight() * factorToUse), false);
			}else{
	    		bitmap1 = Bitmap.createScaledBitmap(bitmap, 55, 55, true);
			}
			
			this.ib_foto0.setImageBitmap(bitmap1);
			System.out.println("0: " + this.ib_foto0.getScaleType());
		}
		else if(this.index == 1){
			// Same steps as for slot 0, with the thumbnail set on ib_foto1.
			this.ib_foto_hinzufuegen.setImageBitmap(bitmap);
			this.list_vehiclePurchasePictures[counter] = bitmap;
			Bitmap bitmap1;
			if(BMWZuerichBmwMotorradActivity.displayWidth() != 240 && BMWZuerichBmwMotorradActivity.displayWidth() != 320){
				float factorH = 80f / bitmap.getWidth();
				float factorW = 80f / bitmap.getWidth();
				float factorToUse = (factorH > factorW)? factorW: factorH;

				bitmap1 = Bitmap.createScaledBitmap(bitmap,
					(int) (bitmap.getWidth() * factorToUse),
					(int) (bitmap.getHeight() * factorToUse), false);
			}else{
	    		bitmap1 = Bitmap.createScaledBitmap(bitmap, 55, 55, true);
			}
			this.ib_foto1.setImageBitmap(bitmap1);
		}
		else if(this.index == 2){
			this.ib_foto_hinzufuegen.setImageBitmap(bitmap);
			this.list_vehiclePurchasePictures[counter] = bitmap;
			Bitmap bitmap1;
			if(BMWZuerichBmwMotorradActivity.displayWidth() != 240 && BMWZuerichBmwMotorradActivity.displayWidth() != 320){
				// In this slot the image is first forced to 80x85, so the factor is 1 and the
				// thumbnail stays 80x85.
				Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, 80, 85, true);
				float factorH = 80f / bitmap2.getWidth();
				float factorW = 80f / bitmap2.getWidth();
				float factorToUse = (factorH > factorW)? factorW: factorH;

				bitmap1 = Bitmap.createScaledBitmap(bitmap2,
					(int) (bitmap2.getWidth() * factorToUse),
					(int) (bitmap2.getHeight() * factorToUse), false);
			}else{
	    		bitmap1 = Bitmap.createScaledBitmap(bitmap, 55, 55, true);
			}
			this.ib_foto2.setImageBitmap(bitmap1);
		}
		else if(this.index == 3){
			// Same steps as for slot 0, with the thumbnail set on ib_foto3.
			this.ib_foto_hinzufuegen.setImageBitmap(bitmap);
			this.list_vehiclePurchasePictures[counter] = bitmap;
			Bitmap bitmap1;
			if(BMWZuerichBmwMotorradActivity.displayWidth() != 240 && BMWZuerichBmwMotorradActivity.displayWidth() != 320){
				float factorH = 80f / bitmap.getWidth();
				float factorW = 80f / bitmap.getWidth();
				float factorToUse = (factorH > factorW)? factorW: factorH;

				bitmap1 = Bitmap.createScaledBitmap(bitmap,
					(int) (bitmap.getWidth() * factorToUse),
					(int) (bitmap.getHeight() * factorToUse), false);
			}else{
	    		bitmap1 = Bitmap.createScaledBitmap(bitmap, 55, 55, true);
			}
			this.ib_foto3.setImageBitmap(bitmap1);
		}
		else if(this.index == 4){
			// Same steps as for slot 0, with the thumbnail set on ib_foto4.
			this.ib_foto_hinzufuegen.setImageBitmap(bitmap);
			this.list_vehiclePurchasePictures[counter] = bitmap;
			Bitmap bitmap1;
			if(BMWZuerichBmwMotorradActivity.displayWidth() != 240 && BMWZuerichBmwMotorradActivity.displayWidth() != 320){
				float factorH = 80f / bitmap.getWidth();
				float factorW = 80f / bitmap.getWidth();
				float factorToUse = (factorH > factorW)? factorW: factorH;

				bitmap1 = Bitmap.createScaledBitmap(bitmap,
					(int) (bitmap.getWidth() * factorToUse),
					(int) (bitmap.getHeight() * factorToUse), false);
			}else{
	    		bitmap1 = Bitmap.createScaledBitmap(bitmap, 55, 55, true);
			}
			this.ib_foto4.setImageBitmap(bitmap1);
		}
	}
	
	/**
	 * Returns a new empty file named from prefix part, a generated unique middle and suffix ext
	 * inside a hidden .temp folder on external storage, creating that folder first if needed. The
	 * result of mkdir is not checked, so a folder that could not be made surfaces as the exception
	 * from createTempFile, which the caller catches by skipping the capture.
	 */
	private static File createTemporaryFile(String part, String ext) throws Exception
	{
	    File tempDir= Environment.getExternalStorageDirectory();
	    tempDir=new File(tempDir.getAbsolutePath()+"/.temp/");
	    if(!tempDir.exists())
	   	{
	        tempDir.mkdir();
	   	}
	    return File.createTempFile(part, ext, tempDir);
	}
	
	/**
	 * Runs on SendMail's background thread: records the tracking goal, builds the consent line,
	 * posts the encoded photos and every form text, and leaves the decoded reply in rsMail for
	 * onPostExecute. The goal is recorded before the post, so it is counted even when the post
	 * fails.
	 */
	public void sendMail(){
		HttpPostMessage httpPostMessage = new HttpPostMessage();

		String goal = "Fahrzeugankaufformular versendet";
		String tag = "BMWMotZuerichVehiclePurchase".toLowerCase();
		TrackingManager.trackGoal(goal, tag);

		String datenschutz;
		// The consent line is "[X] " when checked and "[ ]" otherwise, followed by the consent
		// string resource.
		if(this.isChecked){
			datenschutz ="[X] " + this.getResources().getString(R.string.fahrzeugankauf_datenschutz);
		}
		else{
			datenschutz ="[ ]" + this.getResources().getString(R.string.fahrzeugankauf_datenschutz);
		}
		// Arguments must follow the parameter order of postCarPurchase: photos, vehicle fields,
		// remarks, contact fields, consent. All but the first are plain strings, so a swapped pair
		// would still compile.
		String res_sendMail = httpPostMessage.postCarPurchase(this.createBitmapsToString(),
				this.et_hersteller.getText().toString(),
				this.et_modell.getText().toString(),
				this.et_lackfarbe.getText().toString(),
				this.et_interieurfarbe.getText().toString(),
				this.et_getriebe.getText().toString(),
				this.et_kraftstoff.getText().toString(),
				this.et_kilometerstand.getText().toString(),
				this.et_sonstiges.getText().toString(),
				this.et_vorname.getText().toString(),
				this.et_nachname.getText().toString(),
				this.et_email.getText().toString(),
				this.et_telefon.getText().toString(),
				datenschutz);
		
		// decode turns the raw reply into the value that onPostExecute compares with "false".
		ResultSendMail resultSendMail = new ResultSendMail();
		this.rsMail = resultSendMail.decode(res_sendMail);	
	}
	
	/**
	 * Encodes each filled slot, in slot order, as a quality-100 JPEG in Base64 with the DEFAULT
	 * flags, which wrap lines. Empty slots are skipped, so list positions need not match slot
	 * numbers: with slots 0 and 3 filled the list has two entries, the second from slot 3. The
	 * returned list is the shared field, cleared again on the next call.
	 */
	public ArrayList<String> createBitmapsToString(){
		listcodedPictures.clear();
		for(int i=0;i<list_vehiclePurchasePictures.length;i++){
			if(list_vehiclePurchasePictures[i] != null){
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				list_vehiclePurchasePictures[i].compress(Bitmap.CompressFormat.JPEG, 100, stream);
				String picture = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
				listcodedPictures.add(picture);
			}
		}
		return listcodedPictures;
	}
	
	/**
	 * Wraps sendMail so the network post runs off the UI thread; the dialog and toast steps run on
	 * the UI thread before and after. No parameters are passed or used.
	 */
	private class SendMail extends AsyncTask<String, Void, Void>{
		@Override
		protected void onPreExecute() {
	        super.onPreExecute();
	        // Indeterminate progress dialog kept in an activity field so onPostExecute can dismiss
	        // it.
	        progressDialog = ProgressDialog.show(Fahrzeugankauf_new.this, "",
					"Bitte warten...", true);
		}
		
		@Override
		protected Void doInBackground(String... params) {
			sendMail();
			return null;
		}
		
		@Override
	    protected void onPostExecute(Void result) {
	        super.onPostExecute(result);
	        
	        progressDialog.dismiss();
	        // Only a decoded "false" shows the success toast; any other value, null included,
	        // shows the failure toast, since equals is called on the literal.
	        if("false".equals(rsMail)){
	        	Toast toast = Toast.makeText(Fahrzeugankauf_new.this, "Email erfolgreich verschickt", Toast.LENGTH_SHORT);
	        	toast.show();
	        }else{
	        	Toast toast = Toast.makeText(Fahrzeugankauf_new.this, "Email konnte nicht versandt werden", Toast.LENGTH_SHORT);
	        	toast.show();
	        }
		}
	}
}
