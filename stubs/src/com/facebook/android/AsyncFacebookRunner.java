// Stand-in for the old Facebook Android SDK 1.x class com.facebook.android.AsyncFacebookRunner (the
// SDK and the Facebook Graph service are not available). A request is not sent anywhere: it is
// logged and kept in POSTED (graph path and parameters) where a run or a test can read it, and the
// listener is answered at once. logout() clears the session.
package com.facebook.android;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AsyncFacebookRunner {

	/** Every request made, in order: the parameters plus the graph path under "graph_path". */
	public static final List<Bundle> POSTED = new ArrayList<Bundle>();

	private final Facebook fb;

	public AsyncFacebookRunner(Facebook fb) {
		this.fb = fb;
	}

	public void logout(Context context, RequestListener listener) {
		fb.setAccessToken(null);
		fb.setAccessExpires(0);
		listener.onComplete("true", null);
	}

	/** Like the Graph service, a request without a valid session is answered with an error. */
	public void request(String graphPath, Bundle parameters, String httpMethod, RequestListener listener, Object state) {
		if (!fb.isSessionValid()) {
			listener.onFacebookError(new FacebookError("An active access token must be used"), state);
			return;
		}
		Bundle post = new Bundle(parameters);
		post.putString("graph_path", graphPath);
		POSTED.add(post);
		Log.i("FacebookStandIn", httpMethod + " " + graphPath + " " + parameters);
		// Answered on the caller's thread, unlike the SDK, which runs each request on a new
		// thread.
		listener.onComplete("{\"id\":\"" + POSTED.size() + "\"}", state);
	}

	public static interface RequestListener {
		public void onComplete(String response, Object state);

		public void onFacebookError(FacebookError e, Object state);
	}
}
