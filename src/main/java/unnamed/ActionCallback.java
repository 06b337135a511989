package unnamed;

/**
 * Callback for an action's outcome, with the values it hands back. Callers override whichever
 * form they know (call, onResult, onAction, onConfirm or onSuccess); each form passes on to the next, so
 * the invoker calls {@link #call}.
 */
public abstract class ActionCallback {

	public void call(Object... args) {
		onResult(args);
	}

	public void onResult(Object... args) {
		onAction(args);
	}

	public void onAction(Object... args) {
		onConfirm(args);
	}

	public void onConfirm(Object... args) {
		onSuccess(args);
	}

	public void onSuccess(Object... args) {
	}

	/**
	 * Called last by a request that takes this callback, whether it succeeded or not.
	 */
	public void onFinish() {
	}
}
