// Stand-in for the app runtime's Log class, which no registry serves: only the member that
// AssetCryptImpl calls, writing to standard error.
package org.appcelerator.kroll.common;

public class Log
{
	public static void e(String tag, String msg, Throwable t)
	{
		System.err.println(tag + ": " + msg);
		// Null t throws here; the runtime's Log accepts null.
		t.printStackTrace();
	}
}
