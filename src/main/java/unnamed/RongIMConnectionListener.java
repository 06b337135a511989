/*
 * A single-method callback; implementers receive the connected user id as a string.
 */
package unnamed;

/**
 * Told once the RongCloud connection is made, with the account it connected.
 */
public interface RongIMConnectionListener {

	void onConnected(String userId);
}
