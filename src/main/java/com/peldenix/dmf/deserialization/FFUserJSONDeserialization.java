/*
 * Wraps the account calls login, forgotpassword and signup. Each builds a form map and posts it
 * with DmfWebService to the f5/<version key>/<brand code> endpoint under its own service name. It
 * then unwraps the "content" object of the reply and turns it into an FFResponse through
 * parseResponse. The methods are static and share no state, and the shown code does not use their
 * Context argument.
 */
package com.peldenix.dmf.deserialization;

import android.content.Context;
import android.util.Log;

import com.peldenix.dmf.base.DmfWebService;
import com.peldenix.dmf.base.DmfWebServiceConfiguration;
import com.peldenix.dmf.entities.FFResponse;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FFUserJSONDeserialization {

	public FFUserJSONDeserialization() {
	}

	/**
	 * Accepts either the content object itself or one holding a nested "response" object.
	 * sessionId is read from the outer object and is silently skipped when absent. status and
	 * exception come from the nested object when it exists.
	 */
	public static FFResponse parseResponse(JSONObject content) {
		FFResponse result = new FFResponse();
		try {
			result.setSessionid(content.getString("sessionId"));
		} catch (JSONException e) {
		}
		try {
			JSONObject response = null;
			if (content.has("response"))
				response = content.getJSONObject("response");
			else
				response = content;
			if (response.has("status")) {
				try {
					result.setStatus(response.getString("status"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The exception text is kept only when the status is anything other than "OK",
			// compared case-insensitively.
			if (!result.getStatus().equalsIgnoreCase("OK") && response.has("exception")) {
				try {
					result.setException(response.getString("exception"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		} catch (JSONException e) {
		}
		return result;
	}

	public static FFResponse login(Context context, String username, String password, String deviceid) {
		FFResponse result = null;

		HashMap<String, String> vars = new HashMap<String, String>();
		// Only non-null arguments are posted, so an omitted credential is absent from the form
		// rather than sent empty.
		if (username != null)
			vars.put("username", username);
		if (password != null)
			vars.put("password", password);
		if (deviceid != null)
			vars.put("deviceid", deviceid);

		String response = DmfWebService.getPostRequest(DmfWebService.buildRequestURL(
				"f5/" + DmfWebServiceConfiguration.DMF_VersionKey + "/" + DmfWebServiceConfiguration.DMF_BrandCode,
				"login", null), vars);

		try {
			// If the body is not JSON or lacks "content", the error is logged and null is
			// returned, so callers must check for null.
			JSONObject jsonResponse = new JSONObject(response);
			jsonResponse = jsonResponse.getJSONObject("content");
			result = parseResponse(jsonResponse);
			Log.i("Login", result.getStatus());
		} catch (JSONException je) {
			Log.e("getTeamForDate", "Error parsing the JSON response: " + je.getMessage());
		}

		return result;

	}

	public static FFResponse forgotpassword(Context context, String email) {
		FFResponse result = null;

		HashMap<String, String> vars = new HashMap<String, String>();
		vars.put("email", email);

		String response = DmfWebService.getPostRequest(DmfWebService.buildRequestURL(
				"f5/" + DmfWebServiceConfiguration.DMF_VersionKey + "/" + DmfWebServiceConfiguration.DMF_BrandCode,
				"forgotpassword", null), vars);

		try {
			JSONObject jsonResponse = new JSONObject(response);
			jsonResponse = jsonResponse.getJSONObject("content");
			Log.i("forgotpassword", jsonResponse.toString());
			result = parseResponse(jsonResponse);
		} catch (JSONException je) {
			Log.e("getTeamForDate", "Error parsing the JSON response: " + je.getMessage());
		}

		return result;

	}

	public static FFResponse signup(Context context, String username, String email, String password, boolean teamemail, String deviceid) {
		FFResponse result = null;

		// Every value is put in the map, even null ones. teamemail is sent as the text "true" or
		// "false".
		HashMap<String, String> vars = new HashMap<String, String>();
		vars.put("email", email);
		vars.put("username", username);
		vars.put("password", password);
		vars.put("deviceid", deviceid);
		vars.put("teamemail", Boolean.toString(teamemail));

		String response = DmfWebService.getPostRequest(DmfWebService.buildRequestURL(
				"f5/" + DmfWebServiceConfiguration.DMF_VersionKey + "/" + DmfWebServiceConfiguration.DMF_BrandCode,
				"signup", null), vars);

		try {
			JSONObject jsonResponse = new JSONObject(response);
			jsonResponse = jsonResponse.getJSONObject("content");
			result = parseResponse(jsonResponse);
			Log.i("Login", result.getStatus());
		} catch (JSONException je) {
			Log.e("getTeamForDate", "Error parsing the JSON response: " + je.getMessage());
		}

		return result;

	}
}
