package com.peldenix.dmf.untils.facebook;

import android.util.Log;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.FacebookError;

/**
 * Request listener that only logs errors; subclasses handle the response in onComplete.
 */
public abstract class BaseRequestListener implements AsyncFacebookRunner.RequestListener {

	public void onFacebookError(FacebookError e, final Object state) {
		// Errors are only logged. Subclasses supply onComplete and the other callbacks.
		Log.e("Facebook", e.getMessage());
	}
}
