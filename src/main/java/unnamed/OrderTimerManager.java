/*
 * Uses a static generation counter to tell stale replies from current ones.
 */
package unnamed;

/**
 * The order lists' requests of the doctor's schedule screen: a reply to a request made before the
 * last release() (the screen closed) is dropped.
 */
public class OrderTimerManager {
	private static int generation;

	/**
	 * The mark of a request made now.
	 */
	public static int mark() {
		// Callers keep this value and compare it when the reply comes.
		return generation;
	}

	public static boolean isReleased(int mark) {
		// For example, mark() returns 0, release() raises the counter to 1, and isReleased(0) is
		// then true.
		return mark != generation;
	}

	public static void release() {
		generation++;
	}
}
