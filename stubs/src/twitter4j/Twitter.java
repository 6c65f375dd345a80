// Stand-in for the twitter4j.Twitter client of the Twitter4J library (the Twitter service is not
// available). getOAuthAccessToken() grants a local token at once, in place of the user authorising
// the app on Twitter's page; updateStatus() sends nothing: the status is logged and kept in
// STATUSES where a run or a test can read it.
package twitter4j;

import android.util.Log;

import twitter4j.auth.AccessToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Twitter {

	/** Every status posted, in order. */
	public static final List<String> STATUSES = Collections.synchronizedList(new ArrayList<String>());

	private AccessToken accessToken = null;

	public AccessToken getOAuthAccessToken() throws TwitterException {
		return new AccessToken("stand-in-token", "stand-in-secret");
	}

	public void setOAuthAccessToken(AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	/** Like the service, a status without an access token is refused. */
	public void updateStatus(String status) throws TwitterException {
		if (accessToken == null) {
			throw new TwitterException("Authentication credentials are missing");
		}
		// Returns nothing, unlike Twitter4J, where updateStatus returns the posted Status.
		STATUSES.add(status);
		Log.i("TwitterStandIn", "status: " + status);
	}
}
