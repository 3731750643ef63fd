package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.settings;

/**
 * Diese Klasse enthält die App spezifischen einstellungen.
 */
public class Settings {

	// URL des eigentichen Webservices
	private static String url = System.getProperty("webservice.url", "http://webservice.example/1.11/iPhoneService.asmx");

	// URL der Informationsseiten (Impressum, Datenschutz, Version, Tracking)
	private static String contentUrl = System.getProperty("content.url", "http://content.example/dealer_app");

	// URL des Keyvisuals im Menü
	private static String mediaUrl = System.getProperty("media.url", "http://media.example/app");


	// Eindeutige GUID für schnittstelle
	private static String guid = "YOUR_SERVICE_GUID";

	// Url-Teil für den GetTyp WebserviceAufruf
	private static String webserviceMethodeGetTyp = "/GetTyp";

	// Url-Teil für den GetKfzModellGroupByHersteller WebserviceAufruf
	private static String webserviceMethodeGetKfzModellGroupByHersteller = "/GetKfzModellGroupByHersteller";

	// Url-Teil für den GetImprint WebservieAufruf
	private static String webserviceMethodeGetImprint = "/GetImprint";

	// Url-Teil für den SendMail WebservieAufruf
	private static String webserviceMethodeSendMail = "/SendMail";

	// Url-Teil für den GetKfzList WebservieAufruf
	private static String webserviceMethodeGetKfzList = "/GetKfzList";
	/**
	 * The field and getter use "Method", not "Methode", and the path starts with a lowercase
	 * "get". Search for both spellings when renaming.
	 */
	private static String webserviceMethodGetKfzListCount = "/getKfzListCount";

	// Url-Teil für den GetKfz WebservieAufruf
	private static String webserviceMethodeGetKfz = "/GetKfz";

	// Url-Teil für den GetAddress WebserviceAufruf
	private static String webserviceMethodeGetAddress = "/GetAddress";

	// Url-Teil für den GetTeamGroups WebserviceAufruf
	private static String webserviceMethodeGetTeamGroups = "/GetTeamGroups";

	// Url-Teil für den GetTeamList WebserviceAufruf
	private static String webserviceMethodeGetTeamList = "/GetTeamList";

	// Url-Teil für den GetTeamMember WebserviceAufruf
	private static String webserviceMethodeGetTeamMember = "/GetTeamMember";

	// Url-Teil für den SendInquiryMail WebserviceAufruf
	private static String webserviceMethodeSendInquiryMail = "/SendInquiryMail";

	// Url-Teil für den SendCustomMail WebserviceAufruf
	private static String webserviceMethodeGetSendCustomMail = "/SendCustomMail";


	// Ziel Id aus der Piwik Installation, für dich das TRacking spezifisch auf einen Mandaten ist
	private static String piwikSiteId = "YOUR_PIWIK_SITE_ID";

	/**
	 * This value is read anew on every tracking request, so a value set through setPiwikSiteId
	 * applies to all later requests.
	 */
	public static String getPiwikSiteId() {
		return piwikSiteId;
	}

	/**
	 * This is the only settable value here. It is a static global shared by the whole app, so the
	 * last call wins.
	 */
	public static void setPiwikSiteId(String piwikSiteId) {
		Settings.piwikSiteId = piwikSiteId;
	}

	/**
	 * The URL has no trailing slash and every method path starts with "/", so getUrl() +
	 * getWebserviceMethodeGetTyp() yields ".../iPhoneService.asmx/GetTyp".
	 */
	public static String getUrl() {
		return url;
	}

	public static String getContentUrl() {
		return contentUrl;
	}

	public static String getMediaUrl() {
		return mediaUrl;
	}

	/**
	 * There is no setter, so the GUID is fixed at build time.
	 */
	public static String getGuid() {
		return guid;
	}

	public static String getWebserviceMethodeGetTyp() {
		return webserviceMethodeGetTyp;
	}

	public static String getWebserviceMethodeGetKfzModellGroupByHersteller() {
		return webserviceMethodeGetKfzModellGroupByHersteller;
	}

	public static String getWebserviceMethodeGetKfzList() {
		return webserviceMethodeGetKfzList;
	}

	public static String getWebserviceMethodeGetKfz() {
		return webserviceMethodeGetKfz;
	}

	public static String getWebserviceMethodeGetImprint() {
		return webserviceMethodeGetImprint;
	}

	public static String getWebserviceMethodeSendMail() {
		return webserviceMethodeSendMail;
	}

	public static String getWebserviceMethodeGetAddress() {
		return webserviceMethodeGetAddress;
	}

	public static String getWebserviceMethodeGetTeamGroups() {
		return webserviceMethodeGetTeamGroups;
	}

	public static String getWebserviceMethodeGetTeamList() {
		return webserviceMethodeGetTeamList;
	}

	public static String getWebserviceMethodeGetTeamMember() {
		return webserviceMethodeGetTeamMember;
	}

	public static String getWebserviceMethodeSendInquiryMail() {
		return webserviceMethodeSendInquiryMail;
	}

	public static String getWebserviceMethodGetKfzListCount() {
		return webserviceMethodGetKfzListCount;
	}

	/**
	 * The getter name contains "GetSendCustomMail", but the returned path is "/SendCustomMail".
	 */
	public static String getWebserviceMethodeGetSendCustomMail() {
		return webserviceMethodeGetSendCustomMail;
	}
}
