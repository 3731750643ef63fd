/*
 * Sends requests to a remote JSON web service and returns each raw response body as a String for
 * the caller to parse. Every public method follows the same sequence: build a request body, create
 * a new DefaultHttpClient, POST the body to Settings.getUrl() plus an endpoint path taken from
 * Settings, read the response line by line, shut the client down and return the text. Most bodies
 * are a JSONObject wrapped in a hand-written outer object whose single key is unquoted, while
 * postFavoriteKfz, postCleverRepair, postCarPurchase and postSendFeedback assemble the whole body
 * by string concatenation. Network, protocol and encoding errors are printed and swallowed, so
 * such a failed call returns an empty string rather than throwing. The only shared state is the
 * searchProfile field, which three methods replace with a new SearchProfile on entry.
 */
package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.http;

import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.model.SearchProfile;
import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.settings.Settings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Klasse für die Post-Methoden an den Webservice
 */

public class HttpPostMessage {

	/**
	 * Shared by every call on the same instance; postSearchKfz, postSearchCount and postNews
	 * overwrite it with a freshly constructed SearchProfile at their start, so the search filters
	 * come from that new object's getters and not from a profile the caller prepared.
	 */
	SearchProfile searchProfile;

	/**
	 * Requests the list for the given typ from the endpoint in
	 * Settings.getWebserviceMethodeGetTyp(), asking for up to 1000 entries from index 0 in
	 * language 1. Unlike most methods here, the body is wrapped under requestTyp instead of
	 * request; postNews uses the same endpoint and the same wrapper.
	 */
	public String sendPostForStandorte(String typ) {

		String content = "";

		HttpResponse response = null;
		InputStream inputstream = null;
		// A new builder per call, so nothing from an earlier response carries over into this one.
		StringBuilder rueckgabe = new StringBuilder();

		HttpClient httpClient = new DefaultHttpClient(); // Objekt, welches den
															// Request verschickt

		HttpPost httpPost = new HttpPost(Settings.getUrl()
				+ Settings.getWebserviceMethodeGetTyp());

		// JSONObject, welcher den request beinhaltet
		JSONObject jsonobject = new JSONObject();

		// LanguageId, StartIndex and PageSize are put as String literals, so they go out as JSON
		// strings rather than numbers, e.g. "PageSize":"1000".
		try {
			jsonobject.put("Guid", Settings.getGuid());
			jsonobject.put("Typ", typ);
			jsonobject.put("LanguageId", "1");
			jsonobject.put("StartIndex", "0");
			jsonobject.put("PageSize", "1000");
		} catch (JSONException e1) {
			// If a put fails, the remaining keys are skipped, but the request is still sent with
			// whatever keys were already added.
			e1.printStackTrace();
		}

		// The inner object comes from JSONObject.toString() and is strict JSON, but the outer key
		// is written without quotes. For example, typ "A" gives {requestTyp:
		// {"Guid":...,"Typ":"A",...}}, and the order of the inner keys is not fixed.
		String body = "{requestTyp: ";
		body += jsonobject.toString();
		body += "}";

		StringEntity entity;
		try {
			// Encodes the body as UTF-8 bytes, matching the charset named in the Content-Type
			// header set below. The constructor's UnsupportedEncodingException is the first catch.
			entity = new StringEntity(body, HTTP.UTF_8);

			httpPost.setEntity(entity);
			httpPost.setHeader("Content-Type",
					"application/json; charset=UTF-8");
			httpPost.setHeader("Accept", "application, */*");

			// make POST request to the given URL
			response = httpClient.execute(httpPost);
			// receive a message from server
			HttpEntity messageentity = response.getEntity();
			inputstream = messageentity.getContent();
			// InputStreamReader without a charset decodes with the platform default, not with a
			// charset the server names in its response headers.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputstream), 8192);

			String line = null;
			// readLine strips line terminators and the loop appends lines with no separator, so a
			// response of the two lines "a" and "b" comes back as "ab". For valid JSON this only
			// removes whitespace between tokens.
			while ((line = reader.readLine()) != null) {
				rueckgabe.append(line);
			}

			// content is assigned only after the stream is fully read, so a failure midway returns
			// "" and not a partial body.
			content = rueckgabe.toString();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Shutting the client down closes its connection, and with it the response stream.
		httpClient.getConnectionManager().shutdown();

		return content;
	}

	/**
	 * Posts the Guid and an OnlyAvailable flag to the endpoint in
	 * Settings.getWebserviceMethodeGetKfzModellGroupByHersteller(). The body is wrapped under
	 * request, not requestTyp.
	 */
	public String sendPostForHersteller_Modelle() {

		String content = "";

		HttpResponse response = null;
		InputStream inputstream = null;
		StringBuilder rueckgabe = new StringBuilder();

		// A new client per call: nothing is pooled between methods, and each call's connection
		// ends with the shutdown at the end of the method.
		HttpClient httpClient = new DefaultHttpClient(); // Objekt, welches den
															// Request verschickt

		HttpPost httpPost = new HttpPost(Settings.getUrl()
				+ Settings.getWebserviceMethodeGetKfzModellGroupByHersteller());

		// JSONObject, welcher den request beinhaltet
		JSONObject jsonobject = new JSONObject();

		try {

			jsonobject.put("Guid", Settings.getGuid());
			// OnlyAvailable is put as the String "true", so it goes out as a JSON string, not a
			// boolean.
			jsonobject.put("OnlyAvailable", "true");

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		String body = "{request: ";
		body += jsonobject.toString();
		body += "}";

		StringEntity entity;
		try {
			entity = new StringEntity(body, HTTP.UTF_8);

			httpPost.setEntity(entity);
			httpPost.setHeader("Content-Type",
					"application/json; charset=UTF-8");
			httpPost.setHeader("Accept", "application, */*");

			// make POST request to the given URL
			response = httpClient.execute(httpPost);
			// receive a message from server
			HttpEntity messageentity = response.getEntity();
			inputstream = messageentity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputstream), 8192);

			String line = null;
			while ((line = reader.readLine()) != null) {
				rueckgabe.append(line);
			}

			content = rueckgabe.toString();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Placed after the try/catch so it runs both on success and after any of the caught
		// failures.
		httpClient.getConnectionManager().shutdown();

		return content;
	}

	/**
	 * Builds a vehicle-list query from the filters of a new SearchProfile. It returns the raw list
	 * response for the page starting at startindex, with up to 1000 entries and 100 by 100 Base64
	 * pictures.
	 */
	public String postSearchKfz(int startindex) {

		// Replaces the shared field on every call, so the filters read below always come from a
		// freshly constructed SearchProfile.
		searchProfile = new SearchProfile();

		String content = "";

		HttpResponse response = null;
		InputStream inputstream = null;
		StringBuilder rueckgabe = new StringBuilder();
		HttpClient httpClient = new DefaultHttpClient();

		HttpPost httpPost = new HttpPost(Settings.getUrl()
				+ Settings.getWebserviceMethodeGetKfzList());

		JSONObject jsonobject = new JSONObject();

		try {
			// ------------ Suchprofil erstellen ----------------

			jsonobject.put("Guid", Settings.getGuid());
			// StartIndex is put as an int and goes out as a JSON number, while LanguageId and
			// PageSize stay strings.
			jsonobject.put("StartIndex", startindex);
			jsonobject.put("LanguageId", "1");
			jsonobject.put("PageSize", "1000");
			// PictureAsBase64 is a JSON boolean, but PictureWidth and PictureHeight are sent as
			// the strings "100".
			jsonobject.put("PictureAsBase64", true);
			jsonobject.put("PictureWidth", "100");
			jsonobject.put("PictureHeight", "100");

			// getStandortKuerzel must not return null. An empty string means no location filter
			// and leaves the key out.
			if (searchProfile.getStandortKuerzel().length() > 0) {
				jsonobject.put("StandortKuerzel", searchProfile.getStandortKuerzel());
			}

			// Each numeric filter from here on is parsed with Integer.parseInt and added only when
			// above 0, so 0 or a negative value means no filter. A non-numeric value throws
			// NumberFormatException, which the JSONException catch does not handle, so the
			// exception leaves the method before any request is sent.
			if (Integer.parseInt(searchProfile.getHerstellerId()) > 0) {
				// The id is sent as the original string, e.g. "7" becomes "ManufacturerId":"7";
				// the same holds for the other numeric filters in this method.
				jsonobject.put("ManufacturerId", searchProfile.getHerstellerId());
			}

			if (Integer.parseInt(searchProfile.getModellId()) > 0) {
				jsonobject.put("ModelId", searchProfile.getModellId());
			}

			if (Integer.parseInt(searchProfile.getFzgArt()) > 0) {
				jsonobject.put("UsageTypeId", searchProfile.getFzgArt());
			}

			if (Integer.parseInt(searchProfile.getAntrieb()) > 0) {
				jsonobject.put("DriveMechanism", searchProfile.getAntrieb());
			}

			// getKarosserieIds must not return null. Every body-type id is converted to an
			// Integer, so the TypIds array holds numbers: ids "2" and "5" give [2,5].
			if (searchProfile.getKarosserieIds().length > 0) {
				System.out.println("id gr" + (char) 246 + (char) 223
						+ "er 0");
				JSONArray typIdsarray = new JSONArray();

				for (int i = 0; i < searchProfile.getKarosserieIds().length; i++) {
					typIdsarray.put(i,
							Integer.valueOf(searchProfile.getKarosserieIds()[i].toString()));
				}

				// A first element of "-1" drops the whole TypIds filter even when later ids are
				// set; for example, ["-1","3"] sends no TypIds. The array is built before this
				// check either way.
				if (searchProfile.getKarosserieIds()[0].equals("-1")) {
					System.out.println("if");
				} else {
					System.out.println("else");
					jsonobject.put("TypIds", typIdsarray);
				}
			}

			if (Integer.parseInt(searchProfile.getKilometer()) > 0) {
				jsonobject.put("MileageMax", searchProfile.getKilometer());
			}

			if (Integer.parseInt(searchProfile.getPreis()) > 0) {
				jsonobject.put("PriceMax", searchProfile.getPreis());
			}

			// The year is widened to the first day of that year, e.g. "2012" becomes
			// DateOfFirstRegistrationMin "2012-01-01".
			if (Integer.parseInt(searchProfile.getEz()) > 0) {
				jsonobject.put("DateOfFirstRegistrationMin", searchProfile.getEz()
						+ "-01-01");
			}

			// Only a null list skips this block. An empty array still adds "EquipmentList":[]
			// because putOpt omits only null values.
			if (searchProfile.getAusstattungs_ids() != null) {
				JSONArray equipment_ids = new JSONArray();

				for (int i = 0; i < searchProfile.getAusstattungs_ids().length; i++) {
					// Elements are put by index, so the JSON array keeps the order of the source
					// array.
					equipment_ids.put(i, searchProfile.getAusstattungs_ids()[i]);
				}

				jsonobject.putOpt("EquipmentList", equipment_ids);
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// Same unquoted outer key as the other JSONObject-based methods, here named request.
		String body = "{request: ";
		body += jsonobject.toString();
		body += "}";

		StringEntity entity;
		try {
			entity = new StringEntity(body, HTTP.UTF_8);

			httpPost.setEntity(entity);
			httpPost.setHeader("Content-Type",
					"application/json; charset=UTF-8");
			httpPost.setHeader("Accept", "application, */*");

			// make POST request to the given URL
			response = httpClient.execute(httpPost);
			// receive a message from server
			HttpEntity messageentity = response.getEntity();
			inputstream = messageentity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputstream), 8192);

			String line = null;
			while ((line = reader.readLine()) != null) {
				rueckgabe.append(line);
			}

			content = rueckgabe.toString();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		httpClient.getConnectionManager().shutdown();

		return content;
	}

	/**
	 * Sends the same filter set as postSearchKfz to the count endpoint in
	 * Settings.getWebserviceMethodGetKfzListCount(), with PageSize "10". It logs the response
	 * before returning it.
	 */
	public String postSearchCount(int startindex) {

		searchProfile = new SearchProfile();

		String content = "";

		HttpResponse response = null;
		InputStream inputstream = null;
		StringBuilder rueckgabe = new StringBuilder();
		HttpClient httpClient = new DefaultHttpClient();

		HttpPost httpPost = new HttpPost(Settings.getUrl()
				+ Settings.getWebserviceMethodGetKfzListCount());

		JSONObject jsonobject = new JSONObject();

		try {
			// ------------ Suchprofil erstellen ----------------

			jsonobject.put("Guid", Settings.getGuid());
			jsonobject.put("StartIndex", startindex);
			jsonobject.put("LanguageId", "1");
			// PageSize is 10 here against 1000 in postSearchKfz; the other paging and picture keys
			// match.
			jsonobject.put("PageSize", "10");
			jsonobject.put("PictureAsBase64", true);
			jsonobject.put("PictureWidth", "100");
			jsonobject.put("PictureHeight", "100");

			if (searchProfile.getStandortKuerzel().length() > 0) {
				jsonobject.put("StandortKuerzel", searchProfile.getStandortKuerzel());
			}

			// Unlike postSearchKfz, the manufacturer and model ids are parsed defensively. A value
			// that is not a number falls back to 0, which drops the filter instead of aborting the
			// call.
			int herstellerid = 0;

			try {
				herstellerid = Integer.parseInt(searchProfile.getHerstellerId());
			} catch (NumberFormatException e) {
				herstellerid = 0;
			}

			if (herstellerid > 0) {
				// Here the id goes out as a JSON number, e.g. "7" becomes "ManufacturerId":7,
				// whereas postSearchKfz sends the string.
				jsonobject.put("ManufacturerId", herstellerid);
			}

			int modellid = 0;

			try {
				modellid = Integer.parseInt(searchProfile.getModellId());
			} catch (Exception e) {
				modellid = 0;
			}

			if (modellid > 0) {
				jsonobject.put("ModelId", modellid);
			}

			// The remaining numeric filters are not guarded, so a non-numeric value here still
			// throws out of the method, as in postSearchKfz.
			if (Integer.parseInt(searchProfile.getFzgArt()) > 0) {
				jsonobject.put("UsageTypeId", searchProfile.getFzgArt());
			}

			if (Integer.parseInt(searchProfile.getAntrieb()) > 0) {
				jsonobject.put("DriveMechanism", searchProfile.getAntrieb());
			}

			if (searchProfile.getKarosserieIds().length > 0) {
				System.out.println("id > 0");
				JSONArray typIdsarray = new JSONArray();

				for (int i = 0; i < searchProfile.getKarosserieIds().length; i++) {
					typIdsarray.put(i,
							Integer.valueOf(searchProfile.getKarosserieIds()[i].toString()));
				}

				// This second loop only logs each raw id; it does not change the request.
				for (int i = 0; i < searchProfile.getKarosserieIds().length; i++) {
					System.out.println("id: " + searchProfile.getKarosserieIds()[i]);
				}

				// Same rule as postSearchKfz: a leading "-1" leaves TypIds out entirely.
				if (searchProfile.getKarosserieIds()[0].equals("-1")) {
					System.out.println("if");
				} else {
					System.out.println("else");
					jsonobject.put("TypIds", typIdsarray);
				}
			}

			if (Integer.parseInt(searchProfile.getKilometer()) > 0) {
				jsonobject.put("MileageMax", searchProfile.getKilometer());
			}

			if (Integer.parseInt(searchProfile.getPreis()) > 0) {
				jsonobject.put("PriceMax", searchProfile.getPreis());
			}

			if (Integer.parseInt(searchProfile.getEz()) > 0) {
				jsonobject.put("DateOfFirstRegistrationMin", searchProfile.getEz()
						+ "-01-01");
			}

			if (searchProfile.getAusstattungs_ids() != null) {
				JSONArray equipment_ids = new JSONArray();

				for (int i = 0; i < searchProfile.getAusstattungs_ids().length; i++) {
					equipment_ids.put(i, searchProfile.getAusstattungs_ids()[i]);
				}

				jsonobject.putOpt("EquipmentList", equipment_ids);
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		String body = "{request: ";
		body += jsonobject.toString();
		body += "}";

		StringEntity entity;
		try {
			entity = new StringEntity(body, HTTP.UTF_8);

			httpPost.setEntity(entity);
			httpPost.setHeader("Content-Type",
					"application/json; charset=UTF-8");
			httpPost.setHeader("Accept", "application, */*");

			// make POST request to the given URL
			response = httpClient.execute(httpPost);
			// receive a message from server
			HttpEntity messageentity = response.getEntity();
			inputstream = messageentity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputstream), 8192);

			String line = null;
			while ((line = reader.readLine()) != null) {
				rueckgabe.append(line);
			}

			content = rueckgabe.toString();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		httpClient.getConnectionManager().shutdown();

		// Logs the whole response text, or an empty string after a caught failure.
		System.out.println("contentSuche: " + content);

		return content;
	}

	/**
	 * Fetches one vehicle by kfz_id from the endpoint in Settings.getWebserviceMethodeGetKfz().
	 * The id is sent as a JSON string and AllPicturesAsBase64 as the boolean false.
	 */
	public String carDetails(String kfz_id) {

		String content = "";

		HttpResponse response = null;
		InputStream inputstream = null;
		StringBuilder rueckgabe = new StringBuilder();

		HttpClient httpClient = new DefaultHttpClient(); // Objekt, welches den
															// Request verschickt

		HttpPost httpPost = new HttpPost(Settings.getUrl()
				+ Settings.getWebserviceMethodeGetKfz());

		// JSONObject, welcher den request beinhaltet
		JSONObject jsonobject = new JSONObject();

		try {
			jsonobject.put("Guid", Settings.getGuid());
			jsonobject.put("KfzId", kfz_id);
			jsonobject.put("LanguageId", "1");
			jsonobject.put("AllPicturesAsBase64", false);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		String body = "{request: ";
		body += jsonobject.toString();
		body += "}";

		StringEntity entity;
		try {
			entity = new StringEntity(body, HTTP.UTF_8);

			httpPost.setEntity(entity);
			httpPost.setHeader("Content-Type",
					"application/json; charset=UTF-8");
			httpPost.setHeader("Accept", "application, */*");

			// make POST request to the given URL
			response = httpClient.execute(httpPost);
			// receive a message from server
			HttpEntity messageentity = response.getEntity();
			inputstream = messageentity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputstream), 8192);

			String line = null;
			while ((line = reader.readLine()) != null) {
				rueckgabe.append(line);
			}

			content = rueckgabe.toString();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		httpClient.getConnectionManager().shutdown();

		return content;
	}

	/**
	 * Queries the same list endpoint as postSearchKfz for the vehicles whose ids are given. The
	 * whole body is built as text instead of through JSONObject.
	 */
	public String postFavoriteKfz(ArrayList<String> favoriten) {

		String content = "";

		HttpResponse response = null;
		InputStream inputstream = null;
		StringBuilder rueckgabe = new StringBuilder();

		HttpClient httpClient = new DefaultHttpClient(); // Objekt, welches den
															// Request verschickt

		HttpPost httpPost = new HttpPost(Settings.getUrl()
				+ Settings.getWebserviceMethodeGetKfzList());

		// Guid is wrapped in single quotes, and StartIndex and the picture settings are written as
		// bare values, so the body uses unquoted keys rather than strict JSON. No PageSize or
		// LanguageId is sent.
		String body = "{request: {Guid: '";
		body += Settings.getGuid();
		body += "', StartIndex: 0, PictureAsBase64: true, PictureWidth: 100, PictureHeight: 100, VehicleIds: [";

		// Ids are joined with ", " and inserted unquoted, so each must already be a literal such
		// as a number. For example, ["12","34"] gives VehicleIds: [12, 34], and an empty list
		// gives VehicleIds: [].
		for (int i = 0; i < favoriten.size(); i++) {
			if (i > 0) {
				body += ", ";
			}
			body += favoriten.get(i);
		}

		// Closes the array, the inner object and the outer request object in that order.
		body += "]}}";

		StringEntity entity;
		try {
			entity = new StringEntity(body, HTTP.UTF_8);

			httpPost.setEntity(entity);
			httpPost.setHeader("Content-Type",
					"application/json; charset=UTF-8");
			httpPost.setHeader("Accept", "application, */*");

			// make POST request to the given URL
			response = httpClient.execute(httpPost);
			// receive a message from server
			HttpEntity messageentity = response.getEntity();
			inputstream = messageentity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputstream), 8192);

			String line = null;
			while ((line = reader.readLine()) != null) {
				rueckgabe.append(line);
			}

			content = rueckgabe.toString();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		httpClient.getConnectionManager().shutdown();

		return content;
	}

	/**
	 * Fetches a page of 10 entries of the given typ from the same endpoint and requestTyp wrapper
	 * as sendPostForStandorte. It differs in taking a caller-chosen StartIndex, sent as a number,
	 * and in sending PictureAsBase64 true.
	 */
	public String postNews(int startindex, String typ) {

		searchProfile = new SearchProfile();

		String content = "";

		HttpResponse response = null;
		InputStream inputstream = null;
		StringBuilder rueckgabe = new StringBuilder();
		HttpClient httpClient = new DefaultHttpClient();

		HttpPost httpPost = new HttpPost(Settings.getUrl()
				+ Settings.getWebserviceMethodeGetTyp());

		JSONObject jsonobject = new JSONObject();

		try {
			jsonobject.put("Guid", Settings.getGuid());
			jsonobject.put("Typ", typ);
			jsonobject.put("StartIndex", startindex);
			jsonobject.put("LanguageId", "1");
			jsonobject.put("PageSize", "10");
			jsonobject.put("PictureAsBase64", true);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		String body = "{requestTyp: ";
		body += jsonobject.toString();
		body += "}";

		StringEntity entity;
		try {
			entity = new StringEntity(body, HTTP.UTF_8);

			httpPost.setEntity(entity);
			httpPost.setHeader("Content-Type",
					"application/json; charset=UTF-8");
			httpPost.setHeader("Accept", "application, */*");

			// make POST request to the given URL
			response = httpClient.execute(httpPost);
			// receive a message from server
			HttpEntity messageentity = response.getEntity();
			inputstream = messageentity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputstream), 8192);

			String line = null;
			while ((line = reader.readLine()) != null) {
				rueckgabe.append(line);
			}

			content = rueckgabe.toString();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		httpClient.getConnectionManager().shutdown();

		return content;
	}

	/**
	 * Requests the content of the endpoint in Settings.getWebserviceMethodeGetImprint(), sending
	 * only Guid and LanguageId "1".
	 */
	public String postImpressum() {

		String content = "";

		HttpResponse response = null;
		InputStream inputstream = null;
		StringBuilder rueckgabe = new StringBuilder();
		HttpClient httpClient = new DefaultHttpClient();

		HttpPost httpPost = new HttpPost(Settings.getUrl()
				+ Settings.getWebserviceMethodeGetImprint());

		JSONObject jsonobject = new JSONObject();

		try {

			jsonobject.put("Guid", Settings.getGuid());
			jsonobject.put("LanguageId", "1");

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		String body = "{request: ";
		body += jsonobject.toString();
		body += "}";

		StringEntity entity;
		try {
			entity = new StringEntity(body, HTTP.UTF_8);

			httpPost.setEntity(entity);
			httpPost.setHeader("Content-Type",
					"application/json; charset=UTF-8");
			httpPost.setHeader("Accept", "application, */*");

			// make POST request to the given URL
			response = httpClient.execute(httpPost);
			// receive a message from server
			HttpEntity messageentity = response.getEntity();
			inputstream = messageentity.getContent();

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputstream), 8192);

			String line = null;
			while ((line = reader.readLine()) != null) {
				rueckgabe.append(line);

			}

			content = rueckgabe.toString();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		httpClient.getConnectionManager().shutdown();

		return content;
	}

	/**
	 * Sends a mail request with the contact fields and photo attachments to the endpoint in
	 * Settings.getWebserviceMethodeSendMail(). The body is built by hand so that the attachment
	 * list can be appended in a loop.
	 */
	public String postCleverRepair(ArrayList<String> fotos, String vorname,
			String nachname, String email, String telefon, String model,
			String fahrgestellnummer, String message, String privacy) {

		String content = "";

		HttpResponse response = null;
		InputStream inputstream = null;
		StringBuilder rueckgabe = new StringBuilder();
		HttpClient httpClient = new DefaultHttpClient();

		HttpPost httpPost = new HttpPost(Settings.getUrl()
				+ Settings.getWebserviceMethodeSendMail());

		// Outer and inner keys are unquoted and the Guid is single-quoted, as in postFavoriteKfz.
		String body = "{request: ";
		body += "{Guid: '";
		body += Settings.getGuid();
		body += "', ";
		// JSONObject.quote escapes quotes, backslashes and control characters and wraps the value
		// in double quotes, so quotes or line breaks typed by the user stay inside the string
		// value.
		body += "FirstName: " + JSONObject.quote(vorname) + ", ";
		body += "LastName: " + JSONObject.quote(nachname) + ", ";
		body += "Email: " + JSONObject.quote(email) + ", ";
		body += "Phone: " + JSONObject.quote(telefon) + ", ";
		body += "Model: " + JSONObject.quote(model) + ", ";
		body += "VehicleNumber: " + JSONObject.quote(fahrgestellnummer) + ", ";
		body += "Info: " + JSONObject.quote(message) + ", ";
		body += "DataPrivacy: " + JSONObject.quote(privacy) + ", ";
		body += " Subject: 'Android - Example Motors Smart Repair',";
		body += " Attachments: [";

		// Each photo string becomes one attachment object named by its position (bild0.jpeg,
		// bild1.jpeg and so on), all with MimeType image/jpeg. Only the last object lacks a
		// trailing comma, so three photos give {...bild0.jpeg'},{...bild1.jpeg'},{...bild2.jpeg'}
		// and an empty list gives Attachments: [].
		for (int i = 0; i < fotos.size(); i++) {
			if (i < fotos.size() - 1) {

				body += "{Data: '";
				// The photo text is inserted between single quotes without escaping, so each entry
				// must contain no single quote or backslash; Base64 text meets that.
				body += fotos.get(i);
				body += "', MimeType: 'image/jpeg',";
				body += " Name: 'bild";
				// i is appended as a decimal number, so the eleventh photo is named bild10.jpeg.
				body += i;
				body += ".jpeg'";
				body += "},";
			} else {
				body += "{Data: '";
				body += fotos.get(i);
				body += "', MimeType: 'image/jpeg',";
				body += " Name: 'bild";
				body += i;
				body += ".jpeg'";
				body += "}";
			}
		}
		body += "]";
		// Closes the inner object and then the outer request object.
		body += "}}";

		StringEntity entity;
		try {
			entity = new StringEntity(body, HTTP.UTF_8);

			httpPost.setEntity(entity);
			httpPost.setHeader("Content-Type",
					"application/json; charset=UTF-8");
			httpPost.setHeader("Accept", "application, */*");

			// make POST request to the given URL
			response = httpClient.execute(httpPost);
			// receive a message from server
			HttpEntity messageentity = response.getEntity();
			inputstream = messageentity.getContent();

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputstream), 8192);

			String line = null;
			while ((line = reader.readLine()) != null) {
				rueckgabe.append(line);

			}

			content = rueckgabe.toString();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		httpClient.getConnectionManager().shutdown();

		return content;
	}

	/**
	 * Requests details for one code from the endpoint in
	 * Settings.getWebserviceMethodeGetAddress(). subline is sent unchanged as the Kuerzel value.
	 */
	public String sendPostForStandortInformationen(String subline) {

		String content = "";

		HttpResponse response = null;
		InputStream inputstream = null;
		StringBuilder rueckgabe = new StringBuilder();

		HttpClient httpClient = new DefaultHttpClient(); // Objekt, welches den
															// Request
															// verschickt

		HttpPost httpPost = new HttpPost(Settings.getUrl()
				+ Settings.getWebserviceMethodeGetAddress());

		// JSONObject, welcher den request beinhaltet
		JSONObject jsonobject = new JSONObject();

		try {

			jsonobject.put("Guid", Settings.getGuid());
			jsonobject.put("Kuerzel", subline);
			jsonobject.put("LanguageId", "1");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		String body = "{request: ";
		body += jsonobject.toString();
		body += "}";

		StringEntity entity;
		try {
			entity = new StringEntity(body, HTTP.UTF_8);

			httpPost.setEntity(entity);
			httpPost.setHeader("Content-Type",
					"application/json; charset=UTF-8");
			httpPost.setHeader("Accept", "application, */*");

			// make POST request to the given URL
			response = httpClient.execute(httpPost);
			// receive a message from server
			HttpEntity messageentity = response.getEntity();
			inputstream = messageentity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputstream), 8192);

			String line = null;
			while ((line = reader.readLine()) != null) {
				rueckgabe.append(line);
			}

			content = rueckgabe.toString();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		httpClient.getConnectionManager().shutdown();

		return content;
	}

	/**
	 * Requests the groups for the given kuerzel from the endpoint in
	 * Settings.getWebserviceMethodeGetTeamGroups(), logging the argument to standard output first.
	 */
	public String sendPostForTeamGroups(String kuerzel) {

		String content = "";
		System.out.println("k" + (char) 252
				+ "rzel: " + kuerzel);

		HttpResponse response = null;
		InputStream inputstream = null;
		StringBuilder rueckgabe = new StringBuilder();

		HttpClient httpClient = new DefaultHttpClient(); // Objekt, welches den
															// Request
															// verschickt

		HttpPost httpPost = new HttpPost(Settings.getUrl()
				+ Settings.getWebserviceMethodeGetTeamGroups());

		// JSONObject, welcher den request beinhaltet
		JSONObject jsonobject = new JSONObject();

		try {

			jsonobject.put("Guid", Settings.getGuid());
			jsonobject.put("Kuerzel", kuerzel);
			jsonobject.put("LanguageId", "1");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		String body = "{request: ";
		body += jsonobject.toString();
		body += "}";

		StringEntity entity;
		try {
			entity = new StringEntity(body, HTTP.UTF_8);

			httpPost.setEntity(entity);
			httpPost.setHeader("Content-Type",
					"application/json; charset=UTF-8");
			httpPost.setHeader("Accept", "application, */*");

			// make POST request to the given URL
			response = httpClient.execute(httpPost);
			// receive a message from server
			HttpEntity messageentity = response.getEntity();
			inputstream = messageentity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputstream), 8192);

			String line = null;
			while ((line = reader.readLine()) != null) {
				rueckgabe.append(line);
			}

			content = rueckgabe.toString();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		httpClient.getConnectionManager().shutdown();

		return content;
	}

	/**
	 * Lists the entries of groupname for kuerzel from the endpoint in
	 * Settings.getWebserviceMethodeGetTeamList(), always from index 0 and with PictureAsBase64
	 * true. No PageSize is sent.
	 */
	public String postListTeamMemberBygroup(String groupname, String kuerzel) {

		String content = "";

		HttpResponse response = null;
		InputStream inputstream = null;
		StringBuilder rueckgabe = new StringBuilder();
		HttpClient httpClient = new DefaultHttpClient();

		HttpPost httpPost = new HttpPost(Settings.getUrl()
				+ Settings.getWebserviceMethodeGetTeamList());

		JSONObject jsonobject = new JSONObject();

		try {
			jsonobject.put("Guid", Settings.getGuid());
			jsonobject.put("GroupName", groupname);
			jsonobject.put("Kuerzel", kuerzel);
			// StartIndex is an int literal here, so it goes out as a JSON number.
			jsonobject.put("StartIndex", 0);
			jsonobject.put("LanguageId", "1");
			jsonobject.put("PictureAsBase64", true);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		String body = "{request: ";
		body += jsonobject.toString();
		body += "}";

		StringEntity entity;
		try {
			entity = new StringEntity(body, HTTP.UTF_8);

			httpPost.setEntity(entity);
			httpPost.setHeader("Content-Type",
					"application/json; charset=UTF-8");
			httpPost.setHeader("Accept", "application, */*");

			// make POST request to the given URL
			response = httpClient.execute(httpPost);
			// receive a message from server
			HttpEntity messageentity = response.getEntity();
			inputstream = messageentity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputstream), 8192);

			String line = null;
			while ((line = reader.readLine()) != null) {
				rueckgabe.append(line);
			}

			content = rueckgabe.toString();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		httpClient.getConnectionManager().shutdown();

		return content;
	}

	/**
	 * Fetches one entry from the endpoint in Settings.getWebserviceMethodeGetTeamMember(), sending
	 * id as ContentId and templateid as TemplateId, both as JSON strings.
	 */
	public String postTeamMemberDetails(String id, String templateid) {

		String content = "";

		HttpResponse response = null;
		InputStream inputstream = null;
		StringBuilder rueckgabe = new StringBuilder();

		HttpClient httpClient = new DefaultHttpClient(); // Objekt, welches den
															// Request verschickt

		HttpPost httpPost = new HttpPost(Settings.getUrl()
				+ Settings.getWebserviceMethodeGetTeamMember());

		// JSONObject, welcher den request beinhaltet
		JSONObject jsonobject = new JSONObject();

		try {

			jsonobject.put("Guid", Settings.getGuid());
			jsonobject.put("TemplateId", templateid);
			jsonobject.put("ContentId", id);
			jsonobject.put("LanguageId", "1");
			jsonobject.put("PictureAsBase64", true);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		String body = "{request: ";
		body += jsonobject.toString();
		body += "}";

		StringEntity entity;
		try {
			entity = new StringEntity(body, HTTP.UTF_8);

			httpPost.setEntity(entity);
			httpPost.setHeader("Content-Type",
					"application/json; charset=UTF-8");
			httpPost.setHeader("Accept", "application, */*");

			// make POST request to the given URL
			response = httpClient.execute(httpPost);
			// receive a message from server
			HttpEntity messageentity = response.getEntity();
			inputstream = messageentity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputstream), 8192);

			String line = null;
			while ((line = reader.readLine()) != null) {
				rueckgabe.append(line);
			}

			content = rueckgabe.toString();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		httpClient.getConnectionManager().shutdown();

		return content;
	}

	/**
	 * Sends a vehicle inquiry to the endpoint in Settings.getWebserviceMethodeSendInquiryMail().
	 * Every field goes through JSONObject, so all user text is escaped without any hand-built
	 * quoting.
	 */
	public String postSendMailFahrzeugAnfrage(String nachricht,
			String anrediungsform, String email, String name, String telefon,
			String fzg_id, String empfaengeremail, boolean uaddress,
			boolean uemail, boolean uphone) {

		String content = "";

		HttpResponse response = null;
		InputStream inputstream = null;
		StringBuilder rueckgabe = new StringBuilder();

		HttpClient httpClient = new DefaultHttpClient(); // Objekt, welches den
															// Request verschickt

		HttpPost httpPost = new HttpPost(Settings.getUrl()
				+ Settings.getWebserviceMethodeSendInquiryMail());

		// JSONObject, welcher den request beinhaltet
		JSONObject jsonobject = new JSONObject();

		try {

			jsonobject.put("Guid", Settings.getGuid());
			// Subject is a fixed literal; the caller cannot set it.
			jsonobject.put("Subject", "(Android) Fahrzeuganfrage");

			// putOpt leaves EmailTo out when empfaengeremail is null, so a null recipient sends
			// the inquiry without that key instead of failing.
			jsonobject.putOpt("EmailTo", empfaengeremail);

			jsonobject.put("ContactEmail", email);
			jsonobject.put("ContactName", name);
			jsonobject.put("ContactPhone", telefon);
			jsonobject.put("Message", nachricht);
			jsonobject.put("MessageLead", anrediungsform);
			// The three privacy flags go out as JSON booleans.
			jsonobject.put("PrivacyprotectionUseAddress", uaddress);
			jsonobject.put("PrivacyprotectionUseEmail", uemail);
			jsonobject.put("PrivacyprotectionUsePhone", uphone);
			// fzg_id must be a decimal integer string, because it is converted to a JSON number:
			// "42" gives "VehicleId":42. A non-numeric value throws NumberFormatException, which
			// the JSONException catch does not stop, so no request is sent.
			jsonobject.put("VehicleId", Integer.valueOf(fzg_id));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		String body = "{request: ";
		body += jsonobject.toString();
		body += "}";

		StringEntity entity;
		try {
			entity = new StringEntity(body, HTTP.UTF_8);

			httpPost.setEntity(entity);
			httpPost.setHeader("Content-Type",
					"application/json; charset=UTF-8");
			httpPost.setHeader("Accept", "application, */*");

			// make POST request to the given URL
			response = httpClient.execute(httpPost);
			// receive a message from server
			HttpEntity messageentity = response.getEntity();
			inputstream = messageentity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputstream), 8192);

			String line = null;
			while ((line = reader.readLine()) != null) {
				rueckgabe.append(line);
			}

			content = rueckgabe.toString();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		httpClient.getConnectionManager().shutdown();

		return content;
	}

	/**
	 * Runs a small vehicle-list query (index 0, 10 entries, pictures as Base64) whose single
	 * filter depends on suchart. suchart must not be null, since equals is called on it.
	 */
	public String postSearchKeyVisual(String suchart, String searchKey,
			String searchValue) {

		String content = "";

		HttpResponse response = null;
		InputStream inputstream = null;
		StringBuilder rueckgabe = new StringBuilder();

		HttpClient httpClient = new DefaultHttpClient(); // Objekt, welches den
															// Request verschickt

		HttpPost httpPost = new HttpPost(Settings.getUrl()
				+ Settings.getWebserviceMethodeGetKfzList());

		// JSONObject, welcher den request beinhaltet
		JSONObject jsonobject = new JSONObject();

		try {
			// ------------ Suchprofil erstellen ----------------

			jsonobject.put("Guid", Settings.getGuid());
			// StartIndex here is the string "0", unlike the numeric StartIndex of postSearchKfz.
			jsonobject.put("StartIndex", "0");
			jsonobject.put("LanguageId", "1");
			jsonobject.put("PageSize", "10");

			// "vehicleSearch" uses searchKey as the JSON key itself, so the caller chooses which
			// field is set; for example, searchKey "ModelId" with "12" adds "ModelId":"12".
			if (suchart.equals("vehicleSearch")) {
				jsonobject.put(searchKey, searchValue);
			}

			// "aktion" wraps searchValue in a one-element ActionIds array. Any other suchart adds
			// no filter key at all.
			if (suchart.equals("aktion")) {
				JSONArray actionIdsarray = new JSONArray();
				actionIdsarray.put(searchValue);

				jsonobject.put("ActionIds", actionIdsarray);
			}

			jsonobject.put("PictureAsBase64", true);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		String body = "{request: ";
		body += jsonobject.toString();
		body += "}";

		StringEntity entity;
		try {
			entity = new StringEntity(body, HTTP.UTF_8);

			httpPost.setEntity(entity);
			httpPost.setHeader("Content-Type",
					"application/json; charset=UTF-8");
			httpPost.setHeader("Accept", "application, */*");

			// make POST request to the given URL
			response = httpClient.execute(httpPost);
			// receive a message from server
			HttpEntity messageentity = response.getEntity();
			inputstream = messageentity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputstream), 8192);

			String line = null;
			while ((line = reader.readLine()) != null) {
				rueckgabe.append(line);
			}

			content = rueckgabe.toString();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		httpClient.getConnectionManager().shutdown();

		return content;
	}

	/**
	 * Sends a purchase request to the same SendMail endpoint as postCleverRepair and builds the
	 * body the same way by hand. It adds the vehicle description fields and EmailType 'purchase'.
	 */
	public String postCarPurchase(ArrayList<String> fotos,
			String automarke_anderefirma, String modell_typ,
			String lackfarbe_anderefirma, String interieurfarbe,
			String getriebe, String kraftstoffart, String kilometer,
			String sonstiges, String vorname, String nachname, String email,
			String telefon, String privacy) {

		String content = "";

		HttpResponse response = null;
		InputStream inputstream = null;
		StringBuilder rueckgabe = new StringBuilder();
		HttpClient httpClient = new DefaultHttpClient();

		HttpPost httpPost = new HttpPost(Settings.getUrl()
				+ Settings.getWebserviceMethodeSendMail());

		String body = "{request: ";
		body += "{Guid: '";
		body += Settings.getGuid();
		body += "', ";
		// Every free-text field goes through JSONObject.quote. kilometer is quoted too, so Mileage
		// goes out as a string even when it holds only digits.
		body += "Manufacturer: " + JSONObject.quote(automarke_anderefirma) + ", ";
		body += "Model: " + JSONObject.quote(modell_typ) + ", ";
		body += "Color: " + JSONObject.quote(lackfarbe_anderefirma) + ", ";
		body += "InterieurColor: " + JSONObject.quote(interieurfarbe) + ", ";
		body += "Gear: " + JSONObject.quote(getriebe) + ", ";
		body += "FuelType: " + JSONObject.quote(kraftstoffart) + ", ";
		body += "Mileage: " + JSONObject.quote(kilometer) + ", ";
		body += "FirstName: " + JSONObject.quote(vorname) + ", ";
		body += "LastName: " + JSONObject.quote(nachname) + ", ";
		body += "Email: " + JSONObject.quote(email) + ", ";
		body += "Phone: " + JSONObject.quote(telefon) + ", ";
		body += "Info: " + JSONObject.quote(sonstiges) + ", ";
		body += "DataPrivacy: " + JSONObject.quote(privacy) + ", ";
		body += " Subject: 'Android - Motorradankauf', ";
		body += "EmailType: 'purchase', ";
		body += " Attachments: [";

		// Same attachment loop as postCleverRepair: names run from bild0.jpeg upward, with commas
		// only between objects.
		for (int i = 0; i < fotos.size(); i++) {
			if (i < fotos.size() - 1) {

				body += "{Data: '";
				body += fotos.get(i);
				body += "', MimeType: 'image/jpeg',";
				body += " Name: 'bild";
				body += i;
				body += ".jpeg'";
				body += "},";
			} else {
				body += "{Data: '";
				body += fotos.get(i);
				body += "', MimeType: 'image/jpeg',";
				body += " Name: 'bild";
				body += i;
				body += ".jpeg'";
				body += "}";
			}
		}
		body += "]";
		body += "}}";

		// The logged body contains every photo in full, so the log output grows with the size of
		// the attachments.
		System.out.println("baody: " + body);

		StringEntity entity;
		try {
			entity = new StringEntity(body, HTTP.UTF_8);

			httpPost.setEntity(entity);
			httpPost.setHeader("Content-Type",
					"application/json; charset=UTF-8");
			httpPost.setHeader("Accept", "application, */*");

			// make POST request to the given URL
			response = httpClient.execute(httpPost);
			// receive a message from server
			HttpEntity messageentity = response.getEntity();
			inputstream = messageentity.getContent();

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputstream), 8192);

			String line = null;
			while ((line = reader.readLine()) != null) {
				rueckgabe.append(line);

			}

			content = rueckgabe.toString();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		httpClient.getConnectionManager().shutdown();

		System.out.println("response: " + content);

		return content;
	}

	/**
	 * Sends feedback text to the SendMail endpoint with a fixed recipient and a subject that
	 * includes appName.
	 */
	public String postSendFeedback(String nachricht, String appName,
			String userEmail) {

		String content = "";

		HttpResponse response = null;
		InputStream inputstream = null;
		StringBuilder rueckgabe = new StringBuilder();
		HttpClient httpClient = new DefaultHttpClient();

		HttpPost httpPost = new HttpPost(Settings.getUrl()
				+ Settings.getWebserviceMethodeSendMail());

		String body = "{request: ";
		body += "{Guid: '";
		body += Settings.getGuid();
		body += "', ";
		// appName is placed inside single quotes without escaping, so it must not contain a
		// single quote.
		body += "Subject: 'Android App Feedback: " + appName + "', ";
		body += "EmailTo: 'iphonefeedback@vendor.example', ";

		// userEmail must be non-null, since length() is called on it. An empty string leaves the
		// Email key out entirely.
		if (userEmail.length() > 0) {
			body += "Email: " + JSONObject.quote(userEmail) + ", ";
		}

		// Info is the last field, so it is followed by a space instead of a comma before the
		// closing braces.
		body += "Info: " + JSONObject.quote(nachricht) + " ";

		body += "}}";

		System.out.println("body: " + body);

		StringEntity entity;
		try {
			entity = new StringEntity(body, HTTP.UTF_8);

			httpPost.setEntity(entity);
			httpPost.setHeader("Content-Type",
					"application/json; charset=UTF-8");
			httpPost.setHeader("Accept", "application, */*");

			// make POST request to the given URL
			response = httpClient.execute(httpPost);
			// receive a message from server
			HttpEntity messageentity = response.getEntity();
			inputstream = messageentity.getContent();

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputstream), 8192);

			String line = null;
			while ((line = reader.readLine()) != null) {
				rueckgabe.append(line);

			}

			content = rueckgabe.toString();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		httpClient.getConnectionManager().shutdown();

		System.out.println("result: " + content);

		return content;
	}

	/**
	 * Sends nachricht as the message of a custom mail to the endpoint in
	 * Settings.getWebserviceMethodeGetSendCustomMail(), with a fixed EmailType and subject. It
	 * logs the message, the body and the response.
	 */
	public String postSendMailServiceAnfrage(String nachricht) {

		String result = "";
		// The EmailType value is passed to the service verbatim. postSendMailReview uses the same
		// endpoint and differs only in this value, the subject and the lack of logging.
		String emailType = "MINIZuerichServiceRequest";
		String emailSubject = "Example Motors Android App Serviceanfrage";

		// Logs the raw message before it is escaped into the JSON body.
		System.out.println("emailMessage: " + nachricht);

		StringBuilder rueckgabe = new StringBuilder();
		HttpResponse response = null;
		InputStream inputstream = null;
		HttpClient httpClient = new DefaultHttpClient(); // Objekt, welches den
															// Request verschickt

		HttpPost httpPost = new HttpPost(Settings.getUrl()
				+ Settings.getWebserviceMethodeGetSendCustomMail());

		// JSONObject, welcher den request beinhaltet
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("Guid", Settings.getGuid());
			jObject.put("EmailType", emailType);
			jObject.put("Message", nachricht);
			jObject.put("Subject", emailSubject);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		String body = "{request: ";
		body += jObject.toString();
		body += "}";

		System.out.println("body: " + body);

		StringEntity entity;
		try {
			entity = new StringEntity(body, HTTP.UTF_8);

			httpPost.setEntity(entity);
			httpPost.setHeader("Content-Type",
					"application/json; charset=UTF-8");
			httpPost.setHeader("Accept", "application, */*");

			// make POST request to the given URL
			response = httpClient.execute(httpPost);
			// receive a message from server
			HttpEntity messageentity = response.getEntity();
			inputstream = messageentity.getContent();

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputstream), 8192);

			String line = null;
			while ((line = reader.readLine()) != null) {
				rueckgabe.append(line);

			}

			// Named result instead of content, but it plays the same role: it stays empty unless
			// the full response is read.
			result = rueckgabe.toString();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		httpClient.getConnectionManager().shutdown();

		System.out.println("result: " + result);

		return result;
	}

	/**
	 * Same request as postSendMailServiceAnfrage, with its own EmailType and subject and without
	 * any logging.
	 */
	public String postSendMailReview(String nachricht) {

		String result = "";
		String emailType = "BMWMotZuerichCompanyRating";
		String emailSubject = "Example Motors Android App Kundenzufriedenheitsbefragung";

		StringBuilder rueckgabe = new StringBuilder();
		HttpResponse response = null;
		InputStream inputstream = null;
		HttpClient httpClient = new DefaultHttpClient(); // Objekt, welches den
															// Request verschickt

		HttpPost httpPost = new HttpPost(Settings.getUrl()
				+ Settings.getWebserviceMethodeGetSendCustomMail());

		// JSONObject, welcher den request beinhaltet
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("Guid", Settings.getGuid());
			jObject.put("EmailType", emailType);
			jObject.put("Message", nachricht);
			jObject.put("Subject", emailSubject);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		String body = "{request: ";
		body += jObject.toString();
		body += "}";

		StringEntity entity;
		try {
			entity = new StringEntity(body, HTTP.UTF_8);

			httpPost.setEntity(entity);
			httpPost.setHeader("Content-Type",
					"application/json; charset=UTF-8");
			httpPost.setHeader("Accept", "application, */*");

			// make POST request to the given URL
			response = httpClient.execute(httpPost);
			// receive a message from server
			HttpEntity messageentity = response.getEntity();
			inputstream = messageentity.getContent();

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputstream), 8192);

			String line = null;
			while ((line = reader.readLine()) != null) {
				rueckgabe.append(line);

			}

			result = rueckgabe.toString();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		httpClient.getConnectionManager().shutdown();

		return result;
	}

}
