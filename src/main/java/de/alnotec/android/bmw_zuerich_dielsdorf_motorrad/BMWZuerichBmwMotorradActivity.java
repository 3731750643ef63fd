/*
 * Start screen that picks a splash layout and image to fit the display size, records device data,
 * app version and install id in static fields that the static getters return, and restores saved
 * favourites into the shared application object. Each time the screen resumes, a background task
 * fetches locations, manufacturers with their models, and the imprint over HTTP. It parses the
 * JSON replies and stores the results in that application object, then opens MenuActivity. The
 * three fetch steps run in a fixed order, and the menu opens only after all of them have returned,
 * whether their replies parsed or not.
 */
package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.http.HttpPostMessage;
import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.model.Hersteller;
import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.model.Modell;
import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.model.Standorte;
import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.settings.Installation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BMWZuerichBmwMotorradActivity extends Activity {

    /** DisplayBreite + Display-Höhe */
    private static int displayHeight, displayWidth;
    /** SDK Nummer, device Name, device-Model, Sprache */
    private static int apiVersion;
    private static String apiName, device, model, locale;
    /** App-Version, User-ID */
    private static String appVersion, userId;
    /** ImageView, Lade-Animation */
    private ImageView loader;
    private AnimationDrawable frameAnimation;
    /** ArrayList Hersteller, Modelle, Standorte, Standorte für Team, Standorte für Kontakt */
    private ArrayList<Hersteller> liste_hersteller;
    private ArrayList<Modell> liste_modelle;
    private ArrayList<Standorte> liste_standorte, liste_standorteTeam, liste_standorteKontakt;
    /** Klasse "Hersteller", "Modell" und "Standorte" */
    private Hersteller hersteller;
    private Modell modell;
    private Standorte standort_data;
    private Global_DataSave dataSave;

    /**
     * One client object is shared by every request this screen sends.
     */
    private final HttpPostMessage httpPostMessage = new HttpPostMessage();

    private String dataHersteller = "";

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // getWidth and getHeight on Display are deprecated, hence the suppression; they give the
        // size in pixels.
        @SuppressWarnings( "deprecation" )
        Display display = ((WindowManager) getSystemService( WINDOW_SERVICE )).getDefaultDisplay();
        // Strict-Mode - alle Zugriffe erlauben
        if ( android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO )
        {
            // permitAll lifts every limit of the thread policy for the calling thread, so disk or
            // network access there is no longer flagged.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy( policy );
        }

        displayWidth = display.getWidth();
        displayHeight = display.getHeight();
        System.out.println( "breite: " + displayWidth );
        System.out.println( "höhe: " + displayHeight );
        // Only 240x320 gets the separate layout main_2; every other size uses main, and the image
        // view is looked up again below in whichever layout was set.
        if ( displayWidth == 240 && displayHeight == 320 )
        {
            setContentView( R.layout.main_2 );
            ImageView iv = (ImageView) findViewById( R.id.imageView_default );
            iv.setImageResource( R.drawable.default_240_320 );
        } else
            setContentView( R.layout.main );
        ImageView iv = (ImageView) findViewById( R.id.imageView_default );
        // The checks below never overlap, so at most one matches: 480x800 gets default_480_800,
        // width 600 reuses default_540_960, and any width of 720 or more, such as 1080, gets
        // default_720_1280. A size with no match, for example 360x640, keeps the image the layout
        // itself sets.
        if ( displayWidth == 320 && displayHeight == 480 )
        {
            iv.setImageResource( R.drawable.default_320_480 );
        }
        if ( displayWidth == 480 && displayHeight == 800 )
        {
            iv.setImageResource( R.drawable.default_480_800 );
        }
        if ( displayWidth == 480 && displayHeight == 854 )
        {
            iv.setImageResource( R.drawable.default_480_854 );
        }
        if ( displayWidth == 540 && displayHeight == 960 )
        {
            iv.setImageResource( R.drawable.default_540_960 );
        }
        if ( displayWidth >= 720 )
        {
            iv.setImageResource( R.drawable.default_720_1280 );
        }
        if ( displayWidth == 600 )
        {
            iv.setImageResource( R.drawable.default_540_960 );
        }

        liste_standorte = new ArrayList<Standorte>();
        liste_standorteTeam = new ArrayList<Standorte>();
        liste_standorteKontakt = new ArrayList<Standorte>();
        liste_hersteller = new ArrayList<Hersteller>();

        // The cast needs the app's application class to be Global_DataSave, otherwise a
        // ClassCastException ends onCreate; that object outlives this activity and holds
        // everything this screen loads.
        dataSave = (Global_DataSave) getApplicationContext();

        // The favourites that CarDetailsActivity saved ("counter" plus carId0 …) and the list does not
        // hold yet come back on start.
        SharedPreferences favoriten = getSharedPreferences( "favoriten", MODE_PRIVATE );
        // Starting at the current list size appends only entries beyond those already in memory:
        // with 2 favourites loaded and a stored counter of 5, carId2 to carId4 are added, with
        // "leer" for a missing key. If the list already holds 5 or more, nothing is added.
        for ( int i = dataSave.getFavorites().size(); i < favoriten.getInt( "counter", 0 ); i++ )
        {
            dataSave.getFavorites().add( favoriten.getString( "carId" + i, "leer" ) );
        }
        // The counter follows the list size, not the stored counter.
        dataSave.setCounter_favoriten( dataSave.getFavorites().size() );

        userId = Installation.id( this );

        // Stays empty if the package lookup fails.
        appVersion = "";
        try
        {
            PackageInfo pInfo = getPackageManager().getPackageInfo( getPackageName(), 0 );
            appVersion = pInfo.versionName;
        } catch ( PackageManager.NameNotFoundException e )
        {
            e.printStackTrace();
        }

        apiVersion = android.os.Build.VERSION.SDK_INT;
        apiName = android.os.Build.DISPLAY;
        device = android.os.Build.MANUFACTURER;
        model = android.os.Build.MODEL;
        locale = getResources().getConfiguration().locale.getDisplayName();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // onResume runs on every return to this screen, so a new task starts each time. Each run
        // fills new lists, so a later run replaces the lists of an earlier one.
        new GetStandortInformation().execute();

    }


    // Standort - Daten von BMW-POST
    public void getStandortInformation()
    {
        // STANDORTE
        String typ = "StandorteFahrzeugsuche";
        String dataStandorte = httpPostMessage.sendPostForStandorte( typ );

        // --------------------------------------------------------------------------
        /* JSON_STANDORTE: MULTIDATA - TEAM-DATEN */
        // --------------------------------------------------------------------------

        typ = "StandorteTeam";
        dataStandorte = httpPostMessage.sendPostForStandorte( typ );
        liste_standorteTeam = new ArrayList<Standorte>();

        try
        {

            // Expects d.Items, each item carrying all six string keys; Headline becomes the name
            // and Subline the short form. A missing key throws, ends the loop and leaves the items
            // read so far in the list.
            JSONObject reader = new JSONObject( dataStandorte );
            JSONObject d = reader.getJSONObject( "d" );
            JSONArray standorte = d.getJSONArray( "Items" );

            for ( int i = 0; i < standorte.length(); i++ )
            {

                JSONObject object = standorte.getJSONObject( i );
                String id = object.getString( "Id" );
                String documentId = object.getString( "DocumentId" );
                String name = object.getString( "Headline" );
                String kuerzel = object.getString( "Subline" );
                String imageUrl = object.getString( "ImageUrl" );
                String contentUrl = object.getString( "ContentUrl" );

                standort_data = new Standorte( id, documentId, name, kuerzel, imageUrl, contentUrl );
                liste_standorteTeam.add( standort_data );
            }

        } catch ( JSONException e )
        {
            e.printStackTrace();
        }

        // Stored outside the try, so a parse failure still stores an empty or partial list.
        dataSave.setListStandorte_Team( liste_standorteTeam );
        // --------------------------------------------------------------------------
        /* JSON_STANDORTE: MULTIDATA - KONTAKT-DATEN */
        // --------------------------------------------------------------------------

        typ = "StandorteKontakt";
        dataStandorte = httpPostMessage.sendPostForStandorte( typ );
        liste_standorteKontakt = new ArrayList<Standorte>();

        try
        {

            JSONObject reader = new JSONObject( dataStandorte );
            JSONObject d = reader.getJSONObject( "d" );
            JSONArray standorte = d.getJSONArray( "Items" );

            for ( int i = 0; i < standorte.length(); i++ )
            {

                JSONObject object = standorte.getJSONObject( i );
                String id = object.getString( "Id" );
                String documentId = object.getString( "DocumentId" );
                String name = object.getString( "Headline" );
                String kuerzel = object.getString( "Subline" );
                String imageUrl = object.getString( "ImageUrl" );
                String contentUrl = object.getString( "ContentUrl" );

                standort_data = new Standorte( id, documentId, name, kuerzel, imageUrl, contentUrl );
                liste_standorteKontakt.add( standort_data );
            }

        } catch ( JSONException e )
        {
            e.printStackTrace();
        }

        dataSave.setStandorte_Fahrzeugsuche( liste_standorteKontakt );

    }

    public void getHerstellerInformation()
    {
        dataHersteller = httpPostMessage.sendPostForHersteller_Modelle();
        liste_hersteller = new ArrayList<Hersteller>();

		/* JSON_Hersteller / Modelle */
        try
        {

            // Expects d.GroupModell, an array of manufacturers, each with an id, a name and a
            // Modell array of Key/Value pairs.
            JSONObject reader = new JSONObject( dataHersteller );
            JSONObject d = reader.getJSONObject( "d" );
            JSONArray groupModell = d.getJSONArray( "GroupModell" );

            for ( int i = 0; i < groupModell.length(); i++ )
            {
                JSONObject object = groupModell.getJSONObject( i );
                String herstellerId = object.getString( "HerstellerId" );
                String hersteller_name = object.getString( "Hersteller" );
                JSONArray jsonArray = object.getJSONArray( "Modell" );

                // A fresh list per manufacturer, so each Hersteller holds only its own models.
                liste_modelle = new ArrayList<Modell>();

                for ( int j = 0; j < jsonArray.length(); j++ )
                {
                    JSONObject jo = jsonArray.getJSONObject( j );
                    String key = jo.getString( "Key" );
                    String value = jo.getString( "Value" );

                    modell = new Modell( key, value );
                    liste_modelle.add( modell );
                }

                hersteller = new Hersteller( herstellerId, hersteller_name, liste_modelle );
                liste_hersteller.add( hersteller );
            }

            // Inside the try, so on any parse error nothing is stored and a list set by an earlier
            // run stays in place.
            dataSave.setListHersteller( liste_hersteller );

        } catch ( JSONException e )
        {
            e.printStackTrace();
        }
    }

    /* IMPRESSUM VON WEBSITE */
    public void getImprint()
    {
        String contentImpressum = httpPostMessage.postImpressum();
        String impressum;

        try
        {
            // Reads the text at d.Imprint.Impressum; on a parse error the stored imprint is left
            // unchanged.
            JSONObject dataImp = new JSONObject( contentImpressum );
            JSONObject d = dataImp.getJSONObject( "d" );
            JSONObject imprint = d.getJSONObject( "Imprint" );
            impressum = imprint.getString( "Impressum" );

            dataSave.setImpressum( impressum );

        } catch ( JSONException e )
        {
            e.printStackTrace();
        }
    }

    /**
     * These static values are filled in onCreate; before it has run they are 0 or null.
     */
    public static int displayHeight()
    {
        return displayHeight;
    }

    public static int displayWidth()
    {
        return displayWidth;
    }

    public static int apiVersion()
    {
        return apiVersion;
    }

    public static String apiName()
    {
        return apiName;
    }

    public static String device()
    {
        return device;
    }

    public static String model()
    {
        return model;
    }

    public static String locale()
    {
        return locale;
    }

    public static String appVersion()
    {
        return appVersion;
    }

    public static String userId()
    {
        return userId;
    }

    /**
     * Runs the three loaders off the UI thread; parameters passed to execute are ignored, and
     * onResume passes none.
     */
    private class GetStandortInformation extends AsyncTask<String, Void, Void>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground( String... params )
        {
            // Called one after another, so the requests run in sequence; each step catches its own
            // JSON errors, so a failed step does not stop the next.
            getStandortInformation();
            getHerstellerInformation();
            getImprint();

            return null;
        }

        @Override
        protected void onPostExecute( Void result )
        {

            // Runs on the UI thread once all three steps have returned, so the menu starts with
            // whatever data they stored; since every resume starts a task, each return to this
            // screen opens the menu again.
            Intent intent = new Intent( BMWZuerichBmwMotorradActivity.this, MenuActivity.class );
            startActivity( intent );

        }
    };

}
