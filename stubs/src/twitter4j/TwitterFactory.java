// Stand-in for twitter4j.TwitterFactory of the Twitter4J client library (the Twitter service is not
// available): gives a stand-in Twitter client.
package twitter4j;

public class TwitterFactory {

	public Twitter getInstance() {
		return new Twitter();
	}
}
