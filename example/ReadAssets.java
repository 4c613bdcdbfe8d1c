// Example that does the app runtime's part: asks AssetCryptImpl for each path on the command line.
import com.torrodex.turn4good.AssetCryptImpl;

import org.appcelerator.kroll.util.KrollAssetHelper;

public class ReadAssets
{
	public static void main(String[] args)
	{
		KrollAssetHelper.AssetCrypt assetCrypt = new AssetCryptImpl();
		for (String path : args) {
			// Null means the path is not in the table; the match is exact, so case counts.
			String asset = assetCrypt.readAsset(path);
			// The length, not the text: the packed data is a blank placeholder.
			System.out.println(path + ": " + (asset == null ? "not packed" : asset.length() + " chars"));
		}
	}
}
