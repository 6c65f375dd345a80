/*
 * Builds content-server URLs from the configuration and makes the requests with HttpURLConnection.
 * Both request types send BaseActivity.userAgent. A GET passes IOException on to its caller, while
 * a POST catches it, logs it and returns an empty string. Both read the whole body as UTF-8
 * through read and disconnect afterwards.
 */
package com.peldenix.dmf.base;

import com.peldenix.dmf.activities.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import android.util.Log;

/**
 * Requests to the content server: feeds by GET, the fantasy game's forms by POST.
 */
public class DmfWebService	{

	private static final String TAG = "DmfWebService";

	public static String buildRequestURL(String endpoint, String serviceKey, String endKey)	{
		// A null endKey drops the last segment, so endpoint "news" and key "k" give the base URL
		// plus /news/k.
		return DmfWebServiceConfiguration.DMF_ServerURL + "/" + endpoint + "/" + serviceKey + (endKey != null ? "/" + endKey : "");
	}

	public static String buildStatsRequestURL(String kind, String id)	{
		// With kind "team" and id "7", the URL is the base plus /stats/v1/team/BUF/7.
		return buildRequestURL("stats/" + DmfWebServiceConfiguration.DMF_VersionKey, kind + "/" + DmfWebServiceConfiguration.DMF_BrandCode, id);
	}

	/**
	 * A missing feed (404) throws FileNotFoundException.
	 */
	public static String getServerResponse(String url) throws IOException	{
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestProperty("User-Agent", BaseActivity.userAgent);
		try	{
			return read(connection.getInputStream());
		} finally	{
			connection.disconnect();
		}
	}

	/**
	 * Posts the variables as a form (a null value goes empty); gives "" when the request fails.
	 */
	public static String getPostRequest(String url, HashMap<String, String> vars)	{
		try	{
			StringBuilder body = new StringBuilder();
			// Pairs are joined with & in the HashMap's iteration order, which is not specified;
			// each key and value is URL-encoded as UTF-8.
			for (Map.Entry<String, String> var : vars.entrySet())	{
				if (body.length() > 0)
					body.append('&');
				body.append(URLEncoder.encode(var.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(var.getValue() == null ? "" : var.getValue(), "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			// setDoOutput must be set before getOutputStream can send a body.
			connection.setDoOutput(true);
			connection.setRequestProperty("User-Agent", BaseActivity.userAgent);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			// The body is fully written and the stream closed before getInputStream reads the
			// reply.
			out.close();
			try	{
				return read(connection.getInputStream());
			} finally	{
				// Disconnect runs even when reading fails; the outer catch then turns that failure
				// into an empty string.
				connection.disconnect();
			}
		} catch (IOException e)	{
			Log.e(TAG, "POST " + url + " failed: " + e.getMessage());
			return "";
		}
	}

	private static String read(InputStream in) throws IOException	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		// Reads to end of stream in 4096-byte chunks and decodes only at the end, so a UTF-8
		// character split across two chunks stays intact.
		while ((len = in.read(buffer)) != -1)
			out.write(buffer, 0, len);
		in.close();
		return out.toString("UTF-8");
	}
}
