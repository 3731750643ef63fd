/*
 * Shows five care offers, each as a header row, an info row and a tick image, and hands the user's
 * ticks back to the shared application object when Back is pressed. onCreate binds every row and
 * image to the single onClick handler. The first onResume builds the five-slot tick array from the
 * checkedPflegeItems intent extra and draws the matching ticks. onClick opens one info row at a
 * time and flips ticks, keeping the per-offer flags and the array in step. onBackPressed writes
 * the ticks as comma-joined text, together with the ticked names and a count, to Global_DataSave.
 */
package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.serviceanfrage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TableRow;

import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.Global_DataSave;
import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.R;

import java.util.ArrayList;

public class Pflegeangebote extends Activity implements OnClickListener{

	// Klassenvariablen
	private boolean[] checkedPflege;

	/**
	 * The application object cast in onCreate, which receives the selection in onBackPressed.
	 */
	private Global_DataSave dataSave;

	private TableRow tr_pflegepaket1, tr_pflegepaket2, tr_pflegepaket3,
			tr_lederpflege, tr_motorwaesche;
	private TableRow tr_pflegepaket1_info, tr_pflegepaket2_info,
			tr_pflegepaket3_info, tr_lederpflege_info, tr_motorwaesche_info;
	private ImageView iv_pflege1, iv_pflege2, iv_pflege3, iv_leder, iv_motor;
	/**
	 * Per-offer tick flags that mirror checkedPflege slots 0 to 4 in the order pflege1, pflege2,
	 * pflege3, leder, motor; onClick reads them to decide which way to flip.
	 */
	private boolean pflege1, pflege2, pflege3, leder, motor;

	/**
	 * Number of ticked offers. It is raised only by createPflegeangeboteNames and reset to zero in
	 * onCreate and in the first onResume.
	 */
	private int counter;

	/**
	 * Names of the ticked offers in slot order. The list is created in the first onResume and
	 * filled when leaving.
	 */
	private 

        ArrayList<String> checkedPflegeNames;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to be called before setContentView, which is why it comes
		// first. Its result decides below whether the custom title layout is applied.
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.service_pflegepakete);

		if (customTitleSupported) {

			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.custom_title2);
		}
		
		// The cast only works if the application class is Global_DataSave; otherwise a
		// ClassCastException is thrown here.
		dataSave = (Global_DataSave) getApplicationContext();

		tr_pflegepaket1 = (TableRow) findViewById(R.id.tableRow1_serviceanfrage_pflegeservice_pflege1);
		tr_pflegepaket1.setOnClickListener(this);

		tr_pflegepaket1_info = (TableRow) findViewById(R.id.tableRow1_serviceanfrage_pflegeservice_pflege1_info);
		tr_pflegepaket1_info.setOnClickListener(this);

		tr_pflegepaket2 = (TableRow) findViewById(R.id.tableRow2_serviceanfrage_pflegeservice_pflege2);
		tr_pflegepaket2.setOnClickListener(this);

		tr_pflegepaket2_info = (TableRow) findViewById(R.id.tableRow2_serviceanfrage_pflegeservice_pflege2_info);
		tr_pflegepaket2_info.setOnClickListener(this);

		tr_pflegepaket3 = (TableRow) findViewById(R.id.tableRow3_serviceanfrage_pflegeservice_pflege3);
		tr_pflegepaket3.setOnClickListener(this);

		tr_pflegepaket3_info = (TableRow) findViewById(R.id.tableRow3_serviceanfrage_pflegeservice_pflege3_info);
		tr_pflegepaket3_info.setOnClickListener(this);

		tr_lederpflege = (TableRow) findViewById(R.id.tableRow3_serviceanfrage_pflegeservice_lederpflege);
		tr_lederpflege.setOnClickListener(this);

		tr_lederpflege_info = (TableRow) findViewById(R.id.tableRow3_serviceanfrage_pflegeservice_lederpflege_info);
		tr_lederpflege_info.setOnClickListener(this);

		tr_motorwaesche = (TableRow) findViewById(R.id.tableRow4_serviceanfrage_pflegeservice_Motorwaesche);
		tr_motorwaesche.setOnClickListener(this);

		tr_motorwaesche_info = (TableRow) findViewById(R.id.tableRow4_serviceanfrage_pflegeservice_Motorwaesche_info);
		tr_motorwaesche_info.setOnClickListener(this);

		iv_pflege1 = (ImageView) findViewById(R.id.imageView_serviceanfrage_pflegeservice_pflege1);
		iv_pflege1.setOnClickListener(this);

		iv_pflege2 = (ImageView) findViewById(R.id.imageView_serviceanfrage_pflegeservice_pflege2);
		iv_pflege2.setOnClickListener(this);

		iv_pflege3 = (ImageView) findViewById(R.id.imageView_serviceanfrage_pflegeservice_pflege3);
		iv_pflege3.setOnClickListener(this);

		iv_leder = (ImageView) findViewById(R.id.imageView_serviceanfrage_pflegeservice_lederpflege);
		iv_leder.setOnClickListener(this);

		iv_motor = (ImageView) findViewById(R.id.imageView_serviceanfrage_pflegeservice_Motorwaesche);
		iv_motor.setOnClickListener(this);

		// The first onResume replaces these defaults with the incoming selection, so they only
		// matter until then.
		pflege1 = false;
		pflege2 = false;
		pflege3 = false;
		leder = false;
		motor = false;
		
		counter = 0;
	}

	@Override
	// onClick Methode
	public void onClick(View v) {
		// Each header row works like an accordion: if its info row is GONE, every other visible
		// info row is hidden and its own is shown; otherwise its own is hidden. For example, with
		// the Lederpflege info open, a tap on row 1 hides Lederpflege and shows the info for
		// Pflegepaket 1, and a second tap hides that too, leaving none open.
		if (v == tr_pflegepaket1) {
			// Only GONE counts as closed; an info row in any other state takes the else branch and
			// is set to GONE.
			if (tr_pflegepaket1_info.getVisibility() == TableRow.GONE) {
				if (tr_pflegepaket2_info.getVisibility() == TableRow.VISIBLE) {
					tr_pflegepaket2_info.setVisibility(TableRow.GONE);
				}
				if (tr_pflegepaket3_info.getVisibility() == TableRow.VISIBLE) {
					tr_pflegepaket3_info.setVisibility(TableRow.GONE);
				}
				if (tr_lederpflege_info.getVisibility() == TableRow.VISIBLE) {
					tr_lederpflege_info.setVisibility(TableRow.GONE);
				}
				if (tr_motorwaesche_info.getVisibility() == TableRow.VISIBLE) {
					tr_motorwaesche_info.setVisibility(TableRow.GONE);
				}
				tr_pflegepaket1_info.setVisibility(TableRow.VISIBLE);
			} else {
				tr_pflegepaket1_info.setVisibility(TableRow.GONE);
			}
		}

		if (v == tr_pflegepaket2) {
			if (tr_pflegepaket2_info.getVisibility() == TableRow.GONE) {
				if (tr_pflegepaket1_info.getVisibility() == TableRow.VISIBLE) {
					tr_pflegepaket1_info.setVisibility(TableRow.GONE);
				}
				if (tr_pflegepaket3_info.getVisibility() == TableRow.VISIBLE) {
					tr_pflegepaket3_info.setVisibility(TableRow.GONE);
				}
				if (tr_lederpflege_info.getVisibility() == TableRow.VISIBLE) {
					tr_lederpflege_info.setVisibility(TableRow.GONE);
				}
				if (tr_motorwaesche_info.getVisibility() == TableRow.VISIBLE) {
					tr_motorwaesche_info.setVisibility(TableRow.GONE);
				}
				tr_pflegepaket2_info.setVisibility(TableRow.VISIBLE);
			} else {
				tr_pflegepaket2_info.setVisibility(TableRow.GONE);
			}
		}

		if (v == tr_pflegepaket3) {
			if (tr_pflegepaket3_info.getVisibility() == TableRow.GONE) {
				if (tr_pflegepaket1_info.getVisibility() == TableRow.VISIBLE) {
					tr_pflegepaket1_info.setVisibility(TableRow.GONE);
				}
				if (tr_pflegepaket2_info.getVisibility() == TableRow.VISIBLE) {
					tr_pflegepaket2_info.setVisibility(TableRow.GONE);
				}
				if (tr_lederpflege_info.getVisibility() == TableRow.VISIBLE) {
					tr_lederpflege_info.setVisibility(TableRow.GONE);
				}
				if (tr_motorwaesche_info.getVisibility() == TableRow.VISIBLE) {
					tr_motorwaesche_info.setVisibility(TableRow.GONE);
				}
				tr_pflegepaket3_info.setVisibility(TableRow.VISIBLE);
			} else {
				tr_pflegepaket3_info.setVisibility(TableRow.GONE);
			}
		}

		if (v == tr_lederpflege) {
			if (tr_lederpflege_info.getVisibility() == TableRow.GONE) {
				if (tr_pflegepaket1_info.getVisibility() == TableRow.VISIBLE) {
					tr_pflegepaket1_info.setVisibility(TableRow.GONE);
				}
				if (tr_pflegepaket2_info.getVisibility() == TableRow.VISIBLE) {
					tr_pflegepaket2_info.setVisibility(TableRow.GONE);
				}
				if (tr_pflegepaket3_info.getVisibility() == TableRow.VISIBLE) {
					tr_pflegepaket3_info.setVisibility(TableRow.GONE);
				}
				if (tr_motorwaesche_info.getVisibility() == TableRow.VISIBLE) {
					tr_motorwaesche_info.setVisibility(TableRow.GONE);
				}
				tr_lederpflege_info.setVisibility(TableRow.VISIBLE);
			} else {
				tr_lederpflege_info.setVisibility(TableRow.GONE);
			}
		}

		if (v == tr_motorwaesche) {
			if (tr_motorwaesche_info.getVisibility() == TableRow.GONE) {
				if (tr_pflegepaket1_info.getVisibility() == TableRow.VISIBLE) {
					tr_pflegepaket1_info.setVisibility(TableRow.GONE);
				}
				if (tr_pflegepaket2_info.getVisibility() == TableRow.VISIBLE) {
					tr_pflegepaket2_info.setVisibility(TableRow.GONE);
				}
				if (tr_pflegepaket3_info.getVisibility() == TableRow.VISIBLE) {
					tr_pflegepaket3_info.setVisibility(TableRow.GONE);
				}
				if (tr_lederpflege_info.getVisibility() == TableRow.VISIBLE) {
					tr_lederpflege_info.setVisibility(TableRow.GONE);
				}
				tr_motorwaesche_info.setVisibility(TableRow.VISIBLE);
			} else {
				tr_motorwaesche_info.setVisibility(TableRow.GONE);
			}
		}

		// Tick images toggle on the flag, not on the drawable shown, so the flag, the image and
		// checkedPflege[0] must change together. checkedPflege is created in onResume, which runs
		// before the screen takes input.
		if (v == iv_pflege1) {
			if (pflege1 == false) {
				iv_pflege1.setImageResource(R.drawable.checkbox_check);
				pflege1 = true;
				checkedPflege[0] = true;
			} else {
				iv_pflege1.setImageResource(R.drawable.checkbox);
				pflege1 = false;
				checkedPflege[0] = false;
			}
		}

		if (v == iv_pflege2) {
			if (pflege2 == false) {
				iv_pflege2.setImageResource(R.drawable.checkbox_check);
				pflege2 = true;
				checkedPflege[1] = true;
			} else {
				iv_pflege2.setImageResource(R.drawable.checkbox);
				pflege2 = false;
				checkedPflege[1] = false;
			}
		}

		if (v == iv_pflege3) {
			if (pflege3 == false) {
				iv_pflege3.setImageResource(R.drawable.checkbox_check);
				pflege3 = true;
				checkedPflege[2] = true;
			} else {
				iv_pflege3.setImageResource(R.drawable.checkbox);
				pflege3 = false;
				checkedPflege[2] = false;
			}
		}

		if (v == iv_leder) {
			if (leder == false) {
				iv_leder.setImageResource(R.drawable.checkbox_check);
				leder = true;
				checkedPflege[3] = true;
			} else {
				iv_leder.setImageResource(R.drawable.checkbox);
				leder = false;
				checkedPflege[3] = false;
			}
		}

		// Slot 4 is the last one; the five toggle blocks fill slots 0 to 4 in the same order that
		// createPflegeangeboteNames reads them.
		if (v == iv_motor) {
			if (motor == false) {
				iv_motor.setImageResource(R.drawable.checkbox_check);
				motor = true;
				checkedPflege[4] = true;
			} else {
				iv_motor.setImageResource(R.drawable.checkbox);
				motor = false;
				checkedPflege[4] = false;
			}
		}
	}

	@Override
	public void onBackPressed() {
	    // super.onBackPressed runs first and finishes the activity, but the rest of this method
	    // still runs and stores the result before the screen goes away.
	    super.onBackPressed();
	    String checkedPflegeItems = "";
		// Builds comma-joined text of all five flags; for example, ticks on slots 0 and 3 give
		// "true,false,false,true,false," before the trim.
		for(int i=0; i<checkedPflege.length; i++){
			checkedPflegeItems += checkedPflege[i] + ",";
		}
		// Drops the trailing comma. The array always has five slots, so the string is never empty
		// here.
		checkedPflegeItems = checkedPflegeItems.substring(0, checkedPflegeItems.length()-1);
		dataSave.setPflegeCheckedItems(checkedPflegeItems);
		// Fills the names and counter from the final ticks, so it has to run before the counter
		// check below.
		createPflegeangeboteNames();	
		// A count of zero is stored as -1, so with two ticks the stored count is 2 and with none
		// it is -1.
		if(counter>0){
			dataSave.setPflegeCounter(counter);
		} else {
			dataSave.setPflegeCounter(-1);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The saved selection is applied on the first resume only. A later resume, after the app
		// was left briefly, keeps the boxes as the user ticked them.
		if(checkedPflege != null){
			return;
		}
		// Java starts every slot as false, so an absent or tick-free extra leaves all five offers
		// unticked.
		checkedPflege = new boolean[5];
		checkedPflegeNames = new ArrayList<String>();
		
		String[] checkedPflege_String;
		
		// The extra is parsed only when it contains "true"; a string of only falses would change
		// nothing. Boolean.parseBoolean yields true only for "true" in any case, so
		// "false,true,false,false,false" sets slot 1 and leaves the rest false.
		if(getIntent().getStringExtra("checkedPflegeItems") != null && getIntent().getStringExtra("checkedPflegeItems").contains("true")){
			checkedPflege_String = getIntent().getStringExtra("checkedPflegeItems").split(",");
			for ( int i = 0; i<checkedPflege_String.length; i++){
				checkedPflege[i] = Boolean.parseBoolean(checkedPflege_String[i]);
				System.out.println("checkedPflege: " + checkedPflege[i]);
			}
		}
		
		// Counting starts from zero here, and createPflegeangeboteNames adds to it when the user
		// leaves.
		counter = 0;

		// Checkbox-Zustände an die übernommene Auswahl angleichen
		pflege1 = checkedPflege[0];
		pflege2 = checkedPflege[1];
		pflege3 = checkedPflege[2];
		leder = checkedPflege[3];
		motor = checkedPflege[4];

		// Only ticked images are set; unticked ones keep the drawable from the layout.
		if(checkedPflege[0])
			iv_pflege1.setImageResource(R.drawable.checkbox_check);

		if(checkedPflege[1])
			iv_pflege2.setImageResource(R.drawable.checkbox_check);

		if(checkedPflege[2])
			iv_pflege3.setImageResource(R.drawable.checkbox_check);

		if(checkedPflege[3])
			iv_leder.setImageResource(R.drawable.checkbox_check);
		
		if(checkedPflege[4])
			iv_motor.setImageResource(R.drawable.checkbox_check);
	}

	/**
	 * Appends the names of the checked offers in index order and adds one to counter for each. The
	 * list and counter are reset only in the first onResume, so this must run only once; a second run
	 * would add every name and count twice.
	 */
	public void createPflegeangeboteNames(){
		if(checkedPflege[0]){
			checkedPflegeNames.add("Pflegepaket 1");
			counter++;
		}
		if(checkedPflege[1]){
			checkedPflegeNames.add("Pflegepaket 2");
			counter++;
		}		
		if(checkedPflege[2]){
			checkedPflegeNames.add("Pflegepaket 3");
			counter++;
		}
		if(checkedPflege[3]){
			checkedPflegeNames.add("Lederpflege");
			counter++;
		}
		if(checkedPflege[4]){
			checkedPflegeNames.add("Motorw\u00e4sche");
			counter++;
		}
		// Passes the list built above, with names in slot order; for example, ticks on slots 1 and
		// 4 give Pflegepaket 2 then Motorwäsche, and counter 2.
		dataSave.setCheckedPflegeangeboteNames(checkedPflegeNames);
	}
}
