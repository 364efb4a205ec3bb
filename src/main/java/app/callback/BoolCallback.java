/*
 * A callback that receives a single boolean result.
 */
package app.callback;

public interface BoolCallback
{
	void onResult(boolean condition);
}
