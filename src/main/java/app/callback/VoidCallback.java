/*
 * Reports completion without a result, or failure with an exception.
 */
package app.callback;

public interface VoidCallback 
{
	void onSuccess();
	void onError(Exception error);
}
