/*
 * Lets the user tick any of ten service offers shown as image checkboxes, restores an earlier
 * selection from the launch intent, and hands the result to the application-wide Global_DataSave
 * when the user presses back. onCreate wires the views and clears the flags, and the first
 * onResume allocates checkedServices, parses the "checkedItems" extra and redraws the ticked
 * boxes. onClick flips a box's image, its flag and its array slot together. onBackPressed stores
 * the states as a comma list, then calls createServiceNames for the display names and the count.
 * Each service keeps one fixed index from 0 to 9 in onClick, onResume, createServiceNames and the
 * stored string, so all four must keep the same order.
 */
package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.serviceanfrage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TableRow;

import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.Global_DataSave;
import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.R;

import java.util.ArrayList;

/**
 * Acts as the single click listener for every clickable view it wires up and tells the source
 * apart by comparing references.
 */
public class Serviceangebote extends Activity implements View.OnClickListener {

    /**
     * Comes from the application context cast to Global_DataSave, so values written here stay
     * reachable after this activity ends.
     */
    private Global_DataSave dataSave;
    private View viewdivider_radwechsel_info;
    private TableRow radwechselInfo;
    private TableRow radwechsel;
    /**
     * Each checkbox flag mirrors checkedServices at that service's index. onClick reads the flag
     * to pick the toggle direction and then updates both.
     */
    private boolean checkboxRadwechsel;
    private boolean checkboxBremsfluessigkeit;
    private boolean checkboxFehlersuche;
    private boolean checkboxFahrzeugcheck;
    private boolean checkboxWischblaetter;
    private boolean checkboxMfk;
    private boolean checkboxBeleuchtung;
    private boolean checkboxFrontscheibe;
    private boolean checkboxKarosserie;
    private boolean checkboxOelservice;

    /**
     * Set only by createServiceNames, which adds one per checked index. onBackPressed stores -1 in
     * its place when it is zero.
     */
    private int counter;
    private ArrayList<String> checkedServicesNames;
    private ImageView iv_oelservice;
    private ImageView iv_fahrzeugcheck;
    private ImageView iv_beleuchtung;
    private ImageView iv_scheibenwischer;
    private ImageView iv_bremsfluessigkeit;
    private ImageView iv_fehlersuche;
    private ImageView iv_mfk;
    private ImageView iv_radwechsel;
    private ImageView iv_frontscheibe;
    private ImageView iv_dellen;
    /**
     * Ten slots in the order oil service, vehicle check, lighting, wiper blades, brake fluid,
     * fault search, MFK, wheel change, front screen, body. It stays null until the first onResume,
     * and the null check there uses it to mark that setup is done.
     */
    private boolean[] checkedServices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window feature request has to come before setContentView. The custom title layout is
        // applied only when the request returned true.
        boolean featureOn = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.service_angebote);
        if (featureOn)
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                    R.layout.custom_title2);

        dataSave = (Global_DataSave) getApplicationContext();

        // This divider is shown and hidden together with the wheel-change info row.
        viewdivider_radwechsel_info = findViewById(R.id.viewdivider_radwechsel_info);
        radwechselInfo = (TableRow) findViewById(R.id.tableRow4_service_angebote_radwechsel_info);
        radwechselInfo.setOnClickListener(this);

        radwechsel = (TableRow) findViewById(R.id.tableRow4_service_angebote_radwechsel);
        radwechsel.setOnClickListener(this);

        iv_oelservice = (ImageView) findViewById(R.id.imageView_service_angebote_oelservice);
        iv_oelservice.setOnClickListener(this);

        iv_fahrzeugcheck = (ImageView) findViewById(R.id.imageView_service_angebote_Fahrzeugcheck);
        iv_fahrzeugcheck.setOnClickListener(this);

        iv_beleuchtung = (ImageView) findViewById(R.id.imageView_service_angebote_beleuchtung);
        iv_beleuchtung.setOnClickListener(this);

        iv_scheibenwischer = (ImageView) findViewById(R.id.imageView_service_angebote_wischblaetter);
        iv_scheibenwischer.setOnClickListener(this);

        iv_bremsfluessigkeit = (ImageView) findViewById(R.id.imageView_service_angebote_bremsfluessigkeit);
        iv_bremsfluessigkeit.setOnClickListener(this);

        iv_fehlersuche = (ImageView) findViewById(R.id.imageView_service_angebote_fehlersuche);
        iv_fehlersuche.setOnClickListener(this);

        iv_mfk = (ImageView) findViewById(R.id.imageView_service_angebote_mfk);
        iv_mfk.setOnClickListener(this);

        iv_radwechsel = (ImageView) findViewById(R.id.imageView_service_angebote_radwechsel);
        iv_radwechsel.setOnClickListener(this);

        iv_frontscheibe = (ImageView) findViewById(R.id.imageView_service_angebote_scheiben);
        iv_frontscheibe.setOnClickListener(this);

        iv_dellen = (ImageView) findViewById(R.id.imageView_service_angebote_Karosserie);
        iv_dellen.setOnClickListener(this);

        // Every box starts unticked here. Ticks from the launch extra are applied later in
        // onResume, once checkedServices exists.
        checkboxOelservice = false;
        checkboxFahrzeugcheck = false;
        checkboxBeleuchtung = false;
        checkboxWischblaetter = false;
        checkboxBremsfluessigkeit = false;
        checkboxFehlersuche = false;
        checkboxMfk = false;
        checkboxRadwechsel = false;
        checkboxFrontscheibe = false;
        checkboxKarosserie = false;

        counter = 0;

    }

    @Override
    public void onClick(View v) {
        // Toggles the info row for the wheel change service
        if (v == radwechsel) {
            // Clicking the wheel-change row shows or hides the info row and its divider together,
            // so they never differ in visibility. The starting state comes from the layout.
            if (radwechselInfo.getVisibility() == View.GONE) {
                radwechselInfo.setVisibility(View.VISIBLE);
                viewdivider_radwechsel_info.setVisibility(View.VISIBLE);
            } else {
                radwechselInfo.setVisibility(View.GONE);
                viewdivider_radwechsel_info.setVisibility(View.GONE);
            }
        }
        if (v == radwechselInfo) {
            // Clicking the info row opens a fixed web address with ACTION_VIEW. When the user
            // comes back, onResume runs again, and its null guard keeps the current ticks.
            Uri uri = Uri.parse("http://www.rad-termin.ch/dielsdorf");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }

        // Each service block follows the same pattern. With the flag false, it shows the ticked
        // image and sets the flag and slot to true, and otherwise it reverts all three. Two taps
        // on oil service set index 0 to true and then back to false.
        if (v == iv_oelservice) {
            if (!checkboxOelservice) {
                iv_oelservice
                        .setImageResource(R.drawable.checkbox_check);
                checkboxOelservice = true;
                checkedServices[0] = true;
            } else {
                iv_oelservice.setImageResource(R.drawable.checkbox);
                checkboxOelservice = false;
                checkedServices[0] = false;
            }
        }

        if (v == iv_fahrzeugcheck) {
            if (!checkboxFahrzeugcheck) {
                iv_fahrzeugcheck
                        .setImageResource(R.drawable.checkbox_check);
                checkboxFahrzeugcheck = true;
                checkedServices[1] = true;
            } else {
                iv_fahrzeugcheck.setImageResource(R.drawable.checkbox);
                checkboxFahrzeugcheck = false;
                checkedServices[1] = false;
            }
        }

        if (v == iv_beleuchtung) {
            if (!checkboxBeleuchtung) {
                iv_beleuchtung
                        .setImageResource(R.drawable.checkbox_check);
                checkboxBeleuchtung = true;
                checkedServices[2] = true;
            } else {
                iv_beleuchtung.setImageResource(R.drawable.checkbox);
                checkboxBeleuchtung = false;
                checkedServices[2] = false;
            }
        }

        if (v == iv_scheibenwischer) {
            if (!checkboxWischblaetter) {
                iv_scheibenwischer
                        .setImageResource(R.drawable.checkbox_check);
                checkboxWischblaetter = true;
                checkedServices[3] = true;
            } else {
                iv_scheibenwischer.setImageResource(R.drawable.checkbox);
                checkboxWischblaetter = false;
                checkedServices[3] = false;
            }
        }

        if (v == iv_bremsfluessigkeit) {
            if (!checkboxBremsfluessigkeit) {
                iv_bremsfluessigkeit
                        .setImageResource(R.drawable.checkbox_check);
                checkboxBremsfluessigkeit = true;
                checkedServices[4] = true;
            } else {
                iv_bremsfluessigkeit.setImageResource(R.drawable.checkbox);
                checkboxBremsfluessigkeit = false;
                checkedServices[4] = false;
            }
        }

        if (v == iv_fehlersuche) {
            if (!checkboxFehlersuche) {
                iv_fehlersuche
                        .setImageResource(R.drawable.checkbox_check);
                checkboxFehlersuche = true;
                checkedServices[5] = true;
            } else {
                iv_fehlersuche.setImageResource(R.drawable.checkbox);
                checkboxFehlersuche = false;
                checkedServices[5] = false;
            }
        }

        if (v == iv_mfk) {
            if (!checkboxMfk) {
                iv_mfk
                        .setImageResource(R.drawable.checkbox_check);
                checkboxMfk = true;
                checkedServices[6] = true;
            } else {
                iv_mfk.setImageResource(R.drawable.checkbox);
                checkboxMfk = false;
                checkedServices[6] = false;
            }
        }

        // This is the tick box for index 7. It is separate from the radwechsel row handled above,
        // which only toggles the info row.
        if (v == iv_radwechsel) {
            if (!checkboxRadwechsel) {
                iv_radwechsel
                        .setImageResource(R.drawable.checkbox_check);
                checkboxRadwechsel = true;
                checkedServices[7] = true;
            } else {
                iv_radwechsel.setImageResource(R.drawable.checkbox);
                checkboxRadwechsel = false;
                checkedServices[7] = false;
            }
        }

        if (v == iv_frontscheibe) {
            if (!checkboxFrontscheibe) {
                iv_frontscheibe
                        .setImageResource(R.drawable.checkbox_check);
                checkboxFrontscheibe = true;
                checkedServices[8] = true;
            } else {
                iv_frontscheibe.setImageResource(R.drawable.checkbox);
                checkboxFrontscheibe = false;
                checkedServices[8] = false;
            }
        }

        if (v == iv_dellen) {
            if (!checkboxKarosserie) {
                iv_dellen
                        .setImageResource(R.drawable.checkbox_check);
                checkboxKarosserie = true;
                checkedServices[9] = true;
            } else {
                iv_dellen.setImageResource(R.drawable.checkbox);
                checkboxKarosserie = false;
                checkedServices[9] = false;
            }
        }

    }

    @Override
    public void onBackPressed() {
        // The state is saved after the base call. The fields stay readable, so the saves below
        // still run while the activity closes.
        super.onBackPressed();

        // Stores the checkbox states as a comma separated list
        String chbStates = "";
        // The loop makes one entry per slot, giving ten values such as
        // "true,false,false,false,true,false,false,false,false,false". onResume can split and
        // parse this format again.
        for (int i = 0; i < checkedServices.length; i++) {
            chbStates += checkedServices[i];
            chbStates += ",";
        }
        // This removes the last trailing comma. The array always has ten slots, so the string is
        // never empty.
        chbStates = chbStates.substring(0, chbStates.length() - 1);
        dataSave.setServiceCheckedItems(chbStates);

        // This fills the name list and raises counter. It must run before the counter check below.
        createServiceNames();

        // A count of zero is stored as -1. For example, three checked services store 3 and none
        // checked stores -1.
        if (counter > 0) {
            dataSave.setServiceCounter(counter);
        } else {
            dataSave.setServiceCounter(-1);
        }

        System.out.println("counter on backpressed: " + counter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only the first resume applies the extra. A later one, e.g. back from the info page,
        // keeps the boxes as the user ticked them.
        if (checkedServices != null) {
            return;
        }

        // A fresh boolean array is all false, so any slot the extra does not name stays unticked.
        checkedServices = new boolean[10];
        checkedServicesNames = new ArrayList<String>();

        // If the extra is missing or holds no "true", nothing is parsed. Otherwise it is split on
        // commas, and each part goes through Boolean.parseBoolean, which gives true only for
        // "true" in any letter case. For example, "false,true" yields two parts, so index 1
        // becomes true and indices 2 to 9 keep false.
        if (getIntent().getStringExtra("checkedItems") != null) {
            if (getIntent().getStringExtra("checkedItems")
                    .contains("true")) {
                String[] choices = getIntent().getStringExtra("checkedItems")
                        .split(",");
                for (int i = 0; i < choices.length; i++) {
                    checkedServices[i] = Boolean
                            .parseBoolean(choices[i]);
                }
            }
        }

        // counter is rebuilt from scratch by createServiceNames on back press, so it starts at
        // zero.
        counter = 0;

        // Only ticked slots are redrawn here. Unticked ones keep the layout's image and the false
        // flags set in onCreate, so image, flag and slot stay in step.
        if (checkedServices[0] == true) {
            iv_oelservice.setImageResource(R.drawable.checkbox_check);
            checkboxOelservice = true;
        }

        if (checkedServices[1] == true) {
            iv_fahrzeugcheck.setImageResource(R.drawable.checkbox_check);
            checkboxFahrzeugcheck = true;
        }

        if (checkedServices[2] == true) {
            iv_beleuchtung.setImageResource(R.drawable.checkbox_check);
            checkboxBeleuchtung = true;
        }

        if (checkedServices[3] == true) {
            iv_scheibenwischer.setImageResource(R.drawable.checkbox_check);
            checkboxWischblaetter = true;
        }

        if (checkedServices[4] == true) {
            iv_bremsfluessigkeit.setImageResource(R.drawable.checkbox_check);
            checkboxBremsfluessigkeit = true;
        }

        if (checkedServices[5] == true) {
            iv_fehlersuche.setImageResource(R.drawable.checkbox_check);
            checkboxFehlersuche = true;
        }

        if (checkedServices[6] == true) {
            iv_mfk.setImageResource(R.drawable.checkbox_check);
            checkboxMfk = true;
        }

        if (checkedServices[7] == true) {
            iv_radwechsel.setImageResource(R.drawable.checkbox_check);
            checkboxRadwechsel = true;
        }

        if (checkedServices[8] == true) {
            iv_frontscheibe.setImageResource(R.drawable.checkbox_check);
            checkboxFrontscheibe = true;
        }

        if (checkedServices[9] == true) {
            iv_dellen.setImageResource(R.drawable.checkbox_check);
            checkboxKarosserie = true;
        }

        System.out.println("counter onClick: " + counter);

    }

    /**
     * Adds one display name per checked service, in index order rather than click order, and
     * raises counter by one for each. For example, indices 0 and 4 checked gives two names and
     * counter 2. The list is not cleared here. It starts empty only because the first onResume
     * replaces it, so it should be called only once.
     */
    public void createServiceNames() {

        // Each checked index adds one German display name and one to counter. Names are added in
        // index order, and nothing is removed from the list first.
        if (checkedServices[0] == true) {
            checkedServicesNames.add("\u00d6lservice");
            counter++;
        }

        if (checkedServices[1] == true) {
            checkedServicesNames.add("Fahrzeugcheck");
            counter++;
        }

        if (checkedServices[2] == true) {
            checkedServicesNames.add("Beleuchtungsanlage \u00fcberpr\u00fcfen");
            counter++;
        }

        if (checkedServices[3] == true) {
            checkedServicesNames.add("Scheibenwischbl\u00e4tter ersetzen");
            counter++;
        }

        if (checkedServices[4] == true) {
            checkedServicesNames.add("Bremsfl\u00fcssigkeit ersetzen");
            counter++;
        }

        if (checkedServices[5] == true) {
            checkedServicesNames.add("Fehlersuche, St\u00f6rungskontrolllampe leuchtet");
            counter++;
        }

        if (checkedServices[6] == true) {
            checkedServicesNames.add("MFK Bereitstellung f\u00fcr Strassenamt");
            counter++;
        }

        if (checkedServices[7] == true) {
            checkedServicesNames.add("Radwechsel, Reifenwechsel");
            counter++;
        }

        if (checkedServices[8] == true) {
            checkedServicesNames.add("Frontscheibe ersetzen, Scheibenreparatur");
            counter++;
        }

        if (checkedServices[9] == true) {
            checkedServicesNames.add("Dellen entfernen, Karosserieschaden");
            counter++;
        }

        // This hands the whole list to the shared store, so it replaces whatever list was stored
        // before.
        dataSave.setCheckedServiceNames(checkedServicesNames);

    }

}
