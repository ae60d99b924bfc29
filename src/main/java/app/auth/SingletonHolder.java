/*
 * Creates one instance lazily on the first getInstance call and returns that same instance
 * afterwards.
 */
package app.auth;

public final class SingletonHolder
{
	private static SingletonHolder instance;
	
	public static SingletonHolder getInstance()
	{
		if (SingletonHolder.instance == null)
		{
			SingletonHolder.instance = new SingletonHolder();
		}
		return SingletonHolder.instance;
	}
	
	private SingletonHolder()
	{
	}
}
