/*
 * Static holder for an id that starts at -1 and is read under the class monitor.
 */
package app.chat.ui;

public final class PlayerIdHolder
{

	private static final Object lock = new Object();
	private static int currentId = -1;
	
	private PlayerIdHolder()
	{
		synchronized ( lock )
		{
		}
	}
	
	public static synchronized int getCurrentId()
	{
		return currentId;
	}
	
}
