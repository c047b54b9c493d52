package quaridor.applockzilla.utils;

/**
 * Sends the app's form requests. It goes through Utils, which points the named hosts at the
 * server setting, and returns the answer body, or "" when the request fails.
 */
public class RequestManager {

	public static String callPost(String url, String params) {
		return Utils.callPost(url, params);
	}
}
