package app.callback;

/**
 * Handle result of action with possible error.
 */
public interface ResultCallback<T, E extends Exception>
{
	/**
	 * Called with the produced value when the action completes without error.
	 */
	void onSuccess(T result);
	void onError(E error);
}
