// Stand-in for twitter4j.auth.AccessToken of the Twitter4J client library (the Twitter service is
// not available): the token and secret that authorise the app for a user.
package twitter4j.auth;

public class AccessToken {

	private final String token;
	private final String tokenSecret;

	public AccessToken(String token, String tokenSecret) {
		this.token = token;
		this.tokenSecret = tokenSecret;
	}

	public String getToken() {
		return token;
	}

	public String getTokenSecret() {
		return tokenSecret;
	}
}
