/*
 * Gives the server's base URL, on which every request and web page address is built.
 */
package unnamed;

/**
 * Where the app's server is: the system property "uetogether.api", by default the local server
 * stand-in.
 */
public class AppConfig {
	public static final String phoneNumber = AppConstants.SERVICE_PHONE;

	public static String getBaseUrl() {
		// Read on every call, so setting the property changes later requests, but not addresses
		// other classes built earlier.
		return System.getProperty("uetogether.api", "http://127.0.0.1:8418/");
	}
}
