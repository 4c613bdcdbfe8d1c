// Stand-in for the app runtime's KrollAssetHelper, which no registry serves: only the nested
// interface through which the runtime asks AssetCryptImpl for a packed script.
package org.appcelerator.kroll.util;

public class KrollAssetHelper
{
	public interface AssetCrypt
	{
		String readAsset(String path);
	}
}
