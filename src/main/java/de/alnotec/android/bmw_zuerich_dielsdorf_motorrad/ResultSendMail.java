/*
 * Parses a JSON reply and returns the string at d.HasError, also keeping it in hasError. Any JSON
 * error prints a stack trace and returns null.
 */
package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultSendMail {

	private String hasError;

	public String decode(String string) {
		try {
			JSONObject jsonEntry = new JSONObject(string);
			JSONObject jsonResult = jsonEntry.getJSONObject("d");
			hasError = jsonResult.getString("HasError");
			return hasError;

		} catch (JSONException e) {
			e.printStackTrace();

		}
		return null;
	}

}
