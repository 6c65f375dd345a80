/*
 * Runs a shared fetch-and-cache cycle for JSON feeds. update() first sends an HTTP HEAD request
 * (checkVersion) and reads a version number from a response header. It compares that number with
 * the one VersioningDbHelper stores under versionKey. Only when they differ, the header gave
 * nothing usable, or forceUpdate is set does it download the body (getResponse), pass the
 * "content" object to the subclass's deserializeResponse and persist the new version. Failures
 * reach the rest of the app as broadcast intents sent through mContext.
 */
package com.peldenix.dmf.deserialization;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.peldenix.dmf.activities.BaseActivity;
import com.peldenix.dmf.base.DmfWebService;
import com.peldenix.dmf.base.DmfWebServiceConfiguration;
import com.peldenix.dmf.persistence.VersioningDbHelper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base extension for JSON-based deserialization tasks
 */
public abstract class DeserializationJSONTemplate extends DeserializationTemplate	{

	private static final String TAG = "DeserializationJSONTemplate";
	
	private String endpoint;
	private String serviceKey;
	private String endKey;
	private long cachedVersion;
	/**
	 * Set by checkVersion from the HEAD response. It is -1 when the request failed, the header was
	 * absent, or its value did not parse as a long.
	 */
	private long currentVersion;
	/**
	 * Equals serviceKey, or serviceKey followed by endKey with the four-argument constructor, so
	 * the same service with different endKeys is versioned separately.
	 */
	private String versionKey;
	private VersioningDbHelper db;
	private boolean forceUpdate;
	/**
	 * When true (the default), a failed HEAD request broadcasts a connection-failure intent.
	 */
	private boolean connectionFailAdvisor;
	
	/**
	 * Holds the "content" object of the last body fetched, or null after a failed getResponse.
	 * Subclasses read it in deserializeResponse.
	 */
	protected JSONObject jsonResponse;
	protected String response;
	protected Context mContext = null;

	protected DeserializationJSONTemplate(Context context, String endpoint, String serviceKey)	{
		super();
		mContext = context;
		
		this.endpoint = endpoint;
		this.serviceKey = serviceKey;
		this.versionKey = serviceKey;
		this.db = VersioningDbHelper.getInstance(context);
		
		this.currentVersion = -1;
		this.forceUpdate = false;
		this.connectionFailAdvisor = true;
	}

	protected DeserializationJSONTemplate(Context context, String endpoint, String serviceKey, String endKey)	{
		super();
		mContext = context;
		
		this.endpoint = endpoint;
		this.serviceKey = serviceKey;
		this.endKey = endKey;
		this.versionKey = serviceKey + endKey;
		this.db = VersioningDbHelper.getInstance(context);
		
		this.currentVersion = -1;
		this.forceUpdate = false;
		this.connectionFailAdvisor = true;
	}
	
	/**
	 * Builds the endpoint as content/<version key>/<brand code> from the configuration constants
	 * and leaves endKey null.
	 */
	protected DeserializationJSONTemplate(Context context, String serviceKey)	{
		this(context, "content/" + DmfWebServiceConfiguration.DMF_VersionKey + "/" + DmfWebServiceConfiguration.DMF_BrandCode, serviceKey);
		mContext = context;
	}
	
	@Override
	public int update() throws Exception {
		int updated = 0;

		// Returns 1 when the feed was downloaded and deserialized, and 0 when versions matched.
		// Example: cached 5 and current 5 without force returns 0; cached 5 and current 6
		// downloads, deserializes and stores 6. A current version of 0 or below, including the -1
		// from a failed check, always triggers a download.
		cachedVersion = db.getCacheVersion(versionKey);
		checkVersion();
		
		if (currentVersion <= 0 || cachedVersion != currentVersion || forceUpdate)	{
			
			if (!forceUpdate)
				Log.i("Version for " + versionKey, cachedVersion + " != " + currentVersion);
			
			if (updateCallback != null)
				updateCallback.updateAvailable(currentVersion);

			getResponse();
			
			if (jsonResponse != null)	{
				deserializeResponse();
			}
			else	{
				// getResponse swallows its own errors and leaves jsonResponse null. Throwing here
				// keeps deserializeResponse from ever seeing null and leaves the stored version
				// unchanged.
				throw new Exception("Error: the json response is null. Cannot continue the deserialization process");
			}
			
			// With current -1 and cached -1, the data is refreshed, but the version is not
			// rewritten and updateFinished is not called.
			if (cachedVersion != currentVersion || forceUpdate)	{
				// The version is written only after deserializeResponse returns normally. If it
				// throws, the old version stays and the next update retries.
				updateVersion();

				if (updateCallback != null)
					updateCallback.updateFinished(currentVersion);
			}

			updated = 1;
		}
		else	{
			Log.i("Version for " + versionKey, cachedVersion + " = " + currentVersion);
		}
		return updated;
	}
	
	@Override
	public void checkVersion()	{
		URL url = null;
		try {
			url = new URL(DmfWebService.buildRequestURL(this.endpoint, this.serviceKey, this.endKey));
			Log.i("URL connections",url.toString());
		} catch (MalformedURLException e) {
			e.printStackTrace();
			// Returning here skips the reset below, so currentVersion keeps its value from the
			// previous call (initially -1).
			return;
		}
		
		HttpClient client = new DefaultHttpClient();
		HttpHead request = new HttpHead(url.toString());
		request.addHeader("User-Agent", BaseActivity.userAgent);
		HttpResponse response = null;
		boolean connectivityError = false;
		try {
			response = client.execute(request);
		} catch (ClientProtocolException e) {
			connectivityError = true;
		} catch (IOException e) {
			connectivityError = true;
		}
		if (connectivityError && this.connectionFailAdvisor)	{
			Intent intent = new Intent();
			intent.setAction("com.peldenix.dmf.client.receivers.CONNECTION_FAIL.ducks");
			mContext.sendBroadcast(intent);
		}
		 // Let's see if the version number exists and get it
		 String curVersion;
		 // Reset first so that a failed request yields -1 rather than a stale number.
		 currentVersion = -1;
		 if (response != null)	{
			 Header versionHeader = response.getFirstHeader("B3Connect-Version");
			 curVersion = versionHeader != null ? versionHeader.getValue() : null;
			 
			 // A missing header becomes "-1", giving the same result as an unparsable value.
			 if(curVersion == null) {
			       curVersion = "-1";
			 }
	
			 try {
				currentVersion = Long.parseLong(curVersion);
			 } catch (Exception e)	{
				 currentVersion = -1;
			 }
		 }
		 // A new DefaultHttpClient is created for every check, so its connection manager is shut
		 // down each time.
		 client.getConnectionManager().shutdown();
	}
	
	@Override
	public void getResponse() throws IOException	{
		// Cleared first so that any failure below leaves null, which update() treats as fatal.
		jsonResponse = null;
		try {
			response = DmfWebService.getServerResponse(DmfWebService.buildRequestURL(this.endpoint, this.serviceKey, this.endKey));
			jsonResponse = new JSONObject(response).getJSONObject("content");
		} catch (FileNotFoundException e) {
			Intent intent = new Intent();
			intent.setAction("com.peldenix.dmf.client.receivers.CUSTOM_MESSAGE.ducks");
			intent.putExtra("com.peldenix.dmf.client.receivers.MESSAGE.ducks", "Error retrieving the feed. Please, try again later.");
			mContext.sendBroadcast(intent);
			e.printStackTrace();
		} 
		catch(JSONException je) {
			Log.e(TAG, "Error parsing the JSON response: " + je.getMessage());
		}
	}

	@Override
	protected void updateVersion()	{
		try {
			db.update(this.versionKey, currentVersion);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void printJSONException(JSONException jsonException)	{
		Log.e(TAG, jsonException.getMessage());
	}
	
	public void setForceUpdate(boolean forceUpdate)	{
		this.forceUpdate = forceUpdate;
	}
	
	protected JSONArray getJSONArray(String key) {
		return getJSONArray(this.jsonResponse, key);
	}
	
	/**
	 * Returns the array stored under key. A single object is wrapped in a one-element array. A
	 * missing key, a value of another type, or a null jsonObject gives an empty array, so callers
	 * can loop without null checks.
	 */
	protected static JSONArray getJSONArray(JSONObject jsonObject, String key) {
		JSONArray jsonArray = new JSONArray();
		if(jsonObject == null) {
			Log.e(TAG,"The JSONObject received was null");
			return jsonArray;
		}
		
		try {
			jsonArray = jsonObject.getJSONArray(key);
		}
		catch (JSONException e) {
			 try {
				JSONObject object = jsonObject.getJSONObject(key);
				jsonArray.put(object);
			} catch (JSONException e1) {
				Log.e(TAG,"Error while retreiving ["+ key + "]");
			}
		}
		
		return jsonArray;
	}
	
	@Override
	protected abstract void deserializeResponse() throws Exception;

	public boolean isConnectionFailAdvisor() {
		return connectionFailAdvisor;
	}

	public void setConnectionFailAdvisor(boolean connectionFailAdvisor) {
		this.connectionFailAdvisor = connectionFailAdvisor;
	}

}
