package unnamed;

/**
 * Told that a change a screen asked for is stored on the server.
 */
public abstract class RequestListener extends ActionCallback {
}
