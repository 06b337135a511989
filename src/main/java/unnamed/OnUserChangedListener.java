/*
 * Callback interface with one method that takes no arguments.
 */
package unnamed;

/**
 * Told that the logged-in user changed.
 */
public interface OnUserChangedListener {
	void onUserChanged();
}
