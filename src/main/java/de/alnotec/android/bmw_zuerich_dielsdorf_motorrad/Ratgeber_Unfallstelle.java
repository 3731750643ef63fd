/*
 * Shows one of four advice pages, chosen by the string extra "id" ("1" to "4") that Ratgeber sets,
 * by calling setContentView with the matching layout.
 */
package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class Ratgeber_Unfallstelle extends Activity {

@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		// Each check reads the intent extra again. The values are distinct, so at most one layout
		// is set.
		if (getIntent().getStringExtra("id").equals("1")) {
			setContentView(R.layout.ratgeber_unfallstelle);
		}
		if (getIntent().getStringExtra("id").equals("2")) {
			setContentView(R.layout.ratgeber_verletzte);
		}
		if (getIntent().getStringExtra("id").equals("3")) {
			setContentView(R.layout.ratgeber_polizei);
		}
		if (getIntent().getStringExtra("id").equals("4")) {
			setContentView(R.layout.ratgeber_unfalldaten);
		}
			
		
			
		if ( customTitleSupported ) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title2);
		}	
		
	}
}
