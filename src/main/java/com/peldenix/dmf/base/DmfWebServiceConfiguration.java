package com.peldenix.dmf.base;

/**
 * Where the content server is and which brand and feed version the app asks it for.
 */
public class DmfWebServiceConfiguration	{

	public static final String DMF_BrandCode = "BUF";
	public static final String DMF_VersionKey = "v1";

	/**
	 * The content server's base URL is a setting: the system property "dmf.server".
	 */
	public static String DMF_ServerURL = System.getProperty("dmf.server", "http://localhost:8080");
}
