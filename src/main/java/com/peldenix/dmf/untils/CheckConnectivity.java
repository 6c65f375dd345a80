package com.peldenix.dmf.untils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The same connection test as BaseActivity.isOnline, without the dialog, so it can run off the UI
 * thread.
 */
public final class CheckConnectivity {

	/**
	 * Returns false when there is no connectivity service, no active network, or a network that is
	 * not yet connected.
	 */
	public static boolean isOnline(Context context) {
		boolean bResult = false;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if (netInfo != null && netInfo.isConnected()) {
				bResult = true;
			}
		}
		return bResult;
	}
}
