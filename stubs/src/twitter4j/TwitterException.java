// Stand-in for twitter4j.TwitterException of the Twitter4J client library (the Twitter service is
// not available): an error answered by the service.
package twitter4j;

public class TwitterException extends Exception {

	private static final long serialVersionUID = 1L;

	public TwitterException(String message) {
		super(message);
	}
}
