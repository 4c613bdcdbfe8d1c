// Stand-in for the app runtime's TiVerify, which no registry serves. The packed scripts are not
// decoded here: the range's bytes come back as they are.
package org.appcelerator.titanium;

public class TiVerify
{
	public static byte[] filterDataInRange(byte[] data, int offset, int length)
	{
		byte[] range = new byte[length];
		System.arraycopy(data, offset, range, 0, length);
		return range;
	}
}
