package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.settings;

import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.BMWZuerichBmwMotorradActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;

/**
 * Builds Piwik GET requests. The public methods only build the target URL and pass it to
 * trackContent, which sends it synchronously on the calling thread.
 */
public class TrackingManager {

	String appVersion;
	String localeIdentifier;
	String osVersion;

	/**
	 * Sendet Artikel Informationen an den Statistik Webservice (piwik)
	 * 
	 * @param actionName
	 *            Der Actionname welcher gesendet wird (Der Name des Artikels)
	 * @param url
	 *            Die URL welche Verwendung findet (für reporting Metriken)
	 */
	private static void trackContent(String actionName, String url) {
		// Hier: Url eures tracking Servers plus den webservice GET request (siehe API Referenz von Piwik):
		String trackingUrl = System.getProperty("tracking.url", "http://analytics.example/piwik.php?");

		// Extra Custom Variables
		String _cvar = "_cvar="

		+ "{"

		// OS Version
		+ "\"1\":[\"OS\",\""
				+ BMWZuerichBmwMotorradActivity.apiVersion()
				+ " "
				+ BMWZuerichBmwMotorradActivity.apiName()
				+ "\"]," 

				// Gerät
				+ "\"2\":[\"Device\",\""
				+ BMWZuerichBmwMotorradActivity.device()
				+ " "
				+ BMWZuerichBmwMotorradActivity.model()
				+ "\"]," 

				// Land
				+ "\"3\":[\"Locale\",\""
				+ BMWZuerichBmwMotorradActivity.locale()
				+ "\"]," 

				// Auflösung
				+ "\"4\":[\"Displaygröße\",\""
				+ BMWZuerichBmwMotorradActivity.displayWidth()
				+ " x "
				+ BMWZuerichBmwMotorradActivity.displayHeight()
				+ "\""
				+ "]," 

				// App Version
				+ "\"5\":[\"AppVersion\",\""
				+ BMWZuerichBmwMotorradActivity.appVersion()
				+ "\"]" 

				+ "}";

		// Der Tacking ziel Identifier, den man in der Standard Konfiguration von Piwik anlegen muss
		_cvar += "&idsite=" + Settings.getPiwikSiteId();

		// Uhrzeit
		Date date = new Date();
		// These are hours, minutes and seconds in the default time zone at the moment the request
		// is built.
		_cvar += "&h=" + date.getHours();
		_cvar += "&m=" + date.getMinutes();
		_cvar += "&s=" + date.getSeconds();

		// Required
		_cvar += "&rec=1";
		// Required
		_cvar += "&apiv=1";

		// Übergang der benutzer ID (wird benutzt um den benutzer eindeutig zu indentifzieren)
		_cvar += "&_id=" + BMWZuerichBmwMotorradActivity.userId();

		// Encoding and network errors are only printed. The caller gets no exception and no
		// result.
		try {
			// Hier nochmal das ekodieren des Request, damit es für den Tracking-Server ohne Tolleranzverlust
			// verständlich ist.
			String colon = ":";
			String comma = ",";
			String equal = "=";
			String and = "&";

			String encodedComma = "%2C";
			String encodedColon = "%3A";
			String encodedEqual = "%3D";
			String encodedAnd = "%26";

			// URLEncoder also escapes the query and JSON separators. Turning %2C, %3A, %3D and %26
			// back keeps them literal while quotes, braces and spaces stay encoded, so {"1":[
			// becomes %7B%221%22:%5B. An "&" or "=" inside a device value therefore also acts as
			// a separator. actionName and url are encoded on their own below, so theirs stay text.
			String encodedURL = URLEncoder.encode(_cvar, "UTF-8").replace(encodedComma, comma).replace(encodedColon, colon).replace(encodedEqual, equal)
					.replace(encodedAnd, and);

			// Aktueller Titel des Trackings
			encodedURL += "&action_name=" + URLEncoder.encode(actionName, "UTF-8");

			// Die URL welche getrackt werden soll (muss eindeutig sein, da Piwik anhand dieser URL Artikel eindeutig erkennt.)
			encodedURL += "&url=" + URLEncoder.encode(url, "UTF-8");

			trackingUrl += encodedURL;

			try {
				// HTTP Request ausführen
				URL requestUrl = new URL(trackingUrl);
				HttpURLConnection conn = (HttpURLConnection) requestUrl.openConnection();
				InputStream in = conn.getInputStream();
				// The response body is read to the end and printed, but its content is not
				// evaluated.
				readStream(in);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Liest den InputStream aus.
	 * 
	 * @param in
	 *            Der Inputstream
	 */
	private static void readStream(InputStream in) {
		BufferedReader reader = null;
		try {
			// No charset is given, so the platform default decodes the response.
			reader = new BufferedReader(new InputStreamReader(in));
			String content = null;
			while ((content = reader.readLine()) != null) {
				System.out.println(content);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// reader stays null if construction fails. Closing it also closes in.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Einsprungspunkt zu Protkollierung von Fahrzeugaufrufen
	 * 
	 * @param carTitle
	 *            Der Titel des aufgerufenen Fahrzeugs
	 */
	public static void trackVehicleContent(String carTitle) {
		// Actionname
		String actionName = carTitle.replace("/", " ");

		// Ziel Child, welches im Piwik Backend einsortiert wird
		String trackingUrl = "http://tracking-target.example/";

		// Slashes in the title become spaces so it forms one path segment, so "R 1200/GS" gives
		// ".../Fahrzeuge/R 1200 GS". A null carTitle throws before anything is sent.
		trackingUrl += "Fahrzeuge/";
		trackingUrl += actionName;

		trackContent(actionName, trackingUrl);
	}

	/**
	 * Einsprungspunkt zu Protkollierung von Inhalten
	 * 
	 * @param fromPage
	 *            Von welcher Seite wurde der Inhalt angefordert (about, menu, ...)
	 * @param newContentHeadline
	 *            Weiche Inhalt wurde abgerufen
	 */
	public static void trackCmsContent(String fromPage, String newContentHeadline) {
		// Actionname
		String actionName = newContentHeadline.replace("/", " ");

		// Ziel Child, welches im Piwik Backend einsortiert wird
		String trackingUrl = "http://tracking-target.example/";

		trackingUrl += fromPage + "/";
		trackingUrl += actionName;

		trackContent(actionName, trackingUrl);
	}

	/**
	 * Einsprungspunkt zu Protkollierung von Teamaufrufen
	 * 
	 * @param fromPage
	 *            Der Actionname welcher gesendet wird
	 * @param standortname
	 *            Der Standort, welcher an die Tracking-URL angehängt wird
	 */
	public static void trackTeam(String fromPage, String standortname) {
		// Actionname
		String actionName = fromPage;

		// Ziel Child, welches im Piwik Backend einsortiert wird
		String trackingUrl = "http://tracking-target.example/";

		// Unlike the vehicle and CMS paths, slashes in standortname are kept and create further
		// path levels.
		trackingUrl += standortname;

		trackContent(actionName, trackingUrl);
	}

	/**
	 * Einsprungspunkt zu Protkollierung von Standard Seitenaufrufen
	 * 
	 * @param actionName
	 *            Der Titel der Seite
	 * @param customerName
	 *            Der Kundenname
	 * @param page
	 *            Die Seite welche angezeigt wurde
	 */
	public static void trackPageView(String actionName, String customerName, String page) {
		// Ziel Child, welches im Piwik Backend einsortiert wird
		String trackingUrl = "http://tracking-target.example/";

		trackingUrl += "Seitenaufrufe/";
		trackingUrl += customerName + "/";
		trackingUrl += page;

		trackContent(actionName, trackingUrl);
	}

	/**
	 * Einsprungspunkt zu Protkollierung von Zielen
	 * 
	 * @param actionName
	 *            Der Actionname welcher gesendet wird
	 * @param goalKey
	 *            Der Schlüssel des erreichten Ziels
	 */
	public static void trackGoal(String actionName, String goalKey) {
		// Ziel Child, welches im Piwik Backend einsortiert wird
		String trackingUrl = "http://tracking-target.example/";

		trackingUrl += "Ziele/";
		trackingUrl += goalKey;

		trackContent(actionName, trackingUrl);
	}

}
