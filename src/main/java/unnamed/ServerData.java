/*
 * Holds the JSON key under which reply payloads are looked up.
 */
package unnamed;

/**
 * Keys of the server's replies: a reply's payload is under "data".
 */
public class ServerData {
	public static final String KEY_JSON_DATA = "data";
}
