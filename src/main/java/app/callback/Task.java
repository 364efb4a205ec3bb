/*
 * A parameterless unit of work; AlertDialog runs one after OK is confirmed.
 */
package app.callback;

public interface Task
{
	void execute();
}
